/*
 * Reads the amount, shop id, memo and payee name from the starting Intent and shows them. A tap on
 * submit sends one transfer request. While the request runs, the loading view shows and submit is
 * disabled. Both callbacks restore the screen. Only a reply judged successful sets result 9999 and
 * closes the screen; a failure or network error leaves it open for another try.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 向他付款: pays the amount typed on a shop's page (extras payprice, payname, shopid, memo) from
 * the balance; a paid transfer answers the caller with result code 9999.
 */
public class XiangTaFuKuanActivity extends Activity {
	private TextView shoukuanShopName_tv, payMoney_tv, payBeizhu_tv;
	private Button submit_pay;
	private LinearLayout loading_view;
	private String payprice, shopId, memo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiang_ta_fu_kuan);
		// The amount stays the text string it came as. It is shown and sent without parsing, so no
		// format or range check happens on this side.
		payprice = getIntent().getStringExtra("payprice");
		shopId = getIntent().getStringExtra("shopid");
		memo = getIntent().getStringExtra("memo");
		((TextView) findViewById(R.id.top_nav1_title)).setText("向他付款");
		((ImageButton) findViewById(R.id.top_nav1_back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		shoukuanShopName_tv = (TextView) findViewById(R.id.shoukuanShopName_tv);
		payMoney_tv = (TextView) findViewById(R.id.payMoney_tv);
		payBeizhu_tv = (TextView) findViewById(R.id.payBeizhu_tv);
		loading_view = (LinearLayout) findViewById(R.id.loading_view);
		submit_pay = (Button) findViewById(R.id.submit_pay);
		shoukuanShopName_tv.setText(getIntent().getStringExtra("payname"));
		payMoney_tv.setText(payprice + "元");
		payBeizhu_tv.setText(memo);
		loading_view.setVisibility(View.GONE);
		submit_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paySubmit();
			}
		});
	}

	private void paySubmit() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("shopId", shopId);
		// The paying user is taken from User.userId at submit time, not from an extra.
		map.put("otherUserId", User.userId);
		map.put("transAmount", payprice);
		map.put("memo", memo);
		loading_view.setVisibility(View.VISIBLE);
		// Disabling submit before the request prevents a second tap from sending a second
		// transfer. Both onSuccess and onError enable it again.
		submit_pay.setEnabled(false);
		XUtilsHttp.Post(MyString.APP_SERVER_PATH + "pay/qrcodeTrade.htm", map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				loading_view.setVisibility(View.GONE);
				submit_pay.setEnabled(true);
				// Success is decided by a text search for "true" in the reply (found after its
				// first character), not by parsing the reply as JSON.
				if (result.indexOf("true") > 0) {
					DefaultToast.shortToast(XiangTaFuKuanActivity.this, "付款成功");
					// A caller that started this screen with startActivityForResult gets 9999 only
					// after a successful transfer. A failure keeps the screen open, and the caller
					// sees no result until the user leaves.
					setResult(9999);
					finish();
				} else {
					DefaultToast.shortToast(XiangTaFuKuanActivity.this, "支付失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
				submit_pay.setEnabled(true);
				DefaultToast.shortToast(XiangTaFuKuanActivity.this, "请检测网络是否通畅");
			}
		});
	}
}
