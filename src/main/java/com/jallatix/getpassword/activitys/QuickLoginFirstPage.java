/*
 * Runs the first step of password-free phone login: the user enters a mobile number, which is
 * checked and sent to the server's SMS endpoint. When the reply contains true, the number is saved
 * and the second-step screen opens with it. onCreate builds the views in initView before
 * setHandler creates mHandler, and the send button's empty-input path relies on mHandler to shake
 * the field. Connection and host-resolution errors switch the shared MyString server path to its
 * IP form once and replay the button click, so the request is rebuilt against the new address.
 */
package com.jallatix.getpassword.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.activity.MobilePhoneReg;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.ActivityManager;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * 快捷登录第一步:输入账号 
 *
 */
public class QuickLoginFirstPage extends Activity {
	private Button send_yzm, go_zhuce;
	private TextView title, goto_login;
	private EditText input_mobilephone;
	private ImageButton back;
	private LinearLayout loading_view;
	String historyMobile;

	private Handler mHandler;
	/**
	 * Request parameters reused by every getYZM call; cleared first so only the current mobile
	 * number is sent.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Value of the "start" intent extra, 0 when absent; it is passed back to the main screen as
	 * "address" when back is pressed.
	 */
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_login);
		start = getIntent().getIntExtra("start", 0);
		historyMobile = (String) SPUtils.get(this, "historyMobile", "");
		initView();
		// mHandler is created here, after the views exist; clicks only arrive once onCreate has
		// returned, so the shake thread always finds it set.
		setHandler();
		SharedPreferences sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		// Runs on every creation, passing the app's private preferences file to User.userLogout
		// after the screen is built.
		User.userLogout(sp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager.getActivityManager().pushActivity(this);
	}

	private void initView() {
		((Button) findViewById(R.id.top_nav1_search)).setVisibility(View.GONE);
		back = (ImageButton) findViewById(R.id.top_nav1_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("无密码快捷登录");

		go_zhuce = (Button) findViewById(R.id.top_nav1_zhongchou);
		go_zhuce.setVisibility(View.VISIBLE);
		go_zhuce.setText("去注册");
		go_zhuce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuickLoginFirstPage.this, MobilePhoneReg.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		send_yzm = (Button) findViewById(R.id.send_yanzhenma);
		send_yzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input shakes the field and shows a prompt; otherwise the number must pass
				// MyString.isMobile before the button is disabled and the request is sent.
				if (input_mobilephone.getText().toString().equals("")) {
					// shake the input field to draw attention to it
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Nine messages 50 ms apart carry the indices 0 to 8, and the handler
							// changes the padding on the main thread because this worker thread
							// may not touch views. An exception ends the shake early.
							for (int i = 0; i < 9; i++) {
								try {
									Thread.currentThread();
									Thread.sleep(50);
									Message msg = mHandler.obtainMessage();
									msg.what = 1;
									msg.obj = i;
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									return;
								}

							}
						}
					}).start();
					DefaultToast.shortToast(QuickLoginFirstPage.this, "请输入手机号");
				} else {
					boolean isPhone = MyString.isMobile(input_mobilephone.getText().toString());
					if (isPhone) {
						// The button stays disabled until the success or error callback re-enables
						// it.
						send_yzm.setEnabled(false);
						getYZM();
					} else {
						DefaultToast.shortToast(QuickLoginFirstPage.this, "请输入正确的手机格式");
					}
				}
			}
		});

		goto_login = (TextView) findViewById(R.id.goto_login);
		goto_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(QuickLoginFirstPage.this, OtherLoginActivity.class);
				mIntent.putExtra("isKLogin", true);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		input_mobilephone = (EditText) findViewById(R.id.input_phone_number);
		// A saved number is prefilled only if it has at least 11 characters, and the cursor is
		// placed at its end.
		if (historyMobile != null && historyMobile.length() > 10) {
			input_mobilephone.setText(historyMobile);
			input_mobilephone.setSelection(historyMobile.length());
		}
		input_mobilephone.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = input_mobilephone.getSelectionStart();
				editEnd = input_mobilephone.getSelectionEnd();
				// Past 11 characters the text is trimmed. With the cursor after a 12th digit,
				// editStart and editEnd are both 12, so delete(11, 12) removes that digit.
				// Resetting the text runs this watcher again, but the length is then 11 and the
				// branch is skipped.
				if (temp.length() > 11) {
					DefaultToast.shortToast(QuickLoginFirstPage.this, "您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					input_mobilephone.setText(s);
					input_mobilephone.setSelection(tempSelection);
				}
			}
		});

		loading_view = (LinearLayout) findViewById(R.id.loading_view);

	}

	private void getYZM() {
		// The base path is read on each call, so once the error fallback swaps APP_SERVER_PATH,
		// the retried click goes to the IP address.
		String urlString = MyString.APP_SERVER_PATH + "public/sms/sendSMS.htm";
		map.clear();
		map.put("mobile", input_mobilephone.getText().toString());
		XUtilsHttp.Get(urlString, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Logger.getLogger(getClass()).d("code result=%s", result);
				loading_view.setVisibility(View.GONE);
				send_yzm.setEnabled(true);
				send_yzm.setBackgroundResource(R.drawable.button_orange);
				// Success means "true" appears after the first character of the raw reply. Only
				// then is the number stored as historyMobile for prefilling next time.
				if (result.indexOf("true") > 0) {
					DefaultToast.shortToast(QuickLoginFirstPage.this, "发送成功");
					SPUtils.put(QuickLoginFirstPage.this, "historyMobile", input_mobilephone.getText().toString());
					toIntent();
				} else {
					DefaultToast.shortToast(QuickLoginFirstPage.this, "发送失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// on connection failure switch to the IP server address once and retry
				if (!isOnCallback && MyString.isCanConnetct && ex.getMessage() != null && ex.getMessage().indexOf("connect timed out") >= 0) {
					MyString.isCanConnetct = false;
					MyString.APP_SERVER_PATH = MyString.APP_SERVER_PATH_IP;
					send_yzm.setEnabled(true);
					send_yzm.performClick();
				} else if (MyString.isCanConnetct && ex.getCause() != null && ex.getCause().getCause() != null
						&& ex.getCause().getCause().getCause() != null
						&& ex.getCause().getCause().getCause() instanceof UnknownHostException) {
					MyString.isCanConnetct = false;
					MyString.APP_SERVER_PATH = MyString.APP_SERVER_PATH_IP;
					send_yzm.setEnabled(true);
					send_yzm.performClick();
				} else if (MyString.isCanConnetct && ex.getMessage() != null && ex.getMessage().indexOf("Unable to resolve host") >= 0) {
					MyString.isCanConnetct = false;
					MyString.APP_SERVER_PATH = MyString.APP_SERVER_PATH_IP;
					send_yzm.setEnabled(true);
					send_yzm.performClick();
				} else {
					// Any other error, or any error after the fallback has been used, ends with a
					// failure toast and the button re-enabled.
					DefaultToast.shortToast(QuickLoginFirstPage.this, "发送失败");
					loading_view.setVisibility(View.GONE);
					send_yzm.setEnabled(true);
					send_yzm.setBackgroundResource(R.drawable.button_orange);
				}
			}
		});
	}

	private void toIntent() {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(QuickLoginFirstPage.this, QuickLoginTwoPage.class);
				intent.putExtra("accout", input_mobilephone.getText().toString().trim());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		};
		// The next screen is queued 100 ms after the success toast call, on the thread this
		// Handler was created on; the trimmed number travels under the extra key "accout".
		handler.postDelayed(runnable, 100);
	}

	private void setHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					input_mobilephone.requestFocus();
					// Even indices set the left padding to 0 and odd ones to 16, so the text jumps
					// sideways on each 50 ms tick; index 8 is even, so the run ends at 0.
					if ((Integer.valueOf(msg.obj.toString()) % 2) == 0)
						input_mobilephone.setPadding(0, 10, 16, 17);
					else
						input_mobilephone.setPadding(16, 10, 16, 17);
					break;
				default:
					break;
				}
			}

		};
	}

	@Override
	public void onBackPressed() {
		// Back always opens the main screen with start as "address" and finishes this one;
		// super.onBackPressed runs after the custom transition is set.
		Intent intent = new Intent(this, MainIndexActivity.class);
		intent.putExtra("address", start);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

}
