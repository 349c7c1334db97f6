/*
 * Binds a card by SMS code. onCreate reads the phone and aid extras, shows the masked phone and at
 * once requests a code for aid, keeping the returned requestid. Each request also starts a
 * 60-second countdown that keeps the send button disabled, driven by a Runnable that reposts
 * itself. SubmitPay sends aid, requestid and the entered six-character code. On success it sets
 * BuyerBalance.is_load, opens the balance screen and finishes.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定易宝银行卡
 */
public class BuyerBindYiBao extends BaseActivity {
	TextView user_charge_pay_mobile;
	EditText user_charge_pay_code;
	Button input_money_code_send;
	String phone;

	LinearLayout user_charge_load_layout;
	int count;
	/**
	 * Set when a code request succeeds, and sent back with the code in SubmitPay; it is null if no
	 * code request has succeeded yet.
	 */
	String requestid;
	String aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyer_bind_yibao_layout);
		input_money_code_send = (Button) findViewById(R.id.input_money_code_send);

		input_money_code_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCode();
			}
		});

		user_charge_pay_mobile = (TextView) findViewById(R.id.user_charge_pay_mobile);
		user_charge_pay_code = (EditText) findViewById(R.id.user_charge_pay_code);

		this.phone = getIntent().getStringExtra("phone");
		this.aid = getIntent().getStringExtra("aid");

		user_charge_load_layout = (LinearLayout) findViewById(R.id.user_charge_load_layout);

		user_charge_pay_mobile.setText("请输入(" + MyString.setStarPhone(phone) + ")接收到的验证码");

		// The first code is requested as soon as the screen opens; the button repeats the request
		// after the countdown.
		getCode();
	}

	private void getCode() {
		String getMsgCode = MyString.server("https://account.market.example/pay/finance/bindCard.html");
		Map<String, Object> map = new HashMap<>();
		map.put("aid", aid);
		if (JallatixApplication.isShowLog) {
			Logger.getLogger(getClass()).d("易宝 发送验证码=%s", getMsgCode);
		}
		initXutils.Post(getMsgCode, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);
					// "success" stores requestid. "success2" means the card is already bound, so
					// it returns to the balance screen with a reload. Any other code leaves the
					// screen and shows the server's message.
					if (js.getString("code").equals("success")) {
						requestid = js.getString("requestid");
					} else if (js.getString("code").equals("success2")) {
						DefaultToast.longToast(BuyerBindYiBao.this, "已成功绑定,无需重复绑定");
						Intent intenbalance = new Intent(BuyerBindYiBao.this, BuyerBalance.class);
						BuyerBalance.is_load = true;
						startActivity(intenbalance);
						finish();
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						onBackPressed();
						DefaultToast.longToast(BuyerBindYiBao.this, js.getString("message"));

					}
				} catch (JSONException e) {
					e.printStackTrace();
					DefaultToast.longToast(BuyerBindYiBao.this, "操作失败,请重试");
					onBackPressed();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.longToast(BuyerBindYiBao.this, "网络错误");
			}

		});

		// The button is disabled and the countdown starts as soon as the request is sent, whatever
		// its outcome.
		input_money_code_send.setEnabled(false);
		input_money_code_send.setBackgroundResource(R.drawable.button_gray_border);
		count = 60;
		input_money_code_send.post(setTime);

	}

	// 发送验证码倒计时
	private Runnable setTime = new Runnable() {

		@Override
		public void run() {
			// The label is shown before decrementing, so it reads "60s" down to "1s". When count
			// reaches 0 the button is re-enabled, about 60 seconds after the first post.
			input_money_code_send.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				input_money_code_send.setText("重新获取");
				input_money_code_send.setEnabled(true);
				input_money_code_send.setBackgroundResource(R.drawable.button_blue_border);
			} else {
				input_money_code_send.postDelayed(setTime, 1000);
			}

		}

	};

	@Override
	protected void onDestroy() {
		// Removes any pending tick so the Runnable does not run after the activity is destroyed.
		input_money_code_send.removeCallbacks(setTime);
		super.onDestroy();
	}

	// 提交验证码，确认绑卡
	public void SubmitPay(View view) {
		String msgCode = user_charge_pay_code.getText().toString();
		// Only the length is checked: exactly 6 characters pass, and their content is not
		// validated here.
		if (msgCode.length() != 6) {
			DefaultToast.shortToast(this, "请输入正确的验证码");
		} else {
			// Both callbacks hide this layout again, on success and on network error.
			user_charge_load_layout.setVisibility(LinearLayout.VISIBLE);

			String submitPa = MyString.server("https://account.market.example/pay/finance/bindCardDo.html");

			Map<String, Object> map = new HashMap<>();
			map.put("aid", aid);
			// Sent as null if the code request never succeeded.
			map.put("requestid", requestid);
			map.put("validateCode", msgCode);
			if (JallatixApplication.isShowLog) {
				Logger.getLogger(getClass()).d("易宝  确认绑卡=%s", submitPa);
			}
			initXutils.Post(submitPa, map, new XutilsCallBack<String>() {

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					user_charge_load_layout.setVisibility(LinearLayout.GONE);
                    DefaultToast.longToast(BuyerBindYiBao.this, "网络错误");
				}

				@Override
				public void onSuccess(String result) {
					user_charge_load_layout.setVisibility(LinearLayout.GONE);
					try {
						JSONObject js = new JSONObject(result);
						if (js.getString("code").equals("success")) {
							DefaultToast.longToast(BuyerBindYiBao.this, "绑定成功");
							Intent intenbalance = new Intent(BuyerBindYiBao.this, BuyerBalance.class);
							// Set before opening so that a BuyerBalance that resumes reloads its
							// balance once.
							BuyerBalance.is_load = true;
							startActivity(intenbalance);
							finish();
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else {
							DefaultToast.longToast(BuyerBindYiBao.this, js.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast.longToast(BuyerBindYiBao.this, "绑卡失败");
					}

				}

			});
		}
	}

}
