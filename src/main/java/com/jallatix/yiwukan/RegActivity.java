/*
 * Collects an email and a password typed twice, checks them in a fixed order, and sends them to a
 * registration endpoint on a background thread. When a field is empty, a short thread posts nine
 * messages to the shared Handler, which shakes that field by toggling its left padding. Other
 * input errors play a sound and show one of seven dialogs, all built once in onCreate. The network
 * thread turns the server's quoted reply into a result code and posts it to the same Handler,
 * which dismisses the progress dialog and shows the matching dialog or toast on the UI thread.
 */
package com.jallatix.yiwukan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.activity.MobilePhoneReg;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

public class RegActivity extends Activity {

	/**
	 * Result codes posted by the network thread. All are below 10, so handleMessage treats them as
	 * request outcomes and keeps them apart from the field-shake codes 11 to 14.
	 */
	private static final int REG_OK = 0;
	private static final int REG_ERR_USERNAME = 1;
	private static final int REG_ERR_EMAIL = 2;
	private static final int REG_ERR_SENDEMAIL = 3;
	private static final int NET_ERR = 4;

	EditText regEmailEditText;
	EditText regUserNameEditText;
	EditText regPassWordEditText1;
	EditText regPassWordEditText2;

	Button regButton;
	Button gotoLoginButton;
	TextView gotomobile;
	/**
	 * Each dialog has fixed text and is created once in onCreate, then shown again as needed
	 * rather than rebuilt.
	 */
	Dialog dialog1;
	Dialog dialog2;
	Dialog dialog3;
	Dialog dialog4;
	Dialog dialog5;
	Dialog dialog6;
	Dialog dialog7;
	/**
	 * Set in setRegUi to 1 when a caller is waiting for a result. The success dialog then hands
	 * the email back with setResult.
	 */
	int requestCode = 0;
	SoundPool soundPool;
	int sound1;
	Handler handler;
	ProgressDialog pd;
	SharedPreferences sp;
	/**
	 * Read from preferences, or taken from the string resource when the key is absent, and sent as
	 * the areacode query parameter.
	 */
	String areacode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		areacode = sp.getString("shichang_id", getString(R.string.shichang_id));
		createDialog1();
		createDialog2();
		createDialog3();
		createDialog4();
		createDialog5();
		createDialog6();
		createDialog7();
		setRegUi();
		setHandler();
	}

	private void setRegUi() {
		gotomobile = (TextView) findViewById(R.id.gotomobile);
		gotomobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		gotomobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegActivity.this, MobilePhoneReg.class);
				RegActivity.this.startActivity(intent);
				RegActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// getCallingActivity is non-null only when this activity was started with
		// startActivityForResult.
		requestCode = getCallingActivity() != null ? 1 : 0;
		// 实例化ProgressDialog
		pd = new ProgressDialog(RegActivity.this);
		pd.setMessage("正在提交注册信息. . . ");
		// 实例化soundPool
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
		// load runs asynchronously and returns a sample ID that the error branches later pass to
		// play.
		sound1 = soundPool.load(this, R.raw.ding1, 1);
		// 实例化变量
		regEmailEditText = (EditText) findViewById(R.id.regEmailEditText);
		regUserNameEditText = (EditText) findViewById(R.id.regUserNameEditText);
		regPassWordEditText1 = (EditText) findViewById(R.id.regPassWordEditText1);
		regPassWordEditText2 = (EditText) findViewById(R.id.regPassWordEditText2);
		regButton = (Button) findViewById(R.id.regButton);
		regButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// Hides the keyboard first so it does not cover the dialogs shown below.
				closeKeyboard();
				String regEmail = regEmailEditText.getText().toString();
				String regPassWord1 = regPassWordEditText1.getText().toString();
				String regPassWord2 = regPassWordEditText2.getText().toString();

				if (regEmail.equals("")) {
					new Thread(new Runnable() {
						public void run() {
							// Nine steps 50 ms apart shake the field for about 450 ms. The step
							// index travels in obj so the handler can alternate the padding by
							// parity. The last step, 8, is even, so the field ends at its normal
							// padding.
							for (int i = 0; i < 9; i++) {
								SystemClock.sleep(50);
								Message msg = new Message();
								msg.what = 11;
								msg.obj = i;
								handler.sendMessage(msg);
							}
						}
					}).start();
				} else if (!MyString.isEmail(regEmail)) {
					soundPool.play(sound1, 10, 10, 0, 0, 1);
					dialog1.show();
				} else if (regPassWord1.equals("")) {
					new Thread(new Runnable() {
						public void run() {
							for (int i = 0; i < 9; i++) {
								SystemClock.sleep(50);
								Message msg = new Message();
								msg.what = 13;
								msg.obj = i;
								handler.sendMessage(msg);
							}
						}
					}).start();
				} else if (regPassWord1.length() < 6 || MyString.isNumeric(regPassWord1)) {
					soundPool.play(sound1, 10, 10, 0, 0, 1);
					dialog2.show();
				} else if (regPassWord2.equals("")) {
					new Thread(new Runnable() {
						public void run() {
							try {
								// Thread.sleep can throw InterruptedException, so the loop sits
								// inside the try.
								for (int i = 0; i < 9; i++) {
									Thread.sleep(50);
									Message msg = new Message();
									msg.what = 14;
									msg.obj = i;
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								// interrupted: stop shaking the field
							}
						}
					}).start();
				} else if (!regPassWord1.equals(regPassWord2)) {
					soundPool.play(sound1, 10, 10, 0, 0, 1);
					dialog3.show();
				} else {
					TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					// The device identifier is sent to the server as the emei parameter.
					final String emei = tm.getDeviceId();
					String encodedEmail;
					String encodedPassWord;
					try {
						// Encoding stops characters such as & or + in the email or password from
						// breaking the query string.
						encodedEmail = URLEncoder.encode(regEmail, "UTF-8");
						encodedPassWord = URLEncoder.encode(regPassWord1, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						encodedEmail = regEmail;
						encodedPassWord = regPassWord1;
					}
					// userName is filled with the same encoded email; the user-name field is never
					// read here.
					final String regApi = MyString.APP_SERVER_PATH + "joinprocess.htm?emei=" + emei + "&email="
							+ encodedEmail + "&password=" + encodedPassWord + "&userName=" + encodedEmail + "&areacode="
							+ areacode;
					// Shown on the UI thread before the request starts. The handler dismisses it
					// for any code below 10, so every path of the request thread must post a
					// message.
					pd.show();
					// 发起请求
					new Thread(new Runnable() {
						public void run() {
							Message msg = new Message();
							// NET_ERR is the default, so a reply matching none of the four values
							// still posts a message and dismisses the progress dialog.
							msg.what = NET_ERR;
							try {
								String regRes = MyIo.HttpGet(regApi, "");
								// The reply is compared with its quotes included. A body of "0"
								// with the quotes gives REG_OK; a bare 0 does not match.
								if (regRes.equals("\"0\"")) {
									msg.what = REG_OK;
								} else if (regRes.equals("\"1\"")) {
									// the user name is the email, so a taken name means a taken email
									msg.what = REG_ERR_EMAIL;
								} else if (regRes.equals("\"2\"")) {
									msg.what = REG_ERR_EMAIL;
								} else if (regRes.equals("\"3\"")) {
									msg.what = REG_ERR_SENDEMAIL;
								}
								handler.sendMessage(msg);
							} catch (Exception e) {
								msg.what = NET_ERR;
								handler.sendMessage(msg);
							}
						}
					}).start();
				}

			}
		});

		gotoLoginButton = (Button) findViewById(R.id.gotoLoginButton);
		gotoLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes without setting a result and plays the slide-right animation.
				RegActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Frees the loaded sample and the native resources of the pool.
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		RegActivity.this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * 设置Handler
	 */
	private void setHandler() {
		// Created on the UI thread during onCreate, so it runs on the main looper. Background
		// threads change views only by posting here.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				int msgCode = msg.what;
				// Any request outcome dismisses the progress dialog first, then shows the dialog
				// or toast for that code.
				if (msgCode < 10) {
					pd.dismiss();
					if (msgCode == REG_OK) {
						dialog4.show();
					} else if (msgCode == REG_ERR_USERNAME) {
						soundPool.play(sound1, 10, 10, 0, 0, 1);
						dialog5.show();
					} else if (msgCode == REG_ERR_EMAIL) {
						soundPool.play(sound1, 10, 10, 0, 0, 1);
						dialog6.show();
					} else if (msgCode == NET_ERR) {
						soundPool.play(sound1, 10, 10, 0, 0, 1);
						dialog7.show();
					} else if (msgCode == REG_ERR_SENDEMAIL) {
						soundPool.play(sound1, 10, 10, 0, 0, 1);
						Toast.makeText(RegActivity.this, "验证邮件发送失败，请稍后重试", Toast.LENGTH_LONG).show();
					}
				} else if (msgCode == 11) {
					regEmailEditText.requestFocus();
					// obj holds the boxed loop index, and the string round trip turns it back into
					// an int.
					int i = Integer.valueOf(msg.obj.toString());
					// Even steps use a left padding of 16 and odd steps 40, in raw pixels, so the
					// text jumps sideways and back. Top, right and bottom stay 10, 16 and 17.
					if (i % 2 == 0) {
						regEmailEditText.setPadding(16, 10, 16, 17);
					} else {
						regEmailEditText.setPadding(40, 10, 16, 17);
					}
				} else if (msgCode == 12) {
					regUserNameEditText.requestFocus();
					int i = Integer.valueOf(msg.obj.toString());
					if (i % 2 == 0) {
						regUserNameEditText.setPadding(16, 10, 16, 17);
					} else {
						regUserNameEditText.setPadding(40, 10, 16, 17);
					}
				} else if (msgCode == 13) {
					regPassWordEditText1.requestFocus();
					int i = Integer.valueOf(msg.obj.toString());
					if (i % 2 == 0) {
						regPassWordEditText1.setPadding(16, 10, 16, 17);
					} else {
						regPassWordEditText1.setPadding(40, 10, 16, 17);
					}
				} else if (msgCode == 14) {
					regPassWordEditText2.requestFocus();
					int i = Integer.valueOf(msg.obj.toString());
					if (i % 2 == 0) {
						regPassWordEditText2.setPadding(16, 10, 16, 17);
					} else {
						regPassWordEditText2.setPadding(40, 10, 16, 17);
					}
				}
			}
		};
	}

	/**
	 * 通用提示框1
	 */
	public void createDialog1() {
		// Every createDialogN follows this pattern: inflate the shared alert layout, hide its
		// cancel button, set the title and message, and have the confirm button dismiss the
		// dialog. The input-error dialogs also move focus back to the field at fault.
		dialog1 = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog1.setContentView(v);
		dialog1.setCanceledOnTouchOutside(true);

		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.GONE);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

		alter_dialog_title.setText("系统消息");
		alter_dialog_content.setText("您输入的邮箱格式不正确");
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				regEmailEditText.requestFocus();
				// Makes the field select all its text when it gains focus, so the user can retype
				// the bad value at once.
				regEmailEditText.setSelectAllOnFocus(true);
			}
		});
	}

	/**
	 * 通用提示框2
	 */
	public void createDialog2() {
		dialog2 = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog2.setContentView(v);
		dialog2.setCanceledOnTouchOutside(true);

		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.GONE);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

		alter_dialog_title.setText("系统消息");
		alter_dialog_content.setText("请输入至少6位且不是纯数字的密码");
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				regPassWordEditText1.requestFocus();
				regPassWordEditText1.setSelectAllOnFocus(true);
			}
		});
	}

	/**
	 * 通用提示框3
	 */
	public void createDialog3() {
		dialog3 = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog3.setContentView(v);
		dialog3.setCanceledOnTouchOutside(true);

		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.GONE);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

		alter_dialog_title.setText("系统消息");
		alter_dialog_content.setText("您两次输入的密码不相同");
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog3.dismiss();
				regPassWordEditText2.setSelectAllOnFocus(true);
				regPassWordEditText2.requestFocus();
			}
		});
	}

	/**
	 * 通用提示框4
	 */
	public void createDialog4() {
		dialog4 = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog4.setContentView(v);
		dialog4.setCanceledOnTouchOutside(true);

		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.GONE);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

		alter_dialog_title.setText("系统消息");
		alter_dialog_content.setText("注册成功！");
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog4.dismiss();
				// Only when a caller is waiting does it get result code 100 and the email in the
				// "email" extra.
				if (requestCode == 1) {
					Intent intent = new Intent(RegActivity.this, LoginActivity.class);
					intent.putExtra("email", regEmailEditText.getText().toString());
					setResult(100, intent);
				}
				RegActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	/**
	 * 通用提示框5
	 */
	public void createDialog5() {
		dialog5 = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog5.setContentView(v);
		dialog5.setCanceledOnTouchOutside(true);

		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.GONE);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

		alter_dialog_title.setText("系统消息");
		alter_dialog_content.setText("昵称已被注册，请重新输入");
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog5.dismiss();
				regUserNameEditText.setSelectAllOnFocus(true);
				regUserNameEditText.requestFocus();
			}
		});
	}

	/**
	 * 通用提示框6
	 */
	public void createDialog6() {
		dialog6 = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog6.setContentView(v);
		dialog6.setCanceledOnTouchOutside(true);

		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.GONE);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

		alter_dialog_title.setText("系统消息");
		alter_dialog_content.setText("邮箱已被注册，请重新输入");
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog6.dismiss();
				regEmailEditText.setSelectAllOnFocus(true);
				regEmailEditText.requestFocus();
			}
		});
	}

	/**
	 * 通用提示框7
	 */
	public void createDialog7() {
		dialog7 = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog7.setContentView(v);
		dialog7.setCanceledOnTouchOutside(true);

		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.GONE);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

		alter_dialog_title.setText("系统消息");
		alter_dialog_content.setText("网络错误，请检查网络连接");
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only dismisses, since a network failure points to no particular field.
				dialog7.dismiss();
			}
		});
	}

	/**
	 * 关闭输入法
	 */
	private void closeKeyboard() {
		// Each call hides the soft keyboard for that field's window token. Calling it for all four
		// fields covers whichever one has focus.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(regEmailEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(regUserNameEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(regPassWordEditText1.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(regPassWordEditText2.getWindowToken(), 0);
	}

}
