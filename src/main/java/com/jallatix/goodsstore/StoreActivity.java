/*
 * Shows a grid of shops fetched page by page from the server, with a cycling advert banner on top
 * whose list is cached on external storage and reused while the saved advert_time matches
 * MyString.toDateFormat(). Each network reply is handled the same way: a worker thread fetches it
 * and posts a message to the main-thread handler, which parses it and posts a second message (what
 * 6 on success, 7 on failure) that ends the pull gesture and refreshes the adapter. The lists list
 * and duitangs are filled together and read by position, by the click listener and the adapter
 * respectively. Pulling up loads further pages until list holds numfound items.
 */
package com.jallatix.goodsstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
 * 商铺部分，已经弃用
 */
@Deprecated
public class StoreActivity extends CheckWifiActivity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {

	/**
	 * Banner view inside layout_advert_store; its cycling is started in onResume and stopped in
	 * onPause and onDestroy.
	 */
	private ImageCycleView ad_view_fenlei_store;
	Intent adintent;
	ImageOptions advertImageOptions;
	/**
	 * One map per shop holding shopId and pictureUrlSb, kept in the same order and length as
	 * duitangs so a grid position indexes both.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	ImageButton back;
	int firstVisiblePosition;
	Handler handler;
	Intent intent;
	ImageButton store_activity_to_change;
	ImageButton store_activity_to_top;
	PullToRefreshLayout pullToRefreshLayout;
	boolean istoshow;
	LinearLayout progressbarLayout;

	/**
	 * Total shop count from the server's numfound field, kept as a string and parsed in
	 * onLoadMore; stays "0" until the first successful reply.
	 */
	String threadSum = "0";
	String cateId = "";
	String typeString = "";
	/**
	 * Starts true so onLoadMore ignores pulls until the first page reply has been handled by case
	 * 6 or 7.
	 */
	boolean isLoading = true;
	boolean isshow = true;
	boolean isisshow = true;

	private PullableGridView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;

	/**
	 * Page last requested; onLoadMore increments it before requesting and case 7 decrements it
	 * when a load-more fails, so the same page is asked for again.
	 */
	private int currentPage = 1;

	private ArrayList<advert> mAdvert = null;

	/**
	 * Display data for the adapter, filled in step with list.
	 */
	List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();
	/**
	 * True when the grid shows one column (line layout), false for two columns; the adapter's view
	 * type follows it.
	 */
	boolean isline = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);

		// The handler must exist before getAdvert, which may post a cached advert message straight
		// away.
		setHandler();

		// Messages run on the main thread only after onCreate returns, so the case 2 handling can
		// rely on mAdapterView, which setUi assigns below.
		getAdvert();

		setUi();

		// Type 2 is the append path, so page 1 is requested without clearing the lists.
		AddItemToContainer(currentPage, 2);

	}

	String advert_path, advert_date;
	LinearLayout layout_advert_store;
	int advert_height;

	/**
	 * Sizes the banner, then takes the advert JSON either from the cache file or from the server,
	 * and in both cases hands it to handler case 2.
	 */
	private void getAdvert() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Keeps a 640:200 aspect ratio against screen width; for example a 1080-pixel-wide screen
		// gives (int)(1080 / 640.0 * 200) = 337.
		advert_height = (int) (dm.widthPixels / 640.0 * 200);
		advertImageOptions = new ImageOptions.Builder().setSize(dm.widthPixels, advert_height)
				.setFailureDrawableId(R.drawable.default_pic_loading)
				.setLoadingDrawableId(R.drawable.default_pic_loading).build();
		layout_advert_store = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.advert_layout, null);
		android.widget.LinearLayout.LayoutParams LayoutParams = new android.widget.LinearLayout.LayoutParams(
				dm.widthPixels, advert_height);
		layout_advert_store.setLayoutParams(LayoutParams);
		mAdvert = new ArrayList<advert>();
		ad_view_fenlei_store = (ImageCycleView) layout_advert_store.findViewById(R.id.ad_view_fenlei);
		ad_view_fenlei_store.setShowAdvert();
		// Cache file name includes StoreGoodsTabActivity.sString, so each sString value has its
		// own cached advert list.
		advert_path = Environment.getExternalStorageDirectory() + "/storeapp/ImageCache/advert_"
				+ StoreGoodsTabActivity.sString + ".json";
		advert_date = MyString.toDateFormat();
		String content = FileUtil.readFile(new File(advert_path));
		// sp is inherited from CheckWifiActivity. The cache is used only when it was written under
		// the current date string and is non-empty; otherwise the server is asked again.
		if (sp.getString("advert_time", "0").equals(advert_date) && content.length() > 0) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = content;
			handler.sendMessage(msg);
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String apiString = MyString.server("http://203.0.113.12:15221/AdvertSystem/getAdList.php?tradeid=")
							+ StoreGoodsTabActivity.sString;
					Log.i("apiString", apiString);
					String resString = MyIo.HttpGet(apiString);
					boolean valid;
					try {
						// Parsing is only a check that the reply is a JSON array; the parsed value
						// is discarded.
						new JSONArray(resString);
						valid = true;
					} catch (Exception e) {
						valid = false;
					}
					// The date is recorded only after a valid reply was written, so a failed fetch
					// or write leaves the cache stale and forces another fetch next time.
					if (valid && FileUtil.write(advert_path, resString)) {
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("advert_time", advert_date);
						ed.commit();
					}
					// The reply is posted even when invalid; case 2 then catches the parse error
					// and still attaches the adapter.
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
		ad_view_fenlei_store.startImageCycle();
		super.onResume();
	}
	@Override
	protected void onPause() {
		ad_view_fenlei_store.pushImageCycle();
		super.onPause();
	}

	/**
	 * Main-thread handler: what 2 builds the banner and attaches the adapter, what 5 parses a shop
	 * page and posts 6 or 7, and what 6 and 7 finish the pull gesture and clear isLoading.
	 */
	private void setHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					try {
						JSONArray jsonArray = new JSONArray(msg.obj.toString());
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							advert m = new advert();
							// Each image path from the reply is appended to the advert server base
							// returned by MyString.server.
							m.setImg(MyString.server("http://203.0.113.12:15221/AdvertSystem/") + jObject.getString("img"));
							m.setTragetid(jObject.getString("targetid"));
							m.setType(jObject.getString("type"));
							mAdvert.add(m);
						}
						ad_view_fenlei_store.setImageResources(mAdvert, mAdCycleViewListener);
						// An empty advert array hides the banner; otherwise it becomes the grid's
						// header.
						if (count == 0) {
							istoshow = false;
							layout_advert_store.setVisibility(View.GONE);
						} else {
							istoshow = true;
							layout_advert_store.setVisibility(View.VISIBLE);
							mAdapterView.addHeaderView(layout_advert_store);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The adapter is attached only here, so the grid shows no shops until the
					// advert reply (cached or fetched) has been handled.
					mAdapterView.setNumColumns(2);
					mAdapterView.setAdapter(mAdapter);
					break;
				// Turns a shop-list reply into a what 7 message with an arg2 code (0 server error,
				// 1 reply without resultlist, 2 no shops or unparsable JSON, 3 everything shown)
				// or a what 6 message on success; arg1 carries the request type on through.
				case 5:
					Message message = new Message();
					message.arg1 = msg.arg1;
					message.what = 7;

					if (msg.obj.toString().indexOf("Server Error") >= 0) {
						message.arg2 = 0;
					} else if (msg.obj.toString().indexOf("resultlist") < 0) {
						message.arg2 = 1;
					} else {
						try {

							if (msg.obj.toString() != null) {

								JSONObject newsObject = new JSONObject(msg.obj.toString());

								// getString throws JSONException when numfound is absent, which
								// lands in the catch below as code 2.
								threadSum = newsObject.getString("numfound").trim(); // 获取所有商铺的条数
								JSONArray blogsJson = newsObject.getJSONArray("resultlist"); // 获取具体所有商铺的json数据
								// An empty page means "all shown" (3) when the list already holds
								// numfound items (at least one), otherwise "no shops in this
								// category" (2).
								if (blogsJson.length() <= 0) {
									if (list.size() > 0 && list.size() >= Integer.valueOf(threadSum)) {
										message.arg2 = 3;
									} else {
										message.arg2 = 2;
									}
								} else {
									for (int i = 0; i < blogsJson.length(); i++) {
										JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
										DuitangInfo newsInfo1 = new DuitangInfo(); // 获取第一数据的json，左侧第一张图片里面的商铺的数据
										newsInfo1
												.setCredit(newsInfoLeftObject.isNull("credit") ? "" : newsInfoLeftObject
														.getString("credit"));
										newsInfo1
												.setIsrc(newsInfoLeftObject.isNull("pictureUrlSb") ? ""
														: newsInfoLeftObject.getString("pictureUrlSb"));// 获取商铺图片
										newsInfo1.setMsg(newsInfoLeftObject.isNull("shopName") ? ""
												: newsInfoLeftObject.getString("shopName"));
										newsInfo1.setMsgFirst(newsInfoLeftObject.isNull("mainProduct") ? ""
												: newsInfoLeftObject.getString("mainProduct"));
										newsInfo1
												.setMsgSecond(newsInfoLeftObject.isNull("marketinfo") ? ""
														: newsInfoLeftObject.getString("marketinfo"));
										HashMap<String, Object> itemMap = new HashMap<String, Object>();
										// shopId uses getString without an isNull check, so a shop
										// lacking it aborts the remaining items through the
										// JSONException path.
										itemMap.put("shopId", newsInfoLeftObject.getString("shopId"));
										itemMap.put("pictureUrlSb",
												newsInfoLeftObject.isNull("pictureUrlSb") ? ""
														: newsInfoLeftObject.getString("pictureUrlSb"));

										list.add(itemMap);

										duitangs.add(newsInfo1);
									}
									message.what = 6;
								}

							}
						} catch (JSONException e) {
							message.what = 7;
							message.arg2 = 2;
							e.printStackTrace();
						}
					}

					handler.sendMessage(message);

					break;

				// Success: arg1 1 ends a refresh and arg1 2 ends a load-more; both redraw the
				// adapter, which is null after onDestroy.
				case 6:// 商铺获取完整
					if (msg.arg1 == 1) {
						pullToRefreshLayout.refreshFinish(0);
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					} else if (msg.arg1 == 2) {
						pullToRefreshLayout.loadmoreFinish(0);
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
					isLoading = false;
					if (progressbarLayout.getVisibility() == View.VISIBLE)
						progressbarLayout.setVisibility(View.GONE);
					break;
				case 7:
					if (msg.arg1 == 1) {
						pullToRefreshLayout.refreshFinish(0);
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					} else if (msg.arg1 == 2) {
						// Undoes the increment made in onLoadMore so the failed page is retried;
						// for example a failed request for page 3 leaves currentPage at 2, and the
						// next pull asks for 3 again.
						currentPage--;
						pullToRefreshLayout.loadmoreFinish(0);
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}

					if (msg.arg2 == 0) {
						DefaultToast.shortToast(StoreActivity.this, "服务器出错，暂时无法请求，请稍后尝试");
					} else if (msg.arg2 == 1) {
						DefaultToast.shortToast(StoreActivity.this, "网络连接失败");
					} else if (msg.arg2 == 2) {
						DefaultToast.shortToast(StoreActivity.this, "此分类暂时没有商铺");
					} else if (msg.arg2 == 3) {
						DefaultToast.shortToast(StoreActivity.this, "商铺已全部显示");
					}

					isLoading = false;
					if (progressbarLayout.getVisibility() == View.VISIBLE)
						progressbarLayout.setVisibility(View.GONE);
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}

		};
	}

	/**
	 * Shows the classification and layout-change buttons in the shared top bar, hides search, and
	 * wires the refresh layout, back button, scroll-to-top button and grid item clicks.
	 */
	private void setUi() {
		Button search_button = (Button) findViewById(R.id.top_nav1_search);
		search_button.setVisibility(View.GONE);
		ImageButton classification_button = (ImageButton) findViewById(R.id.top_nav1_show_search);
		classification_button.setVisibility(View.VISIBLE);
		ImageButton top_nav1_change = (ImageButton) findViewById(R.id.top_nav1_change);
		top_nav1_change.setVisibility(View.VISIBLE);

		pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.store_refreshlayout));
		pullToRefreshLayout.setOnRefreshListener(this);

		Intent intent = getIntent();
		// Category id and type extras are kept in fields; the shop request URL is built from
		// StoreGoodsTabActivity fields instead.
		cateId = intent.getStringExtra("id");
		typeString = intent.getStringExtra("type");

		back = (ImageButton) findViewById(R.id.top_nav1_back);
		progressbarLayout = (LinearLayout) findViewById(R.id.progressbarLayoutStore);
		TextView nav_title = (TextView) findViewById(R.id.top_nav1_title);

		nav_title.setText(StoreGoodsTabActivity.nString);

		back.setOnClickListener(this);
		store_activity_to_top = (ImageButton) findViewById(R.id.store_activity_to_top);
		store_activity_to_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-setting the same adapter rebinds the grid, which returns it to the first
				// position.
				mAdapterView.setAdapter(mAdapter);

			}
		});

		mAdapterView = (PullableGridView) findViewById(R.id.proListViewStore);
		mAdapter = new StaggeredAdapter(mAdapterView, duitangs);
		mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes list, which is filled in step with duitangs.
				HashMap<String, Object> item = list.get(position);
				Intent intent = new Intent(StoreActivity.this, StoreDetailViewActivity.class);
				intent.putExtra("shopid", item.get("shopId").toString());
				intent.putExtra("pictureUrlSb", item.get("pictureUrlSb").toString());
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);

			}
		});

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// When StoreGoodsTabActivity.from is false, AreaDetails is opened before this screen
		// finishes; the case then falls through to the empty default.
		case R.id.top_nav1_back:
			if (!StoreGoodsTabActivity.from) {
				Intent intent = new Intent(this, AreaDetails.class);
				startActivity(intent);
			}
			finish();
			AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
		default:
			break;
		}
	}

	/**
	 * Fetches apiString on a new thread and posts the body as what 5 with arg1 = mtype; if HttpGet
	 * throws, the error is only logged and no message is posted.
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

				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (!StoreGoodsTabActivity.from) {
			Intent intent = new Intent(this, AreaDetails.class);
			startActivity(intent);
		}

		finish();
		AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Type 1 resets to page 1 and empties both lists before requesting; any other type requests
	 * pageindex and appends. The type is passed through as arg1 to choose how the pull gesture is
	 * finished.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		String url;
		if (type == 1) {
			currentPage = 1;
			duitangs.clear();
			list.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			url = MyString.APP_SERVER_PATH + "shop/shoplist2.htm?m=" + StoreGoodsTabActivity.mString + "&f="
					+ StoreGoodsTabActivity.fString + "&s=" + StoreGoodsTabActivity.sString + "&cpage=1&areacode="
					+ StoreGoodsTabActivity.areacode; // 参数后面是第一页
		} else {
			url = MyString.APP_SERVER_PATH + "shop/shoplist2.htm?m=" + StoreGoodsTabActivity.mString + "&f="
					+ StoreGoodsTabActivity.fString + "&s=" + StoreGoodsTabActivity.sString + "&cpage=" + pageindex
					+ "&areacode=" + StoreGoodsTabActivity.areacode;
		}

		getData(url, type);

	}

	@Override
	protected void onDestroy() {
		// With mAdapter null, the handler's null checks skip redraws for replies that arrive after
		// destruction.
		mAdapter = null;
		ad_view_fenlei_store.pushImageCycle();
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Ends the pull-down gesture at once without reloading anything.
		pullToRefreshLayout.refreshFinish(0);

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (!isLoading) {
			isLoading = true;
			// For example, with numfound 45 and 40 shops loaded, the next page is requested; with
			// 45 loaded, the user is told everything is shown.
			if (list.size() >= Integer.valueOf(threadSum)) { // 判断是否已全部加载完毕
				DefaultToast.shortToast(this, "数据已加载完全");
				pullToRefreshLayout.loadmoreFinish(0);
				isLoading = false;
			} else {
				AddItemToContainer(++currentPage, 2);
			}
		} else {
			// A load is already in flight, so this gesture is closed without a new request.
			pullToRefreshLayout.loadmoreFinish(0);
		}

	}

	/**
	 * 广告轮播的点击与图片加载
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onImageClick(int position, View imageView) {
			// Type "1" opens the shop detail with whichpage 1, type "2" opens the online goods
			// detail, and any other type opens the web view, each passing the target id.
			advert ad = mAdvert.get(position);
			if (ad.getType().equals("1")) {
				adintent = new Intent(StoreActivity.this, StoreDetailViewActivity.class);
				adintent.putExtra("shopid", ad.getTragetid());
				adintent.putExtra("whichpage", 1);
			} else if (ad.getType().equals("2")) {
				adintent = new Intent(StoreActivity.this, Goods_Online_Detail_View.class);
				adintent.putExtra("shopid", ad.getTragetid());
			} else {
				adintent = new Intent(StoreActivity.this, AdvertWebView.class);
				adintent.putExtra("targetid", ad.getTragetid());
			}
			startActivity(adintent);
			AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {

			// isWifi, isAway and displayIMg are inherited; when neither flag is set, the image is
			// not loaded but stored in displayIMg under its URL.
			if (isWifi) {
				x.image().bind(imageView, imageURL, advertImageOptions);
			} else {
				if (isAway) {
					x.image().bind(imageView, imageURL, advertImageOptions);
				} else {
					displayIMg.put(imageURL, imageView);
				}
			}
		}
	};

	/**
	 * Toggles between one and two columns, switching the button icon and restoring the first
	 * visible position after the redraw.
	 */
	@Override
	public void switchUI(View v) {
		firstVisiblePosition = mAdapterView.getFirstVisiblePosition();// 第一个Item的位置
		if (isline) {
			((ImageButton) v).setImageResource(R.drawable.change_col);
			isline = false;
			mAdapterView.setNumColumns(2);
		} else {
			((ImageButton) v).setImageResource(R.drawable.change_line);
			isline = true;
			mAdapterView.setNumColumns(1);
		}
		mAdapter.notifyDataSetChanged();// 刷新布局
		mAdapterView.setSelection(firstVisiblePosition);// 仍然是原来的位置
	}

	/**
	 * Binds duitangs to the grid with two row layouts chosen by isline.
	 */
	public class StaggeredAdapter extends BaseAdapter {

		private PullableGridView mListView;

		private static final int TYPE_COL = 0;
		private static final int TYPE_LINE = 1;
		private static final int TYPE_COUNT = 2;

		private List<DuitangInfo> mInfos;

		public StaggeredAdapter(PullableGridView xListView, List<DuitangInfo> infos) {
			mInfos = infos;
			mListView = xListView;
		}

		@Override
		public int getItemViewType(int position) {
			// Every item gets the same type, taken from isline, so after switchUI recycled views
			// of the other layout are not reused.
			return isline ? TYPE_LINE : TYPE_COL;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DuitangInfo entity = mInfos.get(position);

			// The holder is filled from whichever layout matches the current view type; both
			// layouts expose the same ids.
			if ( null==convertView) {
				LayoutInflater layoutInflator = LayoutInflater.from(parent.getContext());
				ViewHolder holder = new ViewHolder();
				switch (getItemViewType(position)) {
				case TYPE_LINE:
					convertView = layoutInflator.inflate(R.layout.infos_list_line, null);

					holder.shop_vip = (ImageView) convertView.findViewById(R.id.shop_vips);
					holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
					holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
					holder.MessageFirstView = (TextView) convertView.findViewById(R.id.news_message);
					holder.MessageFirstView.setTextColor(Color.rgb(0, 119, 227));
					holder.messageSecondView = (TextView) convertView.findViewById(R.id.news_message_second);
					holder.messageSecondView.setVisibility(View.VISIBLE);

					convertView.setTag(holder);
					break;
				case TYPE_COL:
					convertView = layoutInflator.inflate(R.layout.infos_list_col, null);

					holder.shop_vip = (ImageView) convertView.findViewById(R.id.shop_vips);
					holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
					holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
					holder.MessageFirstView = (TextView) convertView.findViewById(R.id.news_message);
					holder.MessageFirstView.setTextColor(Color.rgb(0, 119, 227));
					holder.messageSecondView = (TextView) convertView.findViewById(R.id.news_message_second);
					holder.messageSecondView.setVisibility(View.VISIBLE);

					convertView.setTag(holder);
					break;
				}

			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.contentView.setText(entity.getMsg());
			holder.MessageFirstView.setText("主营：" + entity.getMsgFirst());

			holder.contentView.setVisibility(View.VISIBLE);
			holder.MessageFirstView.setVisibility(View.VISIBLE);

			// Same loading rule as the banner: load now on Wi-Fi or when isAway is set, otherwise
			// record the view in displayIMg under its URL.
			if (isWifi) {
				x.image().bind(holder.imageView, MyString.toSelecctImagPath(entity.getIsrc()), imageOptions);
			} else {
				if (isAway) {
					x.image().bind(holder.imageView, MyString.toSelecctImagPath(entity.getIsrc()), imageOptions);
				} else {
					displayIMg.put(MyString.toSelecctImagPath(entity.getIsrc()), holder.imageView);
				}
			}

			// Credit "" hides the badge; "1.0", "2.0" and "3.0" select one of three badge images,
			// and any other value shows the badge with whatever image the view already held.
			if (entity.getCredit().
					equals("")) {
				holder.shop_vip.setVisibility(View.GONE);
			} else {
				holder.shop_vip.setVisibility(View.VISIBLE);

				if (entity.getCredit().
						equals("1.0")) {
					holder.shop_vip.setImageResource(R.drawable.jiangbei_huiyuan);
				} else if (entity.getCredit().
						equals("2.0")) {
					holder.shop_vip.setImageResource(R.drawable.gold_huiyuan);
				} else if (entity.getCredit().
						equals("3.0")) {
					holder.shop_vip.setImageResource(R.drawable.zuanshi_huiyuan);
				}
			}

			holder.messageSecondView.setText(entity.getMsgSecond());

			return convertView;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every item reports id 0.
			return 0;
		}

		class ViewHolder {
			ImageView shop_vip;
			ScaleImageView imageView;
			TextView contentView;
			TextView MessageFirstView;
			TextView messageSecondView;

		}
	}

}
