/*
 * Lets a signed-in user edit one profile or shop field per visit, with the field chosen by the
 * static MyInfoActivity.INTENT_FLAG. getIntentInfo reveals the matching input section and prefills
 * it from intent extras. The submit listener then checks the input and does one of three things:
 * posts it through modifData, verifies an SMS code through checkSafePhone, or opens the bank-card
 * screen. Invalid input makes the offending field jiggle: a short-lived thread sends nine messages
 * to mHandler, which alternates the field's left padding. Codes are requested by sendRequest,
 * which starts a 60-second resend countdown, and an SMS receiver registered in onCreate autofills
 * a six-digit code from matching messages. A successful update reaches mHandler as message 7,
 * which broadcasts the new value and closes the screen.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.balance.BuyerAddBank;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.x;

/**
 * INTENT_FLAG is read again at submit, request and success time, not only while the screen is
 * built, so every branch below follows whatever value that static holds at that moment.
 */
public class ModifyInformation extends Activity {
	private LinearLayout	myTitle, sendYZM_liner, loading_view, qq_kefu,
			lianxiren_rela, shangpu_weixinhao, nick, shangpu_zuojihao,
			shiming_liner, shangpu_name_liner;
	private TextView		mobilePhone_number, title;
	private ImageButton		back, seepassword_zuojihao, seepassword_weixinhao,
			seepassword_qqkefu1, seepassword_qqkefu2, seepassword_qqkefu3,
			seepassword_nick, seepassword_lianxiren, seepassword_shopname;
	private Button			submit_modifyinfo, sendyzm_button;
	private EditText		modifyInformation, yanzhenma, qq_kefu1, qq_kefu2,
			qq_kefu3, weixinhao, zuojihao, input_nick, lianxiren_et,
			shop_name_et;
	private String			product_gonggao, qq_keyu_three, weixin_number,
			shop_zuojinumber, user_nick, lianxiren, lianxirenshouji_old,
			shop_name_str;
	private Handler			mHandler;
	private RelativeLayout	shangpu_gaoguang;
	/**
	 * Request parameters shared by modifData, sendRequest and checkSafePhone; each of them clears
	 * the map before filling it, so keys from an earlier request do not travel with the next one.
	 */
	Map<String, Object>		map					= new HashMap<String, Object>();
	private BroadcastReceiver	smsReceiver;
	/**
	 * Filled in registerReceivers with the SMS-received action and the highest priority.
	 */
	private IntentFilter	filter				= new IntentFilter();
	/**
	 * Seconds left on the resend countdown. Zero, which is also its default before any code is
	 * requested, means no countdown is running; checkSafePhone relies on that before re-enabling
	 * sendyzm_button.
	 */
	int						count;
	/**
	 * Code taken from the latest matching SMS, handed from the receiver to mHandler message 11.
	 */
	private String			strContent;
	/**
	 * The lookbehind and lookahead reject longer digit runs, so "code 123456." yields 123456 while
	 * "1234567" yields nothing.
	 */
	private String			patternCoder		= "(?<!\\d)\\d{6}(?!\\d)";// 6位验证码
	/**
	 * Ticks once per second while count runs down. With count = 60, the first tick shows 60s,
	 * drops count to 59 and reposts itself. The tick that takes count from 1 to 0 restores the
	 * label, orange background and enabled state instead of reposting, so the chain stops by
	 * itself.
	 */
	private Runnable setTime = new Runnable() {
		public void run() {
			sendyzm_button.setText(count + "s重新获取");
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before getIntentInfo and initListener, because both use the views it
		// looks up. mHandler only exists once setHandler, the last step, has run.
		super.onCreate(savedInstanceState);
		registerReceivers();
		setContentView(R.layout.modifinfo_layout);
		initView();
		getIntentInfo();
		initListener();
		setHandler();
	}

	/**
	 * Looks up every view the other methods touch; back and title are searched inside the myTitle
	 * bar rather than the whole window.
	 */
	private void initView() {
		shiming_liner = (LinearLayout) findViewById(R.id.shiming_liner);
		seepassword_shopname = (ImageButton) findViewById(R.id.seepassword_shopname);
		shop_name_et = (EditText) findViewById(R.id.shop_name_et);
		shangpu_name_liner = (LinearLayout) findViewById(R.id.shangpu_name_liner);
		seepassword_lianxiren = (ImageButton) findViewById(R.id.seepassword_lianxiren);
		lianxiren_et = (EditText) findViewById(R.id.lianxiren_et);
		lianxiren_rela = (LinearLayout) findViewById(R.id.lianxiren_rela);
		sendYZM_liner = (LinearLayout) findViewById(R.id.sendYZM_liner);
		mobilePhone_number = (TextView) findViewById(R.id.mobilePhone_number);
		// Shows the static MyInfoActivity.safeMobie, the same number sendRequest asks the server
		// to text a code to.
		mobilePhone_number.setText(MyInfoActivity.safeMobie);
		loading_view = (LinearLayout) findViewById(R.id.loading_view);
		modifyInformation = (EditText) findViewById(R.id.modify_info);
		submit_modifyinfo = (Button) findViewById(R.id.submit_modifyinfo);
		myTitle = (LinearLayout) findViewById(R.id.myTitle);
		back = (ImageButton) myTitle.findViewById(R.id.top_nav1_back);
		sendyzm_button = (Button) findViewById(R.id.sendyzm_button);
		title = (TextView) myTitle.findViewById(R.id.top_nav1_title);
		qq_kefu = (LinearLayout) findViewById(R.id.qq_kefu);
		shangpu_gaoguang = (RelativeLayout) findViewById(R.id.shangpu_gaoguang);
		shangpu_weixinhao = (LinearLayout) findViewById(R.id.shangpu_weixinhao);
		shangpu_zuojihao = (LinearLayout) findViewById(R.id.shangpu_zuojihao);
		nick = (LinearLayout) findViewById(R.id.nick);

		yanzhenma = (EditText) findViewById(R.id.get_yanzhenmas);
		qq_kefu1 = (EditText) findViewById(R.id.qq_kefu1);
		qq_kefu2 = (EditText) findViewById(R.id.qq_kefu2);
		qq_kefu3 = (EditText) findViewById(R.id.qq_kefu3);
		weixinhao = (EditText) findViewById(R.id.weixinhao);
		zuojihao = (EditText) findViewById(R.id.zuojihao);
		input_nick = (EditText) findViewById(R.id.input_nick);

		seepassword_qqkefu1 = (ImageButton) findViewById(R.id.seepassword_qqkefu1);
		seepassword_qqkefu2 = (ImageButton) findViewById(R.id.seepassword_qqkefu2);
		seepassword_qqkefu3 = (ImageButton) findViewById(R.id.seepassword_qqkefu3);
		seepassword_weixinhao = (ImageButton) findViewById(R.id.seepassword_weixinhao);
		seepassword_zuojihao = (ImageButton) findViewById(R.id.seepassword_zuojihao);
		seepassword_nick = (ImageButton) findViewById(R.id.seepassword_nick);
	}

	/**
	 * 获取传递的信息
	 */
	private void getIntentInfo() {
		// Each branch reveals one input section, sets the title and prefills from an intent extra.
		// Most branches cut the prefill to the length that field's TextWatcher allows when typing
		// (200, 14 or 20 characters). The watchers are attached later in initListener, so the
		// prefill itself is never checked by them. A null extra hides that field's clear button.
		Intent mIntent = getIntent();
		// Shop notice mode: no code section is shown, and modifData sends no validateCode for this
		// flag.
		if (MyInfoActivity.INTENT_FLAG == 1) {
			product_gonggao = mIntent.getStringExtra("product_gonggao");
			shangpu_gaoguang.setVisibility(View.VISIBLE);
			title.setText("商铺公告");
			// A 250-character notice, for example, is shown as its first 200 characters, the limit
			// the modifyInformation watcher enforces.
			if ((product_gonggao != null)
					&& (product_gonggao.length() > 200)) {
				modifyInformation
						.setText(product_gonggao.substring(0, 200));
			} else {
				modifyInformation.setText(product_gonggao);
			}
			// Focus plus a selection at the text's length puts the cursor after the prefilled
			// text.
			modifyInformation.requestFocus();
			modifyInformation.setSelection(modifyInformation.getText()
					.toString().length());
		} else if (MyInfoActivity.INTENT_FLAG == 2) {
			// Customer-service QQ mode: the SMS code section is shown because submit requires a
			// code for this flag.
			sendYZM_liner.setVisibility(View.VISIBLE);
			qq_keyu_three = mIntent.getStringExtra("qq_keyu");
			qq_kefu.setVisibility(View.VISIBLE);
			title.setText("客服QQ");
			if (qq_keyu_three == null) {
				seepassword_qqkefu1.setVisibility(View.GONE);
				seepassword_qqkefu2.setVisibility(View.GONE);
				seepassword_qqkefu3.setVisibility(View.GONE);
			} else {
				// counts decides how many of the three boxes get filled: 0 fills only the first, 1
				// the first two, 2 all three. Any other value leaves all three empty. Boxes left
				// unused have their clear buttons hidden.
				int counts = MyInfoActivity
						.countToken(qq_keyu_three, ",");
				if (counts == 0) {
					qq_kefu1.setText(qq_keyu_three);
					seepassword_qqkefu2.setVisibility(View.GONE);
					seepassword_qqkefu3.setVisibility(View.GONE);
				} else if (counts == 1) {
					String[] qq_Number = qq_keyu_three.split(",");
					// Each number is cut to 14 characters, the limit of the qq_kefu watchers.
					if (qq_Number[0].length() > 14) {
						qq_Number[0] = qq_Number[0].substring(0, 14);
					}
					if (qq_Number[1].length() > 14) {
						qq_Number[1] = qq_Number[1].substring(0, 14);
					}
					qq_kefu1.setText(qq_Number[0]);
					qq_kefu2.setText(qq_Number[1]);
					seepassword_qqkefu3.setVisibility(View.GONE);
				} else if (counts == 2) {
					// Limit -1 keeps trailing empty pieces, so "111,222," still yields three
					// elements and index 2 exists.
					String[] qq_Number = qq_keyu_three.split(",", -1);
					if (qq_Number[0].length() > 14) {
						qq_Number[0] = qq_Number[0].substring(0, 14);
					}
					if (qq_Number[1].length() > 14) {
						qq_Number[1] = qq_Number[1].substring(0, 14);
					}
					if (qq_Number[2].length() > 14) {
						qq_Number[2] = qq_Number[2].substring(0, 14);
					}
					qq_kefu1.setText(qq_Number[0]);
					qq_kefu2.setText(qq_Number[1]);
					qq_kefu3.setText(qq_Number[2]);
				}
			}
			// Focus goes to the code box, which is where input starts in this mode.
			yanzhenma.requestFocus();
			qq_kefu1.setSelection(qq_kefu1.getText().toString().length());
		} else if (MyInfoActivity.INTENT_FLAG == 3) {
			// WeChat ID mode, code required; the prefill is cut to 20 characters like the
			// weixinhao watcher.
			sendYZM_liner.setVisibility(View.VISIBLE);
			weixin_number = mIntent.getStringExtra("weixin_number");
			shangpu_weixinhao.setVisibility(View.VISIBLE);
			title.setText("微信号");
			if (weixin_number == null) {
				seepassword_weixinhao.setVisibility(View.GONE);
			} else if (weixin_number.length() > 20) {
				weixinhao.setText(weixin_number.substring(0, 20));
			} else {
				weixinhao.setText(weixin_number);
			}
			weixinhao.requestFocus();
			weixinhao
					.setSelection(weixinhao.getText().toString().length());
		} else if (MyInfoActivity.INTENT_FLAG == 4) {
			// Landline mode, code required; the prefill is cut to 20 characters.
			sendYZM_liner.setVisibility(View.VISIBLE);
			shop_zuojinumber = mIntent.getStringExtra("shop_zuojinumber");
			shangpu_zuojihao.setVisibility(View.VISIBLE);
			title.setText("座机号");
			if (shop_zuojinumber != null) {
				if (shop_zuojinumber.length() > 20) {
					zuojihao.setText(shop_zuojinumber.substring(0, 20));
				} else {
					zuojihao.setText(shop_zuojinumber);
				}
			} else {
				seepassword_zuojihao.setVisibility(View.GONE);
			}
			yanzhenma.requestFocus();
			zuojihao.setSelection(zuojihao.getText().toString().length());
		} else if (MyInfoActivity.INTENT_FLAG == 7) {
			// Nickname mode hides the code section, and neither submit nor modifData asks for a
			// code here.
			sendYZM_liner.setVisibility(View.GONE);
			user_nick = mIntent.getStringExtra("nick");
			nick.setVisibility(View.VISIBLE);
			title.setText("昵称");
			if (user_nick != null) {
				if (user_nick.length() > 20) {
					input_nick.setText(user_nick.substring(0, 20));
				} else {
					input_nick.setText(user_nick);
				}
			} else {
				seepassword_nick.setVisibility(View.GONE);
			}
			yanzhenma.requestFocus();
			input_nick.setSelection(input_nick.getText().toString()
					.length());
		} else if (MyInfoActivity.INTENT_FLAG == 9) {
			// Contact-person mode, code required; unlike the modes above, the extra is shown
			// without truncation.
			sendYZM_liner.setVisibility(View.VISIBLE);
			lianxiren_rela.setVisibility(View.VISIBLE);
			lianxiren = mIntent.getStringExtra("contacter");
			title.setText("联系人");
			lianxiren_et.setText(lianxiren);
			yanzhenma.requestFocus();
			lianxiren_et.setSelection(lianxiren_et.getText().toString()
					.length());
		} else if (MyInfoActivity.INTENT_FLAG == 10) {
			// The old contact mobile is kept only to hand it on to SafeMobileModify after
			// checkSafePhone succeeds.
			lianxirenshouji_old = mIntent.getStringExtra("contacterMobile");
			sendYZM_liner.setVisibility(View.VISIBLE);
			title.setText("验证安全手机");
			submit_modifyinfo.setText("下一步");
			yanzhenma.requestFocus();
			yanzhenma.setSelection(yanzhenma.getText().toString()
					.length());
		} else if (MyInfoActivity.INTENT_FLAG == 11) {
			// Same verification flow as flag 10, but nothing extra is read or forwarded.
			sendYZM_liner.setVisibility(View.VISIBLE);
			submit_modifyinfo.setText("下一步");
			title.setText("验证安全手机");
			yanzhenma.requestFocus();
			yanzhenma.setSelection(yanzhenma.getText().toString()
					.length());
		} else if (MyInfoActivity.INTENT_FLAG == 12) {
			// Shop-name mode: no code section, and the text is prefilled as received.
			shangpu_name_liner.setVisibility(View.VISIBLE);
			title.setText("商铺名称");
			shop_name_str = mIntent.getStringExtra("shop_name");
			shop_name_et.setText(shop_name_str);
			shop_name_et.requestFocus();
			shop_name_et
					.setSelection(shop_name_et.getText().toString().length());
		} else if (MyInfoActivity.INTENT_FLAG == 14) {
			// Real-name mode has no text entry, so the keyboard is hidden; submit here opens
			// BuyerAddBank.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(yanzhenma.getWindowToken(), 0);
			title.setText("实名认证");
			shiming_liner.setVisibility(View.VISIBLE);
			submit_modifyinfo.setText("绑定银行卡认证");
		}
	}

	/**
	 * Wires the back button, the code request, the clear buttons, submit, and one length watcher
	 * per input field.
	 */
	private void initListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slide animation is set right after finish so the closing transition uses it.
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		sendyzm_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the code to the number shown at the top of the screen, not to anything
				// typed on this screen.
				sendRequest(MyInfoActivity.safeMobie);
			}
		});
		seepassword_shopname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each seepassword_* button empties its field and refocuses it. On fields whose
				// watcher hides the button when the text is empty, this click also hides the
				// button itself.
				shop_name_et.setText("");
				shop_name_et.requestFocus();

			}
		});
		seepassword_qqkefu1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qq_kefu1.setText("");
				qq_kefu1.requestFocus();
			}
		});
		seepassword_qqkefu2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qq_kefu2.setText("");
				qq_kefu2.requestFocus();
			}
		});
		seepassword_qqkefu3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qq_kefu3.setText("");
				qq_kefu3.requestFocus();
			}
		});
		seepassword_weixinhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weixinhao.setText("");
				weixinhao.requestFocus();
			}
		});
		seepassword_zuojihao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zuojihao.setText("");
				zuojihao.requestFocus();
			}
		});
		seepassword_lianxiren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lianxiren_et.setText("");
				lianxiren_et.requestFocus();
			}
		});
		seepassword_nick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				input_nick.setText("");
				input_nick.requestFocus();
			}
		});
		submit_modifyinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				/*
				 * 修改商铺公告的情况
				 */
				if (MyInfoActivity.INTENT_FLAG == 1) {
					String new_product_gonggao = modifyInformation
							.getText().toString();
					if (new_product_gonggao.equals("")) {
						// Nine messages 50 ms apart carry i = 0 to 8, which mHandler turns into
						// padding shifts, so the field jiggles for about 450 ms. An interrupted
						// sleep ends the loop early.
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 1;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (new_product_gonggao
							.equals(product_gonggao)) {
						DefaultToast.shortToast(ModifyInformation.this,
								"您没有做任何修改");
					} else {
						// Sent under key "notice" through modifData.
						modifData("notice", new_product_gonggao);
					}
				} else if (MyInfoActivity.INTENT_FLAG == 2) {
					/*
					 * 客服QQ信息
					 */
					String new_qq1 = qq_kefu1.getText().toString();
					String new_qq2 = qq_kefu2.getText().toString();
					String new_qq3 = qq_kefu3.getText().toString();
					// Message 20 jiggles the code box; every mode that needs an SMS code starts
					// with this check.
					if (yanzhenma.getText().toString().equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 20;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (new_qq1.equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 2;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (new_qq2.equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 3;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (new_qq3.equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 4;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else {
						// Reached only when all three boxes are filled. They are joined in box
						// order, e.g. 111, 222 and 333 give "111,222,333", and compared with the
						// extra exactly as received.
						String new_qq_Num = new_qq1 + "," + new_qq2
								+ "," + new_qq3;
						if (new_qq_Num
								.equals(qq_keyu_three)) {
							DefaultToast.shortToast(ModifyInformation.this,
									"您没有做任何修改");
						} else {
							modifData("qq", new_qq_Num);
						}
					}
				} else if (MyInfoActivity.INTENT_FLAG == 3) {
					/*
					 * 修改微信号
					 */
					String new_weixinhao = weixinhao.getText()
							.toString();
					if (yanzhenma.getText().toString().equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 20;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (new_weixinhao.equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 5;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (new_weixinhao.equals(weixin_number)) {
						DefaultToast.shortToast(ModifyInformation.this,
								"您没有做任何修改");
					} else {
						// Sent under key "weixin", with the typed code added by modifData.
						modifData("weixin", new_weixinhao);
					}
				} else if (MyInfoActivity.INTENT_FLAG == 4) {
					/*
					 * 商铺座机号
					 */
					String new_zuojihao = zuojihao.getText()
							.toString();
					if (yanzhenma.getText().toString().equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 20;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (new_zuojihao.equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 6;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (new_zuojihao.equals(shop_zuojinumber)) {
						DefaultToast.shortToast(ModifyInformation.this,
								"您没有做任何修改");
					} else {
						// Sent under key "tel", with the typed code added by modifData.
						modifData("tel", new_zuojihao);
					}
				} else if (MyInfoActivity.INTENT_FLAG == 7) {
					/*
					 * 昵称
					 */
					String new_nick = input_nick.getText().toString();
					// No code check in this mode; message 8 jiggles the nickname box.
					if (new_nick.equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 8;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (new_nick.equals(user_nick)) {
						DefaultToast.shortToast(ModifyInformation.this,
								"您没有做任何修改");
					} else {
						// The server may reject a taken nickname, which modifData reports with its
						// own toast.
						modifData("nick", new_nick);
					}
				} else if (MyInfoActivity.INTENT_FLAG == 9) {
					/*
					 * 修改联系人
					 */
					if (yanzhenma.getText().toString().equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 20;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (lianxiren_et.getText().toString()
							.equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 13;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (lianxiren_et.getText().toString()
							.equals(lianxiren)) {
						DefaultToast.shortToast(ModifyInformation.this,
								"您的联系人没有发生变化");
					} else {
						// Sent under key "contacter", with the typed code added by modifData.
						modifData("contacter", lianxiren_et.getText()
								.toString());
					}
				} else if (MyInfoActivity.INTENT_FLAG == 10) {
					/*
					 * 更换安全手机时走的事件
					 */
					if (yanzhenma.getText().toString().equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 20;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else {
						checkSafePhone();
					}
				} else if (MyInfoActivity.INTENT_FLAG == 11) {
					if (yanzhenma.getText().toString().equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 20;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else {
						checkSafePhone();
					}
				} else if (MyInfoActivity.INTENT_FLAG == 12) {
					// Message 22 jiggles the shop-name field; no code is required in this mode.
					if (shop_name_et.getText().toString()
							.equals("")) {
						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i < 9; i++) {
									try {
										Thread.currentThread();
										Thread.sleep(50);
										Message msg = mHandler
												.obtainMessage();
										msg.what = 22;
										msg.obj = i;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										break;
									}
								}
							}
						}).start();
					} else if (shop_name_et.getText().toString().equals(
							shop_name_str)) {
						DefaultToast.shortToast(ModifyInformation.this,
								"您的商铺名称没有发生变化");
					} else {
						// Sent under key "name" without a validateCode.
						modifData("name",
								shop_name_et.getText().toString());
					}
				} else if (MyInfoActivity.INTENT_FLAG == 14) {
					// Real-name mode hands over to the bank-card screen and closes this one.
					Intent intent = new Intent(ModifyInformation.this,
							BuyerAddBank.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});
		/*
		 * 商铺名称验证
		 */
		shop_name_et.addTextChangedListener(new TextWatcher() {
			// temp is the live Editable captured in onTextChanged, so in afterTextChanged its
			// length is the text's length after the edit.
			private CharSequence	temp;
			private int				editStart;
			private int				editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = shop_name_et.getSelectionStart();
				editEnd = shop_name_et.getSelectionEnd();
				// Over 20 characters, the character before the cursor is removed. For example,
				// typing a 21st character at the end puts the cursor at 21, and delete(20, 21)
				// drops it. setText runs this watcher again, which now sees 20 characters and
				// changes nothing.
				if (temp.length() > 20) {
					com.jallatix.utils.DefaultToast.shortToast(ModifyInformation.this,
							"您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					shop_name_et.setText(s);
					shop_name_et.setSelection(tempSelection);
				}
			}
		});
		/*
		 * 商铺公告验证
		 */
		modifyInformation.addTextChangedListener(new TextWatcher() {
			private CharSequence	temp;
			private int				editStart;
			private int				editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = modifyInformation.getSelectionStart();
				editEnd = modifyInformation.getSelectionEnd();
				// Same removal rule with a 200-character cap, matching the cut applied to the
				// prefill.
				if (temp.length() > 200) {
					com.jallatix.utils.DefaultToast.shortToast(ModifyInformation.this,
							"您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					modifyInformation.setText(s);
					modifyInformation.setSelection(tempSelection);
				}
			}
		});
		lianxiren_et.addTextChangedListener(new TextWatcher() {
			private CharSequence	temp;
			private int				editStart;
			private int				editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = lianxiren_et.getSelectionStart();
				editEnd = lianxiren_et.getSelectionEnd();
				// Same 20-character rule as the shop-name watcher.
				if (temp.length() > 20) {
					com.jallatix.utils.DefaultToast.shortToast(ModifyInformation.this,
							"您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					lianxiren_et.setText(s);
					lianxiren_et.setSelection(tempSelection);
				}
				// The clear button is shown only while there is text to clear.
				if (temp.length() == 0) {
					seepassword_lianxiren.setVisibility(View.GONE);
				} else {
					seepassword_lianxiren.setVisibility(View.VISIBLE);
				}
			}
		});
		/*
		 * 客服QQ
		 */
		qq_kefu1.addTextChangedListener(new TextWatcher() {
			private CharSequence	temp;
			private int				editStart;
			private int				editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = qq_kefu1.getSelectionStart();
				editEnd = qq_kefu1.getSelectionEnd();
				// 14-character cap, matching the cut applied to QQ numbers in getIntentInfo.
				if (temp.length() > 14) {
					com.jallatix.utils.DefaultToast.shortToast(ModifyInformation.this,
							"您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					qq_kefu1.setText(s);
					qq_kefu1.setSelection(tempSelection);
				}
				if (temp.length() == 0) {
					seepassword_qqkefu1.setVisibility(View.GONE);
				} else {
					seepassword_qqkefu1.setVisibility(View.VISIBLE);
				}
			}
		});
		/*
		 * 验证客服QQ第二个输入框
		 */
		qq_kefu2.addTextChangedListener(new TextWatcher() {
			private CharSequence	temp;
			private int				editStart;
			private int				editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = qq_kefu2.getSelectionStart();
				editEnd = qq_kefu2.getSelectionEnd();
				// Same 14-character rule and clear-button toggle for the second box.
				if (temp.length() > 14) {
					com.jallatix.utils.DefaultToast.shortToast(ModifyInformation.this,
							"您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					qq_kefu2.setText(s);
					qq_kefu2.setSelection(tempSelection);
				}
				if (temp.length() == 0) {
					seepassword_qqkefu2.setVisibility(View.GONE);
				} else {
					seepassword_qqkefu2.setVisibility(View.VISIBLE);
				}
			}
		});
		/*
		 * 验证客服QQ
		 */
		qq_kefu3.addTextChangedListener(new TextWatcher() {
			private CharSequence	temp;
			private int				editStart;
			private int				editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = qq_kefu3.getSelectionStart();
				editEnd = qq_kefu3.getSelectionEnd();
				// Same 14-character rule and clear-button toggle for the third box.
				if (temp.length() > 14) {
					com.jallatix.utils.DefaultToast.shortToast(ModifyInformation.this,
							"您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					qq_kefu3.setText(s);
					qq_kefu3.setSelection(tempSelection);
				}
				if (temp.length() == 0) {
					seepassword_qqkefu3.setVisibility(View.GONE);
				} else {
					seepassword_qqkefu3.setVisibility(View.VISIBLE);
				}
			}
		});
		/*
		 * 微信号
		 */
		weixinhao.addTextChangedListener(new TextWatcher() {
			private CharSequence	temp;
			private int				editStart;
			private int				editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = weixinhao.getSelectionStart();
				editEnd = weixinhao.getSelectionEnd();
				// 20-character cap, matching the WeChat ID prefill cut.
				if (temp.length() > 20) {
					com.jallatix.utils.DefaultToast.shortToast(ModifyInformation.this,
							"您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					weixinhao.setText(s);
					weixinhao.setSelection(tempSelection);
				}
				if (temp.length() == 0) {
					seepassword_weixinhao.setVisibility(View.GONE);
				} else {
					seepassword_weixinhao.setVisibility(View.VISIBLE);
				}
			}
		});
		/*
		 * 昵称
		 */
		input_nick.addTextChangedListener(new TextWatcher() {

			private CharSequence	temp;
			private int				editStart;
			private int				editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = input_nick.getSelectionStart();
				editEnd = input_nick.getSelectionEnd();
				// 20-character cap, matching the nickname prefill cut.
				if (temp.length() > 20) {
					com.jallatix.utils.DefaultToast.shortToast(ModifyInformation.this,
							"您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					input_nick.setText(s);
					input_nick.setSelection(tempSelection);
				}
				if (temp.length() == 0) {
					seepassword_nick.setVisibility(View.GONE);
				} else {
					seepassword_nick.setVisibility(View.VISIBLE);
				}
			}
		});
		/*
		 * 微信EditText输入框内输入长度的限制
		 */
		weixinhao.addTextChangedListener(new TextWatcher() {
			private CharSequence	temp;
			private int				editStart;
			private int				editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = weixinhao.getSelectionStart();
				editEnd = weixinhao.getSelectionEnd();
				if (temp.length() > 20) {
					com.jallatix.utils.DefaultToast.shortToast(ModifyInformation.this,
							"您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					weixinhao.setText(s);
					weixinhao.setSelection(tempSelection);
				}
				if (temp.length() == 0) {
					seepassword_weixinhao.setVisibility(View.GONE);
				} else {
					seepassword_weixinhao.setVisibility(View.VISIBLE);
				}
			}
		});
		/*
		 * 检查验证码输入长度
		 */
		yanzhenma.addTextChangedListener(new TextWatcher() {

			private CharSequence	temp;
			private int				editStart;
			private int				editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = yanzhenma.getSelectionStart();
				editEnd = yanzhenma.getSelectionEnd();
				// Caps the code at six characters, the same length patternCoder extracts from SMS
				// text.
				if (temp.length() > 6) {
					com.jallatix.utils.DefaultToast.shortToast(ModifyInformation.this,
							"您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					yanzhenma.setText(s);
					yanzhenma.setSelection(tempSelection);
				}
			}
		});
	}

	private void setHandler() {
		// Built during onCreate on the main thread, so the default constructor ties it to the main
		// looper. The jiggle threads and the SMS receiver post here so that views are changed only
		// on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					modifyInformation.requestFocus();
					// Even i sets left padding 16 and odd i sets 40. The last message carries i =
					// 8, which is even, so the field ends at 16.
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						modifyInformation.setPadding(16, 10, 16, 17);
					} else {
						modifyInformation.setPadding(40, 10, 16, 17);
					}
				} else if (msg.what == 2) {
					qq_kefu1.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						qq_kefu1.setPadding(16, 10, 16, 17);
					} else {
						qq_kefu1.setPadding(40, 10, 16, 17);
					}
				} else if (msg.what == 3) {
					qq_kefu2.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						qq_kefu2.setPadding(16, 10, 16, 17);
					} else {
						qq_kefu2.setPadding(40, 10, 16, 17);
					}
				} else if (msg.what == 4) {
					qq_kefu3.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						qq_kefu3.setPadding(16, 10, 16, 17);
					} else {
						qq_kefu3.setPadding(40, 10, 16, 17);
					}
				} else if (msg.what == 5) {
					weixinhao.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						weixinhao.setPadding(16, 10, 16, 17);
					} else {
						weixinhao.setPadding(40, 10, 16, 17);
					}
				} else if (msg.what == 6) {
					zuojihao.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						zuojihao.setPadding(16, 10, 16, 17);
					} else {
						zuojihao.setPadding(40, 10, 16, 17);
					}
				} else if (msg.what == 7) {
					// Message 7 is sent only by modifData after a response containing "true". It
					// broadcasts the saved value under a mode-specific extra and closes the
					// screen. Flags 10, 11 and 14 have no branch here because they never call
					// modifData.
					Intent intent = new Intent("modify_broadcast_code_action");
					if (MyInfoActivity.INTENT_FLAG == 1) {
						intent.putExtra("new_prodyct_gonggao",
								modifyInformation.getText().toString());
						sendBroadcast(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						finish();
					} else if (MyInfoActivity.INTENT_FLAG == 2) {
						intent.putExtra("new_qqkefu1", qq_kefu1
								.getText().toString());
						intent.putExtra("new_qqkefu2", qq_kefu2
								.getText().toString());
						intent.putExtra("new_qqkefu3", qq_kefu3
								.getText().toString());
						sendBroadcast(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						finish();
					} else if (MyInfoActivity.INTENT_FLAG == 3) {
						intent.putExtra("new_weixinhao", weixinhao
								.getText().toString());
						sendBroadcast(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						finish();
					} else if (MyInfoActivity.INTENT_FLAG == 4) {
						intent.putExtra("new_zuojihao", zuojihao
								.getText().toString());
						sendBroadcast(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						finish();
					} else if (MyInfoActivity.INTENT_FLAG == 7) {
						intent.putExtra("new_nick", input_nick.getText()
								.toString());
						// The nickname is also written to User.nick and to preferences under
						// "nick", so it survives beyond this broadcast.
						User.nick = input_nick.getText().toString();
						SPUtils.put(x.app(), "nick", input_nick.getText()
								.toString());
						sendBroadcast(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						finish();
					} else if (MyInfoActivity.INTENT_FLAG == 9) {
						intent.putExtra("lianxiren", lianxiren_et
								.getText().toString());
						sendBroadcast(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						finish();
					} else if (MyInfoActivity.INTENT_FLAG == 12) {
						intent.putExtra("shop_name", shop_name_et
								.getText().toString());
						sendBroadcast(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						finish();
					}
				} else if (msg.what == 8) {
					input_nick.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						input_nick.setPadding(16, 10, 16, 17);
					} else {
						input_nick.setPadding(40, 10, 16, 17);
					}
				} else if (msg.what == 11) {
					// Filling the box runs the yanzhenma watcher, and a six-digit code passes its
					// limit unchanged.
					yanzhenma.setText(strContent);
				} else if (msg.what == 20) {
					// Messages 20, 13 and 22 alternate between left padding 0 and 16. Ending on i
					// = 8, the field settles at 0.
					yanzhenma.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						yanzhenma.setPadding(0, 10, 16, 17);
					} else {
						yanzhenma.setPadding(16, 10, 16, 17);
					}
				} else if (msg.what == 13) {
					lianxiren_et.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						lianxiren_et.setPadding(0, 10, 16, 17);
					} else {
						lianxiren_et.setPadding(16, 10, 16, 17);
					}
				} else if (msg.what == 22) {
					shop_name_et.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						shop_name_et.setPadding(0, 10, 16, 17);
					} else {
						shop_name_et.setPadding(16, 10, 16, 17);
					}
				}
			}
		};
	}

	/*
	 * 提交修改结果
	 */
	private void modifData(String nature, String datas) {
		// Posts one field to login/updateUserInfo.htm under the key nature, for example "qq" with
		// "111,222,333", together with User.uuid.
		map.clear();
		String modifUserInfo = MyString.APP_SERVER_PATH
				+ "login/updateUserInfo.htm";
		map.put(nature, datas);
		map.put("uuid", User.uuid);
		// A code is attached only for the flags whose submit path refuses to proceed without one.
		if (MyInfoActivity.INTENT_FLAG == 2
				|| MyInfoActivity.INTENT_FLAG == 3
				|| MyInfoActivity.INTENT_FLAG == 4
				|| MyInfoActivity.INTENT_FLAG == 9) {
			map.put("validateCode", yanzhenma.getText().toString());
		}
		// The button stays disabled and gray until a response or error arrives, which prevents a
		// second submit while one is pending.
		submit_modifyinfo.setEnabled(false);
		loading_view.setVisibility(View.VISIBLE);
		submit_modifyinfo.setEnabled(false);
		submit_modifyinfo.setBackgroundResource(R.drawable.button_gray);
		XUtilsHttp.Post(modifUserInfo, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				loading_view.setVisibility(View.GONE);
				submit_modifyinfo.setEnabled(true);
				submit_modifyinfo
						.setBackgroundResource(R.drawable.button_orange);
				// The response is matched by substring rather than parsed. A session message
				// schedules the login screen, but the checks below still run on the same text.
				if (result.indexOf("sessionId参数") > 0) {
					toIntent();
				}
				// Success is handed to mHandler message 7, which broadcasts the value and
				// finishes.
				if (result.indexOf("true") > 0) {
					DefaultToast.shortToast(ModifyInformation.this, "修改成功");
					submit_modifyinfo.setEnabled(true);
					mHandler.sendEmptyMessage(7);
				} else if (result.indexOf("该昵称已有人使用") > 0) {
					DefaultToast.shortToast(ModifyInformation.this, "该昵称已有人使用");
					submit_modifyinfo.setEnabled(true);
				} else if (result.indexOf("验证码错误") > 0) {
					DefaultToast.shortToast(ModifyInformation.this, "验证码错误");
					submit_modifyinfo.setEnabled(true);
				} else {
					DefaultToast.shortToast(ModifyInformation.this, "修改失败");
					submit_modifyinfo.setEnabled(true);
				}
			}

			// On a network failure, the controls are restored and the screen closes one second
			// later, so the user is returned rather than left to retry.
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				DefaultToast.shortToast(ModifyInformation.this, "网络错误");
				loading_view.setVisibility(View.GONE);
				submit_modifyinfo.setEnabled(true);
				submit_modifyinfo
						.setBackgroundResource(R.drawable.button_orange);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				}, 1000);

			}
		});
	}

	/*
	 * 重新跳到登录界面
	 */
	private void toIntent() {
		// Opens the login screen after a one-second delay; this activity itself is not finished
		// here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ModifyInformation.this,
						LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}, 1000);
	}

	/**
	 * 发送请求
	 */
	private void sendRequest(String mobile) {
		// Requests an SMS code with a GET to login/account/getsmsvcode.htm. The button stays gray
		// and disabled until the response, and on success until the countdown ends.
		String send = MyString.APP_SERVER_PATH + "login/account/getsmsvcode.htm";
		map.clear();
		map.put("mobile", mobile);
		map.put("uuid", User.uuid);
		loading_view.setVisibility(View.VISIBLE);
		sendyzm_button.setBackgroundResource(R.drawable.button_gray);
		sendyzm_button.setEnabled(false);
		XUtilsHttp.Get(send, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (result.indexOf("sessionId参数") > 0) {
					toIntent();
				}
				if (result.indexOf("true") > 0) {
					loading_view.setVisibility(View.GONE);

					DefaultToast.shortToast(ModifyInformation.this, "发送成功,请注意查收");
					// Any pending tick is removed before posting, so at most one countdown chain
					// runs even if a second success arrives.
					count = 60;
					sendyzm_button.removeCallbacks(setTime);
					sendyzm_button.post(setTime);
					yanzhenma.requestFocus();
					yanzhenma.setSelection(yanzhenma.getText().toString()
							.length());
				} else {
					// Failure re-enables the button at once, since no countdown was started.
					DefaultToast.shortToast(ModifyInformation.this, "发送失败");
					loading_view.setVisibility(View.GONE);
					sendyzm_button.setBackgroundResource(R.drawable.button_orange);
					sendyzm_button.setEnabled(true);
				}
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
				sendyzm_button.setBackgroundResource(R.drawable.button_orange);
				sendyzm_button.setEnabled(true);
				DefaultToast.shortToast(ModifyInformation.this, "网络错误");
			}
		});
	}

	/*
	 * 检查手机号
	 */
	private void checkSafePhone() {
		// Posts the typed code and uuid to login/checkSafeMobile.htm, disabling both buttons while
		// the request is pending.
		String send = MyString.APP_SERVER_PATH + "login/checkSafeMobile.htm";
		map.clear();
		map.put("validateCode", yanzhenma.getText().toString());
		map.put("uuid", User.uuid);
		loading_view.setVisibility(View.VISIBLE);
		sendyzm_button.setBackgroundResource(R.drawable.button_gray);
		submit_modifyinfo.setBackgroundResource(R.drawable.button_gray);
		sendyzm_button.setEnabled(false);
		submit_modifyinfo.setEnabled(false);
		XUtilsHttp.Post(send, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				loading_view.setVisibility(View.GONE);
				submit_modifyinfo
						.setBackgroundResource(R.drawable.button_orange);
				submit_modifyinfo.setEnabled(true);
				// The code button is re-enabled only when no countdown is running; otherwise
				// setTime re-enables it when count reaches zero.
				if (count == 0) {
					sendyzm_button.setBackgroundResource(R.drawable.button_orange);
					sendyzm_button.setEnabled(true);
				}
				// Unlike modifData, this is an else-if chain, so a session message stops the
				// remaining checks.
				if (result.indexOf("sessionId参数") > 0) {
					toIntent();
				} else if (result.indexOf("true") > 0) {
					loading_view.setVisibility(View.GONE);
					Intent intent = new Intent(ModifyInformation.this,
							SafeMobileModify.class);
					// Flag 10 forwards the old contact mobile to SafeMobileModify; flag 11 opens
					// it with no extras.
					if (MyInfoActivity.INTENT_FLAG == 10) {
						intent.putExtra("contacterMobile",
								lianxirenshouji_old);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						finish();
					} else {
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						finish();
					}
				} else {
					DefaultToast.shortToast(ModifyInformation.this, "验证码错误");
				}
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
				submit_modifyinfo
						.setBackgroundResource(R.drawable.button_orange);
				submit_modifyinfo.setEnabled(true);
				if (count == 0) {
					sendyzm_button.setBackgroundResource(R.drawable.button_orange);
					sendyzm_button.setEnabled(true);
				}
				DefaultToast.shortToast(ModifyInformation.this, "网络错误");
			}
		});
	}

	/*
	 * 接收短信
	 */
	private void registerReceivers() {
		// Listens for incoming SMS so a code can be filled in without typing. The highest priority
		// puts this receiver early among ordered receivers.
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Each element of "pdus" is one raw PDU; a long SMS can arrive as several, each
				// handled on its own below.
				Object[] objs = (Object[]) intent.getExtras().get(
						"pdus"); // 获得接受过来的短信字符串,此短信是pdus格式.
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj; // pdus中的元素是字节数组
					SmsMessage sms = SmsMessage.createFromPdu(pdu); // 通过pdu创建短信对象
					String message = sms.getMessageBody(); // 获得短信内容
					String from = sms.getOriginatingAddress(); // 获得短信对应的手机号码
					// Only messages with a non-empty sender whose body contains the fixed marker
					// text are searched for a code.
					if (!TextUtils.isEmpty(from) && message.contains("云中购")) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							// strContent is set before the message is sent, so the handler reads
							// the new code when message 11 arrives.
							strContent = code;
							Message msg = mHandler.obtainMessage();
							msg.what = 11;
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		};
		registerReceiver(smsReceiver, filter); // 动态注册广播接收器,并且有广播发出时,会立即执行,写在onCreate方法执行的那一刹那就可以接收了.
	}

	// 利用正则表达式截取验证码
	private String patternCode(String patternContent) {
		// Returns the first six-digit run in the text, or null for empty text or no match; the
		// receiver skips both cases.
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

	@Override
	public void onBackPressed() {
		// finish and the slide animation run before the default back handling.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the tick stops setTime from touching the button after the activity is gone.
		// Unregistering pairs with the registration made in onCreate.
		sendyzm_button.removeCallbacks(setTime);
		unregisterReceiver(smsReceiver); // 记得取消广播接收器的注册
	}
}
