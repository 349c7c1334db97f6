package com.jallatix.weixin.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands an order to the WeChat app for payment, then closes with result code 1000. Extras (as
 * the pay screens send them): orders (the pay server's trade number), productName, payMoney
 * (fen), result (the address WeChat notifies), chengxin. WeChat's answer reaches
 * yiwukan.wxapi.WXPayEntryActivity, which broadcasts "com.jallatix.weixin.pay.succ" when paid.
 * The merchant's app id and signing key are not part of the source (the placeholder id is the
 * one WXPayEntryActivity uses), so WeChat answers such an order unpaid.
 */
public class PayActivity extends Activity {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
		} else {
			PayReq req = new PayReq();
			req.appId = APP_ID;
			req.prepayId = getIntent().getStringExtra("orders");
			req.packageValue = "Sign=WXPay";
			req.nonceStr = String.valueOf(System.nanoTime());
			req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
			req.extData = getIntent().getStringExtra("productName");
			api.sendReq(req);
		}
		setResult(1000);
		finish();
	}
}
