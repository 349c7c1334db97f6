/*
 * Shows the user's favorited goods as three paged server lists: newest, last 30 days ("30") and
 * "pros". onCreate fetches the shop id on a worker thread, and message 7 then loads the newest
 * list's first page. A "yingxiao" broadcast carries a "date" extra that chooses which list is
 * visible and loads that list's first page if it is still empty. Worker threads fetch JSON and
 * post it to one main-thread Handler, which fills the lists, moves the single "load more" footer
 * between them and schedules image loading. Each finished image posts message 6, which clears
 * bitmaps far from the visible rows.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.HardInfo;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three lists share one footer view, one button, one Handler and one toast, so any list's
 * events can reset the button text for all of them.
 */
public class GoodsCollectActivity extends Activity {
	private ListView listView = null;
	private static final int GET_GOODSCOLLECT_SUCCESS = 1;
	private static final int GET_GOODSCOLLECT_ERROR = 2;
	/**
	 * Stays null until the user-info request succeeds. Every page URL appends it as it stands.
	 */
	public static String shopId = null;
	private Handler handler = null;
	private LinearLayout goodscollect_load_layout = null;
	/**
	 * Each row map holds "title", "picURL", "ID", "version" and "bitmap". A null "bitmap" means
	 * the placeholder is shown and loadImg has not filled it yet.
	 */
	private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> timeList = new ArrayList<HashMap<String, Object>>();// 近一个月最新信息
	private ArrayList<HashMap<String, Object>> numberList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Each adapter holds a reference to its list, not a copy, so rows the Handler appends show
	 * after notifyDataSetChanged or setAdapter.
	 */
	private MyAdapter adapter = new MyAdapter(dataList);// 最新信息
	private MyAdapter adapterNum = new MyAdapter(numberList);// 最多信息
	private MyAdapter adapterTime = new MyAdapter(timeList);// 近一个月信息
	String GET_GOODSCOLLECT_URL = null;
	private Button showMoreButton = null;
	int systemVersion = Build.VERSION.SDK_INT;
	MyIo io = new MyIo();
	// 初始化变量
	int allPage = 0;
	/**
	 * The next page to request, starting at 1. The worker increments it before the HTTP call, so
	 * when a response reaches the Handler the value is already one past the page it asked for.
	 */
	private int cpage = 1;
	private int cpage1 = 1;
	private int cpage2 = 1;
	/**
	 * Total item count from the last response, kept as a string and parsed with Double.valueOf. It
	 * is "0" before any response, so page-count checks made before then compute zero pages.
	 */
	String threadSum = "0";
	String threadSum1 = "0";
	String threadSum2 = "0";
	/**
	 * Visible-row range of the newest list, written by onScroll and message 5. The last position
	 * can be the footer row, which is one past the final data index.
	 */
	int firstIndex = 0;
	int lastIndex = 0;
	int firstIndex1 = 0;
	int lastIndex1 = 0;
	int firstIndex2 = 0;
	int lastIndex2 = 0;
	/**
	 * The request URLs and the Handler's footer check use the literal 10. This field only feeds
	 * the page-count comparisons for the 30-day and "pros" lists and the footer-removal checks.
	 */
	private int pagesize = 10;
	private View readMoreLayout = null;// 加载更多
	private boolean isUpdate = false;// 为true时不加载图片
	boolean threadFlag = false;
	Activity parent2 = null;// 需要activitygroup的context
	private ListView listView1;
	private ListView listView2;
	private RelativeLayout dataListViewLayout;
	private RelativeLayout timeListViewLayout;
	private RelativeLayout numberListViewLayout;
	private LinearLayout goodscollect_load_layout1;// 近一个月最新信息加载
	private LinearLayout goodscollect_load_layout2;// 最多信息加载
	TextView prompt_goods_coolect_jzyx;
	TextView prompt_goods_coolect_jzyx1;
	TextView prompt_goods_coolect_jzyx2;
	private Toast toast = null;
	/**
	 * Empty until the first broadcast arrives. An empty value and "all" both mean the newest list,
	 * which decides what the load-more button and deleteBitmap act on.
	 */
	String date = "";
	BroadcastReceiver broadcastReceiver;
	/**
	 * One in-flight flag per list, so a scroll and a button press cannot request the same list
	 * twice at once.
	 */
	boolean isLoading = false;
	boolean isLoadingTime = false;
	boolean isLoadingNum = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_collect);
		parent2 = this.getParent();
		// initUI must run before any message is handled, because the Handler touches these views.
		// initHandler must run before getShopId, whose thread posts to the Handler.
		initUI();
		// 异步加载数据
		initHandler();
		getShopId();// 获取用户商城id
		// Registered in onStart and unregistered in onStop, so list switches only arrive while the
		// activity is started.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				date = intent.getStringExtra("date");
				// The 30-day list is fetched only when empty. Later broadcasts only change
				// visibility and keep its loaded pages and paging state.
				if (date.equals("30")) {
					if (timeList.size() <= 0) {
						getTimeDate();// 异步加载商品数据
					}
					dataListViewLayout.setVisibility(View.GONE);
					timeListViewLayout.setVisibility(View.VISIBLE);
					numberListViewLayout.setVisibility(View.GONE);
				} else if (date.equals("pros")) {
					if (numberList.size() <= 0) {
						getNumberDate();// 异步加载商品数据
					}
					dataListViewLayout.setVisibility(View.GONE);
					timeListViewLayout.setVisibility(View.GONE);
					numberListViewLayout.setVisibility(View.VISIBLE);
				} else if (date.equals("all")) {
					dataListViewLayout.setVisibility(View.VISIBLE);
					timeListViewLayout.setVisibility(View.GONE);
					numberListViewLayout.setVisibility(View.GONE);
				}

			}
		};
	}

	@Override
	protected void onStart() {
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("yingxiao");
		registerReceiver(broadcastReceiver, intentFilter1);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(broadcastReceiver);
		super.onStop();
	}

	/**
	 * Message codes: 0 shows a failure toast; 1, 11 and 12 carry page JSON for the newest, 30-day
	 * and "pros" lists; 5, 13 and 14 start image loading for them; 6 clears far-off bitmaps; 7
	 * means the shop id is ready; 10 removes the footer from a finished list.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs for every message, including image ones, so any message hides all three
				// spinners and re-enables the button.
				goodscollect_load_layout.setVisibility(View.GONE);
				goodscollect_load_layout1.setVisibility(View.GONE);
				goodscollect_load_layout2.setVisibility(View.GONE);
				showMoreButton.setText("更多内容");
				showMoreButton.setEnabled(true);
				threadFlag = true;
				isUpdate = false;
				switch (msg.what) {
				case 0:
					showTextToast("网络连接失败");
					break;
				case 1:// 最新信息

					try {
						// On a parse error the list keeps what it had and the rest of the branch
						// still runs. A failed first page therefore falls into the empty-list
						// prompt.
						JSONObject jsonObject = new JSONObject(msg.obj.toString());

						threadSum = jsonObject.getString("threadSum");
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jsonObjectSingle = jsonArray.getJSONObject(i);
							String title = jsonObjectSingle.getString("title");
							String picURL = jsonObjectSingle.getString("pic");
							String ID = jsonObjectSingle.getString("favolitenId");
							String version = jsonObjectSingle.getString("count");
							map.put("title", title);
							map.put("picURL", picURL);
							map.put("ID", ID);
							map.put("version", version);
							map.put("bitmap", null);
							dataList.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The worker has already incremented cpage, so a value of 2 means page 1 just
					// arrived. Only then are the footer and adapter attached; later pages only
					// notify the adapter.
					if (cpage > 2) {
						adapter.notifyDataSetChanged();
					} else {
						// The footer goes on only when the total exceeds one page. For example,
						// threadSum "25" gives ceil(2.5) = 3, so the footer is added; "10" gives
						// 1, so it is not. detachFooter runs first because the shared view can
						// have only one parent.
						if ((int) Math.ceil((Double.valueOf(threadSum) / 10.0)) > 1) {
							detachFooter();
							listView.addFooterView(readMoreLayout);
						}
						if (dataList.size() > 0) {
							// addFooterView is called before setAdapter here, which ListView
							// requires on platform versions before API 19.
							listView.setAdapter(adapter);
							// Message 5 arrives about one second later, once the adapter's rows
							// are laid out, so the visible positions it reads are real ones.
							new Thread(new Runnable() {

								@Override
								public void run() {
									SystemClock.sleep(1000);
									Message msg = new Message();
									msg.what = 5;
									handler.sendMessage(msg);
								}
							}).start();

						} else {
							// A body without the text "common" counts as a network failure. A body
							// that has it but no rows means the user simply has no favorites yet.
							if (msg.obj.toString().indexOf("common") < 0) {
								prompt_goods_coolect_jzyx.setText("网络连接失败");
							} else {
								prompt_goods_coolect_jzyx.setText("您暂时没有商品被收藏！");
							}
							prompt_goods_coolect_jzyx.setVisibility(View.VISIBLE);
						}
					}
					goodscollect_load_layout.setVisibility(View.GONE);
					showMoreButton.setEnabled(true);
					showMoreButton.setText("加载更多");
					// Clearing the flag here lets the next scroll or button press request the
					// following page.
					isLoading = false;
					break;
				case 5:
					firstIndex = listView.getFirstVisiblePosition();
					lastIndex = listView.getLastVisiblePosition();
					// With one full page, position 10 is the footer row, not a data row. Example:
					// visible 0..10 loads images 0..9, so list.get is never asked for index 10.
					if (lastIndex == 10) {
						loadImg(firstIndex, lastIndex - 1, dataList);
					} else {
						loadImg(firstIndex, lastIndex, dataList);
					}
					break;
				case 6:
					// The index fields belong to whichever list the current date selects.
					// deleteBitmap checks date again to pick the matching list.
					if (date.equals("30")) {
						deleteBitmap(firstIndex1, lastIndex1);
					} else if (date.equals("pros")) {
						deleteBitmap(firstIndex2, lastIndex2);
					} else if (date.equals("") || date.equals("all")) {
						deleteBitmap(firstIndex, lastIndex);
					}
					break;
				case 7:
					// shopId is set by now, so the first page URL includes it.
					loadFirstPage();
					break;
				case 10:
					// The string names the list whose last page the worker has just requested, so
					// its footer is removed before that page's rows arrive.
					String resout = msg.obj.toString();
					if (resout.equals("first")) {
						listView.removeFooterView(readMoreLayout);
					} else if (resout.equals("time")) {
						listView1.removeFooterView(readMoreLayout);
					} else if (resout.equals("number")) {
						listView2.removeFooterView(readMoreLayout);
					}
					break;
				case 11:// 近一个月最新信息
					// Same flow as message 1 for the 30-day list, using threadSum1, cpage1,
					// timeList and image message 13.
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());

						threadSum1 = jsonObject.getString("threadSum");
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jsonObjectSingle = jsonArray.getJSONObject(i);
							String title = jsonObjectSingle.getString("title");
							String picURL = jsonObjectSingle.getString("pic");
							String ID = jsonObjectSingle.getString("favolitenId");
							String version = jsonObjectSingle.getString("count");
							map.put("title", title);
							map.put("picURL", picURL);
							map.put("ID", ID);
							map.put("version", version);
							map.put("bitmap", null);
							timeList.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (cpage1 > 2) {
						adapterTime.notifyDataSetChanged();
					} else {
						if ((int) Math.ceil((Double.valueOf(threadSum1) / 10.0)) > 1) {
							detachFooter();
							listView1.addFooterView(readMoreLayout);
						}
						if (timeList.size() > 0) {
							listView1.setAdapter(adapterTime);
							new Thread(new Runnable() {

								@Override
								public void run() {
									SystemClock.sleep(1000);
									Message msg = new Message();
									msg.what = 13;
									handler.sendMessage(msg);
								}
							}).start();
						} else {
							if (msg.obj.toString().indexOf("common") < 0) {
								prompt_goods_coolect_jzyx1.setText("网络连接失败");
							} else {
								prompt_goods_coolect_jzyx1.setText("近一个月内您没有商品被收藏！");
							}
							prompt_goods_coolect_jzyx1.setVisibility(View.VISIBLE);
						}
					}
					goodscollect_load_layout1.setVisibility(View.GONE);
					showMoreButton.setEnabled(true);
					showMoreButton.setText("加载更多");
					isLoadingTime = false;
					break;
				case 12:// 最多信息
					// Same flow as message 1 for the "pros" list, using threadSum2, cpage2,
					// numberList and image message 14.
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						threadSum2 = jsonObject.getString("threadSum");
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jsonObjectSingle = jsonArray.getJSONObject(i);
							String title = jsonObjectSingle.getString("title");
							String picURL = jsonObjectSingle.getString("pic");
							String ID = jsonObjectSingle.getString("favolitenId");
							String version = jsonObjectSingle.getString("count");
							map.put("title", title);
							map.put("picURL", picURL);
							map.put("ID", ID);
							map.put("version", version);
							map.put("bitmap", null);
							numberList.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (cpage2 > 2) {
						adapterNum.notifyDataSetChanged();
					} else {
						if ((int) Math.ceil((Double.valueOf(threadSum2) / 10.0)) > 1) {
							detachFooter();
							listView2.addFooterView(readMoreLayout);
						}
						if (numberList.size() > 0) {
							listView2.setAdapter(adapterNum);
							new Thread(new Runnable() {

								@Override
								public void run() {
									SystemClock.sleep(1000);
									Message msg = new Message();
									msg.what = 14;
									handler.sendMessage(msg);
								}
							}).start();
						} else {
							if (msg.obj.toString().indexOf("common") < 0) {
								prompt_goods_coolect_jzyx2.setText("网络连接失败");
							} else {
								prompt_goods_coolect_jzyx2.setText("您暂时没有商品被收藏！");
							}
							prompt_goods_coolect_jzyx2.setVisibility(View.VISIBLE);
						}
					}
					goodscollect_load_layout2.setVisibility(View.GONE);
					showMoreButton.setEnabled(true);
					showMoreButton.setText("加载更多");
					isLoadingNum = false;
					break;
				case 13:// 近一个月最新信息
					firstIndex1 = listView1.getFirstVisiblePosition();
					lastIndex1 = listView1.getLastVisiblePosition();
					if (lastIndex1 == 10) {
						loadImg(firstIndex1, lastIndex1 - 1, timeList);
					} else {
						loadImg(firstIndex1, lastIndex1, timeList);
					}
					break;
				case 14:// 最多信息
					firstIndex2 = listView2.getFirstVisiblePosition();
					lastIndex2 = listView2.getLastVisiblePosition();
					if (lastIndex2 == 10) {
						loadImg(firstIndex2, lastIndex2 - 1, numberList);
					} else {
						loadImg(firstIndex2, lastIndex2, numberList);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 当loadImg加载完一张图片后调用此方法，将可见范围前后20项以外已加载的bitmap置空
	 */
	private void deleteBitmap(int firstIndex, int lastIndex) {
		// Keeps bitmaps from firstIndex-20 through lastIndex+20 and nulls the rest so they can be
		// collected. Example with 100 rows and visible 40..45: indices 0..19 and 66..99 are
		// cleared. Index 0 is cleared only once firstIndex is above 20.
		int all = 0;
		
		if (date.equals("30")) {
			all= timeList.size();
			if (firstIndex - 20 > 0) {
				for (int i = 0; i < firstIndex - 20; i++) {
					HashMap<String, Object> BitmapMap = timeList.get(i);
					if (BitmapMap.get("bitmap") != null) {
						BitmapMap.put("bitmap", null);
						timeList.set(i, BitmapMap);
					}
				}
			}
			if (all - lastIndex - 1 > 20) {
				for (int i = all - 1; i > lastIndex + 20; i--) {
					HashMap<String, Object> BitmapMap = timeList.get(i);
					if (BitmapMap.get("bitmap") != null) {
						BitmapMap.put("bitmap", null);
						timeList.set(i, BitmapMap);
					}
				}
			}
			// Redraws so cleared rows show the placeholder. loadImg fetches them again when they
			// scroll back into view.
			adapterTime.notifyDataSetChanged();
		} else if (date.equals("pros")) {
			all= numberList.size();
			if (firstIndex - 20 > 0) {
				for (int i = 0; i < firstIndex - 20; i++) {
					HashMap<String, Object> BitmapMap = numberList.get(i);
					if (BitmapMap.get("bitmap") != null) {
						BitmapMap.put("bitmap", null);
						numberList.set(i, BitmapMap);
					}
				}
			}
			if (all - lastIndex - 1 > 20){
				for (int i = all - 1; i > lastIndex + 20; i--) {
					HashMap<String, Object> BitmapMap = numberList.get(i);
					if (BitmapMap.get("bitmap") != null) {
						BitmapMap.put("bitmap", null);
						numberList.set(i, BitmapMap);
					}
				}
			}
			adapterNum.notifyDataSetChanged();
		} else if (date.equals("") || date.equals("all")) {
			all= dataList.size();
			if (firstIndex - 20 > 0) {
				for (int i = 0; i < firstIndex - 20; i++) {
					HashMap<String, Object> BitmapMap = dataList.get(i);
					if (BitmapMap.get("bitmap") != null) {
						BitmapMap.put("bitmap", null);
						dataList.set(i, BitmapMap);
					}
				}
			}
			if (all - lastIndex - 1 > 20){
				for (int i = all - 1; i > lastIndex + 20; i--) {
					HashMap<String, Object> BitmapMap = dataList.get(i);
					if (BitmapMap.get("bitmap") != null) {
						BitmapMap.put("bitmap", null);
						dataList.set(i, BitmapMap);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	// The shared footer may belong to only one list at a time.
	private void detachFooter() {
		listView.removeFooterView(readMoreLayout);
		listView1.removeFooterView(readMoreLayout);
		listView2.removeFooterView(readMoreLayout);
		// Any parent that still holds the view after the three removals is detached directly,
		// since adding a view that already has a parent throws IllegalStateException.
		if (readMoreLayout.getParent() instanceof ViewGroup) {
			((ViewGroup) readMoreLayout.getParent()).removeViewInLayout(readMoreLayout);
		}
	}

	private void initUI() {
		listView = (ListView) findViewById(R.id.goodscollect_listview);
		listView1 = (ListView) findViewById(R.id.goodscollect_listview1);// 近一个月最新信息
		listView2 = (ListView) findViewById(R.id.goodscollect_listview2);// 最多信息
		goodscollect_load_layout = (LinearLayout) findViewById(R.id.goodscollect_load_layout);
		goodscollect_load_layout1 = (LinearLayout) findViewById(R.id.goodscollect_load_layout1);
		goodscollect_load_layout2 = (LinearLayout) findViewById(R.id.goodscollect_load_layout2);
		dataListViewLayout = (RelativeLayout) findViewById(R.id.dataListViewLayout);
		timeListViewLayout = (RelativeLayout) findViewById(R.id.timeListViewLayout);
		numberListViewLayout = (RelativeLayout) findViewById(R.id.numberListViewLayout);
		// Inflated once and shared by all three lists. Its button is the single load-more control,
		// and its text and enabled state are global.
		readMoreLayout = getLayoutInflater().inflate(R.layout.loadmorebutton, null);// 加载更多
		showMoreButton = (Button) readMoreLayout.findViewById(R.id.showMoreButton);
		prompt_goods_coolect_jzyx = (TextView) findViewById(R.id.prompt_goods_coolect_jzyx);
		prompt_goods_coolect_jzyx1 = (TextView) findViewById(R.id.prompt_goods_coolect_jzyx1);
		prompt_goods_coolect_jzyx2 = (TextView) findViewById(R.id.prompt_goods_coolect_jzyx2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				threadFlag = false;
				@SuppressWarnings("unchecked")
				String ID = ((Map<String, String>) listView.getItemAtPosition(position)).get("ID").toString();
				Intent oneGoodsClientActivity = new Intent(GoodsCollectActivity.this, OneGoodsClientActivity.class);
				oneGoodsClientActivity.putExtra("ID", ID);
				startActivity(oneGoodsClientActivity);
				parent2.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when scrolling stops. If the last row is visible and fewer rows are
				// loaded than threadSum, it loads images up to the row before the footer and
				// requests the next page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int lastVisiblePosition = listView.getLastVisiblePosition();
					int lvLen = listView.getCount();
					// Example: threadSum "25" with 10 rows loaded; the footer at position 10 is
					// the last row, so page 2 is requested.
					if (lastVisiblePosition == (lvLen - 1) && dataList.size() < Double.valueOf(threadSum)) {
						loadImg(firstIndex, lastIndex - 1, dataList);
						showMoreButton.setEnabled(true);
						showMoreButton.setText("加载更多");
						loadFirstPage();
					} else if (lastVisiblePosition == (lvLen - 1) && dataList.size() == Double.valueOf(threadSum)) {
						if (lastIndex >= dataList.size()) {
							loadImg(firstIndex, lastIndex - 1, dataList);
						} else {
							loadImg(firstIndex, lastIndex, dataList);
						}
						showMoreButton.setEnabled(true);
					} else if (lastIndex < dataList.size()) {
						loadImg(firstIndex, lastIndex, dataList);
					} else {
						loadImg(firstIndex, lastIndex - 1, dataList);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstIndex = firstVisibleItem;
				// This can point at the footer row, which is why the idle handler and message 5
				// sometimes pass lastIndex - 1.
				lastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				threadFlag = false;
				String ID = ((Map<String, String>) listView1.getItemAtPosition(position)).get("ID").toString();
				Intent oneGoodsClientActivity = new Intent(GoodsCollectActivity.this, OneGoodsClientActivity.class);
				oneGoodsClientActivity.putExtra("ID", ID);
				startActivity(oneGoodsClientActivity);
				parent2.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		listView1.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int lastVisiblePosition = listView1.getLastVisiblePosition();
					int lvLen = listView1.getCount();
					// This list pages by counter instead of by row count. Example: threadSum1 "25"
					// gives 3 pages; while cpage1 is 3 or less, another page is requested.
					if (lastVisiblePosition == (lvLen - 1)
							&& cpage1 <= (int) Math.ceil((Double.valueOf(threadSum1) / pagesize))) {
						loadImg(firstIndex1, lastIndex1 - 1, timeList);
						showMoreButton.setEnabled(true);
						showMoreButton.setText("加载更多");
						getTimeDate();
					} else if (lastVisiblePosition == (lvLen - 1)
							&& cpage1 == ((int) Math.ceil((Double.valueOf(threadSum1) / pagesize)) + 1)) {
						if (lastIndex1 >= timeList.size()) {
							loadImg(firstIndex1, lastIndex1 - 1, timeList);
						} else {
							loadImg(firstIndex1, lastIndex1, timeList);
						}
						showMoreButton.setEnabled(true);
					} else if (lastIndex1 < timeList.size()) {
						loadImg(firstIndex1, lastIndex1, timeList);
					} else {
						loadImg(firstIndex1, lastIndex1 - 1, timeList);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstIndex1 = firstVisibleItem;
				lastIndex1 = firstVisibleItem + visibleItemCount - 1;
			}
		});

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				threadFlag = false;
				String ID = ((Map<String, String>) listView2.getItemAtPosition(position)).get("ID").toString();
				Intent oneGoodsClientActivity = new Intent(GoodsCollectActivity.this, OneGoodsClientActivity.class);
				oneGoodsClientActivity.putExtra("ID", ID);
				startActivity(oneGoodsClientActivity);
				parent2.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		listView2.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int lastVisiblePosition = listView2.getLastVisiblePosition();
					int lvLen = listView2.getCount();
					// Same paging rule as the 30-day list, using cpage2 and threadSum2.
					if (lastVisiblePosition == (lvLen - 1)
							&& cpage2 <= (int) Math.ceil((Double.valueOf(threadSum2) / pagesize))) {
						loadImg(firstIndex2, lastIndex2 - 1, numberList);
						showMoreButton.setEnabled(true);
						showMoreButton.setText("加载更多");
						getNumberDate();
					} else if (lastVisiblePosition == (lvLen - 1)
							&& cpage2 == ((int) Math.ceil((Double.valueOf(threadSum2) / pagesize)) + 1)) {
						if (lastIndex2 >= numberList.size()) {
							loadImg(firstIndex2, lastIndex2 - 1, numberList);
						} else {
							loadImg(firstIndex2, lastIndex2, numberList);
						}
						showMoreButton.setEnabled(true);
					} else if (lastIndex2 < numberList.size()) {
						loadImg(firstIndex2, lastIndex2, numberList);
					} else {
						loadImg(firstIndex2, lastIndex2 - 1, numberList);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstIndex2 = firstVisibleItem;
				lastIndex2 = firstVisibleItem + visibleItemCount - 1;
			}
		});

		// 加载更多
		showMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any date other than "30" or "pros" loads the next page of the newest list.
				if (date.equals("30")) {
					getTimeDate();// 异步加载商品数据
				} else if (date.equals("pros")) {
					getNumberDate();// 异步加载商品数据
				} else
					if (date.equals("")) {
						loadFirstPage();
					} else {
						loadFirstPage();
					}
			}
		});
	}

	// 获取用户商城id
	private void getShopId() {
		// Any exception, from the network or from parsing, posts message 0. In that case this
		// method does not start the first-page request.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String userInfoApi = MyString.APP_SERVER_PATH + "bbs/getUserInfo.htm?uid="
							+ User.bbsId;
					String userInfoString = MyIo.HttpGet(userInfoApi);
					JSONObject jsonObject = new JSONObject(userInfoString);
					shopId = jsonObject.getString("shopId");
					Message msg = new Message();
					msg.what = 7;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	// 加载最新信息
	private void loadFirstPage() {
		// isLoading stops overlapping requests for the same list. It is cleared when message
		// 1 is handled or the request fails.
		if (isLoading == false) {
			// The flag and spinner are set on the main thread before the worker starts, so a
			// second call made before the response arrives returns at once.
			isLoading = true;
			goodscollect_load_layout.setVisibility(View.VISIBLE);
			goodscollect_load_layout1.setVisibility(View.GONE);
			goodscollect_load_layout2.setVisibility(View.GONE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The URL uses the current cpage, and the increment comes before the HTTP
						// call. A request that throws still moves the counter on by one.
						String urlApi = MyString.APP_SERVER_PATH + "login/favoliten/newproductlist.htm?uuid="+User.uuid+"&shopId="+shopId+"&sort=time&pagesize=10&cpage="+cpage;
						Log.i("uilApi", urlApi);
						cpage++;
						String getAllClientsResult = MyIo.HttpGet(urlApi);
						// Uses threadSum from the previous response. Example: threadSum "25" gives
						// 3 pages; requesting page 3 makes cpage 4, so message 10 is sent. On the
						// first request threadSum is "0", giving 1, which cpage 2 does not match.
						if (cpage == ((int) Math.ceil((Double.valueOf(threadSum) / pagesize)) + 1)) {
							Message msg1 = new Message();
							msg1.what = 10;
							msg1.obj = "first";
							handler.sendMessage(msg1);
						}
						Message msg = new Message();
						// A null result makes toString throw, and the catch reports a failure.
						// Message 10, if sent, is queued ahead of this result.
						msg.obj = getAllClientsResult.toString();
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("firstJsonErr", e.toString());
						isLoading = false;
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		}

	}

	// 加载近一个月最新信息
	private void getTimeDate() {
		// Same flow as loadFirstPage with a day=30 filter, using cpage1, threadSum1,
		// isLoadingTime, messages 11 and 10 "time".
		if (isLoadingTime == false) {
			isLoadingTime = true;
			goodscollect_load_layout.setVisibility(View.GONE);
			goodscollect_load_layout1.setVisibility(View.VISIBLE);
			goodscollect_load_layout2.setVisibility(View.GONE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String urlApi = MyString.APP_SERVER_PATH + "login/favoliten/newproductlist.htm?uuid="+User.uuid+"&shopId="+shopId+"&sort=time&day=30&pagesize=10&cpage="+cpage1;

						Log.i("urlApiTime", urlApi);
						cpage1++;
						String getAllClientsResult = MyIo.HttpGet(urlApi);
						if (cpage1 == ((int) Math.ceil((Double.valueOf(threadSum1) / pagesize)) + 1)) {
							Message msg1 = new Message();
							msg1.what = 10;
							msg1.obj = "time";
							handler.sendMessage(msg1);
						}

						Message msg = new Message();
						msg.obj = getAllClientsResult.toString();
						msg.what = 11;
						handler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("timeJsonErr", e.toString());
						isLoadingTime = false;
						handler.sendEmptyMessage(0);
					}
				}
			}).start();

		}
	}

	// 加载最多信息
	private void getNumberDate() {
		// Same flow as loadFirstPage sorted by "pros" with no day filter, using cpage2,
		// threadSum2, isLoadingNum, messages 11's counterpart 12 and 10 "number".
		if (isLoadingNum == false) {
			isLoadingNum = true;
			goodscollect_load_layout.setVisibility(View.GONE);
			goodscollect_load_layout1.setVisibility(View.GONE);
			goodscollect_load_layout2.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String urlApi = MyString.APP_SERVER_PATH + "login/favoliten/newproductlist.htm?uuid="+User.uuid+"&shopId="+shopId+"&sort=pros&pagesize=10&cpage="+cpage2;
						Log.i("urlApiNumber", urlApi);
						cpage2++;
						String getAllClientsResult = MyIo.HttpGet(urlApi);
						if (cpage2 == ((int) Math.ceil((Double.valueOf(threadSum2) / pagesize)) + 1)) {
							Message msg1 = new Message();
							msg1.what = 10;
							msg1.obj = "number";
							handler.sendMessage(msg1);
						}
						Message msg = new Message();
						msg.obj = getAllClientsResult.toString();
						msg.what = 12;
						handler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("numberJsonErr", e.toString());
						isLoadingNum = false;
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}

	/**
	 * Reads rows directly from the list reference it was given, so getCount follows any appends
	 * made to that list.
	 */
	class MyAdapter extends BaseAdapter {

		ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

		public MyAdapter(ArrayList<HashMap<String, Object>> list) {
			dataList = list;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemIndex = position; // 定义下标
			// Recycled rows get every field rebound, including the placeholder when bitmap is
			// null, so a reused view never keeps the previous row's picture.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.accuratemarketgoodslist, null);// 加载页面
			}
			TextView accuratemarketgoodsname = (TextView) convertView.findViewById(R.id.accuratemarketgoodsname);
			TextView accuratemarketgoodstimes = (TextView) convertView.findViewById(R.id.accuratemarketgoodstimes);
			String title = dataList.get(itemIndex).get("title").toString();
			// Shows the server's "count" field stored under "version".
			String version = dataList.get(itemIndex).get("version").toString();
			accuratemarketgoodsname.setText(title);
			accuratemarketgoodstimes.setText(version);
			HashMap<String, Object> itemMap = dataList.get(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.accuratemarketitemImg);
			Bitmap imgObject = (Bitmap) itemMap.get("bitmap");
			if (imgObject != null) {
				imageView.setImageBitmap(imgObject);
			} else {
				imageView.setImageResource(R.drawable.default_pic_loading);
			}

			return convertView;
		}

		// 添加一项
		public void addItem(HashMap<String, Object> object) {
			dataList.add(object);
		}

		/**
		 * Swaps the list reference itself. The adapter then reads the new list, and the old one no
		 * longer affects it.
		 */
		public void setDataList1(ArrayList<HashMap<String, Object>> dataList2) {
			dataList = dataList2;
		}
	}

	/**
	 * 加载图片
	 */
	void loadImg(int firstIndex, int lastIndex, final List<HashMap<String, Object>> list1) {
		// Starts one thread for each row in the inclusive range whose bitmap is null. Callers must
		// keep lastIndex below list1.size(), because list1.get throws otherwise.
		if (isUpdate == false) {
			for (int i = firstIndex; i <= lastIndex; i++) {
				final HashMap<String, Object> curMap = list1.get(i);
				Object tempBitmap = curMap.get("bitmap");
				if (tempBitmap == null) {
					final int curIndex = i;
					String imgUrlString = "";
					// Screens wider than 720 ask for the "middle_" image and others for "small_".
					// The text "null" is removed, so a missing picture gives an empty path, which
					// is skipped.
					if (HardInfo.disWidth > 720) {
						imgUrlString = MyString.toSelecctImagPath(curMap.get("picURL").toString().trim().replace("small_", "middle_").replace("null", ""));
					} else {
						imgUrlString = MyString.toSelecctImagPath(curMap.get("picURL").toString().trim().replace("middle_", "small_").replace("null", ""));
					}
					if (!imgUrlString.equals("")) {
						final String s = imgUrlString;
						new Thread(new Runnable() {

							@Override
							public void run() {
								Bitmap bitMap = null;
								// The cache file name is the URL-encoded image path, so each
								// distinct URL has its own cache file.
								String cachePathString = io.getSDPATH() + "yunzhonggou/ImageCache/"
										+ URLEncoder.encode(s) + ".cache";
								// Tries the SD cache first, then the network, then the bundled
								// placeholder. Only network results are written back to the cache.
								bitMap = io.getSdBitmap(cachePathString);
								if (bitMap == null) {
									bitMap = io.returnBitMap(s);
									if (bitMap == null) {
										bitMap = (BitmapFactory.decodeResource( GoodsCollectActivity.this.getResources(), R.drawable.default_pic_loading));
									} else {
										if (!io.isFileExist("yunzhonggou/ImageCache")) {
											io.creatSDDir("yunzhonggou/ImageCache");
										}
										io.addImgCache(cachePathString, bitMap);
									}
								}
								// The map is filled on this worker thread, and the row redraws
								// when message 6's notifyDataSetChanged runs on the main thread.
								curMap.put("bitmap", bitMap);
								list1.set(curIndex, curMap);
								// 通知释放可见范围以外的图片
								Message msg = new Message();
								msg.what = 6;
								handler.sendMessage(msg);
								
							}
						}).start();
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Uses the parent activity for the slide-right transition, as item clicks use it for the
		// slide-left one.
		getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public String returnString(String s) {
		// Blocking wrapper around MyIo.HttpGet. This class runs HttpGet only on worker threads.
		return MyIo.HttpGet(s);
	}

	private void showTextToast(String text) {
		// Reuses a single Toast, so repeated failure messages replace the current text instead of
		// queuing new toasts.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);

		} else {
			toast.setText(text);
		}
		toast.show();
	}

}
