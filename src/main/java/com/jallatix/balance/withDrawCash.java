/*
 * Builds a withdrawal request from an amount, an SMS code and a payout speed, checks them on the
 * device, and posts them for the user's chosen bank card. onCreate reads the bound card list and
 * the balance from the intent. The balance is kept in hundredths of the currency unit. onCreate
 * picks the first card whose defaultno is "1" and shows either that card or a prompt to set one.
 * The prompt's visibility is what submit checks to know whether a card is chosen. A card picked in
 * setDefBank comes back through onActivityResult. The code button runs a 60-second countdown and
 * sends the SMS request on a background thread. The submit button validates the fields, disables
 * itself, and posts the request to the server.
 */
package com.jallatix.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.HideKeyUtil;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class withDrawCash extends BaseActivity {
	/**
	 * Null until a card with defaultno "1" is found or setDefBank returns one; the set-bank prompt
	 * is hidden only when this is assigned, and submit reads it only then.
	 */
	private bankInfo bankInfo;
	private LinearLayout draw_cash_set_bank, draw_cash_bank;
	private TextView draw_cash_bank_name, draw_cash_bank_code,
			draw_cash_bank_money, draw_cash_bank_phone;
	private EditText draw_cash_edit_money, draw_cash_edit_bank_code;
	private Button draw_cash_bank_send, draw_cash_sumit;
	private ImageView draw_cash_bank_pic;
	/**
	 * Hundredths of the currency unit, from the "balance" extra; a missing extra leaves 0, so
	 * every amount fails the balance check.
	 */
	private long balance = 0;
	private InputMethodManager imm;
	private RadioButton draw_cash_rb_2, draw_cash_rb_24;
	/**
	 * Sent as-is to the server; the radio group switches it between "2" and "24", with "24" as the
	 * starting choice.
	 */
	private String withdrawTime = "24";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.with_draw_cash_layout);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setUI();
		List<bankInfo> bankList = (List<bankInfo>) getIntent()
				.getSerializableExtra("bindlist");
		// A missing "bindlist" extra is treated as no bound cards, which leaves bankInfo null and
		// shows the set-bank prompt.
		if (bankList == null) {
			bankList = new ArrayList<bankInfo>();
		}
		balance = getIntent().getLongExtra("balance", 0);
		for (bankInfo bk : bankList) {
			if (bk.getDefaultno().equals("1")) {
				bankInfo = bk;
				break;
			}
		}
		if (bankInfo == null) {
			draw_cash_set_bank.setVisibility(View.VISIBLE);
			draw_cash_bank.setVisibility(View.GONE);
		} else {
			draw_cash_set_bank.setVisibility(View.GONE);
			draw_cash_bank.setVisibility(View.VISIBLE);
			draw_cash_bank_pic = (ImageView) findViewById(R.id.draw_cash_bank_pic);
			draw_cash_bank_name = (TextView) findViewById(R.id.draw_cash_bank_name);
			draw_cash_bank_code = (TextView) findViewById(R.id.draw_cash_bank_code);
			BankList bankL = BankList.getName(bankInfo.getBankType().trim());
			x.image().bind(draw_cash_bank_pic,
					"assets://bank/" + bankL.getBankPic() + ".png");
			draw_cash_bank_name.setText(bankL.getBankName());
			// Shows the last four characters of the card number, e.g. a number ending in 6789
			// gives 尾号(6789).
			draw_cash_bank_code.setText("尾号("
					+ bankInfo.getCardNo().substring(
							bankInfo.getCardNo().length() - 4) + ")");
		}
		// Converts hundredths to the currency unit with two decimals, e.g. 123456 is shown as "
		// 1234.56".
		draw_cash_bank_money.setText(String.format(" %.2f",
				Double.valueOf(balance) / 100));
		HideKeyUtil.init(this);
	}

	private void setUI() {
		RadioGroup group = (RadioGroup) findViewById(R.id.draw_cash_rg);
		draw_cash_rb_2 = (RadioButton) findViewById(R.id.draw_cash_rb_2);
		draw_cash_rb_24 = (RadioButton) findViewById(R.id.draw_cash_rb_24);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The selected button gets the sex_sel background and the other gets sex_nor,
				// keeping the visual state in step with withdrawTime.
				if (group.getCheckedRadioButtonId() == R.id.draw_cash_rb_2) {
					draw_cash_rb_2.setBackgroundResource(R.drawable.sex_sel);
					draw_cash_rb_24.setBackgroundResource(R.drawable.sex_nor);
					withdrawTime = "2";
				} else {
					draw_cash_rb_2.setBackgroundResource(R.drawable.sex_nor);
					draw_cash_rb_24.setBackgroundResource(R.drawable.sex_sel);
					withdrawTime = "24";
				}
			}
		});
		draw_cash_set_bank = (LinearLayout) findViewById(R.id.draw_cash_set_bank);
		draw_cash_bank = (LinearLayout) findViewById(R.id.draw_cash_bank);

		draw_cash_bank_pic = (ImageView) findViewById(R.id.draw_cash_bank_pic);
		draw_cash_bank_name = (TextView) findViewById(R.id.draw_cash_bank_name);
		draw_cash_bank_code = (TextView) findViewById(R.id.draw_cash_bank_code);
		draw_cash_bank_money = (TextView) findViewById(R.id.draw_cash_bank_money);
		draw_cash_edit_money = (EditText) findViewById(R.id.draw_cash_edit_money);
		draw_cash_bank_phone = (TextView) findViewById(R.id.draw_cash_bank_phone);
		draw_cash_bank_phone.setText(MyString.setStarPhone(User.mobile));
		draw_cash_bank_send = (Button) findViewById(R.id.draw_cash_bank_send);
		draw_cash_bank_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length of the stored mobile number is checked; any 11-character value
				// passes.
				if (User.mobile.length() != 11) {
					DefaultToast.shortToast(withDrawCash.this,
							"手机号码有误，请确认手机号码");
				} else {
					// The button stays disabled while the countdown runs; setTime re-enables it
					// when count reaches zero. The SMS request's reply is not read.
					draw_cash_bank_send.setEnabled(false);
					count = 60;
					draw_cash_bank_send.post(setTime);
					sendRequest(User.mobile);
				}
			}
		});
		draw_cash_bank_code = (TextView) findViewById(R.id.draw_cash_bank_code);
		draw_cash_edit_bank_code = (EditText) findViewById(R.id.draw_cash_edit_bank_code);
		draw_cash_sumit = (Button) findViewById(R.id.draw_cash_sumit);
		draw_cash_sumit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible set-bank prompt means no card has been chosen yet.
				if (draw_cash_set_bank.getVisibility() == View.VISIBLE) {
					DefaultToast.shortToast(withDrawCash.this, "请先设置提现的银行");
				} else if (draw_cash_edit_money.getText().toString().length() == 0) {
					DefaultToast.shortToast(withDrawCash.this, "请输入提现金额");
				} else {
					// The input is turned into hundredths of the currency unit and rounded to a
					// whole number of hundredths. For example, "12.5" gives 1250, and "1.999"
					// gives 200.
					double money;
					try {
						money = Math.round(Double.valueOf(draw_cash_edit_money
								.getText().toString()) * 100);
					} catch (NumberFormatException e) {
						DefaultToast.shortToast(withDrawCash.this, "请输入提现金额");
						return;
					}
					// The checks run in order: at least 100 hundredths, not above the balance, not
					// above 5,000,000 hundredths (50000 in the currency unit), then a 6-character
					// code. For example, with a balance of 80000 an input of "900" gives 90000 and
					// fails the balance check.
					if ((long) money < 100) {
						DefaultToast.shortToast(withDrawCash.this,
								"提现金额必须大于1元");
					} else if (balance < (long) money) {
						DefaultToast.shortToast(withDrawCash.this, "提现金额不能超过总金额");
					} else if (5000000 < (long) money) {
						DefaultToast.shortToast(withDrawCash.this,
								"提现金额单次不能超过50000元");
					} else if (draw_cash_edit_bank_code.getText().toString()
							.length() != 6) {
						DefaultToast.shortToast(withDrawCash.this, "请输入正确的验证码");
					} else {
						// Disabled to block repeated submits; it is re-enabled after every
						// onSuccess outcome, including parse failures.
						draw_cash_sumit.setEnabled(false);
						String TiXianAPI = MyString.APP_SERVER_PATH
								+ "login/trade/doWithdrawcash.htm";
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uuid", User.uuid);
						// Sent back in the currency unit with two decimals, e.g. 1250 becomes
						// "12.50".
						map.put("transAmount",
								String.format("%.2f", (money / 100)));
						map.put("bankCardId", bankInfo.getCid());
						map.put("validateCode", draw_cash_edit_bank_code
								.getText().toString().trim());
						map.put("withdrawTime", withdrawTime);
						initXutils.Post(TiXianAPI, map,
								new XutilsCallBack<String>() {

									@Override
									public void onSuccess(String result) {
										try {
											JSONObject js = new JSONObject(
													result);
											// Only "Success" finishes the screen. It sets result
											// 10010, sets the static BuyerBalance.is_load flag,
											// and opens PointOperation with the "point" extra. The
											// other known codes each show their own toast, and any
											// other value shows a generic failure toast.
											if (js.getString("withdrawResult")
													.equals("Success")) {
												setResult(10010);
												BuyerBalance.is_load = true;
												Intent intent = new Intent(
														withDrawCash.this,
														PointOperation.class);
												intent.putExtra("point", "提现");
												startActivity(intent);
												overridePendingTransition(
														R.anim.push_left_in,
														R.anim.push_left_out);
												finish();
											} else if (js.getString(
													"withdrawResult").equals(
													"bankCardErr")) {
												DefaultToast.shortToast(
														withDrawCash.this,
														"设置的银行卡有误，请重选银行卡");
											}else if (js.getString(
													"withdrawResult").equals(
													"ValidateError")) {
												DefaultToast.shortToast(
														withDrawCash.this,
														"验证码错误");
											} else if (js.getString(
													"withdrawResult").equals(
													"overTime")) {
												DefaultToast.shortToast(
														withDrawCash.this,
														"每天只可提现三次");
											} else {
												DefaultToast.longToast(
														withDrawCash.this,
														"提现失败,请稍后重试");
											}
										} catch (JSONException e) {
											e.printStackTrace();
											DefaultToast.longToast(
													withDrawCash.this, "提现失败,请重试");
										}
										draw_cash_sumit.setEnabled(true);
									}

									@Override
									public void onError(Throwable ex,
											boolean isOnCallback) {
										// A network failure calls User.autoLogin; this path does
										// not re-enable the submit button.
										User.autoLogin(withDrawCash.this);
									}
								});
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen loses focus.
		if (imm != null)
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
	}

	public void goSetBank(View w) {
		Intent target = new Intent(this, setDefBank.class);
		// Starts setDefBank with no extras, so its rows act as selectors. The reply is matched in
		// onActivityResult by result code 10009, not by this request code.
		startActivityForResult(target, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void goSetBank1(View w) {
		Intent target = new Intent(this, setDefBank.class);
		// Does the same as goSetBank: opens setDefBank with request code 100.
		startActivityForResult(target, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 10009 carries a "bankInfo" extra, and setDefBank sets it only after the
		// server accepts the card; the shown card and the prompt are then updated as in onCreate.
		if (resultCode == 10009) {
			bankInfo = (bankInfo) data.getSerializableExtra("bankInfo");
			draw_cash_set_bank.setVisibility(View.GONE);
			draw_cash_bank.setVisibility(View.VISIBLE);
			BankList bankL = BankList.getName(bankInfo.getBankType().trim());
			x.image().bind(draw_cash_bank_pic,
					"assets://bank/" + bankL.getBankPic() + ".png");
			draw_cash_bank_name.setText(bankL.getBankName());
			draw_cash_bank_code.setText("尾号("
					+ bankInfo.getCardNo().substring(
							bankInfo.getCardNo().length() - 4) + ")");
		}
	}

	Handler mHandler;

	@Override
	public void setHandler() {
		super.setHandler();
		// Message 1 shows a retry toast and re-enables the submit button.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					DefaultToast.shortToast(withDrawCash.this, "请重试");
					draw_cash_sumit.setEnabled(true);
				}
			}
		};
	}

	private void sendRequest(final String mobile) {
		final String send = MyString.APP_SERVER_PATH
				+ "login/account/getsmsvcode.htm?mobile=" + mobile + "&uuid="
				+ User.uuid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because Android forbids network calls there; the
				// response is discarded.
				MyIo.HttpGet(send);
			}
		}).start();
	}

	/**
	 * Shared by the click listener and setTime. Both run on the main thread, because View.post and
	 * postDelayed queue the runnable there.
	 */
	int count;
	private Runnable setTime = new Runnable() {
		public void run() {
			// With count starting at 60, the label counts down from "60s" and reposts every
			// second. After it shows "1s", count becomes 0, so the label resets and the button is
			// re-enabled.
			draw_cash_bank_send.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				draw_cash_bank_send.setText("获取验证码");
				draw_cash_bank_send.setEnabled(true);
			} else {
				draw_cash_bank_send.postDelayed(setTime, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so setTime does not run against a destroyed screen.
		draw_cash_bank_send.removeCallbacks(setTime);
		super.onDestroy();
	}
}
