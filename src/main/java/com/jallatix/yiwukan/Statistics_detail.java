/*
 * Shows the log entries for up to seven days, with one panel, list view, loading bar, adapter and
 * row list per day, all chosen by an index from 0 to 6. onCreate builds the views and creates the
 * main-thread handler, then loads the day given by the launching intent, or index 6 when no time
 * is passed. getData fetches one page on a worker thread and posts the raw response with what set
 * to the index. The handler parses it into that index's list and then posts index+7, which
 * refreshes the adapter and clears the shared isLock flag. The first parsed response also supplies
 * the date list that labels the date-picker popup. Picking a date, or scrolling to the end of a
 * list, starts further getData calls.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.HardInfo;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick dispatches by view id for every clickable view, including the buttons inside
 * the date popup and the top-right menu popup.
 */
public class Statistics_detail extends Activity implements View.OnClickListener {
	SharedPreferences sp;
	ImageButton backButton;
	Button menuButton;
	RelativeLayout statistics_title_layout;
	/**
	 * These buttons live in the popup view topView, not in the activity layout: index 0 is
	 * firstday and index 6 is sevenday.
	 */
	Button[] dateButtons = new Button[7];
	PopupWindow topPopupWindow;
	View topView;
	/**
	 * Set to true when a fetch starts and cleared only in the handler's refresh cases (what 7 to
	 * 13). The scroll listeners skip fetching while it is set, so at most one scroll-triggered
	 * request runs at a time across all seven lists.
	 */
	boolean isLock = false;
	/**
	 * Stays empty until a response is parsed; the empty check in each parse case lets only the
	 * first response fill shopid, sevenDate and the date buttons.
	 */
	String date = "";
	/**
	 * Taken from the first parsed response; rows of type "2" pass it on when they open the shop
	 * page.
	 */
	String shopid = "";
	/**
	 * One panel per day index. getData and the date clicks show exactly one and hide the other
	 * six.
	 */
	RelativeLayout[] relativeLayouts = new RelativeLayout[7];
	TextView titleView;
	TextView sumView;
	ImageView sanjiaoView;
	ListView[] listView = new ListView[7];
	LinearLayout[] pBars = new LinearLayout[7];
	/**
	 * The next page number to request for each day. It starts at 1 and is raised on the worker
	 * thread after each response, so the handler reading 2 means the day's first page has just
	 * arrived.
	 */
	int[] page = { 1, 1, 1, 1, 1, 1, 1 };
	/**
	 * The total row count for each day, kept as text and parsed with Integer.valueOf by the scroll
	 * listeners. It comes from the intent for the starting index, is "0" for index 6 when no time
	 * is given, and is replaced from threadSum.THREADS on each day's first page.
	 */
	String[] sum = { "", "", "", "", "", "", "" };
	int[] firstIndex = { 0, 0, 0, 0, 0, 0, 0 };
	int[] lastIndex = { 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * list0 to list6 hold the rows for day indexes 0 to 6. Each is shared by reference with the
	 * adapter of the same index and is appended to only by the handler's parse cases.
	 */
	ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> list2 = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> list3 = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> list4 = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> list5 = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> list6 = new ArrayList<HashMap<String, Object>>();

	MyAdapter[] myAdapter = new MyAdapter[7];
	Handler handler;
	/**
	 * The top-right menu popup, holding the week-statistics and week-detail buttons.
	 */
	CreatePopuWindow window;
	View view;
	/**
	 * The day index loaded at startup; getData's parameter of the same name shadows it.
	 */
	int num = 0;
	/**
	 * The vertical offset used to show the menu popup, taken from CreatePopuWindow.
	 */
	int heigh = 0;
	/**
	 * The date sent as the time parameter. When it is empty the request carries only uuid and
	 * page. The intent or a date click sets it before getData runs, and the worker thread reads it
	 * when it builds the URL.
	 */
	String time = "";
	Button tongjiButton;
	Button detailButton;
	/**
	 * The comma-split "times" value from the first response. sevenDate[k] belongs to day index 6 -
	 * k, so sevenDate[0] pairs with the sevenday button and panel 6.
	 */
	String[] sevenDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_detail);
		sp = this.getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
		// The order matters: setUI creates the panels, loading bars and adapters that getData and
		// the handler use. setHandler must run before getData, because the worker thread posts to
		// the handler.
		setUI();
		setHandler();
		getData(num);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Binds the views, reads the launch extras, and builds the date popup, the menu popup and the
	 * seven list/adapter pairs with their paging listeners.
	 */
	void setUI() {
		// 标题
		titleView = (TextView) findViewById(R.id.statistics_title);
		sumView = (TextView) findViewById(R.id.statistics_sum);
		time = getIntent().getStringExtra("time");
		// A non-null time is split at characters 4 and 6 for the title, so a value abcdefgh shows
		// as abcd-ef-gh; the split expects at least six characters.
		if (time == null) {
			time = "";
		} else {
			titleView
					.setText(time.subSequence(0, 4) + "-" + time.subSequence(4, 6) + "-" + time.substring(6));
		}
		num = getIntent().getIntExtra("num", 0);
		// The intent's num and sum extras pick the starting day and its known total, so the first
		// page can be paged further before threadSum arrives.
		sum[num] = getIntent().getStringExtra("sum");
		// With no time the screen starts on index 6 with sum "0". List 6 then cannot page (size <
		// 0 is false) until its first page replaces sum[6] with the server total.
		if (time.equals("")) {
			num = 6;
			sum[num] = "0";
		}
		backButton = (ImageButton) findViewById(R.id.statistics_back_button);
		menuButton = (Button) findViewById(R.id.statistics_menu_button);
		sanjiaoView = (ImageView) findViewById(R.id.sanjiaohao);
		// The arrow stays hidden and the title stays unclickable until a day's first page is
		// handled. That keeps the date popup closed until sevenDate has been filled.
		sanjiaoView.setVisibility(View.GONE);
		statistics_title_layout = (RelativeLayout) findViewById(R.id.statistics_title_layout);
		statistics_title_layout.setEnabled(false);

		// 日期选择弹窗
		topView = getLayoutInflater().inflate(
				R.layout.statistics_detail_sevendayview, null);
		dateButtons[0] = (Button) topView.findViewById(R.id.firstday);
		dateButtons[1] = (Button) topView.findViewById(R.id.secondday);
		dateButtons[2] = (Button) topView.findViewById(R.id.thirdday);
		dateButtons[3] = (Button) topView.findViewById(R.id.fourday);
		dateButtons[4] = (Button) topView.findViewById(R.id.fiveday);
		dateButtons[5] = (Button) topView.findViewById(R.id.sixday);
		dateButtons[6] = (Button) topView.findViewById(R.id.sevenday);

		topPopupWindow = new PopupWindow(topView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		topPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.popuwindowbg));
		topPopupWindow.setFocusable(true);
		topPopupWindow.setOutsideTouchable(true);
		topPopupWindow.update();
		// Resets the arrow on every dismissal, including taps outside the popup, which never reach
		// onClick.
		topPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						sanjiaoView
								.setImageResource(R.drawable.grouplist_title_arrow_down);
					}
				});

		// 右上角按钮
		window = new CreatePopuWindow(this, R.layout.title_button,
				R.id.title_bt_layout, 0, false);
		view = window.getView();
		heigh = window.getHeigh();
		// The two menu entries read week statistics and week detail; onClick handles them as
		// button1 and button2.
		tongjiButton = (Button) view.findViewById(R.id.button1);
		tongjiButton.setVisibility(View.VISIBLE);
		tongjiButton.setText("周统计");
		detailButton = (Button) view.findViewById(R.id.button2);
		detailButton.setVisibility(View.VISIBLE);
		detailButton.setText("周详情");

		relativeLayouts[0] = (RelativeLayout) findViewById(R.id.first_layout);
		listView[0] = (ListView) findViewById(R.id.first_listview);
		pBars[0] = (LinearLayout) findViewById(R.id.statistics_detail_loading1);
		relativeLayouts[1] = (RelativeLayout) findViewById(R.id.second_layout);
		listView[1] = (ListView) findViewById(R.id.second_listview);
		pBars[1] = (LinearLayout) findViewById(R.id.statistics_detail_loading2);
		relativeLayouts[2] = (RelativeLayout) findViewById(R.id.third_layout);
		listView[2] = (ListView) findViewById(R.id.third_listview);
		pBars[2] = (LinearLayout) findViewById(R.id.statistics_detail_loading3);
		relativeLayouts[3] = (RelativeLayout) findViewById(R.id.four_layout);
		listView[3] = (ListView) findViewById(R.id.four_listview);
		pBars[3] = (LinearLayout) findViewById(R.id.statistics_detail_loading4);
		relativeLayouts[4] = (RelativeLayout) findViewById(R.id.five_layout);
		listView[4] = (ListView) findViewById(R.id.five_listview);
		pBars[4] = (LinearLayout) findViewById(R.id.statistics_detail_loading5);
		relativeLayouts[5] = (RelativeLayout) findViewById(R.id.six_layout);
		listView[5] = (ListView) findViewById(R.id.six_listview);
		pBars[5] = (LinearLayout) findViewById(R.id.statistics_detail_loading6);
		relativeLayouts[6] = (RelativeLayout) findViewById(R.id.seven_layout);
		listView[6] = (ListView) findViewById(R.id.seven_listview);
		pBars[6] = (LinearLayout) findViewById(R.id.statistics_detail_loading7);

		listView[0].setDivider(null);
		myAdapter[0] = new MyAdapter(list0);
		listView[0].setAdapter(myAdapter[0]);
		// Loads the next page when the scroll state changes while the last row is visible, list0
		// still has fewer rows than sum[0], and no fetch is running. For example, with sum "45"
		// and 20 rows the last visible position is 19 = count - 1, so getData(0) requests page[0].
		// Once list0 holds 45 rows, 45 < 45 is false and paging stops.
		listView[0].setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				int lastItemId = listView[0].getLastVisiblePosition();
				if (lastItemId == (listView[0].getCount() - 1)) {
					if (list0.size() < Integer.valueOf(sum[0])) {
						if (!isLock) {
							getData(0);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		listView[1].setDivider(null);
		myAdapter[1] = new MyAdapter(list1);
		listView[1].setAdapter(myAdapter[1]);
		// Same paging rule as list 0, applied to index 1 with list1 and sum[1]. Indexes 2 to 6
		// below repeat it with their own list and total.
		listView[1].setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				int lastItemId = listView[1].getLastVisiblePosition();
				if (lastItemId == (listView[1].getCount() - 1)) {
					if (list1.size() < Integer.valueOf(sum[1])) {
						if (!isLock) {
							getData(1);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		listView[2].setDivider(null);
		myAdapter[2] = new MyAdapter(list2);
		listView[2].setAdapter(myAdapter[2]);
		listView[2].setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				int lastItemId = listView[2].getLastVisiblePosition();
				if (lastItemId == (listView[2].getCount() - 1)) {
					if (list2.size() < Integer.valueOf(sum[2])) {
						if (!isLock) {
							getData(2);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		listView[3].setDivider(null);
		myAdapter[3] = new MyAdapter(list3);
		listView[3].setAdapter(myAdapter[3]);
		listView[3].setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				int lastItemId = listView[3].getLastVisiblePosition();
				if (lastItemId == (listView[3].getCount() - 1)) {
					if (list3.size() < Integer.valueOf(sum[3])) {
						if (!isLock) {
							getData(3);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		listView[4].setDivider(null);
		myAdapter[4] = new MyAdapter(list4);
		listView[4].setAdapter(myAdapter[4]);
		listView[4].setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				int lastItemId = listView[4].getLastVisiblePosition();
				if (lastItemId == (listView[4].getCount() - 1)) {
					if (list4.size() < Integer.valueOf(sum[4])) {
						if (!isLock) {
							getData(4);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		listView[5].setDivider(null);
		myAdapter[5] = new MyAdapter(list5);
		listView[5].setAdapter(myAdapter[5]);
		listView[5].setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				int lastItemId = listView[5].getLastVisiblePosition();
				if (lastItemId == (listView[5].getCount() - 1)) {
					if (list5.size() < Integer.valueOf(sum[5])) {
						if (!isLock) {
							getData(5);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		listView[6].setDivider(null);
		myAdapter[6] = new MyAdapter(list6);
		listView[6].setAdapter(myAdapter[6]);
		listView[6].setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				int lastItemId = listView[6].getLastVisiblePosition();
				if (lastItemId == (listView[6].getCount() - 1)) {
					if (list6.size() < Integer.valueOf(sum[6])) {
						if (!isLock) {
							getData(6);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		// The date buttons sit in the popup but still route their clicks here, to onClick.
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		tongjiButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		statistics_title_layout.setOnClickListener(this);
		dateButtons[0].setOnClickListener(this);
		dateButtons[1].setOnClickListener(this);
		dateButtons[2].setOnClickListener(this);
		dateButtons[3].setOnClickListener(this);
		dateButtons[4].setOnClickListener(this);
		dateButtons[5].setOnClickListener(this);
		dateButtons[6].setOnClickListener(this);
	}

	/**
	 * Sets the shared lock, shows panel num with its loading bar and hides the other six panels.
	 * It then requests page[num] for that day on a new thread.
	 */
	void getData(final int num) {
		isLock = true;
		relativeLayouts[num].setVisibility(View.VISIBLE);
		pBars[num].setVisibility(View.VISIBLE);
		for (int i = 0; i < 7; i++) {
			if (i != num) {
				relativeLayouts[i].setVisibility(View.GONE);
			}
		}
		// The network call runs off the main thread, and its result reaches the views only through
		// the handler message posted below.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String apiUrl = "";
				// The time parameter is added only when time is non-empty; otherwise the URL has
				// just uuid and page.
				if (time.equals("")) {
					apiUrl = MyString.APP_SERVER_PATH
							+ "locate/login/logList.htm?" + "uuid="
							+ User.uuid + "&page=" + page[num];
				} else {
					apiUrl = MyString.APP_SERVER_PATH
							+ "locate/login/logList.htm?" + "uuid="
							+ User.uuid + "&time=" + time + "&page="
							+ page[num];
				}
				String res = MyIo.HttpGet(apiUrl);
				// A response containing this marker text is treated as an expired session:
				// User.autoLogin is called, no message is posted and page[num] is not raised, so a
				// later call asks for the same page again.
				if (res.indexOf("sessionId参数") >= 0) {
					// session失效
					User.autoLogin(Statistics_detail.this);
				} else {
					// The page number is raised before posting, so the handler sees page[num] == 2
					// right after the first page, and 3 after the second.
					page[num]++;
					Message msg = new Message();
					msg.what = num;
					msg.obj = res;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * The handler is created with no looper argument during onCreate, so it is bound to the main
	 * thread and handleMessage can touch views. Messages 0 to 6 carry raw JSON to parse into that
	 * day's list. Each parse case then posts what + 7, and cases 7 to 13 refresh the screen.
	 */
	void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int len;
				switch (msg.what) {
				// page[0] == 2 marks the first page just parsed. Only then are the day's total
				// shown and the arrow and date picker enabled. Every refresh notifies the adapter,
				// hides the loading bar and releases the lock taken in getData.
				case 7:
					if (page[0] == 2) {
						sumView.setText(sum[0] + "条");
						sanjiaoView.setVisibility(View.VISIBLE);
						statistics_title_layout.setEnabled(true);
					}
					myAdapter[0].notifyDataSetChanged();
					pBars[0].setVisibility(View.GONE);
					isLock = false;
					break;
				case 8:
					if (page[1] == 2) {
						sumView.setText(sum[1] + "条");
						sanjiaoView.setVisibility(View.VISIBLE);
						statistics_title_layout.setEnabled(true);
					}
					myAdapter[1].notifyDataSetChanged();
					pBars[1].setVisibility(View.GONE);
					isLock = false;
					break;
				case 9:
					if (page[2] == 2) {
						sumView.setText(sum[2] + "条");
						sanjiaoView.setVisibility(View.VISIBLE);
						statistics_title_layout.setEnabled(true);
					}
					myAdapter[2].notifyDataSetChanged();
					pBars[2].setVisibility(View.GONE);
					isLock = false;
					break;
				case 10:
					if (page[3] == 2) {
						sumView.setText(sum[3] + "条");
						sanjiaoView.setVisibility(View.VISIBLE);
						statistics_title_layout.setEnabled(true);
					}
					myAdapter[3].notifyDataSetChanged();
					pBars[3].setVisibility(View.GONE);
					isLock = false;
					break;
				case 11:
					if (page[4] == 2) {
						sumView.setText(sum[4] + "条");
						sanjiaoView.setVisibility(View.VISIBLE);
						statistics_title_layout.setEnabled(true);
					}
					myAdapter[4].notifyDataSetChanged();
					pBars[4].setVisibility(View.GONE);
					isLock = false;
					break;
				case 12:
					if (page[5] == 2) {
						sumView.setText(sum[5] + "条");
						sanjiaoView.setVisibility(View.VISIBLE);
						statistics_title_layout.setEnabled(true);
					}
					myAdapter[5].notifyDataSetChanged();
					pBars[5].setVisibility(View.GONE);
					isLock = false;
					break;
				case 13:
					if (page[6] == 2) {
						sumView.setText(sum[6] + "条");
						sanjiaoView.setVisibility(View.VISIBLE);
						statistics_title_layout.setEnabled(true);
					}
					myAdapter[6].notifyDataSetChanged();
					pBars[6].setVisibility(View.GONE);
					isLock = false;
					break;
				// Parses one page for index 0. threadSum is read only on the first page, the date
				// list only while date is empty, and every page's common rows are appended to
				// list0.
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						if (page[0] == 2) {
							JSONObject sumjsono = jsonObject
									.getJSONObject("threadSum");
							sum[0] = sumjsono.get("THREADS").toString();
						}
						if (date.equals("")) {
							date = jsonObject.getString("times");
							shopid = jsonObject.getString("shopId");
							sevenDate = date.split(",");
							// For example, three dates give len 3, so the loop runs i = 4, 5 and 6
							// and labels buttons 4, 5 and 6 with sevenDate[2], [1] and [0].
							len = sevenDate.length;
							if (len > 7) {
								len = 7;
							}
							// The buttons are filled in reverse: firstday (index 0) shows
							// sevenDate[6] and sevenday shows sevenDate[0], the same date the click
							// handler for each button loads. With fewer than seven dates the first
							// buttons stay hidden. At most the first seven dates are used.
							for (int i = 7 - len; i < 7; i++) {
								dateButtons[i].setVisibility(View.VISIBLE);
								dateButtons[i]
										.setText(sevenDate[6 - i]
												.subSequence(0, 4)
												+ "-"
												+ sevenDate[6 - i]
														.subSequence(4, 6)
												+ "-"
												+ sevenDate[6 - i]
														.substring(6));
							}
						}
						// Rows are appended rather than replaced, so each page adds to the rows
						// already loaded for that day.
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Keeps characters 8–9 and 10–11 of CREAT_TIME joined by a colon. If
							// characters 8 to 11 are "0930", the row shows 09:30.
							map.put(
									"CREAT_TIME",
									temp.get("CREAT_TIME").toString()
											.subSequence(8, 10)
											+ ":"
											+ temp.get("CREAT_TIME").toString()
													.subSequence(10, 12));
							map.put("IP", temp.get("IP").toString());
							map.put("TARGET", temp.get("TARGET").toString());
							map.put("TYPE", temp.get("TYPE").toString());
							map.put("AREAS", temp.get("AREAS").toString());
							// Every "null" substring in TITLE, including the text that a JSON null
							// turns into, is replaced with the 本商铺 label.
							map.put("TITLE",
									temp.get("TITLE").toString()
											.replace("null", "本商铺"));
							list0.add(map);
						}
						// The view refresh is left to case 7 through a second message rather than
						// done here.
						Message m = new Message();
						m.what = 7;
						handler.sendMessage(m);
					} catch (JSONException e) {
						// A JSON error in this case shows a long toast and prints the stack trace.
						// The lock is cleared only in the refresh cases, so it is not cleared
						// here.
						Toast.makeText(Statistics_detail.this, "服务器数据错误，请稍后尝试",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					break;
				// Same parsing as case 0, for index 1 into list1, followed by message 8. A JSON
				// error here only prints the stack trace.
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						if (page[1] == 2) {
							JSONObject sumjsono = jsonObject
									.getJSONObject("threadSum");
							sum[1] = sumjsono.get("THREADS").toString();
						}
						if (date.equals("")) {
							date = jsonObject.getString("times");
							shopid = jsonObject.getString("shopId");
							sevenDate = date.split(",");
							len = sevenDate.length;
							if (len > 7) {
								len = 7;
							}
							for (int i = 7 - len; i < 7; i++) {
								dateButtons[i].setVisibility(View.VISIBLE);
								dateButtons[i]
										.setText(sevenDate[6 - i]
												.subSequence(0, 4)
												+ "-"
												+ sevenDate[6 - i]
														.subSequence(4, 6)
												+ "-"
												+ sevenDate[6 - i]
														.substring(6));
							}
						}
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put(
									"CREAT_TIME",
									temp.get("CREAT_TIME").toString()
											.subSequence(8, 10)
											+ ":"
											+ temp.get("CREAT_TIME").toString()
													.subSequence(10, 12));
							map.put("IP", temp.get("IP").toString());
							map.put("TARGET", temp.get("TARGET").toString());
							map.put("TYPE", temp.get("TYPE").toString());
							map.put("AREAS", temp.get("AREAS").toString());
							map.put("TITLE",
									temp.get("TITLE").toString()
											.replace("null", "本商铺"));
							list1.add(map);
						}
						Message m = new Message();
						m.what = 8;
						handler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Same parsing as case 0, for index 2 into list2, followed by message 9.
				case 2:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						if (page[2] == 2) {
							JSONObject sumjsono = jsonObject
									.getJSONObject("threadSum");
							sum[2] = sumjsono.get("THREADS").toString();
						}
						if (date.equals("")) {
							date = jsonObject.getString("times");
							shopid = jsonObject.getString("shopId");
							sevenDate = date.split(",");
							len = sevenDate.length;
							if (len > 7) {
								len = 7;
							}
							for (int i = 7 - len; i < 7; i++) {
								dateButtons[i].setVisibility(View.VISIBLE);
								dateButtons[i]
										.setText(sevenDate[6 - i]
												.subSequence(0, 4)
												+ "-"
												+ sevenDate[6 - i]
														.subSequence(4, 6)
												+ "-"
												+ sevenDate[6 - i]
														.substring(6));
							}
						}
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put(
									"CREAT_TIME",
									temp.get("CREAT_TIME").toString()
											.subSequence(8, 10)
											+ ":"
											+ temp.get("CREAT_TIME").toString()
													.subSequence(10, 12));
							map.put("IP", temp.get("IP").toString());
							map.put("TARGET", temp.get("TARGET").toString());
							map.put("TYPE", temp.get("TYPE").toString());
							map.put("AREAS", temp.get("AREAS").toString());
							map.put("TITLE",
									temp.get("TITLE").toString()
											.replace("null", "本商铺"));
							list2.add(map);
						}
						Message m = new Message();
						m.what = 9;
						handler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Same parsing as case 0, for index 3 into list3, followed by message 10.
				case 3:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						if (page[3] == 2) {
							JSONObject sumjsono = jsonObject
									.getJSONObject("threadSum");
							sum[3] = sumjsono.get("THREADS").toString();
						}
						if (date.equals("")) {
							date = jsonObject.getString("times");
							shopid = jsonObject.getString("shopId");
							sevenDate = date.split(",");
							len = sevenDate.length;
							if (len > 7) {
								len = 7;
							}
							for (int i = 7 - len; i < 7; i++) {
								dateButtons[i].setVisibility(View.VISIBLE);
								dateButtons[i]
										.setText(sevenDate[6 - i]
												.subSequence(0, 4)
												+ "-"
												+ sevenDate[6 - i]
														.subSequence(4, 6)
												+ "-"
												+ sevenDate[6 - i]
														.substring(6));
							}
						}
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put(
									"CREAT_TIME",
									temp.get("CREAT_TIME").toString()
											.subSequence(8, 10)
											+ ":"
											+ temp.get("CREAT_TIME").toString()
													.subSequence(10, 12));
							map.put("IP", temp.get("IP").toString());
							map.put("TARGET", temp.get("TARGET").toString());
							map.put("TYPE", temp.get("TYPE").toString());
							map.put("AREAS", temp.get("AREAS").toString());
							map.put("TITLE",
									temp.get("TITLE").toString()
											.replace("null", "本商铺"));
							list3.add(map);
						}
						Message m = new Message();
						m.what = 10;
						handler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Same parsing as case 0, for index 4 into list4, followed by message 11.
				case 4:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						if (page[4] == 2) {
							JSONObject sumjsono = jsonObject
									.getJSONObject("threadSum");
							sum[4] = sumjsono.get("THREADS").toString();
						}
						if (date.equals("")) {
							date = jsonObject.getString("times");
							shopid = jsonObject.getString("shopId");
							sevenDate = date.split(",");
							len = sevenDate.length;
							if (len > 7) {
								len = 7;
							}
							for (int i = 7 - len; i < 7; i++) {
								dateButtons[i].setVisibility(View.VISIBLE);
								dateButtons[i]
										.setText(sevenDate[6 - i]
												.subSequence(0, 4)
												+ "-"
												+ sevenDate[6 - i]
														.subSequence(4, 6)
												+ "-"
												+ sevenDate[6 - i]
														.substring(6));
							}
						}
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put(
									"CREAT_TIME",
									temp.get("CREAT_TIME").toString()
											.subSequence(8, 10)
											+ ":"
											+ temp.get("CREAT_TIME").toString()
													.subSequence(10, 12));
							map.put("IP", temp.get("IP").toString());
							map.put("TARGET", temp.get("TARGET").toString());
							map.put("TYPE", temp.get("TYPE").toString());
							map.put("AREAS", temp.get("AREAS").toString());
							map.put("TITLE",
									temp.get("TITLE").toString()
											.replace("null", "本商铺"));
							list4.add(map);
						}
						Message m = new Message();
						m.what = 11;
						handler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Same parsing as case 0, for index 5 into list5, followed by message 12.
				case 5:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						if (page[5] == 2) {
							JSONObject sumjsono = jsonObject
									.getJSONObject("threadSum");
							sum[5] = sumjsono.get("THREADS").toString();
						}
						if (date.equals("")) {
							date = jsonObject.getString("times");
							shopid = jsonObject.getString("shopId");
							sevenDate = date.split(",");
							len = sevenDate.length;
							if (len > 7) {
								len = 7;
							}
							for (int i = 7 - len; i < 7; i++) {
								dateButtons[i].setVisibility(View.VISIBLE);
								dateButtons[i]
										.setText(sevenDate[6 - i]
												.subSequence(0, 4)
												+ "-"
												+ sevenDate[6 - i]
														.subSequence(4, 6)
												+ "-"
												+ sevenDate[6 - i]
														.substring(6));
							}
						}
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put(
									"CREAT_TIME",
									temp.get("CREAT_TIME").toString()
											.subSequence(8, 10)
											+ ":"
											+ temp.get("CREAT_TIME").toString()
													.subSequence(10, 12));
							map.put("IP", temp.get("IP").toString());
							map.put("TARGET", temp.get("TARGET").toString());
							map.put("TYPE", temp.get("TYPE").toString());
							map.put("AREAS", temp.get("AREAS").toString());
							map.put("TITLE",
									temp.get("TITLE").toString()
											.replace("null", "本商铺"));
							list5.add(map);
						}
						Message m = new Message();
						m.what = 12;
						handler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Same parsing as case 0, for index 6 into list6, followed by message 13. This
				// case also sets the title when it is still empty.
				case 6:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						if (page[6] == 2) {
							JSONObject sumjsono = jsonObject
									.getJSONObject("threadSum");
							sum[6] = sumjsono.get("THREADS").toString();
						}
						if (date.equals("")) {
							date = jsonObject.getString("times");
							shopid = jsonObject.getString("shopId");
							sevenDate = date.split(",");
							len = sevenDate.length;
							if (len > 7) {
								len = 7;
							}
							for (int i = 7 - len; i < 7; i++) {
								dateButtons[i].setVisibility(View.VISIBLE);
								dateButtons[i]
										.setText(sevenDate[6 - i]
												.subSequence(0, 4)
												+ "-"
												+ sevenDate[6 - i]
														.subSequence(4, 6)
												+ "-"
												+ sevenDate[6 - i]
														.substring(6));
							}
							// The title is empty only when the screen was opened without a time.
							// It then shows sevenDate[0], the same date that the sevenday button
							// and panel 6 use.
							if (titleView.getText().toString().equals("")) {
								titleView
										.setText(sevenDate[0].subSequence(
												0, 4)
												+ "-"
												+ sevenDate[0]
														.subSequence(4, 6)
												+ "-"
												+ sevenDate[0]
														.substring(6));
							}
						}
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put(
									"CREAT_TIME",
									temp.get("CREAT_TIME").toString()
											.subSequence(8, 10)
											+ ":"
											+ temp.get("CREAT_TIME").toString()
													.subSequence(10, 12));
							map.put("IP", temp.get("IP").toString());
							map.put("TARGET", temp.get("TARGET").toString());
							map.put("TYPE", temp.get("TYPE").toString());
							map.put("AREAS", temp.get("AREAS").toString());
							map.put("TITLE",
									temp.get("TITLE").toString()
											.replace("null", "本商铺"));
							list6.add(map);
						}
						Message m = new Message();
						m.what = 13;
						handler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	/**
	 * Handles the back button, the date title, the menu, the seven date buttons and the two menu
	 * entries by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.statistics_back_button:
			finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// Drops the date popup just below the title bar: its y offset is the title bar's height
		// plus HardInfo.disStatusBarHeight. The arrow points up while the popup is shown.
		case R.id.statistics_title_layout:
			topPopupWindow.showAtLocation(
					(View) findViewById(R.id.statistics_detail_layout), Gravity.TOP
							| Gravity.CENTER_HORIZONTAL, 0, findViewById(
							R.id.title_linearlayout).getHeight()
							+ HardInfo.disStatusBarHeight);
			sanjiaoView.setImageResource(R.drawable.grouplist_title_arrow_up);
			break;
		// Opens the menu popup at the top right, offset down by heigh.
		case R.id.statistics_menu_button:
			window.showAtLocation(
					(View) findViewById(R.id.statistics_detail_layout),
					Gravity.RIGHT | Gravity.TOP, 0, heigh);
			break;
		// 日期
		case R.id.sevenday:
			topPopupWindow.dismiss();
			for (int i = 0; i < 7; i++) {
				if (i == 6) {
					relativeLayouts[i].setVisibility(View.VISIBLE);
				} else {
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			titleView.setText(sevenDate[0].subSequence(0, 4) + "-"
					+ sevenDate[0].subSequence(4, 6) + "-"
					+ sevenDate[0].substring(6));
			// A day is fetched only the first time it is picked, while its list is empty. Later
			// picks reuse the loaded rows and just show the total again. time must be set before
			// getData, because the worker thread reads the field when it builds the URL.
			if (list6.size() <= 0) {
				time = sevenDate[0];
				getData(6);
			} else {
				sumView.setText(sum[6] + "条");
			}
			sanjiaoView
					.setImageResource(R.drawable.grouplist_title_arrow_down);
			break;
		// sixday selects panel 5 and sevenDate[1], with the same steps as sevenday.
		case R.id.sixday:
			topPopupWindow.dismiss();
			for (int i = 0; i < 7; i++) {
				if (i == 5) {
					relativeLayouts[i].setVisibility(View.VISIBLE);
				} else {
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			titleView.setText(sevenDate[1].subSequence(0, 4) + "-"
					+ sevenDate[1].subSequence(4, 6) + "-"
					+ sevenDate[1].substring(6));
			if (list5.size() <= 0) {
				time = sevenDate[1];
				getData(5);
			} else {
				sumView.setText(sum[5] + "条");
			}
			sanjiaoView
					.setImageResource(R.drawable.grouplist_title_arrow_down);
			break;
		// fiveday selects panel 4 and sevenDate[2].
		case R.id.fiveday:
			topPopupWindow.dismiss();
			for (int i = 0; i < 7; i++) {
				if (i == 4) {
					relativeLayouts[i].setVisibility(View.VISIBLE);
				} else {
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			titleView.setText(sevenDate[2].subSequence(0, 4) + "-"
					+ sevenDate[2].subSequence(4, 6) + "-"
					+ sevenDate[2].substring(6));
			if (list4.size() <= 0) {
				time = sevenDate[2];
				getData(4);
			} else {
				sumView.setText(sum[4] + "条");
			}
			sanjiaoView
					.setImageResource(R.drawable.grouplist_title_arrow_down);
			break;
		// fourday selects panel 3 and sevenDate[3].
		case R.id.fourday:
			topPopupWindow.dismiss();
			for (int i = 0; i < 7; i++) {
				if (i == 3) {
					relativeLayouts[i].setVisibility(View.VISIBLE);
				} else {
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			titleView.setText(sevenDate[3].subSequence(0, 4) + "-"
					+ sevenDate[3].subSequence(4, 6) + "-"
					+ sevenDate[3].substring(6));
			if (list3.size() <= 0) {
				time = sevenDate[3];
				getData(3);
			} else {
				sumView.setText(sum[3] + "条");
			}
			sanjiaoView
					.setImageResource(R.drawable.grouplist_title_arrow_down);
			break;
		// thirdday selects panel 2 and sevenDate[4].
		case R.id.thirdday:
			topPopupWindow.dismiss();
			for (int i = 0; i < 7; i++) {
				if (i == 2) {
					relativeLayouts[i].setVisibility(View.VISIBLE);
				} else {
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			titleView.setText(sevenDate[4].subSequence(0, 4) + "-"
					+ sevenDate[4].subSequence(4, 6) + "-"
					+ sevenDate[4].substring(6));
			if (list2.size() <= 0) {
				time = sevenDate[4];
				getData(2);
			} else {
				sumView.setText(sum[2] + "条");
			}
			sanjiaoView
					.setImageResource(R.drawable.grouplist_title_arrow_down);
			break;
		// secondday selects panel 1 and sevenDate[5].
		case R.id.secondday:
			topPopupWindow.dismiss();
			for (int i = 0; i < 7; i++) {
				if (i == 1) {
					relativeLayouts[i].setVisibility(View.VISIBLE);
				} else {
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			titleView.setText(sevenDate[5].subSequence(0, 4) + "-"
					+ sevenDate[5].subSequence(4, 6) + "-"
					+ sevenDate[5].substring(6));
			if (list1.size() <= 0) {
				time = sevenDate[5];
				getData(1);
			} else {
				sumView.setText(sum[1] + "条");
			}
			sanjiaoView
					.setImageResource(R.drawable.grouplist_title_arrow_down);
			break;
		// firstday selects panel 0 and sevenDate[6], the last of the seven dates.
		case R.id.firstday:
			topPopupWindow.dismiss();
			for (int i = 0; i < 7; i++) {
				if (i == 0) {
					relativeLayouts[i].setVisibility(View.VISIBLE);
				} else {
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			titleView.setText(sevenDate[6].subSequence(0, 4) + "-"
					+ sevenDate[6].subSequence(4, 6) + "-"
					+ sevenDate[6].substring(6));
			if (list0.size() <= 0) {
				time = sevenDate[6];
				getData(0);
			} else {
				sumView.setText(sum[0] + "条");
			}
			sanjiaoView
					.setImageResource(R.drawable.grouplist_title_arrow_down);
			break;
		// 右上角标签
		case R.id.button1:
			window.dismiss();
			finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// Week detail only closes the menu, since this screen is already shown.
		case R.id.button2:
			window.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Finishes the screen with the same right-slide animation that the back button uses.
	 */
	@Override
	public void onBackPressed() {
		finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * Binds one day's row list. The list is held by reference, so rows the handler appends show up
	 * after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * The new list made here is replaced by the constructor's argument.
		 */
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		public MyAdapter(ArrayList<HashMap<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when there is one and inflates a new row only when there
			// is none. The child views are looked up again on every call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.statistics_detail_item, null);
			}
			String target;
			HashMap<String, Object> map = list.get(position);
			LinearLayout detail_layout = (LinearLayout) convertView
					.findViewById(R.id.detail_layout);
			TextView timeView = (TextView) convertView
					.findViewById(R.id.statistics_detail_time);
			TextView ipView = (TextView) convertView
					.findViewById(R.id.statistics_detail_ip);
			TextView addressView = (TextView) convertView
					.findViewById(R.id.statistics_detail_address);
			TextView titleView = (TextView) convertView
					.findViewById(R.id.statistics_detail_title);
			TextView pageView = (TextView) convertView
					.findViewById(R.id.statistics_detail_page);
			timeView.setText("访问时间：" + map.get("CREAT_TIME").toString());
			ipView.setText("IP：" + map.get("IP").toString());
			addressView.setText(map.get("AREAS").toString());
			titleView.setText(map.get("TITLE").toString());
			// TYPE "2" rows link to a shop page that opens StoreDetailViewActivity with the
			// activity-wide shopid. Every other type opens Goods_Online_Detail_View, passing
			// TARGET under the "shopid" extra.
			if (map.get("TYPE").toString().equals("2")) {
				target = "http://www.market.example/hu/"
						+ map.get("TARGET").toString() + ".html";
				// The click listener is set again on every bind, so a recycled row never keeps the
				// target of the row it showed before.
				detail_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent_PPT = new Intent(
								Statistics_detail.this,StoreDetailViewActivity.class);
						intent_PPT.putExtra("shopid", shopid);
						intent_PPT.putExtra("picture2a", "");
						intent_PPT.putExtra("picture1b", "");
						startActivity(intent_PPT);
						Statistics_detail.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			} else {
				final String productid = map.get("TARGET").toString();
				target = "http://www.market.example/product/detail/"
						+ map.get("TARGET").toString() + ".html";
				detail_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent_PPT = new Intent(Statistics_detail.this,
								Goods_Online_Detail_View.class);
						intent_PPT.putExtra("shopid", productid);
						startActivity(intent_PPT);
						Statistics_detail.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			}
			// The link text built in either branch above is shown on the row.
			pageView.setText(target);
			return convertView;
		}
	}
}
