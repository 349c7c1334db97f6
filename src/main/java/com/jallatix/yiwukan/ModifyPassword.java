/*
 * Lets the user change the login password. The click handler checks the three fields in order on
 * the UI thread, then a background thread posts uuid, old and new password to the change endpoint.
 * The plain-text reply becomes a handler message: "true" is success, "false" is a wrong old
 * password, and anything else is a system error. On success the handler clears the fields, saves
 * the new password in shared preferences under "loginPassWord" and shows a dialog that offers to
 * go to the login screen or to close this screen. Every outcome hides the progress view and
 * re-enables the layout.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ModifyPassword extends Activity {

	// The controller of this layout.
	private ImageButton leftButton;
	private Button rightButton;
	private TextView titleTextView;

	private EditText currentPwd;
	private EditText newPwd;
	private EditText confirmPwd;
	private Button confirmButton;
	private LinearLayout safetySettingLayout;
	private LinearLayout progressBar;
	Animation shakeAnim;
	private Handler handler;

	protected static String MODIFY_PWD_URL = MyString.APP_SERVER_PATH + "login/password/change.htm";

	/**
	 * Handler message codes; the worker thread sends MODIFY_PWD_SUCCESS, MODIFY_PWD_FAIL or
	 * SYSTEM_ERROR.
	 */
	protected static final int NET_ERROR = 3;
	protected static final int SYSTEM_ERROR = 4;
	protected static final int MODIFY_PWD_SUCCESS = 1;
	protected static final int MODIFY_PWD_FAIL = 2;
	SharedPreferences sp;
	/**
	 * Created once in onCreate and reused by the handler to save the new password.
	 */
	SharedPreferences.Editor spEditor;
	Dialog dialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		sp = this.getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spEditor = sp.edit();

		// Built before any request can start, so the success branch always has a dialog to show.
		createDialog1();
		rightButton = (Button) findViewById(R.id.top_nav1_search);
		rightButton.setVisibility(View.VISIBLE);
		leftButton = (ImageButton) findViewById(R.id.top_nav1_back);
		titleTextView = (TextView) findViewById(R.id.top_nav1_title);
		titleTextView.setText("修改密码");
		currentPwd = (EditText) findViewById(R.id.current_pwd);
		newPwd = (EditText) findViewById(R.id.new_pwd);
		confirmPwd = (EditText) findViewById(R.id.confirm_pwd);
		confirmButton = (Button) findViewById(R.id.changepwd);
		safetySettingLayout = (LinearLayout) findViewById(R.id.safetysetting_layout);
		progressBar = (LinearLayout) findViewById(R.id.safetysetting_ProgressBar);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the soft keyboard before finishing so it does not stay open over the
				// previous screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {

					imm.hideSoftInputFromWindow(arg0.getApplicationWindowToken(), 0);
				}

				ModifyPassword.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);// 切换效果

			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MODIFY_PWD_SUCCESS: {
					currentPwd.setText("");
					newPwd.setText("");
					confirmPwd.setText("");
					safetySettingLayout.setEnabled(true);
					progressBar.setVisibility(View.GONE);
					Toast.makeText(ModifyPassword.this, "修改密码成功", Toast.LENGTH_LONG).show();
					// msg.obj holds the new password sent to the server, taken from the confirm
					// field.
					spEditor.putString("loginPassWord", msg.obj.toString().trim());
					spEditor.commit();
					// Skips the dialog when the activity is already finishing, since it could no
					// longer attach a window.
					if (!isFinishing()) {
						dialog1.show();
					}
					break;
				}
				case MODIFY_PWD_FAIL:
					safetySettingLayout.setEnabled(true);
					progressBar.setVisibility(View.GONE);
					Toast.makeText(ModifyPassword.this, "旧密码不正确，请重新输入。", Toast.LENGTH_SHORT).show();
					break;
				case NET_ERROR:
					safetySettingLayout.setEnabled(true);
					progressBar.setVisibility(View.GONE);
					Toast.makeText(ModifyPassword.this, "网络错误", Toast.LENGTH_SHORT).show();
					break;
				case SYSTEM_ERROR:
					safetySettingLayout.setEnabled(true);
					progressBar.setVisibility(View.GONE);
					Toast.makeText(ModifyPassword.this, "系统故障", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order; the first failing one shows its toast and no request is
				// sent.
				if ("".equals(currentPwd.getText().toString().trim())) {
					Toast.makeText(ModifyPassword.this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(newPwd.getText().toString().trim())) {
					Toast.makeText(ModifyPassword.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(confirmPwd.getText().toString().trim())) {
					Toast.makeText(ModifyPassword.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!confirmPwd.getText().toString().trim().equals(newPwd.getText().toString().trim())) {
					Toast.makeText(ModifyPassword.this, "确认密码输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
				} else if ((newPwd.getText().toString().trim().length() < 6)
						|| MyString.isNumeric(newPwd.getText().toString().trim())) {
					Toast.makeText(ModifyPassword.this, "密码不能小于六位数且不能全为数字", Toast.LENGTH_SHORT).show();
				} else {
					progressBar.setVisibility(View.VISIBLE);
					// The layout stays disabled until a handler branch re-enables it.
					safetySettingLayout.setEnabled(false);
					new Thread(new Runnable() {
						// A new Runnable, and so a new Message, is created for each click.
						Message msg = new Message();

						@Override
						public void run() {

							final String currentPasd = currentPwd.getText().toString().trim();
							// The confirm field is read here; validation has already made it equal
							// to the new password field.
							final String newPasd = confirmPwd.getText().toString().trim();
							List<NameValuePair> parameters = new ArrayList<NameValuePair>();
							parameters.add(new BasicNameValuePair("uuid", User.uuid));
							parameters.add(new BasicNameValuePair("oldpasd", currentPasd));
							parameters.add(new BasicNameValuePair("newpasd", newPasd));
							String modifyPasdResult = MyIo.HttpPost(MODIFY_PWD_URL, parameters);
							Log.i("modifyPasdResult", modifyPasdResult);
							// Only the exact replies "true" and "false" are recognized; any other
							// body, including error text, becomes SYSTEM_ERROR.
							if ("true".equals(modifyPasdResult)) {

								msg.what = MODIFY_PWD_SUCCESS;
								msg.obj=newPasd;
							} else if ("false".equals(modifyPasdResult)) {
								msg.what = MODIFY_PWD_FAIL;
							} else {
								msg.what = SYSTEM_ERROR;
							}
							handler.sendMessage(msg);
						}
					}).start();

				}
			}
		});

	}

	public void createDialog1() {
		dialog1 = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog1.setContentView(v);
		// Touching outside only dismisses the dialog; the activity stays open.
		dialog1.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setVisibility(View.GONE);
		alter_dialog_title.setText("新密码已修改成功，是否用新密码去登录。");
		sureButton.setText("确定");
		cancelButton.setText("取消");
		// Opens the login screen and closes this one with the left-slide transition.
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				Intent intent2 = new Intent(ModifyPassword.this, LoginActivity.class);
				startActivity(intent2);
				@SuppressWarnings("unused")
				String defLoginPassWord = sp.getString("defLoginPassWord", "");
				ModifyPassword.this.finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// Closes this screen without opening the login screen, using the right-slide transition.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				ModifyPassword.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	@Override
	public void onBackPressed() {

		// After the default back handling finishes the activity, the right-slide transition is
		// applied to match the back button.
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
