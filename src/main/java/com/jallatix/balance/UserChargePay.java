/*
 * Runs a two-step card top-up. getCode posts the card id, the amount in fen and the device IP to
 * charge.htm, which returns a trade_no. SubmitPay then posts that trade_no with the six-digit SMS
 * code to pay.htm. getCode runs from onCreate and from the resend button, and disables the button
 * for a 60-second countdown driven by setTime. SubmitPay won't send until trade_no has arrived; on
 * success it sets result 10010, raises BuyerBalance.is_load and moves on to PointOperation.
 */
package com.jallatix.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.GetIpUtils;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class UserChargePay extends BaseActivity {
	TextView user_charge_pay_mobile;
	EditText user_charge_pay_code;
	bankInfo bankf;
	int countMoney;
	String trade_no;
	int count;
	Button input_money_code_send;
	LinearLayout user_charge_load_layout;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_charge_pay_layout);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		input_money_code_send = (Button) findViewById(R.id.input_money_code_send);
		input_money_code_send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 重新获取
						getCode();
					}
				});
		user_charge_pay_mobile = (TextView) findViewById(R.id.user_charge_pay_mobile);
		user_charge_pay_code = (EditText) findViewById(R.id.user_charge_pay_code);
		bankf = (bankInfo) getIntent().getSerializableExtra("bankInfo");
		// Amount in fen from UserCharge; 0 if absent.
		countMoney = getIntent().getIntExtra("countMoney", 0);
		user_charge_load_layout = (LinearLayout) findViewById(R.id.user_charge_load_layout);

		// The prompt shows the card's mobile number masked by MyString.setStarPhone.
		user_charge_pay_mobile.setText("请输入("
				+ MyString.setStarPhone(bankf.getMobileId()) + ")接收到的验证码");
		getCode();
	}

	private void getCode() {
		// 获取验证码
		String getMsgCode = MyString.server("https://pay.market.example/pay/account/reCharge/charge.htm");// 提交充值订单
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("aid", bankf.getCid());
		map.put("amount", countMoney);
		map.put("chargeType", "0");
		map.put("userIp", GetIpUtils.getIPAddress(true));
		initXutils.Post(getMsgCode, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);
					// "0000" means the order was created; any other code shows the server message
					// and leaves the screen after 1.5 s.
					if (js.getString("code").equals("0000")) {
						trade_no = js.getString("trade_no");
					} else {
						DefaultToast.shortToast(UserChargePay.this,
								js.getString("message"));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								onBackPressed();
							}
						}, 1500);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DefaultToast.longToast(UserChargePay.this, "充值失败，信息有误");
					onBackPressed();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.longToast(UserChargePay.this, "网络错误！");
			}
		});
		// The countdown starts when the request is sent, not when it answers, so the button stays
		// disabled for 60 s even if the request fails.
		input_money_code_send.setEnabled(false);
		count = 60;
		input_money_code_send.post(setTime);
	}

	private Runnable setTime = new Runnable() {
		@Override
		public void run() {
			// Shows 60 down to 1, one label per second; after "1s", count reaches 0 and the button
			// is enabled again.
			input_money_code_send.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				input_money_code_send.setText("重新获取");
				input_money_code_send.setEnabled(true);
			} else {
				input_money_code_send.postDelayed(setTime, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the pending countdown post so it does not run after the screen is destroyed.
		input_money_code_send.removeCallbacks(setTime);
		super.onDestroy();
	}

	// 提交充值
	public void SubmitPay(View view) {
		// trade_no is set only by a successful getCode reply.
		if (trade_no == null || trade_no.length() == 0) {
			DefaultToast.shortToast(this, "正在验证，请稍后");
		} else {
			String msgCode = user_charge_pay_code.getText().toString();
			if (msgCode.length() != 6) {
				DefaultToast.shortToast(this, "请输入正确的验证码");
			} else {
				user_charge_load_layout.setVisibility(View.VISIBLE);
				// 提交充值
				String submitPa = MyString.server("https://pay.market.example/pay/account/confirmPay/pay.htm");
				Map<String, Object> map = new HashMap<String, Object>();

				map.put("aid", bankf.getCid());
				map.put("trade_no", trade_no);
				map.put("smsStr", msgCode);
				initXutils.Post(submitPa, map, new XutilsCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						user_charge_load_layout.setVisibility(View.GONE);
						try {
							JSONObject js = new JSONObject(result);
							if (js.getString("code").equals("0000")) {
								// SellerBalance refetches its data on result 10010, and the static
								// BuyerBalance.is_load flag is raised as well.
								setResult(10010);
								BuyerBalance.is_load = true;
								Intent intent = new Intent(UserChargePay.this,
										PointOperation.class);
								intent.putExtra("point", "充值");
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
								finish();
							} else {
								DefaultToast.longToast(UserChargePay.this,
										js.getString("message"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							DefaultToast
									.longToast(UserChargePay.this, "充值失败");
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						user_charge_load_layout.setVisibility(View.GONE);
						DefaultToast.longToast(UserChargePay.this, "网络错误！");
					}
				});
			}
		}
	}

	@Override
	public void goback(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard when the screen is paused so it does not stay over the next screen.
		if (imm != null) {
			imm.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
