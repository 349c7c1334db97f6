/*
 * Lets the user bind a bank card: it collects the holder's details, requests an SMS code and
 * submits the binding, then confirms it with a second request. Picking the card type sets cardType
 * and shows or hides the credit-only fields. The bank is chosen in another screen, which sends
 * bankname and bankcode back. succAdd checks the form and posts it. A "true" or "0000" reply
 * passes the returned aid to checkInfo, whose background GET comes back through handler message 1.
 * A "9999" reply sends message 2, which opens the default-bank screen.
 */
package com.jallatix.balance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡
 * 
 */
@SuppressLint("HandlerLeak")
public class BuyerAddBank extends BaseActivity {
	/**
	 * Loading overlay: succAdd shows it before posting, and each failure path or handler branch
	 * hides it again.
	 */
	private LinearLayout add_bank_load;
	private TextView choice_bank;
	/**
	 * Filled only by onActivityResult; bankcode is sent as bankType and stays null until a bank is
	 * picked.
	 */
	private String bankname, bankcode;
	private Button choice_bank_send;
	private EditText choice_bank_name, choice_bank_phone, choice_bank_num,
			choice_bank_code, choice_bank_enddate, choice_bank_safe,
			choice_bank_id;
	/** 卡类型：1 储蓄卡，2 信用卡 */
	private int cardType;
	/**
	 * Holder name passed in by the caller; setUI uses it to prefill and lock the name field, and
	 * handler message 2 forwards it to BuyersetDefBank.
	 */
	private String cardOwner;
	/** 信用卡描述控件 */
	LinearLayout credit_need;
	/** 信用卡和储蓄卡的按钮 */
	RadioButton credit, debit;
	/**
	 * Assigned in setHandler; succAdd's callback and the checkInfo thread both post their results
	 * to it.
	 */
	Handler handler;
	/**
	 * Seconds left on the resend countdown; each accepted send click resets it to 60, and setTime
	 * counts it down.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_add_bank_layout);
		// Read before setUI because setUI uses it to decide whether to lock the name field.
		cardOwner = getIntent().getStringExtra("cardOwner");
		setUI();
	}

	/**
	 * 初始化控件
	 */
	private void setUI() {
		add_bank_load = (LinearLayout) findViewById(R.id.add_bank_load);
		choice_bank = (TextView) findViewById(R.id.choice_bank);
		choice_bank_send = (Button) findViewById(R.id.choice_bank_send);
		choice_bank_name = (EditText) findViewById(R.id.choice_bank_name);
		choice_bank_phone = (EditText) findViewById(R.id.choice_bank_phone);
		// A non-empty owner is written into the name field and the field is disabled, so the card
		// is bound to that name.
		if (cardOwner != null && cardOwner.length() > 0) {
			choice_bank_name.setText(cardOwner);
			choice_bank_name.setEnabled(false);
		}
		choice_bank_num = (EditText) findViewById(R.id.choice_bank_num);
		choice_bank_code = (EditText) findViewById(R.id.choice_bank_code);
		choice_bank_enddate = (EditText) findViewById(R.id.choice_bank_enddate);
		choice_bank_safe = (EditText) findViewById(R.id.choice_bank_safe);
		choice_bank_id = (EditText) findViewById(R.id.choice_bank_id);
		choice_bank_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送验证码
				if (choice_bank_phone.getText().toString().trim().length() != 11) {
					DefaultToast.shortToast(BuyerAddBank.this, "手机号码有误，请确认手机号码");
				} else {
					// The button is disabled before the countdown starts, so repeated taps cannot
					// start a second timer chain; posting setTime with count 60 shows "60s重新获取" at
					// once.
					choice_bank_send.setEnabled(false);
					count = 60;
					choice_bank_send.post(setTime);
					// The SMS request runs next to the countdown, and its outcome is never shown.
					sendRequest(choice_bank_phone.getText().toString().trim());

				}
			}
		});
		credit_need = (LinearLayout) findViewById(R.id.credit_need);
		RadioGroup group = (RadioGroup) findViewById(R.id.cardType);
		credit = (RadioButton) findViewById(R.id.cardType_credit);
		debit = (RadioButton) findViewById(R.id.cardType_debit);
		// Keeps cardType in step with the selection (2 for credit, otherwise 1) and swaps the two
		// button backgrounds.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group.getCheckedRadioButtonId() == R.id.cardType_credit) {
					credit_need.setVisibility(View.VISIBLE);
					cardType = 2;
					debit.setBackgroundResource(R.drawable.sex_nor);
					credit.setBackgroundResource(R.drawable.sex_sel);
				} else {
					cardType = 1;
					credit_need.setVisibility(View.GONE);
					credit.setBackgroundResource(R.drawable.sex_nor);
					debit.setBackgroundResource(R.drawable.sex_sel);
				}
			}
		});
		// The change listener fires only on later changes, so the starting cardType and panel
		// visibility are taken from the layout's checked state here.
		if (credit.isChecked()) {
			cardType = 2;
			credit_need.setVisibility(View.VISIBLE);
		} else {
			cardType = 1;
			credit_need.setVisibility(View.GONE);
		}
	}

	/**
	 * 返回
	 * 
	 * @param w
	 */
	@Override
	public void goback(View w) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 提交绑定银行卡
	 * 
	 * @param w
	 */
	public void succAdd(View w) {
		/********** 添加前的判断 ******************* ******************* */
		if (choice_bank_name.getText().toString().length() == 0) {
			DefaultToast.shortToast(this, "获取用户名错误,请重新设置.");
			return;
		} else if (choice_bank_name.getText().toString().length() < 1
				|| choice_bank_num.getText().toString().length() < 1
				|| choice_bank_id.getText().toString().length() < 1
				|| choice_bank_code.getText().toString().length() < 1) {
			// Name, card number, ID number and verification code must be non-empty; the phone is
			// not part of this check.
			DefaultToast.shortToast(this, "请输入完整信息");
			return;
		}

		/**
		 * 判断格式
		 */
		if (cardType == 2) {
			// Credit cards also need an expiry of exactly 4 characters (YYMM, e.g. 1612) and a
			// 3-character security code; only lengths are checked here, not digits.
			if (choice_bank_enddate.getText().toString().length() != 4) {
				DefaultToast.shortToast(BuyerAddBank.this, "请输入四位正确格式的日期");
				return;
			} else if (choice_bank_safe.getText().toString().length() != 3) {
				DefaultToast.shortToast(BuyerAddBank.this, "请输入三位安全码");
				return;
			}
		}
		/**
		 * 判断验证码
		 */
		if (choice_bank_code.getText().toString().length() != 6) {
			// The code must be exactly 6 characters, so "12345" passes the non-empty check above
			// but stops here.
			DefaultToast.shortToast(this, "请输入正确的验证码");
			return;
		}

		/********** 发送绑定申请 ******************* ******************* */
		add_bank_load.setVisibility(View.VISIBLE);
		String MoneyAddBankAPI = MyString.APP_SERVER_PATH
				+ "login/accInfo/addBankUpdate.htm";
		Map<String, Object> map = new HashMap<String, Object>();
		// Values are trimmed, and cvv2 and enddate are sent whatever their content, even for debit
		// cards; cardType goes in as an int.
		map.put("uuid", User.uuid);
		map.put("cardType", cardType);// 信用卡/储蓄卡
		map.put("certificateno", choice_bank_id.getText().toString().trim());// 身份证号
		map.put("cvv2", choice_bank_safe.getText().toString().trim());// 安全码
		map.put("enddate", choice_bank_enddate.getText().toString().trim());// 有效日期
		map.put("mobileId", choice_bank_phone.getText().toString().trim());// 手机号
		map.put("bankType", bankcode);// 银行卡代号
		map.put("accountNo", choice_bank_num.getText().toString().trim());// 银行卡号
		map.put("accountName", choice_bank_name.getText().toString().trim());// 持卡人姓名
		map.put("validateCode", choice_bank_code.getText().toString().trim());// 验证码
		initXutils.Post(MoneyAddBankAPI, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);
					// This inner catch handles a reply that parses but has no "success" key, or no
					// "aid" key on the branches that read it; text that is not JSON fails in the
					// constructor and lands in the outer catch.
					try {
						// "true" and "0000" both go on to checkInfo and leave the overlay up,
						// because handler message 1 hides it later. "9999" hands over to message
						// 2, while "3333", "2222" and any other value show a toast and hide the
						// overlay.
						if (js.getString("success").equals("true")) {
							String aid = js.getString("aid");
							checkInfo(aid);
						} else if (js.getString("success").equals("9999")) {
							// 已添加的银行卡
							handler.sendEmptyMessage(2);
						} else if (js.getString("success").equals("0000")) {
							DefaultToast.shortToast(BuyerAddBank.this,
									"正在验证信息...");
							// 传aid
							String aid = js.getString("aid");
							checkInfo(aid);
						} else if (js.getString("success").equals("3333")) {
							DefaultToast.shortToast(BuyerAddBank.this,
									"绑定次数过多,请更换银行卡");
							add_bank_load.setVisibility(View.GONE);
						} else if (js.getString("success").equals("2222")) {
							DefaultToast.shortToast(BuyerAddBank.this,
									"只能绑定一张银行卡");
							add_bank_load.setVisibility(View.GONE);
						} else {
							DefaultToast.shortToast(BuyerAddBank.this,
									"绑定失败，请重试！");
							add_bank_load.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						DefaultToast.shortToast(BuyerAddBank.this,
								"绑定失败，请重试！");
						add_bank_load.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					DefaultToast.shortToast(BuyerAddBank.this, "绑定失败，请重试！");
					add_bank_load.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network or callback failure: show a generic error and drop the overlay so the
				// form can be submitted again.
				DefaultToast.shortToast(BuyerAddBank.this, "系统错误！请稍后重试");
				add_bank_load.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * 选择银行
	 * 
	 * @param w
	 */
	public void toSelectBank(View w) {
		// Credit cards pick from SelectBankX, other cards from SelectBank; both use request code
		// 20000.
		if (cardType == 2) {
			Intent target = new Intent(this, SelectBankX.class);
			startActivityForResult(target, 20000);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			Intent target = new Intent(this, SelectBank.class);
			startActivityForResult(target, 20000);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is accepted by result code 20001 alone, whatever the request code, and data is
		// read without a null check.
		if (resultCode == 20001) {
			bankname = data.getStringExtra("bankname");
			bankcode = data.getStringExtra("bankcode");
			choice_bank.setText(bankname);
		}

	}

	/**
	 * Each tick shows count and then decrements it. Starting at 60, the labels run from 60 to 1;
	 * after 1 the count reaches 0 and the button is re-enabled, so there are 60 ticks one second
	 * apart.
	 */
	private Runnable setTime = new Runnable() {

		@Override
		public void run() {
			choice_bank_send.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				choice_bank_send.setText("获取验证码");
				choice_bank_send.setEnabled(true);
			} else {
				choice_bank_send.postDelayed(setTime, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the runnable does not touch the button after the activity is
		// destroyed.
		choice_bank_send.removeCallbacks(setTime);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Finishes and sets the exit animation before calling super.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	private void sendRequest(String mobile) {
		// The mobile number and uuid are concatenated into the query without encoding. The GET
		// runs on a new thread to stay off the UI thread, and its reply is discarded.
		final String send = MyString.APP_SERVER_PATH
				+ "login/account/getsmsvcode.htm?mobile=" + mobile + "&uuid="
				+ User.uuid;
		new Thread(new Runnable() {

			@Override
			public void run() {
				MyIo.HttpGet(send);
			}
		}).start();
	}

	Dialog showinfo;

	/**
	 * Builds a fresh dialog on every call and replaces the showinfo reference; it closes via its
	 * button or a touch outside.
	 */
	private void createInfoDialog(String titles, String contents) {
		showinfo = new Dialog(this, R.style.dialog);
		View v = View.inflate(this, R.layout.bank_user_info, null);
		showinfo.setContentView(v);
		showinfo.setCanceledOnTouchOutside(true);
		Button btn = (Button) v.findViewById(R.id.zhidaole);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showinfo.dismiss();
			}
		});
		TextView title = (TextView) v.findViewById(R.id.bank_dialog_title);
		TextView content = (TextView) v.findViewById(R.id.bank_dialog_content);
		title.setText(titles);
		content.setText(contents);
		// Both dimensions use WRAP_CONTENT, so the dialog takes the size of the inflated layout.
		WindowManager.LayoutParams params = showinfo.getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		showinfo.getWindow().setAttributes(params);
		showinfo.show();
	}

	/**
	 * Explains the YYMM expiry format that succAdd checks by length.
	 */
	public void bank_dialog_show_time(View w) {
		createInfoDialog("信用卡到期时间",
				"此处填写的是信用卡到期的时间，"
						+ "示例:如2016年12月31日到期,可填1612(有效期格式：YYMM)");
	}

	public void bank_dialog_show_username(View w) {
		createInfoDialog("持卡人说明", "为了您的账户资金安全，只能绑定持卡人本人的银行卡");
	}

	/**
	 * Explains the 3-digit security code that succAdd requires for credit cards.
	 */
	public void bank_dialog_show_safe(View w) {
		createInfoDialog("信用卡安全码", "平印在信用卡背面签名栏上卡号后4位处,请填"
				+ "写后三位数字");
	}

	@Override
	public void setHandler() {
		// The Handler is tied to the looper of the thread that runs setHandler, so results posted
		// from worker threads are handled there. Message 1 carries checkInfo's reply; message 2
		// means the card is already bound.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// 绑定银行卡的结果
					try {
						// A null reply, or one without the text "code", counts as a failure before
						// any JSON parsing.
						if (msg.obj == null
								|| ((String) msg.obj).indexOf("code") == -1) {
							DefaultToast.longToast(BuyerAddBank.this,
									"绑定失败，请重试！");
							add_bank_load.setVisibility(View.GONE);
							break;
						}

						JSONObject js = new JSONObject((String) msg.obj);
						// On "0000": broadcast the name and ID within this package, set result
						// 10010, set BuyerBalance.is_load, open PointOperation with "绑定" and
						// finish.
						if (js.getString("code").equals("0000")) {
							DefaultToast.shortToast(BuyerAddBank.this,
									"绑定成功");
							Intent intent = new Intent(
									"modify_broadcast_code_action");
							intent.setPackage(getPackageName());
							intent.putExtra("reallName",
									BuyerAddBank.this.choice_bank_name
											.getText().toString());
							intent.putExtra(
									"IDCard",
									BuyerAddBank.this.choice_bank_id
											.getText().toString());
							sendBroadcast(intent);
							BuyerAddBank.this.setResult(10010);
							BuyerBalance.is_load = true;
							Intent intent1 = new Intent(BuyerAddBank.this,
									PointOperation.class);
							intent1.putExtra("point", "绑定");
							startActivity(intent1);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
							finish();
						} else {
							// Any other code shows the server's own "message" text.
							DefaultToast.longToast(BuyerAddBank.this,
									js.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast.longToast(BuyerAddBank.this,
								"绑定失败,请检查填写数据的是否准确！");
					}
					// Reached after every non-break path, success included, so the overlay is
					// always hidden.
					add_bank_load.setVisibility(View.GONE);
					break;
				case 2:
					// An already-bound card is sent to BuyersetDefBank with cardOwner and
					// from=true, and this screen closes.
					Intent targets = new Intent(BuyerAddBank.this,
							BuyersetDefBank.class);
					DefaultToast.shortToast(BuyerAddBank.this,
							"已绑定成功,无需重复绑定！");
					targets.putExtra("cardOwner", cardOwner);
					targets.putExtra("from", true);
					startActivity(targets);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					add_bank_load.setVisibility(View.GONE);
				}
			};
		};
	}

	private void checkInfo(String aid) {
		// aid is appended as the last path segment. The worker posts the raw reply, which may be
		// null, as message 1, and case 1 handles the null.
		String send = MyString.server("http://pay.mall.example/pay/account/cardTie/") + aid + ".htm";
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = MyIo.HttpGet(send);
				Message ms = handler.obtainMessage();
				ms.obj = result;
				ms.what = 1;
				handler.sendMessage(ms);
			}
		}).start();
	}
}
