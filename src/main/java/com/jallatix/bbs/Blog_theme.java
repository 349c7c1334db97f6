/*
 * Shows one board, picked by the "fid" extra, as three switchable lists: its regular threads, its
 * pinned threads and the signed-in user's own posts. Each fetch runs MyIo.HttpGet on a new thread,
 * bumps a page counter there and posts the raw JSON to the Handler. The Handler parses it on the
 * main thread into the HashMap lists that the three adapters read. whichselect, the page counters
 * and the done flags are shared by clicks, worker threads and the handler, and decide which list
 * is visible and when the spinner is hidden. A title dropdown switches lists, and a menu popup
 * opens search or posting.
 */
package com.jallatix.bbs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.HardInfo;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.SmileyParser;
import com.jallatix.utils.User;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.jallatix.yiwukan.BlogPub;
import com.jallatix.yiwukan.BlogSearch;
import com.jallatix.yiwukan.BlogUserIndex;
import com.jallatix.yiwukan.BlogView;
import com.jallatix.yiwukan.UserInfoActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class Blog_theme extends Activity implements View.OnClickListener {
	/**
	 * Board id from the launching intent; sent with every board list request, with the posting
	 * check and to BlogPub.
	 */
	String fidString;

	/**
	 * Built in setHandler on the main thread; workers post here with what 1 (board page), 3 (own
	 * posts), and the handler posts 2 (refresh board lists) and 6 (own posts first shown) to
	 * itself.
	 */
	Handler handler;

	ListView bbs_theme_listview;

	ListView bbs_theme_listviewfocus;

	ListView bbs_theme_mylistview;

	RelativeLayout jallatix_prograss_bar_default;
	private SharedPreferences sp;
	Button backButton;
	Button blog_theme_menu;
	CreatePopuWindow menuWindow;

	/**
	 * Next board page to request, starting at 1; reset to 1 by onActivityResult on result 100.
	 */
	int page = 1;

	/**
	 * Next page of own posts; the worker increments it only when the response is not a session
	 * error.
	 */
	int MyPage = 1;

	int firstIndex = 0;
	int lastIndex = 0;

	MyAdapter myAdapter;
	MyAdapterFocus myAdapterFocus;

	ArrayList<HashMap<String, Object>> list;
	ArrayList<HashMap<String, Object>> listfocus;
	ArrayList<HashMap<String, Object>> listmy;

	TextView bbs_theme_title;

	PopupWindow topPopupWindow;

	ImageView bbs_theme_TopMenuImageView;
	Button bbs_theme_ListTopMenuButton1;
	Button bbs_theme_ListTopMenuButton2;
	Button bbs_theme_ListTopMenuButton3;

	Button button1;
	Button button2;
	View view;
	View topView;

	RelativeLayout blog_theme_title;

	ImageView tupian;
	MyIo io = new MyIo();
	/**
	 * Read from the "where" extra with default 1; only 0 makes back navigation open
	 * MainIndexActivity, and then only while UserInfoActivity.lasttimestate is false.
	 */
	int where;

	/**
	 * Selected list: 0 board threads, 1 pinned threads, 2 own posts; handler case 2 refreshes only
	 * 0 and 1.
	 */
	int whichselect = 0;

	/**
	 * Set once a board response is parsed with page above 2, so the first title button can show
	 * the list without waiting.
	 */
	boolean isOver = false;

	/**
	 * Set after any board response parses without error, so the pinned list can be shown at once.
	 */
	boolean isFocusOver = false;

	/**
	 * Set by handler case 6 once the first page of own posts is shown.
	 */
	boolean isMyListOver = false;

	/**
	 * True until own posts are first requested, so the third title button fetches only once and
	 * later just shows the list or the spinner.
	 */
	boolean isMyListFirst = true;

	int faceIndex = 0;
	SmileyParser smileyParser;
	BlogListAdapter blogListAdapter;
	/**
	 * Set while an own-posts fetch runs; cleared when the handler finishes or fails to parse, but
	 * left set when the response leads to autoLogin.
	 */
	boolean isLoading = false;

	/**
	 * True while a forum-list fetch is running, so scrolling does not start another one.
	 */
	boolean isListLoading = false;

	// 判断用户是否能在此版块发帖
	boolean canPub = true;
	/**
	 * Vertical offset for the menu popup, read from CreatePopuWindow in setUI.
	 */
	int height = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_theme);
		list = new ArrayList<HashMap<String, Object>>();
		listfocus = new ArrayList<HashMap<String, Object>>();
		listmy = new ArrayList<HashMap<String, Object>>();
		myAdapter = new MyAdapter();
		myAdapterFocus = new MyAdapterFocus();
		blogListAdapter = new BlogListAdapter();
		fidString = this.getIntent().getStringExtra("fid");
		sp = this.getSharedPreferences("jallatix.xml", Activity.MODE_PRIVATE);
		// 为0时，返回时可能需要回到首页
		where = this.getIntent().getIntExtra("where", 1);
		// The handler is built before getData runs, because getData's worker posts to it.
		setHandler();
		setUI();
		// The posting check runs alongside the first list fetch; until it answers, canPub keeps
		// its initial true.
		getJurisdiction();
		getData();
	}

	/**
	 * 初始化页面
	 */
	void setUI() {
		smileyParser = new SmileyParser(Blog_theme.this);
		bbs_theme_listview = (ListView) findViewById(R.id.bbs_theme_listview);
		bbs_theme_listviewfocus = (ListView) findViewById(R.id.bbs_theme_listviewfocus);
		jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);

		bbs_theme_title = (TextView) findViewById(R.id.bbs_theme_title);
		bbs_theme_TopMenuImageView = (ImageView) findViewById(R.id.bbs_theme_TopMenuImageView);

		bbs_theme_mylistview = (ListView) findViewById(R.id.bbs_theme_mylistview);

		backButton = (Button) findViewById(R.id.bbs_theme_back);

		blog_theme_title = (RelativeLayout) findViewById(R.id.blog_theme_title);
		blog_theme_menu = (Button) findViewById(R.id.blog_theme_menu);
		// Menu popup built from the title_button layout; its two buttons are used here as search
		// and post, and its height gives the y offset used in onClick.
		menuWindow = new CreatePopuWindow(this, R.layout.title_button,
				R.id.blog_theme_layout, 0, false);
		view = menuWindow.getView();
		height = menuWindow.getHeigh();
		// 搜索
		button1 = (Button) view.findViewById(R.id.button1);
		// 发帖
		button2 = (Button) view.findViewById(R.id.button2);
		button1.setText("搜    索");
		button2.setText("发    帖");
		button1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.VISIBLE);
		// 下拉菜单绑定到Toptitle
		topView = getLayoutInflater().inflate(R.layout.bbs_theme_top, null);

		bbs_theme_ListTopMenuButton1 = (Button) topView
				.findViewById(R.id.bbs_theme_ListTopMenuButton1);
		bbs_theme_ListTopMenuButton2 = (Button) topView
				.findViewById(R.id.bbs_theme_ListTopMenuButton2);
		bbs_theme_ListTopMenuButton3 = (Button) topView
				.findViewById(R.id.bbs_theme_ListTopMenuButton3);

		// The dropdown wraps its content; being focusable and outside-touchable lets a tap outside
		// dismiss it, which fires the listener below that resets the arrow icon.
		topPopupWindow = new PopupWindow(topView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		topPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popuwindowbg));
		topPopupWindow.setFocusable(true);
		topPopupWindow.setOutsideTouchable(true);
		topPopupWindow.update();

		bbs_theme_listview.setAdapter(myAdapter);
		bbs_theme_listviewfocus.setAdapter(myAdapterFocus);
		bbs_theme_mylistview.setAdapter(blogListAdapter);
		// 下拉到底部时加载下一页内容
		bbs_theme_listview.setDivider(null);
		bbs_theme_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 滚动停止且最后一项可见时加载下一页
					int lastItemPosition = bbs_theme_listview
							.getLastVisiblePosition();
					int lvLen = bbs_theme_listview.getCount();
					// This fetches the next page each time scrolling stops on the last row, unless
					// a fetch is still running. With no rows, the last visible position is -1 and
					// the count is 0, so -1 == 0 - 1 and a fetch still starts.
					if (lastItemPosition == lvLen - 1 && !isListLoading) {
						getData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

		bbs_theme_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row map holds tid as a String; it is passed to BlogView to open that
				// thread.
				String tid = ((Map<String, Object>) bbs_theme_listview
						.getItemAtPosition(position)).get("tid").toString();
				Intent intent = new Intent(Blog_theme.this, BlogView.class);

				intent.putExtra("tid", tid);

				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		bbs_theme_listviewfocus.setDivider(null);
		bbs_theme_listviewfocus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String tid = ((Map<String, Object>) bbs_theme_listviewfocus
						.getItemAtPosition(position)).get("tid").toString();
				Intent intent = new Intent(Blog_theme.this, BlogView.class);
				intent.putExtra("tid", tid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		bbs_theme_mylistview.setDivider(null);
		bbs_theme_mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String tid = ((Map<String, Object>) bbs_theme_mylistview
						.getItemAtPosition(position)).get("tid").toString();
				Intent intent = new Intent(Blog_theme.this, BlogView.class);
				intent.putExtra("tid", tid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// 恢复气泡标题图标
		topPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bbs_theme_TopMenuImageView
						.setImageResource(R.drawable.grouplist_title_arrow_down);
			}
		});

		bbs_theme_ListTopMenuButton1.setOnClickListener(this);
		bbs_theme_ListTopMenuButton2.setOnClickListener(this);
		bbs_theme_ListTopMenuButton3.setOnClickListener(this);
		backButton.setOnClickListener(this);
		blog_theme_title.setOnClickListener(this);
		blog_theme_menu.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);

	}

	/**
	 * 判断登录用户是否能在此版块发帖
	 */
	void getJurisdiction() {
		// Runs on a worker thread and writes canPub; only a body equal to "false" blocks posting,
		// any other text allows it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlString = MyString.APP_SERVER_PATH
						+ "bbs/login/checkPosting.htm?uuid=" + User.uuid
						+ "&fid=" + fidString;
				String resString = MyIo.HttpGet(urlString);

				if (resString.equals("false")) {
					canPub = false;
				} else {
					canPub = true;
				}
			}

		}).start();
	}

	/**
	 * get主题列表数据，结果交给handler解析
	 */
	void getData() {
		// Runs on the main thread because it touches the spinner, which stays visible until
		// handler case 2 hides it.
		jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
		isListLoading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String urlString = MyString.APP_SERVER_PATH
							+ "bbs/list.htm?fid=" + fidString + "&page=" + page;
					String resString = MyIo.HttpGet(urlString);
					if (JallatixApplication.isShowLog)
						Logger.getLogger(getClass()).d("主题列表=%s", urlString);

					// Incremented on the worker before posting, so the handler sees one more than
					// the page just fetched; fetching page 1 leaves page at 2.
					page++;
					Message msgMessage = new Message();
					msgMessage.what = 1;
					msgMessage.obj = resString;
					handler.sendMessage(msgMessage);
				} catch (Exception e) {
					// If the request throws, no message is posted, so the flag is cleared here to
					// let scrolling try again; when HttpGet itself throws, page is not advanced.
					isListLoading = false;
				}
			}
		}).start();
	}

	/**
	 * get我的主题列表数据，结果交给handler解析
	 */
	void getDataForMyList() {
		// Runs on the main thread; the spinner it shows is hidden by handler case 3 or 6.
		jallatix_prograss_bar_default.setVisibility(View.VISIBLE);

		isLoading = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlString = MyString.APP_SERVER_PATH
						+ "bbs/login/my/list.htm?uuid=" + User.uuid +  "&page="
						+ MyPage;
				Log.e("urlstring", MyString.APP_SERVER_PATH
						+ "bbs/login/my/list.htm?page=" + MyPage);
				String resString = MyIo.HttpGet(urlString);
				// A response containing this marker calls User.autoLogin and posts nothing, so
				// MyPage, isLoading and the spinner keep their current state.
				if (resString.indexOf("sessionId参数") >= 0) {
					User.autoLogin(Blog_theme.this);
				} else {
					MyPage++;
					Message msg = new Message();
					msg.what = 3;
					msg.obj = resString;
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

	/**
	 * 解析json和信息结果处理
	 */
	private void setHandler() {

		// Created on the main thread, so every case runs there and may touch views and the lists
		// the adapters read.
		handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// Cleared before parsing; on the first response getData sets it again for the
					// second page.
					isListLoading = false;
					try {

						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());

						// page is already one past the fetched page, so 3 or more means page 2 or
						// later was fetched and only those responses add "common" rows; for the
						// first response page is 2 and this block is skipped.
						if (page >= 3) {

							JSONArray jsonArray = jsonObject
									.getJSONArray("common");

							int count = jsonArray.length();

							for (int i = 0; i < count; i++) {

								JSONObject item = jsonArray.getJSONObject(i);

								HashMap<String, Object> dataMap = new HashMap<String, Object>();
								// Every value is stored as a String; the adapters call toString on
								// them and compare attachment with "true".
								dataMap.put("tid", item.getString("tid"));
								dataMap.put("subject", item
										.getString("subject"));
								dataMap.put("author", item.getString("author"));
								dataMap.put("replies",
										item.getString("replies"));
								dataMap.put("attachment",
										item.getString("attachment"));
								dataMap.put(
										"dateline",
										MyString.TimeStampToDate(item
												.getString("dateline")));
								list.add(dataMap);

							}
							myAdapter.notifyDataSetChanged();

						}
						// Pinned threads are read only from the first response, when page has just
						// become 2; later responses ignore "focus".
						if (page == 2) {

							JSONArray jsonArrayfocus = jsonObject
									.getJSONArray("focus");
							int countfocus = jsonArrayfocus.length();

							for (int i = 0; i < countfocus; i++) {

								JSONObject item = jsonArrayfocus
										.getJSONObject(i);

								HashMap<String, Object> dataMap = new HashMap<String, Object>();
								dataMap.put("tid", item.getString("tid"));
								dataMap.put("subject", item
										.getString("subject"));
								dataMap.put("author", item.getString("author"));
								dataMap.put("replies",
										item.getString("replies"));
								dataMap.put("attachment",
										item.getString("attachment"));
								dataMap.put(
										"dateline",
										MyString.TimeStampToDate(item
												.getString("dateline")));
								listfocus.add(dataMap);
							}
						}
						// 解析完list和listfocus才进行这两项的显示检测
						isFocusOver = true;

						// After the first response, a second page is fetched at once. If another
						// list is selected, a refresh is posted as well.
						if (page == 2) {
							getData();
						}
						// Traced with whichselect 0: the first response (page 2) posts no refresh
						// because the second fetch follows, and the second response (page 3) posts
						// it, which shows the board list and hides the spinner.
						if (page != 2 || whichselect != 0) {
							Message msg1 = new Message();
							msg1.what = 2;
							handler.sendMessage(msg1);

						}

						// Only responses from page 2 on set isOver, so the first title button
						// keeps the spinner until board rows exist.
						if (page > 2) {
							isOver = true;
						}

					} catch (JSONException e) {
						// On a parse error the same page is requested again on the next load, and
						// a refresh is posted to take the spinner down.
						e.printStackTrace();
						page--;
						Message msg1 = new Message();
						msg1.what = 2;
						handler.sendMessage(msg1);
					}
					break;

				case 2:
					// Only lists 0 and 1 are refreshed here; own posts are refreshed by cases 3
					// and 6. The spinner is hidden whichever list is selected.
					if (whichselect == 0) {
						bbs_theme_listview.setVisibility(View.VISIBLE);
						myAdapter.notifyDataSetChanged();
					} else if (whichselect == 1) {
						bbs_theme_listviewfocus.setVisibility(View.VISIBLE);
						myAdapterFocus.notifyDataSetChanged();
					}

					jallatix_prograss_bar_default.setVisibility(View.GONE);

					break;
				case 3:
					try {

						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						// "common" holds the user's posts; a missing array or field throws, is
						// caught below and clears isLoading.
						JSONArray jsArray = jsonObject.getJSONArray("common");
						int recordCount = jsArray.length();
						if (recordCount > 0) {

							for (int i = 0; i < recordCount; i++) {
								JSONObject item = (JSONObject) jsArray.get(i);
								// 作者的头像地址
								String faceUrl = User.getUserFaceUrl(item
										.getString("authorid"));
								String authorIid = item.getString("authorid");

								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("faceUrl", faceUrl);
								map.put("authorid", item.getString("authorid"));
								map.put("author", item.getString("author"));
								map.put(
										"message",
										MyString.clearUBB((item
												.getString("message").trim())));
								map.put(
										"dateline",
										MyString.TimeStampToDate(item
												.getString("dateline")));
								map.put("appcate", item.getString("appcate"));
								// replies starts empty and is then set from the related thread, or
								// to "0" when there is none.
								map.put("replies", "");
								map.put("tid", item.getString("tid"));
								map.put("first", item.getString("first"));

								// relate is tested by its string form, so a JSON null, read as
								// "null", takes the else branch with empty related author and
								// message.
								if (!item.getString("relate").equals("null")) {
									JSONObject relateJs = item
											.getJSONObject("relate");
									map.put("relateAuthor",
											relateJs.getString("author"));
									map.put("relateMessage", MyString
											.clearUBB((relateJs
													.getString("message"))));
									map.put("replies",
											relateJs.getString("replies"));
								} else {
									map.put("relateAuthor", "");
									map.put("relateMessage", "");
									map.put("replies", "0");
								}
								listmy.add(map);

							}

						}

						// MyPage was incremented before posting, so 2 means the first page was
						// just parsed; that goes through message 6, which also sets isMyListOver.
						// With MyPage 3 or more the list is refreshed directly here.
						if (MyPage > 2) {
							jallatix_prograss_bar_default
									.setVisibility(View.GONE);
							if (bbs_theme_mylistview.getVisibility() != View.VISIBLE) {
								bbs_theme_mylistview.setVisibility(View.VISIBLE);
							}

							bbs_theme_mylistview.requestLayout();
							blogListAdapter.notifyDataSetChanged();

							isLoading = false;

						} else {
							Message msg1 = new Message();
							msg1.what = 6;
							handler.sendMessage(msg1);
						}

					} catch (Exception e) {
						Log.d("blogListError", e.toString());
						isLoading = false;
					}

					break;

				case 6:

					// Same refresh as the later-page branch of case 3, plus marking own posts as
					// loaded for the third title button.
					jallatix_prograss_bar_default.setVisibility(View.GONE);
					if (bbs_theme_mylistview.getVisibility() != View.VISIBLE) {
						bbs_theme_mylistview.setVisibility(View.VISIBLE);
					}

					bbs_theme_mylistview.requestLayout();

					blogListAdapter.notifyDataSetChanged();

					isLoading = false;
					isMyListOver = true;
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			};

		};
	}

	/**
	 * View点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// Handles the buttons of both popups, the back button and the title bar; each popup button
		// dismisses its popup.
		switch (v.getId()) {
		case R.id.button1:
			bbs_theme_TopMenuImageView
			.setImageResource(R.drawable.grouplist_title_arrow_down);
			// 跳转搜索页面
			Intent intent = new Intent(getApplicationContext(),
					BlogSearch.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			menuWindow.dismiss();
			break;
		case R.id.button2:
			// 未登录时先跳转登录页面
			if (User.uuid.equals("")) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				intent1.putExtra("start", 30);

				startActivity(intent1);
			} else {
				Intent intent2 = new Intent(
						getApplicationContext(), BlogPub.class);
				// 判断登录用户是否可从此版块发表主题
				if (canPub) {
					// canPub comes from getJurisdiction; BlogPub is started with request code 1,
					// and its result 100 makes onActivityResult reload every list.
					intent2.putExtra("fid", fidString);
					startActivityForResult(intent2, 1);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					Toast.makeText(this, "您没有权限在此版块发帖，请到其他版块尝试", Toast.LENGTH_LONG).show();
				}
				bbs_theme_TopMenuImageView
				.setImageResource(R.drawable.grouplist_title_arrow_down);
				menuWindow.dismiss();
			}
			break;
		case R.id.blog_theme_title:
			// The dropdown is centred just under the title bar: its y offset is the title layout's
			// height plus the status bar height.
			topPopupWindow.showAtLocation((View) findViewById(R.id.blog_theme_layout),
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, findViewById(
							R.id.bbs_theme_title_layout).getHeight()
							+ HardInfo.disStatusBarHeight);
			// 转换图标
			bbs_theme_TopMenuImageView
					.setImageResource(R.drawable.grouplist_title_arrow_up);
			break;
		case R.id.bbs_theme_ListTopMenuButton1:
			topPopupWindow.dismiss();
			bbs_theme_title.setText("主题列表");
			bbs_theme_listviewfocus.setVisibility(View.GONE);
			bbs_theme_mylistview.setVisibility(View.GONE);
			// whichselect is stored so a later handler refresh shows this list; it is made visible
			// now only when its rows are loaded, otherwise case 2 shows it.
			whichselect = 0;
			if (isOver) {
				jallatix_prograss_bar_default.setVisibility(View.GONE);
				bbs_theme_listview.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.bbs_theme_ListTopMenuButton2:
			topPopupWindow.dismiss();
			bbs_theme_title.setText("置顶帖子");
			bbs_theme_listview.setVisibility(View.GONE);
			bbs_theme_mylistview.setVisibility(View.GONE);
			whichselect = 1;
			// isFocusOver is set by the first board response that parses.
			if (isFocusOver) {
				jallatix_prograss_bar_default.setVisibility(View.GONE);
				bbs_theme_listviewfocus.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.bbs_theme_ListTopMenuButton3:
			topPopupWindow.dismiss();
			bbs_theme_title.setText("我的帖子");
			bbs_theme_listview.setVisibility(View.GONE);
			bbs_theme_listviewfocus.setVisibility(View.GONE);
			// Login is started with request code 1; its result 11 loads own posts and 12 returns
			// to the board list.
			if (User.uuid.equals("")) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				intent1.putExtra("start", 42);
				startActivityForResult(intent1, 1);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				if (isMyListFirst) {
					isMyListFirst = false;
					getDataForMyList();
				} else {
					if (isMyListOver) {
						jallatix_prograss_bar_default.setVisibility(View.GONE);
						bbs_theme_mylistview.setVisibility(View.VISIBLE);
					} else {
						jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
					}

				}

				// whichselect becomes 2 only for a signed-in user; while login runs it keeps its
				// old value.
				whichselect = 2;
			}

			break;
		case R.id.bbs_theme_back:
			// Same exit path as onBackPressed.
			if (where == 0 && UserInfoActivity.lasttimestate == false) {
				Intent mainIntent = new Intent(Blog_theme.this,
						MainIndexActivity.class);

				mainIntent.putExtra("address", 3);

				startActivity(mainIntent);

			}
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.blog_theme_menu:
			// Shown at the top right, offset down by the height read in setUI.
			menuWindow.showAtLocation(
					(View) findViewById(R.id.blog_theme_layout),
					Gravity.RIGHT | Gravity.TOP, 0, height);
					// 转换图标
					bbs_theme_TopMenuImageView.setImageResource(R.drawable.grouplist_title_arrow_down);
			break;
		default:
			break;
		}
	};

	/**
	 * 自定义主题adapter
	 */
	class MyAdapter extends BaseAdapter {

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
			// Rows are recycled: a view is inflated only when none is passed in, and all four
			// texts and the icon visibility are set on every call, so a reused row shows only the
			// current item.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.bbs_theme_item, null);
			}
			HashMap<String, Object> itemMap = list.get(position);
			TextView tv1 = (TextView) convertView.findViewById(R.id.theme_title);
			TextView tv2 = (TextView) convertView.findViewById(R.id.theme_name);
			TextView tv3 = (TextView) convertView.findViewById(R.id.theme_time);
			TextView tv4 = (TextView) convertView.findViewById(R.id.theme_num);
			// tupian is a field overwritten on each call, so it refers only to the icon of the row
			// being bound.
			tupian = (ImageView) convertView.findViewById(R.id.tupian);

			tv1.setText(itemMap.get("subject").toString());
			tv2.setText(itemMap.get("author").toString());
			tv3.setText(itemMap.get("dateline").toString());
			tv4.setText(itemMap.get("replies").toString());

			// attachment holds a String, so this compares text; any value other than "true" hides
			// the icon but keeps its space.
			if (itemMap.get("attachment").equals("true")) {
				tupian.setVisibility(View.VISIBLE);
			} else {
				tupian.setVisibility(View.INVISIBLE);
			}

			return convertView;

		}
	}

	/**
	 * 自定义置顶帖子adapter
	 */
	class MyAdapterFocus extends BaseAdapter {

		@Override
		public int getCount() {
			return listfocus.size();
		}

		@Override
		public Object getItem(int position) {

			return listfocus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same row layout and binding as MyAdapter, read from listfocus.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.bbs_theme_item, null);
			}
			HashMap<String, Object> itemMap = listfocus.get(position);
			TextView tv1 = (TextView) convertView.findViewById(R.id.theme_title);
			TextView tv2 = (TextView) convertView.findViewById(R.id.theme_name);
			TextView tv3 = (TextView) convertView.findViewById(R.id.theme_time);
			TextView tv4 = (TextView) convertView.findViewById(R.id.theme_num);
			tupian = (ImageView) convertView.findViewById(R.id.tupian);

			tv1.setText(itemMap.get("subject").toString());
			tv2.setText(itemMap.get("author").toString());
			tv3.setText(itemMap.get("dateline").toString());
			tv4.setText(itemMap.get("replies").toString());

			if (itemMap.get("attachment").toString().equals("true")) {
				tupian.setVisibility(View.VISIBLE);
			} else {
				tupian.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * ActivityResult 结果接收
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 covers BlogPub and the login started by the third title button. Result
		// 100 resets pages, lists and flags and reloads the board from page 1, leaving the spinner
		// up until a refresh.
		if (requestCode == 1 && resultCode == 100) {
			page = 1;
			MyPage = 1;
			whichselect = 0;

			list.clear();
			listfocus.clear();
			listmy.clear();

			myAdapter.notifyDataSetChanged();
			myAdapterFocus.notifyDataSetChanged();
			blogListAdapter.notifyDataSetChanged();

			bbs_theme_title.setText("主题列表");
			isOver = false;
			isFocusOver = false;
			isMyListFirst = true;
			isMyListOver = false;
			getData();
		} else {
			if (requestCode == 1 && resultCode == 11) {
				// Marks own posts as requested, so the third title button will not fetch them
				// again.
				isMyListFirst = false;

				bbs_theme_listviewfocus.setVisibility(View.GONE);
				bbs_theme_mylistview.setVisibility(View.GONE);

				getDataForMyList();
			} else if (requestCode == 1 && resultCode == 12) {
				bbs_theme_title.setText("主题列表");

				bbs_theme_TopMenuImageView
						.setImageResource(R.drawable.grouplist_title_arrow_down);

				bbs_theme_listviewfocus.setVisibility(View.GONE);
				bbs_theme_mylistview.setVisibility(View.GONE);
				// Back to the board list; the spinner stays up if the board has not finished
				// loading.
				whichselect = 0;
				if (isOver) {
					jallatix_prograss_bar_default.setVisibility(View.GONE);
					bbs_theme_listview.setVisibility(View.VISIBLE);
				} else {
					jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// With where 0 and UserInfoActivity.lasttimestate false, MainIndexActivity is started with
		// address 3 before this screen finishes.
		if (where == 0 && UserInfoActivity.lasttimestate == false) {
			Intent mainIntent = new Intent(Blog_theme.this,
					MainIndexActivity.class);

			mainIntent.putExtra("address", 3);

			startActivity(mainIntent);

		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	/**
	 * 我的帖子适配器
	 */
	class BlogListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listmy.size();
		}

		@Override
		public Object getItem(int position) {
			return listmy.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int itemIndex = position;
			// Binding runs only for positions inside listmy; otherwise convertView is returned as
			// passed in.
			if (itemIndex < listmy.size()) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.blog_item,
							null);
				}
				String faceUrl;
				// authorId is captured for the avatar click; the name click reads listmy again at
				// click time through the final itemIndex.
				final String authorId = listmy.get(itemIndex).get("authorid")
						.toString();

				ImageView userFaceImageView = (ImageView) convertView
						.findViewById(R.id.blogListUserFace);

				faceUrl = (String) listmy.get(itemIndex).get("faceUrl");

				// xUtils loads the avatar from faceUrl into this view.
				x.image().bind(userFaceImageView, faceUrl);
				userFaceImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Blog_theme.this, BlogUserIndex.class);
						intent.putExtra("authorid", authorId);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					}
				});
				// The tag names the row by position, for example "face3" for the fourth row.
				userFaceImageView.setTag("face" + position);

				TextView blogListUserNameTextView = (TextView) convertView
						.findViewById(R.id.blogListUserName);
				blogListUserNameTextView.setText(listmy.get(position).get(
						"author").toString());
				blogListUserNameTextView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Blog_theme.this,
										BlogUserIndex.class);
								intent.putExtra("authorid", listmy
										.get(itemIndex).get("authorid")
										.toString());
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							}
						});

				TextView blogListContentTextView = (TextView) convertView
						.findViewById(R.id.blogListContent);
				// Shows the related thread as author : message...; when there is no related thread
				// both parts are empty, giving " : ...".
				blogListContentTextView.setText(smileyParser
						.replace(listmy.get(position).get("relateAuthor")
								.toString()
								+ " : "
								+ listmy.get(position).get("relateMessage")
										.toString() + "..."));

				TextView blogListPubTimeTextView = (TextView) convertView
						.findViewById(R.id.blogListPubTime);
				blogListPubTimeTextView.setText(listmy.get(position)
						.get("dateline").toString());

				TextView blogListAppCateTextView = (TextView) convertView
						.findViewById(R.id.blogListAppCate);
				// appcate is turned into display text by User.getAppCate.
				blogListAppCateTextView.setText(User.getAppCate(listmy
						.get(position).get("appcate").toString()));

				TextView blogListRepliesTextView = (TextView) convertView
						.findViewById(R.id.blogListReplies);
				View blogListThreadLayout = convertView
						.findViewById(R.id.blogListThreadLayout);
				TextView blogListThreadTextView = (TextView) convertView
						.findViewById(R.id.blogListThreadTextView);
				String isThread = listmy.get(position).get("first").toString();
				// 回复数
				blogListRepliesTextView.setText(listmy.get(position)
						.get("replies").toString());
				// When first is "false", the extra layout shows this item's own message under the
				// related-thread summary; any other value hides it.
				if (isThread.equals("false")) {
					blogListThreadLayout.setVisibility(View.VISIBLE);
					blogListThreadTextView.setText(smileyParser
							.replace(listmy.get(position).get("message")
									.toString()));
				} else {
					blogListThreadLayout.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

	}

}
