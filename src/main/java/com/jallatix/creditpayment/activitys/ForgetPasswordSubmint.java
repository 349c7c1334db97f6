/*
 * Lets a user who forgot the password request an SMS code, enter it with a new password and submit
 * both to the server. onCreate registers an SMS broadcast receiver and builds mHandler before
 * setUi, because the receiver, the button threads and the network callbacks all post to mHandler.
 * The handler's message codes carry each result and UI change: 1 is the send-code result, 2 is an
 * auto-filled code, 3 and 5 wiggle a field, and 6 is the reset result. The mobile, userId and
 * loginId extras from the starting intent drive the display and both requests. onDestroy
 * unregisters the receiver, cancels the countdown and releases the sound pool.
 */
package com.jallatix.creditpayment.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Fchlutils;
import com.jallatix.creditpayment.Utils.HttpUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码提交信息
 */
@ContentView(R.layout.forget_password_submit)
public class ForgetPasswordSubmint extends BaseActivity {
	@ViewInject(R.id.layout_top_title)
	private TextView title;
	/**
	 * mobile is only displayed, userId is appended to the send-code URL, and loginId is posted as
	 * userName in the reset request.
	 */
	String mobile, userId, loginId;
	@ViewInject(R.id.forget_password_moblienumber)
	private TextView forget_password_moblienumber;
	@ViewInject(R.id.resend_button)
	private Button resend_button;
	@ViewInject(R.id.newpassword_submit)
	private Button newpassword_submit;
	@ViewInject(R.id.checkcode_editext)
	private EditText checkcode_editext;
	@ViewInject(R.id.newpassword_edit)
	private EditText newpassword_edit;

	/** 短信广播 **/

	private String strContent;
	/**
	 * The filter and receiver are kept as fields so onDestroy can unregister the same receiver
	 * instance that onCreate registered.
	 */
	private IntentFilter filter2;
	private BroadcastReceiver smsReceiver;
	/**
	 * Matches exactly six digits with no digit directly before or after them, so "code 123456."
	 * yields 123456, while a seven-digit run such as 1234567 yields no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	/**
	 * sound1 is the id returned by soundPool.load and is what play needs to sound the error tone.
	 */
	SoundPool soundPool;
	int sound1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filter2 = new IntentFilter();
		filter2.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// The highest priority asks for this receiver to run before lower-priority SMS receivers.
		filter2.setPriority(Integer.MAX_VALUE);

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The "pdus" extra holds one byte array per SMS part, and each part is parsed and
				// checked separately.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");

				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					if(!TextUtils.isEmpty(from)){
						// Only messages whose body contains this fixed shop text are searched, so
						// other SMS that happen to carry six digits are ignored.
						if(message.contains("示例商城")){
							String tempNumber = patternCode(message);

							if (!TextUtils.isEmpty(tempNumber)) {
								// The code is passed through the strContent field, and handler
								// case 2 copies it into the code field.
								strContent = tempNumber;
								Message msg = mHandler.obtainMessage();
								msg.what = 2;
								mHandler.sendMessage(msg);
							}
						}
					}
				}
			}
		};
		// 注册短信的广播接收器
		registerReceiver(smsReceiver, filter2);
		setHandler();
		setUi();
	}

	@Override
	public void setHandler() {
		// The handler is created in onCreate on the main thread, so handleMessage runs there, and
		// worker threads post to it instead of touching views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					try {
						// A resultMsg of "true" means the code was sent. Any other value, a
						// missing key or a non-JSON body (JSONException) shows the failure toast.
						JSONObject json = new JSONObject(msg.obj.toString());
						if (json.getString("resultMsg").equals("true")) {
							DefaultToast.shortToast(
									ForgetPasswordSubmint.this, "发送验证码成功");
						} else {
							DefaultToast.shortToast(
									ForgetPasswordSubmint.this, "获取验证码失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast
								.shortToast(ForgetPasswordSubmint.this, "获取验证码失败");
					}
					break;
				case 2:
					checkcode_editext.setText(strContent);
					break;
				case 3:
					newpassword_edit.requestFocus();
					// msg.obj is the loop index 0–8. Even indexes set the left padding to 16 and
					// odd ones to 40, so nine messages 50 ms apart slide the text back and forth
					// and end on 16, because index 8 is even.
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						newpassword_edit.setPadding(16, 10, 16, 17);
					} else {
						newpassword_edit.setPadding(40, 10, 16, 17);
					}
					break;
				case 5:
					checkcode_editext.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						checkcode_editext.setPadding(16, 10, 16, 17);
					} else {
						checkcode_editext.setPadding(40, 10, 16, 17);
					}
					break;
				case 6:
					// 密码修改结果
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						// Only valflag "true" opens the success screen and finishes this one. Any
						// other value is reported as a wrong code, and an unparsable reply as a
						// failed change.
						if (json.getString("valflag").equals("true")) {
							DefaultToast
									.shortToast(ForgetPasswordSubmint.this,
											"密码修改成功");
							Intent intent = new Intent(
									ForgetPasswordSubmint.this,
									ForgetPasswordSuccess.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						} else {
							DefaultToast
									.shortToast(ForgetPasswordSubmint.this, "验证码不正确，请重新输入");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast
								.shortToast(ForgetPasswordSubmint.this, "密码修改失败");
					}
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Reads the three extras first because the title area and both request URLs or bodies depend
	 * on them.
	 */
	private void setUi() {
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		userId = intent.getStringExtra("userId");
		loginId = intent.getStringExtra("loginId");

		// 声音和动画
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
		sound1 = soundPool.load(this, R.raw.ding1, 1);

		checkcode_editext = (EditText) findViewById(R.id.checkcode_editext);
		newpassword_edit = (EditText) findViewById(R.id.newpassword_edit);
		title.setText("找回密码");
		forget_password_moblienumber.setText(mobile);

		resend_button = (Button) findViewById(R.id.resend_button);
		resend_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled and a 60 s countdown ticking each second is started
				// before the request thread, so taps cannot start more sends until onFinish
				// re-enables it.
				resend_button.setEnabled(false);
				resend_button.setBackgroundResource(R.drawable.button_gray);
				mc = new MyCount(60000, 1000);
				mc.start();
				// The GET runs on a separate thread, and its raw reply goes to handler case 1.
				new Thread(new Runnable() {

					@Override
					public void run() {
						String url = com.jallatix.utils.MyString.server("https://api.portal.example/public/sms/sendValidateCode.htm?messageCode=101&userId=")
								+ userId;
						String resultString = HttpUtils.doGet(url);
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.obj = resultString;
						mHandler.sendMessage(msg);
					}
				}).start();
			}
		});
		newpassword_submit = (Button) findViewById(R.id.newpassword_submit);
		newpassword_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String regPassWord1 = newpassword_edit.getText().toString();
				// Checks run in order: empty code, then empty password, then length or numeric.
				// Only the first failing check is reported.
				if (checkcode_editext.getText().toString().equals("")) {
					soundPool.play(sound1, 10, 10, 0, 0, 1);
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Nine messages 50 ms apart make the wiggle last about 450 ms.
							for (int i = 0; i < 9; i++) {
								SystemClock.sleep(50);
								Message msg = new Message();
								msg.what = 5;
								msg.obj = i;
								mHandler.sendMessage(msg);
							}
						}
					}).start();
					DefaultToast.shortToast(ForgetPasswordSubmint.this,
							"请输入短信验证码");
				} else if (regPassWord1.equals("")) {
					soundPool.play(sound1, 10, 10, 0, 0, 1);
					new Thread(new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < 9; i++) {
								SystemClock.sleep(50);
								Message msg = new Message();
								msg.what = 3;
								msg.obj = i;
								mHandler.sendMessage(msg);
							}
						}
					}).start();
					DefaultToast.shortToast(ForgetPasswordSubmint.this,
							"请输入新密码");
				} else if (regPassWord1.length() < 6
						|| Fchlutils.isNumeric(regPassWord1)) {
					DefaultToast.shortToast(ForgetPasswordSubmint.this,
							"请输入至少6位且不是纯数字的密码");
					newpassword_edit.requestFocus();
					newpassword_edit.setSelectAllOnFocus(true);
				} else {
					String url = com.jallatix.utils.MyString.server("https://api.portal.example/public/forgetpwd/retrievePassword.htm");
					// map is not declared here. It is cleared first so entries from an earlier
					// submit are not posted again.
					map.clear();
					map.put("checkcode", checkcode_editext.getText().toString());
					map.put("password", regPassWord1);
					map.put("userName", loginId);
					map.put("pattern", "mobile");

					// Only onSuccess is overridden, and it forwards the reply to handler case 6.
					XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {

						@Override
						public void onSuccess(String result) {
							Message msg = mHandler.obtainMessage();
							msg.what = 6;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					});
				}
			}
		});

	}

	/**
	 * Kept as a field so onDestroy can cancel a running countdown.
	 */
	MyCount mc;

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resend_button.setEnabled(true);
			resend_button.setBackgroundResource(R.drawable.button_blue);
			resend_button.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59 400 ms left shows "59秒后重发".
			resend_button.setText(millisUntilFinished / 1000 + "秒后重发");
		}

	}

	/**
	 * Returns the first six-digit match, or null when the text is empty or has no match. The
	 * pattern is compiled again on each call.
	 */
	private String patternCode(String patternContent) {
		String tempNumber = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				tempNumber = matcher.group();
			}
		}

		return tempNumber;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate.
		unregisterReceiver(smsReceiver);
		if (mc != null) {
			mc.cancel();
		}
		soundPool.release();
	}

}
