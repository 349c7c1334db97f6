/*
 * Shows the users who have collected the current shop in two paged lists: an all-time list
 * (dataList in listView) and a 30-day list (timeList in listView1). A "yingxiao1" broadcast
 * switches between them and stores its "date" extra in date. loadFirstPage and getTimeDate each
 * fetch one page on a background thread, advancing cpage or cpage1 before the request. They pass
 * the response text to the main-thread handler as message 1 or 5, which appends rows and, on the
 * first page, attaches the adapter and a "more" footer; message 6 drops the footer once the last
 * page has been requested. loadImg loads face images only for the visible rows and posts message 3
 * after each one, and deleteBitmap then frees bitmaps far outside the visible window before
 * refreshing the list.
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

import com.jallatix.chat.MySelfListActivity;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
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

public class StoreCollectActivity extends Activity {
	private ListView listView = null;
	private Handler handler = null;
	private LinearLayout storecollect_load_layout = null;
	/**
	 * Next page number to request for the all-time list. loadFirstPage increments it before the
	 * reply arrives, so it is 2 while the first page is handled and exceeds the page count by one
	 * once every page has been requested.
	 */
	private int cpage = 1;
	/**
	 * Next page number to request for the 30-day list; it follows the same rules as cpage, driven
	 * by getTimeDate.
	 */
	private int cpage1 = 1;
	/**
	 * Used only in the scroll and footer-removal page counts; the request URLs and the handler's
	 * footer check use a literal 10 of their own.
	 */
	private int pagesize = 10;
	/**
	 * Visible row range of listView, kept by onScroll; the last index can point at the footer, one
	 * past the end of dataList.
	 */
	int firstIndex = 0;
	int lastIndex = 0;
	/**
	 * Visible row range of listView1, kept the same way for timeList.
	 */
	int firstIndex1 = 0;
	int lastIndex1 = 0;

	/**
	 * Each row map holds userName, bbsId, mobile, registerTime, faceUrl, userId and bitmap, where
	 * bitmap stays null until loadImg fills it or deleteBitmap clears it.
	 */
	private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> timeList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Each adapter wraps the same list object the activity appends to, so new rows appear after
	 * notifyDataSetChanged without handing the list over again.
	 */
	private MyAdapter adapter = new MyAdapter(dataList);

	private MyAdapter adapterTime = new MyAdapter(timeList);

	private View readMoreLayout = null;
	private View readMoreLayout1 = null;
	private Button showMoreButton = null;

	int allPage = 0;
	/**
	 * Total count reported by the server, as text; it stays "0" until the first reply, so the page
	 * count ceil(threadSum / 10) starts at 0.
	 */
	String threadSum = "0";
	String threadSum1 = "0";
	private static final int GET_STORECOLLECT_SUCCESS = 1;
	private static final int GET_STORECOLLECT_ERROR = 2;

	int systemVersion = Build.VERSION.SDK_INT;

	boolean threadFlag = false;

	Activity parent2 = null;
	private ListView listView1;
	TextView prompt_store_coolect_jzyx;
	TextView prompt_store_coolect_jzyx1;
	/**
	 * loadImg does nothing while this is true.
	 */
	private boolean isUpdate = false;
	MyIo io = new MyIo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_collect);
		parent2 = getParent();
		initUI();
		initHandler();
		// Created here, before onStart registers it, so registration never sees a null receiver.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				date = intent.getStringExtra("date");
				// The receiver expects a "date" extra. With "30" it switches to the 30-day list
				// and fetches its first page only if nothing is loaded yet; with "all" it switches
				// back. Any other value is still stored in date, which the button, message 3 and
				// deleteBitmap read.
				if (date.equals("30")) {
					if (timeList.size() <= 0) {
						getTimeDate();
					}
					storeListViewLayout.setVisibility(View.GONE);
					storeNumListViewLayout.setVisibility(View.VISIBLE);
				} else if (date.equals("all")) {
					storeListViewLayout.setVisibility(View.VISIBLE);
					storeNumListViewLayout.setVisibility(View.GONE);
				}

			}
		};

		// initHandler has already run, so the loader thread's messages have a handler to go to.
		loadFirstPage();// 加载数据
		storeListViewLayout.setVisibility(View.VISIBLE);
		storeNumListViewLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		// Registering in onStart and unregistering in onStop limits broadcasts to the time the
		// screen is visible.
		IntentFilter filter = new IntentFilter();
		filter.addAction("yingxiao1");
		registerReceiver(broadcastReceiver, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(broadcastReceiver);
		super.onStop();
	}

	private void initHandler() {

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Every message, including the image messages, hides both loading indicators and
				// re-enables the "more" button.
				storecollect_load_layout.setVisibility(View.GONE);
				storecollect_load_layout1.setVisibility(View.GONE);
				showMoreButton.setText("更多内容");
				showMoreButton.setEnabled(true);
				threadFlag = true;
				switch (msg.what) {
				case 1:
					try {
						// If parsing fails, the stack trace is printed and the code below still
						// runs with the rows added so far, so a bad first reply shows the empty
						// prompt.
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						threadSum = jsonObject.getString("threadSum");
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jsonObjectSingle = jsonArray.getJSONObject(i);
							String userName = jsonObjectSingle.getString("userName");
							int bbsId = jsonObjectSingle.getInt("bbsId");
							String mobile = jsonObjectSingle.getString("mobile");
							String registerTime = jsonObjectSingle.getString("registerTime");
							String authorid = jsonObjectSingle.getString("bbsId");
							String faceUrl = User.getUserFaceUrl(authorid);
							map.put("userName", userName);
							map.put("bbsId", bbsId);
							map.put("mobile", mobile);
							map.put("registerTime", registerTime);
							map.put("faceUrl", faceUrl);
							map.put("bitmap", null);
							map.put("userId", jsonObjectSingle.getString("userId"));
							dataList.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// cpage was incremented before this reply, so 2 means the first page. Later
					// pages only refresh the adapter; the first page decides on the footer and
					// sets the adapter. For example, threadSum "25" gives ceil(2.5) = 3 pages, so
					// the footer is added.
					if (cpage > 2) {
						adapter.notifyDataSetChanged();
					} else {
						if ((int) Math.ceil(Double.valueOf(threadSum) / 10) > 1) {
							listView.addFooterView(readMoreLayout);
						}
						if (dataList.size() > 0) {
							listView.setAdapter(adapter);
							// Waits one second so the ListView has laid out its rows, then message
							// 8 loads images for the rows on screen.
							new Thread(new Runnable() {
								@Override
								public void run() {
									SystemClock.sleep(1000);
									Message msg = new Message();
									msg.what = 8;
									handler.sendMessage(msg);
								}
							}).start();
						} else {
							// With no rows, a reply lacking the "common" key is reported as a
							// connection failure; otherwise the shop simply has no collectors.
							if (msg.obj.toString().indexOf("common") < 0) {
								prompt_store_coolect_jzyx.setText("网络连接失败");
							} else {
								prompt_store_coolect_jzyx.setText("您暂时没有商品被收藏！");
							}
							prompt_store_coolect_jzyx.setVisibility(View.VISIBLE);
						}
					}
					storecollect_load_layout.setVisibility(View.GONE);
					showMoreButton.setEnabled(true);
					showMoreButton.setText("加载更多");
					isLoading = false;
					break;
				case 3:
					// Frees bitmaps around the visible range of whichever list date selects,
					// matching the list deleteBitmap will clear.
					if (date.equals("30")) {
						deleteBitmap(firstIndex1, lastIndex1);
					} else {
						deleteBitmap(firstIndex, lastIndex);
					}
					break;
				case 4:
					firstIndex1 = listView1.getFirstVisiblePosition();
					lastIndex1 = listView1.getLastVisiblePosition();
					if (lastIndex1 == 10) {
						loadImg(firstIndex1, 9,timeList);
					} else {
						loadImg(firstIndex1, lastIndex1,timeList);

					}
					break;
				case 5:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						threadSum1 = jsonObject.getString("threadSum");
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jsonObjectSingle = jsonArray.getJSONObject(i);
							String userName = jsonObjectSingle.getString("userName");
							int bbsId = jsonObjectSingle.getInt("bbsId");
							String mobile = jsonObjectSingle.getString("mobile");
							String registerTime = jsonObjectSingle.getString("registerTime");
							String faceUrl = User.getUserFaceUrl(jsonObjectSingle.getString("bbsId"));
							map.put("userName", userName);
							map.put("bbsId", bbsId);
							map.put("mobile", mobile);
							map.put("registerTime", registerTime);
							map.put("faceUrl", faceUrl);
							map.put("bitmap", null);
							map.put("userId", jsonObjectSingle.getString("userId"));
							timeList.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Same first-page test as message 1, applied to cpage1 and the 30-day list.
					if (cpage1 > 2) {
						adapterTime.notifyDataSetChanged();
					} else {
						if ((int) Math.ceil(Double.valueOf(threadSum1) / 10) > 1) {
							listView1.addFooterView(readMoreLayout1);
						}
						if (timeList.size() > 0) {
							listView1.setAdapter(adapterTime);
							new Thread(new Runnable() {
								@Override
								public void run() {
									SystemClock.sleep(1000);
									Message msg = new Message();
									msg.what = 9;
									handler.sendMessage(msg);
								}
							}).start();
						} else {

							if (msg.obj.toString().indexOf("common") < 0) {
								prompt_store_coolect_jzyx1.setText("网络连接失败");
							} else {
								prompt_store_coolect_jzyx1.setText("近一个月内您没有商品被收藏！");
							}
							prompt_store_coolect_jzyx1.setVisibility(View.VISIBLE);
						}

					}
					storecollect_load_layout1.setVisibility(View.GONE);
					showMoreButton.setEnabled(true);
					showMoreButton.setText("加载更多");
					isLoadingTime = false;
					break;

				case 6:
					// "first" or "time" names the list whose last page has just been requested, so
					// its "more" footer is removed.
					String resout = msg.obj.toString();
					if (resout.equals("first")) {
						listView.removeFooterView(readMoreLayout);
						break;
					} else if (resout.equals("time")) {
						listView1.removeFooterView(readMoreLayout1);
						break;
					}
					break;
				case 8:
					firstIndex = listView.getFirstVisiblePosition();
					lastIndex = listView.getLastVisiblePosition();
					// A first page of ten rows plus the footer gives last position 10 when
					// everything fits, and the footer has no entry in dataList, so the range is
					// clipped to 9 before loadImg calls list.get.
					if (lastIndex == 10) {
						loadImg(firstIndex, 9,dataList);
					} else {
						loadImg(firstIndex, lastIndex,dataList);

					}
					break;
				case 9:
					firstIndex1 = listView1.getFirstVisiblePosition();
					lastIndex1 = listView1.getLastVisiblePosition();
					// Same clipping as message 8, for the 30-day list and its footer.
					if (lastIndex1 == 10) {
						loadImg(firstIndex1, 9,timeList);
					} else {
						loadImg(firstIndex1, lastIndex1,timeList);

					}
					break;
				}
			}
		};

	}

	private LinearLayout storecollect_load_layout1;
	private RelativeLayout storeListViewLayout;
	private RelativeLayout storeNumListViewLayout;

	private void initUI() {
		listView = (ListView) findViewById(R.id.storecollect_listview);
		listView1 = (ListView) findViewById(R.id.storecollect_listview1);
		storecollect_load_layout = (LinearLayout) findViewById(R.id.storecollect_load_layout);
		storecollect_load_layout1 = (LinearLayout) findViewById(R.id.storecollect_load_layout1);
		storeListViewLayout = (RelativeLayout) findViewById(R.id.storeListViewLayout);
		storeNumListViewLayout = (RelativeLayout) findViewById(R.id.storeNumListViewLayout);
		readMoreLayout = getLayoutInflater().inflate(R.layout.loadmorebutton, null);
		showMoreButton = (Button) readMoreLayout.findViewById(R.id.showMoreButton);
		readMoreLayout1 = getLayoutInflater().inflate(R.layout.loadmorebutton, null);
		// The 30-day footer's button pages timeList directly, whatever date holds.
		readMoreLayout1.findViewById(R.id.showMoreButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getTimeDate();
			}
		});
		prompt_store_coolect_jzyx = (TextView) findViewById(R.id.prompt_store_coolect_jzyx);
		prompt_store_coolect_jzyx1 = (TextView) findViewById(R.id.prompt_store_coolect_jzyx1);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A user cannot message themselves, so a row whose userId matches the signed-in
				// user only shows a warning.
				if (User.userId.equals(dataList.get(position).get("userId").toString())) {
					DefaultToast.shortToast(StoreCollectActivity.this, "不允许对自己留言");
				} else {
					relatedUserDialog(dataList.get(position).get("userName").toString(),
							dataList.get(position).get("userId").toString());
				}
			}

		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Work is done only when scrolling stops, so images are not fetched for rows that
				// fly past.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int lastVisiblePosition = listView.getLastVisiblePosition();
					int lvLen = listView.getCount();
					// The last position is the footer or last row. While pages remain (cpage <=
					// page count), it loads the visible images, except the last entry in the
					// range, which is the footer, and then fetches the next page.
					if ((lastVisiblePosition == lvLen - 1) && cpage <= (int) Math.ceil(Double.valueOf(threadSum) / pagesize)) {
						loadImg(firstIndex, lastIndex - 1,dataList);
						showMoreButton.setEnabled(true);
						showMoreButton.setText("加载更多");
						loadFirstPage();
					} else if ((lastVisiblePosition == lvLen - 1) && (cpage == ((int) Math.ceil(Double.valueOf(threadSum) / pagesize) + 1))) {
						if (lastIndex >= dataList.size()) {
							loadImg(firstIndex, lastIndex - 1,dataList);
						} else {
							loadImg(firstIndex, lastIndex,dataList);
						}
						showMoreButton.setEnabled(true);
					} else {
						// Not at the bottom: lastIndex is used as is unless it lands past the end
						// of dataList.
						if (lastIndex < dataList.size()) {
							loadImg(firstIndex, lastIndex,dataList);
						} else {
							loadImg(firstIndex, lastIndex - 1,dataList);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstIndex = firstVisibleItem;
				// Inclusive last index, for example rows 4 to 11 when 8 items are visible from 4.
				lastIndex = firstVisibleItem + visibleItemCount - 1;
			}

		});

		listView1.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int lastVisiblePosition = listView1.getLastVisiblePosition();
					int lvLen = listView1.getCount();
					if ((lastVisiblePosition == lvLen - 1) && cpage1 <= (int) Math.ceil(Double.valueOf(threadSum1) / pagesize)) {
						loadImg(firstIndex1, lastIndex1 - 1,timeList);
						showMoreButton.setEnabled(true);
						showMoreButton.setText("加载更多");
						getTimeDate();
					} else if ((lastVisiblePosition == lvLen - 1) && (cpage1 == ((int) Math.ceil(Double.valueOf(threadSum1) / pagesize) + 1))) {
						if (lastIndex1 >= timeList.size()) {
							loadImg(firstIndex1, lastIndex1 - 1,timeList);
						} else {
							loadImg(firstIndex1, lastIndex1,timeList);
						}
						showMoreButton.setEnabled(true);
					} else {
						if (lastIndex1 < timeList.size()) {
							loadImg(firstIndex1, lastIndex1,timeList);
						} else {
							loadImg(firstIndex1, lastIndex1 - 1,timeList);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstIndex1 = firstVisibleItem;
				lastIndex1 = firstVisibleItem + visibleItemCount - 1;
			}

		});

		showMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The date decides which list the click pages.
				if (date.equals("30")) {
					getTimeDate();
				} else if (date.equals("")) {
					loadFirstPage();
				} else {
					loadFirstPage();
				}
			}
		});

	}

	private boolean isLoading = false;

	/**
	 * The isLoading flag stops a second request while one is in flight. It is cleared when
	 * message 1 is handled or the request fails.
	 */
	private void loadFirstPage() {
		if (!isLoading) {
			isLoading = true;
			storecollect_load_layout.setVisibility(View.VISIBLE);
			storecollect_load_layout1.setVisibility(View.GONE);
			new Thread(new Runnable() {
				public void run() {
					try {
						String urlApi = MyString.APP_SERVER_PATH + "login/favoliten/shopuserlist.htm?uuid=" + User.uuid + "&shopId="
								+ GoodsCollectActivity.shopId + "&cpage=" + cpage + "&pagesize=10";
						// Incremented before the request so the footer check below and the
						// handler's first-page test see the page that was just asked for; the
						// error path undoes it.
						cpage++;
						// the session uuid is masked before logging
						Log.i("A------------", urlApi.replace("uuid=" + User.uuid, "uuid=***"));
						String getAllClientsResult = MyIo.HttpGet(urlApi);
						// threadSum still holds the previous reply's total here. With 25
						// collectors, the third request moves cpage to 4 = 3 + 1, so message 6
						// removes the footer just before the rows arrive.
						if (cpage == (int) Math.ceil(Double.valueOf(threadSum) / pagesize) + 1) {
							Message msg1 = new Message();
							msg1.what = 6;
							msg1.obj = "first";
							handler.sendMessage(msg1);
						}
						Message msg = new Message();
						msg.obj = getAllClientsResult.toString();
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("firstJsonErr", e.toString());
						handler.post(new Runnable() {
							public void run() {
								// Runs on the main thread, undoing the page advance and clearing
								// the busy flag so the same page can be requested again. Any
								// exception in the try, including a null result, ends here.
								cpage--;
								isLoading = false;
								storecollect_load_layout.setVisibility(View.GONE);
							}
						});
					}

				}

			}).start();
		}

	}

	private boolean isLoadingTime = false;

	private void getTimeDate() {
		// Same flow as loadFirstPage, but with cpage1, isLoadingTime, a "day=30" filter, message 5
		// and the "time" tag for message 6.
		if (!isLoadingTime) {
			isLoadingTime = true;
			storecollect_load_layout.setVisibility(View.GONE);
			storecollect_load_layout1.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					try {
						String urlApi = MyString.APP_SERVER_PATH + "login/favoliten/shopuserlist.htm?uuid=" + User.uuid + "&shopId="
								+ GoodsCollectActivity.shopId + "&cpage=" + cpage1 + "&day=30&pagesize=10";
						cpage1++;
						// the session uuid is masked before logging
						Log.i("B------------", urlApi.replace("uuid=" + User.uuid, "uuid=***"));
						String getAllClientsResult = MyIo.HttpGet(urlApi);
						if (cpage1 == (int) Math.ceil(Double.valueOf(threadSum1) / pagesize) + 1) {
							Message msg1 = new Message();
							msg1.what = 6;
							msg1.obj = "time";
							handler.sendMessage(msg1);
						}
						Message msg = new Message();
						msg.obj = getAllClientsResult.toString();
						msg.what = 5;
						handler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("timeJsonErr", e.toString());
						handler.post(new Runnable() {
							public void run() {
								cpage1--;
								isLoadingTime = false;
								storecollect_load_layout1.setVisibility(View.GONE);
							}
						});
					}

				}

			}).start();
		}

	}

	@Override
	public void onBackPressed() {
		// Requires this activity to have a parent, as parent2 does, because the closing animation
		// is applied on it.
		finish();
		getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	BroadcastReceiver broadcastReceiver;
	String date = "";

	/**
	 * Callers pass an inclusive range that must lie within list, since list.get is called for
	 * every index. Each row without a bitmap and with a non-empty faceUrl gets its own thread.
	 */
	void loadImg(int firstIndex, int lastIndex, List<HashMap<String, Object>> list) {
		if (!isUpdate) {
			for (int i = firstIndex; i <= lastIndex; i++) {
				HashMap<String, Object> curMap = list.get(i);
				if (curMap.get("bitmap") == null) {
					final int curIndex = i;
					final String imgUrlString = curMap.get("faceUrl").toString().trim();
					if (!imgUrlString.equals("")) {
						new Thread(new Runnable() {
							public void run() {
								// The cache file name is the URL-encoded face URL plus ".cache"
								// under the app's SD-card image folder, so each URL maps to one
								// file.
								String cachePathString = io.getSDPATH() + "yunzhonggou/ImageCache/" + URLEncoder.encode(imgUrlString) + ".cache";

								Bitmap bitmap = io.getSdBitmap(cachePathString);
								if (bitmap == null) {
									bitmap = MyIo.returnBitMap(imgUrlString);
									if (bitmap == null) {
										// If the download fails, the default face is used for this
										// row and is not written to the cache, so a later load
										// tries the network again.
										bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.def_face);
									} else {

										if (!io.isFileExist("yunzhonggou/ImageCache")) {
											io.creatSDDir("yunzhonggou/ImageCache");
										}
										// Only downloaded images are cached, after making sure the
										// cache folder exists.
										io.addImgCache(cachePathString, bitmap);
									}
								}
								curMap.put("bitmap", bitmap);
								list.set(curIndex, curMap);
								Message msg = new Message();
								// Each finished image sends message 3, which prunes distant
								// bitmaps and redraws the list.
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}).start();
					}
				}
			}
		}
	}

	/**
	 * Keeps bitmaps for the visible rows plus 20 rows on each side, nulling the rest; the list is
	 * chosen by date. For 60 rows with rows 30 to 35 visible, rows 0 to 9 and 56 to 59 are
	 * cleared.
	 */
	private void deleteBitmap(int firstIndex, int lastIndex) {
		int all;
		if (date.equals("30")) {
			all = timeList.size();
			if (firstIndex - 20 > 0) {
				for (int i = 0; i < firstIndex - 20; i++) {
					HashMap<String, Object> BitmapMap = timeList.get(i);
					if (BitmapMap.get("bitmap") != null) {
						BitmapMap.put("bitmap", null);
						timeList.set(i, BitmapMap);
					}

				}
			}
			// all - lastIndex - 1 counts the rows after the visible range; only when more than 20
			// lie there are those beyond lastIndex + 20 cleared.
			if (all - lastIndex - 1 > 20) {
				for (int i = all - 1; i > lastIndex + 20; i--) {
					HashMap<String, Object> BitmapMap = timeList.get(i);
					if (BitmapMap.get("bitmap") != null) {
						BitmapMap.put("bitmap", null);
						timeList.set(i, BitmapMap);
					}
				}
			}
			adapterTime.notifyDataSetChanged();
		} else {
			all = dataList.size();
			if (firstIndex - 20 > 0) {
				for (int i = 0; i < firstIndex - 20; i++) {
					HashMap<String, Object> BitmapMap = dataList.get(i);
					if (BitmapMap.get("bitmap") != null) {
						BitmapMap.put("bitmap", null);
						dataList.set(i, BitmapMap);
					}

				}
			}

			if (all - lastIndex - 1 > 20) {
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

	/**
	 * Opens the chat screen for the chosen user, passing the signed-in shop's name and user id
	 * along with the other user's id and name.
	 */
	public void relatedUserDialog(final String userName, final String relatedUserId) {
		Intent intent = new Intent(x.app(), OtherChatListActivity.class);
		intent.putExtra("otherId", relatedUserId);
		intent.putExtra("relatedName", userName);
		intent.putExtra("shopName", User.shopname);
		intent.putExtra("shopUserId", User.userId);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Without a session uuid this opens login instead of sending. Otherwise it posts the message
	 * as a form to the leave-word endpoint.
	 */
	private void leaveWordSend(boolean isLiuYan, String relatedName, String content, String relatedId, String relatedUserId) {
		if (User.uuid.length() == 0) {
			Intent intent1 = new Intent(StoreCollectActivity.this, LoginActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			String sendLeaveWordUrl = MyString.APP_SERVER_PATH + "login/leaveword/ajaxInsert.htm";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("relatedId", relatedId);
			map.put("shopUserId", User.userId);
			map.put("shopName", User.shopname);
			map.put("relatedUserId", relatedUserId);
			map.put("relatedName", relatedName);
			// The sender name is the shop name when set, otherwise the nick, falling back to the
			// user id when the nick is empty.
			if (User.shopname != null && User.shopname.length() > 0) {
				map.put("sayerName", User.shopname);
			} else {
				map.put("sayerName", "".equals(User.nick) ? User.userId : User.nick);
			}
			map.put("sayerUserId", User.userId);
			map.put("context", content);
			map.put("uuid", User.uuid);
			Logger.getLogger(getClass()).d("sendLeaveWordUrl=%s", sendLeaveWordUrl);

			initXutils.Post(sendLeaveWordUrl, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject js = new JSONObject(result);
						// When the reply carries "canwordflag" and it is true, the send is refused
						// for the daily limit of ten shops; otherwise the "success" flag decides.
						// A reply that is not JSON shows the failure toast.
						if (result.indexOf("canwordflag") > 0) {
							if (js.getBoolean("canwordflag")) {
								DefaultToast.shortToast(StoreCollectActivity.this, "每天只能留言十家商铺,请明天再试");
							} else {
								if (js.getBoolean("success")) {
									MySelfListActivity.isToLoad = true;
									DefaultToast.shortToast(StoreCollectActivity.this, "发送成功");
								} else {
									DefaultToast.shortToast(StoreCollectActivity.this, "发送失败");
								}
							}
						} else {
							if (js.getBoolean("success")) {
								MySelfListActivity.isToLoad = true;
								DefaultToast.shortToast(StoreCollectActivity.this, "发送成功");
							} else {
								DefaultToast.shortToast(StoreCollectActivity.this, "发送失败");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						DefaultToast.shortToast(StoreCollectActivity.this, "留言失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DefaultToast.shortToast(StoreCollectActivity.this, "留言失败");
				}

			});
		}
	}

	/**
	 * Renders the row maps of whichever list it was built with into the clientitem layout.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

		public MyAdapter(ArrayList<HashMap<String, Object>> dataList) {
			// Keeps the caller's list object itself, so rows added to dataList or timeList are the
			// rows it shows.
			this.dataList = dataList;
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
			int itemIndex = position;
			// Reuses the recycled row view when given one, but looks up its child views on every
			// call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.clientitem, null);
			}
			final String userNick = dataList.get(itemIndex).get("userName").toString();
			String mobile = dataList.get(itemIndex).get("mobile").toString();
			final String bbsId = dataList.get(itemIndex).get("bbsId").toString();
			String collectTime = dataList.get(itemIndex).get("registerTime").toString();
			Bitmap imgObject = (Bitmap) dataList.get(itemIndex).get("bitmap");
			ImageView allclientitemImg = (ImageView) convertView.findViewById(R.id.allclientitemImg);
			TextView allclientitemNickName = (TextView) convertView.findViewById(R.id.allclientitemNickName);
			TextView allclientitemMobile = (TextView) convertView.findViewById(R.id.allclientitemMobile);
			TextView allclientitemprivateMessage = (TextView) convertView.findViewById(R.id.allclientitemprivateMessage);
			TextView allclientitemTime = (TextView) convertView.findViewById(R.id.allclientitemTime);
			if (imgObject != null) {
				allclientitemImg.setImageBitmap(imgObject);
			} else {
				allclientitemImg.setImageResource(R.drawable.def_face);
			}
			// A JSON null read with getString arrives as the text "null", which is shown as a
			// blank time.
			if ("null".equals(collectTime.trim())) {
				allclientitemTime.setText(" ");
			} else {
				allclientitemTime.setText(MyString.strToDatestr(collectTime).toString());
			}
			allclientitemNickName.setText(userNick);
			// Mobile values of six characters or fewer are shown as empty.
			if (mobile.length() > 6) {
				allclientitemMobile.setText(mobile);
			} else {
				allclientitemMobile.setText("");
			}
			allclientitemprivateMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no session uuid, login opens with start code 32; otherwise the message
					// screen opens for this row's bbsId and name.
					if (User.uuid.equals("")) {
						Intent intent = new Intent(StoreCollectActivity.this, LoginActivity.class);
						intent.putExtra("start", 32);
						startActivity(intent);
						parent2.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(StoreCollectActivity.this, BlogSendMsg.class);
						intent.putExtra("bbsId", bbsId);
						intent.putExtra("bbsName", userNick);
						startActivity(intent);
						parent2.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			});
			return convertView;
		}

		public void addItem(HashMap<String, Object> itemData) {
			dataList.add(itemData);
		}

		/**
		 * Replaces the list reference itself, so later changes to the old list no longer reach
		 * this adapter.
		 */
		public void setDataList1(ArrayList<HashMap<String, Object>> list1) {
			dataList = list1;
		}
	}
}
