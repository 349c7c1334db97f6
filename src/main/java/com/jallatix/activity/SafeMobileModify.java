/*
 * Screen for changing one of three phone numbers (a new phone number, the safe phone or the
 * contact phone), selected by the static MyInfoActivity.INTENT_FLAG value 8, 11 or 10. The user
 * types an 11-digit number and taps the send-code button. For flag 8 a binding check runs first,
 * then an SMS code request; a successful request starts a 60-second countdown on the button
 * through the setTime runnable. An SMS receiver registered in onCreate pulls a six-digit code from
 * incoming messages and hands it to mHandler, which fills the code field on the UI thread. Submit
 * posts the number and code; on success mHandler broadcasts the new number inside the app and
 * closes the screen.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.getpassword.activitys.OtherLoginActivity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SafeMobileModify extends Activity {

	private EditText input_mobie;
	private TextView title;
	private Button sendyzm_button;
	private ImageButton back;
	private EditText input_yzm;
	private Button commit_btn;
	private String modifUserInfo;
	/**
	 * One shared parameter map for every request; each request method clears and refills it before
	 * its call.
	 */
	private Map<String, Object> map;
	private BroadcastReceiver smsReceiver;
	private IntentFilter filter = new IntentFilter();
	/**
	 * Written by the SMS receiver and read by mHandler case 1 to fill the code field.
	 */
	private String strContent;
	private Handler mHandler;
	/**
	 * Matches exactly six digits with no digit on either side, so "code 123456." yields 123456
	 * while a run of seven digits yields no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	/**
	 * Seconds left on the resend countdown, set to 60 by sendRequest and decremented by setTime.
	 */
	private int count;
	private LinearLayout loading_view;
	private String contacterMobile;
	private TextView phone_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SMS receiver is registered here and unregistered in onDestroy.
		registerReceivers();

		setContentView(R.layout.modifysafephone);
		initView();// 初始化布局
		getIntentInfo();
		// The handler must exist before the listeners are installed, because the click paths and
		// network callbacks send messages to it.
		setHandler();
		initListener();// 初始化监听
		map = new HashMap<String, Object>();

		next();

	}

	private void initView() {
		phone_type = (TextView) findViewById(R.id.phone_type);
		loading_view = (LinearLayout) findViewById(R.id.loading_view);
		back = (ImageButton) findViewById(R.id.top_nav1_back);
		title = (TextView) findViewById(R.id.top_nav1_title);
		sendyzm_button = (Button) findViewById(R.id.sendyzm_button);
		commit_btn = (Button) findViewById(R.id.submit_modifyinfo);
		input_mobie = (EditText) findViewById(R.id.new_safemobie);
		input_yzm = (EditText) findViewById(R.id.get_yanzhenma);
	}

	private void getIntentInfo() {
		// Flag 10 means contact phone, 11 safe phone and 8 new phone; any other value leaves the
		// layout's default texts.
		if (MyInfoActivity.INTENT_FLAG == 10) {
			input_mobie.setHint("请输入联系人手机");
			title.setText("修改联系人手机");
			contacterMobile = getIntent().getStringExtra("contacterMobile");
			phone_type.setText("联系人手机");
			//如果是11就是安全手机
		} else if (MyInfoActivity.INTENT_FLAG == 11) {
			title.setText("修改安全手机");
			phone_type.setText("安全手机");
		}else if(MyInfoActivity.INTENT_FLAG == 8){
			input_mobie.setHint("请输入新的手机号");
			title.setText("修改手机号");
			phone_type.setText("新手机");
		}
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SafeMobileModify.this.finish();
				SafeMobileModify.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// Checks run in order: a length other than 11 shows a format toast; flag 8 goes through
		// the binding check; flags 10 and 11 request a code directly; other flags do nothing.
		sendyzm_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (input_mobie.getText().toString().length() != 11) {
					DefaultToast.shortToast(SafeMobileModify.this, "您输入的手机号码格式不正确");
				}else if (input_mobie.getText().toString().equals("")) {
					// Posts nine what=2 messages 50 ms apart carrying i = 0..8, and the handler
					// alternates the field's left padding to make it shift.
					new Thread(new Runnable() {
						@Override
						public void run() {
							int i = 0;
							while (i < 9) {
								try {
									Thread.currentThread().sleep(50L);
									Message msg = mHandler.obtainMessage();
									msg.what = 2;
									msg.obj = (i++);
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									break;
								}
							}
						}
					}).start();
				}else if (MyInfoActivity.INTENT_FLAG == 8) {
					isMobileBound(input_mobie.getText().toString());
				} else if (MyInfoActivity.INTENT_FLAG == 10
						|| MyInfoActivity.INTENT_FLAG == 11) {
					sendRequest(input_mobie.getText().toString());
				}

			}
		});
		// Validates the phone length (11) and then the code length (6) before submitting with
		// modifyPhone.
		commit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (input_mobie.getText().toString().length() != 11) {
					DefaultToast.shortToast(SafeMobileModify.this, "您输入的手机号码格式不正确");
				}else if (input_mobie.getText().toString().equals("")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							int i = 0;
							while (i < 9) {
								try {
									Thread.currentThread().sleep(50L);
									Message msg = mHandler.obtainMessage();
									msg.what = 2;
									msg.obj = (i++);
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									break;
								}
							}
						}
					}).start();
				}else if (input_yzm.getText().toString().length() != 6) {
					DefaultToast.shortToast(SafeMobileModify.this, "您输入的验证码有误");
				} else if (input_yzm.getText().toString().equals("")) {
					// Same timed sequence as above, but with what=3, which shifts the phone field
					// instead.
					new Thread(new Runnable() {
						@Override
						public void run() {
							int i = 0;
							while (i < 9) {
								try {
									Thread.currentThread().sleep(50L);
									Message msg = mHandler.obtainMessage();
									msg.what = 3;
									msg.obj = (i++);
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									break;
								}
							}
						}
					}).start();
				} else {
					modifyPhone();
				}
			}
		});

		// Keeps the code field at six characters at most by removing the character just before the
		// cursor whenever the text grows past six.
		input_yzm.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;

			}

			public void afterTextChanged(Editable s) {
				editStart = input_yzm.getSelectionStart();
				editEnd = input_yzm.getSelectionEnd();
				// temp holds the same text captured in onTextChanged, so this is the current
				// length.
				if (temp.length() > 6) {
					com.jallatix.utils.DefaultToast.shortToast(
							SafeMobileModify.this, "您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					// setText fires this watcher again, but the text is now back within the limit,
					// so the branch is not taken a second time.
					input_yzm.setText(s);
					input_yzm.setSelection(tempSelection);
				}
			}
		});
		input_mobie.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;

			}

			public void afterTextChanged(Editable s) {
				editStart = input_mobie.getSelectionStart();
				editEnd = input_mobie.getSelectionEnd();
				// Same trimming as the code field, with an 11-character limit for the phone
				// number.
				if (temp.length() > 11) {
					com.jallatix.utils.DefaultToast.shortToast(
							SafeMobileModify.this, "您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					input_mobie.setText(s);
					input_mobie.setSelection(tempSelection);
				}
			}
		});

	}

	private void next() {

	}

	private void setHandler() {
		// Created on the main thread, so every case updates views on the UI thread: 1 fills the
		// code, 2 and 3 shift a field, and 4 reports success.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// 自动写入验证码
					input_yzm.setText(strContent);
					break;
				case 2:
					input_yzm.requestFocus();
					// Even indexes set the left padding to 0 and odd ones to 16; the last index,
					// 8, is even, so the sequence ends at 0.
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						input_yzm.setPadding(0, 10, 16, 17);
					} else {
						input_yzm.setPadding(16, 10, 16, 17);
					}

					break;
				case 3:
					input_mobie.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						input_mobie.setPadding(0, 10, 16, 17);
					} else {
						input_mobie.setPadding(16, 10, 16, 17);
					}
					break;

				case 4:
					// 修改成功后发送自定义广播，带上新的手机号
					Intent intent = new Intent("modify_broadcast_code_action");
					intent.setPackage(getPackageName());
					if(MyInfoActivity.INTENT_FLAG == 8){
						intent.putExtra("new_safemobie1", input_mobie.getText()
								.toString());
						SafeMobileModify.this.sendBroadcast(intent);
						SafeMobileModify.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
						SafeMobileModify.this.finish();
						
					}
					if (MyInfoActivity.INTENT_FLAG == 11) {
						intent.putExtra("new_safemobie2", input_mobie.getText()
								.toString());
						SafeMobileModify.this.sendBroadcast(intent);
						SafeMobileModify.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
						SafeMobileModify.this.finish();
					}
					if (MyInfoActivity.INTENT_FLAG == 10) {
						intent.putExtra("lixiarenshouji", input_mobie.getText()
								.toString());
						SafeMobileModify.this.sendBroadcast(intent);
						SafeMobileModify.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
						SafeMobileModify.this.finish();
					}

					break;
				}
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Finishes with the same slide-out animation as the back button before the default back
		// handling runs.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * 发送请求判断该手机号是否被绑定
	 */
	private void isMobileBound(String mobile) {
		// While the check runs, the send button is disabled and grey and the loading view is
		// shown.
		String isBoundString = MyString.APP_SERVER_PATH + "isMobileBound.htm";
		map.clear();
		map.put("mobile", mobile);
		loading_view.setVisibility(View.VISIBLE);
		sendyzm_button.setEnabled(false);
		sendyzm_button.setBackgroundResource(R.drawable.button_gray);
		XUtilsHttp.Get(isBoundString, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// When "false" appears after the first character of the response, the code request
				// follows at once, and the button stays disabled through it.
				if (result.indexOf("false") > 0) {
					sendRequest(input_mobie.getText().toString());
				}else{
					sendyzm_button.setBackgroundResource(R.drawable.button_orange);
					sendyzm_button.setEnabled(true);
					loading_view.setVisibility(View.GONE);
					DefaultToast.shortToast(SafeMobileModify.this, "该手机已被绑定");
					input_mobie.requestFocus();
					input_mobie.setSelection(input_mobie.getText().toString().length());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
				sendyzm_button.setBackgroundResource(R.drawable.button_orange);
				sendyzm_button.setEnabled(true);
				DefaultToast.shortToast(SafeMobileModify.this, "网络错误");
				input_mobie.requestFocus();
				input_mobie.setSelection(input_mobie.getText().toString().length());
			}
		});
	}

	/**
	 * 发送请求，获取短信验证码
	 */
	private void sendRequest(String mobile) {
		// On success the button stays disabled until the countdown finishes; on failure or error
		// it is re-enabled straight away.
		String getsmsUrl = MyString.APP_SERVER_PATH
				+ "login/account/getsmsvcode.htm";
		map.clear();
		map.put("mobile", mobile);
		map.put("uuid", User.uuid);
		loading_view.setVisibility(View.VISIBLE);
		sendyzm_button.setBackgroundResource(R.drawable.button_gray);
		sendyzm_button.setEnabled(false);
		XUtilsHttp.Get(getsmsUrl, map, new XutilsCallBack<String>() {

			public void onSuccess(String result) {

				super.onSuccess(result);
				// A session-expired reply schedules the login screen, but there is no return, so
				// the true/false branch below still runs.
				if (result.indexOf("sessionId参数") > 0) {
					toIntent();
				} 
				if (result.indexOf("true") > 0) {
					loading_view.setVisibility(View.GONE);
					DefaultToast.shortToast(SafeMobileModify.this, "发送成功,请注意查收");
					// setTime runs once immediately and then once per second, starting the display
					// at 60.
					count = 60;
					sendyzm_button.post(setTime);
					input_yzm.requestFocus();
					input_yzm.setSelection(input_yzm.getText().toString()
							.length());
				}else{
					DefaultToast.shortToast(SafeMobileModify.this, "发送失败");
					loading_view.setVisibility(View.GONE);
					sendyzm_button.setBackgroundResource(R.drawable.button_orange);
					sendyzm_button.setEnabled(true);
					return;
				}
			}

			public void onError(Throwable ex, boolean isOnCallback) {

				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
				sendyzm_button.setBackgroundResource(R.drawable.button_orange);
				sendyzm_button.setEnabled(true);
				DefaultToast.shortToast(SafeMobileModify.this, "网络错误");
			}

		});

	}



	/**
	 * 提交接口,修改手机号
	 */
	private void modifyPhone() {
		//如果是11或者8就修改安全手机
		if (MyInfoActivity.INTENT_FLAG == 8 || MyInfoActivity.INTENT_FLAG == 11) {
			modifUserInfo = MyString.APP_SERVER_PATH
					+ "login/modifySafeMobile.htm";
			map.clear();
			map.put("safeMobile", input_mobie.getText().toString());
			map.put("validateCode", input_yzm.getText().toString());
			map.put("uuid", User.uuid);

		} else if (MyInfoActivity.INTENT_FLAG == 10) {
			modifUserInfo = MyString.APP_SERVER_PATH
					+ "login/updateContacterMobile.htm";
			map.clear();
			map.put("contacterMobile", input_mobie.getText().toString());
			map.put("validateCode", input_yzm.getText().toString());
			map.put("uuid", User.uuid);
		}
		loading_view.setVisibility(View.VISIBLE);
		commit_btn.setEnabled(false);
		commit_btn.setBackgroundResource(R.drawable.button_gray);
		XUtilsHttp.Post(modifUserInfo, map, new XutilsCallBack<String>() {
			public void onSuccess(String result) {
				super.onSuccess(result);
				commit_btn.setEnabled(true);
				commit_btn.setBackgroundResource(R.drawable.button_orange);
				loading_view.setVisibility(View.GONE);
				// A session-expired reply returns here, so neither the success toast nor the
				// failure toast is shown.
				if (result.indexOf("sessionId参数") > 0) {
					toIntent();
					return;
				}
				if (result.indexOf("true") > 0) {
					DefaultToast.shortToast(SafeMobileModify.this, "修改成功");
					commit_btn.setEnabled(true);
					// Message 4 sends the broadcast and finishes the screen from the UI thread.
					mHandler.sendEmptyMessage(4);
				} else {
					DefaultToast.shortToast(SafeMobileModify.this, "验证码错误");
					commit_btn.setEnabled(true);
				}

			}

			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				DefaultToast.shortToast(SafeMobileModify.this, "网络错误");
				loading_view.setVisibility(View.GONE);
				commit_btn.setEnabled(true);
				commit_btn.setBackgroundResource(R.drawable.button_orange);
				
				// After a network error the screen closes on its own one second later.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}

				}, 1000);
			}
		});
	}

	private void registerReceivers() {
		// Listens for incoming SMS at the highest priority. Only senders holding BROADCAST_SMS may
		// deliver to this receiver, so delivery is limited to the system.
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);

		smsReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Each element is the raw PDU bytes of one message part, and each part is parsed
				// separately.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信的内容
					String message = sms.getMessageBody();
					// 短信的发送号码
					String from = sms.getOriginatingAddress();
					if (!TextUtils.isEmpty(from)) {
						// Only messages containing the fixed marker text are searched for a code.
						if (message.contains("云中购")) {
							String code = patternCode(message);
							if (!TextUtils.isEmpty(code)) {
								// The receiver is registered with no scheduler handler, so it runs
								// on the main thread. The message to mHandler still moves the
								// field update into the handler's case 1.
								strContent = code;

								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						}
					}
				}
			}
		};

		registerReceiver(smsReceiver, filter,
				android.Manifest.permission.BROADCAST_SMS, null);
	}

	/**
	 * 匹配短信中间的6个数字（验证码等）
	 */
	private String patternCode(String patternContent) {
		// Returns null for empty input or when no match is found; otherwise only the first
		// six-digit run is returned.
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	/**
	 * With count = 60, the label shows 60 down to 2 at one-second steps. The run that shows 1
	 * drops count to 0 and immediately restores the default label and re-enables the button, about
	 * 59 seconds after the first tick.
	 */
	private Runnable setTime = new Runnable() {
		public void run() {
			sendyzm_button.setText(count + "s重新获取");
			sendyzm_button.setBackgroundResource(R.drawable.button_gray);
			count--;
			if (count == 0) {
				sendyzm_button.setText("获取验证码");
				sendyzm_button.setBackgroundResource(R.drawable.button_orange);
				sendyzm_button.setEnabled(true);
			} else {
				sendyzm_button.postDelayed(setTime, 1000);
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the receiver and removing pending ticks stops later callbacks from
		// touching this destroyed screen.
		unregisterReceiver(smsReceiver);
		sendyzm_button.removeCallbacks(setTime);
	}

	/**
	 * 会话失效时跳转到登录页面
	 */
	private void toIntent() {
		// Opens the login screen after one second; this screen is not finished and stays on the
		// back stack.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(SafeMobileModify.this,
						OtherLoginActivity.class);
				SafeMobileModify.this.startActivity(intent);
				SafeMobileModify.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}

		}, 1000);

	}

}
