/*
 * Builds a scrolling home page of tiles, two image carousels, product and brand grids, a
 * crowdfunding list and a paged search list, and sends taps on them to other activities through
 * intent extras. onCreate must call setHandle first, because setUI, getData and the other loaders
 * post their results to that Handler. setLayoutHeight must also run before any grid is built,
 * because the cells size their images from dm. Each loader either reuses a JSON file in the
 * external cache directory, when a SharedPreferences key holds today's date string and the file is
 * long enough, or downloads a fresh copy and stamps the date only on success. Results arrive as
 * Handler messages keyed by what, so parsing and view changes run on the main thread even when the
 * fetch ran on a worker thread.
 */
package com.jallatix.goodsstore;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qihoo.updatesdk.lib.UpdateHelper;
import com.jallatix.activity.TopTenStore;
import com.jallatix.bbs.Blog_total;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.crowdfunding.activitys.ZhongchouDetailActivity;
import com.jallatix.crowdfunding.activitys.ZhongchouFragmentActivity;
import com.jallatix.crowdfunding.adapter.ZCIndexAdapter;
import com.jallatix.crowdfunding.model.crowdfuningModel;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.jupianyi.JuPianYiFragmentActivity;
import com.jallatix.jupianyi.YiPinPaiFragmentActivity;
import com.jallatix.models.indexSearchListAdapter;
import com.jallatix.models.searchResult;
import com.jallatix.newmangment.ShopsGoodsMangmentActivity;
import com.jallatix.sellerorder.SellerOrderActivity;
import com.jallatix.services.LoadImgService;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.FileUtil;
import com.jallatix.utils.HardInfo;
import com.jallatix.utils.ImageCycleView;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.MySwipeRefreshLayout;
import com.jallatix.utils.UpdateTool;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.advert;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.yiwukan.AnimCommon;
import com.jallatix.yiwukan.AnnunciateActivity;
import com.jallatix.yiwukan.AverageChart;
import com.jallatix.yiwukan.BlogView;
import com.jallatix.yiwukan.ScrowViewWithViewpager;
import com.jallatix.yiwukan.WebMap;
import com.jallatix.yiwukan.WebViewActivity;
import com.jallatix.yiwukan.ZhiTongChe;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 首页大界面
 */
@Deprecated
public class GoodsStoreActivity extends CheckWifiActivity implements
		OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	// 找到需要使用的控件
	LinearLayout jinhuodan_layout, gerendingdan_layout, caigou_layout,
			zhitongche_layout, ditu_layout, luntan_layout, shangchuan_layout,
			kuaiditong_layout, dingdan_layout, shangpinguanli_layout,
			tongji_layout,  subarealayout, shangjia_layout,
			geren_layout, index_page_logo, linearLayout1, index_page_type,
			index_page_type_zhongchou, index_page_type_yipinpai,
			index_page_guess, goodsstore_shichang;
	ProgressBar progressBar;
	RelativeLayout jallatix_prograss_bar_default, layout_viewpager_advert, to_jupianyi, to_guess_layout,
			to_yipinpai, to_zhongchou;
	LinearLayout layout_viewpager;
	MySwipeRefreshLayout refresh_view;
	LayoutInflater inflater;
	TextView logo;
	ScrollView scrollView;
	indexSearchListAdapter searchAdapter;
	BroadcastReceiver broadcastReceiver;
	long time2 = 0L;
	/**
	 * Scroll offset saved by onPause and restored by onResume, but only while it is below the
	 * stored "viewpageheight" value.
	 */
	int y = 0;
	boolean isScrollViewFirst = false;
	boolean isWebviewFirst = true;
	int refresh = 0;
	String update1 = "";
	String update = "";
	boolean canScroll = false;
	/**
	 * True from onCreate until the first onPause, so onResume can tell a fresh start from a return
	 * to the page.
	 */
	boolean isCreate = false;

	@Override
	protected void onResume() {
		mAdView.startImageCycle();
		// shichang_id is reread from preferences on every resume, so a value changed by another
		// screen while this one was paused is used by later searches and map taps.
		shichang_id = sp.getString("shichang_id", "");
		shichang_date = MyString.toDateFormat();
		if (sp.getString("shichang_date", "0").equals(shichang_date) && !sp
				.getString("shichang_id", "").equals("")
				|| !isCreate) {
		}
		// Restores the saved offset only when it is below the stored "viewpageheight"; with that
		// key missing the default 0 makes the test 0 < 0 false, so no scroll happens. scrollTo
		// jumps at once and smoothScrollTo settles on the same spot.
		if (y < sp.getInt("viewpageheight", 0)) {
			scrollView.scrollTo(0, y);
			scrollView.smoothScrollTo(0, y);
		}
		// Static flag shared with ScrowViewWithViewpager, switched on each time this page comes
		// back to the front.
		ScrowViewWithViewpager.canScroll = true;
		scrollView.setSmoothScrollingEnabled(true);
		scrollView.setScrollbarFadingEnabled(true);
		// userType "1" shows the shangjia tile group and any other value shows geren; only VISIBLE
		// is ever set here, so whichever group the layout already shows stays shown as well.
		if (User.userType.equals("1")) {
			shangjia_layout.setVisibility(View.VISIBLE);
		} else {
			geren_layout.setVisibility(View.VISIBLE);
		}
		// super.onResume runs last, after the carousel has restarted and the scroll is restored.
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Counterpart of startImageCycle in onResume, so the carousel only cycles while the page
		// is in front.
		mAdView.pushImageCycle();
		// The scroll offset is kept for onResume.
		y = scrollView.getScrollY();
		// The status bar height is measured once per process: while the static value is 0 the top
		// of the visible display frame is taken as that height, stored in HardInfo and committed
		// under "disStatusBarHeight".
		if (HardInfo.disStatusBarHeight == 0) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			HardInfo.disStatusBarHeight = statusBarHeight;
			spEditor.putInt("disStatusBarHeight", statusBarHeight);
			spEditor.commit();
		}
		isCreate = false;
		super.onPause();
	}

	/**
	 * imageView and pBar are indexed by msg.arg1 in handler case 3, which puts a bitmap in one
	 * slot and hides its matching progress bar.
	 */
	ImageView[] imageView;
	ProgressBar[] pBar;
	View[] view;
	View[] guanggaoView;
	int[] selector;
	/**
	 * advert_date is today's formatted date, fixed once in onCreate; getData and getDataJupianyiGG
	 * compare it with the "advert_time" preference to decide whether a cached carousel file is
	 * still current.
	 */
	String advert_path, advert_path2, advert_date;
	String shichang_date;
	String shichangTextAdress;//市场文件地址
	String cachDir;
	/**
	 * width_screen comes from the "disWidth" preference, falling back to 720 when the key is
	 * absent.
	 */
	int height_screen, width_screen;
	/**
	 * Server-side version number filled in by getVersion; 0 means not yet received or failed, and
	 * the kuaiditong tap then skips the version check.
	 */
	int SysVersion;

	/**
	 * Click handler for the back-to-top button, which initGuess reveals when a further search page
	 * is loaded.
	 */
	public void toTop(View v) {
		// Scrolls to the top of the page, then hides the button.
		scrollView.scrollTo(0, 0);
		scrollView.smoothScrollTo(0, 0);
		index_search_to_top.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Stops the carousel a second time and clears isRunning as the activity is torn down.
		mAdView.pushImageCycle();
		isRunning = false;
		super.onDestroy();
	}

	// 自动轮换线程
	Handler handler;
	/**
	 * The Handler is built in setHandle on the main thread, so every message posted to it by
	 * callbacks or worker threads is handled on the UI thread.
	 */
	boolean isRunning = true;
	/* 判断哪个view亮 cir_1,cir_2,cir_3 */
	int before = 0;

	// 相关变量
	List<View> views;
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> shangjialist = new ArrayList<HashMap<String, Object>>();
	Intent adintent;
	int sum = 0;
	MyIo io = new MyIo();
	Animation animation1, animation2;

	private ImageCycleView mAdView;
	private ImageCycleView mAdView_avdert2;
	String shengName = "";
	/**
	 * Replaced wholesale by handler case 300; the crowdfunding item click reads it at postion - 1.
	 */
	List<crowdfuningModel.CrowdfundingProductListBean> Zhouchoulist = new ArrayList<crowdfuningModel.CrowdfundingProductListBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order below matters: setHandle must precede setUI and getData, which post to
		// handler, and setLayoutHeight must precede setUI, whose grid cells read dm.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsstore);
		// All cache files (advert.json, advert2.json, cheaplist2.json, yipinpai.json) live in this
		// directory, which is created before any loader tries to read or write there.
		cachDir = Environment.getExternalStorageDirectory()
				+ "/yunzhonggou/ImageCache";
		FileUtil.createDir(new File(cachDir));
		// Fixed once here, so a page kept open past midnight still compares caches against the day
		// it was created.
		advert_date = MyString.toDateFormat();
		isCreate = true;
		// The stored market id wins; the string resource is only the default for a first run.
		shichang_id = sp.getString("shichang_id", getString(R.string.shichang_id));
		inflater = LayoutInflater.from(this);
		setHandle();
		width_screen=sp.getInt("disWidth", 720);
		setLayoutHeight();
		setUI();       //查找界面
		getData(true);
		getDataJupianyiGG();
		initGuess();
		initZC();
		// islogin is a public static field, read when the search box opens
		// GoodsStoreSearchActivity.
		if (!User.isLogin()) {
			islogin = false;
		} else {
			islogin = true;
		}
		initSerch();
		Intent intent = new Intent(this, LoadImgService.class);
		// Starts LoadImgService every time the page is created.
		startService(intent);

	}
	private SwitchXRecyclerView xRecyclerView;
	/**
	 * Sets up the crowdfunding list with pull-to-refresh and load-more both off; its data arrives
	 * only through handler case 300. Clicks index Zhouchoulist at postion - 1, so the adapter's
	 * click positions are taken to start at 1 for the first item.
	 */
	private void initZC() {
		xRecyclerView = findViewById(R.id.xRecyclerView);
		xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
		xRecyclerView.setPullRefreshEnabled(false);
		xRecyclerView.setRefreshing(false);
		xRecyclerView.setLoadingMoreEnabled(false);
		zCIndexAdapter = new ZCIndexAdapter(x.app());
		zCIndexAdapter.setOnItemClickListener(new ZCIndexAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				Intent intent = new Intent(x.app(), ZhongchouDetailActivity.class);//跳转到众筹详情
				intent.putExtra("id", Zhouchoulist.get(postion - 1).getId());
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
			}

			@Override
			public void onItemShowWebClick(View view, int postion) {
			}
		});
		xRecyclerView.setAdapter(zCIndexAdapter);
	}

	private ZCIndexAdapter zCIndexAdapter;

	/**
	 * Sets up the paged search list: pull refresh is off and load-more is on. onLoadMore asks for
	 * another page only while fewer items are held than searchCount; for example with 45 found and
	 * pages of 20, pages 1, 2 and 3 bring 20, 40 and 45 items, after which 45 < 45 fails and
	 * loading just completes. Both callbacks post with a 1 ms delay so the work runs on a later
	 * turn of the handler.
	 */
	private void initGuess() {
		searchRecyclerView = findViewById(R.id.xRecyclerView1);
		searchRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
		searchRecyclerView.setPullRefreshEnabled(false);
		searchRecyclerView.setLoadingMoreEnabled(true);
		searchRecyclerView
				.setLoadingListener(new XRecyclerView.LoadingListener() {
					@Override
					public void onRefresh() {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 刷新数据
								searchPage = 1;
								setUserGuessData();
							}
						}, 1);
					}

					@Override
					public void onLoadMore() {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 加载更多数据
								if (searchDatas != null && searchDatas.size() < searchCount) {
									searchPage++;
									setUserGuessData();//此方法为搜索的方法
									// The back-to-top button appears once the user has paged past
									// the first batch.
									index_search_to_top.setVisibility(View.VISIBLE);
								} else {
									searchRecyclerView.loadMoreComplete();
								}
							}
						}, 1);
					}
				});
		searchAdapter = new indexSearchListAdapter(x.app());
		searchAdapter.setOnItemClickListener(new indexSearchListAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				Intent intent = new Intent(x.app(), Goods_Online_Detail_View.class);
				// The search list is also indexed at postion - 1, the same offset as the
				// crowdfunding list.
				intent.putExtra("shopid", searchDatas.get(postion - 1).getId());
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		searchRecyclerView.setAdapter(searchAdapter);
	}

	/**
	 * Click routing for the first carousel: type "1" opens store details with whichpage 1, type
	 * "2" opens goods details, and any other type treats the target id as a web address. One fixed
	 * ranking address opens TopTenStore, forum thread addresses open BlogView, and everything else
	 * opens AdvertWebView with the address as "targetid".
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			advert ad = mAdvert.get(position);
			if (ad.getType().equals("1")) {
				adintent = new Intent(GoodsStoreActivity.this,
						StoreDetailViewActivity.class);
				adintent.putExtra("shopid", ad.getTragetid());
				adintent.putExtra("whichpage", 1);
			} else if (ad.getType().equals("2")) {
				adintent = new Intent(GoodsStoreActivity.this,
						Goods_Online_Detail_View.class);
				adintent.putExtra("shopid", ad.getTragetid());
			} else {
				if (ad.getTragetid().equals(
						"http://www.market.example/ranknew_all.html")) {
					adintent = new Intent(GoodsStoreActivity.this,
							TopTenStore.class);
				} else {
					if (ad.getTragetid().indexOf(
							"http://bbs.market.example/thread") >= 0) {
						try {
							// The thread id is cut out by removing the fixed prefix and the
							// trailing parts; for a target whose tail is 123-1-1.html#jobhot this
							// leaves "123".
							String tid = ad.getTragetid()
									.replace(
											"http://bbs.market.example/thread-",
											"").replace("-1-1.html", "")
									.replace("#jobhot", "");
							// The parse only checks that the cut-out text is a number; if it is
							// not, the NumberFormatException sends the target to AdvertWebView
							// instead, and BlogView always gets the text form of tid.
							int tidInt = Integer.valueOf(tid);
							adintent = new Intent(GoodsStoreActivity.this,
									BlogView.class);
							adintent.putExtra("tid", tid);
						} catch (Exception e) {
							adintent = new Intent(GoodsStoreActivity.this,
									AdvertWebView.class);
							adintent.putExtra("targetid", ad.getTragetid());
						}
					} else {
						adintent = new Intent(GoodsStoreActivity.this,
								AdvertWebView.class);
						adintent.putExtra("targetid", ad.getTragetid());
					}
				}

			}
			// adintent is a shared field overwritten on each tap; every branch above assigns it
			// before this call.
			startActivity(adintent);
			AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
		}

		/**
		 * 加载图片
		 */
		@Override
		public void displayImage(String imageURL, ImageView imageView) {// 此处使用图片缓存技术，幻灯片

			// Carousel images are loaded through xUtils image binding with the shared
			// imageOptions.
			x.image().bind(imageView, imageURL, imageOptions);
		}
	};
	/**
	 * Click routing for the second carousel: same type "1" and "2" rules as the first, but every
	 * other type goes straight to AdvertWebView with no forum or ranking special cases, and the
	 * transition is set with overridePendingTransition instead of AnimCommon.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener1 = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			advert ad = mAdvert2.get(position);
			if (ad.getType().equals("1")) {
				adintent = new Intent(GoodsStoreActivity.this,
						StoreDetailViewActivity.class);
				adintent.putExtra("shopid", ad.getTragetid());
				adintent.putExtra("whichpage", 1);
			} else if (ad.getType().equals("2")) {
				adintent = new Intent(GoodsStoreActivity.this,
						Goods_Online_Detail_View.class);
				adintent.putExtra("shopid", ad.getTragetid());
			} else {
				adintent = new Intent(GoodsStoreActivity.this,
						AdvertWebView.class);
				adintent.putExtra("targetid", ad.getTragetid());
			}
			startActivity(adintent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

		/**
		 * 加载图片
		 */
		@Override
		public void displayImage(String imageURL, ImageView imageView) {// 此处使用图片缓存技术，幻灯片

			x.image().bind(imageView, imageURL, imageOptions);
		}
	};

	/**
	 * Loads the nested JSON for the current shichang_id into resultsString and has handler case 6
	 * parse it. A non-empty file already fetched today is used as is. Id "10" first uses the copy
	 * bundled in assets so the page has data at once, then downloads a fresh file that only
	 * replaces resultsString. Other ids download and post case 6 two seconds after success. The
	 * else branch posts 7, which shows a toast asking the user to choose one.
	 */
	private void initShichang() {
		if (shichang_id != "") {
			shichangTextAdress = Environment.getExternalStorageDirectory()//市场地址
					+ "/yunzhonggou/ImageCache/shichang_"
					+ shichang_id
					+ ".json";

			shichang_date = MyString.toDateFormat();
			String content = Fchlutils.readFile(shichangTextAdress);
			if (sp.getString("shichang_date", "0").equals(shichang_date)
					&& !shichang_id.equals("") && content.length() > 0) {
				resultsString = Fchlutils.readFile(shichangTextAdress);// 准备使用
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);

			} else if (shichang_id.equals("10")) {// 义乌先使用本地的再刷新
				// 先使用本地apk包自动的文件
				resultsString = Fchlutils.getAssetContent(
						getApplicationContext(), "shichang_10.json");
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);
				String url = MyString.server("http://203.0.113.12:15221/toShowFenlei.htm?chengshi_id=")
						+ shichang_id;

				// The old file is removed before downloading, so a failed download leaves no stale
				// copy behind, and the unchanged date makes the next call try again.
				Fchlutils.deleteDirectory(new File(shichangTextAdress));
				initXutils.DownLoadFile(url, shichangTextAdress, new XutilsCallBack<File>() {
					@Override
					public void onSuccess(File result) {
						// The date is stamped only in the success callback, so the next call
						// reuses the file only after a download really finished.
						spEditor.putString("shichang_date", shichang_date);
						spEditor.commit();
						resultsString = Fchlutils.readFile(shichangTextAdress);

					}
				});
			} else {
				String url = MyString.server("http://203.0.113.12:15221/toShowFenlei.htm?chengshi_id=")
						+ shichang_id;

				Fchlutils.deleteDirectory(new File(shichangTextAdress));
				initXutils.DownLoadFile(url, shichangTextAdress, new XutilsCallBack<File>() {
					@Override
					public void onSuccess(File result) {
						spEditor.putString("shichang_date", shichang_date);
						spEditor.commit();
						resultsString = Fchlutils.readFile(shichangTextAdress);
						Message msg = new Message();
						msg.what = 6;
						// Here case 6 is posted 2000 ms after success, unlike the cached and asset
						// paths, which post at once.
						handler.sendMessageDelayed(msg, 2000);
					}
				});
			}

		} else {
			Message msg1 = new Message();
			msg1.what = 7;
			handler.sendMessage(msg1);
		}
	}

	int times;
	/**
	 * Sent as "areacode" with every search request and used by the ditu tile to pick a map.
	 */
	String shichang_id = "";// 市场id，传到后台的

	private ImageButton index_search_to_top;

	/**
	 * 查找设置用到的UI
	 */
	void setUI() {
		index_search_to_top = (ImageButton) findViewById(R.id.index_search_to_top);
		index_search_to_top.setVisibility(View.GONE);
		Button erweima = (Button) findViewById(R.id.erweima);
		erweima.setOnClickListener(this);

		to_jupianyi=(RelativeLayout) findViewById(R.id.to_jupianyi);
		to_jupianyi.setOnClickListener(this);

		to_yipinpai=(RelativeLayout) findViewById(R.id.to_yipinpai);
		to_yipinpai.setOnClickListener(this);

		to_zhongchou=(RelativeLayout) findViewById(R.id.to_zhongchou);
		to_zhongchou.setOnClickListener(this);

		jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);//进度条

		goodsstore_shichang = (LinearLayout) findViewById(R.id.goodsstore_shichang);
		// setShiChang needs goodsstore_shichang, which is looked up on the line before.
		setShiChang();//市场的添加
		isScrollViewFirst = true;

		ImageView xialasanjiao = (ImageView) findViewById(R.id.xialasanjiao);
		xialasanjiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GoodsStoreActivity.this,
						DiquxuanzeActivity.class);
				startActivity(intent);
				AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
				// Opening DiquxuanzeActivity also finishes this page, so leaving that screen does
				// not return here by the back stack.
				finish();
			}
		});
		logo = (TextView) findViewById(R.id.logo);
		logo.setText("云中购");
		// A disabled view receives no clicks, so the listener below does nothing until the logo is
		// enabled again.
		logo.setEnabled(false);

		logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GoodsStoreActivity.this,
						DiquxuanzeActivity.class);
				startActivity(intent);
				AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
				finish();
			}
		});
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		progressBar = (ProgressBar) findViewById(R.id.goodsstore_pb);

		scrollView = (ScrollView) findViewById(R.id.scrollview);

		refresh_view = (MySwipeRefreshLayout) this
				.findViewById(R.id.swipeRefreshLayout);
		// Pulling down calls onRefresh in this class; message 3000 later stops the spinner.
		refresh_view.setOnRefreshListener(this);
		refresh_view.setColorSchemeResources(R.color.waimai_bg_orange,
				R.color.waimai_bg_orange, R.color.waimai_bg_orange,
				R.color.waimai_bg_orange);
		refresh_view.setSize(SwipeRefreshLayout.LARGE);
		// The pull must travel 300 px before a refresh starts.
		refresh_view.setDistanceToTriggerSync(300);

		// 分区
		subarealayout = (LinearLayout) findViewById(R.id.goodsstoresubarealayout);

		shangjia_layout = (LinearLayout) findViewById(R.id.shangjia_layout); // 商家页面

		geren_layout = (LinearLayout) findViewById(R.id.geren_layout); // 个人页面
		shangchuan_layout = (LinearLayout) findViewById(R.id.shangchuan_layout); // 商品上传
		kuaiditong_layout = (LinearLayout) findViewById(R.id.kuaiditong_layout); // 快递通
		// Asks the server for its version only when the kuaiditong tile is visible in the layout,
		// since that tile is where SysVersion is checked.
		if(kuaiditong_layout.getVisibility()==View.VISIBLE) {
			getVersion();// 判断版本
		}
		dingdan_layout = (LinearLayout) findViewById(R.id.dingdan_layout); // 卖家订单
		shangpinguanli_layout = (LinearLayout) findViewById(R.id.shangpinguanli_layout); // 商品管理
		tongji_layout = (LinearLayout) findViewById(R.id.tongji_layout); // 统计图表
		jinhuodan_layout = (LinearLayout) findViewById(R.id.jinhuodan_layout); // 进货单
		gerendingdan_layout = (LinearLayout) findViewById(R.id.gerendingdan_layout); // 我的订单
		caigou_layout = (LinearLayout) findViewById(R.id.caigou_layout); // 采购单
		zhitongche_layout = (LinearLayout) findViewById(R.id.zhitongche_layout); // 直通车
		ditu_layout = (LinearLayout) findViewById(R.id.ditu_layout); // 地图
		luntan_layout = (LinearLayout) findViewById(R.id.luntan_layout); // 论坛

		luntan_layout.setOnClickListener(this);
		ditu_layout.setOnClickListener(this);
		shangchuan_layout.setOnClickListener(this);
		kuaiditong_layout.setOnClickListener(this);
		dingdan_layout.setOnClickListener(this);
		shangpinguanli_layout.setOnClickListener(this);
		tongji_layout.setOnClickListener(this);
		jinhuodan_layout.setOnClickListener(this);
		gerendingdan_layout.setOnClickListener(this);
		caigou_layout.setOnClickListener(this);
		zhitongche_layout.setOnClickListener(this);

		// 找到各模块的linearlayout
		index_page_type = (LinearLayout) findViewById(R.id.index_page_type);
		index_page_type_yipinpai = (LinearLayout) findViewById(R.id.index_page_type_yipinpai);
		index_page_type_zhongchou = (LinearLayout) findViewById(R.id.index_page_type_zhongchou);
		// true lets setJupianyi reuse today's cached file; the pull-to-refresh path passes false
		// to force a download.
		setJupianyi(true);//请求数据
		setZhongChou(true);
		to_guess_layout=(RelativeLayout) findViewById(R.id.to_guess_layout);
		index_page_guess = (LinearLayout) findViewById(R.id.index_page_guess);
		setUserGuess();//用户猜用的方法
		// Both calls query the same search endpoint with the "haohuo" preference: setUserGuess
		// draws the first 20 results into index_page_guess, while setUserGuessData fills the paged
		// recycler list.
		setUserGuessData();
	}

	/**
	 * Adds eight fixed image tiles sized as 2/5 of the screen width with a 444:260 aspect; on a
	 * 1080 px wide screen that is 432 px wide and 432 * 260 / 444 = 252 px high after integer
	 * division. All eight share one LayoutParams object, and the margins are raw pixels.
	 */
	private void setShiChang() {
		int width = ScreenUtils.getScreenWidth(x.app()) * 2 / 5;
		int height = width * 260 / 444;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		lp.setMargins(15, 25, 15, 25);
		ImageView yiqu = new ImageView(this);
		yiqu.setLayoutParams(lp);
		yiqu.setImageResource(R.mipmap.yiqu);
		yiqu.setOnClickListener(new ViewOnClick());
		ImageView yiqudong = new ImageView(this);
		yiqudong.setLayoutParams(lp);
		yiqudong.setImageResource(R.mipmap.yiqudong);
		yiqudong.setOnClickListener(new ViewOnClick());
		ImageView erqu = new ImageView(this);
		erqu.setLayoutParams(lp);
		erqu.setImageResource(R.mipmap.erqu);
		erqu.setOnClickListener(new ViewOnClick());
		ImageView sanqu = new ImageView(this);
		sanqu.setLayoutParams(lp);
		sanqu.setImageResource(R.mipmap.sanqu);
		sanqu.setOnClickListener(new ViewOnClick());
		ImageView siqu = new ImageView(this);
		siqu.setLayoutParams(lp);
		siqu.setImageResource(R.mipmap.siqu);
		siqu.setOnClickListener(new ViewOnClick());
		ImageView wuqu = new ImageView(this);
		wuqu.setLayoutParams(lp);
		wuqu.setImageResource(R.mipmap.wuqu);
		wuqu.setOnClickListener(new ViewOnClick());
		ImageView huangyuan = new ImageView(this);
		huangyuan.setLayoutParams(lp);
		huangyuan.setImageResource(R.mipmap.huangyuan);
		huangyuan.setOnClickListener(new ViewOnClick());
		ImageView shengchanziliao = new ImageView(this);
		shengchanziliao.setLayoutParams(lp);
		shengchanziliao.setImageResource(R.mipmap.shengchanziliao);
		shengchanziliao.setOnClickListener(new ViewOnClick());

		goodsstore_shichang.addView(yiqu);
		goodsstore_shichang.addView(yiqudong);
		goodsstore_shichang.addView(erqu);
		goodsstore_shichang.addView(sanqu);
		goodsstore_shichang.addView(siqu);
		goodsstore_shichang.addView(wuqu);
		goodsstore_shichang.addView(huangyuan);
		goodsstore_shichang.addView(shengchanziliao);
	}
	private class ViewOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
		}

	}

	/**
	 * With isrefresh true, requests six crowdfunding items and forwards the raw response body as
	 * message 300, whose handler parses it with fastjson; with false no request is sent.
	 */
	private void setZhongChou(boolean isrefresh) {
		if (isrefresh) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pagesize", 6);
			String DataAPI = MyString.APP_SERVER_PATH + "crowdfunding/list/0_1_1.htm";
			XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					Message msg = handler.obtainMessage();
					msg.what = 300;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
		}
	}

	// 获取剧篇益数据
	private void setJupianyi(boolean isrefresh) {
		// These locals shadow the advert_path and advert_date fields, so this method never changes
		// the carousel paths.
		final String advert_path = cachDir + "/cheaplist2.json";
		final String advert_date = MyString.toDateFormat();
		String content = Fchlutils.readFile(advert_path);
		if (sp.getString("advert_time_type_all", "0").equals(advert_date)
				&& content.length() > 5 && isrefresh) {
			Message msg = handler.obtainMessage();
			msg.what = 200;
			msg.obj = content;
			handler.sendMessage(msg);
		} else {
			FileUtil.deleteFile(advert_path);
			String apiString = MyString.APP_SERVER_PATH
					+ "cheap/indexlistnew.htm";
			// Nothing is posted if the download fails, so the grid keeps whatever it showed before
			// and the progress bar stays up.
			initXutils.DownLoadFile(apiString, advert_path, new XutilsCallBack<File>() {
				@Override
				public void onSuccess(File result) {
					String advert_date = MyString.toDateFormat();
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("advert_time_type_all", advert_date);
					ed.commit();
					String content = Fchlutils.readFile(advert_path);
					Message msg = handler.obtainMessage();
					msg.what = 200;
					msg.obj = content;
					handler.sendMessage(msg);
				}
			});
		}
	}

	// 获取每平品数据
	private void setYiPinPai(boolean isrefresh) {
		final String advert_path = cachDir + "/yipinpai.json";
		final String advert_date = MyString.toDateFormat();
		String content = FileUtil.readFile(new File(advert_path));
		if (sp.getString("advert_time_type_all", "0").equals(advert_date)
				&& content.length() > 5 && isrefresh) {
			Message msg = handler.obtainMessage();
			msg.what = 202;
			msg.obj = content;
			handler.sendMessage(msg);
		} else {
			FileUtil.deleteFile(advert_path);
			String apiString = MyString.APP_SERVER_PATH + "brand/random2.htm";
			initXutils.DownLoadFile(apiString, advert_path, new XutilsCallBack<File>() {
				@Override
				public void onSuccess(File result) {
					String advert_date = MyString.toDateFormat();
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("advert_time_type_all", advert_date);
					ed.commit();
					String content = FileUtil.readFile(new File(advert_path));
					Message msg = handler.obtainMessage();
					msg.what = 202;
					msg.obj = content;
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});
		}
	}

	/**
	 * Sets both carousel containers to a 640:200 aspect of the screen width: 720 px gives 200 *
	 * 720 / 640 = 225 px, and 1080 px gives 337.5, cut to 337 by the int cast. It also fills dm,
	 * which the grid cells later divide to size their images.
	 */
	void setLayoutHeight() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = (int) (200.0 * (dm.widthPixels / 640.0));
		layout_viewpager = (LinearLayout) findViewById(R.id.layoutforviewpager);
		layout_viewpager_advert=(RelativeLayout) findViewById(R.id.layoutforviewpager_advert2);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) layout_viewpager
				.getLayoutParams();
		LinearLayout.LayoutParams params_advert2 = (android.widget.LinearLayout.LayoutParams) layout_viewpager_advert
				.getLayoutParams();
		params.height = height;
		params_advert2.height=height;
		layout_viewpager.setLayoutParams(params);
		layout_viewpager_advert.setLayoutParams(params_advert2);
	}

	DisplayMetrics dm;
	List<searchResult.PrslistBean> searchDatas = new ArrayList<searchResult.PrslistBean>();
	int searchPage = 1;
	int searchCount = 0;
	/**
	 * One Handler serves every async result on this page, keyed by msg.what; because it is built
	 * on the main thread, each case can touch views directly.
	 */
	void setHandle() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {// 判断标志位
					case 1:
						// Advances the carousel index and wraps it: with 3 views and before at 2,
						// currIndex becomes 3, matches before + 1, and since 3 equals the size
						// both reset to 0. If currIndex does not equal before + 1, the step is
						// undone.
						if (views.size() != 0) {
							currIndex++;
							if (currIndex == before + 1) {
								// 如果滑动后就会防止超过views上限
								if (currIndex != views.size()) {
								}
							} else {
								currIndex--;
							}
							before = currIndex;
							if (before == views.size()) {
								before = 0;
								currIndex = 0;
							}
						}
						break;
					case 2:
						// 显示广告
						try {
							// Expects an object whose "common" array holds img, targetid and type
							// for each slide; image names are prefixed with the ad server base
							// path. The container is shown and then hidden again when the array is
							// empty, and a parse failure hides it too.
							JSONObject js = new JSONObject(msg.obj.toString());
							JSONArray jsonArray = new JSONArray(js
									.getString("common"));
							int count = jsonArray.length();
							for (int i = 0; i < count; i++) {
								JSONObject jObject = jsonArray.getJSONObject(i);
								advert m = new advert();
								m.setImg(MyString.server("http://203.0.113.12:15221/AdvertSystem/")
										+ jObject.getString("img"));
								m.setTragetid(jObject.getString("targetid"));
								m.setType(jObject.getString("type"));
								// mAdvert is recreated in getData, so each load starts from an
								// empty list rather than adding to the last one.
								mAdvert.add(m);
							}
							mAdView.setImageResources(mAdvert,
									mAdCycleViewListener);
							layout_viewpager.setVisibility(View.VISIBLE);
							if (count == 0) {
								layout_viewpager.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							layout_viewpager.setVisibility(View.GONE);
						}

						break;
					case 3:
						// arg1 selects which imageView and pBar slot this bitmap belongs to.
						imageView[msg.arg1].setImageBitmap((Bitmap) msg.obj);
						imageView[msg.arg1].setVisibility(View.VISIBLE);
						pBar[msg.arg1].setVisibility(View.GONE);
						break;
					case 4:
						DefaultToast.shortToast(GoodsStoreActivity.this,
								"网络连接不畅，请稍后尝试");
						break;
					// 没有新数据
					case 5:
						DefaultToast.shortToast(GoodsStoreActivity.this,
								"已经是最新数据，无需更新");
						break;
					case 6:
						try {
							// Turns resultsString into a four-level tree of HashMaps: each
							// top-level entry keeps shichang, shichang_id, chengshi_id and a
							// diquList; each diqu keeps name, name_id, info and a loucengList;
							// each louceng keeps its name and a fenleiList of fenlei_name and
							// fenlei_id pairs.
							JSONArray shichangArray = new JSONArray(
									resultsString);
							int shichangSize = shichangArray.length();
							for (int i = 0; i < shichangSize; i++) {
								List<HashMap<String, Object>> diquList = new ArrayList<HashMap<String, Object>>();
								HashMap<String, Object> shichangMap = new HashMap<String, Object>();
								JSONObject shichangJson = shichangArray
										.getJSONObject(i);
								String shichang = shichangJson
										.getString("shichang");
								String shichang_id = shichangJson
										.getString("shichang_id");
								String chengshi_id = shichangJson
										.getString("chengshi_id");
								JSONArray diquArray = shichangJson
										.getJSONArray("diqu");
								int diquSize = diquArray.length();
								shichangList.clear();
								for (int j = 0; j < diquSize; j++) {
									List<HashMap<String, Object>> loucengList = new ArrayList<HashMap<String, Object>>();
									HashMap<String, Object> diquMap = new HashMap<String, Object>();
									JSONObject diquJson = diquArray
											.getJSONObject(j);
									String name = diquJson.getString("name");
									String name_id = diquJson
											.getString("name_id");
									// Commas in info are turned into spaces before it is stored.
									String info = diquJson.getString("info")
											.replace(",", " ");
									JSONArray loucengArray = diquJson
											.getJSONArray("louceng");
									int loucengSize = loucengArray.length();

									for (int k = 0; k < loucengSize; k++) {
										List<HashMap<String, Object>> fenleiList = new ArrayList<HashMap<String, Object>>();
										HashMap<String, Object> loucengMap = new HashMap<String, Object>();
										JSONObject loucengJson = loucengArray
												.getJSONObject(k);
										String louceng = loucengJson
												.getString("louceng");
										JSONArray fenleiArray = loucengJson
												.getJSONArray("fenlei");
										int fenleiSize = fenleiArray.length();

										for (int l = 0; l < fenleiSize; l++) {
											HashMap<String, Object> fenleiMap = new HashMap<String, Object>();
											JSONObject fenleiJson = fenleiArray
													.getJSONObject(l);
											String fenlei_name = fenleiJson
													.getString("fenlei_name");
											String fenlei_id = fenleiJson
													.getString("fenlei_id");
											fenleiMap.put("fenlei_name",
													fenlei_name);
											fenleiMap.put("fenlei_id", fenlei_id);
											fenleiList.add(fenleiMap);
										}
										loucengMap.put("louceng", louceng);
										loucengMap.put("fenleiList", fenleiList);
										loucengList.add(loucengMap);
									}

									diquMap.put("name", name);
									diquMap.put("name_id", name_id);
									diquMap.put("info", info);
									diquMap.put("loucengList", loucengList);
									diquList.add(diquMap);
								}

								shichangMap.put("shichang", shichang);
								shichangMap.put("shichang_id", shichang_id);
								shichangMap.put("chengshi_id", chengshi_id);
								shichangMap.put("diquList", diquList);
								shichangList.add(shichangMap);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 7:
						DefaultToast.shortToast(GoodsStoreActivity.this,
								"您没有选择市场，请您选择之后再浏览");
						break;
					case 8:// 获取服务器版本
						try {
							// android_type picks the rule for showing AnnunciateActivity against
							// the server's android_isShow value: 1 shows it when the local version
							// is lower, 2 when equal, 3 when higher. The local version is its
							// dotted name with the dots removed, so "2.3.1" becomes 231; a server
							// value of 240 with rule 1 opens the page.
							JSONObject js = new JSONObject(msg.obj.toString());
							int result = Integer.valueOf(js
									.getInt("android_type"));
							int check_version = Integer.valueOf(js.getString(
									"android_isShow").toString());
							int version = Integer.valueOf(MyString
									.getVersion(getApplicationContext())
									.replaceAll("\\.", ""));
							if (result == 1) {// 只弹出版本大于本地版本的
								if (version < check_version) {
									Intent intent = new Intent(
											GoodsStoreActivity.this,
											AnnunciateActivity.class);
									startActivity(intent);
									AnimCommon.set(R.anim.push_left_in,
											R.anim.push_left_out);
								}
							} else if (result == 2) {// 弹出固定版本
								if (version == check_version) {
									Intent intent = new Intent(
											GoodsStoreActivity.this,
											AnnunciateActivity.class);
									startActivity(intent);
									AnimCommon.set(R.anim.push_left_in,
											R.anim.push_left_out);
								}
							} else if (result == 3) {
								if (version > check_version) {
									Intent intent = new Intent(
											GoodsStoreActivity.this,
											AnnunciateActivity.class);
									startActivity(intent);
									AnimCommon.set(R.anim.push_left_in,
											R.anim.push_left_out);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
						break;
					case 200:
						// Hides the shared progress bar and clears the section first, so a reload
						// replaces the grid instead of stacking a second one below it.
						jallatix_prograss_bar_default.setVisibility(View.GONE);
						index_page_type.removeAllViews();
						try {
							List<HashMap<String, Object>> tableDatas = new ArrayList<HashMap<String, Object>>();
							JSONArray jsonArray = new JSONArray(msg.obj.toString());
							int count = jsonArray.length();
							for (int i = 0; i < count; i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject itemJSON = jsonArray.getJSONObject(i);
								// These keys (picture2, goodsTitle, startNum, sellPrice, id) are
								// the ones setItemLayout reads for grid type 1, drawn two cells
								// per row.
								map.put("picture2", MyString.toSelecctImagPath(itemJSON.getString("picture")));
								map.put("goodsTitle", itemJSON.getString("title"));
								map.put("startNum", itemJSON.getString("startNum"));
								map.put("sellPrice", itemJSON.getString("price"));
								map.put("oriPrice", itemJSON.getString("oriPrice"));
								map.put("id", itemJSON.getString("pid"));
								tableDatas.add(map);
							}
							index_page_type.addView(setTableLayout(tableDatas, 2, 1));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 201:
						try {
							// Same slide format as case 2, but for the second carousel; the
							// container is only made visible when at least one slide arrived and
							// is never hidden here.
							JSONObject js = new JSONObject(msg.obj.toString());
							JSONArray jsonArray = new JSONArray(js
									.getString("common"));
							int count = jsonArray.length();
							for (int i = 0; i < count; i++) {
								JSONObject jObject = jsonArray.getJSONObject(i);
								advert m = new advert();
								m.setImg(MyString.server("http://203.0.113.12:15221/AdvertSystem/")
										+ jObject.getString("img"));
								m.setTragetid(jObject.getString("targetid"));
								m.setType(jObject.getString("type"));
								mAdvert2.add(m);
							}
							mAdView_avdert2.setImageResources(mAdvert2,
									mAdCycleViewListener1);
							if (count > 0) {
								layout_viewpager_advert.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						break;
					case 202:
						jallatix_prograss_bar_default.setVisibility(View.GONE);
						index_page_type_yipinpai.removeAllViews();
						try {
							List<HashMap<String, Object>> tableDatas = new ArrayList<HashMap<String, Object>>();
							JSONArray jsonArray = new JSONArray(msg.obj.toString());
							int count = jsonArray.length();
							for (int i = 0; i < count; i++) {

								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject itemJSON = jsonArray.getJSONObject(i);
								// For the yipinpai grid, shopurl is stored as id and later passed
								// as "shopid" when a cell is tapped; type 2 cells show only the
								// picture and shop name.
								map.put("picture2", MyString.toSelecctImagPath(itemJSON.getString("brandpic")));
								map.put("id", itemJSON.getString("shopurl"));
								map.put("shopname", itemJSON.getString("shopname"));
								tableDatas.add(map);
							}
							index_page_type_yipinpai.addView(setTableLayout(tableDatas, 2, 2));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 300:
						jallatix_prograss_bar_default.setVisibility(View.GONE);
						try {
							// fastjson maps the response onto crowdfuningModel; the field is
							// replaced even when the new list is empty, but the adapter only gets
							// data when there is at least one item. A missing list makes size()
							// throw, which the catch below absorbs.
							crowdfuningModel crowdfuning = JSON.parseObject(msg.obj.toString(), crowdfuningModel.class);
							Zhouchoulist = crowdfuning.getCrowdfundingProductList();
							if(Zhouchoulist.size()>0) {
								zCIndexAdapter.setDatas(crowdfuning.getCrowdfundingProductList());
								zCIndexAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 3000:
						// Posted by onRefresh 2500 ms after a pull, so the spinner stops on a
						// timer rather than when the requests finish.
						refresh_view.setRefreshing(false);
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Sets up the first carousel and loads its slides. While a finger is down or moving on the
	 * pager, swipe refresh is disabled so a sideways swipe is not taken as a pull; up or cancel
	 * enables it again. Returning false leaves the pager free to handle the same touch.
	 */
	void getData(boolean isrefresh) {
		mAdvert = new ArrayList<advert>();
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
		// 触摸轮播图时禁用下拉刷新，避免滑动冲突
		mAdView.getMAdvPager().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						refresh_view.setEnabled(false);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						refresh_view.setEnabled(true);
						break;
					default:
						break;
				}
				return false;
			}
		});
		Fchlutils.creatSDDir(Fchlutils.SDPATH + "yunzhonggou/ImageCache");
		advert_path = Environment.getExternalStorageDirectory()
				+ "/yunzhonggou/ImageCache/advert.json";
		// The cached file is used only when "advert_time" equals today, it holds more than 20
		// characters and isrefresh is true; otherwise a worker thread fetches it.
		String content = Fchlutils.readFile(advert_path);
		// 当天已缓存则直接使用本地数据
		if (sp.getString("advert_time", "0").equals(advert_date)
				&& content.length() > 20 && isrefresh) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = content;
			handler.sendMessage(msg);
		} else {
			// The HTTP call runs on its own thread because Android does not allow network access
			// on the main thread; only the result is passed back through handler message 2.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String apiString = MyString.server("http://203.0.113.12:15221/AdvertSystem/getAdList_new.php?shopArea=1000");
					String resString = MyIo.HttpGet(apiString);
					// The date is stamped only when the file was written, so a failed write makes
					// the next start fetch again; the response is posted either way.
					if (Fchlutils.writeFile(advert_path, resString)) {
						spEditor.putString("advert_time", advert_date);
						spEditor.commit();
					}
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = resString;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Loads the second carousel with the same cache-or-fetch pattern as getData, using
	 * advert2.json and message 201. It shares the "advert_time" key with getData, so a date
	 * stamped by either file marks both current; the length check falls back to a fetch when this
	 * file is empty.
	 */
	void getDataJupianyiGG() {
		mAdvert2 = new ArrayList<advert>();
		mAdView_avdert2 = (ImageCycleView) findViewById(R.id.ad_view_advert2);
		// Switches the second ImageCycleView into its advert display mode before any slides are
		// set.
		mAdView_avdert2.setShowAdvert();
		advert_path2 = Environment.getExternalStorageDirectory()
				+ "/yunzhonggou/ImageCache/advert2.json";
		String content = FileUtil.readFile(new File(advert_path2));
		if (sp.getString("advert_time", "0").equals(advert_date)
				&& content.length() > 0) {
			Message msg = handler.obtainMessage();
			msg.what = 201;
			msg.obj = content;
			handler.sendMessage(msg);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String apiString = MyString.server("http://203.0.113.12:15221/AdvertSystem/getAdList_new.php?shopArea=10001");
					String resString = MyIo.HttpGet(apiString);
					if (FileUtil.write(advert_path2, resString)) {
						spEditor.putString("advert_time", advert_date);
						spEditor.commit();
					}
					Message msg = handler.obtainMessage();
					msg.what = 201;
					msg.obj = resString;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	private boolean isExit = false;
	private EditText Searchbar = null;

	/**
	 * The search box acts as a button: on the first touch it opens GoodsStoreSearchActivity with
	 * the current islogin value, and returning false leaves the touch to the EditText.
	 */
	private void initSerch() {
		Searchbar = (EditText) findViewById(R.id.goods_search_input_box);
		Searchbar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					Intent intent = new Intent();
					intent.setClass(GoodsStoreActivity.this,
							GoodsStoreSearchActivity.class);
					intent.putExtra("islogin", islogin);
					startActivity(intent);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				}
				return false;
			}
		});
	}

	/**
	 * When MainIndexActivity.come_menu is set, back clears it and closes this page. Otherwise the
	 * first press shows a toast and arms isExit, a Timer clears it 2000 ms later, and a second
	 * press inside that window sends the user to the home screen instead of finishing the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (MainIndexActivity.come_menu) {
			MainIndexActivity.come_menu = false;
			this.finish();
			AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
			super.onBackPressed();
		} else {
			if (!isExit) {
				isExit = true;
				DefaultToast.shortToast(GoodsStoreActivity.this,
						"再按一次返回键退出云中购");
				Timer tExit = new Timer();
				// The Timer task runs on the Timer's own thread and only resets the flag.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false; // 取消退出
					}
				}, 2000); // 2秒内未再次按下返回键则取消退出状态

			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		}
	}

	/**
	 * Dispatches clicks from every tile registered with this listener by view id; ids without a
	 * case are ignored.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View arg0) {

		Intent intent;
		switch (arg0.getId()) {
			case R.id.dingdan_layout: // 卖家订单
				Intent intent03 = new Intent(this, SellerOrderActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent03);
				break;
			case R.id.erweima:
				Intent intent110 = new Intent(this, CaptureActivity.class);
				intent110.putExtra("from", "2");
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent110);
				break;
			case R.id.kuaiditong_layout: // 快递通
					// The local version name loses its dots before comparing: "2.3.1" becomes 231,
					// and against a SysVersion of 240 the update dialog opens instead of the
					// express page. A SysVersion of 0 skips the check, and only userType "1" then
					// opens ExpressActivity; other users get no action.
					int reaVersion = Integer.valueOf(MyString.getVersion(this).replaceAll("\\.", ""));//本地
				if(SysVersion>0&&reaVersion<SysVersion){
					checkVersion();
				} else {
					if (User.userType.equals("1")) {
						Intent ex=new Intent(this, ExpressActivity.class);
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
						startActivity(ex);

					}
				}

				break;
			case R.id.shangchuan_layout: // 上传
				// Only a vip value of exactly "0" blocks uploading with the dialog; null or any
				// other value opens the release page.
				if(User.vip!=null&& (User.vip.equals("0"))){
					VipShowDialog();
				}else {
					Intent intent01 = new Intent(this, ReleaseGoodsActivity.class);
					startActivity(intent01);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			case R.id.shangpinguanli_layout: // 商品管理
				Intent intent06 = new Intent(this, ShopsGoodsMangmentActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent06);
				break;

			case R.id.tongji_layout: // 统计图表
				Intent intent010 = new Intent(this, AverageChart.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent010);
				break;

			case R.id.jinhuodan_layout: // 进货单
				Intent intent5 = new Intent(this, ShopCarNew.class);
				intent5.putExtra("goods", 0);
				startActivity(intent5);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.gerendingdan_layout: // 我的订单
				// An empty uuid is treated as not logged in and goes to the login page with start
				// 0.
				if (User.uuid.equals("")) {
					Intent intent3 = new Intent(GoodsStoreActivity.this,
							LoginActivity.class);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					intent3.putExtra("start", 0);
					startActivity(intent3);
				} else {
					Intent intent3;
					intent3 = new Intent(GoodsStoreActivity.this,
							NewBuyerOrderActivity.class);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					startActivity(intent3);
				}
				break;

			case R.id.zhitongche_layout: // 直通车
				Intent intent1 = new Intent(GoodsStoreActivity.this,
						ZhiTongChe.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent1);
				break;
			case R.id.ditu_layout: // 地图
				// Three market ids open WebMap with fixed coordinates and zoom levels; any other
				// id opens a web page whose address ends in the current shichang_id. "isMap" is
				// set true on every path before starting.
				if (shichang_id.equals("10")) {
					intent = new Intent(this, WebMap.class);
					intent.putExtra("shichang", "yiwu");
					intent.putExtra("lon", "120.1177");
					intent.putExtra("lat", "29.342101");
					intent.putExtra("zom", "15");
				} else if (shichang_id.equals("33")) {
					intent = new Intent(this, WebMap.class);
					intent.putExtra("shichang", "xinyang");
					intent.putExtra("lon", "114.088529");
					intent.putExtra("lat", "32.132583");
					intent.putExtra("zom", "17");
				} else if (shichang_id.equals("40")) {
					intent = new Intent(this, WebMap.class);
					intent.putExtra("shichang", "luzhou");
					intent.putExtra("lon", "105.422484");
					intent.putExtra("lat", "28.917833");
					intent.putExtra("zom", "16");
				} else {
					intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("isMap", true);
					intent.putExtra("url",
							MyString.server("http://203.0.113.12:15221/getshichangMap.htm?id=")
									+ shichang_id);
				}
				intent.putExtra("isMap", true);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent);
				break;
			case R.id.luntan_layout: // 论坛

				Intent intent07 = new Intent(this, Blog_total.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				intent07.putExtra("where", 1);
				startActivity(intent07);
				break;
			case R.id.caigou_layout: // 采购
				Intent intent7 = new Intent(this, PurchaseListActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent7);
				break;

			case R.id.to_jupianyi://剧篇益
				Intent intentJupianyi=new Intent(this, JuPianYiFragmentActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intentJupianyi);
				break;
			case R.id.to_yipinpai://每平品
				Intent intentYipinpai=new Intent(this, YiPinPaiFragmentActivity.class);
				intentYipinpai.putExtra("fenleiId","0");
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intentYipinpai);
				break;
			case R.id.to_zhongchou://众筹
				Intent intentZhongchou=new Intent(this, ZhongchouFragmentActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intentZhongchou);
				break;
			default:
				break;
		}
	}

	/**
	 * Appends a 20 px tall, full-width strip in the backgroundfont color, used between grid rows.
	 */
	private void setHorizontalSplit(LinearLayout mainLayout) {
		ImageView view = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 20);
		view.setBackgroundColor(ContextCompat.getColor(x.app(),R.color.backgroundfont));
		mainLayout.addView(view, params);
	}

	/**
	 * Appends a white horizontal row to the table and returns it so the item builders can fill it.
	 */
	private LinearLayout getRowLayout(TableLayout mainLayout) {
		LinearLayout rowLayout = new LinearLayout(this);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rowLayout.setBackgroundColor(Color.rgb(255, 255, 255));
		mainLayout.addView(rowLayout, rowParams);
		return rowLayout;
	}

	/**
	 * @param tableDatas
	 *            表格数据
	 * @param rownum
	 *            列数
	 */

	public View setTableLayout(List<HashMap<String, Object>> tableDatas,
							   int rownum, int type) {
		// 整个TableLayout
		TableLayout mainLayout = new TableLayout(this);
		// Lays tableDatas out rownum cells per row, with a split strip above, between and below
		// the rows. For 5 items and rownum 2 the result is split, row of 0 and 1, split, row of 2
		// and 3, split, row of 4, split. type picks the cell builder: 1 the goods cell with price,
		// 2 the brand cell, 3 to 5 the inflated crowdfunding cell, and any other value the goods
		// cell that reads priceType. An empty list gives just two strips.
		LinearLayout rowLayout = null;

		// 先添加分隔行
		setHorizontalSplit(mainLayout);

		for (int i = 0; i < tableDatas.size();) {
			// A new row starts at each multiple of rownum, and every row after the first gets a
			// split strip above it.
			if (i % rownum == 0) {
				if (i != 0) {
					setHorizontalSplit(mainLayout);
				}
				rowLayout = getRowLayout(mainLayout);
			}
			if (type == 1) {
				// 一行的布局
				setItemLayout(i, rownum, rowLayout, tableDatas, View.VISIBLE);
			} else if (type == 2) {
				// 一行的布局
				setItemLayoutThree(i, rownum, rowLayout, tableDatas, View.VISIBLE);
			}else if(type==3){
				//众筹布局
				setItemLayoutZhongchou(i, rownum, rowLayout, tableDatas, View.VISIBLE);
			} else if(type==4){//猜你喜欢布局
				setItemLayoutZhongchou(i, rownum, rowLayout, tableDatas, View.VISIBLE);
			} else if(type==5){//商品搜索
				setItemLayoutZhongchou(i, rownum, rowLayout, tableDatas, View.VISIBLE);
			}else {
				// 一行的布局
				setItemLayout(i, rownum, rowLayout, tableDatas);
			}
			// 自增
			i++;
		}
		setHorizontalSplit(mainLayout);
		return mainLayout;
	}

	/**
	 * Builds one goods cell: a square image of screen width divided by columnNum (1080 / 2 = 540
	 * px), title, price and startNum. Each cell gets weight 100, so cells in a row share its width
	 * equally. The price is sellPrice divided by 100, so "1999" shows as ￥19.99 and "2000" as
	 * ￥20.0; a non-numeric value throws out of this method.
	 */
	private void setItemLayout(final int index, int columnNum,
							   LinearLayout rowLayout, final List<HashMap<String, Object>> tableDatas,
							   int visibility) {
		LinearLayout itemLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 100);

		itemLayout.setOrientation(LinearLayout.VERTICAL);
		// The view id is the item's list index.
		itemLayout.setId(index);
		itemLayout.setBackgroundColor(Color.rgb(255, 255, 255));
		itemLayout.setPadding(0, 0, 0, 0);

		itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsStoreActivity.this,
						Goods_Online_Detail_View.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				// The click reads id at the index captured when the cell was built, so it relies
				// on tableDatas not changing afterwards.
				intent.putExtra("shopid", tableDatas.get(index).get("id")
						.toString());
				startActivity(intent);
			}
		});

		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		int width = dm.widthPixels / columnNum;
		ViewGroup.LayoutParams params_img = new ViewGroup.LayoutParams(width,
				width);
		iv.setPadding(0, 0, 0, 0);
		itemLayout.addView(iv, params_img);
		x.image().bind(iv, tableDatas.get(index).get("picture2").toString(), imageOptions);

		rowLayout.addView(itemLayout, params1);
		// A 20 px divider follows every cell except the last column: with 2 columns, index 0 gets
		// one and index 1 does not.
		if (index % columnNum != (columnNum - 1)) {
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup.LayoutParams params;
			params = new ViewGroup.LayoutParams(20,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setBackgroundColor(ContextCompat.getColor(x.app(),R.color.backgroundfont));
			rowLayout.addView(view, params);
			view.setVisibility(visibility);
		}

		TextView tv = new TextView(this);
		tv.setEllipsize(TruncateAt.END);
		tv.setLines(1);
		tv.setTextColor(Color.rgb(127, 127, 127));
		tv.setPadding(10, 8, 10, 4);
		tv.setText((CharSequence) tableDatas.get(index).get("goodsTitle"));

		TextView tv2 = new TextView(this);
		tv2.setEllipsize(TruncateAt.END);
		tv2.setLines(1);
		tv2.setTextColor(Color.rgb(220, 26, 0));
		tv2.setPadding(10, 0, 10, 4);
		tv2.setText("￥"
				+ String.valueOf(Double.valueOf((String) tableDatas.get(index).get(
				"sellPrice")) / 100));

		TextView tv3 = new TextView(this);
		tv3.setEllipsize(TruncateAt.END);
		tv3.setLines(1);
		tv3.setTextColor(Color.rgb(127, 127, 127));
		tv3.setPadding(10, 0, 10, 14);
		tv3.setText("起购量："
				+ tableDatas.get(index).get("startNum"));
		itemLayout.addView(tv);
		itemLayout.addView(tv2);
		itemLayout.addView(tv3);
		itemLayout.setVisibility(visibility);

	}

	/**
	 * Goods cell used for grid types outside 1 to 5, such as the type 0 guess grid. It matches the
	 * five-argument version except that a priceType of "0" shows a contact-the-seller text instead
	 * of a price, and visibility is always VISIBLE.
	 */
	private void setItemLayout(final int index, int columnNum,
							   LinearLayout rowLayout, final List<HashMap<String, Object>> tableDatas) {
		LinearLayout itemLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 100);

		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setId(index);
		itemLayout.setBackgroundColor(Color.rgb(255, 255, 255));
		itemLayout.setPadding(0, 0, 0, 0);

		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsStoreActivity.this,
						Goods_Online_Detail_View.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				intent.putExtra("shopid", tableDatas.get(index).get("id")
						.toString());
				startActivity(intent);
			}
		});

		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		int width = dm.widthPixels / columnNum;
		ViewGroup.LayoutParams params_img = new ViewGroup.LayoutParams(width,
				width);
		iv.setPadding(0, 0, 0, 0);
		itemLayout.addView(iv, params_img);
		x.image().bind(iv, tableDatas.get(index).get("picture2").toString(), imageOptions);

		rowLayout.addView(itemLayout, params1);
		if (index % columnNum != (columnNum - 1)) {
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup.LayoutParams params;
			params = new ViewGroup.LayoutParams(20,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setBackgroundColor(ContextCompat.getColor(x.app(),R.color.backgroundfont));
			rowLayout.addView(view, params);
			view.setVisibility(View.VISIBLE);
		}

		TextView tv = new TextView(this);
		tv.setEllipsize(TruncateAt.END);
		tv.setLines(1);
		tv.setTextColor(Color.rgb(127, 127, 127));
		tv.setPadding(10, 8, 10, 4);
		tv.setText((CharSequence) tableDatas.get(index).get("goodsTitle"));

		TextView tv2 = new TextView(this);
		tv2.setEllipsize(TruncateAt.END);
		tv2.setLines(1);
		tv2.setTextColor(Color.rgb(220, 26, 0));
		tv2.setPadding(10, 0, 10, 4);
		if (tableDatas.get(index).get("priceType").equals("0")) {
			tv2.setText("价格请与商家联系");
		} else {
			tv2.setText("￥"
					+ String.valueOf(Double.valueOf((String) tableDatas.get(index).get(
					"sellPrice")) / 100));
		}

		TextView tv3 = new TextView(this);
		tv3.setEllipsize(TruncateAt.END);
		tv3.setLines(1);
		tv3.setTextColor(Color.rgb(127, 127, 127));
		tv3.setPadding(10, 0, 10, 14);
		tv3.setText("起购量："
				+ tableDatas.get(index).get("startNum"));
		itemLayout.addView(tv);
		itemLayout.addView(tv2);
		itemLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Brand cell for grid type 2: centered image and shop name, and a tap opens
	 * StoreDetailViewActivity with the id as "shopid" and isYipinpai true. Glide loads the picture
	 * at half the screen width, center-cropped, with a placeholder while loading.
	 */
	private void setItemLayoutThree(final int index, int columnNum,
									LinearLayout rowLayout, final List<HashMap<String, Object>> tableDatas,
									int visibility) {
		LinearLayout itemLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 100);

		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setGravity(Gravity.CENTER);
		itemLayout.setId(index);
		itemLayout.setBackgroundColor(Color.rgb(255, 255, 255));
		itemLayout.setPadding(0, 0, 0, 0);

		itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsStoreActivity.this,
						StoreDetailViewActivity.class);
				intent.putExtra("shopid", tableDatas.get(index).get("id")
						.toString());
				intent.putExtra("isYipinpai", true);
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		ImageView iv = new ImageView(this);
		int width = dm.widthPixels / columnNum;
		ViewGroup.LayoutParams params_img = new ViewGroup.LayoutParams(width, width);
		iv.setPadding(0, 0, 0, 0);
		itemLayout.addView(iv, params_img);
		Glide.with(this).load(tableDatas.get(index).get("picture2").toString())
				.override(ScreenUtils.getScreenWidth(x.app())/2, ScreenUtils.getScreenWidth(x.app())/2)
				.placeholder(R.drawable.default_pic_loading).centerCrop().into(iv);

		rowLayout.addView(itemLayout, params1);
		if (index % columnNum != (columnNum - 1)) {
			ImageView view = new ImageView(this);
			ViewGroup.LayoutParams params;
			params = new ViewGroup.LayoutParams(20, ViewGroup.LayoutParams.MATCH_PARENT);
			view.setBackgroundColor(ContextCompat.getColor(x.app(),R.color.backgroundfont));
			rowLayout.addView(view, params);
			view.setVisibility(visibility);
		}

		TextView tv = new TextView(this);
		tv.setEllipsize(TruncateAt.END);
		tv.setGravity(Gravity.CENTER);
		tv.setLines(1);
		tv.setTextColor(Color.rgb(127, 127, 127));
		tv.setPadding(10, 8, 10, 8);
		tv.setText((CharSequence) tableDatas.get(index).get("shopname"));
		itemLayout.addView(tv);

		itemLayout.setVisibility(visibility);

	}

	/**
	 * Builds a crowdfunding cell from the inflated zhongchou_shouye_layout. An empty map adds an
	 * invisible cell that still takes its share of the row. Otherwise progress is crowdfunding /
	 * amount * 100: 2500 of 10000 gives 25, shown as "25%" and set on the bar. price, crowdfunding
	 * and amount are divided by 100 for display. Any exception is only logged, leaving a partly
	 * filled cell in place.
	 */
	private void setItemLayoutZhongchou(final int index, int columnNum,
										LinearLayout rowLayout, final List<HashMap<String, Object>> tableDatas,
										int visibility) {
		try {
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 100);
			View vv = inflater.inflate(R.layout.zhongchou_shouye_layout, null);
			rowLayout.addView(vv, params1);

			// The view is added to the row before this check, so empty slots still take space.
			if (tableDatas.get(index).size() == 0) {
				vv.setVisibility(View.INVISIBLE);

			} else {
				vv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击跳转到众筹详情页面
						Intent intent = new Intent(x.app(), ZhongchouDetailActivity.class);//跳转到众筹详情
						intent.putExtra("id", tableDatas.get(index).get("id")
								.toString());
						startActivity(intent);
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
				ImageView img = (ImageView) vv.findViewById(R.id.adapter_crowd_order_image);
				Glide.with(this).load(tableDatas.get(index).get("picture2").toString())
						.override(DensityUtils.dp2px(x.app(),100), DensityUtils.dp2px(x.app(),100))
						.placeholder(R.drawable.default_pic_loading).centerCrop().into(img);
				TextView name = (TextView) vv.findViewById(R.id.adapter_crowd_order_name);
				name.setText((CharSequence) tableDatas.get(index).get("title"));
				// The division is done in double, so an amount of 0 does not throw; it gives
				// Infinity or NaN instead.
				double baifenbi = (double) Double.valueOf(tableDatas.get(index).get("crowdfunding").toString()) / Double.valueOf(tableDatas.get(index).get("amount").toString()) * 100;
				TextView price = (TextView) vv.findViewById(R.id.adapter_crowd_order_price);
				price.setText(String.format("%.2f", Double.valueOf(Double.valueOf(tableDatas.get(index).get("price").toString()) / 100)));
				TextView metric = (TextView) vv.findViewById(R.id.adapter_crowd_order_metric);
				metric.setText("元/" + tableDatas.get(index).get("metric").toString());
				TextView count = (TextView) vv.findViewById(R.id.adapter_crowd_order_count);
				count.setText(tableDatas.get(index).get("startNum").toString());
				TextView metric1 = (TextView) vv.findViewById(R.id.adapter_crowd_order_metric1);
				metric1.setText(tableDatas.get(index).get("metric").toString() + "起批");
				ProgressBar pro = (ProgressBar) vv.findViewById(R.id.adapter_crowd_order_pro);
				pro.setProgress((int) baifenbi);
				TextView baifenshu = (TextView) vv.findViewById(R.id.adapter_crowd_order_baifenbi);
				baifenshu.setText(String.format("%.0f", baifenbi) + "%");
				TextView yichou = (TextView) vv.findViewById(R.id.adapter_crowd_order_yichou);
				yichou.setText("￥" + String.format("%.0f", Double.valueOf(Double.valueOf(tableDatas.get(index).get("crowdfunding").toString()) / 100)));
				TextView mubiao = (TextView) vv.findViewById(R.id.adapter_crowd_order_mubiao);
				mubiao.setText("￥" + String.format("%.0f", Double.valueOf(Double.valueOf(tableDatas.get(index).get("amount").toString()) / 100)));

				// The divider is only added for non-empty cells, after the cell itself.
				if (index % columnNum != (columnNum - 1)) {
					ImageView view = new ImageView(this);
					ViewGroup.LayoutParams params;
					params = new ViewGroup.LayoutParams(20, ViewGroup.LayoutParams.MATCH_PARENT);
					view.setBackgroundColor(ContextCompat.getColor(x.app(),R.color.backgroundfont));
					rowLayout.addView(view, params);
					view.setVisibility(visibility);
				}
			}
		} catch (Exception e) {
			Logger.getLogger(getClass()).d("zhongchou_shouye_layout %s", e.getMessage());
		}
	}

	private SwitchXRecyclerView searchRecyclerView;
	private int currIndex = 0;
	private ArrayList<advert> mAdvert = null;
	private ArrayList<advert> mAdvert2 = null;
	ArrayList<HashMap<String, Object>> shichangList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Public and static, set in onCreate from User.isLogin and passed to the search page.
	 */
	public static boolean islogin = false;
	/**
	 * Holds the JSON text that handler case 6 parses; initShichang fills it from the cache file,
	 * the assets or a download.
	 */
	String resultsString = "";
	/**
	 * Runs a search for the "haohuo" preference (first page, 20 items, this market's areacode) and
	 * draws the results as a two-column grid of type 0. An empty preference sends no request and
	 * leaves the section as it was. A network error shows a long toast.
	 */
	private void setUserGuess() {
		String guess = sp.getString("haohuo", "");
		if (guess.length() == 0) {

		} else {
			String Url = MyString.APP_SERVER_PATH + "search/s.htm";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("q", guess);
			map.put("st", "1");
			map.put("pagesize", "20");
			map.put("cpage", "1");
			map.put("areacode", shichang_id);
			initXutils.Post(Url, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					// Cleared only after a response arrives, so a failed request keeps the
					// previous grid on screen.
					index_page_guess.removeAllViews();
					try {
						List<HashMap<String, Object>> tableDatas = new ArrayList<HashMap<String, Object>>();
						JSONObject js = new JSONObject(result);
						JSONArray jsonArray;
						jsonArray = js.getJSONArray("prslist");
						int count = jsonArray.length();
						for (int i = 0; i < (count); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							js = jsonArray.getJSONObject(i);
							map.put("picture2", MyString
									.toSelecctImagPath(js
											.getString("picture2")));
							map.put("goodsTitle", js.getString("title"));
							map.put("startNum", js.getString("startNum"));
							map.put("sellPrice", js.getString("sellPrice"));
							map.put("priceType", js.getString("priceType"));

							map.put("id", js.getString("id"));
							tableDatas.add(map);
						}
						// Results are drawn with type 0, the goods cell with priceType, two per
						// row, and the section header is shown only after a successful parse.
						index_page_guess.addView(setTableLayout(tableDatas, 2, 0));
						to_guess_layout.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DefaultToast.longToast(GoodsStoreActivity.this, "网络错误！");
				}
			});
		}
	}

	/**
	 * Fetches page searchPage of the same "haohuo" search for the recycler list. numfound becomes
	 * searchCount, the limit initGuess checks before asking for more. Page 1 replaces searchDatas,
	 * later pages are appended, and the matching refresh or load-more state is closed.
	 */
	private void setUserGuessData() {
		String guess = sp.getString("haohuo", "");
		if (guess.length() == 0) {

		} else {
			String Url = MyString.APP_SERVER_PATH + "search/s.htm";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("q", guess);
			map.put("st", "1");
			map.put("pagesize", "20");
			map.put("cpage", searchPage);
			map.put("areacode", shichang_id);
			initXutils.Post(Url, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						searchResult sresult = JSON.parseObject(result, searchResult.class);
						searchCount = sresult.getNumfound();
						if (searchPage > 1) {
							searchDatas.addAll(sresult.getPrslist());
							searchRecyclerView.loadMoreComplete();
						} else {
							searchDatas.clear();
							searchDatas.addAll(sresult.getPrslist());
							searchRecyclerView.refreshComplete();
						}
						searchAdapter.setDatas(searchDatas);
						searchAdapter.notifyDataSetChanged();
						if (searchPage > 1) {
							searchRecyclerView.loadMoreComplete();
						} else {
							searchRecyclerView.refreshComplete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DefaultToast.longToast(GoodsStoreActivity.this, "网络错误！");
				}
			});
		}
	}

	/**
	 * Pull-to-refresh listener for PullToRefreshLayout: a pull reloads the jupianyi grid,
	 * crowdfunding and guess sections after 3000 ms and then reports a finished refresh, while
	 * load-more just reports finished after 1 ms.
	 */
	private class RefreshListener implements
			PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(
				final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					setJupianyi(false);//获取数据
					setZhongChou(false);
					setUserGuess();
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 3000);
		}

		@Override
		public void onLoadMore(
				final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1);
		}

	}

	/**
	 * Reads version_code, version and description from the "data" object, and when "code" is 200
	 * and UpdateTool.isNew accepts the server code against the installed one, shows the update
	 * dialog. Any parse error, including a missing "data" object, is caught and shows nothing.
	 */
	@SuppressWarnings("unused")
	private void checkUpdate() {

		final String UPDATE_URL_ALBB = "http://m.market.example/app_update.js";
		initXutils.Get(UPDATE_URL_ALBB, null, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject ver = jsonObject.getJSONObject("data");
					int version_code = ver.getInt("version_code");
					String version = ver.getString("version");
					String description = ver.getString("description");
					if (jsonObject.getInt("code") == 200) {
						if (UpdateTool.isNew(version_code, UpdateTool.getVerCode(GoodsStoreActivity.this))) {
							VersionUpdateDialog(version, description);
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Shows the update prompt with the version and description in its text. Both buttons only
	 * dismiss the dialog, and tapping outside does not close it.
	 */
	public void VersionUpdateDialog(String version, String description) {
		final Dialog dialog2 = new Dialog(GoodsStoreActivity.this,
				R.style.dialog);
		LayoutInflater inflater22 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater22.inflate(R.layout.alterdialog_layout,
				null);
		dialog2.setContentView(v);
		dialog2.setCanceledOnTouchOutside(false);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setVisibility(View.VISIBLE);
		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本");
		sb.append(version);
		sb.append(", 是否更新?\n\n");
		sb.append("本次升级主要更新内容:\n");
		sb.append(description);
		alter_dialog_content.setText(sb.toString());
		alter_dialog_title.setText("升级提示");
		sureButton.setText("马上升级");
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		cancelButton.setText("稍后再说");
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		// Showing a dialog on a finishing activity fails because its window is going away, so the
		// dialog is shown only while the activity is still active.
		if (!isFinishing()) {
			dialog2.show();
		}

	}

	@Override
	public void onRefresh() {
		setZhongChou(false);
		setJupianyi(false);
		setUserGuess();
		handler.sendEmptyMessageDelayed(3000, 2500);
	}

	/**
	 * Returns the package name reported by the PackageManager, or the fixed string set at the
	 * start if the lookup throws.
	 */
	public static String getPackageName(Context c) {
		String packageName = "com.jallatix.yiwukan";
		try {
			PackageManager manager = c.getPackageManager();
			PackageInfo info = manager.getPackageInfo(c.getPackageName(), 0);
			packageName = info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}
	/**
	 * Tells a non-vip user that uploading is not allowed. The dialog is 5/6 of the screen width,
	 * and it closes on its button, on back or on a tap outside.
	 */
	private void VipShowDialog(){

		View v=  LayoutInflater.from(this).inflate(R.layout.mobile_dialog,null);
		final Dialog mobileShowDialog=new Dialog(this, R.style.Base_Theme_AppCompat_Dialog_Alert);//diaog没有边框
		mobileShowDialog.setCanceledOnTouchOutside(true); //外部点击取消
		mobileShowDialog.setCancelable(true);
		LinearLayout.LayoutParams  params=new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app())*5/6, LinearLayout.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp=mobileShowDialog.getWindow().getAttributes(); //获取窗口对象
		mobileShowDialog.getWindow().setAttributes(lp);  //设置窗口对象
		mobileShowDialog.setContentView(v,params);  // 为确认框设置内容
		mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		alter_dialog_title.setText("您现在是云中购非会员商户，不允许发布商品。如有问题请与客服联系");
		Button alterDialog_sureButton=(Button)v.findViewById(R.id.alterDialog_sureButton);
		alterDialog_sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mobileShowDialog.dismiss();
			}
		});
		mobileShowDialog.show();
	}
	/**
	 * SysVersion is reset to 0 before the request, so until the response arrives, or if it cannot
	 * be parsed, the kuaiditong tap skips the version check. On success it takes android_isShow as
	 * an integer.
	 */
	private void getVersion(){
		SysVersion=0;//系统内部版本
		String url=MyString.server("http://203.0.113.12:15221/android_apppush_json.htm");//获取服务器版本
		XUtilsHttp.Get(url, null, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject js = new JSONObject(result);
					SysVersion = Integer.valueOf(js.getString("android_isShow").toString());
				}catch (Exception e){
					e.printStackTrace();
					SysVersion=0;
				}
			}
		});
	}
	/**
	 * Asks the user to update before using kuaiditong. Cancel only closes the dialog; confirm
	 * closes it and starts a manual update through UpdateHelper for the given package string.
	 */
	public void checkVersion() {
		final Dialog dialog_exit = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog_exit.setContentView(v);
		dialog_exit.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);

		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText("升级提示");
		alter_dialog_content.setText("请更新到最新版本，再继续使用快递通");
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
			}
		});
		sureButton.setText("确定");
		sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
				UpdateHelper.getInstance().manualUpdate("com.jallatix.yiwukan");
			}
		});
		dialog_exit.show();

	}
}
