/*
 * Shows a paged product grid for a category, with an auto-cycling advert banner added as the grid
 * header when adverts exist. Network requests run on background threads and post Messages to one
 * Handler. what 2 carries advert JSON. what 5 carries raw product JSON, which is parsed into
 * duitangs and list and then re-posted as 6 for success or 7 for failure, with arg2 giving the
 * reason. arg1 carries the load type: 1 clears everything and reloads page 1, and 2 appends the
 * next page. Query parameters come from StoreGoodsTabActivity's static fields plus the sort code
 * st set by the three filter tabs.
 */
package com.jallatix.goodsstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.newarea.AreaDetails;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.DuitangInfo;
import com.jallatix.utils.FileUtil;
import com.jallatix.utils.ImageCycleView;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.ScaleImageView;
import com.jallatix.utils.advert;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableGridView;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 用于进入分区后的分区楼层，及商品展示。<br>
 * 分区楼层使用改进GridView，利用线程刷新。
 * 
 * @see com.jallatix.goodsstore.StoreGoodsTabActivity
 * @see com.jallatix.goodsstore.CheckWifiActivity
 * @see com.jallatix.utils.DefaultToast
 * @see com.jallatix.utils.MyIo
 * @see com.jallatix.utils.DuitangInfo
 * @see com.jallatix.utils.advert
 * @see com.jallatix.utils.ScaleImageView
 * @see com.jallatix.yiwukan.AnimCommon
 * 
 * @see com.jallatix.newarea.AreaDetails
 */
@Deprecated
public class GoodsActivity extends CheckWifiActivity implements
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Banner view inside layout_advert; filled from mAdvert once message 2 is handled.
	 */
	private ImageCycleView ad_view_fenlei;
	Intent adintent;
	ImageOptions advertImageOptions;
	String advert_path, advert_date;
	int advert_height;
	LinearLayout layout_advert;
	Handler handler;
	ImageButton back, goods_activity_to_top;
	int firstVisiblePosition;
	boolean istoshow;
	/**
	 * Banner callbacks: a click opens a target screen for the tapped advert, and image loading
	 * depends on the inherited network flags.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			// position indexes mAdvert, which message 2 fills in the order of the advert JSON
			// array.
			advert ad = mAdvert.get(position);
			// type "1" opens the store detail page and "2" the goods detail page, with targetid
			// under "shopid"; any other type opens the advert web view with it under "targetid".
			if (ad.getType().equals("1")) {
				adintent = new Intent(GoodsActivity.this,
						StoreDetailViewActivity.class);
				adintent.putExtra("shopid", ad.getTragetid());
				adintent.putExtra("whichpage", 0);
			} else if (ad.getType().equals("2")) {
				adintent = new Intent(GoodsActivity.this,
						Goods_Online_Detail_View.class);
				adintent.putExtra("shopid", ad.getTragetid());
			} else {
				adintent = new Intent(GoodsActivity.this, AdvertWebView.class);
				adintent.putExtra("targetid", ad.getTragetid());
			}
			startActivity(adintent);
			AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// When isWifi or isAway is set, the image is bound at once through xUtils; otherwise
			// the view is stored in displayIMg keyed by URL and nothing is loaded here.
			if (isWifi) {
				x.image().bind(imageView, imageURL, advertImageOptions);
			} else if (isAway) {
				x.image().bind(imageView, imageURL, advertImageOptions);
			} else {
				displayIMg.put(imageURL, imageView);
			}
		}

	};
	/**
	 * Only declared in the shown code.
	 */
	int lastIndex;// 最后的个数
	/**
	 * One map per product holding only its "id", appended alongside duitangs, so a grid position
	 * indexes both lists.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	String cateId = "";// 传入的分类id
	Intent intent;// 获取信息
	int firstIndex = 0;// 第一项下标
	/**
	 * Sort code sent as &st=: 1 for the time tab, 4 for the sell tab, and 3 or 2 for the two
	 * states of the price tab.
	 */
	int st = 1;
	// 筛选信息
	TextView search_product_price;
	TextView search_product_sell;
	TextView search_product_time;
	/**
	 * Starts true, so onLoadMore ignores pulls until the first page response is handled in message
	 * 6 or 7.
	 */
	boolean isLoading = true;// 判断是否加载中
	boolean isshow = true;
	boolean isisshow = true;
	private PullableGridView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	/**
	 * Page number for load-more; reset to 1 by a type-1 reload and pre-incremented in onLoadMore.
	 */
	private int currentPage = 1;
	private ArrayList<advert> mAdvert = null;
	LinearLayout progressbarLayout;

	/** 列表总数据 */
	List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();

	/** 下拉刷新控件 */
	PullToRefreshLayout pullToRefreshLayout;

	/** 商品总数 */
	String threadSum = "0";
	/**
	 * Filled from the intent extra "type" in setUi.
	 */
	String typeString = "";
	/**
	 * True means the single-column line layout; the adapter's view type follows it.
	 */
	boolean isline = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		setHandler();
		setUi();
		getAdvert();
		AddItemToContainer(currentPage, 2);
	}

	/**
	 * Sizes the banner, then loads advert JSON either from today's file cache or from the network.
	 * Both paths end in message 2.
	 */
	private void getAdvert() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Scales a 640x200 design to the screen width; for example, 1080 px wide gives 200 * 1080
		// / 640 = 337.5, truncated to 337.
		advert_height = (int) ((double) 200 * ((double) dm.widthPixels / 640));
		advertImageOptions = new ImageOptions.Builder()
				.setSize(dm.widthPixels, advert_height)
				.setFailureDrawableId(R.drawable.default_pic_loading)
				.setLoadingDrawableId(R.drawable.default_pic_loading).build();
		// Inflated with no parent, so the explicit LayoutParams below set its full-width,
		// scaled-height size.
		layout_advert = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.advert_layout, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels,
				advert_height);

		layout_advert.setLayoutParams(layoutParams);
		mAdvert = new ArrayList<advert>();
		ad_view_fenlei = (ImageCycleView) layout_advert
				.findViewById(R.id.ad_view_fenlei);
		ad_view_fenlei.setShowAdvert();
		// One cache file per sString value, so each category keeps its own advert list.
		advert_path = Environment.getExternalStorageDirectory()
				+ "/yunzhonggou/ImageCache/advert_" + StoreGoodsTabActivity.sString + ".json";
		// Today's date string; a matching preference value marks the cache file as fresh.
		advert_date = MyString.toDateFormat();
		String content = FileUtil.readFile(new File(advert_path));
		Logger.getLogger(getClass()).d("分类广告内容=%s", content);
		sp.getString("advert_time_type", "0");
		// 当天已缓存广告时直接使用本地数据，否则从网络获取
		if (sp.getString("advert_time_type" + StoreGoodsTabActivity.sString, "0").equals(advert_date)
				&& content.length() > 5) {
			// Cached content goes through the same message-2 parsing as a network response.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = content;
			handler.sendMessage(msg);
		} else {
			// The date marker is saved only when the file write succeeds, so a failed write causes
			// a refetch on the next visit.
			new Thread(new Runnable() {
				public void run() {// 开始线程
					final String apiString = MyString.server("http://203.0.113.10:15221/AdvertSystem/getAdList.php?tradeid=")
							+ StoreGoodsTabActivity.sString;
					Logger.getLogger(getClass()).d("网络请求分类广告=%s", apiString);
					final String resString = MyIo.HttpGet(apiString);
					
					if (FileUtil.write(advert_path, resString)) {
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("advert_time_type" + StoreGoodsTabActivity.sString, advert_date);
						ed.commit();
					}
					// The response is posted whether or not it was cached.
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = resString;
					handler.sendMessage(msg);
				}
			}).start();

		}
	}

	@Override
	protected void onResume() {
		// Banner cycling starts on resume; pushImageCycle is called on pause and on destroy.
		ad_view_fenlei.startImageCycle();
		super.onResume();
	}

	@Override
	protected void onPause() {
		ad_view_fenlei.pushImageCycle();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ad_view_fenlei.pushImageCycle();
		super.onDestroy();
	}

	private void setHandler() {
		// 进行数据解析，并显示出来
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					JSONArray jsonArray;
					try {
						// Each element needs "img", "targetid" and "type"; a missing key or bad
						// JSON jumps to the catch below.
						jsonArray = new JSONArray(msg.obj.toString());
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);

							advert m = new advert();
							// The image path from the JSON is appended to the advert server base.
							m.setImg(MyString.server("http://203.0.113.10:15221/AdvertSystem/")
									+ jObject.getString("img"));
							m.setTragetid(jObject.getString("targetid"));
							m.setType(jObject.getString("type"));
							mAdvert.add(m);
						}
						ad_view_fenlei.setImageResources(mAdvert,
								mAdCycleViewListener);
						// With zero adverts the banner is hidden and never added as a header;
						// otherwise it is added before the adapter is set below.
						if (count == 0) {
							istoshow = false;
							layout_advert.setVisibility(View.GONE);
						} else {
							istoshow = true;
							layout_advert.setVisibility(View.VISIBLE);
							mAdapterView.addHeaderView(layout_advert);
						}
					} catch (Exception e) {
						istoshow = false;
						layout_advert.setVisibility(View.GONE);
						// Resets the date marker to "0" so the next visit fetches from the network
						// instead of reusing the file that failed to parse.
						sp.edit().putString("advert_time_type" + StoreGoodsTabActivity.sString, "0").commit();
					}
					// Runs after both the success and failure branches, so the grid gets its
					// adapter only after the advert decision.
					mAdapterView.setNumColumns(2);
					mAdapterView.setAdapter(mAdapter);
					break;
				case 5:// 从网络获取数据
					// The follow-up message defaults to what 7 (failure) and keeps arg1, so 6 and
					// 7 know whether to finish a refresh or a load-more.
					Message message = new Message();
					message.arg1 = msg.arg1;
					message.what = 7;
					// Failure reasons in arg2: 0 for a "Server Error" body, 1 for a body without
					// "prslist", 2 for a JSON error or an empty page while fewer items than
					// numfound are loaded, and 3 for an empty page once all are loaded.
					if (msg.obj.toString().indexOf("Server Error") >= 0) {
						message.arg2 = 0;
					} else if (msg.obj.toString().indexOf("prslist") < 0) {
						message.arg2 = 1;
					} else {
						try {
							if (msg.obj.toString() != null) {
								JSONObject newsObject = new JSONObject(
										msg.obj.toString());
								// The server's total count; onLoadMore compares list.size() with
								// it to stop paging.
								threadSum = newsObject.getString("numfound")
										.trim();
								JSONArray blogsJson = newsObject
										.getJSONArray("prslist");

								// For example, with numfound 25 and 25 items already in list, an
								// empty page gives reason 3; with only 20 loaded it gives reason
								// 2.
								if (blogsJson.length() <= 0) {// 当已加载数据等于数据总数
																// 即为已加载完毕
									if (list.size() >= Integer
											.valueOf(threadSum)) {
										message.arg2 = 3;
									} else {
										message.arg2 = 2;
									}
								} else {
									JSONObject newsInfoLeftObject = null;
									for (int i = 0; i < blogsJson.length(); i++) {
										newsInfoLeftObject = blogsJson
												.getJSONObject(i);
										DuitangInfo newsInfo1 = new DuitangInfo();
										// getString runs before any isNull check, so a missing
										// picture2 key throws JSONException here and ends in
										// reason 2. URLs containing the given host substring are
										// kept as they are; others pass through
										// MyString.toSelecctImagPath.
										if (newsInfoLeftObject.getString(
												"picture2").contains(
												"hd.mall.example")) {
											newsInfo1.setIsrc(newsInfoLeftObject
													.isNull("picture2") ? ""
													: newsInfoLeftObject
															.getString("picture2"));
										} else {
											newsInfo1.setIsrc(newsInfoLeftObject
													.isNull("picture2") ? ""
													: MyString
															.toSelecctImagPath(newsInfoLeftObject
																	.getString("picture2")));
										}
										// JSON null values become empty strings, so the adapter
										// can call equals and concatenate without null checks.
										newsInfo1.setMsg(newsInfoLeftObject
												.isNull("title") ? ""
												: newsInfoLeftObject
														.getString("title"));
										newsInfo1
												.setMsgFirst(newsInfoLeftObject
														.isNull("sellPrice") ? ""
														: newsInfoLeftObject
																.getString("sellPrice"));
										newsInfo1
												.setSalemin(newsInfoLeftObject
														.isNull("startNum") ? ""
														: newsInfoLeftObject
																.getString("startNum"));
										newsInfo1.setMetric(newsInfoLeftObject
												.isNull("metric") ? ""
												: newsInfoLeftObject
														.getString("metric"));
										newsInfo1
												.setPriceType(newsInfoLeftObject
														.isNull("priceType") ? ""
														: newsInfoLeftObject
																.getString("priceType"));
										HashMap<String, Object> itemMap = new HashMap<String, Object>();
										// The product id is read with getString, so a missing "id"
										// also ends in the JSONException branch. Items added
										// before the failure stay in both lists.
										itemMap.put("id",
												newsInfoLeftObject
														.getString("id"));
										list.add(itemMap);
										duitangs.add(newsInfo1);
									}
									// Only a page with at least one item is reported as success.
									message.what = 6;
								}
							}
						} catch (JSONException e) {
							message.what = 7;
							message.arg2 = 2;// 数据找不到
							e.printStackTrace();
						}
					}
					handler.sendMessage(message);
					break;
				case 6:// 数据加载成功
					// arg1 1 ends the pull-to-refresh animation, and 2 ends the load-more
					// animation.
					if (msg.arg1 == 1) {
						pullToRefreshLayout.refreshFinish(0);
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					} else if (msg.arg1 == 2) {
						if (pullToRefreshLayout!=null) {
							pullToRefreshLayout.loadmoreFinish(0);
						}
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
					// Clearing isLoading lets the next onLoadMore request another page.
					isLoading = false;
					// 数据刷新完成时，隐藏dialog
					if (progressbarLayout != null) {
						if(progressbarLayout.getVisibility() == View.VISIBLE){
							progressbarLayout.setVisibility(View.GONE);
						}
					}
					break;
				case 7:
					if (msg.arg1 == 1) {
						pullToRefreshLayout.refreshFinish(0);
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					} else if (msg.arg1 == 2) {
						pullToRefreshLayout.loadmoreFinish(0);
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
					// Shows the toast for the failure reason set in message 5.
					if (msg.arg2 == 0) {
						DefaultToast.shortToast(GoodsActivity.this, "服务器出错，暂时无法请求，请稍后尝试");
					} else if (msg.arg2 == 1) {
						DefaultToast.shortToast(GoodsActivity.this, "无法从服务器获取相关数据");
					} else if (msg.arg2 == 2) {
						DefaultToast.shortToast(GoodsActivity.this, "此分类暂时没有商品");
					} else if (msg.arg2 == 3) {
						DefaultToast.shortToast(GoodsActivity.this,
								"商品已全部显示");
					}
					isLoading = false;
					// 数据刷新完成时，隐藏dialog
					if (progressbarLayout.getVisibility() == View.VISIBLE) {
						progressbarLayout.setVisibility(View.GONE);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Wires the navigation bar, the refresh layout, the grid with its adapter, and the three sort
	 * tabs.
	 */
	private void setUi() {
		// 得到导航栏中的搜索按钮隐藏 显示列表开关按钮并设置其为可见
		((Button) findViewById(R.id.top_nav1_search)).setVisibility(View.GONE);
		ImageButton top_nav1_show_search = ((ImageButton) findViewById(R.id.top_nav1_show_search));
		top_nav1_show_search.setVisibility(View.VISIBLE);

		ImageButton top_nav1_change = ((ImageButton) findViewById(R.id.top_nav1_change));
		top_nav1_change.setVisibility(View.VISIBLE);

		// 对于下拉刷新页面进行事件的监听
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.store_refreshlayout);
		pullToRefreshLayout.setOnRefreshListener(this);
		// 接收从楼层切换界面过来的数值类型部分
		intent = getIntent();
		cateId = intent.getStringExtra("id");
		typeString = intent.getStringExtra("type");

		// 返回上一界面所用按钮
		back = (ImageButton) findViewById(R.id.top_nav1_back);

		progressbarLayout = (LinearLayout) findViewById(R.id.progressbarLayout);

		final TextView navTitle = (TextView) findViewById(R.id.top_nav1_title);

		navTitle.setText(StoreGoodsTabActivity.nString);
		goods_activity_to_top = (ImageButton) findViewById(R.id.goods_activity_to_top);
		// Setting the same adapter again rebuilds the grid from its first item, taking the user
		// back to the top.
		goods_activity_to_top.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAdapterView.setAdapter(mAdapter);
			}
		});
		back.setOnClickListener(this);

		// 商品网格列表
		mAdapterView = (PullableGridView) findViewById(R.id.proListViewStore);
		// The adapter keeps the same duitangs reference, so items appended in message 5 show after
		// notifyDataSetChanged.
		mAdapter = new StaggeredAdapter(mAdapterView, duitangs);

		// 列表项点击事件
		mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an index into list, which is filled in the same
				// order as duitangs.
				HashMap<String, Object> item = list.get(position);
				Intent intent = new Intent(GoodsActivity.this,
						Goods_Online_Detail_View.class);
				intent.putExtra("shopid", item.get("id").toString());
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// 筛选控件
		search_product_time = (TextView) findViewById(R.id.search_product_time);
		// 点击事件
		search_product_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when the time tab is not already selected. It moves the underline and
				// highlight to this tab, resets the price label, and reloads page 1 with st 1.
				if (st != 1) {
					search_product_sell.setCompoundDrawables(null, null, null,
							null);
					search_product_price.setCompoundDrawables(null, null, null,
							null);
					search_product_price.setText("价格 ");
					search_product_time.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell
							.setTextColor(Color.parseColor("#000000"));
					search_product_price
							.setTextColor(Color.parseColor("#000000"));
					st = 1;
					Drawable nav_up = getResources().getDrawable(
							R.drawable.orange_line_long_xi);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					search_product_time.setCompoundDrawables(null, null, null,
							nav_up);
					onRefresh(pullToRefreshLayout);
				}
			}
		});

		// 筛选控件
		search_product_sell = (TextView) findViewById(R.id.search_product_sell);
		// 点击事件
		search_product_sell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern for the sell tab with st 4.
				if (st != 4) {
					search_product_time.setCompoundDrawables(null, null, null,
							null);
					search_product_price.setCompoundDrawables(null, null, null,
							null);
					search_product_price.setText("价格 ");
					st = 4;
					Drawable nav_up = getResources().getDrawable(
							R.drawable.orange_line_long_xi);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					search_product_sell.setCompoundDrawables(null, null, null,
							nav_up);
					search_product_sell.setTextColor(Color
							.parseColor("#FE6C0A"));
					search_product_price.setTextColor(Color
							.parseColor("#000000"));
					search_product_time.setTextColor(Color
							.parseColor("#000000"));
					onRefresh(pullToRefreshLayout);
				}
			}
		});

		// 筛选控件
		search_product_price = (TextView) findViewById(R.id.search_product_price);
		// 点击事件
		search_product_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Coming from another tab selects price with st 3 and the price_shang icon.
				// Further taps toggle between 3 with price_shang and 2 with price_xia, and each
				// change reloads page 1.
				if (st == 1 || st == 4) {
					search_product_sell.setCompoundDrawables(null, null, null,
							null);
					search_product_time.setCompoundDrawables(null, null, null,
							null);
					Drawable nav_up = getResources().getDrawable(
							R.drawable.orange_line_long_xi);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					search_product_price.setCompoundDrawables(null, null, null,
							nav_up);
					st = 3;
					search_product_price
							.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell
							.setTextColor(Color.parseColor("#000000"));
					search_product_time
							.setTextColor(Color.parseColor("#000000"));
					ImageSpan span = new ImageSpan(GoodsActivity.this,
							R.drawable.price_shang);
					// The trailing "1" is only a placeholder that the ImageSpan draws over with
					// the icon.
					SpannableString spanStr = new SpannableString("价格1");
					spanStr.setSpan(span, spanStr.length() - 1,
							spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					search_product_price.setText(spanStr);
					onRefresh(pullToRefreshLayout);
				} else if (st == 2) {
					st = 3;
					ImageSpan span = new ImageSpan(GoodsActivity.this,
							R.drawable.price_shang);
					SpannableString spanStr = new SpannableString("价格1");
					spanStr.setSpan(span, spanStr.length() - 1,
							spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					search_product_price.setText(spanStr);
					search_product_price
							.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell
							.setTextColor(Color.parseColor("#000000"));
					search_product_time
							.setTextColor(Color.parseColor("#000000"));
					onRefresh(pullToRefreshLayout);
				} else if (st == 3) {
					st = 2;
					ImageSpan span = new ImageSpan(GoodsActivity.this,
							R.drawable.price_xia);
					SpannableString spanStr = new SpannableString("价格1");
					spanStr.setSpan(span, spanStr.length() - 1,
							spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					search_product_price.setText(spanStr);
					search_product_price
							.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell
							.setTextColor(Color.parseColor("#000000"));
					search_product_time
							.setTextColor(Color.parseColor("#000000"));
					onRefresh(pullToRefreshLayout);
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// 点击的是返回按钮
		if (arg0.getId() == R.id.top_nav1_back) {
			// When StoreGoodsTabActivity.from is false, AreaDetails is opened before this screen
			// finishes; onBackPressed follows the same rule.
			if (!StoreGoodsTabActivity.from) {
				Intent intent = new Intent(GoodsActivity.this,
						AreaDetails.class);
				startActivity(intent);
			}
			finish();
			AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * Fetches on a new thread and posts the body as what 5, with mtype as arg1. If HttpGet throws,
	 * the exception is only logged and no message is posted.
	 */
	void getData(final String apiString, final int mtype) {
		new Thread(new Runnable() {
			public void run() {// 开始线程
				try {
					String resString = MyIo.HttpGet(apiString);
					Message msg = new Message();
					msg.what = 5;
					msg.obj = resString;
					msg.arg1 = mtype;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.d("jsonErr", e.toString());
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (!StoreGoodsTabActivity.from) {
			Intent intent = new Intent(GoodsActivity.this, AreaDetails.class);
			startActivity(intent);
		}
		finish();
		AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Type 1 resets currentPage, empties both lists and notifies the adapter so the grid clears at
	 * once, then requests cpage=1. Any other type requests pageindex. Both use 10 items per page
	 * and the current st.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		if (type == 1) {
			currentPage = 1;
			duitangs.clear();
			list.clear();
			this.mAdapter.notifyDataSetChanged();
			String url = MyString.APP_SERVER_PATH + "product/list2.htm?m="
					+ StoreGoodsTabActivity.mString + "&f="
					+ StoreGoodsTabActivity.fString + "&s=" + StoreGoodsTabActivity.sString
					+ "&cpage=1&pagesize=10&areacode=" + StoreGoodsTabActivity.areacode + "&st="
					+ st;
			Logger.getLogger(getClass()).d("分区楼层商品 url=%s", url);
			getData(url, type);
		} else {
			String url = MyString.APP_SERVER_PATH + "product/list2.htm?m="
					+ StoreGoodsTabActivity.mString + "&f="
					+ StoreGoodsTabActivity.fString + "&s=" + StoreGoodsTabActivity.sString + "&cpage="
					+ pageindex + "&pagesize=10&areacode=" + StoreGoodsTabActivity.areacode
					+ "&st=" + st;
			Logger.getLogger(getClass()).d("分区楼层商品 url=%s", url);
			getData(url, type);
		}

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Every sort-tab change and pull-down goes through here as a type-1 reload.
		AddItemToContainer(1, 1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// For example, with threadSum "25", 20 items loaded and currentPage 2, this requests page
		// 3; once 25 or more are loaded it shows a toast instead and ends the animation.
		if (!isLoading) {
			isLoading = true;
			if (list.size() >= Integer.valueOf(threadSum)) {
				DefaultToast.shortToast(GoodsActivity.this, "数据已加载完全");
				pullToRefreshLayout.loadmoreFinish(0);
				isLoading = false;
			} else {
				AddItemToContainer(++currentPage, 2);
			}
		} else {
			// A load is already running, so only the animation is ended.
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	@Override
	public void switchUI(View v) {
		// Keeps the first visible position, flips between two columns and one, and restores the
		// position after the adapter rebinds.
		firstVisiblePosition = mAdapterView.getFirstVisiblePosition();
		if (isline) {
			((ImageButton) v).setImageResource(R.drawable.change_col);
			isline = false;
			mAdapterView.setNumColumns(2);
		} else {
			((ImageButton) v).setImageResource(R.drawable.change_line);
			isline = true;
			mAdapterView.setNumColumns(1);
		}
		mAdapter.notifyDataSetChanged();
		mAdapterView.setSelection(firstVisiblePosition);
	}

	/**
	 * Binds DuitangInfo items to either the column or the line item layout, depending on isline.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		private List<DuitangInfo> mInfos;
		private PullableGridView mListView;
		private static final int TYPE_COUNT = 2;
		private static final int TYPE_COL = 0;
		private static final int TYPE_LINE = 1;

		public StaggeredAdapter(PullableGridView xListView,
				List<DuitangInfo> mInfos) {
			this.mInfos = mInfos;
			mListView = xListView;
		}

		@Override
		public int getItemViewType(int position) {
			// Every position gets the same view type from isline, so after a switch the grid does
			// not reuse item views inflated for the other layout.
			return isline ? TYPE_LINE : TYPE_COL;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflator = LayoutInflater.from(parent
					.getContext());
			// Shares its index with list, which the item click handler relies on.
			DuitangInfo duitangInfo = mInfos.get(position);
			ViewHolder holder = null;
			if (getItemViewType(position) == TYPE_LINE) {

				// A holder is built only when a new view is inflated; a recycled view brings its
				// holder as its tag, which is read below.
				if (convertView == null) {
					convertView = layoutInflator.inflate(
							R.layout.infos_list_line, null);
					holder = new ViewHolder();
					holder.imageView = (ScaleImageView) convertView
							.findViewById(R.id.news_pic);
					holder.contentView = (TextView) convertView
							.findViewById(R.id.news_title);
					holder.MessageFirstView = (TextView) convertView
							.findViewById(R.id.news_message);
					holder.saleSmall = (TextView) convertView
							.findViewById(R.id.news_message_sale);
					convertView.setTag(holder);
				}
			} else {
				if (convertView == null) {
					convertView = layoutInflator.inflate(
							R.layout.infos_list_col, null);
					holder = new ViewHolder();
					holder.imageView = (ScaleImageView) convertView
							.findViewById(R.id.news_pic);
					holder.contentView = (TextView) convertView
							.findViewById(R.id.news_title);
					holder.MessageFirstView = (TextView) convertView
							.findViewById(R.id.news_message);
					holder.saleSmall = (TextView) convertView
							.findViewById(R.id.news_message_sale);
					convertView.setTag(holder);
				}
			}
			holder = (ViewHolder) convertView.getTag();
			holder.contentView.setText(duitangInfo.getMsg());
			holder.MessageFirstView.setTextColor(Color.rgb(215, 76, 33));
			holder.contentView.setVisibility(View.VISIBLE);
			holder.MessageFirstView.setVisibility(View.VISIBLE);
			// priceType "0" shows the contact-seller text and hides the minimum-order line; "3"
			// shows the price but also hides that line.
			if (duitangInfo.getPriceType().equals("0")) {
				holder.MessageFirstView.setText("价格请与商家联系");
				holder.saleSmall.setVisibility(View.GONE);
			} else {
				holder.saleSmall.setVisibility(View.VISIBLE);
				if (duitangInfo.getPriceType().equals("3")) {
					holder.saleSmall.setVisibility(View.GONE);
				}
				try {
					// The price is stored in cents, so "1250" becomes 12.5 and is shown as "￥
					// 12.5". A non-numeric value falls back to the contact-seller text.
					holder.MessageFirstView.setText("￥ "
							+ Double.valueOf(duitangInfo.getMsgFirst())
							/ (double) 100);
				} catch (Exception e) {
					holder.MessageFirstView.setText("价格请与商家联系");
				}
			}
			// Same loading rule as the banner: bind now when isWifi or isAway is set, otherwise
			// record the view in displayIMg.
			if (isWifi) {
				x.image().bind(holder.imageView, duitangInfo.getIsrc(),
						imageOptions);
			} else if (isAway) {
				x.image().bind(holder.imageView, duitangInfo.getIsrc(),
						imageOptions);
			} else {
				displayIMg.put(duitangInfo.getIsrc(), holder.imageView);
			}

			// Joins the start quantity and unit, so "10" and "kg" give "10kg起购".
			holder.saleSmall.setText(duitangInfo.getSalemin()
					+ duitangInfo.getMetric() + "起购");
			return convertView;
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView shopName;
			TextView contentView;
			TextView news_message_second;
			TextView MessageFirstView;
			TextView saleSmall;
		}

		@Override
		public int getCount() {
			// Counts the shared duitangs list, so header views are not part of this count.
			return mInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
}
