/*
 * Runs a phone-number registration screen whose steps all pass through one main-thread Handler,
 * keyed by message codes. Tapping the get-code button posts 11. That step checks the number and
 * the terms checkbox, then queries checkmobile.htm, and the result goes to 5. On "success", 5
 * requests an SMS code on a background thread and passes the reply to 6. Step 6 stores authcode
 * and starts the countdown. An SMS receiver pulls a six-digit code out of matching messages and
 * writes it into the code field through 7. The next button posts 0, which validates every field
 * and posts the registration; the server's answer is routed to 8 (go to login), to 9 or to a
 * toast.
 */
package com.jallatix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DESClass;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.DialogUtils;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.yiwukan.RegActivity;
import com.yunzhonggou.yiwukan.R;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MobilePhoneReg extends Activity {
	/**
	 * Its text is sent as verificationCode and is filled automatically when a matching SMS
	 * arrives.
	 */
	EditText regMobileConfirmEditText;
	EditText regMobileEditText;
	EditText regPassWordEditText1;

	/**
	 * Preferences file that supplies areacode, which falls back to a string resource when
	 * "shichang_id" is absent.
	 */
	SharedPreferences sp;
	String areacode;
	ImageButton seepassword_imgbtn;
	private IntentFilter filter2;
	private BroadcastReceiver smsReceiver;
	/**
	 * True while the password is masked; it is static, so every instance shares it, which is why
	 * setUi resets it.
	 */
	private static boolean ISSEE_FLAG = true;
	SoundPool soundPool;
	int sound1;
	Handler handler;
	Dialog progressDialog;
	String mobileNumber = "";
	String password = "";
	Button nextButton;
	Button getyzm_button;
	CheckBox services_protocol;
	TextView to_services_protocol;
	TextView gotomail;
	/**
	 * Server-issued value from the checkmobile/send-code replies; it stays empty until step 6 or
	 * 10 sets it and is sent with the registration.
	 */
	String authcode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilephone_reg);
		// SMS_RECEIVED filter at the highest priority, so this receiver is asked before
		// lower-priority ones.
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				// Each element of the "pdus" extra is one raw PDU; a single SMS may arrive split
				// across several of them.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");

				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信的内容
					String message = sms.getMessageBody();
					// 短信的发送号码
					String from = sms.getOriginatingAddress();
					// Only messages with a non-empty sender that contain the fixed marker text are
					// used; the first standalone six-digit run is taken as the code.
					if (!TextUtils.isEmpty(from)) {
						if (message.contains("示例商城")) {
							String code = patternCode(message);
							if (!TextUtils.isEmpty(code)) {
								strContent = code;
								// Code 7 copies strContent into the code field, so the user sees
								// the filled value.
								Message msg = handler.obtainMessage();
								msg.what = 7;
								handler.sendMessage(msg);
							}
						}
					}
				}
			}
		};
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(smsReceiver, filter2);

		setUi();
		// The handler is built after the listeners, which is harmless because clicks and SMS
		// broadcasts are handled on the main thread only after onCreate returns.
		sendHandler();
	};

	@SuppressLint("WrongConstant")
	public void setUi() {
		regMobileConfirmEditText = (EditText) findViewById(R.id.regMobileConfirmEditText);
		regMobileEditText = (EditText) findViewById(R.id.regMobileEditText);
		regPassWordEditText1 = (EditText) findViewById(R.id.regPassWordEditText1);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		areacode = sp.getString("shichang_id", getString(R.string.shichang_id));
		seepassword_imgbtn = (ImageButton) findViewById(R.id.seepassword_imgbtn);
		// Starts in the masked state, so the first tap on the eye button reveals the password.
		ISSEE_FLAG = true;
		seepassword_imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ISSEE_FLAG) {
					seepassword_imgbtn.setImageResource(R.drawable.eye_on);
					seepassword_imgbtn.setContentDescription("隐藏");
					regPassWordEditText1
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Changing the transformation method resets the cursor, so it is moved back to
					// the end of the text.
					regPassWordEditText1.setSelection(regPassWordEditText1.getText()
							.toString().length());
					ISSEE_FLAG = false;
				} else {
					seepassword_imgbtn.setImageResource(R.drawable.eye_off);
					seepassword_imgbtn.setContentDescription("显示");
					regPassWordEditText1
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					regPassWordEditText1.setSelection(regPassWordEditText1.getText()
							.toString().length());
					ISSEE_FLAG = true;
				}
			}
		});
		// One loading dialog is shared by every step; DialogUtils.setMessage changes its text
		// before each show.
		progressDialog = DialogUtils.createLoadingDialog(this);

		// At most two simultaneous streams; the loaded ding is played when a phone number or
		// password is rejected.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
		sound1 = soundPool.load(this, R.raw.ding1, 1);
		services_protocol = (CheckBox) findViewById(R.id.services_protocol);
		TextView textView = (TextView) findViewById(R.id.top_nav1_title);
		textView.setText("注册");
		ImageButton top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		gotomail = (TextView) findViewById(R.id.gotomail);
		gotomail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   
		gotomail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(MobilePhoneReg.this,
						RegActivity.class);
				startActivity(intent);
				// Finishing here makes the other registration screen replace this one instead of
				// stacking on top of it.
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		to_services_protocol = (TextView) findViewById(R.id.to_services_protocol);
		to_services_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  
		to_services_protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(MobilePhoneReg.this,
						ServicesProtocolActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Submission goes through handler step 0 only when MyIo reports a connection;
				// otherwise an info dialog is shown.
				if (MyIo.isConnect(MobilePhoneReg.this)) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					new AlertDialog.Builder(MobilePhoneReg.this)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle("系统消息").setMessage("当前无网络连接")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).show();

				}
			}
		});
		getyzm_button = (Button) findViewById(R.id.getyzm_button);
		getyzm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the countdown start before the request, so when step 6 posts setTime the
				// button shows 60 seconds.
				count = 60;
				Message msg = handler.obtainMessage();
				msg.what = 11;
				handler.sendMessage(msg);
			}
		});
	}

	public void sendHandler() {
		// Created on the main thread, so every case may touch views; background threads reach the
		// UI only by sending messages here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Checks run in order and stop at the first failure: empty number, malformed
				// number, empty code, empty password, weak password, unchecked terms; only when
				// all pass is the form posted.
				case 0:
					strContent = regMobileConfirmEditText.getText()
							.toString();
					mobileNumber = regMobileEditText.getText()
							.toString();
					password = regPassWordEditText1.getText().toString();

					if (mobileNumber.equals("")) {
						// Shake effect: nine messages 50 ms apart with i from 0 to 8; odd i moves
						// the left padding to 40 and even i back to 16, so the field wobbles four
						// times and ends at 16.
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = handler
												.obtainMessage();
										msg.what = 1;
										msg.obj = i;
										handler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();

					} else {
						// For example, "13800000000" passes isMobileNO, while a 10-digit number or
						// one starting with 2 fails and triggers the ding and a dialog.
						if (!isMobileNO(mobileNumber)) {
							soundPool.play(sound1, 10, 10, 0, 0, 1);
							new AlertDialog.Builder(MobilePhoneReg.this)
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setTitle("系统消息").setMessage("请输入正确的手机号")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													regMobileEditText
															.requestFocus();
												}
											}).show();
						} else {
							if (strContent.equals("")) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										for (int i = 0; i < 9; i++) {
											try {
												Thread.currentThread();
												Thread.sleep(50);
												Message msg = handler
														.obtainMessage();
												msg.what = 3;
												msg.obj = i;
												handler.sendMessage(msg);
											} catch (Exception e) {
												break;
											}
										}
									}
								}).start();
							} else {
								if (password.equals("")) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											for (int i = 0; i < 9; i++) {
												SystemClock.sleep(50);
												Message msg = handler
														.obtainMessage();
												msg.what = 2;
												msg.obj = i;
												handler.sendMessage(msg);
											}

										}
									}).start();
								} else {
									// Rejected when shorter than six characters or when
									// MyString.isNumeric is true; for example, "abc12" fails on
									// length alone.
									if (password.length() < 6
											|| MyString.isNumeric(password)) {
										soundPool.play(sound1, 10, 10, 0,
												0, 1);
										new AlertDialog.Builder(
												MobilePhoneReg.this)
												.setIcon(
														android.R.drawable.ic_dialog_info)
												.setTitle("系统消息")
												.setMessage(
														"请输入至少6位且不是纯数字的密码")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																regPassWordEditText1
																		.requestFocus();
															}
														}).show();

									}else{
										if(!services_protocol.isChecked()){
											new Thread(new Runnable() {
												@Override
												public void run() {
													for (int i = 0; i < 9; i++) {
														SystemClock.sleep(50);
														Message msg = handler
																.obtainMessage();
														msg.what = 4;
														msg.obj = i;
														handler.sendMessage(msg);
													}

												}
											}).start();
											DefaultToast.shortToast(MobilePhoneReg.this, "请接受服务条款");
										}
										else{
											// Disabled to block double submission; replies 4, 5
											// and 9 re-enable it, and success finishes the screen.
											nextButton.setEnabled(false);
											DialogUtils.setMessage("正在提交注册信息. . . ");
											progressDialog.show();	
											// Re-read trimmed, so stray spaces around the typed or
											// auto-filled code are not sent.
											strContent = regMobileConfirmEditText.getText().toString().trim();
											// The device id goes in the query string and the
											// remaining fields in the form map; repassword simply
											// repeats password.
											String urlString= MyString.APP_SERVER_PATH+"joinmobileprocess.htm?emei="+Fchlutils.getDeviceId(x.app());
											Map<String, Object> map = new HashMap<>();
											map.put("authcode",authcode);
											map.put("verificationCode",strContent);
											map.put("mobile", mobileNumber);
											map.put("password", password);
											map.put("repassword", password);
											map.put("areacode", areacode);
                                            XUtilsHttp.Post(urlString, map, new XutilsCallBack<String>(){
												@Override
												public void onSuccess(String resout) {
													Message msg = handler.obtainMessage();
												// The body is compared with its JSON quotes
												// included, so a reply of "0" or "1" in quotes leads
												// to step 8, 4 means a wrong code, 5 means the
												// number is already registered, and anything else
												// goes to step 9.
												if(resout.equals("\"0\"")){
													msg.what = 8;
													handler.sendMessage(msg);
												} else if(resout.equals("\"1\"")){
												  handler.sendEmptyMessage(8);
												} else if(resout.equals("\"4\"")){
													progressDialog.dismiss();
													DefaultToast.shortToast(MobilePhoneReg.this, "验证码错误请重新输入");
													nextButton.setEnabled(true);
												}else if(resout.equals("\"5\"")){
													progressDialog.dismiss();
													DefaultToast.shortToast(MobilePhoneReg.this, "该号码已注册,请直接登录");
													nextButton.setEnabled(true);
												} else {
												  handler.sendEmptyMessage(9);
												}
												
											}});
										}
									}
								}
							}
						}
					}
					break;

				case 1:
					regMobileEditText.requestFocus();
					// msg.obj carries the loop index i, and its parity chooses the padding for
					// this shake frame.
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						regMobileEditText.setPadding(16, 10, 16, 17);
					} else {
						regMobileEditText.setPadding(40, 10, 16, 17);
					}
					break;
				case 2:
					regPassWordEditText1.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						regPassWordEditText1.setPadding(16, 10, 16, 17);
					} else {
						regPassWordEditText1.setPadding(40, 10, 16, 17);
					}
					break;
				case 3:
					regMobileConfirmEditText.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						regMobileConfirmEditText
								.setPadding(16, 10, 16, 17);
					} else {
						regMobileConfirmEditText.setPadding(40, 10, 16, 17);
					}
					break;
				// msg.obj is the checkmobile body; when it is null, String.valueOf gives "null",
				// which JSONObject cannot parse as an object, so the catch shows the retry toast.
				case 5:// 第一次验证手机号是否被注册
					try {
						JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
						String isRegister = jsonObject
								.getString("errorFlag");
						if (isRegister.equals("success")) {
							// The send-code request runs off the main thread; the number is
							// DES-encoded into the mb query parameter, and the reply goes to step
							// 6.
							new Thread(new Runnable() {
								public void run() {
									String resoutString;
									try {
										String mobileString = DESClass.encode(mobileNumber);
										String urlStringd = MyString.APP_SERVER_PATH + "sendjoinvalidatecode.htm?mb="+mobileString;
                                      resoutString = MyIo.HttpGet(urlStringd);
									
										Message msg = handler.obtainMessage();
										msg.obj = resoutString;
										msg.what = 6;
										handler.sendMessage(msg);
									} catch (Exception e) {
										e.printStackTrace();
										// Failures here occur on the worker thread, so the toast
										// and dialog dismissal are moved onto the UI thread.
										runOnUiThread(new Runnable() {
											public void run() {
												DefaultToast.shortToast(MobilePhoneReg.this, "注册失败，请重新注册");
												progressDialog.dismiss();
											}
										});
									}
								}
							}).start();
						} else if (isRegister.equals("mobileNull")) {
							DefaultToast.shortToast(MobilePhoneReg.this, "传入的手机号码为空");
							progressDialog.dismiss();
						}else if (isRegister.equals("SAMENICK")) {
							DefaultToast.shortToast(MobilePhoneReg.this, "手机号码已被注册");
							progressDialog.dismiss();
						}else if (isRegister.equals("HASUSEDbySHOP")) {
							DefaultToast.shortToast(MobilePhoneReg.this, "此手机号已绑定商铺账号");
							progressDialog.dismiss();
						}else if (isRegister.equals("HASUSEDbyEmail")) {
							DefaultToast.shortToast(MobilePhoneReg.this, "被其他用户绑定");
							progressDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast.shortToast(MobilePhoneReg.this, "操作失败,请重试");
						progressDialog.dismiss();
					}
					break;
				case 6:// 第二次验证手机号是否被注册
					try {
						JSONObject jsonObject2 = new JSONObject(msg.obj
								.toString());
						// Dismissed before branching, so both outcomes and a parse failure all
						// close the loading dialog.
						progressDialog.dismiss();
						if (jsonObject2.getString("success").equals("true")) {					
							// Starts the countdown with the count of 60 set by the get-code click;
							// the button stays disabled until setTime brings count to zero.
							getyzm_button.post(setTime);
							// Kept for the registration post, where it is sent as authcode.
							authcode = jsonObject2.getString("authcode");	
							com.jallatix.creditpayment.Views.DefaultToast.shortToast(
									MobilePhoneReg.this, "验证码发送成功");
							getyzm_button.setEnabled(false);
							regMobileConfirmEditText.requestFocus();
						} else {
							DefaultToast.shortToast(MobilePhoneReg.this,
									"该手机号已注册，请返回直接登录");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast.shortToast(MobilePhoneReg.this, "注册失败，请重新注册");
						progressDialog.dismiss();
					}
					break;
				case 7:
					
					// strContent here holds the code extracted from the SMS by the receiver.
					regMobileConfirmEditText.setText(strContent);
					break;
				// A login screen that waits for the result gets 100 with the mobile number as
				// "email"; opened otherwise, a login screen is started with it.
				case 8:// 注册成功
					progressDialog.dismiss();
					// Re-read from the field so the login screen gets what is currently typed.
					mobileNumber = regMobileEditText.getText().toString();
					com.jallatix.creditpayment.Views.DefaultToast.shortToast(MobilePhoneReg.this, "注册成功");
					Intent intent = new Intent(MobilePhoneReg.this,LoginActivity.class);
					intent.putExtra("email", mobileNumber);
					intent.putExtra("start", 45);
					setResult(100, intent);
					if (getCallingActivity() == null)
						startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,	R.anim.push_right_out);
					finish();
					break;
				case 9:// 失败
					progressDialog.dismiss();
					DefaultToast.shortToast(MobilePhoneReg.this, "注册失败,请重试");
					nextButton.setEnabled(true);
					break;
				case 10:// 验证手机号是否被注册
					// Only records authcode from the reply; unlike step 6, it changes neither the
					// dialog nor the button.
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						if (jsonObject.getString("success").equals("true")) {
							authcode = jsonObject.getString("authcode");
						} else {
							DefaultToast.shortToast(MobilePhoneReg.this, "该手机号已注册，请返回直接登录");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
					case 11:// 验证手机
						
						// Same number checks as step 0, but it also requires the terms box before
						// asking the server for a code.
						mobileNumber = regMobileEditText.getText().toString();
						if (mobileNumber.equals("")) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									for (int i = 0; i < 9; i++) {
										try {
											Thread.currentThread();
											Thread.sleep(50);
											Message msg = handler
													.obtainMessage();
											msg.what = 1;
											msg.obj = i;
											handler.sendMessage(msg);
										} catch (Exception e) {
											break;
										}
									}
								}
							}).start();

						} else {
							if (!isMobileNO(mobileNumber)) {
								soundPool.play(sound1, 10, 10, 0, 0, 1);
								new AlertDialog.Builder(MobilePhoneReg.this)
										.setIcon(
												android.R.drawable.ic_dialog_info)
										.setTitle("系统消息").setMessage("请输入正确的手机号")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

														regMobileEditText
																.requestFocus();
													}
												}).show();
							} else {
								if(!services_protocol.isChecked()){
									new Thread(new Runnable() {
										@Override
										public void run() {
											for (int i = 0; i < 9; i++) {
												SystemClock.sleep(50);
												Message msg = handler
														.obtainMessage();
												msg.what = 4;
												msg.obj = i;
												handler.sendMessage(msg);
											}

										}
									}).start();
									DefaultToast.shortToast(MobilePhoneReg.this, "请接受服务条款");
								}
								else{
									

									DialogUtils.setMessage("正在获取验证码. . . ");
									progressDialog.show();
									// Plain GET with the mobile parameter; the success body goes
									// to step 5 for parsing.
									String urlStringa = MyString.APP_SERVER_PATH + "checkmobile.htm";
									Map<String, Object> map = new HashMap<>();
									map.put("mobile", mobileNumber);
									
									XUtilsHttp.Get(urlStringa, map, new XutilsCallBack<String>() {
										@Override
										public void onSuccess(String result) {
											super.onSuccess(result);
											 Logger.getLogger(getClass()).d("code result=%s", result);
										Message msg = handler.obtainMessage();
										msg.obj = result;
										msg.what = 5;
										handler.sendMessage(msg);
										 
										}
										@Override
										public void onError(Throwable ex, boolean isOnCallback) {
											super.onError(ex, isOnCallback);
										    // The first failure of three kinds (connect timeout,
										    // an UnknownHostException three causes deep, or
										    // "Unable to resolve host") while isCanConnetct is
										    // still true switches APP_SERVER_PATH to the IP form,
										    // clears the flag and reposts 11, so the request is
										    // retried once against the new path.
										    if (!isOnCallback && MyString.isCanConnetct && ex.getMessage() != null && ex.getMessage().indexOf("connect timed out") >= 0){//远程host 无法连通 
										   	 MyString.isCanConnetct=false;
										   	 MyString.APP_SERVER_PATH=MyString.APP_SERVER_PATH_IP;
										   	 Message msg = handler.obtainMessage();
										   	 msg.what = 11;
										   	 handler.sendMessage(msg);
										   }
										    else if (MyString.isCanConnetct && null != ex.getCause() && null != ex.getCause().getCause()
								 	 					&& null != ex.getCause().getCause().getCause()	&& ex.getCause().getCause().getCause() instanceof UnknownHostException) 
										    {// 主机无法解析
											    MyString.isCanConnetct = false;
											    MyString.APP_SERVER_PATH = MyString.APP_SERVER_PATH_IP;
											    Message msg = handler.obtainMessage();
											    msg.what = 11;
											    handler.sendMessage(msg);
										    } 
								   	            else if (MyString.isCanConnetct && ex.getMessage() != null && ex.getMessage().indexOf("Unable to resolve host") >= 0) {
								   //自己的DNS不能解析 这个域名
								   	             MyString.isCanConnetct = false;
								   	             MyString.APP_SERVER_PATH = MyString.APP_SERVER_PATH_IP;
								   	             Message msg = handler.obtainMessage();
								   	             msg.what = 11;
								   	             handler.sendMessage(msg);
								   			     } else//其他情况都走这里
								   			     {
								   			    	 // Any other failure, including every failure once
								   			    	 // the flag is cleared, sends step 5 with no obj,
								   			    	 // which ends in its JSONException toast.
								   			    	 Message msg = handler.obtainMessage();
								   			    	 msg.what = 5;
								   			    	 handler.sendMessage(msg);
								   			     }
										}
									});
								}
							}
							
						}
					break;
				}
				super.handleMessage(msg);
			}

		};

	}

	/**
	 * Seconds left before the get-code button is re-enabled; set to 60 by the get-code click.
	 */
	int count;

	/**
	 * Each run shows the current count, then decrements it and reschedules itself one second
	 * later; from 60 it shows 60s down to 1s, and when count reaches 0 it restores the label and
	 * enables the button.
	 */
	private Runnable setTime = new Runnable() {
		public void run() {
			getyzm_button.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				getyzm_button.setText("获取验证码");
				getyzm_button.setEnabled(true);
			} else {
				getyzm_button.postDelayed(setTime, 1000);
			}
		}
	};

	public boolean isMobileNO(String mobiles) {
		// Accepts exactly eleven digits starting with 1; the pattern is compiled again on every
		// call.
		Pattern p = Pattern.compile("^1[0-9]{10}$");

		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onBackPressed() {
		// Finishes with the right-slide animation before the default back handling runs.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * Exactly six digits with no digit directly before or after; for example, "code 123456."
	 * yields "123456", while "1234567" yields no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	private String strContent;

	/**
	 * Returns the first match, or null when the text is empty or holds no such run; the receiver
	 * skips null and empty results.
	 */
	private String patternCode(String patternContent) {
		String patternCoder = this.patternCoder;
		String resultCode = null;
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			resultCode = matcher.group();
		}
		return resultCode;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops SMS delivery, cancels any pending countdown tick so it cannot touch the button
		// after destruction, and frees the sound pool.
		unregisterReceiver(smsReceiver);
		getyzm_button.removeCallbacks(setTime);
		soundPool.release();
	}
}
