/*
 * Binds a phone number to the current account in two steps. The code button checks for an 11-digit
 * number and asks the server whether it is already bound; only an unbound answer starts a
 * 60-second countdown and requests an SMS code. The bind button checks for a 6-digit code and
 * sends the number, User.uuid and the code; on success the number is stored in User and
 * SharedPreferences and the screen closes. Network calls run on background threads and report back
 * only as handler message codes, so every view change happens on the main thread.
 */
package com.jallatix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.HideKeyUtil;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class BindMobileActivity extends BaseActivty {

	private TextView title;
	private EditText mobile;
	private EditText code;
	private Button toBindMobile;
	private LinearLayout tobindloading;
	private Button getCode;
	/**
	 * Seconds left in the resend countdown. Handler case 10000 sets it to 60 and setTime
	 * decrements it.
	 */
	private int count;
	Handler handler;
	boolean mobileStatus;
	String mobilephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mobile_layout);
		title = (TextView) findViewById(R.id.layout_top_title);
		title.setText("绑定手机号码");
		mobile = (EditText) findViewById(R.id.bind_mobile_input_mobile);
		// The stored number is prefilled only if it has exactly 11 characters, the same length
		// both click handlers require.
		if (User.mobile.length() == 11) {
			mobile.setText(User.mobile);
		}
		code = (EditText) findViewById(R.id.bind_mobile_input_code);
		getCode = (Button) findViewById(R.id.bind_mobile_getCode);
		getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length is checked here; the server check in isMobileBound decides
				// whether a code is sent.
				if (mobile.getText().toString().length() != 11) {
					DefaultToast.shortToast(
							BindMobileActivity.this, "请输入正确的手机号");
					mobile.setFocusable(true);
					mobile.setFocusableInTouchMode(true);
					mobile.requestFocus();
				} else {
					isMobileBound(mobile.getText().toString());
				}
			}
		});
		toBindMobile = (Button) findViewById(R.id.bind_mobile_toBindMobile);
		tobindloading = (LinearLayout) findViewById(R.id.loading_view);
		tobindloading.setVisibility(View.GONE);
		toBindMobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mobile.getText().toString().length() != 11) {
					DefaultToast.shortToast(
							BindMobileActivity.this, "请输入正确的手机号");
					mobile.setFocusable(true);
					mobile.setFocusableInTouchMode(true);
					mobile.requestFocus();
				} else if (code.getText().toString().length() != 6) {
					DefaultToast.shortToast(
							BindMobileActivity.this, "请输入正确格式的验证码");
					code.setFocusable(true);
					code.setFocusableInTouchMode(true);
					code.requestFocus();
				} else {
					// The button is disabled to block repeat submissions and is re-enabled by
					// handler cases 1000 and 1001.
					toBindMobile.setEnabled(false);
					checkCode(mobile.getText().toString(), code
							.getText().toString());
				}
			}
		});
		setHandler();

		HideKeyUtil.init(this);
	}

	private void setHandler() {
		// The handler is created in onCreate on the main thread, so handleMessage runs there.
		// Codes 1000 and 1001 carry the bind result, and 10000, 10001 and 10002 carry the
		// bound-check result.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1000:
					tobindloading.setVisibility(View.GONE);
					toBindMobile.setEnabled(true);
					DefaultToast.longToast(
							BindMobileActivity.this, "绑定成功");
					BindMobileActivity.this.finish();
					BindMobileActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 1001:
					tobindloading.setVisibility(View.GONE);
					toBindMobile.setEnabled(true);
					DefaultToast.shortToast(
							BindMobileActivity.this, "绑定失败,请稍后重试");
					break;
				case 10000:
					tobindloading.setVisibility(View.GONE);
					// While a countdown is running, a further unbound reply is dropped, so no
					// second SMS is requested and the timer is not restarted.
					if (!getCode.isEnabled()) {
						break;
					}
					getCode.setBackgroundResource(R.drawable.button_gray);
					getCode.setEnabled(false);
					count = 60;
					getCode.post(BindMobileActivity.this.setTime);
					// sendRequest starts its own thread, so calling it here does not block the
					// main thread.
					sendRequest(mobile.getText().toString());
					break;
				case 10001:
					tobindloading.setVisibility(View.GONE);
					DefaultToast.longToast(
							BindMobileActivity.this, "该手机号码已被绑定,请更换手机号码");
					break;
				case 10002:
					tobindloading.setVisibility(View.GONE);
					DefaultToast.longToast(
							BindMobileActivity.this, "获取验证码失败,请重试...");
					break;

				default:
					break;
				}
			}
		};
	}

	private Runnable setTime = new Runnable() {

		@Override
		public void run() {
			// The label shows count before it is decremented. Starting at 60, the first run shows
			// 60 at once. The run about 59 seconds later shows 1, drops count to 0 and immediately
			// restores the button.
			getCode.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				getCode.setText("获取验证码");
				getCode.setBackgroundResource(R.drawable.button_blue_border);
				getCode.setEnabled(true);
				return;
			} else {
				getCode.postDelayed(setTime, 1000);
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Removing pending callbacks stops the countdown from touching views after the activity is
		// destroyed.
		getCode.removeCallbacks(setTime);
		super.onDestroy();
	}

	private void sendRequest(final String mobile) {
		final String send = MyString.APP_SERVER_PATH
				+ "login/account/getsmsvcode.htm?mobile=" + mobile + "&uuid="
				+ User.uuid;
		// The toast appears before the request starts, and the response of the request is never
		// read.
		DefaultToast.shortToast(this, "请注意接收短信验证码");
		new Thread(new Runnable() {

			@Override
			public void run() {
				MyIo.HttpGet(send);
			}
		}).start();
	}

	private void checkCode(final String mobile, final String code) {
		final String res = MyString.APP_SERVER_PATH
				+ "login/account/bindmobile.htm?mobile=" + mobile + "&uuid="
				+ User.uuid + "&vcode=" + code;
		tobindloading.setVisibility(View.VISIBLE);
		hideSoftInput();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String bind_result = MyIo.HttpGet(res);
				// Success is decided by a substring search: the body must contain both "resultMsg"
				// and "true" somewhere. Any other body leads to message 1001.
				if (bind_result.indexOf("resultMsg") > -1
						&& bind_result.indexOf("true") > -1) {
					// The number is stored in User for the running app and in SharedPreferences so
					// that it survives a restart, before the handler closes the screen.
					User.mobile = mobile;
					User.mobileStatus = true;
					SPUtils.put(x.app(), "mobile", mobile);
					SPUtils.put(x.app(), "mobileStatus", true);
					BindMobileActivity.this.handler
							.sendEmptyMessage(1000);
				} else {
					BindMobileActivity.this.handler
							.sendEmptyMessage(1001);
				}
			}
		}).start();
	}

	private void isMobileBound(final String mobile) {
		final String isBound = MyString.APP_SERVER_PATH
				+ "isMobileBound.htm?mobile=" + mobile;
		tobindloading.setVisibility(View.VISIBLE);
		DefaultToast.shortToast(BindMobileActivity.this,
				"正在验证手机号码...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String res = MyIo.HttpGet(isBound);
				try {
					// The reply must be JSON with a boolean isBound. Unparsable text or a missing
					// key ends in message 10002.
					JSONObject jo = new JSONObject(res);
					if (jo.getBoolean("isBound")) {
						BindMobileActivity.this.handler
								.sendEmptyMessage(10001);
					} else {
						BindMobileActivity.this.handler
								.sendEmptyMessage(10000);
					}
				} catch (JSONException e) {
					BindMobileActivity.this.handler
							.sendEmptyMessage(10002);
				}
			}
		}).start();
	}

	@Override
	public void goback(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void hideSoftInput() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the window token of the focused view, so it does not cover
		// the loading view.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
