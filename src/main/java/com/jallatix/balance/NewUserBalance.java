/*
 * Runs a two-step recharge: the user enters an amount and requests an SMS code, then submits the
 * code to pay the order. onCreate reads the serialized bind list from the intent and takes phone
 * and aid from its first entry, and setUI wires the buttons. The send-code button calls
 * sendRequest, which either creates an order (storing tradeNo and tradeAmount) or resends the SMS
 * for the current order. The submit button then pays tradeNo with the code. Both buttons send the
 * user to the bind-card screen while no 11-character phone is known, and a 60-step countdown
 * Runnable throttles code requests.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.FenAndYuan;
import com.jallatix.utils.MD5Util;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewUserBalance extends BaseActivity {

	LinearLayout newuser_buy_bank, newuser_buy_tobind;
	TextView newuser_buy_bankname;
	EditText newuser_buy_edit_money, newuser_buy_edit_code;
	private TextView newuser_buy_phone;
	private TextView top_nav1_title;
	private Button newuser_buy_send_code, newuser_buy_submit;

	/**
	 * Replaced in onCreate by the intent's bindlist extra, so it may become null; every later read
	 * checks for null first.
	 */
	private List<bankInfo> bankList = new ArrayList<bankInfo>();

	/**
	 * Card id of the first bound entry; it stays 0 when the list is empty, and the submit button
	 * treats 0 as unbound.
	 */
	long aid;
	/**
	 * Counts order-creating requests; while it is 0, sendRequest always creates a new order.
	 */
	int type = 0;
	/**
	 * tradeNo is empty until an order is created, and both sendRequest and the submit button
	 * branch on that.
	 */
	String tradeNo = "", ResultAmount, amount, phone = "";
	/**
	 * Amount in cents that the order tradeNo was made for.
	 */
	String tradeAmount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_user_only_use_layout);
		// Unchecked cast of the serialized extra; a missing extra gives null, which leaves phone
		// empty and aid 0.
		bankList = (List<bankInfo>) getIntent().getSerializableExtra("bindlist");
		if (bankList != null && bankList.size() > 0) {
			phone = bankList.get(0).getMobileId();
			aid = bankList.get(0).getCid();
		}
		setUI();
	}

	private void setUI() {
		ImageButton top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("新手尊享理财");
		newuser_buy_send_code = (Button) findViewById(R.id.newuser_buy_send_code);
		newuser_buy_send_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or malformed phone sends the user to bind a card instead of requesting
				// a code.
				if (phone.trim().length() != 11)
					goSetBank(null);
				else {
					if (newuser_buy_edit_money.getText().toString().length() != 0) {
						try {
							// The converted amount is stored before the request so that
							// sendRequest can compare it with tradeAmount.
							ResultAmount = FenAndYuan.changeY2F(newuser_buy_edit_money.getText().toString());
						} catch (Exception e) {
							DefaultToast.shortToast(NewUserBalance.this, "金额输入有误");
							return;
						}
						// The button stays disabled until setTime counts down from 60, which
						// limits how often codes can be requested.
						newuser_buy_send_code.setEnabled(false);
						newuser_buy_send_code.setBackgroundResource(R.drawable.button_gray_border);
						count = 60;
						newuser_buy_send_code.post(setTime);
						sendRequest();
					} else
						DefaultToast.shortToast(NewUserBalance.this, "金额输入有误");
				}
			}
		});

		newuser_buy_phone = (TextView) findViewById(R.id.newuser_buy_phone);
		newuser_buy_phone.setText(phone);
		newuser_buy_edit_money = (EditText) findViewById(R.id.newuser_buy_edit_money);
		newuser_buy_edit_code = (EditText) findViewById(R.id.newuser_buy_edit_code);
		newuser_buy_bank = (LinearLayout) findViewById(R.id.newuser_buy_bank);
		newuser_buy_tobind = (LinearLayout) findViewById(R.id.newuser_buy_tobind);
		newuser_buy_bankname = (TextView) findViewById(R.id.newuser_buy_bankname);
		if (bankList != null && bankList.size() > 0) {
			// An entry with an empty card number counts as unbound and shows the bind prompt;
			// otherwise the bank name is shown with the card's last four characters.
			if (bankList.get(0).getCardNo().length() > 0) {
				newuser_buy_bank.setVisibility(View.VISIBLE);
				newuser_buy_tobind.setVisibility(View.GONE);
				newuser_buy_bankname.setText(BankList.getName(bankList.get(0).getBankType()).getBankName() + "("
						+ bankList.get(0).getCardNo().substring(bankList.get(0).getCardNo().length() - 4) + ")");
			} else {
				newuser_buy_bank.setVisibility(View.GONE);
				newuser_buy_tobind.setVisibility(View.VISIBLE);
			}
		} else {
			newuser_buy_bank.setVisibility(View.GONE);
			newuser_buy_tobind.setVisibility(View.VISIBLE);
		}
		newuser_buy_submit = (Button) findViewById(R.id.newuser_buy_submit);
		newuser_buy_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paying also needs a card id, and aid 0 means no bound entry was read.
				if (phone.trim().length() != 11 || aid == 0)
					goSetBank(null);
				else {
					String code = newuser_buy_edit_code.getText().toString().trim();
					String shown;
					try {
						// Unparseable input becomes an empty string, which never equals a stored
						// tradeAmount, so with an open order the user is told to request a new
						// code.
						shown = FenAndYuan.changeY2F(newuser_buy_edit_money.getText().toString());
					} catch (Exception e) {
						shown = "";
					}
					// Example: the order was made for 5000 and the input now converts to 8000, so
					// the mismatch blocks paying the old order while the new sum is shown.
					if (tradeNo.length() > 0 && !shown.equals(tradeAmount)) {
						DefaultToast.shortToast(NewUserBalance.this, "金额已修改，请重新获取验证码");
					} else if (code.length() >= 6) {
						String send = MyString.server("http://account.shop.example/pay/finance/reqpay.html?tradeNo=") + tradeNo + "&validateCode=" + code + "&md5Str="
								+ MD5Util.md5(aid + "FINANCE_SALT");
						initXutils.Get(send, null, new XutilsCallBack<String>() {
							@Override
							public void onSuccess(String result) {
								try {
									JSONObject js = new JSONObject(result);
									// Success, or the already-paid message in the else branch,
									// both open BuyerAddBank with isrefresh set and close this
									// screen.
									if (js.getString("code").equals("success")) {
										DefaultToast.shortToast(NewUserBalance.this, "充值成功");
										Intent target = new Intent(NewUserBalance.this, BuyerAddBank.class);
										target.putExtra("isrefresh", true);
										startActivity(target);
										finish();
										overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
									} else {
										String message = js.getString("message");
										DefaultToast.shortToast(NewUserBalance.this, message);
										if (message.equals("订单已支付")) {
											Intent target = new Intent(NewUserBalance.this, BuyerAddBank.class);
											target.putExtra("isrefresh", true);
											startActivity(target);
											finish();
											overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									// A malformed reply leaves the outcome unknown, so the user is
									// told to check later.
									DefaultToast.shortToast(NewUserBalance.this, "充值结果未知，请稍后查看");
								}
							}
						});
					} else {
						DefaultToast.shortToast(NewUserBalance.this, "验证码有误");
						newuser_buy_edit_code.setFocusable(true);
					}
				}
			}
		});
	}

	public void goSetBank(View view) {
		// Opens the bind-card screen without finishing this one, so the user can come back to it.
		Intent target = new Intent(this, BuyerAddBank.class);
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// The first request, or one for another amount, creates the recharge order; later ones only
	// resend the SMS for that order.
	private void sendRequest() {
		// A new order is made on the first call, when no tradeNo has been received, or when
		// ResultAmount differs from the open order's amount. For example, tradeAmount 5000 and
		// ResultAmount 8000 create a new order.
		if (type == 0 || tradeNo.length() == 0 || !ResultAmount.equals(tradeAmount)) {
			type++;
			// Captured now because ResultAmount may change before the reply arrives, and
			// tradeAmount must record what this order was made for.
			final String orderAmount = ResultAmount;
			String send = MyString.server("http://account.shop.example/pay/finance/recharge.html?aid=") + aid + "&amount=" + ResultAmount + "&goodsId=new&md5Str="
					+ MD5Util.md5(aid + "FINANCE_SALT");
			initXutils.Get(send, null, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject js = new JSONObject(result);
						if (js.getString("code").equals("success")) {
							tradeNo = js.getString("tradeNo");
							tradeAmount = orderAmount;
						} else {
							String message = js.getString("message");
							DefaultToast.shortToast(NewUserBalance.this, message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						DefaultToast.shortToast(NewUserBalance.this, "获取订单失败，请重新获取验证码");
					}
				}
			});
		} else {
			// On the resend path only the existing tradeNo and the signature are sent, so the
			// order's amount cannot change here.
			String send = MyString.server("http://account.shop.example/pay/finance/sendSms.html?tradeNo=") + tradeNo + "&md5Str=" + MD5Util.md5(aid + "FINANCE_SALT");
			initXutils.Get(send, null, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject js = new JSONObject(result);
						// A successful resend replaces the stored tradeNo with the returned one
						// and leaves tradeAmount as is.
						if (js.getString("code").equals("success"))
							tradeNo = js.getString("tradeNo");
						else {
							String message = js.getString("message");
							DefaultToast.shortToast(NewUserBalance.this, message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Seconds left in the resend countdown; the send-code click sets it to 60.
	 */
	private int count;
	private Runnable setTime = new Runnable() {
		@Override
		public void run() {
			// Each run shows the current value and then decrements it. Starting from 60, the 60th
			// run reaches 0 and restores the button about a minute later.
			newuser_buy_send_code.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				newuser_buy_send_code.setText("获取验证码");
				newuser_buy_send_code.setEnabled(true);
				newuser_buy_send_code.setBackgroundResource(R.drawable.button_blue_border);
			} else
				newuser_buy_send_code.postDelayed(setTime, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops a pending countdown tick so that it does not post to a destroyed view.
		newuser_buy_send_code.removeCallbacks(setTime);
		super.onDestroy();
	}
}
