/*
 * Shows the details of one crowdfunding order. On creation it reads an order id and a status flag
 * from the launching Intent. getData then requests the order JSON with the user's uuid and parses
 * it into orderDetail. setUI fills the summary views, and setProduct adds one inflated row per
 * line item. With no uuid it hands off to LoginActivity instead, and an unrecognised or failed
 * response ends in goBack after one second. The pay button is shown only when the flag is 1 and
 * the order status is "0".
 */
package com.jallatix.crowdfunding.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.crowdfunding.model.orderDetail;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zhongchou_order_detail_layout)
public class ZhongchouOrderDetailActivity extends BaseActivity {
	@ViewInject(R.id.layout_top_title)
	private TextView title;
	@ViewInject(R.id.adapter_crowd_order_orderid)
	private TextView orderid;
	@ViewInject(R.id.adapter_crowd_order_freight)
	private TextView order_freight;
	@ViewInject(R.id.adapter_crowd_order_tuikuan)
	private TextView order_tuikuan;
	@ViewInject(R.id.adapter_crowd_order_count)
	private TextView order_count;
	@ViewInject(R.id.adapter_crowd_order_all_price)
	private TextView order_all_price;
	@ViewInject(R.id.adapter_crowd_order_pay_user)
	private TextView order_pay_user;
	@ViewInject(R.id.adapter_crowd_order_phone)
	private TextView order_phone;
	@ViewInject(R.id.adapter_crowd_order_address)
	private TextView order_address;
	@ViewInject(R.id.detail_crowd_order_product_layout)
	private LinearLayout product_layout;
	
	/**
	 * Read from the "orderid" extra and placed into the request path; if the extra is absent,
	 * string concatenation inserts "null".
	 */
	String orderId;
	/**
	 * Stays null until a response is parsed; setUI and setProduct dereference it, so they run only
	 * from the success branch.
	 */
	orderDetail bean;
	@ViewInject(R.id.detail_crowd_order_pay)
	private Button order_pay;

	int productId;
	@ViewInject(R.id.adapter_crowd_order_pay_status)
	private TextView pay_status;
	@ViewInject(R.id.loading_view)
	private LinearLayout loading_view;
	
	/**
	 * Defaults to -2 when the extra is absent, which keeps the pay button hidden unless the caller
	 * passes 1.
	 */
	int cwStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = this.getIntent().getStringExtra("orderid");
		cwStatus = this.getIntent().getIntExtra("cwStatus", -2);
		title.setText("订单详情");
		getData();
	}

	private void getData() {
		// An empty uuid counts as not logged in; returning here means neither the loading view nor
		// the request happens.
		if (User.uuid.length() == 0) {
			Intent intent = new Intent(x.app(), LoginActivity.class);
			toIntent(intent, true, true);
			return;
		}

		loading_view.setVisibility(View.VISIBLE);
		// The parameter map is shared, so it is cleared first to keep keys from earlier requests
		// out of this one.
		map.clear();
		map.put("uuid", User.uuid);
		// For example, orderId "123" gives APP_SERVER_PATH + "login/crowdfunding/detail/123.htm".
		String getDetail = MyString.APP_SERVER_PATH + "login/crowdfunding/detail/" + orderId + ".htm";
		XUtilsHttp.Get(getDetail, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				loading_view.setVisibility(View.GONE);
				// The body counts as an order only if "orderId" appears after its first character;
				// a missing key, or one at index 0, takes the delayed goBack branch without a
				// toast.
				if (result.indexOf("orderId") > 0) {
					bean = JSON.parseObject(result, orderDetail.class);
					setUI();
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							goBack(null);
						}
					}, 1000);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// The toast comes before the one-second delay, so the message is visible before
				// goBack runs.
				DefaultToast.shortToast(ZhongchouOrderDetailActivity.this, "获取详情失败");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						goBack(null);
					}
				}, 1000);
			}
		});
	}

	private void setUI() {
		orderid.setText(bean.getOrder().getOrderId());
		// Amounts arrive in hundredths and are divided by 100 to two decimals, e.g. freight 1250
		// shows as "运费 12.50元".
		order_freight.setText("运费 " + String.format("%.2f", (Double.valueOf(bean.getOrder().getFreight()) / 100)) + "元");
		order_tuikuan.setText("退款金额 "+String.format("%.2f",(Double.valueOf( bean.getOrder().getRefundFee()) / 100))+"元");
		order_count.setText(bean.getOrder().getQuantity());
		order_all_price.setText(String.format("%.2f", (Double.valueOf(bean.getOrder().getTotalSellFee()) / 100)));
		order_pay_user.setText(bean.getShip().getReceiverName());
		order_phone.setText(bean.getShip().getReceiverMobile());
		// Area and street address are joined with a tab character.
		order_address.setText(bean.getShipArea() + "	" + bean.getShip().getReceiverAddress());
		setProduct();
		if (cwStatus==1&& bean.getOrder().getStatus().equals("0")) {
			order_pay.setVisibility(View.VISIBLE);
		} else {
			order_pay.setVisibility(View.GONE);
		}
		// The listener is attached even when the button is hidden. payprice is the formatted yuan
		// text from order_all_price (e.g. "12.50"), not the raw hundredths value.
		order_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(x.app(), ChangeOnlinePay.class);
				intent.putExtra("orderid", String.valueOf(bean.getOrder().getOrderId()));
				intent.putExtra("payprice",order_all_price.getText().toString());
				intent.putExtra("payname", "云中购");
				intent.putExtra("userid", User.userId);
				intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
				toIntent(intent, false, true);
			}
		});
		// Status codes "0" to "5" map to fixed labels; any other value leaves pay_status with its
		// layout text.
		if(bean.getOrder().getStatus().equals("0")){
			pay_status.setText("等待买家付款");
		}
		else if (bean.getOrder().getStatus().equals("1")){
			pay_status.setText("等待卖家发货");
		}
		else if (bean.getOrder().getStatus().equals("2")){
			pay_status.setText("等待卖家确认收货");
		}
		else if (bean.getOrder().getStatus().equals("3")){
			pay_status.setText("交易完成");
		}
		else if (bean.getOrder().getStatus().equals("4")){
			pay_status.setText("退款成功交易关闭");
		}
		else if (bean.getOrder().getStatus().equals("5")){
			pay_status.setText("交易关闭");
		}
	}

	private void setProduct() {
		// One LayoutParams object is shared by every row, with 5-pixel top and bottom margins.
		LinearLayout.LayoutParams params_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params_btn.setMargins(0, 5, 0, 5);
		// Rows are appended without clearing product_layout, so each call adds a further set of
		// rows.
		for (int i = 0; i < bean.getOrderdetaillist().size(); i++) {
			final orderDetail.OrderdetaillistBean orderDetailItem = bean.getOrderdetaillist().get(i);
			View itemView = inflate.inflate(R.layout.zhongchou_qingdan_item_product, null);
			// Every row opens the same detail page, keyed by the order's productId rather than the
			// item's.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(x.app(), ZhongchouDetailActivity.class);
					intent.putExtra("id", String.valueOf(bean.getOrder().getProductId()));
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			itemView.setLayoutParams(params_btn);
			TextView name = (TextView) itemView.findViewById(R.id.activity_zhongchou_qingdan_name);
			name.setText(orderDetailItem.getProductName());
			TextView shuxing = (TextView) itemView.findViewById(R.id.activity_zhongchou_qingdan_shuxing);
			// A property that is the literal text "null", a null property and an empty property
			// all hide the row; any other value is shown in orange.
			if ("null".equals(orderDetailItem.getProductProperty())) {
				shuxing.setVisibility(View.GONE);
			} else {
				if (orderDetailItem.getProductProperty() != null && orderDetailItem.getProductProperty().length() > 0) {
					String product_shuxing = "<font  color=\"#fe6c0c\">" + orderDetailItem.getProductProperty() + "</font>";
					shuxing.setText(Html.fromHtml(product_shuxing));
				} else {
					shuxing.setVisibility(View.GONE);
				}
			}
			TextView beizhu = (TextView) itemView.findViewById(R.id.activity_zhongchou_qingdan_beizhu);
			// The remark is shown with a "备注：" prefix unless it repeats the non-empty property
			// text, which avoids showing the same text twice.
			if (orderDetailItem.getRemark() != null && orderDetailItem.getRemark().length() > 0) {
				if (orderDetailItem.getProductProperty() != null && orderDetailItem.getProductProperty().length() > 0) {
					if (orderDetailItem.getProductProperty().equals(orderDetailItem.getRemark())) {
						beizhu.setVisibility(View.GONE);
					} else {
						beizhu.setVisibility(View.VISIBLE);
						beizhu.setText("备注：" +orderDetailItem.getRemark());
					}
				} else {
					beizhu.setVisibility(View.VISIBLE);
					beizhu.setText("备注：" +orderDetailItem.getRemark());
				}
			} else {
				beizhu.setVisibility(View.GONE);
			}

			ImageView img = (ImageView) itemView.findViewById(R.id.activity_zhongchou_qingdan_img);
			// xUtils loads the image asynchronously into the view using the shared imageOptions.
			x.image().bind(img, MyString.toSelecctImagPath(orderDetailItem.getProductImage()), imageOptions);
			// The unit price is parsed as an Integer in hundredths, so a non-numeric value throws;
			// "1999" becomes "19.99" and is shown after a grey "￥：".
			String goodsPirce = String.format("%.2f", (Double.valueOf(Integer.valueOf(orderDetailItem.getSellUnitPrice())) / 100));
			String transfprice = "<font   color=\"#727172\">￥：</font>" + "<font  color=\"#fe6c0c\">" + goodsPirce + "</font>";
			TextView price = (TextView) itemView.findViewById(R.id.activity_zhongchou_qingdan_price);
			TextView count = (TextView) itemView.findViewById(R.id.activity_zhongchou_qingdan_count);
			price.setText(Html.fromHtml(transfprice));
			// The quantity is rendered as a grey "*" followed by the orange count, e.g. "*2".
			String product_quantity = "<font   color=\"#727172\">*</font>" + "<font  color=\"#fe6c0c\">" + orderDetailItem.getQuantity() + "</font>";
			count.setText(Html.fromHtml(product_quantity));
			product_layout.addView(itemView);
		}
	}

}
