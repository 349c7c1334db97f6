/*
 * Withdraws money from a finance balance to a chosen payout target. onCreate builds the views and
 * then fetches the balance (getData) and the default target (IsBindCard). goSetBank and
 * onActivityResult let the user switch target, which sets paystyle and aid. Submit checks the
 * amount against yue and fixed limits, then authorizes with either a pay password from
 * PassDialogActivity or an SMS code. Both paths end in toCun, which posts the request and maps its
 * result string to messages. money is kept between Submit and onActivityResult so that the
 * password path can reuse it.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class OutputMoney extends BaseActivity {

	TextView output_money_yue;
	EditText output_edit;
	/**
	 * yue is the balance as the server returns it, and money is the entered amount times 100,
	 * rounded. Both are compared in the same unit, and yue is displayed divided by 100.
	 */
	double yue, money;
	LinearLayout showmsg, output_money_load_layout;
	/**
	 * Card id sent as aid by toCun; null means the balance target or no choice.
	 */
	private String aid = null;
	/**
	 * 0,都不是 1，绑定银行卡支付 2，绑定是余额支付
	 */
	int paystyle;

	private List<bankInfo> bankList = new ArrayList<bankInfo>();

	private RelativeLayout to_select_bank;

	private ImageView draw_cash_bank_pic;
	private TextView draw_cash_bank_name, draw_cash_bank_code;

	private LinearLayout draw_cash_bank;

	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.output_money_layout);
		// Kept for onPause, which uses it to hide the keyboard.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setUI();
		// Both requests are asynchronous, and each callback updates only its own views.
		getData();
		IsBindCard();
	}

	private void IsBindCard() {
		String BindCardURL = MyString.APP_SERVER_PATH + "login/accInfo/balance.htm?uuid=" + User.uuid;
		XUtilsHttp.Get(BindCardURL, null, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject js = new JSONObject(result);
					// Treats both a JSON null and the literal text null as having no bound
					// account.
					if (!js.isNull("accInfoList") && !(js.getString("accInfoList")).equals("null")) {
						paystyle = 1;
						draw_cash_bank.setVisibility(View.VISIBLE);
						JSONArray banklist = js.getJSONArray("accInfoList");
						bankList.clear();
						// Only the first account becomes the default target.
						JSONObject info = banklist.getJSONObject(0);
						aid = info.getString("aid");
						BankList bankL = BankList.getName(info.getString("bankType").trim());
						x.image().bind(draw_cash_bank_pic, "assets://bank/" + bankL.getBankPic() + ".png");
						draw_cash_bank_name.setText(bankL.getBankName());
						draw_cash_bank_code.setVisibility(View.VISIBLE);
						draw_cash_bank_code.setText("尾号("+info.getString("accountNo").substring(info.getString("accountNo").length() - 4)+")");
					} else {
						// With no bound account the payout falls back to the balance, with aid
						// null.
						paystyle = 2;
						aid = null;
						draw_cash_bank.setVisibility(View.VISIBLE);
						draw_cash_bank_pic.setImageResource(R.drawable.yue);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					aid = null;
					// A parse error leaves paystyle at 0, so neither target is chosen.
					paystyle = 0;
					draw_cash_bank.setVisibility(View.VISIBLE);
					DefaultToast.longToast(OutputMoney.this, "请求失败,请稍后");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				DefaultToast.longToast(OutputMoney.this, "网络错误");
				aid = null;
			}
		});
	}

	public void goSetBank(View view) {
		Intent target = new Intent(OutputMoney.this, YiwubaoSelectPay.class);
		// Uses request code 100; the chosen target arrives through the result codes handled in
		// onActivityResult.
		startActivityForResult(target, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	TextView output_money_phone;
	EditText output_money_edit_code;
	Button output_money_code_send;

	private void setUI() {
		output_money_yue = (TextView) findViewById(R.id.output_money_yue);
		output_edit = (EditText) findViewById(R.id.output_money_edit);
		output_money_load_layout = (LinearLayout) findViewById(R.id.output_money_load_layout);
		output_money_load_layout.setVisibility(View.VISIBLE);
		showmsg = (LinearLayout) findViewById(R.id.checkMobile);
		// payPassword is inherited; when it is set, the SMS-code section is hidden because Submit
		// asks for the pay password instead.
		if (payPassword) {
			showmsg.setVisibility(View.GONE);
		} else {
			showmsg.setVisibility(View.VISIBLE);
		}
		draw_cash_bank_pic = (ImageView) findViewById(R.id.draw_cash_bank_pic);
		draw_cash_bank_name = (TextView) findViewById(R.id.draw_cash_bank_name);
		draw_cash_bank_code = (TextView) findViewById(R.id.draw_cash_bank_code);
		to_select_bank = (RelativeLayout) findViewById(R.id.to_select_bank);

		draw_cash_bank = (LinearLayout) findViewById(R.id.draw_cash_bank);

		output_money_code_send = (Button) findViewById(R.id.output_money_code_send);
		output_money_code_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled through the 60-step countdown, and the code request
				// itself never re-enables it.
				output_money_code_send.setEnabled(false);
				count = 60;
				output_money_code_send.post(setTime);
				// Sends to the number shown, which setUI filled from User.mobile.
				sendRequest(output_money_phone.getText().toString());
			}
		});
		output_money_phone = (TextView) findViewById(R.id.output_money_phone);
		output_money_phone.setText(User.mobile);
		output_money_edit_code = (EditText) findViewById(R.id.output_money_edit_code);
	}

	public void Submit(View view) {
		// isConn is inherited state, and no request is made while it is false.
		if (!isConn) {
			DefaultToast.shortToast(this, "网络异常");
		} else {
			try {
				// Converts to hundredths with rounding: input 12.345 gives 1234.5, which rounds to
				// 1235. Non-numeric input aborts here.
				money = Math.round(Double.valueOf(output_edit.getText().toString()) * 100);
			} catch (Exception e) {
				DefaultToast.shortToast(this, "请输入正确的金额");
				return;
			}
			// Example: a balance of 1000 and input 12.00 give money 1200, which is too much. After
			// getData fails, yue is 0, so every amount is refused here.
			if ((long) money > yue) {
				DefaultToast.shortToast(this, "提取金额不能大于余额");
			} else if (money > 50000 * 100) {
				DefaultToast.shortToast(this, "提取金额为上限50000元");
			} else if (money < 100) {
				DefaultToast.shortToast(this, "提取金额不能小于1元");
			} else {
				if (payPassword) {
					Intent target = new Intent(this, PassDialogActivity.class);
					// The password comes back with result code 111111 in onActivityResult, which
					// calls toCun with the money kept from this call.
					startActivityForResult(target, 200);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					if (output_money_edit_code.getText().toString().length() != 6) {
						DefaultToast.shortToast(this, "请输入正确的验证码");
					} else {
						// Formats back to two decimals, so money 1235 becomes 12.35; no password
						// is sent on this path.
						toCun(String.format("%.2f", Double.valueOf(money) / 100), output_money_edit_code.getText().toString(), "");
					}
				}
			}
		}
	}

	private void getData() {
		String purchase = MyString.APP_SERVER_PATH + "login/yiwubao/redeem/get.htm?uuid=" + User.uuid;
		initXutils.Get(purchase, null, new com.jallatix.utils.XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);
					// A missing finAcc or balance falls into the catch, which shows 0.00.
					yue = js.getJSONObject("finAcc").getDouble("balance");
					output_money_yue.setText(String.format("%.2f", yue / 100));
				} catch (Exception e) {
					yue = 0;
					output_money_yue.setText(String.format("%.2f", yue / 100));
				}
				// Hides the loader that setUI showed, on either outcome.
				output_money_load_layout.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.longToast(OutputMoney.this, "请求失败,请稍后");
				output_money_load_layout.setVisibility(View.GONE);
				yue = 0;
				output_money_yue.setText(String.format("%.2f", yue / 100));
			}
		});
	}

	/**
	 * count is the amount as text, code the SMS code and pass the pay password; whichever of code
	 * and pass is unused is passed as empty.
	 */
	private void toCun(String count, String code, String pass) {
		output_money_load_layout.setVisibility(View.VISIBLE);
		String purchase = MyString.APP_SERVER_PATH + "login/yiwubao/redeem/post.htm";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", User.uuid);
		map.put("transAmount", count);
		map.put("validateCode", code);
		map.put("password", pass);
		// aid may be null for a balance payout.
		map.put("aid", aid);
		initXutils.Post(purchase, map, new com.jallatix.utils.XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					String reslut = new JSONObject(result).getString("result");
					// Each known failure result has its own message, while unknown results and
					// parse errors show a generic failure.
					if (reslut.equals("success")) {
						Intent intent = new Intent(OutputMoney.this, PointOperation.class);
						intent.putExtra("point", "提取");
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						// Sets BuyerBalance's static is_load flag before this screen finishes.
						BuyerBalance.is_load = true;
						finish();
					} else if (reslut.equals("lesseeNull")) {
						DefaultToast.shortToast(OutputMoney.this, "账户未认证");
					} else if (reslut.equals("finError")) {
						DefaultToast.shortToast(OutputMoney.this, "理财账户认证错误");
					} else if (reslut.equals("transAmountErr")) {
						DefaultToast.shortToast(OutputMoney.this, "转出金额不能大于余额且大于1元");
					} else if (reslut.equals("validateError")) {
						DefaultToast.shortToast(OutputMoney.this, "验证码错误");
					} else if (reslut.equals("passwordErr")) {
						DefaultToast.shortToast(OutputMoney.this, "支付密码错误");
					} else {
						DefaultToast.shortToast(OutputMoney.this, "提取失败");
					}
				} catch (Exception e) {
					DefaultToast.shortToast(OutputMoney.this, "提取失败");
				}
				output_money_load_layout.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.longToast(OutputMoney.this, "请求失败,请稍后");
				output_money_load_layout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100099: bank card chosen, 100899: balance chosen, 111111: pay password entered
		if (resultCode == 100099) {
			paystyle = 1;
			// Expects data to carry a serialized bankInfo; aid becomes its card id as text.
			bankInfo bankInfo = (bankInfo) data.getSerializableExtra("bankInfo");
			BankList bankL = BankList.getName(bankInfo.getBankType().trim());
			// Clears the previous image before the new asset is bound.
			draw_cash_bank_pic.setImageResource(0);
			x.image().bind(draw_cash_bank_pic, "assets://bank/" + bankL.getBankPic() + ".png");
			draw_cash_bank_name.setText(bankL.getBankName());
			aid = (bankInfo.getCid() + "");
			draw_cash_bank_code.setVisibility(View.VISIBLE);
			draw_cash_bank_code.setText("尾号("+bankInfo.getCardNo().substring(bankInfo.getCardNo().length() - 4)+")");
		} else if (resultCode == 100899) {
			paystyle = 2;
			aid = null;
			draw_cash_bank_pic.setImageResource(0);
			draw_cash_bank_pic.setImageResource(R.drawable.yue);
			draw_cash_bank_name.setText("余额");
			draw_cash_bank_code.setVisibility(View.GONE);
		} else if (resultCode == 111111) {
			String payPassword = data.getStringExtra("payPassword");
			// Reuses the money from the Submit call that opened the password dialog.
			toCun(String.format("%.2f", Double.valueOf(money) / 100), "", payPassword);
		}
	}

	private int count;
	private Runnable setTime = new Runnable() {
		@Override
		public void run() {
			// Shows the value and then decrements it; the 60th run reaches 0 and re-enables the
			// button.
			output_money_code_send.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				output_money_code_send.setText("获取验证码");
				output_money_code_send.setEnabled(true);
			} else
				output_money_code_send.postDelayed(setTime, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		// Removes a pending countdown tick so that it cannot run after destruction.
		output_money_code_send.removeCallbacks(setTime);
		super.onDestroy();
	}

	private void sendRequest(String mobile) {
		final String send = MyString.APP_SERVER_PATH + "login/account/getsmsvcode.htm?mobile=" + mobile + "&uuid=" + User.uuid;
		// Runs the GET off the main thread, and its reply is ignored, so failures are not
		// reported.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyIo.HttpGet(send);
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen is paused.
		if (imm != null)
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
}
