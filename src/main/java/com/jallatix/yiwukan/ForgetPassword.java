/*
 * Looks up an account by the entered user name and, on success, opens ForgetPasswordSubmint with
 * the loginId, userId and mobile returned by the server. The next button checks that the field is
 * not empty, shows the overlay progress layout and runs a blocking HttpGet on a new thread. It
 * posts the body to the handler as what 1, and the handler parses it as JSON on the main thread. A
 * text watcher keeps the clear icon visible only while the field has text.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此页面已弃用
 */
@Deprecated
public class ForgetPassword extends Activity {

	ImageButton top_nav1_back;
	TextView top_nav1_title;
	EditText forget_password;
	Button next_button,top_nav1_search;
	Handler handler;
	/**
	 * Copied from the JSON response and passed on as extras to the next screen.
	 */
	String loginId,userId,mobile;
	ImageView deleteUsernameImge;
	RelativeLayout jallatix_prograss_bar_default;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout);
		setHandler();
		setUi();
	}

	private void setHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					try {
						// The overlay is hidden before parsing, so it goes away on success, on a
						// false result and on a parse error alike.
						jallatix_prograss_bar_default.setVisibility(View.GONE);
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						// "success" is compared as the string "true". A missing key throws
						// JSONException and a toast is shown.
						if (jsonObject.getString("success").equals("true")) {
							// A missing loginId, userId or mobile also lands in the catch, so the
							// user sees the failure toast and stays on this screen.
							loginId = jsonObject.getString("loginId");
							userId = jsonObject.getString("userId");
							mobile = jsonObject.getString("mobile");
							Intent intent = new Intent(ForgetPassword.this,
									ForgetPasswordSubmint.class);
							intent.putExtra("loginId", loginId);
							intent.putExtra("userId", userId);
							intent.putExtra("mobile", mobile);
							ForgetPassword.this.startActivity(intent);
							// Finishing here keeps this screen off the back stack once the submit
							// screen opens.
							ForgetPassword.this.finish();
							ForgetPassword.this.overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						} else {
							DefaultToast.shortToast(ForgetPassword.this, "账户不存在，请检查您的输入");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast.shortToast(ForgetPassword.this, "查询失败，请稍后重试");
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void setUi() {
		//回退按钮的点击
		top_nav1_back = (ImageButton) this.findViewById(R.id.top_nav1_back);
		top_nav1_title = (TextView) this.findViewById(R.id.top_nav1_title);
		//顶部导航栏标题
		top_nav1_title.setText("找回密码");
		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPassword.this.finish();
				ForgetPassword.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// 进度条布局
		jallatix_prograss_bar_default = (RelativeLayout) this
				.findViewById(R.id.jallatix_prograss_bar_default);
		// Starts hidden and is shown only while a lookup request is running.
		jallatix_prograss_bar_default.setVisibility(View.GONE);

		// 删除文本编辑框的内容的点击框
		deleteUsernameImge = (ImageView) this
				.findViewById(R.id.deleteUsernameImge);
		deleteUsernameImge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher below, which then hides this icon.
				forget_password.setText("");
			}
		});

		forget_password = (EditText) this.findViewById(R.id.forget_password);
		// 输入内容变化时显示或隐藏删除按钮
		forget_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String username = forget_password.getText().toString();
				if (username.equals("")) {
					deleteUsernameImge.setVisibility(View.GONE);
				} else {
					deleteUsernameImge.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		next_button = (Button) this.findViewById(R.id.next_button);
		next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input is rejected with a toast before any network call is made.
				if (forget_password.getText().toString().equals("")) {
					DefaultToast.shortToast(ForgetPassword.this, "内容不能为空");
				} else {
					jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Uri.encode escapes reserved characters, so for example "a b" is sent
							// as "a%20b".
							String username = Uri.encode(forget_password.getText()
									.toString());
							// The same encoded value is sent as both the userName and the loginid
							// parameters.
							String urlString = MyString.APP_SERVER_PATH
									+ "public/forgetpassword/getUserInfo.htm?userName="
									+ username + "&loginid=" + username;
							String resultString = MyIo.HttpGet(urlString);
							// obtainMessage(1, resultString) sets what to 1 and obj to the body in
							// one call, matching the only case the handler handles.
							Message msg = handler.obtainMessage(1, resultString);
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
	}

}
