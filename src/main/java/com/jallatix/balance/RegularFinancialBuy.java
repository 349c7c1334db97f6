/*
 * Runs the purchase screen for a wallet product, paid either by a bound bank card (payStyle "1")
 * or from the account balance (payStyle "0"). onCreate reads the product from the intent extra
 * "info", then asks the server for the user's card, balance and pay-password flag, which set
 * payStyle, aid and phone. On the card path, the send-code button requests a charge and keeps the
 * returned trade number and its amount in cents; the buy button then confirms that trade with the
 * SMS code. On the balance path, the buy button posts a purchase with either an SMS code or a pay
 * password from a dialog whose answer arrives in onActivityResult. Both code requests share one
 * countdown on the send-code button, and onDestroy cancels it.
 */
package com.jallatix.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.GetIpUtils;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 涌金钱包2号购买Activity
 *
 */
public class RegularFinancialBuy extends BaseActivity {
	/**
	 * Amount in yuan parsed from the price field by sendRequest or erhaoBuy; later read for cents
	 * rounding and for the "%.2f" string sent on the balance path.
	 */
	private double money;
	private LinearLayout input_money_load_layout;
	/**
	 * Seconds left on the send-code countdown; set to 60 before each code request and decremented
	 * by setTime.
	 */
	private int count;
	private Button input_money_code_send;
	private TextView input_money_phone;
	private EditText input_money_edit_code;
	private TextView yongjin_erhao_buy_name, yongjin_erhao_add_price;

	private EditText yongjin_erhao_buy_price;
	private InputMethodManager imm;
	/**
	 * Product passed in by the caller; onCreate reads it straight away, so the "info" extra must
	 * be present.
	 */
	private erhaoInfo info;

	LinearLayout newuser_buy_bank, newuser_buy_tobind;

	TextView newuser_buy_bankname;

	/**
	 * Card id sent with charge and confirm requests; null when paying from the balance.
	 */
	String aid;

	/**
	 * Balance in cents as returned by the server; 0 when the server sends "null".
	 */
	long balanceMoney;

	/**
	 * "1" selects the card flow (charge, then confirm), "0" the balance flow (purchase post); the
	 * send-code and buy handlers both branch on it.
	 */
	String payStyle = "1";

	/**
	 * Mobile number the card flow needs; starts as the login mobile and is replaced by the bound
	 * or selected card's mobileId.
	 */
	String phone = "";

	private List<bankInfo> bankList = new ArrayList<bankInfo>();

	/**
	 * Trade number from the last successful charge; yinhangkabuy refuses to confirm while it is
	 * empty.
	 */
	String tradeNo = "";

	/**
	 * Amount in cents that the held trade number was charged for.
	 */
	long tradeAmount;

	/**
	 * Count of charge requests made; only read in sendRequest to pick the first-request branch.
	 */
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yongjin_erhao_buy_layout);

		info = (erhaoInfo) getIntent().getSerializableExtra("info");

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		newuser_buy_bank = (LinearLayout) findViewById(R.id.newuser_buy_bank);
		newuser_buy_tobind = (LinearLayout) findViewById(R.id.newuser_buy_tobind);

		newuser_buy_bankname = (TextView) findViewById(R.id.newuser_buy_bankname);

		ImageButton top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("涌金钱包(云中购)2号");

		yongjin_erhao_buy_name = (TextView) findViewById(R.id.yongjin_erhao_buy_name);

		yongjin_erhao_add_price = (TextView) findViewById(R.id.yongjin_erhao_add_price);
		yongjin_erhao_add_price.setText("请按" + info.getAddmoney() + "的倍数购买");

		yongjin_erhao_buy_name.setText(info.getProductname());
		yongjin_erhao_buy_price = (EditText) findViewById(R.id.yongjin_erhao_buy_price);

		yongjin_erhao_buy_price.setHint("最低买入金额" + info.getStartmoney() + "元");

		input_money_load_layout = (LinearLayout) findViewById(R.id.loading_view);
		input_money_load_layout.setVisibility(View.GONE);
		showmsg = (LinearLayout) findViewById(R.id.checkMobile);
		// The code-entry row starts visible; IsBindCard or the balance choice may hide it later
		// when a pay password replaces the SMS code.
		showmsg.setVisibility(View.VISIBLE);
		input_money_code_send = (Button) findViewById(R.id.input_money_code_send);
		input_money_code_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The card flow gets its code from the charge request, while the balance flow asks
				// the account service to text the number shown.
				if (payStyle.equals("1")) {
					// 用绑定的银行卡
					sendRequest();
				} else {
					sendRequest2(input_money_phone.getText().toString());
				}
			}
		});

		input_money_phone = (TextView) findViewById(R.id.input_money_phone);
		phone = User.mobile;
		input_money_phone.setText(phone);
		input_money_edit_code = (EditText) findViewById(R.id.input_money_edit_code);
		// These run in parallel and are unordered; until IsBindCard answers, payStyle stays "1",
		// aid stays unset and phone holds the login mobile.
		IsBindCard();
		getBankInfo();
	}

	/**
	 * 跳转到选择投资方式界面
	 */
	public void goSetBank(View w) {
		Intent target = new Intent(this, YiwubaoSelectPay.class);
		target.putExtra("title", "选择投资方式");
		// The picker answers through result codes 100099 (card chosen) and 100899 (balance
		// chosen); onActivityResult switches on those codes and ignores the request code.
		startActivityForResult(target, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 请求产品购买信息
	 */
	private void getBankInfo() {
		String BindCardURL = MyString.APP_SERVER_PATH
				+ "login/yongjin/purchase/get.htm";

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", User.uuid);
		// Posts the user id and product id; nothing in this class reads the reply.
		map.put("pid", info.getPid());

		XUtilsHttp.Post(BindCardURL, map, new XutilsCallBack<String>() {

		});
	}

	private LinearLayout showmsg;

	/**
	 * Loads the account and sets the pay mode. A non-null accInfoList selects the card flow with
	 * its first card. Otherwise it selects the balance flow, with the code row hidden when a pay
	 * password exists. A JSON error leaves the earlier state in place.
	 */
	private void IsBindCard() {
		String BindCardURL = MyString.APP_SERVER_PATH
				+ "login/accInfo/balance.htm?uuid=" + User.uuid;
		XUtilsHttp.Get(BindCardURL, null, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject js = new JSONObject(result);
					JSONObject account = js.getJSONObject("account");

					// A missing or null payPassword counts as "no password set", so the balance
					// flow then falls back to an SMS code.
					if (js.isNull("payPassword")) {
						payPassword = false;
					} else {
						payPassword = js.getBoolean("payPassword");
					}

					// The balance can arrive as the literal text "null"; comparing strings catches
					// that before getLong would throw.
					if (account.getString("balance").equals("null")) {
						balanceMoney = 0;
					} else {
						balanceMoney = account.getLong("balance");
					}

					if (!js.isNull("accInfoList")
							&& !js.getString("accInfoList").equals("null")) {
						payStyle = "1";
						newuser_buy_bank.setVisibility(View.VISIBLE);
						newuser_buy_tobind.setVisibility(View.GONE);

						// 获取原先绑定的银行卡表
						JSONArray banklist = js.getJSONArray("accInfoList");
						bankList.clear();
						// Only the first bound card is used; inside this callback, info is this
						// JSON card and not the product field.
						JSONObject info = banklist.getJSONObject(0);
						aid = info.getString("aid");

						phone = info.getString("mobileId");
						input_money_phone.setText(phone);

						BankList bankL = BankList.getName(info.getString(
								"bankType").trim());

						// Shows the bank name with the last four digits, e.g. accountNo
						// "6222001234" displays "(1234)"; an account number shorter than four
						// characters would throw in substring.
						newuser_buy_bankname.setText(bankL.getBankName()
								+ "("
								+ info.getString("accountNo").substring(
										info.getString("accountNo").length() - 4)
								+ ")");

					} else {
						payStyle = "0";
						aid = null;
						newuser_buy_bank.setVisibility(View.GONE);
						newuser_buy_tobind.setVisibility(View.VISIBLE);

						// With a pay password, erhaoBuy opens PassDialogActivity instead of
						// checking the code, so the code row is hidden.
						if (payPassword) {
							showmsg.setVisibility(View.GONE);
						} else {
							showmsg.setVisibility(View.VISIBLE);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				DefaultToast.longToast(RegularFinancialBuy.this, "网络错误");
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only in the 100099 and 111111 branches, so those callers must return an
		// intent with the extra.
		if (resultCode == 100099) {
			newuser_buy_bank.setVisibility(View.VISIBLE);
			newuser_buy_tobind.setVisibility(View.GONE);

			bankInfo bankInfo = (bankInfo) data.getSerializableExtra("bankInfo");

			BankList bankL = BankList.getName(bankInfo.getBankType().trim());
			payStyle = "1";

			aid = String.valueOf(bankInfo.getCid());
			phone = bankInfo.getMobileId();
			input_money_phone.setText(phone);
			newuser_buy_bankname.setText(bankL.getBankName()
					+ "("
					+ bankInfo.getCardNo().substring(
							bankInfo.getCardNo().length() - 4) + ")");
		} else if (resultCode == 100899) {
			// The bank row is reused to show the balance instead of a card name.
			newuser_buy_bank.setVisibility(View.VISIBLE);
			newuser_buy_tobind.setVisibility(View.GONE);

			aid = null;
			payStyle = "0";
			if (payPassword) {
				showmsg.setVisibility(View.GONE);
			} else {
				showmsg.setVisibility(View.VISIBLE);
			}
			// Converts cents to yuan for display, e.g. balanceMoney 12345 shows "余额（123.45可用）".
			String yue = String.format("%.2f", (balanceMoney / 100.0));
			newuser_buy_bankname.setText("余额（" + yue + "可用）");

		} else if (resultCode == 111111) {
			// 密码支付
			String payPassword = data.getStringExtra("payPassword");
			// money still holds the amount erhaoBuy validated before it opened the password
			// dialog.
			String amount = String.format("%.2f", money);
			toBuyErhaoYuE(amount, "", payPassword);
		}
	}

	/**
	 * 买入2号
	 */
	public void erhaoBuy(View view) {
		try {
			// Checks compare whole yuan by truncation: with start 100, 99.9 is rejected but 100.5
			// passes. With a step of 100, 250 gives 250 % 100 = 50 and is rejected. Any parse
			// failure lands in the catch, including a step of "0", whose modulo throws
			// ArithmeticException.
			money = Double.valueOf(yongjin_erhao_buy_price.getText().toString());
			double small = Double.valueOf(info.getStartmoney());
			if ((long) money < (long) small) {
				DefaultToast.shortToast(RegularFinancialBuy.this, "投资金额应大于最小购买金额");
				return;
			} else if (((long) money) % (Long.valueOf(info.getAddmoney())) > 0) {
				DefaultToast.shortToast(this, "请按" + info.getAddmoney() + "的倍数购买");
				return;
			}

		} catch (Exception e) {
			DefaultToast.shortToast(this, "请输入正确的金额");
			return;
		}

		if (payStyle.equals("1")) {
			// The card path needs a six-character code; yinhangkabuy then checks that a charge was
			// made for this amount.
			if (input_money_edit_code.getText().toString().length() != 6) {
				DefaultToast.shortToast(this, "请输入正确的验证码");
			} else {
				yinhangkabuy();
			}
		} else {
			// Hides the keyboard so the password dialog or the request's loading view is not
			// covered.
			if (imm != null) {
				imm.hideSoftInputFromWindow(
						getWindow().getDecorView().getWindowToken(), 0);
			}

			if (payPassword) {
				Intent target = new Intent(this, PassDialogActivity.class);
				startActivityForResult(target, 200);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				if (input_money_edit_code.getText().toString().length() != 6) {
					DefaultToast.shortToast(this, "请输入正确的验证码");
				} else {
					String amount = String.format("%.2f", money);
					toBuyErhaoYuE(amount, input_money_edit_code.getText()
							.toString(), "");
				}
			}

		}
	}

	/**
	 * Confirms the held trade with the SMS code; both guards return before the loading view is
	 * shown.
	 */
	private void yinhangkabuy() {
		if (tradeNo == null || tradeNo.length() == 0) {
			DefaultToast.shortToast(this, "请等待验证码获取");
			return;
		}
		// Blocks a confirm after the amount was edited: charging 100.00 stores 10000, so changing
		// the field to 200 gives 20000 and a new code is required.
		if (Math.round(money * 100) != tradeAmount) {
			DefaultToast.shortToast(this, "金额已修改，请重新获取验证码");
			return;
		}

		input_money_load_layout.setVisibility(View.VISIBLE);
		String submitPa = MyString.server("https://pay.example/pay/account/confirmPay/pay.htm");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("aid", aid);
		map.put("trade_no", tradeNo);
		map.put("smsStr", input_money_edit_code.getText().toString());

		initXutils.Post(submitPa, map, new com.jallatix.utils.XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);

					// Only "0000" counts as success; other codes show the server's message and
					// keep the screen open, so the user can retry.
					if (js.getString("code").equals("0000")) {
						// 充值完成
						// 通知刷新涌金钱包
						Intent it = new Intent();
						// 设置Intent的Action属性
						it.setAction("refresh_yongjin");
						// 发送广播
						sendBroadcast(it);
						// These flags and the "refresh_yongjin" broadcast tell the wallet screens
						// to reload.
						YiWuBao.is_load = true;
						BuyerBalance.is_load = true;

						finish();

						Intent intent1 = new Intent(
								RegularFinancialBuy.this,
								PointOperation.class);
						intent1.putExtra("point", "投资");
						startActivity(intent1);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						DefaultToast.longToast(RegularFinancialBuy.this,
								js.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DefaultToast.longToast(RegularFinancialBuy.this, "充值失败");
					// An unreadable reply closes the screen after the toast.
					onBackPressed();
				}
				input_money_load_layout.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.longToast(RegularFinancialBuy.this, "网络请求超时,请稍后重试");
				input_money_load_layout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 发送验证码
	 */
	private void sendRequest2(String mobile) {
		// Unlike sendRequest, this keeps the button's background; setTime still sets the blue
		// border when the countdown ends.
		input_money_code_send.setEnabled(false);
		count = 60;
		input_money_code_send.post(setTime);
		final String send = MyString.APP_SERVER_PATH
				+ "login/account/getsmsvcode.htm?mobile=" + mobile + "&uuid="
				+ User.uuid;

		// The GET runs on a plain thread and its reply is not read, so the countdown starts
		// whether or not the SMS was sent.
		new Thread(new Runnable() {

			@Override
			public void run() {
				MyIo.HttpGet(send);
			}
		}).start();
		if (JallatixApplication.isShowLog)
			Logger.getLogger(getClass()).d("获取验证码=%s", send);

	}

	/**
	 * Charges the chosen card for the typed amount to obtain a trade number and trigger the SMS
	 * code. Without an 11-character phone it opens the payment picker. An empty or unparsable
	 * amount, or one below the start amount, only shows a toast, with no countdown.
	 */
	private void sendRequest() {

		String phone = this.phone;

		if (phone.trim().length() != 11) {
			goSetBank(null);
		} else {
			String price = yongjin_erhao_buy_price.getText().toString();
			if (price.equals(""))
				DefaultToast.shortToast(this, "金额不能为空");
			else {
				try {
					money = Double.valueOf(price);
					double small = Double.valueOf(info.getStartmoney());
					// Unlike erhaoBuy, this does not check the step multiple, so the charge may be
					// made for an amount the buy button later rejects.
					if ((long) money < (long) small) {
						DefaultToast.shortToast(RegularFinancialBuy.this,
								"投资金额应大于最小购买金额");
						return;
					}
				} catch (Exception e) {
					DefaultToast.shortToast(this, "请输入正确的金额");
					return;
				}

				// The countdown starts before the reply, so a failed charge still locks the button
				// for the full count.
				input_money_code_send.setEnabled(false);
				input_money_code_send
						.setBackgroundResource(R.drawable.button_gray);
				count = 60;
				input_money_code_send.post(setTime);
				// Captured before the post so the stored tradeAmount matches the amount actually
				// sent, even if money changes while waiting.
				final long cents = Math.round(money * 100);
				// The first charge request, or any request made while no trade number is held,
				// reads code "0000" and "trade_no"; a later request (a resent code) reads the same.
				if (type == 0 || tradeNo.length() == 0) {
					type++;
					String send = MyString.server("https://pay.example/pay/account/reCharge/charge.htm");

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("aid", aid);
					// The charge amount is sent in cents, rounded. For example, 100.50 becomes
					// 10050.
					map.put("amount", Math.round(money * 100));
					map.put("chargeType", "2");
					map.put("proCode", info.getPid());
					map.put("userIp", GetIpUtils.getIPAddress(true));

					initXutils.Post(send, map, new com.jallatix.utils.XutilsCallBack<String>() {

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject js = new JSONObject(result);

								// On failure, tradeNo keeps any earlier value and so does
								// tradeAmount, so a confirm is checked against the last successful
								// charge.
								if (js.getString("code").equals("0000")) {
									tradeNo = js.getString("trade_no");
									tradeAmount = cents;
								} else {
									String message = js.getString("message");
									DefaultToast.shortToast(
											RegularFinancialBuy.this, message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					String send = MyString.server("https://pay.example/pay/account/reCharge/charge.htm");

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("aid", aid);
					map.put("amount", Math.round(money * 100));
					map.put("chargeType", "2");
					map.put("proCode", info.getPid());
					map.put("userIp", GetIpUtils.getIPAddress(true));

					initXutils.Post(send, map, new com.jallatix.utils.XutilsCallBack<String>() {

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject js = new JSONObject(result);

								if (js.getString("code").equals("0000")) {
									tradeNo = js.getString("trade_no");
									tradeAmount = cents;
								} else {
									String message = js.getString("message");
									DefaultToast.shortToast(
											RegularFinancialBuy.this, message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}

			}
		}
	}

	/**
	 * 协议
	 */
	public void showProtocol(View v) {
		Intent intent = new Intent(this, MoneyProtocolActivityERHao.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Buys from the balance. money is the "%.2f" yuan string, and exactly one of smscode and
	 * paypass is non-empty depending on the caller. The server's "result" string selects the
	 * toast; only "success" closes the screen and opens PointOperation.
	 */
	private void toBuyErhaoYuE(String money, String smscode, String paypass) {
		input_money_load_layout.setVisibility(View.VISIBLE);
		String purchase = MyString.APP_SERVER_PATH
				+ "login/yongjin/purchase/post.htm";

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", User.uuid);
		map.put("transAmount", money);
		map.put("validateCode", smscode);
		map.put("password", paypass);
		map.put("pid", info.getPid());

		initXutils.Post(purchase, map, new com.jallatix.utils.XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// Anything other than the listed result strings shows a generic failure; a
					// reply without "result" goes to the catch.
					String reslut = new JSONObject(result).getString("result");

					if (reslut.equals("success")) {
						// 通知刷新涌金钱包
						Intent it = new Intent();
						// 设置Intent的Action属性
						it.setAction("refresh_yongjin");
						// 发送广播
						sendBroadcast(it);

						Intent intent = new Intent(RegularFinancialBuy.this,
								PointOperation.class);
						intent.putExtra("point", "投资");
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						BuyerBalance.is_load = true;
					} else if (reslut.equals("lesseeNull")) {
						DefaultToast.shortToast(RegularFinancialBuy.this,
								"账户未认证");
					} else if (reslut.equals("finError")) {
						DefaultToast.shortToast(RegularFinancialBuy.this,
								"理财账户认证错误");
					} else if (reslut.equals("transAmountErr")) {
						DefaultToast.shortToast(RegularFinancialBuy.this,
								"购买金额有误");
					} else if (reslut.equals("validateError")) {
						DefaultToast
								.shortToast(RegularFinancialBuy.this, "验证码错误");
					} else if (reslut.equals("passwordErr")) {
						DefaultToast
								.shortToast(RegularFinancialBuy.this, "支付密码错误");
					} else {
						DefaultToast
								.shortToast(RegularFinancialBuy.this, "购买失败");
					}
				} catch (Exception e) {
					DefaultToast.shortToast(RegularFinancialBuy.this,
							"购买失败,请稍后重试");
				}

				input_money_load_layout.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast
						.longToast(RegularFinancialBuy.this, "购买失败,请稍后");
				input_money_load_layout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Each run shows the current count, then decrements it: 60 shows "60s", and the run that shows
	 * "1s" reaches 0 and resets the button at once, so it re-enables about 59 seconds after the
	 * first tick.
	 */
	private Runnable setTime = new Runnable() {

		@Override
		public void run() {

			input_money_code_send.setText(count + "s重新获取");
			count--;

			if (count == 0) {

				input_money_code_send.setText("获取验证码");
				input_money_code_send.setEnabled(true);
				input_money_code_send
						.setBackgroundResource(R.drawable.button_blue_border);

			} else {
				// Reposting on the button's own queue keeps every tick on the UI thread.
				input_money_code_send.postDelayed(setTime, 1000);
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the countdown does not touch views after the activity is gone.
		input_money_code_send.removeCallbacks(setTime);
		super.onDestroy();
	}
}
