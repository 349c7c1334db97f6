/*
 * Starts a recharge for the amount and bank card passed in the intent, then lets the user confirm
 * it with a six-digit SMS code. onCreate reads the intent extras, shows the masked mobile number
 * and calls getCode at once. A successful getCode stores trade_no. SubmitPay proceeds only when
 * trade_no is set and the code has six characters, and sends both to the confirm endpoint. On
 * confirmation it raises BuyerBalance.is_load and closes the screen.
 */
package com.jallatix.balance;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.GetIpUtils;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值支付
 */
public class UserChargePayLicai extends BaseActivity {
	TextView  user_charge_pay_mobile;
	EditText user_charge_pay_code;
	bankInfo bankf;
	/**
	 * Amount from the intent, or 0 when the extra is absent; it goes into the request URL
	 * unchanged as the amount parameter.
	 */
	int countMoney;
	/**
	 * Stays null until getCode gets a "0000" reply; SubmitPay refuses to send anything while it is
	 * null or empty.
	 */
	String trade_no;
	LinearLayout  user_charge_load_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_charge_pay_layout);
		user_charge_pay_mobile=(TextView) findViewById(R.id.user_charge_pay_mobile);
		user_charge_pay_code=(EditText) findViewById(R.id.user_charge_pay_code);
		bankf=(bankInfo) getIntent().getSerializableExtra("bankInfo");
		countMoney=getIntent().getIntExtra("countMoney",0);
		user_charge_load_layout=(LinearLayout) findViewById(R.id.user_charge_load_layout);
		user_charge_pay_mobile.setText("请输入("+MyString.setStarPhone(bankf.getMobileId())+")接收到的验证码");
		getCode();
	}

	private void getCode() {
		// The request carries the card id, the amount, chargeType=1 and the device IP address from
		// GetIpUtils.
		String getMsgCode=MyString.server("https://work.mall.example/pay/account/reCharge/charge.htm?aid=")+bankf.getCid()+"&amount="+countMoney+"&chargeType=1&userIp="+GetIpUtils.getIPAddress(true);
		initXutils.Get(getMsgCode, null, new XutilsCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js=new JSONObject(result);
					// Any code other than "0000", or a body that does not parse, shows a toast and
					// leaves the screen through onBackPressed.
					if(js.getString("code").equals("0000")){
						//充值生提交成功
						trade_no=js.getString("trade_no");
					}else{
						onBackPressed();
						DefaultToast.longToast(UserChargePayLicai.this, "充值失败，信息有误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DefaultToast.longToast(UserChargePayLicai.this, "充值失败，信息有误");
					onBackPressed();
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure only shows a toast, so trade_no stays null and every later
				// SubmitPay is refused.
				DefaultToast.longToast(UserChargePayLicai.this, "网络错误！");
			}
		});
	}
	
	public void SubmitPay(View  w){
		if(trade_no!=null&&trade_no.length()!=0){
		String msgCode=user_charge_pay_code.getText().toString();
		// Only the length is checked: "12345" is rejected and any six characters are sent.
		if(msgCode.length()!=6){
			DefaultToast.shortToast(this, "请输入正确的验证码");
		}else{
			// The loading overlay is hidden again in both callbacks below.
			user_charge_load_layout.setVisibility(View.VISIBLE);
			String submitPa=MyString.server("https://work.mall.example/pay/account/confirmPay/pay.htm?aid=")+
					bankf.getCid()+"&trade_no="+trade_no
					+"&smsStr="+msgCode;
			initXutils.Get(submitPa, null, new XutilsCallBack<String>(){
				@Override
				public void onSuccess(String result) {
					user_charge_load_layout.setVisibility(View.GONE);
					try {
						JSONObject js=new JSONObject(result);
						if(js.getString("code").equals("0000")){
							DefaultToast.longToast(UserChargePayLicai.this , "充值成功");
							BuyerBalance.is_load=true;
							finish();
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}else{
							// On a rejected code the server's message is shown and the screen
							// stays open, so the user can correct the code and submit again.
							DefaultToast.longToast(UserChargePayLicai.this ,js.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast.longToast(UserChargePayLicai.this , "充值失败");
					}
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					user_charge_load_layout.setVisibility(View.GONE);
					DefaultToast.longToast(UserChargePayLicai.this, "网络错误！");
				}
			});
		}
		}else{
			DefaultToast.shortToast(this, "请输入正确的验证码");
		}
	}
	@Override
	public void goback(View w) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	@Override
	public void onBackPressed() {
		// getCode's failure paths also leave through here.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}
