/*
 * Shows the signed-in user's takeout orders in a pull-to-refresh list, loading them as JSON over
 * HTTP with xUtils. Each network callback builds a new list in the shared orderlist field and then
 * posts a numbered message to the Handler. The Handler runs on the main thread, gives the list to
 * the adapter and hides the loading overlay: 1 is the first load, 2 a pull-down refresh, 3 a
 * load-more page and 11 opens a shop. From each row the user can open the shop, reorder through a
 * confirmation dialog, or open a comment screen whose result marks that order as commented. The
 * page counter and the overData flag are shared between the refresh listener and getMoreData to
 * control paging.
 */
package com.jallatix.waimai;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableListView;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class waimai_order extends Fragment {

	/**
	 * Kept across onCreateView calls so the layout is inflated once and reused when the fragment's
	 * view is created again.
	 */
	private View view;

	/**
	 * Keeps its own list reference, so it only sees new data after the Handler calls setorderlist.
	 */
	private OrderListAdapter orderListAdapter;

	/**
	 * Covers the list while a request runs; Handler messages and the reorder and shop callbacks
	 * hide it.
	 */
	private RelativeLayout waimai_order_loading;
	

	/**
	 * Read from the hosting activity's intent in onCreate and sent as the loginid query parameter
	 * on both list requests.
	 */
	String loginid;

	/**
	 * Each successful load assigns a new list here instead of changing the old one in place; row
	 * clicks and onActivityResult index into it by list position.
	 */
	private ArrayList<order> orderlist = new ArrayList<order>();

	/**
	 * Built in onCreate before onCreateView starts the first request, so every callback has a
	 * target to post to.
	 */
	private Handler handler;

	private PullableListView orderListView;
	
	/**
	 * Set when a load-more page comes back empty and cleared by a pull-down refresh; while it is
	 * true, onLoadMore sends no request.
	 */
	private boolean overData ;

	/**
	 * Number of the last page asked for. The first load sends no page parameter, onRefresh resets
	 * this to 1, onLoadMore adds one before requesting, and a failed load-more subtracts one.
	 */
	private int page = 1;

	private boolean cancelOrder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before the login check, so it may be null when the activity was started without
		// this extra.
		loginid = getActivity().getIntent().getStringExtra("loginid");
		setHandler();
		// Only an empty userId sends the user to login; User.userId must not be null here. The
		// fragment keeps starting either way.
		if(User.userId.length()==0){
			Intent intent=new Intent(getActivity(),LoginActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	PullToRefreshLayout pullToRefreshLayout_order;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cached view is reused, so the findViewById lookups below keep finding the same
		// widgets.
		if (view == null) {
			view = inflater.inflate(R.layout.waimai_order_fragment, container,
					false);
		}
		// A View can have only one parent, and the container would throw if handed a view still
		// attached to the old one, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}


		// 第一次进入先获取默认路径 的数据
		loadOrderList(1, null);

		// These lookups come after the request starts. That works because the response reaches the
		// Handler on the main thread only after this method has set the adapter and the overlay.
		orderListView = (PullableListView) view
				.findViewById(R.id.waimai_order_list);
		pullToRefreshLayout_order = (PullToRefreshLayout) view
				.findViewById(R.id.waimai_order_refresh);
		// One listener handles both pull-down refresh and pull-up load-more.
		pullToRefreshLayout_order.setOnRefreshListener(new MyListener1());

		orderListAdapter = new OrderListAdapter(getActivity());
		orderListView.setAdapter(orderListAdapter);
		orderListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The whole order object goes into the intent, so order must be
						// Serializable or Parcelable. The position indexes the fragment's
						// orderlist, which matches the adapter's rows once the Handler has synced
						// them.
						Intent toSelectMarket = new Intent(getActivity(),
								waimai_order_item_activity.class);
						toSelectMarket.putExtra("order", orderlist.get(position));
						// The list path passes false here; the cash reorder path in
						// createDialog_again passes true.
						toSelectMarket.putExtra("frompaycar", false);
						
						getActivity().startActivity(toSelectMarket);
						getActivity().overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					}
				});
		waimai_order_loading = (RelativeLayout) view
				.findViewById(R.id.waimai_order_loading);
		// Shown every time the view is returned; the first Handler message hides it.
		waimai_order_loading.setVisibility(View.VISIBLE);

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();


	}

	
	/**
	 * Created in onCreate on the main thread, so messages are handled on the main looper and may
	 * touch views. Every list case calls setorderlist before notifyDataSetChanged, so the adapter
	 * switches to the newest list object.
	 */
	private void setHandler() {
		handler = new Handler() {
			@Override
			@SuppressLint("HandlerLeak")
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// First load from onCreateView, or a reload after commenting; no refresh gesture
				// is waiting to finish.
				case 1:
					waimai_order_loading.setVisibility(View.GONE);
					orderListAdapter.setorderlist(orderlist);
					orderListAdapter.notifyDataSetChanged();
					break;
				// Result or failure of a full reload. msg.obj is null when the first load or a
				// shop fetch fails, so refreshFinish runs only when a layout was passed.
				case 2:
					orderListAdapter.setorderlist(orderlist);
					orderListAdapter.notifyDataSetChanged();
					if(msg.obj!=null){
						((PullToRefreshLayout) msg.obj).refreshFinish(0);
					}
					waimai_order_loading.setVisibility(View.GONE);
					break;
				// Load-more result, success or not; it ends the pull-up gesture but does not touch
				// the overlay.
				case 3:
					if(msg.obj!=null){
						((PullToRefreshLayout) msg.obj).loadmoreFinish(0);
					}
					
					orderListAdapter.setorderlist(orderlist);
					orderListAdapter.notifyDataSetChanged();
					break;
				// Shop details parsed after a tap on the shop name; the shop object goes to
				// Food_Activity and the overlay is hidden.
				case 11:
					Intent intent = new Intent(getActivity(),
							Food_Activity.class);
					intent.putExtra("shop", (shop) msg.obj);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					waimai_order_loading.setVisibility(View.GONE);
					break;
				}
			}
		};
	}

	// 获取更多数据
	private void getMoreData(int page,final PullToRefreshLayout pullToRefreshLayout) {
		// Asks for one page by number. For example, after the first load the first pull-up sets
		// page to 2 and requests page 2. If that fails, onError sets page back to 1, so the next
		// pull-up asks for page 2 again.
		RequestParams params = new RequestParams(com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/order_list_json.php?page=") + page
				+ "&loginid=" + loginid + "&verfication=VERIFICATION_KEY");
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			
				DefaultToast.longToast(getActivity(), "网络出现问题...");
				// Qualified because the parameter named page hides the field; only the field is
				// decremented.
				waimai_order.this.page--;
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = pullToRefreshLayout;
				handler.sendMessage(msg);

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String json) {
				try {
					JSONObject orderlistjson = new JSONObject(json);
					
					
					// The value is thrown away, but getInt still throws JSONException when count
					// is missing or not a number, which sends the whole response to the catch
					// branch.
					orderlistjson.getInt("count");
					JSONArray orderlistjsonarr = orderlistjson
							.getJSONArray("common");
					int size = orderlistjsonarr.length();
					// An empty page leaves the list as it was and stops later load-more requests
					// until a refresh clears the flag.
					if(size==0){
						overData=true;
					}
					// New rows are appended to a copy, and orderlist is replaced only after the
					// whole page has parsed. If one entry throws, the list already shown stays as
					// it was.
					ArrayList<order> newlist = new ArrayList<order>(orderlist);
					order order;
					JSONObject orderjson;
					for (int i = 0; i < size; i++) {
						order = new order();
						orderjson = orderlistjsonarr.getJSONObject(i);
						order.orderid = orderjson.getString("order_id");
						order.request_address = orderjson.getString("request_address");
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
						// getInt and getString throw on a missing key, so one incomplete entry
						// drops the whole page.
						order.cheap = orderjson.getInt("cheap");
						order.pay_succ = orderjson.getInt("pay_succ");
						order.pay_time = orderjson.getString("pay_time");
						order.send_food_bill = orderjson
								.getInt("send_food_bill");
						order.send_food_style = orderjson
								.getInt("send_food_style");
						
						order.shopid = orderjson.getString("shopid");
						order.is_commet = orderjson.getString("is_commet");
						
						
						order.shopname = orderjson.getString("shopname");
						order.shopPhone1 = orderjson.getString("sale_phone1");
						order.shopPhone2 = orderjson.getString("sale_phone2");
						order.sum = orderjson.getString("sum");
						
						order.setSumAll(orderjson.getString("sumAll"));
						
						
						order.ordertime  = orderjson.getString("order_time");
						order.ordertype  = orderjson.getInt("order_status");
						order.cancel_why  = orderjson.getString("why_cancel");
						
						// shop_logo is a relative path, joined to the base address from
						// MyString.server.
						order.shoplogo = com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/")+orderjson.getString("shop_logo");
						order.order_status_time = orderjson.getString("order_status_time");
						newlist.add(order);
					}
					orderlist = newlist;
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = pullToRefreshLayout;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse failure still sends message 3, so the pull-up spinner is always
					// stopped.
					handler.obtainMessage(3, pullToRefreshLayout).sendToTarget();
				}
			}
		});
	}

	private void loadOrderList(final int type,
			final PullToRefreshLayout pullToRefreshLayout) {
		// Reloads the first page with no page parameter. type 1 means the initial load or a reload
		// after commenting; any other type means a pull-down refresh whose layout must be
		// finished.
		RequestParams params = new RequestParams(com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/order_list_json.php?loginid=")
				+ loginid + "&verfication=VERIFICATION_KEY");
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				DefaultToast.longToast(getActivity(), "网络出现问题...");
				// A network failure keeps the current list but still sends 2, which hides the
				// overlay and ends any refresh.
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = pullToRefreshLayout;
				handler.sendMessage(msg);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String json) {
				try {
					JSONObject orderlistjson = new JSONObject(json);
					JSONArray orderlistjsonarr = orderlistjson
							.getJSONArray("common");
					// orderlist is replaced before parsing, so if an entry fails, the catch
					// branch's message 2 shows only the entries parsed up to that point.
					orderlist = new ArrayList<order>();
					int size = orderlistjsonarr.length();
					order order;
					JSONObject orderjson;
					for (int i = 0; i < size; i++) {
						order = new order();
						orderjson = orderlistjsonarr.getJSONObject(i);
						order.loginid = orderjson.getString("request_userid");
						order.orderid = orderjson.getString("order_id");
						order.request_address = orderjson.getString("request_address");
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
						order.cheap = orderjson.getInt("cheap");
						order.pay_succ = orderjson.getInt("pay_succ");
						order.pay_time = orderjson.getString("pay_time");
						order.send_food_bill = orderjson
								.getInt("send_food_bill");
						order.send_food_style = orderjson
								.getInt("send_food_style");
						order.shopid = orderjson.getString("shopid");
						
						order.is_commet = orderjson.getString("is_commet");
						
						order.shopname = orderjson.getString("shopname");
						order.shopPhone1 = orderjson.getString("sale_phone1");
						order.shopPhone2 = orderjson.getString("sale_phone2");
						order.sum = orderjson.getString("sum");
						order.setSumAll(orderjson.getString("sumAll"));
						order.ordertime= orderjson.getString("order_time");
						
						order.ordertype= orderjson.getInt("order_status");
						order.cancel_why= orderjson.getString("why_cancel");
						order.shoplogo= com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/")+orderjson.getString("shop_logo");
						order.order_status_time= orderjson.getString("order_status_time");
						orderlist.add(order);
					}

					Message msg = handler.obtainMessage();
					// Only type 1 goes to case 1 without a layout; every other type goes to case 2
					// with the layout passed in.
					if (type == 1) {
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg.what = 2;
						msg.obj = pullToRefreshLayout;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.obtainMessage(2, pullToRefreshLayout).sendToTarget();
				}
			}
		});

	}

	/**
	 * Asks for confirmation, then fetches the shop, checks that it is open and within its hours,
	 * and only then sends a reorder request for the old order id. Each step reports failure with a
	 * toast and hides the overlay.
	 */
	private void createDialog_again(final order order) {
				// The field is replaced on each call, and the button listeners dismiss whatever
				// dialog the field holds at that moment.
				dialog_again = new Dialog(getActivity(), R.style.dialog);
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
						dialog_again.dismiss();
						waimai_order_loading.setVisibility(View.VISIBLE);
						RequestParams params = new RequestParams(
								com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/shop_list_id_json.php?userid=") + User.userId + "&id="
										+ order.shopid + "&verfication=VERIFICATION_KEY");
						x.http().get(params, new CommonCallback<String>() {

							@Override
							public void onCancelled(CancelledException cex) {

							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {

								// Sends 2 with no layout, so the Handler only refreshes the list
								// and hides the overlay.
								handler.sendEmptyMessage(2);

							}

							@Override
							public void onFinished() {

							}

							@Override
							public void onSuccess(String json) {
								try {
									JSONObject shopjson = new JSONObject(json);
									shop shop = new shop();
									shop.id = shopjson.getString("id");
									shop.start_time = shopjson
											.getString("start_time");
									shop.end_time = shopjson
											.getString("end_time");
									shop.is_runing = shopjson
											.getString("is_runing");

									// Open status is compared as a string, and only "0" counts as
									// closed.
									if (shop.is_runing.equals("0")) {
										
										DefaultToast.longToast(getActivity(), "该商铺暂未营业，请选择其他商家");
										waimai_order_loading.setVisibility(View.GONE);
									} else {

										try {
											// Colons are stripped and the opening hours compared
											// as integers with StringWaiMai.getTimeInt(), both
											// ends included. For example, "09:30" and "21:00"
											// become 930 and 2100, and ordering goes on only when
											// 930 ≤ value ≤ 2100.
											if (!(StringWaiMai.getTimeInt() <= Integer
													.parseInt(shop.end_time
															.replaceAll(":", ""))
													&& StringWaiMai
															.getTimeInt() >= Integer
															.parseInt(shop.start_time
																			.replaceAll(":","")))) {

												waimai_order_loading.setVisibility(View.GONE);
												DefaultToast.longToast(getActivity(), "该商家休息中，请选择其他商家");
												
											} else {
												
												// This local params hides the outer one. It carries
												// only the old order id and the verification field.
												RequestParams params = new RequestParams(
														com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/order_submit_phone_again.php"));
												params.addBodyParameter("oldorderid",
														order.orderid);
												params.addBodyParameter("verfication",
														"VERIFICATION_KEY");
												x.http().get(params,
														new CommonCallback<String>() {

															@Override
															public void onCancelled(
																	CancelledException cex) {
																

															}

															@Override
															public void onError(
																	Throwable ex,
																	boolean isOnCallback) {
																waimai_order_loading.setVisibility(View.GONE);
																DefaultToast.longToast(getActivity(), "订单生成失败,请重试....");

															}

															@Override
															public void onFinished() {
																

															}

															@Override
															public void onSuccess(
																	final String json) {
																// A body shorter than 13 characters counts as
																// failure; any longer body is used whole as the new
																// order id.
																if(json.length()<13){
																	DefaultToast.longToast(getActivity(), "订单生成失败,请重试");
																	waimai_order_loading.setVisibility(View.GONE);
																	
																}else{
																	// For send_food_style 1 the payment screen gets sum
																	// plus send_food_extra, parsed as doubles. For
																	// example, "25.5" and "3" give "28.5".
																	if (order.send_food_style == 1) {
																		Intent toGetOrder = new Intent(getActivity(),
																				waimai_online_pay.class);
																		toGetOrder.putExtra("payprice", String.valueOf(Double.valueOf(order.sum) + Double.valueOf(order.send_food_extra)));
																		toGetOrder.putExtra("orderid", json);

																		toGetOrder.putExtra("shopname", order.shopname);

																		startActivity(toGetOrder);
																		cancelOrder=true;

																		getActivity().overridePendingTransition(R.anim.push_left_in,
																				R.anim.push_left_out);
																	} else {
																		// Any other style goes straight to the new order's
																		// detail screen; frompaycar and cancelOrder are both
																		// passed as true.
																		DefaultToast.longToast(getActivity(), "订单生成成功,即将跳转到订单详情页....");
																		Intent toGetOrder = new Intent(getActivity(),
																				waimai_order_item_activity.class);
																		toGetOrder.putExtra("frompaycar", true);
																		toGetOrder.putExtra("cancelOrder", true);
																		toGetOrder.putExtra("orderid", json);
																		getActivity().startActivity(toGetOrder);
																		getActivity().overridePendingTransition(
																				R.anim.push_left_in,
																				R.anim.push_left_out);
																	}
																	// Runs after either branch, so the overlay is hidden
																	// once the next screen has been started.
																	waimai_order_loading.setVisibility(View.GONE);
																	
																}
																
															}
														});
											}

										} catch (Exception e) {
											// A non-numeric start_time or end_time throws
											// NumberFormatException here and is reported as the
											// shop resting.
											waimai_order_loading.setVisibility(View.GONE);
											DefaultToast.longToast(getActivity(), "该商家休息中，请选择其他商家");
										}
									}

								} catch (JSONException e) {
									waimai_order_loading.setVisibility(View.GONE);
									e.printStackTrace();
									DefaultToast.longToast(getActivity(), "暂时不能下单，请选择其他商家");
								}
							}
						});

					}// onClick
				});
				dialog_again.show();

	}
	/**
	 * 外卖订单列表适配器
	 * 
	 */
	private class OrderListAdapter extends BaseAdapter {
		@SuppressWarnings("unused")
		private Context mContext;
		private final LayoutInflater mInflater;
		/**
		 * Starts empty, so getCount is 0 until the first Handler message gives it a list.
		 */
		private ArrayList<order> orderlist;
		

		public OrderListAdapter(Context context) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(context);
			orderlist = new ArrayList<order>();
		}

		public void setorderlist(ArrayList<order> orderlist) {
			// Stores the reference without copying. The adapter shares that list object with the
			// fragment until the fragment assigns a new list to its field.
			this.orderlist = orderlist;
		}

		@Override
		public int getCount() {
			return orderlist.size();
		}

		@Override
		public Object getItem(int position) {
			return orderlist.get(position);
		}

		@Override
		public long getItemId(int i) {
			// Rows have no stable id; the position is the id.
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// 复用已有的列表项视图
			OrderItemHolder orderItemhodler = null;
			// Child views are looked up only when a row is inflated. Recycled rows get them back
			// from the holder kept in the tag.
			if (view == null) {
				view = mInflater.inflate(R.layout.waimai_order_list_item, null);
				orderItemhodler = new OrderItemHolder();
				orderItemhodler.orderlogo = (ImageView) view
						.findViewById(R.id.waimai_order_list_item_logo);
				orderItemhodler.shopname = (TextView) view
						.findViewById(R.id.waimai_order_list_item_shopname);
				orderItemhodler.ordertime = (TextView) view
						.findViewById(R.id.waimai_order_list_item_time);
				orderItemhodler.price = (TextView) view
						.findViewById(R.id.waimai_order_list_item_price);
				orderItemhodler.ordertype = (TextView) view
						.findViewById(R.id.waimai_order_list_item_type);

				orderItemhodler.pay_style = (ImageView) view
						.findViewById(R.id.waimai_order_list_item_pay_img);

				orderItemhodler.food_info = (TextView) view
						.findViewById(R.id.waimai_order_list_item_info);
				orderItemhodler.to_commet = (TextView) view
						.findViewById(R.id.waimai_order_list_item_to_commet);
				orderItemhodler.again_order = (TextView) view
						.findViewById(R.id.waimai_order_list_item_again_food);
				view.setTag(orderItemhodler);

			} else {
				orderItemhodler = (OrderItemHolder) view.getTag();
			}
			// Listeners are set again on every bind because rows are recycled; each closure
			// captures this position's order, not the order the view was first made for.
			final order order_item = orderlist.get(position);
			// set orderItem data

			orderItemhodler.shopname.setText(order_item.shopname);
			orderItemhodler.shopname.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					waimai_order_loading.setVisibility(View.VISIBLE);

					// Tapping the shop name loads the shop's full details by id; on success,
					// message 11 opens the shop screen.
					RequestParams params = new RequestParams(
							com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/shop_list_id_json.php?userid=") + User.userId + "&id="
									+ order_item.shopid + "&verfication=VERIFICATION_KEY");
					x.http().get(params, new CommonCallback<String>() {

						@Override
						public void onCancelled(CancelledException cex) {

						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {

							// Same failure handling as the reorder flow's shop fetch: message 2
							// with no layout.
							handler.sendEmptyMessage(2);

						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onSuccess(String json) {
							try {
								JSONObject shopjson = new JSONObject(json);
								shop shop = new shop();
								shop.id = shopjson.getString("id");
								shop.shopname = shopjson.getString("shopname");
								shop.address = shopjson.getString("address");
								shop.sale_price = shopjson
										.getString("sale_price");
								shop.start_time = shopjson
										.getString("start_time");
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
							}
						}
					});

				}
			});

			orderItemhodler.again_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					createDialog_again(order_item);
				}
			});

			orderItemhodler.ordertime.setText(order_item.ordertime);
			// Shows the order's getSumAll value inside the price text.
			orderItemhodler.price.setText(Html.fromHtml(" 总价"
					+ order_item.getSumAll() + "元"));

			

			// Status 0 is orange. For online payment (style 1) that has not been paid, it shows a
			// fixed waiting-for-payment label instead of the OrderType name.
			if (order_item.ordertype == 0) {
				orderItemhodler.to_commet.setVisibility(View.GONE);
				if (order_item.send_food_style == 1) {
					if (order_item.pay_succ == 1) {
						orderItemhodler
								.ordertype.setText(Html
										.fromHtml("<font color=\"#FE6C0C\">"
												+ OrderType
														.getName(order_item.ordertype)
												+ "</font>"));
					} else {
						orderItemhodler
								.ordertype.setText(Html
										.fromHtml("<font color=\"#FE6C0C\">等待支付</font>"));
					}

				} else {
					orderItemhodler.ordertype.setText(Html
							.fromHtml("<font color=\"#FE6C0C\">"
									+ OrderType
											.getName(order_item.ordertype)
									+ "</font>"));
				}
			} else if (order_item.ordertype == 1) {
				// Status 1 is green and is the only status that can show the comment button.
				orderItemhodler.ordertype.setText(Html
						.fromHtml("<font color=\"#34b440\">"
								+ OrderType.getName(order_item.ordertype)
								+ "</font>"));

				/**
				 * 下单三分钟之后且未评论才能评论
				 */
				if (Waimai_Time_Utils.getSeconds(new Date(),
						Waimai_Time_Utils.str2Date(order_item.ordertime, null)) > 180
						&& order_item.is_commet.equals("0")) {
					// Compares the order time with now: more than 180 seconds since the order was
					// placed and is_commet equal to "0" shows the button. The row position goes
					// with the order under the key "postion" so the result can flag this row.
					orderItemhodler.to_commet.setVisibility(View.VISIBLE);
					orderItemhodler.to_commet.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent toSelectMarket = new Intent(getActivity(),
									waimai_order_commet_activity.class);
							toSelectMarket.putExtra("order", order_item);
							toSelectMarket.putExtra("postion", position);
							// Called on the fragment, so the result comes back to this fragment's
							// onActivityResult with request code 1.
							startActivityForResult(toSelectMarket, 1);

							getActivity().overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						}
					});
				} else {
					orderItemhodler.to_commet.setVisibility(View.GONE);
				}

			} else if (order_item.ordertype == 5) {
				// Status 5 and any other status use two different greys and never show the comment
				// button.
				orderItemhodler.to_commet.setVisibility(View.GONE);
				orderItemhodler.ordertype.setText(Html
						.fromHtml("<font color=\"#c8c8c8\">"
								+ OrderType.getName(order_item.ordertype)
								+ "</font>"));
			} else {

				orderItemhodler.to_commet.setVisibility(View.GONE);
				orderItemhodler.ordertype.setText(Html
						.fromHtml("<font color=\"#cccccc\">"
								+ OrderType.getName(order_item.ordertype)
								+ "</font>"));

			}
			// The pay icon is shown only for send_food_style 1, the same style that reorder sends
			// to online payment.
			if (order_item.send_food_style == 1) {
				orderItemhodler.pay_style.setVisibility(View.VISIBLE);
			} else {
				orderItemhodler.pay_style.setVisibility(View.GONE);
			}
			// Loads the logo into the recycled ImageView; binding again on each call replaces the
			// image the row showed before.
			x.image().bind(orderItemhodler.orderlogo, order_item.shoplogo);

			return view;
		}
	}

	/**
	 * 订单列表各项ItemHodler
	 */
	private class OrderItemHolder {
		/**
		 * Caches a row's child views so getView can skip findViewById on recycled rows.
		 */
		private ImageView orderlogo;
		private TextView shopname;
		private TextView ordertime;
		private TextView price;
		private TextView ordertype;
		private ImageView pay_style;
		private TextView food_info;
		private TextView to_commet;
		private TextView again_order;

	}

	/**
	 * 下拉刷新和上拉加载更多的监听
	 */
	private class MyListener1 implements OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Refresh starts paging again: overData is cleared and page reset before the full
			// reload.
			overData = false;
			page = 1;
			
			loadOrderList(2,pullToRefreshLayout);
			
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Only requests the next page while the last page was not empty.
			if(!overData){
				page++;
				getMoreData(page, pullToRefreshLayout);

			}else{
				// With nothing left to load, the pull-up gesture is finished at once so the
				// spinner does not hang.
				pullToRefreshLayout.loadmoreFinish(0);
				Toast.makeText(getActivity(), "数据已加载完全",
						Toast.LENGTH_SHORT).show();
			}
			
		}

	}

	/**
	 * The confirmation dialog created most recently by createDialog_again.
	 */
	private Dialog dialog_again;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1988 with a data intent is handled; other results just reach the
		// superclass.
		if (resultCode == 1988 && data != null) {
			/**
			 * 评论完成后更新订单数据
			 */

			try {
				// 10000 is the fallback when no position comes back, and it triggers a full
				// reload. Otherwise only that row is updated: for postion 3, orderlist entry 3
				// gets is_commet "1" and the next bind hides its comment button.
				int postion = data.getIntExtra("postion", 10000);

				if (postion == 10000) {
					loadOrderList(1, null);
				} else {
					order o = orderlist.get(postion);
					o.is_commet = "1";
					orderlist.set(postion, o);
					orderListAdapter.setorderlist(orderlist);
					orderListAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
		// Runs for every result, handled or not, after any local update.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
