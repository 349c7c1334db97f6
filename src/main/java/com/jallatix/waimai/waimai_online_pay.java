/*
 * Shows the shop name and the amount from the extras and hides the other payment options. It
 * starts fetching the account balance, in fen, as soon as the screen opens. A tap on submit
 * compares the yuan amount in fen with that balance and only then calls payByYue. A reply of
 * "true" opens the order detail with flags and closes this screen.
 */
package com.jallatix.waimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.crowdfunding.model.YueBean;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Md5;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 外卖在线支付：用账户余额支付外卖订单（extras payprice, orderid, shopname），
 * 支付成功后打开订单详情。
 */
public class waimai_online_pay extends Activity {
	/**
	 * payprice is yuan as text; balance is fen as text from the server and stays null until the
	 * fetch succeeds.
	 */
	private String payprice, orderid, shopname, balance;
	private TextView waimai_online_pay_yue_price_left;
	private Button waimai_online_pay_submit;
	private View loading_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay_layout);
		Intent getData = getIntent();
		payprice = getData.getStringExtra("payprice");
		orderid = getData.getStringExtra("orderid");
		shopname = getData.getStringExtra("shopname");
		((TextView) findViewById(R.id.layout_top_title)).setText("在线支付");
		((TextView) findViewById(R.id.waimai_online_pay_shopname)).setText(shopname);
		((TextView) findViewById(R.id.waimai_online_pay_price)).setText(Html
				.fromHtml("支付金额 <font color=\"#FE6C0C\"><b>" + payprice + "元</b></font>"));
		// 外卖只能用余额支付
		findViewById(R.id.waimai_online_pay_zhifubao).setVisibility(View.GONE);
		findViewById(R.id.waimai_online_pay_weixin).setVisibility(View.GONE);
		findViewById(R.id.waimai_online_pay_yinhangka).setVisibility(View.GONE);
		loading_view = findViewById(R.id.loading_view);
		waimai_online_pay_yue_price_left = (TextView) findViewById(R.id.waimai_online_pay_yue_price_left);
		waimai_online_pay_submit = (Button) findViewById(R.id.waimai_online_pay_submit);
		waimai_online_pay_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A balance that is not numeric, including one not yet loaded, stops payment here.
				if (!MyString.isNumeric(balance)) {
					DefaultToast.shortToast(waimai_online_pay.this, "暂时无法使用余额支付");
				} else if (Math.round(Double.valueOf(payprice) * 100) > Long.valueOf(balance)) {
					DefaultToast.shortToast(waimai_online_pay.this, "余额不足，无法支付");
				} else {
					payByYue();
				}
			}
		});
		getYuE();
	}

	public void goBack(View v) {
		finish();
	}

	// 获取余额（分）
	private void getYuE() {
		loading_view.setVisibility(View.VISIBLE);
		// The balance request carries the user's uuid as a query parameter.
		RequestParams params = new RequestParams(MyString.APP_SERVER_PATH + "login/neworder/account.htm");
		params.addQueryStringParameter("uuid", User.uuid);
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				YueBean yueBean = JSON.parseObject(result, YueBean.class);
				if (yueBean != null) {
					balance = yueBean.getTotalBalance();
					if (balance != null) {
						// Fen is shown as yuan to two decimals, so 12345 shows as "(123.45元)".
						waimai_online_pay_yue_price_left.setText("(" + String.format("%.2f", Double.valueOf(balance) / 100) + "元)");
					}
					// The label and the submit button are turned on whenever a bean was parsed,
					// even with a null balance; the click handler then stops at the non-numeric
					// check.
					waimai_online_pay_yue_price_left.setVisibility(View.VISIBLE);
					waimai_online_pay_submit.setEnabled(true);
				} else {
					DefaultToast.shortToast(waimai_online_pay.this, "获取余额失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.shortToast(waimai_online_pay.this, "获取余额失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs after success, error or cancel alike, so the loading view is always hidden.
				loading_view.setVisibility(View.GONE);
			}
		});
	}

	// 余额支付，与订单详情的退款同一接口（金额为正）
	private void payByYue() {
		loading_view.setVisibility(View.VISIBLE);
		// Submit stays disabled while the request runs, so a second tap cannot send another
		// payment; onFinished enables it again.
		waimai_online_pay_submit.setEnabled(false);
		// The user id, order id, amount and a fixed salt are joined with commas and MD5-hashed.
		// The request path carries the same three values and that digest, comma-separated and
		// ending in ".htm".
		String MD5_ye = User.userId + "," + orderid + "," + payprice + "," + "YOUR_PAY_SALT";
		String pay_by_yue = MyString.server("http://pay.example/pay/account/paywaimai/") + User.userId + ","
				+ orderid + "," + payprice + "," + Md5.md5(MD5_ye) + ".htm";
		x.http().get(new RequestParams(pay_by_yue), new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Only a body that is exactly "true" counts as paid; any other reply is shown as a
				// failure.
				if (result.equals("true")) {
					DefaultToast.longToast(waimai_online_pay.this, "支付成功");
					Intent toOrder = new Intent(waimai_online_pay.this, waimai_order_item_activity.class);
					// These flags and the order id are read by the order detail screen.
					toOrder.putExtra("frompaycar", true);
					toOrder.putExtra("cancelOrder", true);
					toOrder.putExtra("pay_succ", true);
					toOrder.putExtra("orderid", orderid);
					startActivity(toOrder);
					finish();
				} else {
					DefaultToast.longToast(waimai_online_pay.this, "支付失败,请重试");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.longToast(waimai_online_pay.this, "支付失败,请重试");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// This also runs after a success, when finish() has already been called.
				loading_view.setVisibility(View.GONE);
				waimai_online_pay_submit.setEnabled(true);
			}
		});
	}
}
