/*
 * Second step of phone sign-up: the user types, or receives by SMS, a six-digit code and submits
 * it to the server with the number, passwords, authcode and market id. onCreate starts a 60-second
 * resend countdown and registers an SMS receiver that extracts the code, then builds the UI and
 * the Handler. SMS, submit and resend results all funnel into the Handler by what code: 2 fills
 * the code box, 3 opens login, 4 handles a resend reply, and 5 and 6 show errors. Receiver and
 * click callbacks run on the main thread after onCreate returns, so handler is set by then.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DESClass;
import com.jallatix.utils.DateUtil;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.DialogUtils;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MobilePhoneRegConfirm extends Activity {
	/**
	 * Counts down the wait before resending. It is started in onCreate and again on each resend.
	 */
	MyCount mc;
	Handler handler;
	Button submitButton;
	EditText regMobileConfirmEditText;
	String mobileNumber = "";
	Dialog progressDialog;
	String password = "";
	String repassword = "";
	Intent intent;
	Button resend_button;
	String areacode;
	SharedPreferences sp;
 
	/**
	 * Server token from the Intent, sent with each submit and replaced when a resend succeeds.
	 */
	String authcode = "";
	/**
	 * Holds the code, taken from an SMS or from the text box, for the Handler and the submit
	 * request.
	 */
	private String strContent;
	private IntentFilter filter2;
	private BroadcastReceiver smsReceiver;
	/**
	 * Matches exactly six digits not touching other digits: "code 123456." yields "123456", while
	 * "1234567" gives no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilephone_reg_confirm);
		sp = this.getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
		// Market id from preferences, falling back to the app's default string resource.
		areacode = sp.getString("shichang_id", getString(R.string.shichang_id));
		mc = new MyCount(60000, 1000);
		mc.start();
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Highest priority, so this receiver is offered the SMS broadcast ahead of lower-priority
		// receivers.
		filter2.setPriority(Integer.MAX_VALUE);

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				Object messages[] = (Object[]) bundle.get("pdus");
				for (Object message : messages) {
					byte[] pdu = (byte[]) message;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					
					String phoneNumber = sms.getMessageBody();
					String fromMobileNumber = sms.getOriginatingAddress();

					// Only messages with a sender and the app's brand keyword are searched. The
					// first six-digit code found is posted as message 2, which copies strContent
					// into the text box.
					if (!TextUtils.isEmpty(fromMobileNumber)
							&& phoneNumber.contains("云中购")) {
						phoneNumber = patternCode(phoneNumber);
						if (!TextUtils.isEmpty(phoneNumber)) {
							strContent = phoneNumber;
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}
			}
		};
		registerReceiver(smsReceiver, filter2);
		setUi();
		sendHandler();
		Map<String, String> lProp = new HashMap<String, String>();
		lProp.put("time", DateUtil.date2Str(new Date()));
		lProp.put("mobile", mobileNumber);
	}

	public void setUi() {
		progressDialog = DialogUtils.createLoadingDialog(this);
		intent = getIntent();
		authcode = intent.getStringExtra("authcode");
		mobileNumber = intent.getStringExtra("mobile");
		password = intent.getStringExtra("password");
		repassword = intent.getStringExtra("repassword");
		regMobileConfirmEditText = (EditText) findViewById(R.id.regMobileConfirmEditText);
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays disabled unless the server rejects the code (message 6). On success the
				// screen closes instead.
				submitButton.setEnabled(false);
				strContent = regMobileConfirmEditText.getText().toString()
						.trim();
				DialogUtils.setMessage("正在提交注册信息. . . ");
				progressDialog.show();
				String urlString = MyString.APP_SERVER_PATH
						+ "joinmobileprocess.htm?emei="
						+ Fchlutils.getDeviceId(x.app());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("authcode", authcode);
				map.put("verificationCode",strContent);
				map.put("mobile",mobileNumber);
				map.put("password", password);
				map.put("repassword",repassword);
				map.put("areacode", areacode);
				XUtilsHttp.Post(urlString, map,new XutilsCallBack<String>() {

					@Override
					public void onSuccess(String resout) {
						Message msg = handler.obtainMessage();
						// The reply is a quoted string. "0" and "1" both lead to message 3;
						// anything else leads to message 6.
						if (resout.equals("\"0\"")) {
							msg.what = 3;
							handler.sendMessage(msg);
						} else if (resout.equals("\"1\"")) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(6);
						}
					}
				});
			}
		});
		resend_button = (Button) findViewById(R.id.resend_button);
		resend_button.setEnabled(false);
		resend_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts the countdown and greys the button until onFinish enables it again.
				mc.start();
				resend_button.setEnabled(false);
				resend_button.setBackgroundResource(R.color.againregbutton);
				// Runs a GET on a background thread with the DES-encoded number in the query, and
				// posts the reply as message 4. On an exception nothing is posted.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String resoutString;
						try {
							String mobileString = DESClass.encode(mobileNumber);
							String urlApi = MyString.APP_SERVER_PATH
									+ "sendjoinvalidatecode.htm?mb="
									+ mobileString;
							resoutString = MyIo.HttpGet(urlApi);
							Message msg = handler.obtainMessage();
							msg.obj = resoutString;
							msg.what = 4;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		TextView title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("验证码");
		ImageButton top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	public void sendHandler() {
		// Created on the main thread, so handleMessage runs there and may update views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					regMobileConfirmEditText.setText(strContent);
					break;
				case 3:
					// Sets result code 100 with the number as "email" and start 45, starts the
					// login screen with that same Intent, then finishes.
					Intent intent = new Intent(MobilePhoneRegConfirm.this,
							LoginActivity.class);
					intent.putExtra("email", mobileNumber);
					intent.putExtra("start", 45);
					MobilePhoneRegConfirm.this.setResult(100, intent);
					progressDialog.dismiss();
					MobilePhoneRegConfirm.this.startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					finish();
					break;
				case 4:
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						// On success "true" the new authcode is kept for the next submit;
						// otherwise the number is reported as already registered.
						if (json.getString("success").equals("true")) {
							authcode = json.getString("authcode");
						} else {
							DefaultToast.shortToast(MobilePhoneRegConfirm.this,
									"该手机号已注册，请返回直接登录");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 5:
					progressDialog.dismiss();
					DefaultToast.shortToast(MobilePhoneRegConfirm.this, "号码已经被注册");
					break;
				case 6:
					progressDialog.dismiss();
					DefaultToast.shortToast(MobilePhoneRegConfirm.this,
							"验证码错误请重新输入");
					// The only place submit is enabled again, so the user can retry the code.
					submitButton.setEnabled(true);
					break;

				}
				super.handleMessage(msg);
			}

		};

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resend_button.setEnabled(true);
			resend_button.setBackgroundResource(R.drawable.commitloginbutton);
			resend_button.setText("重新发送");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, truncated: 42300 ms shows 42.
			resend_button.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the SMS receiver and the countdown so neither touches this screen's views after it
		// is destroyed.
		unregisterReceiver(smsReceiver);
		mc.cancel();
	}

	/**
	 * Returns the first six-digit code in the text, or null for empty text or no match; the
	 * receiver skips a null result.
	 */
	private String patternCode(String patternContent) {
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return null;

	}
}
