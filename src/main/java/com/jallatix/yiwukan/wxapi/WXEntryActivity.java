/*
 * Receives WeChat's replies through the SDK. onCreate and onNewIntent hand the incoming intent to
 * the API object, which calls onResp. onResp turns a successful auth code into a token request and
 * reports the outcome as a local broadcast. It then finishes at once, so the HTTP answer arrives
 * after the activity is gone.
 */
package com.jallatix.yiwukan.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat's answer to the login request of OtherLoginActivity: the code it gives is exchanged for
 * the user's openid and access token, which go to the login screen in the broadcast
 * com.jallatix.weixin.login.succ; a refused or failed login sends com.jallatix.weixin.login.cancel.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the newest intent from WeChat.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The callback below runs after finish(), so it and send use the application context
		// rather than this activity.
		final Context app = getApplicationContext();
		// Only a successful auth reply goes on. Any other response, such as a refused login or a
		// reply that is not an auth reply, ends in the cancel broadcast.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			String url = MyString.server("https://api.weixin.qq.com/sns/oauth2/access_token");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appid", "WX_APP_ID_PLACEHOLDER");
			map.put("secret", "WX_APP_SECRET_PLACEHOLDER");
			map.put("code", ((SendAuth.Resp) resp).code);
			map.put("grant_type", "authorization_code");
			XUtilsHttp.Get(url, map, new XutilsCallBack<String>() {
				public void onSuccess(String result) {
					super.onSuccess(result);
					JSONObject json;
					try {
						// An answer that cannot be parsed becomes an empty object, so it takes the
						// cancel path below, like an answer without an openid.
						json = new JSONObject(result);
					} catch (Exception e) {
						json = new JSONObject();
					}
					if (json.optString("openid").length() > 0) {
						Intent intent = new Intent("com.jallatix.weixin.login.succ");
						intent.putExtra("openid", json.optString("openid"));
						intent.putExtra("access_token", json.optString("access_token"));
						send(app, intent);
					} else {
						send(app, new Intent("com.jallatix.weixin.login.cancel"));
					}
				}

				public void onError(Throwable ex, boolean isOnCallback) {
					send(app, new Intent("com.jallatix.weixin.login.cancel"));
				}
			});
		} else {
			send(app, new Intent("com.jallatix.weixin.login.cancel"));
		}
		finish();
	}

	private static void send(Context app, Intent intent) {
		// Local broadcasts reach only receivers registered through LocalBroadcastManager in this
		// process.
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
	}
}
