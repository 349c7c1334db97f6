/*
 * Lets the user reset a forgotten password with an SMS verification code. A broadcast receiver
 * reads incoming SMS, pulls out a six-digit code and posts message 2 to the handler, which fills
 * the code field. The resend button starts a 60-second countdown and requests a code on a worker
 * thread, and the result comes back as message 1. Submit validates the inputs, shaking the empty
 * field through messages 3 or 5, then posts the form on a worker thread and handles the reply as
 * message 6. onDestroy releases the receiver, the countdown and the sound pool.
 */
package com.jallatix.yiwukan;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.activitys.ForgetPasswordSuccess;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码短信验证
 */
@SuppressLint("HandlerLeak")
@Deprecated
public class ForgetPasswordSubmint extends Activity {

	/**
	 * Both values come from the launching intent: mobile is only displayed, and loginId is sent as
	 * userName on submit.
	 */
	String mobile, loginId;
	/**
	 * Sent as the userId query parameter of the resend request.
	 */
	String userId;
	Button resend_button;
	MyCount mc;
	SoundPool soundPool;
	int sound1;
	ImageButton top_nav1_back;
	TextView top_nav1_title;
	EditText newpassword_edit, checkcode_editext;
	RelativeLayout jallatix_prograss_bar_default;
	Handler handler;
	TextView forget_password_moblienumber;
	Button newpassword_submit;
	private IntentFilter filter2;
	private BroadcastReceiver smsReceiver;
	/**
	 * The last code taken from an SMS; the receiver writes it and handler case 2 reads it.
	 */
	private String strContent;
	/**
	 * Exactly six digits with no digit directly before or after them: in "code 123456." the match
	 * is 123456, while a run such as 1234567 gives no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)"; // 6位动态验证码正则

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_submit);

		// 注册广播，用于监听短信
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest priority places this receiver ahead of lower-priority receivers when the
		// broadcast is delivered in order.
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Each PDU in the "pdus" extra is decoded on its own, so a code is taken per
				// message part.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody(); // 短信内容
					String from = sms.getOriginatingAddress(); // 短信发送方

					// Only messages with a non-empty sender whose body contains the fixed
					// shop-name text are searched for a code.
					if (!TextUtils.isEmpty(from) && message.contains("示例商城")) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}

				}
			}
		};
		registerReceiver(smsReceiver, filter2);

		setHandler();
		setUi();

	}

	/**
	 * 得到handler
	 */
	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message codes: 1 is the send-code reply, 2 is autofill, 3 and 5 shake a field,
				// and 6 is the submit reply.
				switch (msg.what) {
				case 1:
					try {

						JSONObject obj = new JSONObject(msg.obj.toString());
						// Success only when resultMsg is the string "true"; bad JSON or a missing
						// key throws JSONException and shows the failure toast.
						if (obj.getString("resultMsg").equals("true")) {

							DefaultToast.shortToast(ForgetPasswordSubmint.this,
									"发送验证码成功");
						} else {
							DefaultToast.shortToast(ForgetPasswordSubmint.this,
									"获取验证码失败");
						}
					} catch (JSONException e) {
						// 发送短信失败
						e.printStackTrace();
						DefaultToast.shortToast(ForgetPasswordSubmint.this,
								"获取验证码失败");

					}

					break;
				case 2:
					// 自动填充短信验证码
					checkcode_editext.setText(strContent);
					break;

				case 5:

					checkcode_editext.requestFocus();
					// obj is the counter 0 to 8 from the shake thread: even values set left
					// padding 16 and odd values set 40. The text jumps nine times and ends on i=8,
					// back at 16.
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {

						checkcode_editext.setPadding(16, 10, 16, 17);
					} else {
						checkcode_editext.setPadding(40, 10, 16, 17);
					}

					break;

				case 6:

					try {
						// Hidden before parsing, so the progress bar also goes away when the reply
						// is not valid JSON.
						jallatix_prograss_bar_default.setVisibility(View.GONE);
						JSONObject obj = new JSONObject(msg.obj.toString());
						// When valflag is "true", the success screen opens and this activity
						// finishes; any other value is treated as a wrong code.
						if (obj.getString("valflag").equals("true")) {
							DefaultToast.shortToast(ForgetPasswordSubmint.this,
									"密码修改成功");
							Intent intent = new Intent(
									ForgetPasswordSubmint.this,
									ForgetPasswordSuccess.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);

						} else {

							DefaultToast.shortToast(ForgetPasswordSubmint.this,
									"验证码不正确，请重新输入");

						}
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast.shortToast(ForgetPasswordSubmint.this,
								"密码修改失败");
					}

					break;
				case 3:

					newpassword_edit.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {

						newpassword_edit.setPadding(16, 10, 16, 17);
					} else {

						newpassword_edit.setPadding(40, 10, 16, 17);
					}
					break;
				}

				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 初始化UI
	 */
	private void setUi() {

		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		userId = intent.getStringExtra("userId");
		loginId = intent.getStringExtra("loginId");
		// Up to two sounds can play at once; sound1 is the load id later passed to play.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
		sound1 = soundPool.load(this, R.raw.ding1, 1);
		jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);
		jallatix_prograss_bar_default.setVisibility(View.GONE);
		// 验证码
		checkcode_editext = (EditText) findViewById(R.id.checkcode_editext);
		//新密码
		newpassword_edit= (EditText) findViewById(R.id.newpassword_edit);
		// 返回
		top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("找回密码");
		top_nav1_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);

			}
		});
		// 自动设置手机号码
		forget_password_moblienumber = (TextView) findViewById(R.id.forget_password_moblienumber);
		forget_password_moblienumber.setText(mobile);
		// 重新发送 点击重新发送验证码
		resend_button = (Button) findViewById(R.id.resend_button);
		resend_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until MyCount.onFinish re-enables it, so a new request
				// cannot start while the 60-second, one-second-tick countdown runs.
				resend_button.setEnabled(false);
				resend_button
						.setBackgroundResource(R.drawable.button_gray_border);
				mc = new MyCount(60000, 1000);
				mc.start();
				new Thread(new Runnable() {
					public void run() {

						// A GET request with messageCode and userId in the query; the raw response
						// goes to the handler as message 1.
						String wwwPath = MyString.server("http://work.mall.example") + "/" + "public/"
								+ "sms/sendValidateCode.htm";
						String getUrl = wwwPath + "?messageCode=" + "101"
								+ "&userId=" + userId;
						String resultString = MyIo.HttpGet(getUrl);
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = resultString;
						handler.sendMessage(msg);

					}
				}).start();

			}
		});
		// 提交按钮
		newpassword_submit = (Button) findViewById(R.id.newpassword_submit);
		newpassword_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String regPassWord1 = newpassword_edit.getText()
						.toString();
				// The checks run in order: empty code, empty password, weak password, and only
				// then the network submit.
				if (checkcode_editext.getText().toString().equals("")) {

					//放出声音
					soundPool.play(sound1, 10, 10, 0, 0, 1f);
					// 开启线程抖一下
					new Thread(new Runnable() {
						public void run() {
							// Nine messages 50 ms apart, so the shake lasts about 450 ms.
							for (int i = 0; i < 9; i++) {
								SystemClock.sleep(50);
								Message msg = new Message();
								msg.what = 5;
								msg.obj = i;
								handler.sendMessage(msg);
							}
						}
					}).start();
					DefaultToast.shortToast(ForgetPasswordSubmint.this,
							"请输入短信验证码");
				} else if (regPassWord1.equals("")) {
					
				
					//放出声音
					soundPool.play(sound1, 10, 10, 0, 0, 1f);
					// 开启线程抖一下
					new Thread(new Runnable() {
						public void run() {
							for (int i = 0; i < 9; i++) {
								SystemClock.sleep(50);
								Message msg = new Message();
								msg.what = 3;
								msg.obj = i;
								handler.sendMessage(msg);
							}
						}
					}).start();
					
					DefaultToast.shortToast(ForgetPasswordSubmint.this,
							"请输入新密码");
					
				} else if (regPassWord1.length() < 6 || MyString.isNumeric(regPassWord1)) {
					
					DefaultToast.shortToast(ForgetPasswordSubmint.this,
							"请输入至少6位且不是纯数字的密码");
					newpassword_edit.requestFocus();
					newpassword_edit.setSelectAllOnFocus(true);
					
				} else {
					/**新密码不为空,输入的密码要符合要求：至少六位且不能是纯数字*/
					jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {
							
						
							String wwwPath = MyString.server("http://work.mall.example")+ "/" + "public/"
									+ "forgetpwd/retrievePassword.htm";
							
							List<NameValuePair> valueList = new ArrayList<NameValuePair>();
							// The code field is read on the worker thread at send time, so it
							// holds whatever the field contains then.
							valueList.add(new BasicNameValuePair("checkcode", checkcode_editext
									.getText().toString()));
							
							valueList.add(new BasicNameValuePair("password", regPassWord1));
							
							valueList.add(new BasicNameValuePair("userName", loginId));
							
							// Sends the code, the new password, loginId as userName and pattern
							// "mobile" as form fields.
							valueList.add(new BasicNameValuePair("pattern", "mobile"));
							
							String resultString=MyIo.HttpPost(wwwPath, valueList);
							
							
							Message msg = handler.obtainMessage();
							msg.what = 6;
							msg.obj = resultString;
							handler.sendMessage(msg);

						}
					}).start();

				}

			}
		});
	}

	/**
	 * 解析短信，从patternContent中提取6位验证码，没有则返回null
	 */
	private String patternCode(String patternContent) {
		// Returns null for null or empty input or when nothing matches; only the first match is
		// returned.
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(this.patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				patternCode = matcher.group();
			}
		}
		return patternCode;

	}

	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		// finish() is called first so the right-slide animation applies, then super also handles
		// the back press.
		super.onBackPressed();
	}

	/* 定义一个倒计时的内部类 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			resend_button.setEnabled(true);
			resend_button.setBackgroundResource(R.drawable.button_blue_border);
			resend_button.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59,500 ms left shows 59.
			resend_button.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate. The countdown is cancelled so onFinish
		// does not touch the button afterward; mc is still null if resend was never tapped.
		unregisterReceiver(smsReceiver);
		if (mc != null) {
			mc.cancel();
		}
		soundPool.release();
	}

}
