/*
 * Shows the takeout shops for one chosen market inside a fragment, with pull-to-refresh and paged
 * load-more. The xUtils network callbacks parse JSON into shop objects and store them in the
 * shoplist field. They then post a numbered message to the handler, which pushes the list into
 * ShopListAdapter and ends the refresh or load-more animation. The market id is read from the
 * "jallatix.xml" preferences in onCreate and is sent with every shop request; picking a market in
 * the dialog built by createProperty saves it there and reloads page one. The page and overData
 * fields carry paging state between the refresh listener and getMoreData.
 */
package com.jallatix.waimai;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableListView;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class waimai_index extends Fragment {
	// 声明变量
	private View view;
	/**
	 * Created anew in each onCreateView and fed shoplist by the handler; tapping a row opens
	 * Food_Activity with that shop.
	 */
	private ShopListAdapter imageListAdapter;
	private PullableListView imageListView;
	private PullToRefreshLayout pullToRefreshLayout;
	private Handler handler;
	/**
	 * Number of the last page loaded: 1 after the first load or a pull refresh, raised by one for
	 * each load-more and lowered again if that request fails.
	 */
	private int page = 1;
	private Button waimai_index_to_foodstyle, waimai_index_select_market;
	/**
	 * Latest parsed shop list; each load replaces the reference instead of changing the old list
	 * in place, and the handler hands it to the adapter.
	 */
	private ArrayList<shop> shoplist;
	private RelativeLayout waimai_shop_loading;
	private Button waimai_index_to_back;
	/**
	 * Set when a load-more page comes back empty, so further load-more gestures only show a toast;
	 * cleared by a pull refresh.
	 */
	private boolean overData;
	private ImageButton waimai_index_to_search;
	/**
	 * Markets offered in the selection dialog, either filled by getData or taken from
	 * Waimai_Activity.market_list when that list already has entries.
	 */
	private ArrayList<market> market_list = new ArrayList<market>();
	/**
	 * Sent as market_id on every shop request; 0 when no market has been saved yet.
	 */
	int market_id = 0;
	SharedPreferences sp;
	/**
	 * Stored flag from the server; a value below zero means it has not been fetched, since a
	 * missing preference reads as -2.
	 */
	int waimai_cheap = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getActivity().getSharedPreferences("jallatix.xml",
				Context.MODE_PRIVATE);
		// Market chosen earlier in the dialog; the first shop request, started just below, sends
		// it, so it has to be read before that call.
		market_id = sp.getInt("waimai_market", 0);
		waimai_cheap = sp.getInt("waimai_cheap", -2);
		// 从网络获取商店列表
		loadImgList(1, null);
		// 创建消息处理器
		setHandler();
		// 从网络获取市场列表
		if (Waimai_Activity.market_list.isEmpty()) {
			// No cached market list yet, so fetch it; getData posts message 11 once the list is
			// parsed.
			getData();
		} else {
			market_list.clear();
			// Uses the activity's list object rather than copying it; message 11 then shows the
			// saved market name or opens the dialog.
			market_list = Waimai_Activity.market_list;
			handler.sendEmptyMessage(11);
		}
		// Asks the server only when no value is stored; once a value of zero or more is saved,
		// later creations skip this request.
		if (waimai_cheap<0) {
			x.http().get(new RequestParams(com.jallatix.utils.MyString.server("http://203.0.113.1:9999/waimai/is_cheap_reduce.php?verfication="
					+ "YOUR_VERIFICATION_KEY"
					+ "&userid="+User.userId)),new org.xutils.common.Callback.CommonCallback<String>() {
						@Override
						public void onSuccess(String result) {
							sp = getActivity().getSharedPreferences("jallatix.xml",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							// Expects the response body to be a plain integer, which is kept under
							// "waimai_cheap" for later reads.
							ed.putInt("waimai_cheap", Integer.valueOf(result));
							ed.commit();
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
						}

						@Override
						public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
						}

						@Override
						public void onFinished() {
						}
					});
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onDestroyView() {
		super.onDestroyView();
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	};

	/**
	 * 下面是重写父方法，用于变更UI
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so when the fragment's view is rebuilt the same
		// view is reused instead of inflated again.
		if (view == null) {
			view = inflater.inflate(R.layout.waimai_index_fragment, container,
					false);
		}
		// 缓存的rootView需要判断是否已经被加过parent
		// 如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) view.getParent();
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned for the new one.
		if (parent != null) {
			parent.removeView(view);
		}
		// 得到一二级导航栏按钮
		waimai_index_to_foodstyle = (Button) view
				.findViewById(R.id.waimai_index_to_foodstyle);

		imageListView = (PullableListView) view
				.findViewById(R.id.waimai_shop_list);
		// 初始化刷新控件
		pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.waimai_index_refresh);
		// MyListener sends pull-down to a page-one reload and pull-up to getMoreData.
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		imageListAdapter = new ShopListAdapter(getActivity());
		imageListView.setAdapter(imageListAdapter);
		imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), Food_Activity.class);
				intent.putExtra("shop",
						(shop) imageListAdapter.getItem(position));
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		// If shops were loaded before this view was built, shows them at once instead of waiting
		// for a new message.
		if (shoplist != null && (!shoplist.isEmpty())) {
			imageListAdapter.setShopList(shoplist);
			imageListAdapter.notifyDataSetChanged();
		}

		waimai_index_select_market = (Button) view
				.findViewById(R.id.waimai_index_select_market);
		waimai_index_select_market.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing false lets the back key close the dialog, unlike the forced choice that
				// message 11 opens.
				createProperty(false);
			}
		});

		waimai_index_to_search = (ImageButton) view
				.findViewById(R.id.waimai_index_to_search);
		waimai_index_to_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toSelectMarket = new Intent(getActivity(),
						waimai_to_search.class);
				// The search screen gets an empty market id here, not market_id.
				toSelectMarket.putExtra("now_market_id", "");
				getActivity().startActivity(toSelectMarket);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		waimai_index_to_back = (Button) view
				.findViewById(R.id.waimai_index_to_back);
		waimai_index_to_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toQuitMarket = new Intent(getActivity(),
						MainIndexActivity.class);
				// Passes 3 under "address" to the main screen activity.
				toQuitMarket.putExtra("address", 3);
				getActivity().startActivity(toQuitMarket);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		// 处理加载转圈圈
		waimai_shop_loading = (RelativeLayout) view
				.findViewById(R.id.waimai_shop_loading);

		return view;
	}

	/**
	 * Loads page one of the shops for market_id. Type 1 is the first load or a market change and
	 * posts message 1; any other type is a pull refresh and posts message 2 with the layout so its
	 * animation can end. Parse failures and network failures both post message 4.
	 */
	private void loadImgList(final int type,
			final PullToRefreshLayout pullToRefreshLayout) {
		// This request sends no page parameter, unlike getMoreData.
		x.http().get(
				new RequestParams(com.jallatix.utils.MyString.server("http://203.0.113.1:9999/waimai/shop_list_json.php?"
						+ "verfication=" + "YOUR_VERIFICATION_KEY"
						+ "&userid=" + User.userId
						+ "&market_id=" + market_id)),
				new org.xutils.common.Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONArray shoplistjsonarr = new JSONArray(result);
							int count = shoplistjsonarr.length();
							// A fresh list is built on each success, so a refresh drops every page
							// that load-more had appended.
							shoplist = new ArrayList<shop>();
							for (int i = 0; i < count; i++) {
								shop shop = new shop();
								JSONObject shopjson = shoplistjsonarr
										.getJSONObject(i);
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
								shop.market_ids = shopjson
										.getString("market_id");
								shop.sale_phone1 = shopjson.getString("sale_phone1");
								shop.sale_phone2 = shopjson.getString("sale_phone2");
								shop.sale_extra_price = shopjson.getString("sale_extra_price");
								// The server returns a relative logo path, which is joined to the
								// server base to form the image URL bound in getView.
								shop.shop_logo = com.jallatix.utils.MyString.server("http://203.0.113.1:9999/waimai/")
										+ shopjson.getString("shop_logo");
								shop.setIscollect(shopjson.getString("iscollect"));
								shoplist.add(shop);
							}
							Message msg = handler.obtainMessage();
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
							// With type 1 the layout is null, so message 4 then only hides the
							// spinner and shows the error toast.
							handler.obtainMessage(4, pullToRefreshLayout).sendToTarget();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						handler.obtainMessage(4, pullToRefreshLayout).sendToTarget();
					}

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

					}

					@Override
					public void onFinished() {
					}
				});
	}

	private void setHandler() {
		// All UI updates from the network callbacks go through this handler as numbered messages;
		// it is created in onCreate, so it runs them on the thread that called onCreate.
		handler = new Handler() {
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// First load or market change: hides the loading overlay and shows the list.
				case 1:
					waimai_shop_loading.setVisibility(View.GONE);
					imageListAdapter.setShopList(shoplist);
					imageListAdapter.notifyDataSetChanged();
					break;

				// Pull refresh finished; refreshFinish(0) ends the header animation in the success
				// state.
				case 2:
					imageListAdapter.setShopList(shoplist);
					imageListAdapter.notifyDataSetChanged();
					((PullToRefreshLayout) msg.obj).refreshFinish(0);// 更新完毕显示
					break;
				// Load-more finished; obj can be null, so the animation is ended only when a
				// layout was passed.
				case 3:
					if (msg.obj != null) {
						((PullToRefreshLayout) msg.obj).loadmoreFinish(0);// 加载完毕显示
					}
					imageListAdapter.setShopList(shoplist);
					imageListAdapter.notifyDataSetChanged();
					break;
				// Error from loadImgList: ends the refresh animation if one is running and tells
				// the user to try again later.
				case 4:
					waimai_shop_loading.setVisibility(View.GONE);
					if (msg.obj != null) {
						((PullToRefreshLayout) msg.obj).refreshFinish(0);
					}
					DefaultToast.shortToast(x.app(), "出错，请稍后再试");
					break;
				// Market list ready. A saved market name is shown on the button; with none saved,
				// the dialog opens with isShow true, so the back key cannot close it until a
				// market is picked.
				case 11:
					// Any exception here, such as getActivity() returning null once the fragment
					// is detached, causes the message to be dropped.
					try {
						String name = getActivity().getSharedPreferences("jallatix.xml",
								Context.MODE_PRIVATE).getString("waimai_market_name", "");

						if(name.length()>0){
							waimai_index_select_market.setText(name);
						}else{
							createProperty(true);
						}
					} catch (Exception e) {
					}
					break;
				}
			}
		};
	}

	/**
	 * Fetches one more page and appends it. The caller has already raised page, and on a network
	 * error the counter is lowered back. Example: page is 3, the request for page=3 fails, page
	 * returns to 2, and the next pull asks for page 3 again.
	 */
	private void getMoreData(final int page,
			final PullToRefreshLayout pullToRefreshLayout) {

		RequestParams params = new RequestParams(com.jallatix.utils.MyString.server("http://203.0.113.1:9999/waimai/"
				+ "shop_list_json.php" + "?page=" + page + "&userid="
				+ User.userId + "&verfication=" + "YOUR_VERIFICATION_KEY"
				+ "&market_id=" + market_id));
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONArray shoplistjsonarr = new JSONArray(result);
					int count = shoplistjsonarr.length();
					// An empty page marks the end; the loop below adds nothing and message 3 still
					// ends the animation.
					if (count == 0) {
						overData = true;
					}
					// Copies the current list and appends to the copy, so the adapter keeps its
					// old list until message 3 hands it the new one.
					ArrayList<shop> newlist = shoplist == null ? new ArrayList<shop>()
							: new ArrayList<shop>(shoplist);
					for (int i = 0; i < count; i++) {
						shop shop = new shop();
						JSONObject shopjson = shoplistjsonarr
								.getJSONObject(i);
						shop.id = shopjson.getString("id");
						shop.shopname = shopjson.getString("shopname");
						shop.address = shopjson.getString("address");
						shop.sale_price = shopjson.getString("sale_price");
						shop.start_time = shopjson.getString("start_time");
						shop.end_time = shopjson.getString("end_time");
						shop.is_runing = shopjson.getString("is_runing");
						shop.shop_msg = shopjson.getString("shop_msg");
						shop.content = shopjson.getString("content");
						shop.sale_phone1 = shopjson.getString("sale_phone1");
						shop.sale_phone2 = shopjson.getString("sale_phone2");
						shop.sale_extra_price = shopjson.getString("sale_extra_price");
						shop.shop_logo = com.jallatix.utils.MyString.server("http://203.0.113.1:9999/waimai/")
								+ shopjson.getString("shop_logo");
						shop.market_ids = shopjson.getString("market_id");
						shop.setIscollect(shopjson.getString("iscollect"));
						newlist.add(shop);
					}
					shoplist = newlist;
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = pullToRefreshLayout;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure ends the load-more animation without changing page or the
					// list.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				waimai_index.this.page--;
				pullToRefreshLayout.loadmoreFinish(0);
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// 上左拉刷新监听
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// A refresh restarts paging, so load-more works again even after the last page was
			// reached.
			overData = false;
			page = 1;
			// Type 2 makes loadImgList answer with message 2, which ends this layout's refresh
			// animation.
			loadImgList(2, pullToRefreshLayout);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Example: after a refresh page is 1; the first pull-up sets it to 2 and requests
			// page=2. If that page is empty, overData is set, and the next pull-up only ends the
			// animation and shows the toast.
			if (!overData) {
				page++;
				getMoreData(page, pullToRefreshLayout);
			} else {
				pullToRefreshLayout.loadmoreFinish(0);// 加载完毕显示
				Toast.makeText(x.app(), "数据已加载完全", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// ListView 适配器
	private class ShopListAdapter extends BaseAdapter {
		/**
		 * Holds whatever list setShopList last gave it; starts empty, so getCount returns 0 before
		 * any load.
		 */
		private ArrayList<shop> shoplist;
		private final LayoutInflater mInflater;
		private Context mContext;

		public ShopListAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			shoplist = new ArrayList<shop>();
		}

		/**
		 * Takes the list by reference; notifyDataSetChanged has to follow for the ListView to
		 * redraw.
		 */
		public void setShopList(ArrayList<shop> shoplist) {
			this.shoplist = shoplist;
		}

		@Override
		public int getCount() {
			return shoplist.size();
		}

		@Override
		public Object getItem(int position) {
			return shoplist.get(position);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the id.
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ShopItemHolder holder;
			// Rows are recycled: a new row is inflated and its child views are looked up once,
			// then kept in the tag for reuse.
			if (view == null) {
				view = mInflater.inflate(R.layout.shop_list_item, null);
				holder = new ShopItemHolder();
				holder.imglogo = (ImageView) view
						.findViewById(R.id.layout_shop_logo);
				holder.shopname = (TextView) view
						.findViewById(R.id.layout_shop_name);
				holder.cheap = (TextView) view
						.findViewById(R.id.layout_shop_cheap);
				holder.isruning = (ImageView) view
						.findViewById(R.id.layout_shop_isruning);
				holder.gettime = (TextView) view
						.findViewById(R.id.layout_shop_time);
				holder.layout_shop_sale_qisong_price = (TextView) view
						.findViewById(R.id.layout_shop_sale_qisong_price);
				holder.layout_shop_sale_peisong_price = (TextView) view
						.findViewById(R.id.layout_shop_sale_peisong_price);
				
				holder.smallprice = (TextView) view
						.findViewById(R.id.layout_shop_sale);
				
				view.setTag(holder);
			} else {
				holder = (ShopItemHolder) view.getTag();
			}

			holder.shopname.setText(shoplist.get(position).shopname);
			holder.gettime.setText(
					"营业时间：" + shoplist.get(position).start_time + "-"
							+ shoplist.get(position).end_time);
			
			// The open-hours check turns "HH:mm" strings into numbers by dropping the colon, e.g.
			// "09:30" becomes 930 and "21:00" becomes 2100. It compares them with
			// StringWaiMai.getTimeInt(), and both bounds are inclusive.
			try {
				if(StringWaiMai.getTimeInt()<=Integer.parseInt(shoplist.get(position).end_time.replaceAll(":", "")) && StringWaiMai.getTimeInt()>=Integer.parseInt(shoplist.get(position).start_time.replaceAll(":", ""))){
					// Within hours, a shop whose is_runing is not "1" shows the isruning image in
					// place of its hours.
					if(!shoplist.get(position).is_runing.equals("1")){
						holder.isruning.setVisibility(View.VISIBLE);
						holder.gettime.setVisibility(View.GONE);
					}else{
						holder.isruning.setVisibility(View.GONE);
						holder.gettime.setVisibility(View.VISIBLE);
					}
				}else{
					// Outside hours, the isruning image is shown and the hours are hidden,
					// whatever is_runing says.
					holder.isruning.setVisibility(View.VISIBLE);
					holder.gettime.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// If a time string cannot be parsed, such as an empty one, the row falls back to
				// showing the hours.
				holder.gettime.setVisibility(View.VISIBLE);
				holder.isruning.setVisibility(View.GONE);
			}
			x.image().bind(holder.imglogo,
					shoplist.get(position).shop_logo);
			// Both prices are shown as the server sent them, prefixed with the yuan sign.
			holder.layout_shop_sale_qisong_price.setText("￥" + shoplist.get(position).sale_price);
			holder.layout_shop_sale_peisong_price.setText("￥" + shoplist.get(position).sale_extra_price);
			
			return view;
		}
	}

	// hold模式，缓存商店view
	private class ShopItemHolder {
		/**
		 * Child views of one row, looked up once in getView and kept in the row's tag.
		 */
		private ImageView imglogo;
		private TextView shopname, cheap, layout_shop_sale_qisong_price,layout_shop_sale_peisong_price;
		private ImageView isruning;
		private TextView gettime;
		private TextView smallprice;
	}

	Dialog setMarket;
	/**
	 * True while the back key must not close the dialog; set from createProperty's argument and
	 * cleared when a market is picked.
	 */
	boolean isShow;

	/**
	 * Builds and shows a new full-screen dialog on each call, with one button per entry in
	 * market_list; v decides whether the back key is blocked. Picking a market saves it and
	 * reloads page one of the shops.
	 */
	public void createProperty(boolean v) {
		isShow = v;
		setMarket = new Dialog(getActivity(), R.style.dialog);
		LayoutInflater in = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View dialog_set_market_layout = in.inflate(
				R.layout.dialog_set_market_layout, null);
		setMarket.setContentView(dialog_set_market_layout);
		LinearLayout setMarket_lin = (LinearLayout) dialog_set_market_layout
				.findViewById(R.id.setMarket_lin);
		setMarket_lin.removeAllViews();
		setMarket.setCanceledOnTouchOutside(true);
		setMarket.setOnKeyListener(keylistener);

		WindowManager.LayoutParams params = setMarket.getWindow()
				.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		setMarket.getWindow().setAttributes(params);

		Window dialogWindow = setMarket.getWindow();
		dialogWindow.setWindowAnimations(R.style.from_right_to_left);
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		Button waimai_index_select_market_back_dialog = (Button) dialog_set_market_layout
				.findViewById(R.id.waimai_index_select_market_back_dialog);
		waimai_index_select_market_back_dialog
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						setMarket.dismiss();
					}
				});

		LinearLayout.LayoutParams params_btn = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// These margins are in pixels, while the button height below is converted from 50 dp.
		params_btn.setMargins(50, 10, 50, 10);

		final SharedPreferences.Editor edit = getActivity().getSharedPreferences("jallatix.xml",
				Context.MODE_PRIVATE).edit();

		for (int i = 0; i < market_list.size(); i++) {
			final Button b = new Button(getActivity());
			b.setText(market_list.get(i).market_name);
			// The tag carries the market id string, which the click handler parses with
			// Integer.parseInt.
			b.setTag(market_list.get(i).market_id);
			b.setHeight(StringWaiMai.dip2px(getActivity(), 50));
			b.setBackgroundResource(R.drawable.more_exit_button_select);
			b.setLayoutParams(params_btn);
			b.setTextSize(20);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Saves the id and name under the keys read by onCreate and message 11, so the
					// choice is kept for later launches.
					edit.putInt("waimai_market",
							Integer.parseInt(b.getTag().toString()));
					edit.putString("waimai_market_name", b.getText().toString());
					edit.commit();
					waimai_index_select_market.setText(b.getText().toString());
					isShow = false;
					market_id = Integer.parseInt(b.getTag().toString());
					setMarket.dismiss();
					waimai_shop_loading.setVisibility(View.VISIBLE);
					// Type 1 with a null layout: the result comes back as message 1, which hides
					// the loading overlay shown just above.
					loadImgList(1, null);
				}
			});
			setMarket_lin.addView(b);
		}
		setMarket.show();
	}

	// 强制选择市场时屏蔽返回键
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes only the first back-key event and only while isShow is true; otherwise it
			// returns false so the dialog handles the key as usual.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0 && isShow) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Fetches the market list. On success it posts message 11; on a parse or network failure it
	 * shows an error toast, and the list stays empty, so the dialog would have no buttons.
	 */
	private void getData() {
		// Clears the list first so that a repeated fetch does not duplicate entries.
		market_list.clear();
		RequestParams params = new RequestParams(com.jallatix.utils.MyString.server("http://203.0.113.1:9999/waimai/")
				+ "food_market_json.php" + "?verfication="
				+ "YOUR_VERIFICATION_KEY");
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONArray market_list_arr = new JSONArray(result);
					int count = market_list_arr.length();
					for (int i = 0; i < count; i++) {
						market market = new market();						
						JSONObject market_ = market_list_arr.getJSONObject(i);
						market.market_id = market_.getString("market_id");
						market.market_name = market_.getString("market_name");
						market_list.add(market);
					}
					handler.sendEmptyMessage(11);
				} catch (Exception e) {
					e.printStackTrace();
					DefaultToast.shortToast(x.app(), "出错，请稍后再试");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.shortToast(x.app(), "出错，请稍后再试");
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
		});
	}

}
