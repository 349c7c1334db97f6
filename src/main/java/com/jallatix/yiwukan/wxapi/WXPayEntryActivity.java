/*
 * Receives WeChat payment results. Each incoming intent goes to the WeChat API, which calls back
 * onResp; a success code broadcasts an in-app event, and every outcome shows a toast and closes
 * the screen one second later.
 */
package com.jallatix.yiwukan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private static final String TAG = "com.jallatix.weixin.pay.wxapi.WXPayEntryActivity";
	private Handler handler;
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// Created before handleIntent because onResp, which may run during that call, needs it to
		// post the delayed finish.
		handler = new Handler();
		api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the newest intent so later getIntent calls see it rather than the launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	
		String msg = "";
		// Only errCode 0 counts as success; every other code shows the failure message.
		switch (resp.errCode) {
		case 0:
			msg = "支付成功";
			Intent intent = new Intent();
			intent.setAction("com.jallatix.weixin.pay.succ");
			// Restricts the broadcast to receivers in this app's own package.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			break;
		default:
			msg = "支付失败";
			break;
		}
		DefaultToast.longToast(this, msg);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}
}
