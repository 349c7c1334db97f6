/*
 * Runs a two-step top-up payment. onCreate reads the amount extra and prepares the loading overlay
 * and WebView, then getTradeno asks the server for a trade number. On success, getCCBParm requests
 * payment fields, which setWebview posts to an external payment page shown in the WebView. Each
 * request first checks an id in User and sends the user to LoginActivity when it is empty. The
 * loading overlay stays visible until a callback hides it, and back presses and the payment site's
 * error page both end in createQuit, which asks before closing the screen.
 */
package com.jallatix.balance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.balance.models.ccbPrams;
import com.jallatix.balance.models.ccbtradeno;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.Logger;
import com.jallatix.utils.User;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class CCBChargePay extends BaseActivity{
	private String amount;
	private LinearLayout loadview ;
	private WebView dingdan_webview;
	private TextView money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccb_charge_pay_layout);
		// amount is the raw text from CCBCharge; it is shown on screen and sent unchanged to the
		// parameter request.
		amount = getIntent().getStringExtra("amount");
		setUI();
		getTradeno();
	}
	private void setUI() {
		loadview = (LinearLayout)findViewById(R.id.loading_view);
		loadview.setVisibility(View.VISIBLE);
		
		money = (TextView)findViewById(R.id.ccb_pay_money);
		money.setText("充值金额：￥"+amount);
		
		((TextView)findViewById(R.id.layout_top_title)).setText("善融充值");
		dingdan_webview = (WebView) findViewById(R.id.ccb_webview);
		WebSettings webSettings = dingdan_webview.getSettings();
		// JavaScript and DOM storage are turned on for the external payment page, and wide
		// viewport with overview mode fits the page to the screen width.
		webSettings.setJavaScriptEnabled(true);
 		webSettings.setDomStorageEnabled(true);
 		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultFontSize(20);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

	}
	
	/**
	 * 获取交易号
	 */
	private void getTradeno() {
		
		// An empty User.userId sends the user to log in; no request is made and the loading
		// overlay is left visible.
		if (User.userId.length() == 0) {
			DefaultToast.shortToastImage(x.app(), "请先登录", 0);
			Intent target = new Intent(this, LoginActivity.class);
			startActivity(target);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		} else {
			String getNo = MyString.server("http://account.shop.example/wireless/tradeno.html");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", User.userId);
			map.put("pay_type", "account");
			map.put("gate_way", "ccbpay");
			
			// The callback chains to getCCBParm only when the parsed code is 200. Any other code,
			// or a body that parses to null, shows the server message or a generic error and
			// leaves the screen via onBackPressed.
			XUtilsHttp.Get(getNo, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					ccbtradeno tno = JSON.parseObject(result, ccbtradeno.class);
					if (tno != null && 200 == tno.getCode()) {
						getCCBParm(tno.getParam());
					} else {
						if (tno != null) {
							DefaultToast.shortToastImage(x.app(), tno.getMessage(), 0);
							onBackPressed();
						} else {
							DefaultToast.shortToastImage(x.app(),(getString(R.string.server_error)), 0);
							onBackPressed();
						}
						loadview.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					loadview.setVisibility(View.GONE);
					DefaultToast.shortToastImage(x.app(),(getString(R.string.server_error)), 0);
					onBackPressed();
				}

			});
		}
	}
	
	/**
	 * 获取建行支付参数
	 */
	private void getCCBParm(final String tradeno) {
		// Here User.uuid is checked, because this request sends both uuid and userId.
		if (User.uuid.length() == 0) {
			DefaultToast.shortToastImage(x.app(), "请先登录", 0);
			Intent target = new Intent(this, LoginActivity.class);
			startActivity(target);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		} else {
			String getNo = MyString.server("http://account.shop.example/wireless/ccbpay/account.html");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uuid", User.uuid);
			map.put("userId", User.userId);
			map.put("amount", amount);
			map.put("tradeNo", tradeno);
			
			XUtilsHttp.Get(getNo, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					ccbPrams tno = JSON.parseObject(result, ccbPrams.class);
					// This endpoint signals success with code 0, unlike the 200 used by the
					// trade-number call. On failure the screen stays open with only a toast, and
					// every path through onSuccess hides the overlay.
					if (tno != null && tno.getCode() == 0) {
						setWebview(tno);
					} else {
						if (tno!=null) {
							DefaultToast.shortToastImage(x.app(), tno.getMessage(), 0);
						}else{
							DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 0);
							
						}
					}
					loadview.setVisibility(View.GONE);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					loadview.setVisibility(View.GONE);
					DefaultToast.shortToastImage(x.app(),(getString(R.string.server_error)), 0);
				}

			});
		}
	}
	
	/**
	 * 向建行页面提交支付参数，出错页时弹出退出框
	 */
	private void setWebview(ccbPrams tno) {
		String url = "http://mall.ccb.com/alliance/thirdPartAPI.php";
		// Builds a form-encoded body from the five fields of tno.getData() in the order
		// ThirdSysID, TxCode, RequestType, Data, Auth, for example "ThirdSysID=a&TxCode=b&...",
		// and sends it as a POST so the page opens with those fields.
		StringBuilder sb = new StringBuilder();
		
		sb.append("ThirdSysID=").append(tno.getData().getThirdSysID());
		sb.append("&TxCode=").append(tno.getData().getTxCode());
		sb.append("&RequestType=").append(tno.getData().getRequestType());
		sb.append("&Data=").append(tno.getData().getData());
		sb.append("&Auth=").append(tno.getData().getAuth());
		
		Logger.getLogger(getClass()).d("ccb WebView url=%s", url);
		
		dingdan_webview.postUrl(url, sb.toString().getBytes());
		// The client installed here keeps every followed link inside this WebView by loading it
		// itself and returning true. A URL containing error_new.php after its first character is
		// not loaded and opens the quit dialog with a failure message instead.
		dingdan_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.getLogger(getClass()).d("ccb  WebView shouldOverrideUrlLoading=%s", url);
				
				if(url.indexOf("error_new.php")>0){
					createQuit("充值失败");
				}else{
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.getLogger(getClass()).d("ccb WebView result=%s", url);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		// Back is handled only on the down action: it steps back through WebView history while
		// there is any, and otherwise asks before leaving. Returning true consumes the key, and
		// other keys fall through to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (dingdan_webview.canGoBack()) {
					dingdan_webview.goBack();
				}else{
					createQuit("支付页面即将关闭");
				}
                return true;
            default:
            	break;
            }
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出弹框
	 */
	private void createQuit(String text) {
		// Builds a dialog from alterdialog_layout showing the given text; touching outside it or
		// pressing cancel only dismisses it.
		final Dialog PayD = new Dialog(this, R.style.dialog);
		View v = LayoutInflater.from(this).inflate(R.layout.alterdialog_layout, null);
		PayD.setContentView(v);
		PayD.setCanceledOnTouchOutside(true);

		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

		alter_dialog_title.setText("提示");
		alter_dialog_content.setText(text);

		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayD.dismiss();
			}
		});
		sureButton.setText("确定");
		sureButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayD.dismiss();

				// Confirm dismisses the dialog and finishes the activity 200 ms later on the main
				// thread, with a slide-right transition.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				}, 200);
			}
		});
		PayD.show();
	}
	
	
	private void toWebview(String tno){
		StringBuilder sb = new StringBuilder();
		sb.append("http://203.0.113.17:8083/wireless/ccbpay/jump/account.html?tradeNo=").append(tno).append("&amount=").append(amount);
		sb.append("&userId=").append(User.userId).append("&uuid=").append(User.uuid);
		Logger.getLogger(getClass()).d("ccb WebView tradeNo=%s", tno);
		
		dingdan_webview.loadUrl(sb.toString());
		dingdan_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.getLogger(getClass()).d("ccb  WebView shouldOverrideUrlLoading=%s", url);
				
				if(url.indexOf("error_new.php")>0){
					createQuit("充值失败");
				}else{
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.getLogger(getClass()).d("ccb WebView result=%s", url);
			}
		});
	}
	
	
}
