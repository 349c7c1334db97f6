/*
 * Shows goods search results for a keyword in a pull-to-refresh grid, with sort tabs and a
 * horizontal strip of shops. Requests run on a background thread and post the raw response as
 * message 5 to the handler. The handler parses it into the parallel lists list and duitangs,
 * re-posts page-one bodies as message 99999 to fill the shop strip, then posts 6 (items added) or
 * 7 (finish plus a toast) to end the pull gesture and clear isLoading. Refresh, load-more and the
 * sort tabs all go through AddItemToContainer, guarded by isLoading so only one request runs at a
 * time. StaggeredAdapter draws duitangs in a one- or two-column layout chosen by isline.
 */
package com.jallatix.goodsstore;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.models.SearchListAdapter;
import com.jallatix.models.searchResult;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.DuitangInfo;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.ScaleImageView;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableGridView;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 *
 * 搜索结果商品
 */

@Deprecated
public class GoodsSearchActivity extends CheckWifiActivity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	/**
	 * Search keyword copied from StoreGoodsSearch2_TabActivity.keywordsFromIndex; after setUi it
	 * holds the URL-encoded form used in request URLs, and an empty value means back navigation
	 * only finishes.
	 */
	String keywordsFrom2 = "";
	Intent intent;
	/**
	 * One map per loaded item holding only its "id", kept in the same order as duitangs so a grid
	 * position indexes both; its size is compared with threadSum to decide whether more pages
	 * exist.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Total hit count as the server's numfound string; because it starts at "0", onLoadMore treats
	 * everything as loaded until a response has set it.
	 */
	String threadSum = "0";
	int st = 1;// 1:时间 2:销量 3、4:价格
	ImageButton back;
	Handler handler;
	/**
	 * Lets the shop strip slide out only on the first non-empty shop result.
	 */
	boolean isFirstShow = true;
	RelativeLayout jallatix_prograss_bar_default;
	/**
	 * Starts true, so pulls and sort taps are ignored until the initial request from onCreate has
	 * been handled.
	 */
	boolean isLoading = true;
	TextView search_product_time;
	TextView search_product_sell;
	TextView search_product_price;
	ImageButton goods_search_to_top;
	LinearLayout showshangpusousuo_all;
	RelativeLayout showshangpusousuo;
	PullToRefreshLayout pullToRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_search);
		jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);
		// Order matters: the handler must exist before any request posts to it, and setUi must set
		// the keyword and mAdapter before AddItemToContainer builds the URL.
		setHandler();
		setUi();
		// The first page is loaded as type 2 with currentPage 1, so cpage=1 is requested without
		// clearing the empty lists; its result is handled on the main thread after onCreate
		// returns, by which time setXrecycel has created the shop strip adapter.
		AddItemToContainer(currentPage, 2);
		setXrecycel();
	}

	/**
	 * Sends a broadcast with isChange set to true on BROADCAST_CHANGTAB_ACTION for whatever
	 * receiver listens for it.
	 */
	public void  ChangeTab(View view){
		Intent it=new Intent();
		it.setAction(MyString.BROADCAST_CHANGTAB_ACTION);
		it.putExtra("isChange",true);
		sendBroadcast(it);
	}
	public void  CLoseShangpu(View v){
		// Slides the shop strip from 100dp back to 0, the reverse of the animation played in the
		// 99999 branch.
		ObjectAnimator animator = ObjectAnimator.ofFloat(showshangpusousuo_all, "translationY", DensityUtils.dp2px(x.app(),100), 0);
		animator.setDuration(500);
		animator.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setHandler() {
		// Runs on the main thread, so list, duitangs and the views are changed only here, even
		// though responses come from getData's worker thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 5:
						jallatix_prograss_bar_default.setVisibility(View.GONE);

						// Only page-one responses feed the shop strip; the same body is re-posted
						// as 99999, which is queued ahead of the 6 or 7 message sent below.
						if(currentPage==1){
							Message message=new Message();
							message.obj=msg.obj;
							message.what=99999;
							handler.sendMessage(message);
						}

						// Defaults to 7, with arg1 carrying the request type (1 refresh, 2 load
						// more) so the finishing branch knows which gesture to end; arg2 picks the
						// toast.
						Message message = new Message();
						message.arg1 = msg.arg1;
						message.what = 7;
						// Errors are detected by substring before any parsing: "Server Error"
						// gives arg2 0, and a body without prslist gives arg2 1.
						if (msg.obj.toString().indexOf("Server Error") >= 0) {
							message.arg2 = 0;
						} else if (msg.obj.toString().indexOf("prslist") < 0) {
							message.arg2 = 1;
						} else {
							try {
								if (msg.obj.toString() != null) {
									JSONObject newsObject = new JSONObject(
											msg.obj.toString());
									threadSum = newsObject.getString("numfound")
											.trim();
									JSONArray blogsJson = newsObject
											.getJSONArray("prslist");
									// An empty page means either the end of results or no hits:
									// with numfound "20" and 20 items already loaded arg2 is 3
									// (all shown); with 0 loaded it is 2 (nothing found).
									if (blogsJson.length() <= 0) {
										if (list.size() >= Integer
												.valueOf(threadSum)) {
											message.arg2 = 3;
										} else {
											message.arg2 = 2;
										}
									} else {
										for (int i = 0; i < blogsJson.length(); i++) {
											JSONObject newsInfoLeftObject = blogsJson
													.getJSONObject(i);
											DuitangInfo newsInfo1 = new DuitangInfo();
											// A wifi connection takes the picture2 URL and any
											// other connection picture1; a null field leaves the
											// image source empty.
											if (isWifi) {
												newsInfo1.setIsrc(newsInfoLeftObject.isNull("picture2") ? ""
														: com.jallatix.utils.MyString
														.toSelecctImagPath(newsInfoLeftObject
																.getString("picture2")));
											} else {
												newsInfo1.setIsrc(newsInfoLeftObject.isNull("picture1") ? ""
														: com.jallatix.utils.MyString
														.toSelecctImagPath(newsInfoLeftObject
																.getString("picture1")));
											}
											// Each missing text field becomes an empty string, so
											// getView can call equals on the price type without a
											// null check.
											newsInfo1
													.setMsg(newsInfoLeftObject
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

											newsInfo1
													.setMetric(newsInfoLeftObject
															.isNull("metric") ? ""
															: newsInfoLeftObject
															.getString("metric"));
											newsInfo1
													.setShopname(newsInfoLeftObject
															.isNull("shopName") ? ""
															: newsInfoLeftObject
															.getString("shopName"));

											newsInfo1
													.setPriceType(newsInfoLeftObject
															.isNull("priceType") ? ""
															: newsInfoLeftObject
															.getString("priceType"));

											// Unlike the other fields, id is read without an
											// isNull check, so an item lacking it throws
											// JSONException and the page ends with the arg2 2
											// toast, while items added before it stay in both
											// lists.
											HashMap<String, Object> itemMap = new HashMap<String, Object>();
											itemMap.put("id",
													newsInfoLeftObject.getString("id"));
											list.add(itemMap);

											duitangs.add(newsInfo1);
										}
										// Only a non-empty page switches to message 6, which ends
										// the gesture without a toast.
										message.what = 6;
									}
								}
							} catch (JSONException e) {
								// A parse failure is reported the same way as an empty search
								// (arg2 2).
								message.what = 7;
								message.arg2 = 2;
								e.printStackTrace();
							}
						}
						handler.sendMessage(message);
						break;
					case 6:
						// Ends the gesture that matches arg1, redraws the grid and releases
						// isLoading; the full-screen progress bar is hidden too because sort taps
						// show it.
						if (msg.arg1 == 1) {
							pullToRefreshLayout.refreshFinish(0);
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						} else if (msg.arg1 == 2) {
							pullToRefreshLayout.loadmoreFinish(0);

							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}

						isLoading = false;
						if(jallatix_prograss_bar_default.getVisibility()==View.VISIBLE){
							jallatix_prograss_bar_default.setVisibility(View.GONE);
						}
						break;
					case 7:
						// Same finishing steps as 6, followed by the toast chosen by arg2 in the 5
						// branch.
						if (msg.arg1 == 1) {
							pullToRefreshLayout.refreshFinish(0);
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						} else if (msg.arg1 == 2) {
							pullToRefreshLayout.loadmoreFinish(0);

							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}
						if (msg.arg2 == 0) {
							Toast.makeText(GoodsSearchActivity.this,
									"服务器出错，暂时无法请求，请稍后尝试", Toast.LENGTH_LONG)
									.show();
						} else if (msg.arg2 == 1) {
							Toast.makeText(GoodsSearchActivity.this, "无法从服务器获取相关数据",
									Toast.LENGTH_LONG).show();
						} else if (msg.arg2 == 2) {
							Toast.makeText(GoodsSearchActivity.this,
									"对不起，您搜索的结果可能不存在，请重新搜索，或另换关键字搜索",
									Toast.LENGTH_LONG).show();
						} else if (msg.arg2 == 3) {
							Toast.makeText(GoodsSearchActivity.this, "商品已全部显示",
									Toast.LENGTH_LONG).show();
						}
						isLoading = false;
						if(jallatix_prograss_bar_default.getVisibility()==View.VISIBLE){
							jallatix_prograss_bar_default.setVisibility(View.GONE);
						}
						break;
					case 99999:
						try {
							// Parses the same page-one body with fastjson into searchResult; datas
							// is replaced and is what the strip's click listener indexes.
							searchResult Olist =JSON.parseObject(msg.obj.toString(),searchResult.class);
							datas=  Olist.getAdShopTreoughTrainList();
							int dSize=datas.size();
							// Only a non-empty shop list refreshes the strip; any exception while
							// parsing is caught below and leaves the strip as it was.
							if(datas!=null&&dSize>0){
								adapter.notifyDataSetChanged();

								if(isFirstShow){
									isFirstShow=false;
									// Moves the strip down by 100dp once per activity;
									// CLoseShangpu plays the reverse.
									ObjectAnimator animator = ObjectAnimator.ofFloat(showshangpusousuo_all, "translationY", 0,DensityUtils.dp2px(x.app(),100));
									animator.setDuration(500);
									animator.start();
								}

							}

						}catch (Exception e){

						}

						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/*
	横向滚动
	 */
	private void setXrecycel() {
		// Builds the horizontal shop strip; it runs in onCreate after the first request starts but
		// before its response can be handled, so the 99999 branch finds adapter set.
		showshangpusousuo_all= (LinearLayout) findViewById(R.id.showshangpusousuo_all);
		showshangpusousuo= (RelativeLayout) findViewById(R.id.showshangpusousuo);
		xRecyclerView = (RecyclerView) findViewById(R.id.xRecyclerView);
		LinearLayoutManager manager = new LinearLayoutManager(x.app());
		 manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		xRecyclerView.setLayoutManager(manager);
		adapter = new SearchListAdapter(x.app());
		xRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new SearchListAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				Intent intent = new Intent(x.app(), StoreDetailViewActivity.class);
				// The tapped position indexes datas, the list last set by the 99999 branch, and
				// the shop id is passed as the shopid extra.
				intent.putExtra("shopid", String.valueOf(datas.get(postion).getShopId()));
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	/**
	 * Shop entries from the latest page-one response; null until one has been parsed.
	 */
	List<searchResult.AdShopTreoughTrainListBean> datas;
	SearchListAdapter adapter;
	private RecyclerView xRecyclerView;

	private void setUi() {
		((Button) findViewById(R.id.top_nav1_search)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.top_nav1_change))
				.setVisibility(View.VISIBLE);
		// Pull-down calls onRefresh and pull-up calls onLoadMore on this activity.
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.store_refreshlayout);
		pullToRefreshLayout.setOnRefreshListener(GoodsSearchActivity.this);
		intent = this.getIntent();
		if (StoreGoodsSearch2_TabActivity.keywordsFromIndex != null) {
			keywordsFrom2 = StoreGoodsSearch2_TabActivity.keywordsFromIndex;
		}
		back = (ImageButton) findViewById(R.id.top_nav1_back);
		TextView navTitle = (TextView) findViewById(R.id.top_nav1_title);
		// The title shows the raw keyword, then keywordsFrom2 is replaced by its URL-encoded form
		// for the query string; an empty keyword stays empty and is sent as q=.
		if (!keywordsFrom2.equals("")) {
			navTitle.setText(keywordsFrom2);
			keywordsFrom2 = URLEncoder.encode(keywordsFrom2);
		}

		// Records the search for the current user with the raw, unencoded keyword; the response is
		// not used.
		Map<String, Object> submitSK = new HashMap<String, Object>();
		submitSK.put("userid", User.userId);
		submitSK.put("keyword",
				StoreGoodsSearch2_TabActivity.keywordsFromIndex);
		XUtilsHttp.Post(com.jallatix.utils.MyString.server("http://203.0.113.12:15221/insertUserSearch.htm"), submitSK,
				new XutilsCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
					}
				});
		back.setOnClickListener(this);
		mAdapterView = (PullableGridView) findViewById(R.id.proListViewStore);
		// The adapter keeps this same duitangs list, so clearing or appending it elsewhere shows
		// up after notifyDataSetChanged.
		mAdapter = new StaggeredAdapter(mAdapterView, duitangs);
		mAdapterView.setNumColumns(2);
		mAdapterView.setAdapter(mAdapter);
		mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position indexes list, kept in step with duitangs, to get the goods id sent
				// as the shopid extra.
				HashMap<String, Object> item = list.get(position);

				Intent intent = new Intent(GoodsSearchActivity.this,
						Goods_Online_Detail_View.class);
				intent.putExtra("shopid", item.get("id").toString());
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);

			}
		});

		search_product_time = (TextView) findViewById(R.id.search_product_time);
		search_product_time.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Tapping the active tab does nothing; otherwise the other tabs lose their
				// underline, the price label loses its arrow, and the list reloads through
				// onRefresh.
				if (st != 1) {
					search_product_sell.setCompoundDrawables(null, null, null,
							null);
					search_product_price.setCompoundDrawables(null, null, null,
							null);
					search_product_price.setText("价格 ");
					search_product_time
							.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell.setTextColor(Color.parseColor("#000000"));
					search_product_price.setTextColor(Color.parseColor("#000000"));
					st = 1;
					Drawable nav_up = getResources().getDrawable(
							R.drawable.orange_line_long_xi);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					search_product_time.setCompoundDrawables(null, null, null,
							nav_up);
					// The progress bar is shown before onRefresh, which skips the request while
					// isLoading is set, so the bar then stays until the running request's 6 or 7
					// branch hides it.
					jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
					onRefresh(pullToRefreshLayout);
				}
			}
		});
		search_product_sell = (TextView) findViewById(R.id.search_product_sell);
		search_product_sell.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same steps as the time tab, selecting sort 2.
				if (st != 2) {
					search_product_time.setCompoundDrawables(null, null, null,
							null);
					search_product_price.setCompoundDrawables(null, null, null,
							null);
					search_product_price.setText("价格 ");
					st = 2;
					Drawable nav_up = getResources().getDrawable(
							R.drawable.orange_line_long_xi);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					search_product_sell.setCompoundDrawables(null, null, null,
							nav_up);
					search_product_sell.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_price
							.setTextColor(Color.parseColor("#000000"));
					search_product_time
							.setTextColor(Color.parseColor("#000000"));
					jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
					onRefresh(pullToRefreshLayout);
				}
			}
		});
		search_product_price = (TextView) findViewById(R.id.search_product_price);
		search_product_price.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Price cycles through two directions: from time or sales it enters 4 with the
				// price_shang arrow, then each tap swaps between 3 (price_xia) and 4
				// (price_shang), reloading every time.
				if (st == 1 || st == 2) {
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
					st = 4;

					search_product_price
							.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell.setTextColor(Color.parseColor("#000000"));
					search_product_time.setTextColor(Color.parseColor("#000000"));
					jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
					ImageSpan span = new ImageSpan(GoodsSearchActivity.this,
							R.drawable.price_shang);

					// The last character of the label is covered by an ImageSpan, so the label
					// reads as the price word followed by the arrow image.
					SpannableString spanStr = new SpannableString(
							"价格1");

					spanStr.setSpan(span, spanStr.length() - 1, spanStr.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					search_product_price.setText(spanStr);

					onRefresh(pullToRefreshLayout);

				} else if (st == 4) {
					st = 3;
					jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
					ImageSpan span = new ImageSpan(GoodsSearchActivity.this,
							R.drawable.price_xia);
					SpannableString spanStr = new SpannableString(
							"价格1");
					spanStr.setSpan(span, spanStr.length() - 1, spanStr.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					search_product_price.setText(spanStr);

					search_product_price
							.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell.setTextColor(Color.parseColor("#000000"));
					search_product_time.setTextColor(Color.parseColor("#000000"));
					onRefresh(pullToRefreshLayout);

				} else if (st == 3) {
					st = 4;
					jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
					ImageSpan span = new ImageSpan(GoodsSearchActivity.this,
							R.drawable.price_shang);
					SpannableString spanStr = new SpannableString(
							"价格1");
					spanStr.setSpan(span, spanStr.length() - 1, spanStr.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					search_product_price.setText(spanStr);

					search_product_price
							.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell.setTextColor(Color.parseColor("#000000"));
					search_product_time.setTextColor(Color.parseColor("#000000"));

					onRefresh(pullToRefreshLayout);
				}
			}
		});

		goods_search_to_top = (ImageButton) findViewById(R.id.goods_search_to_top);
		goods_search_to_top.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Setting the same adapter again rebuilds the grid from its first row, which
				// scrolls it back to the top.
				mAdapterView.setAdapter(mAdapter);

			}
		});

	}

	@Override
	public void onClick(View arg0) {
		// Only the title-bar back button is handled; it takes the same path as onBackPressed.
		switch (arg0.getId()) {
			case R.id.top_nav1_back:
				// When a keyword is set and the static islogin flag is false, the main index
				// screen is opened with address 0 before finishing.
				if (!keywordsFrom2.equals("")
						&& !StoreGoodsSearch2_TabActivity.islogin) {
					Intent intent = new Intent(this, MainIndexActivity.class);
					intent.putExtra("address", 0);
					startActivity(intent);

				}
				finish();
				AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
				break;
		}
	}

	/**
	 * get请求 http
	 *
	 * @param apiString
	 */
	void getData(final String apiString, final int mtype) {
		// Fetches the URL off the main thread and posts the body as message 5, with the request
		// type in arg1.
		Thread t = new Thread(new Runnable() {

			public void run() {
				try {
					String resString = MyIo.HttpGet(apiString);
					Logger.getLogger(getClass()).d("搜索商品=%s", apiString);
					Message msg = new Message();
					msg.what = 5;
					msg.obj = resString;
					msg.arg1 = mtype;
					handler.sendMessage(msg);

				} catch (Exception e) {
					// On an exception nothing is posted, so this request never reaches the 6 or 7
					// branch and isLoading stays set.
					Log.d("jsonErr", e.toString());

				}
			}
		});
		t.start();

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Mirrors the title-bar back button.
		if (!keywordsFrom2.equals("")
				&& !StoreGoodsSearch2_TabActivity.islogin) {
			Intent intent = new Intent(this, MainIndexActivity.class);
			intent.putExtra("address", 0);
			startActivity(intent);
		}
		finish();
		AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);

	}

	private PullableGridView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	/**
	 * Page last requested; onLoadMore increments it before requesting and a refresh resets it to
	 * 1.
	 */
	private int currentPage = 1;

	// type 1: refresh, 2: load more
	private void AddItemToContainer(int pageindex, int type) {
		String url = "";
		// A refresh resets paging and empties both parallel lists before requesting page 1, so the
		// grid is blank while waiting.
		if (type == 1) {
			currentPage = 1;
			duitangs.clear();
			list.clear();
			mAdapter.notifyDataSetChanged();
			url = com.jallatix.utils.MyString.APP_SERVER_PATH + "search/s.htm?q=" + keywordsFrom2
					+ "&st=" + st + "&pagesize=10&cpage=1&areacode="
					+ StoreGoodsSearch2_TabActivity.areacode;
		} else {
			// Example: st 4 and pageindex 3 give search/s.htm?q=<encoded
			// keyword>&st=4&pagesize=10&cpage=3&areacode=<area code>.
			url = com.jallatix.utils.MyString.APP_SERVER_PATH + "search/s.htm?q=" + keywordsFrom2
					+ "&st=" + st + "&pagesize=10&cpage=" + pageindex
					+ "&areacode=" + StoreGoodsSearch2_TabActivity.areacode;
		}
		getData(url, type);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// isLoading lets only one request run at a time. It is cleared by the 6 and 7 handler
		// branches, and by a pull-up once everything is loaded.
		if (!isLoading) {
			isLoading = true;
			AddItemToContainer(currentPage, 1);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (!isLoading) {
			isLoading = true;
			// With numfound "25" and 20 items loaded, the next page is requested with currentPage
			// raised by one; once 25 or more are loaded it only toasts, ends the gesture and
			// releases isLoading.
			if (list.size() >= Integer.valueOf(threadSum)) {
				DefaultToast.shortToast(GoodsSearchActivity.this, "数据已加载完全");
				pullToRefreshLayout.loadmoreFinish(0);
				isLoading = false;

			} else {
				AddItemToContainer(++currentPage, 2);
			}

		} else {
			// While a request runs, the pull-up gesture is ended at once and nothing is queued.
			pullToRefreshLayout.loadmoreFinish(0);
		}

	}

	/**
	 * Display data for the grid, appended by the handler and cleared on refresh; StaggeredAdapter
	 * holds this same list.
	 */
	List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();
	/**
	 * True for the one-column layout; read by getItemViewType.
	 */
	boolean isline = false;
	int firstVisiblePosition;

	@Override
	public void switchUI(View v) {
		// The first visible row is saved before the column count changes and restored after, so
		// the user stays on the same item.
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
	 * Draws duitangs as grid cells, choosing the line or column layout from isline.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		private static final int TYPE_LINE = 1;
		private static final int TYPE_COL = 0;

		private static final int TYPE_COUNT = 2;

		private PullableGridView mListView;
		private List<DuitangInfo> mInfos;

		public StaggeredAdapter(PullableGridView xListView,
								List<DuitangInfo> mInfos) {
			this.mInfos = mInfos;
			mListView = xListView;
		}

		@Override
		public int getItemViewType(int position) {
			// All positions share one type at a time; reporting two types keeps a recycled view of
			// one layout from being reused after switchUI selects the other.
			return isline == true ? TYPE_LINE : TYPE_COL;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			LayoutInflater layoutInflator = LayoutInflater.from(parent
					.getContext());
			DuitangInfo duitangInfo = mInfos.get(position);

			// A new view is inflated only when convertView is null; otherwise the holder stored in
			// its tag is reused below.
			if (getItemViewType(position) == TYPE_LINE) {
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

			// Price type "0" shows the contact-seller text and hides the minimum order; any other
			// type shows the price divided by 100, so "1250" becomes "￥ 12.5", and type "3" also
			// hides the minimum order.
			if (!duitangInfo.getPriceType().equals("0")) {
				holder.saleSmall.setVisibility(View.VISIBLE);
				if (duitangInfo.getPriceType().equals("3")) {
					holder.saleSmall.setVisibility(View.GONE);
				}

				try {


					// A non-numeric price makes Double.valueOf throw, which falls back to the
					// contact-seller text.
					holder.MessageFirstView.setText("￥ " + Double.valueOf(duitangInfo.getMsgFirst())/100);
				} catch (Exception e) {
					holder.MessageFirstView.setText("价格请与商家联系");
				}
			} else {
				holder.MessageFirstView.setText("价格请与商家联系");
				holder.saleSmall.setVisibility(View.GONE);
			}

			// On wifi, or when isAway is set, the image loads at once through xUtils; otherwise
			// the view is only put into displayIMg keyed by its image URL and no load starts here.
			if (isWifi) {
				x.image().bind(holder.imageView, duitangInfo.getIsrc(),
						imageOptions);
			} else {
				if (isAway) {
					x.image().bind(holder.imageView, duitangInfo.getIsrc(),
							imageOptions);
				} else {
					displayIMg.put(duitangInfo.getIsrc(), holder.imageView);
				}
			}
			// The minimum-order text joins startNum, metric and a fixed suffix, so "5" and "kg"
			// give "5kg起购".
			holder.saleSmall.setText(duitangInfo.getSalemin()
					+ duitangInfo.getMetric() + "起购");

			return convertView;

		}

		public int getCount() {
			return mInfos.size();
		}

		public Object getItem(int arg0) {
			return mInfos.get(arg0);
		}

		public long getItemId(int arg0) {
			// Every item reports id 0; the grid click listener goes by position instead.
			return 0;
		}

		class ViewHolder {
			TextView contentView;
			TextView MessageFirstView;
			TextView shopName;
			TextView saleSmall;
			ScaleImageView imageView;
		}
	}

}
