/*
 * Shows a paged list of cheap goods with sort tabs (time, sales, price up or down),
 * pull-to-refresh and load-more, plus an advert carousel whose clicks open store, goods or web
 * pages. Each load builds a URL from the page and the sort code `st`, then `getData` runs an HTTP
 * GET on a worker thread and posts the text to `handler` as message 5. On the main thread, message
 * 5 parses the JSON into two parallel lists: `duitangs` feeds the adapter and `list` holds the
 * goods ids. It then sends message 6 (rows added) or message 7 (an error code in arg2). Both 6 and
 * 7 finish the refresh or load-more gesture and clear `isLoading`, which gates every new request.
 */
package com.jallatix.jupianyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.CheckWifiActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.goodsstore.StoreGoodsTabActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.DuitangInfo;
import com.jallatix.utils.ImageCycleView;
import com.jallatix.utils.ImageCycleView.ImageCycleViewListener;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.ScaleImageView;
import com.jallatix.utils.advert;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableGridView;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class JuPianYiActivity extends CheckWifiActivity implements OnRefreshListener, OnClickListener {

	PullToRefreshLayout pullToRefreshLayout;
	ImageButton back;
	Handler handler;
	SharedPreferences sp;
	/**
	 * One map per row, holding only the goods "id". It is kept index-aligned with `duitangs`, so
	 * the item-click position can look up the id here.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	int firstIndex = 0;
	int lastIndex = 0;
	/**
	 * Total hit count from the last response's "numfound", kept as text. It starts at "0", so
	 * load-more reports "all loaded" until a response has arrived.
	 */
	String threadSum = "0";
	String cateId = "";
	String typeString = "";
	TextView search_product_time;
	TextView search_product_sell;
	TextView search_product_price;
	/**
	 * The price tab switches between 3 (shown with the price_shang icon) and 2 (price_xia icon).
	 * The value is sent as the `st` query parameter.
	 */
	int st = 1;// 1=按时间，2、3=按价格，4=按销量
	/**
	 * Starts true, so refresh and load-more gestures made before the first response returns are
	 * finished at once without a request.
	 */
	boolean isLoading = true;
	LinearLayout jupianyi_progressbarLayout;
	ImageButton jupianyi_activity_to_top;
	boolean isshow = true;

	Intent intent;
	boolean isisshow = true;
	boolean istoshow;

	/**
	 * Order matters: the handler must exist before `setUi` wires listeners, and before the first
	 * request posts to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jupianyi_acyivity);
		sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
		setHandler();
		setUi();
		// The first page loads as type 2, so the empty lists are not cleared and no adapter reset
		// is needed.
		AddItemToContainer(currentPage, 2);
	}

	/**
	 * The carousel cycles only while the activity is in the foreground; `onPause` and `onDestroy`
	 * stop it.
	 */
	@Override
	protected void onResume() {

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

	/**
	 * The handler runs on the main thread, so all edits to `list`, `duitangs` and the views happen
	 * here and never on the worker thread.
	 */
	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// Advert payload: each image path gets the server prefix. An empty array or bad
				// JSON hides the advert block, and `istoshow` records whether it is shown.
				case 2:

					try {
						JSONArray jsonArray = new JSONArray(msg.obj.toString());
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							advert m = new advert();
							m.setImg(MyString.server("http://203.0.113.1:15221/AdvertSystem/") + jObject.getString("img"));
							m.setTragetid(jObject.getString("targetid"));
							m.setType(jObject.getString("type"));
							mAdvert.add(m);
						}
						ad_view_fenlei.setImageResources(mAdvert, mAdCycleViewListener);
						if (count == 0) {
							istoshow = false;
							layout_advert.setVisibility(View.GONE);
						} else {
							istoshow = true;
							layout_advert.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						istoshow = false;
						layout_advert.setVisibility(View.GONE);
					}

					break;

				// Converts a raw response into message 7 with an error code in arg2, or message 6
				// on success. arg1 (1 = refresh, 2 = load more) is copied forward so the next step
				// knows which gesture to finish.
				case 5:
					Message message = new Message();
					message.arg1 = msg.arg1;
					message.what = 7;
					// A plain substring test on the body text. Any response containing "Server
					// Error" gives code 0 before any JSON parsing.
					if (msg.obj.toString().indexOf("Server Error") >= 0) {
						message.arg2 = 0;
					} else {
						if (msg.obj.toString().indexOf("resultlist") < 0) {
							message.arg2 = 1;
						} else {
							try {
								if (msg.obj.toString() != null) {
									Log.i("----------", msg.obj.toString());
									JSONObject newsObject = new JSONObject(msg.obj.toString());
									// The count is stored even when the page is empty, so
									// `onLoadMore` always compares against the latest total.
									threadSum = newsObject.getString("numfound").trim();
									JSONArray blogsJson = newsObject.getJSONArray("resultlist");
									// An empty page gives code 3 once all hits are held (e.g.
									// numfound "40" and 40 rows held gives "all shown"). Otherwise
									// it gives code 2, "no goods".
									if (blogsJson.length() <= 0) {
										if (list.size() >= Integer.valueOf(threadSum)) {
											message.arg2 = 3;
										} else {
											message.arg2 = 2;
										}
									} else {
										for (int i = 0; i < blogsJson.length(); i++) {
											JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
											DuitangInfo newsInfo1 = new DuitangInfo();
											// Picture URLs containing "hd.example" are used
											// unchanged. Any other value is passed through
											// `MyString.toSelecctImagPath`. A null picture becomes
											// "".
											if (newsInfoLeftObject.optString("picture2").contains("hd.example")) {
												newsInfo1.setIsrc(newsInfoLeftObject.isNull("picture2") ? ""
														: newsInfoLeftObject.getString("picture2"));
											} else {
												newsInfo1.setIsrc(newsInfoLeftObject.isNull("picture2") ? ""
														: MyString.toSelecctImagPath(
																newsInfoLeftObject.getString("picture2")));
											}
											newsInfo1.setMsg(newsInfoLeftObject.isNull("goodsTitle") ? ""
													: newsInfoLeftObject.getString("goodsTitle"));
											newsInfo1.setMsgFirst(newsInfoLeftObject.isNull("sellPrice") ? ""
													: newsInfoLeftObject.getString("sellPrice"));
											// Both lists get one entry per result in the same
											// order, which keeps row positions and ids aligned.
											HashMap<String, Object> itemMap = new HashMap<String, Object>();
											itemMap.put("id", newsInfoLeftObject.getString("id"));
											list.add(itemMap);
											duitangs.add(newsInfo1);
										}
										// Only a non-empty page switches to success; `what` stays
										// 7 otherwise. A JSON error at any point resets to 7 with
										// code 2.
										message.what = 6;
									}
								}
							} catch (JSONException e) {
								message.what = 7;
								message.arg2 = 2;
								e.printStackTrace();
							}
						}
					}
					// The result is posted back to this same handler, so the UI update runs as a
					// separate message after parsing.
					handler.sendMessage(message);
					break;
				// Closes whichever gesture started the load and redraws the list with the rows
				// just added.
				case 6:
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

					// Clearing the flag here and in case 7 is what allows the next refresh or
					// load-more. If neither message arrives, loading stays blocked.
					isLoading = false;
					if (jupianyi_progressbarLayout.getVisibility() == View.VISIBLE) {
						jupianyi_progressbarLayout.setVisibility(View.GONE);
					}
					break;
				case 7:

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
					// Codes: 0 server error (also sent by `getData` on any exception), 1 no
					// "resultlist" in the reply, 2 empty or unparsable page, 3 everything already
					// shown.
					if (msg.arg2 == 0) {
						DefaultToast.shortToast(JuPianYiActivity.this, "服务器出错，暂时无法请求，请稍后尝试");
					} else if (msg.arg2 == 1) {
						DefaultToast.shortToast(JuPianYiActivity.this, "无法从服务器获取相关数据");
					} else if (msg.arg2 == 2) {
						DefaultToast.shortToast(JuPianYiActivity.this, "暂时没有商品");
					} else if (msg.arg2 == 3) {
						DefaultToast.shortToast(JuPianYiActivity.this, "商品已全部显示");
					}

					isLoading = false;
					if (jupianyi_progressbarLayout.getVisibility() == View.VISIBLE) {
						jupianyi_progressbarLayout.setVisibility(View.GONE);
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	/**
	 * Reads the "id" and "type" extras, then wires back navigation, the grid (one column) with its
	 * item click, and the three sort tabs.
	 */
	private void setUi() {
		intent = getIntent();
		cateId = intent.getStringExtra("id");
		typeString = intent.getStringExtra("type");
		back = (ImageButton) findViewById(R.id.top_nav1_back);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.store_refreshlayout);
		pullToRefreshLayout.setOnRefreshListener(this);
		TextView title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("巨便宜");
		jupianyi_activity_to_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAdapterView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		});
		back.setOnClickListener(this);
		mAdapterView = (PullableGridView) findViewById(R.id.proListViewStore);
		mAdapter = new StaggeredAdapter(mAdapterView, duitangs);
		mAdapterView.setNumColumns(1);
		mAdapterView.setAdapter(mAdapter);
		// `position` indexes `list`, which grows in step with the adapter's `duitangs`, so the id
		// matches the tapped row.
		mAdapterView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> item = list.get(position);
				Intent intent = new Intent(JuPianYiActivity.this, Goods_Online_Detail_View.class);
				intent.putExtra("shopid", item.get("id").toString());
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		search_product_time = (TextView) findViewById(R.id.search_product_time);
		// Each sort tab does nothing if it is already active. Otherwise it moves the underline and
		// orange colour to itself, sets `st`, and reloads from page 1 through `onRefresh`.
		search_product_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (st != 1) {
					search_product_sell.setCompoundDrawables(null, null, null, null);
					search_product_price.setCompoundDrawables(null, null, null, null);
					search_product_price.setText("价格 ");
					search_product_time.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell.setTextColor(Color.parseColor("#000000"));
					search_product_price.setTextColor(Color.parseColor("#000000"));
					st = 1;
					Drawable nav_up = getResources().getDrawable(R.drawable.orange_line_long_xi);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					search_product_time.setCompoundDrawables(null, null, null, nav_up);
					onRefresh(pullToRefreshLayout);
				}
			}
		});

		search_product_sell = (TextView) findViewById(R.id.search_product_sell);
		search_product_sell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (st != 4) {
					search_product_time.setCompoundDrawables(null, null, null, null);
					search_product_price.setCompoundDrawables(null, null, null, null);
					search_product_price.setText("价格 ");
					st = 4;
					Drawable nav_up = getResources().getDrawable(R.drawable.orange_line_long_xi);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					search_product_sell.setCompoundDrawables(null, null, null, nav_up);
					search_product_sell.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_price.setTextColor(Color.parseColor("#000000"));
					search_product_time.setTextColor(Color.parseColor("#000000"));
					onRefresh(pullToRefreshLayout);
				}
			}
		});

		search_product_price = (TextView) findViewById(R.id.search_product_price);
		// The price tab cycles. From time or sales it starts at 3 and adds the underline. After
		// that each tap toggles 3 to 2 to 3, swapping the arrow icon each time.
		search_product_price.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (st == 1 || st == 4) {
					search_product_sell.setCompoundDrawables(null, null, null, null);
					search_product_time.setCompoundDrawables(null, null, null, null);
					Drawable nav_up = getResources().getDrawable(R.drawable.orange_line_long_xi);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					search_product_price.setCompoundDrawables(null, null, null, nav_up);
					st = 3;
					search_product_price.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell.setTextColor(Color.parseColor("#000000"));
					search_product_time.setTextColor(Color.parseColor("#000000"));
					ImageSpan span = new ImageSpan(JuPianYiActivity.this, R.drawable.price_shang);
					SpannableString spanStr = new SpannableString("价格1");
					// The ImageSpan covers the final character "1" of "价格1", so the arrow drawable
					// is shown in its place after the word.
					spanStr.setSpan(span, spanStr.length() - 1, spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					search_product_price.setText(spanStr);
					onRefresh(pullToRefreshLayout);
				} else if (st == 2) {
					st = 3;
					ImageSpan span = new ImageSpan(JuPianYiActivity.this, R.drawable.price_shang);
					SpannableString spanStr = new SpannableString("价格1");
					spanStr.setSpan(span, spanStr.length() - 1, spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					search_product_price.setText(spanStr);
					search_product_price.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell.setTextColor(Color.parseColor("#000000"));
					search_product_time.setTextColor(Color.parseColor("#000000"));
					onRefresh(pullToRefreshLayout);
				} else if (st == 3) {
					st = 2;
					ImageSpan span = new ImageSpan(JuPianYiActivity.this, R.drawable.price_xia);
					SpannableString spanStr = new SpannableString("价格1");
					spanStr.setSpan(span, spanStr.length() - 1, spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					search_product_price.setText(spanStr);
					search_product_price.setTextColor(Color.parseColor("#FE6C0A"));
					search_product_sell.setTextColor(Color.parseColor("#000000"));
					search_product_time.setTextColor(Color.parseColor("#000000"));
					onRefresh(pullToRefreshLayout);
				}
			}
		});
	}

	/**
	 * Back button. It opens the main index with "address" 0 unless `StoreGoodsTabActivity.from` is
	 * set. In both cases it finishes this activity with a slide-right animation.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_nav1_back:
			if (!StoreGoodsTabActivity.from) {
				Intent intent = new Intent(this, MainIndexActivity.class);
				intent.putExtra("address", 0);
				startActivity(intent);
			}
			finish();
			AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * The blocking HTTP call runs on a new thread, and results only reach the UI through
	 * `handler`. `mtype` travels in arg1 so the handler can tell refresh from load-more.
	 */
	void getData(final String apiString, final int mtype) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String resString = MyIo.HttpGet(apiString);
					Message msg = new Message();
					msg.what = 5;
					msg.obj = resString;
					msg.arg1 = mtype;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.d("jsonErr", e.toString());
					// Any failure, network or otherwise, becomes message 7 with arg2 0, so the
					// user sees the server-error toast.
					handler.obtainMessage(7, mtype, 0).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Same routing as the back button, but it first lets the superclass handle the back press.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (!StoreGoodsTabActivity.from) {
			Intent intent = new Intent(this, MainIndexActivity.class);
			intent.putExtra("address", 0);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * type 1 为下拉刷新，从第一页重新加载；type 2 为上拉加载第 pageindex 页
	 */
	private void AddItemToContainer(int pageindex, int type) {
		String url;
		// A refresh clears both lists and notifies the adapter before requesting, so old rows
		// disappear at once. It resets `currentPage` so later load-more requests count on from
		// page 1.
		if (type == 1) {
			currentPage = 1;
			duitangs.clear();
			list.clear();
			mAdapter.notifyDataSetChanged();
			url = MyString.APP_SERVER_PATH + "cheap/cheaplist2.htm?cpage=1&tagid=&st=" + st;
		} else {
			url = MyString.APP_SERVER_PATH + "cheap/cheaplist2.htm?cpage=" + pageindex + "&tagid=&st=" + st;
		}
		getData(url, type);
	}

	/**
	 * The last page requested. `onLoadMore` increments it before asking for the next page.
	 */
	private int currentPage = 1;

	/*
	 * 下拉刷新
	 * 
	 * @see
	 * com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout.
	 * OnRefreshListener
	 * #onRefresh(com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout
	 * )
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A gesture made during a load is simply finished, so the spinner does not stay showing.
		if (!isLoading) {
			isLoading = true;
			AddItemToContainer(currentPage, 1);
		} else {
			pullToRefreshLayout.refreshFinish(0);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (!isLoading) {
			isLoading = true;
			// Stops when the rows held reach numfound. Example: with "numfound" 25 and 25 rows, it
			// shows a toast and releases `isLoading` without a request.
			if (list.size() >= Integer.valueOf(threadSum)) {
				DefaultToast.shortToast(this, "数据已加载完全");
				pullToRefreshLayout.loadmoreFinish(0);
				isLoading = false;
			} else {
				AddItemToContainer(++currentPage, 2);
			}
		} else {
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	// 广告
	private ImageCycleView ad_view_fenlei;
	RelativeLayout layout_advert;

	// 广告控件监听
	Intent adintent;
	private PullableGridView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;

	String advert_path;
	String advert_date;

	/**
	 * Carousel entries, filled by handler case 2. Click positions index into this list.
	 */
	private ArrayList<advert> mAdvert = null;

	/**
	 * 广告控件监听
	 */
	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

		// Chooses a target by advert type: "1" opens the store detail (with "whichpage" 0), "2"
		// the goods detail, and any other type a web view given the "targetid".
		@Override
		public void onImageClick(int position, View imageView) {
			advert ad = mAdvert.get(position);
			if (ad.getType().equals("1")) {
				adintent = new Intent(JuPianYiActivity.this, StoreDetailViewActivity.class);
				adintent.putExtra("shopid", ad.getTragetid());
				adintent.putExtra("whichpage", 0);
			} else if (ad.getType().equals("2")) {
				adintent = new Intent(JuPianYiActivity.this, Goods_Online_Detail_View.class);
				adintent.putExtra("shopid", ad.getTragetid());
			} else {
				adintent = new Intent(JuPianYiActivity.this, AdvertWebView.class);
				adintent.putExtra("targetid", ad.getTragetid());
			}
			startActivity(adintent);
			AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {

			x.image().bind(imageView, imageURL, imageOptions);

		}

	};

	/**
	 * Display data for the grid, shared by reference with `StaggeredAdapter`. Clearing or adding
	 * here and then calling notifyDataSetChanged updates the grid.
	 */
	List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();

	/**
	 * Adapter over the shared `duitangs` list. Rows show the title, price and image from a
	 * ViewHolder kept in each row's tag.
	 */
	public class StaggeredAdapter extends BaseAdapter {

		private List<DuitangInfo> mInfos;
		private PullableGridView mListView;

		public StaggeredAdapter(PullableGridView xListView, List<DuitangInfo> infos) {
			mInfos = infos;
			mListView = xListView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DuitangInfo duitangInfo = mInfos.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infos_list_line, null);
				ViewHolder holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
				holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
				holder.MessageFirstView = (TextView) convertView.findViewById(R.id.news_message);
				convertView.setTag(holder);
			}

			// Every field is set on each call, so a recycled row never keeps the previous item's
			// title, price or image.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.contentView.setText(duitangInfo.getMsg());
			holder.MessageFirstView.setTextColor(Color.rgb(215, 76, 33));
			holder.contentView.setVisibility(View.VISIBLE);
			holder.MessageFirstView.setVisibility(View.VISIBLE);
			// The price arrives as a number string divided by 100. For example "1999" shows "￥
			// 19.99" and "500" shows "￥ 5.0". An empty price shows the "contact the seller" text
			// instead.
			if (duitangInfo.getMsgFirst().equals("")) {
				holder.MessageFirstView.setText("价格请与商家联系");
			} else {
				holder.MessageFirstView
						.setText("￥ " + (Double.valueOf(duitangInfo.getMsgFirst()).doubleValue() / 100));
			}

			x.image().bind(holder.imageView, duitangInfo.getIsrc(), imageOptions);
			return convertView;
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView contentView;
			TextView MessageFirstView;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(position);
		}

		/**
		 * Every row reports id 0, so click handling relies on position rather than id.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

	}

}
