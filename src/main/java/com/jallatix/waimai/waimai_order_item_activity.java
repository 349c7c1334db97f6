/*
 * Shows one food-delivery order and drives what can follow it: paying, cancelling, refunding to
 * the balance, rating, reordering and calling the shop. The order either comes as a serialized
 * extra or, when frompaycar is set, is fetched by id. In both cases setData fills the views,
 * setOrderStatus picks the status text and the action button, and setShopCar builds the item list.
 * Several network callbacks hand their results back to the main thread as numbered Handler
 * messages, and a Runnable re-applies the status once a minute. The shared cancelOrder flag
 * decides which tab of Waimai_Activity the back navigation opens.
 */
package com.jallatix.waimai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Md5;
import com.jallatix.utils.User;
import com.jallatix.waimai.db.foodcar;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class waimai_order_item_activity extends Activity {
	private TextView waimai_order_layout_type,
			waimai_order_layout_time, waimai_order_layout_sum_src,
			waimai_order_layout_orderid, waimai_order_layout_ordertime,
			waimai_order_layout_person, waimai_order_layout_address,
			waimai_order_layout_phone, waimai_order_layout_paytype,
			waimai_order_layout_songcantime, waimai_order_layout_info,
			waimai_order_layout_sum, waimai_order_layout_peisongfei,
			waimai_order_layout_youhui, waimai_order_layout_youhui_price,
			waimai_shop_info_phone1, waimai_shop_info_phone2,
			waimai_shop_info_phone0, waimai_order_layout_again;
	Button waimai_order_layout_back, waimai_order_layout_set_time,
			waimai_order_layout_cancel_order, waimai_order_layout_chat_shop,
			waimai_order_layout_shopname;
	ListView waimai_order_layout_list_food;
	carlistAdapter car_adapter;
	String long_time = "60";
	List<foodcar> listcar;
	/**
	 * Number of rows in listcar, including the delivery-fee row and the optional discount row;
	 * setShopCar multiplies it by 45dp to give the list its height.
	 */
	int listcar_count;
	/**
	 * While this stays false, the setTime runnable reschedules itself every 60 seconds.
	 */
	boolean order_is_succ = false;
	private ImageView waimai_order_layout_logo;
	/**
	 * The order being shown, either taken from the intent or rebuilt by getOrderInfo. It is
	 * changed in place by status updates (ordertype, is_commet) and by the phone prefix added in
	 * setData.
	 */
	private order order;
	/**
	 * dialog holds the cancel-reason sheet from dialogWhy, and the upload callbacks dismiss
	 * whatever sheet is in this field. dialog_cancel and dialog_again hold the confirmation
	 * dialogs.
	 */
	Dialog dialog, dialog_cancel, dialog_again;
	private Button waimai_order_layout_to_pay;
	/**
	 * True when only an order id is passed, so the details must be loaded from the server before
	 * anything is drawn.
	 */
	boolean frompaycar;
	Handler handler;
	RelativeLayout waimai_order_info_loading;
	private View waimai_shop_info_phone22;
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	/**
	 * Chooses the tab opened on back: true sends from_fragment 0 and false sends 1. The intent
	 * sets it first, and it is switched on by the pay, cancel, refund and reorder flows.
	 */
	private boolean cancelOrder;
	private Button to_open_shop, to_open_shop_phone, to_open_kefu;
	private ScrollView waimai_order_layout_scroll;
	/**
	 * Reason picked in dialogWhy. While it is null, case 4 of setOrderStatus falls back to the
	 * reason stored on the order by the server.
	 */
	String cancel_why;
	/**
	 * Read from the intent only in the frompaycar branch; the status logic uses order.pay_succ
	 * instead.
	 */
	boolean pay_succ = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_order_layout);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spEditor = sp.edit();
		Intent order_info = getIntent();
		frompaycar = order_info.getBooleanExtra("frompaycar", false);
		cancelOrder = order_info.getBooleanExtra("cancelOrder", false);
		setUI();
		setHandler();
		// With frompaycar the loading overlay covers the screen until getOrderInfo posts message 1
		// (hide the overlay and redraw) or message 2 (error toast, then close).
		if (frompaycar) {
			waimai_order_info_loading.setVisibility(View.VISIBLE);
			String orderid = order_info.getStringExtra("orderid");
			pay_succ=order_info.getBooleanExtra("pay_succ", false);
			getOrderInfo(orderid);
		} else {
			// Without frompaycar the order must already be in the extras, because setData
			// dereferences it at once.
			order = (order) order_info.getSerializableExtra("order");
			setData();
		}
		// Starts the minute-by-minute refresh of the status area, so elapsed-minute text and time
		// thresholds move on without a reload; onDestroy removes it.
		handler.postDelayed(setTime, 60000);

	}

	/**
	 * Binds the views and installs the listeners. The listeners read the order field only when
	 * clicked, so they work both when the order came from the intent and when it arrives later
	 * from the fetch. This must run before setData, which writes into these views.
	 */
	private void setUI() {
		waimai_order_info_loading = (RelativeLayout) findViewById(R.id.waimai_order_info_loading);
		waimai_order_layout_scroll = (ScrollView) findViewById(R.id.waimai_order_layout_scroll);
		waimai_order_layout_shopname = (Button) findViewById(R.id.waimai_order_layout_shopname);
		waimai_order_layout_logo = (ImageView) findViewById(R.id.waimai_order_layout_logo);
		waimai_order_layout_type = (TextView) findViewById(R.id.waimai_order_layout_type);
		waimai_order_layout_set_time = (Button) findViewById(R.id.waimai_order_layout_set_time);
		waimai_order_layout_time = (TextView) findViewById(R.id.waimai_order_layout_time);
		waimai_order_layout_youhui = (TextView) findViewById(R.id.waimai_order_layout_youhui);
		waimai_order_layout_youhui_price = (TextView) findViewById(R.id.waimai_order_layout_youhui_price);
		waimai_order_layout_again = (TextView) findViewById(R.id.waimai_order_layout_again);
		waimai_order_layout_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createDialog_again();
			}
		});

		waimai_order_layout_sum = (TextView) findViewById(R.id.waimai_order_layout_sum);
		waimai_order_layout_sum_src = (TextView) findViewById(R.id.waimai_order_layout_sum_src);
		waimai_order_layout_orderid = (TextView) findViewById(R.id.waimai_order_layout_orderid);
		waimai_order_layout_ordertime = (TextView) findViewById(R.id.waimai_order_layout_ordertime);
		waimai_order_layout_person = (TextView) findViewById(R.id.waimai_order_layout_person);
		waimai_order_layout_address = (TextView) findViewById(R.id.waimai_order_layout_address);
		waimai_order_layout_phone = (TextView) findViewById(R.id.waimai_order_layout_phone);
		waimai_order_layout_paytype = (TextView) findViewById(R.id.waimai_order_layout_paytype);
		waimai_order_layout_songcantime = (TextView) findViewById(R.id.waimai_order_layout_songcantime);
		waimai_order_layout_info = (TextView) findViewById(R.id.waimai_order_layout_info);
		waimai_order_layout_back = (Button) findViewById(R.id.waimai_order_layout_back);
		waimai_order_layout_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same navigation as onBackPressed: it restarts Waimai_Activity on tab 0 if a
				// payment or cancel happened here, otherwise on tab 1, and finishes this screen.
				Intent toOrder = new Intent(waimai_order_item_activity.this,
						Waimai_Activity.class);
				if (cancelOrder) {
					toOrder.putExtra("from_fragment", 0);
				} else {
					toOrder.putExtra("from_fragment", 1);
				}
				startActivity(toOrder);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		waimai_order_layout_list_food = (ListView) findViewById(R.id.waimai_order_layout_list_food);
		waimai_shop_info_phone0 = (TextView) findViewById(R.id.waimai_shop_info_phone00);
		waimai_shop_info_phone1 = (TextView) findViewById(R.id.waimai_shop_info_phone01);
		waimai_shop_info_phone2 = (TextView) findViewById(R.id.waimai_shop_info_phone02);
		waimai_shop_info_phone22 = findViewById(R.id.waimai_shop_info_phone022);
		waimai_shop_info_phone1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the dialer only, with the number as setData left it, including any prefix
				// it added.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + order.shopPhone1));
				startActivity(phoneIntent);
			}
		});
		waimai_shop_info_phone2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + order.shopPhone2));
				startActivity(phoneIntent);

			}
		});
		// 滚动到商家电话
		to_open_shop_phone = (Button) findViewById(R.id.to_open_shop_phone);
		to_open_shop_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						waimai_order_layout_scroll
								.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		});
		// 拨打客服电话
		to_open_kefu = (Button) findViewById(R.id.to_open_kefu);
		to_open_kefu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:000-00000000"));
				startActivity(phoneIntent);
			}
		});
		// 再次点餐
		to_open_shop = (Button) findViewById(R.id.to_open_shop);
		to_open_shop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示loading
				waimai_order_info_loading.setVisibility(View.VISIBLE);
				// Loads the full shop record for this order's shop. Success posts message 11 with
				// the parsed shop so the Handler opens Food_Activity; a network error posts 2,
				// which closes this screen after a second.
				String url = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/shop_list_id_json.php?userid=")
						+ User.userId
						+ "&id="
						+ order.shopid
						+ "&verfication=VERIFICATION_KEY";
				RequestParams params = new RequestParams(url);
				x.http().get(params, new CommonCallback<String>() {

					@Override
					public void onCancelled(CancelledException arg0) {

					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(String arg0) {
						try {
							// Every key is read with getString, so a missing key throws
							// JSONException; the catch then hides the overlay and shows a retry
							// toast instead of navigating.
							JSONObject shopjson = new JSONObject(arg0);
							shop shop = new shop();
							shop.id = shopjson.getString("id");
							shop.shopname = shopjson.getString("shopname");
							shop.address = shopjson.getString("address");
							shop.sale_price = shopjson.getString("sale_price");
							shop.start_time = shopjson.getString("start_time");
							shop.end_time = shopjson.getString("end_time");
							shop.is_runing = shopjson.getString("is_runing");
							shop.shop_msg = shopjson.getString("shop_msg");
							shop.content = shopjson.getString("content");
							shop.sale_phone1 = shopjson
									.getString("sale_phone1");
							shop.sale_phone2 = shopjson
									.getString("sale_phone2");
							shop.sale_extra_price = shopjson
									.getString("sale_extra_price");
							// The server sends the logo as a relative path, which is joined to the
							// server base here.
							shop.shop_logo = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/")
									+ shopjson.getString("shop_logo");
							shop.market_ids = shopjson.getString("market_id");
							shop.setIscollect(shopjson.getString("iscollect"));

							Message msg = handler.obtainMessage();
							msg.what = 11;
							msg.obj = shop;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							waimai_order_info_loading.setVisibility(View.GONE);
							DefaultToast.longToast(waimai_order_item_activity.this, "出现未知错误，请重试");
						}

					}
				});
			}
		});

		waimai_order_layout_to_pay = (Button) findViewById(R.id.waimai_order_layout_to_pay);
		waimai_order_layout_to_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toGetOrder = new Intent(waimai_order_item_activity.this,
						waimai_online_pay.class);
				// The amount passed on is getSumAll, the total after any discount. cancelOrder is
				// set so that a later back press lands on tab 0.
				toGetOrder.putExtra("payprice", order.getSumAll());
				toGetOrder.putExtra("orderid", order.orderid);
				toGetOrder.putExtra("shopname", order.shopname);
				startActivity(toGetOrder);
				cancelOrder = true;
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	/**
	 * Copies the order into the views, then rebuilds the item list and the status area. It is
	 * called again after a fetch (message 1) and after a cancel (message 111) to redraw
	 * everything.
	 */
	private void setData() {
		waimai_order_layout_shopname.setText(order.shopname);
		x.image().bind(waimai_order_layout_logo, order.shoplogo);
		// An online payment (style 1) with a positive discount shows the undiscounted price struck
		// through. Sum "20" plus delivery "3" are added as doubles and printed as 23.0, while the
		// current price line uses getSumAll.
		if (order.send_food_style == 1 && order.cheap > 0) {
			waimai_order_layout_sum_src.setVisibility(View.VISIBLE);
			waimai_order_layout_sum_src.setText(Html.fromHtml("原价：<font color=\"#FE6C0C\">"
					+ (Double.valueOf(order.sum) + Double
							.valueOf(order.send_food_extra)) + "</font>元"));
			waimai_order_layout_sum_src.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
			waimai_order_layout_sum.setText(Html
					.fromHtml("现价：<font color=\"#FE6C0C\">" + order.getSumAll()
							+ "</font>元"));
		} else {
			waimai_order_layout_sum_src.setVisibility(View.INVISIBLE);
			waimai_order_layout_sum
					.setText(Html.fromHtml("总计：<font color=\"#FE6C0C\">"
							+ order.getSumAll() + "</font>元"));
		}
		// Server strings go through Html.fromHtml, so any markup inside them is rendered rather
		// than shown literally.
		waimai_order_layout_orderid.setText(Html.fromHtml(order.orderid));
		waimai_order_layout_ordertime.setText(Html.fromHtml(order.ordertime));
		waimai_order_layout_person.setText(Html.fromHtml(order.request_name));
		waimai_order_layout_address
				.setText(Html.fromHtml(order.request_address));
		waimai_order_layout_phone.setText(Html.fromHtml(order.request_phone));
		waimai_order_layout_paytype.setText(Html.fromHtml(PayType
				.getName(order.send_food_style)));
		waimai_order_layout_songcantime
				.setText(Html.fromHtml(order.send_time));
		waimai_order_layout_info.setText(Html.fromHtml(order.send_info));
		// 设置状态
		setOrderStatus(order.ordertype);
		setShopCar();
		// A phone counts as present only if it is non-null, non-empty and not the literal text
		// "null". An 8-character number gets the fixed prefix and is written back to the order, so
		// the dial listeners use it. The prefixed value is 13 long, so a later setData does not
		// prefix it again.
		if (order.shopPhone1 != null && order.shopPhone1.length() > 0
				&& !order.shopPhone1.equals("null")) {
			if (order.shopPhone1.length() == 8) {
				order.shopPhone1 = "0579-" + order.shopPhone1;
			}
			waimai_shop_info_phone1.setText(order.shopPhone1);
		} else {
			waimai_shop_info_phone1.setVisibility(View.GONE);
			// Hiding either phone also hides the divider view phone22.
			waimai_shop_info_phone22.setVisibility(View.GONE);
		}
		if (order.shopPhone2 != null && order.shopPhone2.length() > 0
				&& !order.shopPhone2.equals("null")) {
			if (order.shopPhone2.length() == 8) {
				order.shopPhone2 = "0579-" + order.shopPhone2;
			}
			waimai_shop_info_phone2.setText(order.shopPhone2);
		} else {
			waimai_shop_info_phone2.setVisibility(View.GONE);
			waimai_shop_info_phone22.setVisibility(View.GONE);
		}
		// Only when both numbers are hidden is the fallback label phone0 shown.
		if (waimai_shop_info_phone2.getVisibility() == View.GONE
				&& waimai_shop_info_phone1.getVisibility() == View.GONE) {
			waimai_shop_info_phone0.setVisibility(View.VISIBLE);
		}
		to_open_shop.setText(order.shopname);
	}

	@Override
	public void onBackPressed() {
		// Restarts Waimai_Activity on tab 0 after a payment, cancel or refund here (cancelOrder),
		// otherwise on tab 1, then finishes with a right-slide transition. Message 2 also reaches
		// this method to close the screen.
		Intent toOrder = new Intent(waimai_order_item_activity.this,
				Waimai_Activity.class);
		if (cancelOrder) {
			toOrder.putExtra("from_fragment", 0);
		} else {
			toOrder.putExtra("from_fragment", 1);
		}
		startActivity(toOrder);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * Fetches the order by id and rebuilds the order field from the JSON, mapping server keys onto
	 * model fields (order_id to orderid, order_status to ordertype, sale_phone1 to shopPhone1).
	 * Integer fields use getInt and text fields use getString. Any missing or mistyped key aborts
	 * the parse and posts message 2, which closes the screen. Success posts message 1, so setData
	 * runs on the main thread.
	 */
	private void getOrderInfo(String orderid) {
		String url = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/order_info_json.php?orderid=")
				+ orderid + "&verfication=VERIFICATION_KEY";
		RequestParams params = new RequestParams(url);
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject orderjson = new JSONObject(arg0);
					order = new order();
					order.loginid = orderjson.getString("request_userid");
					order.orderid = orderjson.getString("order_id");
					order.request_address = orderjson
							.getString("request_address");
					order.request_name = orderjson.getString("request_name");
					order.request_phone = orderjson.getString("request_phone");
					order.send_time = orderjson.getString("send_time");
					order.send_info = orderjson.getString("send_info");
					order.send_food_name = orderjson
							.getString("send_food_name");
					order.send_food_price = orderjson
							.getString("send_food_price");
					order.send_food_count = orderjson
							.getString("send_food_count");
					order.send_food_extra = orderjson
							.getString("send_food_extra");
					// cheap, pay_succ, send_food_bill, send_food_style and order_status must be
					// numeric, or getInt throws and the screen closes through message 2.
					order.cheap = orderjson.getInt("cheap");
					order.pay_succ = orderjson.getInt("pay_succ");
					order.pay_time = orderjson.getString("pay_time");
					order.send_food_bill = orderjson.getInt("send_food_bill");
					order.send_food_style = orderjson.getInt("send_food_style");
					order.shopid = orderjson.getString("shopid");
					order.is_commet = orderjson.getString("is_commet");
					order.shopname = orderjson.getString("shopname");
					order.shopPhone1 = orderjson.getString("sale_phone1");
					order.shopPhone2 = orderjson.getString("sale_phone2");
					order.sum = orderjson.getString("sum");
					order.setSumAll(orderjson.getString("sumAll"));
					order.ordertime = orderjson.getString("order_time");
					order.ordertype = orderjson.getInt("order_status");
					order.shoplogo = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/")
							+ orderjson.getString("shop_logo");
					order.order_status_time = orderjson
							.getString("order_status_time");
					// why_cancel supplies the reason line for status 4 when no reason was picked
					// in this session.
					order.cancel_why = orderjson.getString("why_cancel");
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}

			}

		});
	}

	/**
	 * Renders listcar rows, reusing convertView and the ViewHolder stored in its tag. It reads
	 * listcar directly, so setShopCar fills the list before attaching a new adapter.
	 */
	private class carlistAdapter extends BaseAdapter {
		LayoutInflater inflate;

		public carlistAdapter(Context context) {
			inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return listcar.size();
		}

		@Override
		public Object getItem(int position) {
			return listcar.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.go_pay_car, null);
				holder = new ViewHolder();
				holder.food_name = (TextView) convertView
						.findViewById(R.id.go_pay_car_food_name);
				holder.food_count = (TextView) convertView
						.findViewById(R.id.go_pay_car_food_count);
				holder.food_price = (TextView) convertView
						.findViewById(R.id.go_pay_car_food_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Any item whose name contains the first-online-payment marker is drawn in the
			// highlight colour with a fixed label. This matches the discount row that setShopCar
			// appends, whose price is already a negative string such as -5.
			if (listcar.get(position).foodname.indexOf("首次在线支付") >= 0) {
				holder.food_name.setText(Html
						.fromHtml("<font color=\"#FE6C0C\">首次在线支付立减</font>"));
				holder.food_count.setText(Html
						.fromHtml("<font color=\"#FE6C0C\">x"
								+ listcar.get(position).foodcount + "</font>"));
				holder.food_count.setTextSize(20);
				holder.food_price.setText(Html
						.fromHtml("<font color=\"#FE6C0C\">"
								+ listcar.get(position).foodprice + "</font>"));
			} else {
				holder.food_name.setText(listcar.get(position).foodname);
				holder.food_count.setText("x" + listcar.get(position).foodcount);
				holder.food_count.setTextSize(20);
				holder.food_price.setText("" + listcar.get(position).foodprice);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView food_name;
			TextView food_count;
			TextView food_price;
		}
	}

	// 设置订单状态和按钮的文字
	private void setOrderStatus(int status) {
		// The status is stored on the order first, so callers that pass a server status (1, 5 or 7
		// from cancel or totuikuan) also update what setTime re-applies every minute. Each case
		// sets the label, the action button set_time and the detail line. Cases that do not set a
		// listener leave the previous one in place.
		order.ordertype = status;
		switch (status) {
		case 0:// 等待支付或等待餐厅确认
			// Status 0 splits three ways: an unpaid online order, a paid online order waiting for
			// the shop, and a cash-on-delivery order waiting for the shop.
			if (order.send_food_style == 1) {
				// 在线支付
				if (order.pay_succ == 0) {
					// 等待支付
					waimai_order_layout_to_pay.setVisibility(View.VISIBLE);
					// Unpaid online order: the pay button shows, and set_time cancels straight
					// away with no confirmation dialog and no reason sheet.
					waimai_order_layout_type.setText(Html
							.fromHtml("<font color=\"#FE6C0C\">等待支付</font>"));
					waimai_order_layout_time.setText(Html.fromHtml("您的订单尚未支付成功"));
					waimai_order_layout_set_time
							.setVisibility(View.VISIBLE);
					waimai_order_layout_set_time.setText("取消订单");
					waimai_order_layout_set_time
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// 调用取消订单接口
									String url = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/cancel_order_by_buy_pay.php?verfication=VERIFICATION_KEY&orderid=")
											+ order.orderid;
									// Only the exact reply "1" counts as a cancel. The status then
									// becomes 4, waimai_cheap is stored as -1, cancelOrder is set,
									// and message 1 redraws the screen through setData.
									RequestParams params = new RequestParams(url);
									x.http().get(params,
											new CommonCallback<String>() {

												@Override
												public void onCancelled(
														CancelledException arg0) {

												}

												@Override
												public void onError(
														Throwable arg0,
														boolean arg1) {
													DefaultToast
															.longToast(
																	waimai_order_item_activity.this,
																	"取消订单失败");
												}

												@Override
												public void onFinished() {

												}

												@Override
												public void onSuccess(
														String arg0) {
													if (arg0.equals("1")) {
														order.ordertype = 4;// 用户取消
														spEditor.putInt(
																"waimai_cheap",
																-1);
														spEditor.commit();
														cancelOrder = true;
														handler.sendEmptyMessage(1);
													} else {
														DefaultToast
																.longToast(
																		waimai_order_item_activity.this,
																		"取消订单失败");
													}

												}
											});
								}
							});
				} else {
					// 支付成功，等待餐厅确认
					waimai_order_layout_to_pay.setVisibility(View.GONE);
					waimai_order_layout_type.setText(Html
							.fromHtml("<font color=\"#FE6C0C\">等待餐厅确认</font>"));
					// Paid online order waiting for the shop: elapsed time counts from pay_time.
					// Cancelling goes through the confirmation dialog with type 2, which leads to
					// the refund-to-balance flow.
					int ready_time = Waimai_Time_Utils.getSeconds(new Date(),
							Waimai_Time_Utils.str2Date(order.pay_time, null));
					waimai_order_layout_set_time.setText(Html
							.fromHtml("<font color=\"#FE6C0C\">取消订单</font>"));
					waimai_order_layout_set_time
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									createDialog_cancel("取消订单",
											"取消订单金额将退到余额", 2);
								}
							});
					// substring(10) drops the first ten characters of the order time, keeping what
					// follows the date part; a shorter string throws. The elapsed value is divided
					// by 60 with integer division, so 299 shows as 4 minutes.
					waimai_order_layout_time.setText(Html
							.fromHtml("<font color=\"#cccccc\">下单时间："
									+ order.ordertime.substring(10) + " 等待时间"
									+ ready_time / 60 + "分钟</font>"));
				}
			} else {
				waimai_order_layout_type.setText(Html
						.fromHtml("<font color=\"#FE6C0C\">等待餐厅确认</font>"));
				// Cash-on-delivery order waiting for the shop: elapsed time counts from ordertime,
				// and the dialog uses type 1, the plain cancel with no refund.
				int ready_time = Waimai_Time_Utils.getSeconds(new Date(),
						Waimai_Time_Utils.str2Date(order.ordertime, null));
				waimai_order_layout_set_time.setText(Html
						.fromHtml("<font color=\"#FE6C0C\">取消订单</font>"));
				waimai_order_layout_set_time
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								createDialog_cancel("取消订单", "确定取消订单？", 1);
							}
						});
				waimai_order_layout_time.setText(Html
						.fromHtml("<font color=\"#cccccc\">下单时间："
								+ order.ordertime.substring(10) + " 等待时间"
								+ ready_time / 60 + "分钟</font>"));
			}
			break;
		case 1:// 餐厅已接单
			waimai_order_layout_type.setText(Html.fromHtml("<font color=\"#000000\">"
					+ OrderType.getName(order.ordertype) + "</font>"));
			// Accepted order. The elapsed value from getSeconds is compared directly: under 180
			// the button dials customer service to request a refund, below 60*24*7 = 10080 it
			// offers a rating or shows that the order is rated, and from 10080 up an unrated order
			// loses the button.
			int ready_time = Waimai_Time_Utils.getSeconds(new Date(),
					Waimai_Time_Utils.str2Date(order.ordertime, null));
			if (ready_time < 180) {
				waimai_order_layout_set_time.setText(Html
						.fromHtml("<font color=\"#FE6C0C\">申请退单</font>"));
				waimai_order_layout_set_time
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 联系客服投诉
								Intent phoneIntent = new Intent(
										"android.intent.action.DIAL",
										Uri.parse("tel:000-00000000"));
								startActivity(phoneIntent);
							}
						});
				waimai_order_layout_time.setText(Html
						.fromHtml("<font color=\"#cccccc\">下单时间："
								+ order.ordertime.substring(10) + " 等待时间"
								+ ready_time / 60 + "分钟</font>"));
			} else {
				// Between 180 and 10079 the order can still be rated; from 10080 up only an
				// existing rating is shown.
				if (ready_time < 60 * 24 * 7) {
					if (order.is_commet.equals("1")) {
						waimai_order_layout_set_time.setVisibility(View.VISIBLE);
						// The listener is cleared so that the rated label does nothing when
						// tapped.
						waimai_order_layout_set_time.setOnClickListener(null);
						waimai_order_layout_set_time.setText(Html
								.fromHtml("<font color=\"#FE6C0C\">已评价</font>"));
						waimai_order_layout_time.setText(Html
								.fromHtml("<font color=\"#cccccc\">订单已完成</font>"));
					} else {
						waimai_order_layout_set_time.setText(Html
								.fromHtml("<font color=\"#FE6C0C\">去评价</font>"));
						waimai_order_layout_set_time
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Opens the rating screen for a result with request code
										// 1. onActivityResult marks the order rated when the
										// result code is 1988.
										Intent toSelectMarket = new Intent(
												waimai_order_item_activity.this,
												waimai_order_commet_activity.class);
										toSelectMarket.putExtra("order", order);
										startActivityForResult(toSelectMarket,
												1);
										overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_left_out);
									}
								});
						waimai_order_layout_time.setText(Html
								.fromHtml("<font color=\"#cccccc\">下单时间："
										+ order.ordertime.substring(10)));
					}
				} else {
					if (order.is_commet.equals("1")) {
						waimai_order_layout_set_time.setVisibility(View.VISIBLE);
						waimai_order_layout_set_time.setText(Html
								.fromHtml("<font color=\"#FE6C0C\">已评价</font>"));
						waimai_order_layout_time.setText(Html
								.fromHtml("<font color=\"#cccccc\">订单已完成</font>"));
					} else {
						waimai_order_layout_set_time.setVisibility(View.GONE);
						// 失效
						waimai_order_layout_time.setText(Html
								.fromHtml("<font color=\"#cccccc\">订单超过3小时自动完成</font>"));
					}
				}
			}
			break;
		case 4:// 用户取消
			// User-cancelled order. The reason is cancel_why if one was picked here, otherwise the
			// server's why_cancel, shown as 无 (none) when empty. After the first fill cancel_why
			// is no longer null, so later redraws keep that reason.
			waimai_order_layout_type.setText(Html.fromHtml("<font color=\"#000000\">"
					+ OrderType.getName(order.ordertype) + "</font>"));
			waimai_order_layout_set_time.setVisibility(View.GONE);
			if (cancel_why == null) {
				cancel_why = order.cancel_why;
				if (cancel_why.length() == 0) {
					cancel_why = "无";
				}
			}
			waimai_order_layout_time.setText(Html.fromHtml("<font color=\"#cccccc\">用户于 "
					+ order.ordertime.substring(10) + " 取消了订单，原因：" + cancel_why
					+ "</font>"));
			// A cancelled online order that was already paid gets a refund button; its dialog uses
			// type 2, which leads to totuikuan.
			if (order.send_food_style == 1 && order.pay_succ == 1) {
				// pay_succ为1表示已经支付成功了。
				waimai_order_layout_set_time.setVisibility(View.VISIBLE);
				waimai_order_layout_set_time
						.setText(Html.fromHtml("<font color=\"#FE6C0C\">申请退款</font>"));
				// 在线支付
				waimai_order_layout_set_time
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 取消订单金额将退到余额
								createDialog_cancel("申请退款", "金额将退到余额", 2);
							}
						});
			}
			break;
		case 5:// 餐厅驳回
			// Rejected by the shop, with a fixed reason text. A paid online order again gets the
			// refund button with a type 2 dialog.
			waimai_order_layout_type.setText(Html.fromHtml("<font color=\"#c8c8c8\">"
					+ OrderType.getName(order.ordertype) + "</font>"));
			waimai_order_layout_set_time.setVisibility(View.GONE);
			waimai_order_layout_time
					.setText(Html
							.fromHtml("<font color=\"#cccccc\">餐厅拒绝接单,理由：菜品不足</font>"));

			if (order.send_food_style == 1 && order.pay_succ == 1) {
				// 在线支付
				waimai_order_layout_set_time.setVisibility(View.VISIBLE);
				waimai_order_layout_set_time
						.setText(Html.fromHtml("<font color=\"#FE6C0C\">申请退款</font>"));
				// 在线支付
				waimai_order_layout_set_time
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 取消订单金额将退到余额
								createDialog_cancel("申请退款", "金额将退到余额", 2);
							}
						});
			}
			break;
		// Status 6 changes nothing, so the views keep whatever the previous status drew.
		case 6:
			break;
		case 7:
			// Status 7 is the state set after a refund to the balance succeeds; there is no action
			// button.
			waimai_order_layout_type.setText(Html.fromHtml("<font color=\"#000000\">"
					+ OrderType.getName(order.ordertype) + "</font>"));
			waimai_order_layout_set_time.setVisibility(View.GONE);
			waimai_order_layout_time
					.setText(Html
							.fromHtml("<font color=\"#cccccc\">金额退回到余额请注意查收</font>"));
			break;
		default:
			// Any other status reads as a finished deal with no action button, and the label comes
			// from OrderType.getName.
			waimai_order_layout_type.setText(Html.fromHtml("<font color=\"#000000\">"
					+ OrderType.getName(order.ordertype) + "</font>"));
			waimai_order_layout_set_time.setVisibility(View.GONE);
			waimai_order_layout_time
					.setText(Html.fromHtml("<font color=\"#cccccc\">交易已完成</font>"));
			break;
		}
	}

	private void setHandler() {
		// Runs work on the main thread that callbacks and dialogs hand over by code. 1 hides the
		// overlay and redraws; 2 shows an error and calls onBackPressed one second later; 11 opens
		// Food_Activity with the shop in msg.obj; 100 starts the balance refund; 111 redraws after
		// a cancel and opens the reason sheet with status 4.
		handler = new Handler() {
			@Override
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					waimai_order_info_loading.setVisibility(View.GONE);
					setData();
					break;
				case 2:
					// The duration argument 1 is the value of Toast.LENGTH_LONG.
					Toast.makeText(waimai_order_item_activity.this,
							"未知错误，页面即将关闭", 1).show();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							onBackPressed();
						}
					}, 1000);
					break;
				case 11:
					Intent intent = new Intent(waimai_order_item_activity.this,
							Food_Activity.class);
					intent.putExtra("shop", (shop) msg.obj);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;

				case 100:
					// 开始退款到账户操作
					tuikuan();
					break;
				case 111:
					// 用户取消订单后刷新页面
					setData();
					waimai_order_info_loading.setVisibility(View.GONE);
					// 弹窗提示，原因等信息
					dialogWhy(4);
					break;
				}
			};
		};
	}

	/**
	 * Re-applies the stored status each minute so elapsed minutes and the 180 and 10080 thresholds
	 * move on. The null check covers the frompaycar case before the fetch has filled order.
	 */
	protected Runnable setTime = new Runnable() {
		@Override
		public void run() {
			if (order != null) {
				setOrderStatus(order.ordertype);
			}
			if (!order_is_succ) {
				handler.postDelayed(setTime, 60000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending setTime run, so the minute refresh stops touching this screen's views
		// once it is destroyed.
		handler.removeCallbacks(setTime);
		super.onDestroy();
	}

	// 选择原因界面
	private void dialogWhy(final int type) {
		// Builds the cancel-reason sheet. Each of the five preset buttons stores its own label in
		// cancel_why, greys itself and whitens the other four, so only one looks selected. The
		// sixth button uploads the reason. On success the sheet is dismissed and
		// setOrderStatus(type) is applied, so type is the status to show afterwards: 4 after a
		// cancel, 7 after a refund. An upload error only dismisses the sheet.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.waimai_cancel_order_why, null);
		final Button waimai_cancel_order_why_1 = (Button) layout
				.findViewById(R.id.waimai_cancel_order_why_1);
		final Button waimai_cancel_order_why_2 = (Button) layout
				.findViewById(R.id.waimai_cancel_order_why_2);
		final Button waimai_cancel_order_why_3 = (Button) layout
				.findViewById(R.id.waimai_cancel_order_why_3);
		final Button waimai_cancel_order_why_4 = (Button) layout
				.findViewById(R.id.waimai_cancel_order_why_4);
		final Button waimai_cancel_order_why_5 = (Button) layout
				.findViewById(R.id.waimai_cancel_order_why_5);
		Button waimai_cancel_order_why_6 = (Button) layout
				.findViewById(R.id.waimai_cancel_order_why_6);
		final EditText text = (EditText) layout
				.findViewById(R.id.waimai_cancel_order_why_edit);
		waimai_cancel_order_why_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel_why = waimai_cancel_order_why_1.getText().toString();
				waimai_cancel_order_why_1.setBackgroundColor(Color
						.parseColor("#cccccc"));
				waimai_cancel_order_why_2.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_3.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_4.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_5.setBackgroundColor(Color
						.parseColor("#ffffff"));
			}
		});
		waimai_cancel_order_why_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel_why = waimai_cancel_order_why_2.getText().toString();
				waimai_cancel_order_why_1.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_2.setBackgroundColor(Color
						.parseColor("#cccccc"));
				waimai_cancel_order_why_3.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_4.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_5.setBackgroundColor(Color
						.parseColor("#ffffff"));
			}
		});
		waimai_cancel_order_why_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel_why = waimai_cancel_order_why_3.getText().toString();
				waimai_cancel_order_why_1.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_2.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_3.setBackgroundColor(Color
						.parseColor("#cccccc"));
				waimai_cancel_order_why_4.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_5.setBackgroundColor(Color
						.parseColor("#ffffff"));
			}
		});
		waimai_cancel_order_why_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel_why = waimai_cancel_order_why_4.getText().toString();
				waimai_cancel_order_why_1.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_2.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_3.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_4.setBackgroundColor(Color
						.parseColor("#cccccc"));
				waimai_cancel_order_why_5.setBackgroundColor(Color
						.parseColor("#ffffff"));
			}
		});
		waimai_cancel_order_why_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel_why = waimai_cancel_order_why_5.getText().toString();
				waimai_cancel_order_why_1.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_2.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_3.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_4.setBackgroundColor(Color
						.parseColor("#ffffff"));
				waimai_cancel_order_why_5.setBackgroundColor(Color
						.parseColor("#cccccc"));
			}
		});
		waimai_cancel_order_why_6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Typed text that is not blank replaces the preset. Blank input keeps the preset,
				// or leaves cancel_why null if none was picked.
				String typed = text.getText().toString().trim();
				if (typed.length() > 0) {
					cancel_why = typed;
				}
				String url = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/tosaycancelorderwhy.php");
				RequestParams params = new RequestParams(url);
				params.addBodyParameter("orderid", order.orderid);
				params.addBodyParameter("cancelwhy", cancel_why);
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException arg0) {

					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						dialog.dismiss();
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String arg0) {
						dialog.dismiss();
						// 取消成功
						setOrderStatus(type);
					}
				});
			}
		});

		// The sheet goes into the shared dialog field, which the upload callbacks above dismiss.
		dialog = new Dialog(this, R.style.anim_style_right_in_out);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		dialog.setContentView(layout, params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// Shown 500 ms later through the handler's queue, after the redraw that message 111 or
		// tuikuan performs just before calling this.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		}, 500);
	}

	@Override
	protected void onPause() {
		// Hides the loading overlay whenever the screen goes to the background, for example when a
		// callback opens another activity, so it is not still covering the screen on return.
		waimai_order_info_loading.setVisibility(View.GONE);
		super.onPause();
	}

	/**
	 * Cancels a pending order in two steps, with the button disabled meanwhile. First the current
	 * server status is checked: "0" (still pending) sends the cancel request; "5" and "1" report
	 * that the shop rejected or accepted the order and redraw that status; "7" redraws the
	 * refunded state. Other replies change nothing.
	 */
	private void cancel() {
		DefaultToast.longToast(this, "正在处理....");
		waimai_order_layout_set_time.setEnabled(false);
		// 检查当前订单是否状态发生变化，是否可以取消
		String check_order_url = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/get_order_status.php?orderid=")
				+ order.orderid;
		RequestParams params = new RequestParams(check_order_url);
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				DefaultToast.longToast(waimai_order_item_activity.this, "出现未知错误，请重试");
				waimai_order_layout_set_time.setEnabled(true);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				// Only a still-pending order (status "0") is cancelled. The request carries order,
				// shop and user ids, and the reply "1" sets status 4 and cancelOrder and then
				// posts 111.
				if (arg0.equals("0")) {
					String url = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/cancel_order_by_buy.php?verfication=VERIFICATION_KEY&orderid=")
							+ order.orderid
							+ "&shopid="
							+ order.shopid
							+ "&userid=" + User.userId;
					RequestParams params = new RequestParams(url);
					x.http().get(params, new CommonCallback<String>() {

						@Override
						public void onCancelled(CancelledException arg0) {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							DefaultToast
									.longToast(waimai_order_item_activity.this,
											"取消订单失败");
							waimai_order_layout_set_time.setEnabled(true);
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onSuccess(String arg0) {
							if (arg0.equals("1")) {
								order.ordertype = 4;// 用户取消
								cancelOrder = true;
								handler.sendEmptyMessage(111);
							} else {
								DefaultToast.longToast(
										waimai_order_item_activity.this, "取消订单失败");
								waimai_order_layout_set_time.setEnabled(true);
							}

						}
					});
				} else if (arg0.equals("5")) {
					DefaultToast.longToast(waimai_order_item_activity.this,
							"商家已取消订单");
					waimai_order_layout_set_time.setEnabled(true);
					// setOrderStatus(5) also writes 5 into order.ordertype, so later minute
					// refreshes keep showing the rejection.
					setOrderStatus(5);
				} else if (arg0.equals("1")) {
					DefaultToast
							.longToast(waimai_order_item_activity.this, "商家已经接单");
					waimai_order_layout_set_time.setEnabled(true);
					setOrderStatus(1);
				} else if (arg0.equals("7")) {
					setOrderStatus(7);
				}
			}
		});
	}

	/**
	 * Refund precheck. It sets cancelOrder, disables the button and fetches the server status.
	 * Only "0" (pending) and "5" (rejected by the shop) go on to the refund through message 100.
	 * Any other reply shows a failure toast, re-enables the button and, for "1" or "7", redraws
	 * that status.
	 */
	private void totuikuan() {
		cancelOrder = true;
		DefaultToast.longToast(this, "正在处理....");
		waimai_order_layout_set_time.setEnabled(false);
		// 检查当前订单是否状态发生变化，是否可以取消
		String check_order_url = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/get_order_status.php?orderid=")
				+ order.orderid;
		RequestParams params = new RequestParams(check_order_url);
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				DefaultToast.longToast(waimai_order_item_activity.this, "出现未知错误，请重试");
				waimai_order_layout_set_time.setEnabled(true);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				// Both a pending order and a shop-rejected one may be refunded; an accepted or
				// already refunded one may not.
				if (arg0.equals("0") || arg0.equals("5")) {

					handler.sendEmptyMessage(100);
				} else {
					DefaultToast.longToast(waimai_order_item_activity.this,
							"退款失败....");
					waimai_order_layout_set_time.setEnabled(true);
					if (arg0.equals("1")) {
						setOrderStatus(1);
					} else if (arg0.equals("7")) {
						setOrderStatus(7);
					}
				}
			}
		});
	}

	/**
	 * Credits the order total back to the user's balance. The request path holds userid, orderid
	 * and the negated total, followed by the MD5 of those same values plus a fixed salt. For
	 * example, user 8, order A1 and total 30 give the values 8,A1,-30 ahead of the hash.
	 */
	private void tuikuan() {
		String MD5_ye = User.userId + "," + order.orderid + ",-"
				+ order.getSumAll() + ","
				+ "YOUR_PAY_SALT";
		String pay_by_yue = com.jallatix.utils.MyString.server("http://pay.example/pay/account/paywaimai/")
				+ User.userId + "," + order.orderid + ",-" + order.getSumAll()
				+ "," + Md5.md5(MD5_ye) + ".htm";
		RequestParams params = new RequestParams(pay_by_yue);
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				DefaultToast.longToast(waimai_order_item_activity.this,
						"退款失败,请重试或联系客服");
				waimai_order_layout_set_time.setEnabled(true);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				// Only the exact reply "true" counts as credited. A second request then records
				// the payback, and only its reply "1" shows success; other replies from that
				// request show nothing.
				if (arg0.equals("true")) {
					// 退款成功，设置订单状态
					String url = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/payback_order_id_json.php?orderid=")
							+ order.orderid;
					RequestParams params = new RequestParams(url);
					x.http().get(params, new CommonCallback<String>() {
						@Override
						public void onCancelled(CancelledException arg0) {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							DefaultToast.longToast(
									waimai_order_item_activity.this, "出现未知错误，请联系客服");
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onSuccess(String arg0) {
							if (arg0.equals("1")) {
								DefaultToast.longToast(
										waimai_order_item_activity.this, "退款成功！");
								// A shop-rejected order just moves to status 7. Otherwise the
								// status first shows 7, then the reason sheet opens with type 7,
								// and its upload redraws status 7 again.
								if (order.ordertype == 5) {
									// 餐厅驳回
									cancelOrder = true;
									setOrderStatus(7);
								} else {
									cancelOrder = true;
									setOrderStatus(7);
									dialogWhy(7);
								}
							}
						}
					});

				} else {
					DefaultToast.longToast(waimai_order_item_activity.this,
							"退款失败！");
					waimai_order_layout_set_time.setEnabled(true);

				}
			}
		});
	}

	// 填充菜品列表（含配送费与优惠）
	private void setShopCar() {
		// The three fields are parallel lists joined by "!", and the loop count comes from the
		// names. The price and count lists therefore need at least as many entries, and each count
		// must parse as an integer after trimming. Example: names "Rice!Soup", prices "10!5" and
		// counts "2! 1" give rows Rice x2 and Soup x1.
		String send_food_name[] = order.send_food_name.split("!");
		String send_food_price[] = order.send_food_price.split("!");
		String send_food_count[] = order.send_food_count.split("!");
		listcar_count = send_food_name.length;
		listcar = new ArrayList<foodcar>();
		for (int i = 0; i < listcar_count; i++) {
			foodcar fc = new foodcar();
			fc.foodname = send_food_name[i];
			fc.foodprice = send_food_price[i];
			fc.foodcount = Integer.parseInt(send_food_count[i].trim());
			listcar.add(fc);
		}

		// The delivery fee is appended as a one-unit row for every order, even when the fee is
		// zero.
		foodcar fc = new foodcar();
		fc.foodname = "配送费";
		fc.foodcount = 1;
		fc.foodprice = order.send_food_extra;
		listcar.add(fc);
		listcar_count += 1;
		// The same condition as the struck-through price in setData adds a discount row with a
		// negative price, such as -5 when cheap is 5.
		if (order.send_food_style == 1 && order.cheap > 0) {
			foodcar yh = new foodcar();
			yh.foodname = "首次在线支付立减";
			yh.foodcount = 1;
			yh.foodprice = "-" + order.cheap;
			listcar.add(yh);
			listcar_count += 1;
		}
		// The list height is set to rows times 45dp so every row is laid out at once. Two items
		// plus the fee plus the discount give 4 rows, which is 180dp before the conversion to
		// pixels.
		android.view.ViewGroup.LayoutParams params = waimai_order_layout_list_food
				.getLayoutParams();
		params.height = listcar_count * StringWaiMai.dip2px(getApplicationContext(), 45.0F);
		waimai_order_layout_list_food.setLayoutParams(params);
		car_adapter = new carlistAdapter(this);
		waimai_order_layout_list_food.setAdapter(car_adapter);
		car_adapter.notifyDataSetChanged();
	}

	// 取消订单
	public void createDialog_cancel(String title, String info, final int type) {
		// Confirmation dialog for a cancel or a refund. The cancel button only closes it.
		dialog_cancel = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog_cancel.setContentView(v);
		dialog_cancel.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText(title);
		alter_dialog_content.setText(info);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_cancel.dismiss();
			}
		});
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 runs the plain cancel and type 2 the refund precheck; each closes the
				// dialog right after starting its request.
				if (type == 1) {
					// 取消订单
					cancel();
					dialog_cancel.dismiss();
				} else if (type == 2) {
					// 退款到余额
					totuikuan();
					dialog_cancel.dismiss();
				}
				// Every confirm stores waimai_cheap as -2, whatever the type and before any server
				// reply. The direct unpaid cancel stores -1 instead.
				spEditor.putInt("waimai_cheap", -2);
				spEditor.commit();
			}
		});
		dialog_cancel.show();
	}

	public void createDialog_again() {
		// Reorder confirmation. On confirm it reloads the shop and refuses when is_runing is "0"
		// or the current time is outside the opening hours. Otherwise it posts the old order id so
		// the server creates a copy, then goes on by payment style. A network error on the shop
		// load posts message 2, which closes this screen.
		dialog_again = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog_again.setContentView(v);
		dialog_again.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText("再来一单");
		alter_dialog_content.setText("确定提交订单？");
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_again.dismiss();
			}
		});
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the shop request starts, so the loading overlay
				// is the only feedback until a reply arrives.
				dialog_again.dismiss();
				// 立即提交订单
				// 查询商家是否休息
				// 显示loading
				waimai_order_info_loading.setVisibility(View.VISIBLE);
				String url = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/shop_list_id_json.php?userid=")
						+ User.userId
						+ "&id="
						+ order.shopid
						+ "&verfication=VERIFICATION_KEY";
				RequestParams params = new RequestParams(url);
				x.http().get(params, new CommonCallback<String>() {

					@Override
					public void onCancelled(CancelledException arg0) {

					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(String arg0) {
						try {
							JSONObject shopjson = new JSONObject(arg0);
							shop shop = new shop();
							shop.id = shopjson.getString("id");
							shop.start_time = shopjson.getString("start_time");
							shop.end_time = shopjson.getString("end_time");
							shop.is_runing = shopjson.getString("is_runing");
							// is_runing "0" means the shop is closed; no time check or submission
							// follows.
							if (shop.is_runing.equals("0")) {
								DefaultToast.longToast(
										waimai_order_item_activity.this,
										"该商铺暂未营业，请选择其他商家");
								waimai_order_info_loading
										.setVisibility(View.GONE);
							} else {
								try {
									// Times are compared as integers with colons removed, so
									// "09:30" becomes 930 and "21:00" becomes 2100, and both ends
									// of the window count as open. A time that fails to parse
									// lands in the catch below, which reports the shop as resting.
									if (!(StringWaiMai.getTimeInt() <= Integer
											.parseInt(shop.end_time.replaceAll(
													":", ""))
											&& StringWaiMai.getTimeInt() >= Integer
													.parseInt(shop.start_time
															.replaceAll(":", "")))) {
										waimai_order_info_loading
												.setVisibility(View.GONE);
										DefaultToast.longToast(
												waimai_order_item_activity.this,
												"该商家休息中，请选择其他商家");
									} else {
										// 提交订单连接
										String url = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/order_submit_phone_again.php");
										RequestParams params = new RequestParams(
												url);
										params.addBodyParameter("oldorderid",
												order.orderid);
										params.addBodyParameter("verfication",
												"VERIFICATION_KEY");
										x.http().post(params,
												new CommonCallback<String>() {

													@Override
													public void onCancelled(
															CancelledException arg0) {

													}

													@Override
													public void onError(
															Throwable arg0,
															boolean arg1) {
														waimai_order_info_loading
																.setVisibility(View.GONE);
														DefaultToast
																.longToast(
																		waimai_order_item_activity.this,
																		"订单生成失败,请重试....");
													}

													@Override
													public void onFinished() {

													}

													@Override
													public void onSuccess(
															String arg0) {
														// A reply shorter than 13 characters means failure;
														// anything else is taken as the new order id.
														if (arg0.length() < 13) {
															DefaultToast
																	.longToast(
																			waimai_order_item_activity.this,
																			"订单生成失败,请重试");
															waimai_order_info_loading
																	.setVisibility(View.GONE);
														} else {
															// Online payment opens the payment screen with sum
															// plus delivery as the amount, with no discount
															// taken off. Cash on delivery reopens this screen by
															// id with frompaycar and cancelOrder set, so it
															// loads the new order and back leads to tab 0.
															if (order.send_food_style == 1) {
																// 在线支付
																Intent toGetOrder = new Intent(
																		waimai_order_item_activity.this,
																		waimai_online_pay.class);
																toGetOrder
																		.putExtra(
																				"payprice",
																				String.valueOf(Double
																						.valueOf(order.sum)
																						+ Double.valueOf(order.send_food_extra)));
																toGetOrder
																		.putExtra(
																				"orderid",
																				arg0);
																toGetOrder
																		.putExtra(
																				"shopname",
																				order.shopname);
																startActivity(toGetOrder);
																cancelOrder = true;
																overridePendingTransition(
																		R.anim.push_left_in,
																		R.anim.push_left_out);
															} else {
																DefaultToast
																		.longToast(
																				waimai_order_item_activity.this,
																				"订单生成成功,即将跳转到订单详情页....");
																// 货到付款
																Intent toGetOrder = new Intent(
																		waimai_order_item_activity.this,
																		waimai_order_item_activity.class);
																toGetOrder
																		.putExtra(
																				"frompaycar",
																				true);
																toGetOrder
																		.putExtra(
																				"cancelOrder",
																				true);
																toGetOrder
																		.putExtra(
																				"orderid",
																				arg0);
																startActivity(toGetOrder);
																overridePendingTransition(
																		R.anim.push_left_in,
																		R.anim.push_left_out);
															}
															waimai_order_info_loading
																	.setVisibility(View.GONE);
														}
													}
												});
									}
								} catch (Exception e) {
									waimai_order_info_loading
											.setVisibility(View.GONE);
									DefaultToast.longToast(
											waimai_order_item_activity.this,
											"该商家休息中，请选择其他商家");
								}

							}
						} catch (JSONException e) {
							waimai_order_info_loading.setVisibility(View.GONE);
							e.printStackTrace();
							DefaultToast.longToast(waimai_order_item_activity.this,
									"暂时不能下单，请选择其他商家");
						}

					}
				});
			}
		});
		dialog_again.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1988 from the rating request marks the order rated. Redrawing the status
		// then turns the button into the rated label with no listener.
		if (resultCode == 1988) {
			order.is_commet = "1";
			setOrderStatus(order.ordertype);
		}
	}

}
