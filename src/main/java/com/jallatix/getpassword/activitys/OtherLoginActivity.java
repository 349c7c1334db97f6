/*
 * Drives a login screen that offers password login, WeChat authorization login and a drop-down of
 * previously saved accounts. Clicks, local broadcasts and HTTP callbacks all feed one Handler,
 * switched on msg.what, which updates views, sends the password login request and reacts to
 * results. Both login routes end in setUserAndLoginResult, which parses the server JSON, copies it
 * into static User fields and SharedPreferences, then posts LOGIN_OK or LOGIN_ERR. The saved
 * accounts live in persons, loaded from person.xml on external storage in onCreate and rewritten
 * after a saved login or a deletion.
 */
package com.jallatix.getpassword.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallatix.activity.MobilePhoneReg;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.models.creditIntegreaModel;
import com.jallatix.services.PersonService;
import com.jallatix.utils.ActivityManager;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.DialogUtils;
import com.jallatix.utils.MD5Util;
import com.jallatix.utils.Md5;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.Person;
import com.jallatix.utils.StringsUtils;
import com.jallatix.utils.UpdateTool;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.x;

public class OtherLoginActivity extends Activity {
	Intent intent;
	SoundPool soundPool;
	int sound1;
	private ImageButton back;
	private TextView title;
	private BroadcastReceiver broadcastReceiver;
	private TextView goto_quicklogin;
	private ImageView weixin_login;
	Dialog progressDialog;
	private Dialog dialog_alert;
	Button loginButton, gotoFindPassWordButton, gotoRegButton;
	EditText usernameEditText, passwrodEditText;
	TextView forget_password;
	CheckBox saveLoginCheckBox;
	ImageView deleteUsernameImge;
	Context context;
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	/**
	 * Filled by setUserAndLoginResult only when the credit data carries an express detail;
	 * otherwise they keep their current values, which start empty, and are then copied into User
	 * and the preferences.
	 */
	String marketCode = "", shopCustomerId = "";
	private boolean isLogin = true;
	/**
	 * Taken from the launching intent's "start" extra in onCreate, defaulting to 10.
	 */
	int start = 10;
	/**
	 * Handler message codes. The handler also switches on bare numbers: 0 and 1 for the shake
	 * effect, 7 to send the password login, 11 after a saved account is deleted, 110 for a
	 * registration result, and 100 to 103.
	 */
	private static final int LOGIN_OK = 3;
	private static final int LOGIN_ERR = 4;
	private static final int NET_ERR = 5;
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Read from the launching intent, defaulting to true when the extra is absent.
		isLogin = this.getIntent().getBooleanExtra("isLogin", true);
		back = (ImageButton) this.findViewById(R.id.top_nav1_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the closing screen slides out to the right.
				OtherLoginActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		weixin_login = (ImageView) findViewById(R.id.weixin_login_image);
		weixin_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog is shared, so its text is set before it is shown. Showing is
				// skipped while finishing, because the dialog would need a live window to attach
				// to.
				DialogUtils.setMessage("正在打开微信. . .");
				if (!OtherLoginActivity.this.isFinishing()) {
					progressDialog.show();
				}
				weixinlogin();
			}
		});
		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("账号登录");

		goto_quicklogin = (TextView) findViewById(R.id.goto_quicklogin);
		goto_quicklogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the quick login screen with "address" set to 0; this screen stays on the
				// back stack.
				Intent intent = new Intent(OtherLoginActivity.this, QuickLoginFirstPage.class);
				intent.putExtra("address", 0);
				OtherLoginActivity.this.startActivity(intent);
				OtherLoginActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		context = this;
		// Private preferences file holding the session fields and the remembered credentials. The
		// single editor is reused by every write in this class, and each batch of writes ends with
		// commit.
		sp = this.getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spEditor = sp.edit();
		start = getIntent().getIntExtra("start", 10);
		// Created before any listener can fire, because the click handlers and result handlers
		// dismiss or show this dialog without a null check.
		progressDialog = DialogUtils.createLoadingDialog(this);
		// Loads saved accounts. A missing file or a parse failure is caught and printed, leaving
		// persons as the empty list from its field initializer.
		try {
			InputStream slideInputStream = new FileInputStream(Environment.getExternalStorageDirectory() + "/yunzhonggou/person.xml");
			persons = PersonService.getPersons(slideInputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Order matters: setLoginUi reads persons to decide whether the history arrow is shown, so
		// persons must be loaded first. The handler is created before any click can post to it.
		// The session is then cleared, and the WeChat receiver is registered.
		setLoginUi();
		setHandler();
		User.userLogout(sp);
		regBroad();
	}

	private void regBroad() {
		// Success hands the openid to weixinLogin for the server-side login. Cancel only dismisses
		// the dialog opened by the WeChat button.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
					if ("com.jallatix.weixin.login.succ".equals(action)) {
						String openid = intent.getStringExtra("openid");
						intent.getStringExtra("access_token");
						weixinLogin(openid);
					} else if ("com.jallatix.weixin.login.cancel".equals(action)) {
						progressDialog.dismiss();
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jallatix.weixin.login.succ");
		intentFilter.addAction("com.jallatix.weixin.login.cancel");
		// Only this app's WXEntryActivity sends these, through the app's local broadcasts.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Registers the app with the WeChat SDK and, if the WeChat app is installed, sends a SendAuth
	 * request for user info. The outcome does not return to this method; it reaches the receiver
	 * set up in regBroad.
	 */
	private void weixinlogin() {
		IWXAPI mApi = WXAPIFactory.createWXAPI(OtherLoginActivity.this, "WX_APP_ID_PLACEHOLDER", true);
		mApi.registerApp("WX_APP_ID_PLACEHOLDER");
		if (mApi != null && mApi.isWXAppInstalled()) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "jallatix_weixinLogin";
			mApi.sendReq(req);
		} else {
			// Without WeChat installed, no request is sent, so the loading dialog shown by the
			// click is dismissed here.
			DefaultToast.shortToast(x.app(), "未安装微信");
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		// Pushes this screen onto the app's activity stack on every resume; onBackPressed pops it.
		ActivityManager.getActivityManager().pushActivity(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 保存历史记录弹窗
	ListView listView;
	PopupWindow popupWindow;
	MyAdapter adb;
	LinearLayout login_layout;
	View view;
	/**
	 * Shared by the history popup adapter, the LOGIN_OK save step and the delete handling. List
	 * order is the order shown in the drop-down, and each entry holds a name and an encrypted
	 * password.
	 */
	List<Person> persons = new ArrayList<Person>();
	/**
	 * showPopwindow only builds the drop-down when this file exists.
	 */
	File file = new File(Environment.getExternalStorageDirectory() + "/yunzhonggou/person.xml");
	ImageView hestoryImge;
	Animation animation1, animation2;
	/**
	 * Encrypts passwords before they are written to person.xml, and decrypts them when filling the
	 * password field or comparing against a fresh login.
	 */
	MyString.SimpleCrypto sm = new MyString.SimpleCrypto();
	/**
	 * Starts true. LOGIN_OK sets it to false when an identical name and password is already saved,
	 * which stops a new entry from being appended.
	 */
	boolean upFor = true;

	@Override
	protected void onDestroy() {
		if (User.userId.length() == 0) {
		}
		// Unregisters the receiver added in regBroad and frees the SoundPool created in
		// setLoginUi.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		soundPool.release();
		super.onDestroy();
	}

	/**
	 * Builds the drop-down only when none exists. Closing sets popupWindow to null, so every
	 * opening inflates a fresh view. The width copies login_layout so the list lines up under the
	 * input block, shifted up by 2 pixels. The adapter is attached only when there are saved
	 * accounts.
	 */
	public void showPopwindow() {
		if (popupWindow == null) {
			try {
				if (file.exists()) {
					view = ((LayoutInflater) OtherLoginActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.login_list_pop,
							null);
					listView = (ListView) view.findViewById(R.id.nameSaveListview);
					adb = new MyAdapter();
					final int w = login_layout.getWidth();
					popupWindow = new PopupWindow(view, w, ViewGroup.LayoutParams.WRAP_CONTENT);
					popupWindow.showAsDropDown(login_layout, 0, -2);
					popupWindow.setFocusable(true);
					popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));// 设置弹框背景图片
					if (persons.size() > 0) {
						listView.setAdapter(adb);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself, outside the child views, closes the history
		// drop-down.
		disPopuwindow();
		return super.onTouchEvent(event);
	}

	/**
	 * True means the password is currently masked. The field is static, so it outlives the
	 * activity, and setLoginUi resets it so each new screen starts masked.
	 */
	private static boolean ISSEE_FLAG = true;
	ImageButton seepassword_imgbtn;

	private void setLoginUi() {
		// The history arrow turns 180 degrees about its centre, clockwise when opening and
		// counter-clockwise when closing, over 200 ms. Fill-after is off, so the view snaps back
		// and the arrow image is swapped instead.
		animation1 = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		animation1.setDuration(200);
		animation1.setFillAfter(false);
		animation2 = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		animation2.setDuration(200);
		animation2.setFillAfter(false);
		login_layout = (LinearLayout) this.findViewById(R.id.login_layout);
		usernameEditText = (EditText) this.findViewById(R.id.userNameEditText);
		passwrodEditText = (EditText) this.findViewById(R.id.passWordEditText);
		deleteUsernameImge = (ImageView) this.findViewById(R.id.deleteUsernameImge);
		seepassword_imgbtn = (ImageButton) this.findViewById(R.id.seepassword_imgbtn);
		ISSEE_FLAG = true;
		seepassword_imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ISSEE_FLAG) {
					seepassword_imgbtn.setImageResource(R.drawable.eye_on);
					seepassword_imgbtn.setContentDescription("隐藏");
					passwrodEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Puts the cursor back at the end of the text after the display mode changes.
					passwrodEditText.setSelection(passwrodEditText.getText().toString().length());
					ISSEE_FLAG = false;
				} else {
					seepassword_imgbtn.setImageResource(R.drawable.eye_off);
					seepassword_imgbtn.setContentDescription("显示");
					passwrodEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwrodEditText.setSelection(passwrodEditText.getText().toString().length());
					ISSEE_FLAG = true;
				}
			}
		});
		deleteUsernameImge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				usernameEditText.setText("");
			}
		});

		usernameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is visible only while the username field has text.
				if (usernameEditText.getText().toString().equals("")) {
					deleteUsernameImge.setVisibility(View.GONE);
				} else {
					deleteUsernameImge.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Any username change, including a programmatic setText, wipes the password. So
				// wherever both fields are filled, the username must be set first; otherwise the
				// password just written would be erased.
				passwrodEditText.setText("");
				disPopuwindow();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		forget_password = (TextView) this.findViewById(R.id.forget_password);
		forget_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), InputAccount.class);
				OtherLoginActivity.this.startActivity(intent);
				OtherLoginActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		hestoryImge = (ImageView) this.findViewById(R.id.hestoryImge);
		// The history arrow appears only when at least one saved account was loaded.
		if (persons.size() > 0) {
			hestoryImge.setVisibility(View.VISIBLE);
		} else {
			hestoryImge.setVisibility(View.GONE);
		}
		hestoryImge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a toggle. An open drop-down is closed and discarded; a closed one is
				// built, but only if there are saved accounts.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
					hestoryImge.startAnimation(animation2);
					hestoryImge.setImageResource(R.drawable.loginjiantou_up);
					hestoryImge.setContentDescription("展开");
				} else {
					if (persons.size() > 0) {
						showPopwindow();
						hestoryImge.setImageResource(R.drawable.loginjiantou_down);
						hestoryImge.setContentDescription("收起");
						hestoryImge.startAnimation(animation1);
					}
				}
			}
		});
		saveLoginCheckBox = (CheckBox) this.findViewById(R.id.saveLoginCheckBox);
		loginButton = (Button) this.findViewById(R.id.logInButton);
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				disPopuwindow();
				final String userName = usernameEditText.getText().toString().trim();
				final String passWord = passwrodEditText.getText().toString().trim();
				// Connectivity is checked before the fields, so an offline device gets the alert
				// even with empty inputs.
				if (!MyIo.isConnect(OtherLoginActivity.this)) {
					createDialog("您的设备没有连接互联网，请先连接网络");
				} else if (userName.equals("")) {
					// 输入框抖动提示
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < 9; i++) {
								SystemClock.sleep(50);
								Message msg = new Message();
								msg.what = 0;
								msg.obj = i;
								handler.sendMessage(msg);
							}
						}
					});
					thread.start();
				} else if (passWord.equals("")) {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < 9; i++) {
								SystemClock.sleep(50);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = i;
								handler.sendMessage(msg);
							}
						}
					});
					thread.start();
				} else {
					// With both fields filled, message 7 makes the handler read the fields again
					// and send the login request.
					Message msg1 = new Message();
					msg1.what = 7;
					handler.sendMessage(msg1);
				}
			}
		});

		gotoRegButton = (Button) this.findViewById(R.id.gotoRegButton);
		gotoRegButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				disPopuwindow();
				Intent intent = new Intent(getApplicationContext(), MobilePhoneReg.class);
				// Request code 111 is matched in onActivityResult, which expects result code 100
				// and an "email" extra.
				OtherLoginActivity.this.startActivityForResult(intent, 111);
				OtherLoginActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// Holds at most two streams on the music channel. The loaded sound is played on login and
		// network errors.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
		sound1 = soundPool.load(this, R.raw.ding1, 1);

		// An "email" extra pre-fills the username. Without one, the remembered username, password
		// and checkbox state are restored, with the checkbox checked by default.
		email = getIntent().getStringExtra("email") == null ? "" : getIntent().getStringExtra("email");
		usernameEditText.setText(email);
		if (email.equals("")) {
			String defLoginUserName = sp.getString("loginUserName", "");
			String defLoginPassWord = sp.getString("loginPassWord", "");
			boolean defCheckedSave = sp.getBoolean("defCheckedSave", true);
			usernameEditText.setText(defLoginUserName);
			passwrodEditText.setText(defLoginPassWord);
			saveLoginCheckBox.setChecked(defCheckedSave);
		}

	}

	String email = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A finished registration passes its email through message 110, which puts it in the
		// username field and clears the password. Result code 9988 instead carries a WeChat openid
		// and starts the openid login.
		if (requestCode == 111 && resultCode == 100) {
			String email = data.getStringExtra("email");
			Message msg = new Message();
			msg.what = 110;
			msg.obj = email;
			handler.sendMessage(msg);
		} else if (resultCode == 9988 && data != null) {
			String openid = data.getStringExtra("openid");
			data.getStringExtra("access_token");
			weixinLogin(openid);
		}
	}

	private void weixinLogin(String openId) {
		// The second check value is the MD5 of the first value followed by the openid. The server
		// receives both values together with the openid.
		String auth1 = "AUTH_KEY_PLACEHOLDER";// 验证值1
		String auth2 = MD5Util.md5(auth1 + openId);

		DialogUtils.setMessage("正在登录. . .");
		progressDialog.show();

		String Url = MyString.APP_SERVER_PATH + "joinByOpenId.htm";// 网址
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auth1", auth1);
		map.put("auth2", auth2);
		map.put("openId", openId);

		// Success goes through the same result parsing as a password login. Any request error
		// becomes a LOGIN_ERR dialog with a fixed message.
		XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
			public void onSuccess(String result) {
				super.onSuccess(result);
				setUserAndLoginResult(result);
			}

			// 访问异常
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Message msg = new Message();
				msg.what = LOGIN_ERR;
				msg.obj = "获取数据异常,请稍后重试";
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	Handler handler;

	/**
	 * Builds a new one-button alert on every call, replacing the previous dialog_alert reference,
	 * and closes it when the button is tapped or the outside is touched.
	 */
	public void createDialog(String msg) {
		dialog_alert = new Dialog(OtherLoginActivity.this, R.style.dialog);
		View v = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alterdialog_layout, null);
		dialog_alert.setContentView(v);
		dialog_alert.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.GONE);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setText(msg);
		alter_dialog_title.setText("系统消息");
		sureButton.setText("确定");
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_alert.dismiss();
			}
		});

		dialog_alert.show();
	}

	private void setHandler() {
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread from onCreate. The shake thread and the HTTP callbacks can therefore change views
		// safely by posting messages here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Even values restore the normal left padding of 16; odd values push the text
					// in to 40.
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						usernameEditText.setPadding(16, 10, 16, 17);
					} else {
						usernameEditText.setPadding(40, 10, 16, 17);
					}
				} else if (msg.what == 1) {
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						passwrodEditText.setPadding(16, 10, 16, 17);
					} else {
						passwrodEditText.setPadding(40, 10, 16, 17);
					}
				} else if (msg.what == LOGIN_OK) {
					progressDialog.dismiss();
					// Credentials are remembered only when the checkbox is ticked and the password
					// is non-empty; otherwise the else branch blanks every stored credential.
					if (saveLoginCheckBox.isChecked() && passwrodEditText.getText().toString().length() > 0) {
						spEditor.putBoolean("defCheckedSave", true);
						spEditor.putString("defLoginUserName", usernameEditText.getText().toString().trim());
						spEditor.putString("defLoginPassWord", passwrodEditText.getText().toString().trim());
						spEditor.putString("loginUserName", usernameEditText.getText().toString().trim());
						spEditor.putString("loginPassWord", passwrodEditText.getText().toString().trim());

						// Merges into the saved list. Each entry's password is decrypted and
						// compared with the typed one. For example, logging in as A with p1 while
						// A/p1 is stored sets upFor to false and stops the loop. A stored A with a
						// different password is removed and re-added at the end with the new
						// password encrypted.
						if (persons.size() > 0 && !usernameEditText.getText().toString().trim().equals("") && !passwrodEditText.getText().toString().trim().equals("")) {
							String passwrod = passwrodEditText.getText().toString().trim();
							String uername = usernameEditText.getText().toString().trim();
							for (int i = 0; i < persons.size(); i++) {
								Person person = persons.get(i);
								try {
									String passwrodSave = sm.decrypt("CRYPTO_KEY_PLACEHOLDER", person.getPassword());
									String uernameSave = person.getName();
									if (passwrodSave.equals(passwrod) && uernameSave.equals(uername)) {
										upFor = false;
										break;
									} else if (uernameSave.equals(uername) && !passwrodSave.equals(passwrod)) {
										persons.remove(i);
										persons.add(new Person(0 + i, uername, sm.encrypt("CRYPTO_KEY_PLACEHOLDER", passwrod)));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (upFor) {
								try {
									persons.add(new Person(0, uername, sm.encrypt("CRYPTO_KEY_PLACEHOLDER", passwrod)));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							try {
								String passwrod = sm.encrypt("CRYPTO_KEY_PLACEHOLDER", passwrodEditText.getText().toString().trim());
								Person person = new Person(0, usernameEditText.getText().toString().trim(), passwrod);
								persons.add(person);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The whole list is written back to person.xml on every successful login,
						// including when nothing in it changed.
						try {
							File xmlFile = new File(Environment.getExternalStorageDirectory() + "/yunzhonggou/person.xml");
							FileOutputStream outStream = new FileOutputStream(xmlFile);
							PersonService.save(persons, outStream);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						spEditor.putBoolean("defCheckedSave", false);
						spEditor.putString("defLoginUserName", "");
						spEditor.putString("defLoginPassWord", "");
						spEditor.putString("loginUserName", "");
						spEditor.putString("loginPassWord", "");
					}
					// Marks the session as logged in, stores the login time in Unix seconds and
					// the app version name, then commits all pending edits at once.
					spEditor.putBoolean("logoutFlag", false);
					spEditor.putString("loginTime", String.valueOf(System.currentTimeMillis() / 1000));
					String newVersionId = UpdateTool.getVerName(OtherLoginActivity.this);
					spEditor.putString("versionId", newVersionId);
					spEditor.commit();
					View layout = getLayoutInflater().inflate(R.layout.toast, null);
					ImageView image = (ImageView) layout.findViewById(R.id.typeImageView);
					TextView text = (TextView) layout.findViewById(R.id.typeTextView);
					// A user type of "0" gets the buyer toast. Any other value is forced to "1"
					// and gets the shop toast.
					if (User.userType.equals("0")) {// 采购商
						Toast toast = new Toast(getApplicationContext());
						image.setImageResource(R.drawable.geren);
						text.setText("您已登录采购商帐号");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
					} else {
						// 商铺登录
						User.userType = "1";
						Toast toast = new Toast(getApplicationContext());
						image.setImageResource(R.drawable.shangpu);
						text.setText("您已登录商铺帐号");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
					}
					// Opens the main screen and finishes this one, so Back from the main screen
					// does not return here.
					Intent intent = new Intent(OtherLoginActivity.this, MainIndexActivity.class);
					intent.putExtra("address", 0);
					OtherLoginActivity.this.startActivity(intent);
					finish();
					OtherLoginActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else if (msg.what == LOGIN_ERR) {
					progressDialog.dismiss();
					// Plays the error sound, shows the message carried in obj, and re-enables the
					// login button that message 7 disabled.
					soundPool.play(sound1, 10, 10, 0, 0, 1);
					createDialog(msg.obj.toString());
					loginButton.setEnabled(true);
					loginButton.setText("登录");
				} else if (msg.what == NET_ERR) {
					progressDialog.dismiss();
					soundPool.play(sound1, 10, 10, 0, 0, 1);
					createDialog("网络连接失败,请检测您的网络");
					loginButton.setEnabled(true);
					loginButton.setText("登录");
				} else if (msg.what == 5) {
					createDialog("登陆失败，请您重试");
				} else if (msg.what == 6) {
				} else if (msg.what == 7) {
					// Disables the button so a double tap cannot send two requests. The password
					// is sent as its lowercase MD5 hex, never as plain text.
					final String userName = usernameEditText.getText().toString().trim();
					final String passWord = passwrodEditText.getText().toString().trim();
					DialogUtils.setMessage("正在登录. . .");
					if (!isFinishing()) {
						progressDialog.show();
					}
					loginButton.setEnabled(false);
					loginButton.setText("正在登录. . .");
					String loginApi = MyString.APP_SERVER_PATH + "loginprocess.htm";
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userName", userName);
					map.put("password", Md5.md5(passWord).toLowerCase());
					XUtilsHttp.Post(loginApi, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
						public void onSuccess(String result) {
							setUserAndLoginResult(result);
						}

						// 访问异常
						public void onError(Throwable ex, boolean isOnCallback) {
							// Every request failure is first reported to a feedback endpoint as
							// type "3", with the login id, the server path in use and the
							// exception message.
							Map<String, Object> submitSK = new HashMap<String, Object>();
							submitSK.put("content", "loginid = " + usernameEditText.getText().toString().trim()
									+ "访问地址=" + MyString.APP_SERVER_PATH + "，出错日志" + ex.getMessage());
							submitSK.put("userId", User.userId);
							submitSK.put("type", "3");
							submitSK.put("username", usernameEditText.getText().toString().trim());
							XUtilsHttp.Post(MyString.server("http://203.0.113.12:15221/insertFankui.htm"), submitSK, new XutilsCallBack<String>() {
								public void onSuccess(String result) {
									super.onSuccess(result);
								}
							});
							// 域名无法访问时改用IP地址重试
							if (!isOnCallback && MyString.isCanConnetct && String.valueOf(ex.getMessage()).indexOf("connect timed out") >= 0) {
								MyString.isCanConnetct = false;
								MyString.APP_SERVER_PATH = MyString.APP_SERVER_PATH_IP;
								loginButton.setEnabled(true);
								loginButton.performClick();
							} else if (MyString.isCanConnetct && String.valueOf(ex.getMessage()).indexOf("Unable to resolve host") >= 0) {
								MyString.isCanConnetct = false;
								MyString.APP_SERVER_PATH = MyString.APP_SERVER_PATH_IP;
								loginButton.setEnabled(true);
								loginButton.performClick();
							} else if (MyString.isCanConnetct && String.valueOf(ex.getMessage()).indexOf("failed to connect to") >= 0) {
								MyString.isCanConnetct = false;
								MyString.APP_SERVER_PATH = MyString.APP_SERVER_PATH_IP;
								loginButton.setEnabled(true);
								loginButton.performClick();
							} else {
								Message msg = new Message();
								msg.what = LOGIN_ERR;
								msg.obj = getString(R.string.message_server_unavailable);
								handler.sendMessage(msg);
							}
						}
					});
				} else if (msg.what == 8) {

				} else if (msg.what == 11) {
					// Sent after a saved account is deleted. When the list becomes empty, the
					// drop-down and the arrow are removed. The file and the list view are
					// refreshed in every case.
					if (persons.size() <= 0) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						hestoryImge.setImageBitmap(null);
						hestoryImge.setVisibility(View.GONE);
					}
					try {
						File xmlFile = new File(Environment.getExternalStorageDirectory() + "/yunzhonggou/person.xml");
						FileOutputStream outStream = new FileOutputStream(xmlFile);
						PersonService.save(persons, outStream);
					} catch (Exception e) {
						e.printStackTrace();
					}
					adb.notifyDataSetChanged();
				} else if (msg.what == 110) {
					Log.i("msg.obj.toString()", msg.obj.toString());
					usernameEditText.setText(msg.obj.toString());
					passwrodEditText.setText("");
				} else if (msg.what == 100) {
					Toast.makeText(context, "登陆成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 101) {
					// Each of these cases restores the login button and the dialog before showing
					// its own error toast.
					progressDialog.dismiss();
					loginButton.setEnabled(true);
					loginButton.setText("登录");
					Toast.makeText(context, context.getResources().getString(R.string.unrecoverable_error), Toast.LENGTH_SHORT).show();
				} else if (msg.what == 102) {
					progressDialog.dismiss();
					loginButton.setEnabled(true);
					loginButton.setText("登录");
					DefaultToast.shortToast(OtherLoginActivity.this, context.getResources().getString(R.string.message_invalid_username_password));
				} else if (msg.what == 103) {
					progressDialog.dismiss();
					loginButton.setEnabled(true);
					loginButton.setText("登录");
					DefaultToast.shortToast(OtherLoginActivity.this, context.getResources().getString(R.string.message_server_unavailable));
				} else if (msg.what == MSG_SET_ALIAS) {
				} else if (msg.what == MSG_SET_TAGS) {
				}
			}
		};
	}

	/**
	 * Swaps every hyphen for an underscore, so "a-b-c" becomes "a_b_c"; null gives an empty
	 * string.
	 */
	public static String ChangeWord(String src) {
		if (src == null) {
			return "";
		} else {
			return src.replaceAll("-", "_");
		}
	}

	@Override
	public void onBackPressed() {
		// Pops this screen from the app's activity stack before finishing, mirroring the push in
		// onResume, and closes any open drop-down.
		ActivityManager.getActivityManager().popOneStackActivity(OtherLoginActivity.this);
		finish();
		OtherLoginActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		disPopuwindow();
		super.onBackPressed();
	}

	/**
	 * Does nothing unless the drop-down is showing. Setting popupWindow to null makes the next
	 * showPopwindow rebuild it, and the arrow plays the closing turn and points up again.
	 */
	public void disPopuwindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			hestoryImge.startAnimation(animation2);
			hestoryImge.setImageResource(R.drawable.loginjiantou_up);
			hestoryImge.setContentDescription("展开");
		}
	}

	/**
	 * Picks a tag from the user type, "jingyinghu" for "1" and "caigoushang" for anything else,
	 * and posts it to the handler as a one-element set under MSG_SET_TAGS.
	 */
	private void setTag(String id) {
		String yiwugoutag;
		if (User.userType.equals("1")) {
			yiwugoutag = "jingyinghu";
		} else {
			yiwugoutag = "caigoushang";
		}
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add(yiwugoutag);
		handler.sendMessage(handler.obtainMessage(MSG_SET_TAGS, tagSet));
	}

	private void setAlias(String alias) {
	}

	/**
	 * Called from both login routes. Every field except creditIntegrea is read with a throwing
	 * getter, so a missing key or a body that is not JSON ends in the NET_ERR branch at the
	 * bottom. The replace calls remove the text "null" wherever it appears: a shopId of "null"
	 * becomes empty, and a lesseeStatus of "null" becomes "0".
	 */
	private void setUserAndLoginResult(String result) {
		Message msg = new Message();
		try {
			JSONObject jsObject = new JSONObject(result);
			String isLogin = jsObject.get("loginResult").toString();
			String uuid = jsObject.getString("uuid").toString();
			String nick = jsObject.getString("nick").toString();
			String userId = jsObject.getString("userId").toString();
			String loginid = jsObject.getString("loginId").toString();
			String email = jsObject.getString("email").toString();
			String mobile = jsObject.getString("mobile").toString();
			String bbsId = jsObject.getString("bbsId").toString();
			String userType = jsObject.getString("userType").toString();
			String signStatus = jsObject.getString("signStatus").toString();
			String userStatus = jsObject.getString("userStatus").toString();
			String shopId = jsObject.getString("shopId").toString().replace("null", "");
			String lesseeStatus = jsObject.getString("lesseeStatus").toString().replace("null", "0");
			String shopname = jsObject.getString("shopName").toString().replace("null", "");
			String avatar = jsObject.getString("avatar").toString().replace("null", "").replaceAll("\"", "");
			boolean mobileStatus = jsObject.getBoolean("mobileStatus");
			String creditIntegrea = "";// 信用度
			try {
				creditIntegrea = jsObject.getString("creditIntegrea");
			} catch (Exception e1) {
			}
			// Only the exact text "SUCCESS" counts as a login; any other loginResult value becomes
			// the error dialog's message.
			if (isLogin.equals("SUCCESS")) {
				try {
					// Values of five characters or fewer are treated as absent. An express detail
					// grants express access and stores its auto flag; a missing detail or any
					// parse error stores the flag as "0", and a parse error or absent value also
					// blanks vip.
					if (creditIntegrea != null && creditIntegrea.length() > 5) {
						creditIntegreaModel creditIntegreamodel = JSON.parseObject(creditIntegrea, creditIntegreaModel.class);
						User.vip = creditIntegreamodel.getVip();
						if (creditIntegreamodel != null && creditIntegreamodel.getExpressDetail() != null) {
							User.expressAcess = true;
							marketCode = creditIntegreamodel.getExpressDetail().getMarket();
							shopCustomerId = creditIntegreamodel.getExpressDetail().getCustomer();
							String auto = creditIntegreamodel.getExpressDetail().getAuto();
							SPUtils.put(x.app(), "cs_autoflag", auto);
						} else {
							SPUtils.put(x.app(), "cs_autoflag", "0");
						}
					} else {
						User.vip = "";
						SPUtils.put(x.app(), "cs_autoflag", "0");
					}
				} catch (Exception e) {
					User.vip = "";
					SPUtils.put(x.app(), "cs_autoflag", "0");
				}

				try {
					// The credit data is parsed a second time to read the nested "food" JSON. Each
					// of the two purchase flags is true only when its field is exactly "1", and
					// both fall back to false on absence or error.
					if (creditIntegrea != null && creditIntegrea.length() > 5) {
						creditIntegreaModel creditIntegreamodel = JSON.parseObject(creditIntegrea, creditIntegreaModel.class);
						if (creditIntegreamodel != null && creditIntegreamodel.getFood().length() > 0) {
							creditIntegreaModel.MCTBean mct = JSON.parseObject(creditIntegreamodel.getFood(), creditIntegreaModel.MCTBean.class);
							if ("1".equals(mct.getBuyer())) {
								User.isCanBuyMCT = true;
							} else {
								User.isCanBuyMCT = false;
							}
							if ("1".equals(mct.getDelivery_area())) {
								User.isCanDeliveryMCT = true;
							} else {
								User.isCanDeliveryMCT = false;
							}
						} else {
							User.isCanBuyMCT = false;
							User.isCanDeliveryMCT = false;
						}
					} else {
						User.isCanBuyMCT = false;
						User.isCanDeliveryMCT = false;
					}
				} catch (Exception e) {
					User.isCanBuyMCT = false;
					User.isCanDeliveryMCT = false;
				}
				// The parsed values go first into the static User fields that other screens read,
				// then into the preferences so the session survives a restart.
				User.uuid = uuid;
				User.bbsId = bbsId;
				User.nick = nick;
				User.avatar = avatar;
				User.userId = userId;
				User.loginid = loginid;
				User.email = email;
				User.mobile = mobile;
				User.userType = userType;
				User.signStatus = signStatus;
				User.userStatus = userStatus;
				User.shopId = shopId;
				User.shopname = shopname;
				User.mobileStatus = mobileStatus;
				User.marketCode = marketCode;
				User.lesseeStatus = lesseeStatus;
				User.shopCustomerId = shopCustomerId;
				spEditor.putString("vip", User.vip);
				spEditor.putString("uuid", uuid);
				spEditor.putString("bbsId", bbsId);
				spEditor.putString("loginid", loginid);
				spEditor.putString("nick", nick);
				spEditor.putString("avatar", avatar);
				spEditor.putString("userId", userId);
				spEditor.putString("email", email);
				spEditor.putString("mobile", mobile);
				spEditor.putString("userType", userType);
				spEditor.putString("signStatus", signStatus);
				spEditor.putString("userStatus", userStatus);
				spEditor.putString("shopname", shopname);
				spEditor.putString("shopId", shopId);
				spEditor.putBoolean("mobileStatus", mobileStatus);
				spEditor.putString("lesseeStatus", lesseeStatus);
				spEditor.putBoolean("isCanBuyMCT", User.isCanBuyMCT);
				spEditor.putBoolean("isCanDeliveryMCT", User.isCanDeliveryMCT);
				spEditor.putBoolean("expressAcess", User.expressAcess);
				spEditor.putString("marketCode", marketCode);
				spEditor.putString("shopCustomerId", shopCustomerId);
				// The avatar URL is built from the formatted bbsId and stored along with the other
				// session fields.
				StringBuilder sbid = new StringBuilder();
				sbid.append("http://bbs.example/uc_server/data/avatar/");
				sbid.append(StringsUtils.formatAuthorid(bbsId));
				sbid.append("_avatar_middle.jpg");
				spEditor.putString("bbsid_url", sbid.toString());
				spEditor.commit();
				msg.what = LOGIN_OK;
				setTag(userId);
			} else {
				// A rejected login has its raw response body reported as a type "3" feedback
				// record before the error is shown.
				Map<String, Object> submitSK = new HashMap<String, Object>();
				submitSK.put("content", result);
				submitSK.put("userId", User.userId);
				submitSK.put("type", "3");
				submitSK.put("username", usernameEditText.getText().toString().trim());
				XUtilsHttp.Post(MyString.server("http://203.0.113.12:15221/insertFankui.htm"), submitSK, new XutilsCallBack<String>() {
					public void onSuccess(String result) {
						super.onSuccess(result);
					}
				});
				msg.what = LOGIN_ERR;
				msg.obj = isLogin;
			}
			// The result, success or failure, is delivered one second later instead of
			// immediately.
			handler.sendMessageDelayed(msg, 1000);
		} catch (Exception e1) {
			// NET_ERR ignores obj and shows its own fixed network message.
			msg.what = NET_ERR;
			msg.obj = "获取数据异常,请稍后重试";
			handler.sendMessage(msg);
		}
	}

	/**
	 * Reads persons directly, so any change to the list needs notifyDataSetChanged; message 11
	 * does that after a deletion.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return persons.size();
		}

		@Override
		public Object getItem(int position) {

			return persons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused, but both click listeners are bound again on every call so they
			// capture the current position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.login_save_item, null);
			}
			TextView usernameTv = (TextView) convertView.findViewById(R.id.save_userName);
			usernameTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Fills the username before the password, since the username watcher would
					// clear a password set first.
					disPopuwindow();
					usernameEditText.setText(persons.get(position).getName());
					try {
						passwrodEditText.setText(sm.decrypt("CRYPTO_KEY_PLACEHOLDER", persons.get(position).getPassword()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			usernameTv.setText(persons.get(position).getName());
			ImageView deleteImg = (ImageView) convertView.findViewById(R.id.save_userName_delet);
			deleteImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the entry in memory at once. Message 11 then saves the file,
					// refreshes the list and hides the drop-down if it is now empty.
					persons.remove(position);
					Message msg = new Message();
					msg.what = 11;
					handler.sendMessage(msg);
				}
			});
			return convertView;
		}
	}

}
