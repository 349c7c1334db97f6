/*
 * Shows a paged list of the users who track the current user, fetched ten at a time from the
 * server. A worker thread runs init, which downloads and parses one page, posts the rows to the
 * main thread and then sends a message. handleMessage handles that message by creating or
 * refreshing the adapter and deciding whether the "more" footer stays. The shared list and the
 * page and threads counters carry state from one load to the next. Each row's button sends a stop
 * request for that user on its own thread.
 */
package com.jallatix.track;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserActivity extends Activity {

	SharedPreferences sp;
	Button backBt;
	TextView top_track_title;
	ListView follow_user_listview;
	Handler handler;
	followUserAdapter adapter;
	LinearLayout followedUser_load_layout;
	Button showMoreButton;
	View readMoreLayout;
	/**
	 * Counts the pages loaded so far. init sends the current value as the page parameter and then
	 * adds one, so the first request asks for page 0.
	 */
	int page = 0;
	/**
	 * Total rows reported in threadSum.THREADS. With ten rows a page, it sets how many loads are
	 * needed.
	 */
	int threads = 0;
	HashMap<String, Object> map = null;
	/**
	 * Every row loaded so far, in order. The adapter reads this same list object, and rows are
	 * appended to it only on the main thread.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_user);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		// The first page is fetched on a worker thread; views change only through handler, on the
		// main thread, so the handler is made first.
		sendHandler();
		new Thread(new Runnable() {
			public void run() {
				init();
			}
		}).start();
		setUi();
	}

	public void setUi() {
		// The footer is inflated with no parent and is attached to the list only once the first
		// non-empty page arrives.
		readMoreLayout = getLayoutInflater().inflate(R.layout.read_more, null);
		showMoreButton = (Button) readMoreLayout
				.findViewById(R.id.read_more_button);
		followedUser_load_layout = (LinearLayout) findViewById(R.id.followuser__load_layout);
		top_track_title = (TextView) findViewById(R.id.top_track_title);
		top_track_title.setText("跟踪我的用户");
		follow_user_listview = (ListView) findViewById(R.id.follow_user_listview);
		showMoreButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The list and button stay disabled until the handler receives a later page or a
				// failure and enables them again.
				new Thread(new Runnable() {
					public void run() {
						init();
					}
				}).start();
				follow_user_listview.setEnabled(false);
				showMoreButton.setEnabled(false);
				showMoreButton.setText("数据加载中 ...");
				followedUser_load_layout.setVisibility(View.VISIBLE);
			}
		});
		backBt = (Button) findViewById(R.id.top_track_back);
		backBt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				FollowUserActivity.this.finish();
				FollowUserActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);

			}
		});
	}

	public void init() {
		// The URL uses page before it is incremented. The page size of ten must match the divisor
		// of 10.0 in handleMessage.
		String urlApi = MyString.APP_SERVER_PATH + "locate/login/myList.htm?uuid="
				+ User.uuid + "&pageSize=10&dateline=34343434&page=" + page;
		Message msg = new Message();
		try {
			String response = MyIo.HttpGet(urlApi);
			// the server reports an invalid session; log in again
			if (response.indexOf("sessionId参数") >= 0) {
				// The handler only re-enables the controls for this branch.
				User.autoLogin(FollowUserActivity.this);
				msg.what = 2;
				handler.sendMessage(msg);
			} else {
				// Advanced only when the reply is not the session message, so after a session
				// reply the next load asks for the same page again.
				page++;
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsArray = jsonObject.getJSONArray("common");
				JSONObject threadSum = jsonObject.getJSONObject("threadSum");
				// Written on the worker thread and later compared with page on the main thread
				// when message 1 is handled.
				threads = (Integer) threadSum.get("THREADS");
				int recondent = jsArray.length();
				final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				if (recondent > 0) {
					for (int i = 0; i < recondent; i++) {
						JSONObject item = (JSONObject) jsArray.get(i);
						String USER_ID = item.getString("USER_ID");
						String USER_NAME = item.getString("USER_NAME");
						String OTHER_ID = item.getString("OTHER_ID");
						String OTHER_NAME = item.getString("OTHER_NAME");
						String CREATE_TIME = MyString
								.timestampToStr(item.getString("CREATE_TIME"));
						map = new HashMap<String, Object>();
						map.put("USER_ID", USER_ID);
						map.put("USER_NAME", USER_NAME);
						map.put("OTHER_ID", OTHER_ID);
						map.put("OTHER_NAME", OTHER_NAME);
						map.put("CREATE_TIME", CREATE_TIME);
						rows.add(map);
					}
				}
				// Posted to the same handler before the message below, so it runs first and the
				// rows are already in list when handleMessage reads it.
				handler.post(new Runnable() {
					public void run() {
						list.addAll(rows);
					}
				});
				msg.what = 1;
				// Holds the page count after this load. A value of 1 tells the handler that this
				// was the first page.
				msg.obj = page;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// Any JSON problem, such as a missing key, becomes message 0, which shows a toast and
			// re-enables the controls.
			msg.what = 0;
			handler.sendMessage(msg);
			Log.i("ERRO", e.toString());
		}
	}

	void sendHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// An empty list hides the button. Otherwise the footer is added, and the
					// footer count check stops later pages from adding it twice.
					final int listSize = list.size();
					if (listSize == 0) {
						showMoreButton.setVisibility(View.GONE);
					} else if (follow_user_listview.getFooterViewsCount() == 0) {
						follow_user_listview
								.addFooterView(readMoreLayout);
					}
					// msg.obj is a boxed int, so its text is "1" only after the first page. That
					// case attaches a new adapter, and later pages refresh the existing one.
					if (msg.obj.toString().equals("1")) {
						adapter = new followUserAdapter(list);
						follow_user_listview.setAdapter(adapter);
						followedUser_load_layout.setVisibility(View.GONE);
					} else {
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						followedUser_load_layout.setVisibility(View.GONE);
						follow_user_listview.setEnabled(true);
						showMoreButton.setEnabled(true);
					}
					followedUser_load_layout.setVisibility(View.GONE);
					// For example, threads 23 gives ceil(2.3) = 3. The button shows after pages 1
					// and 2 and hides once page reaches 3.
					if (page != Math.ceil(threads / 10.0)) {
						showMoreButton.setVisibility(View.VISIBLE);
						showMoreButton.setText("更多内容");
					} else {
						showMoreButton.setVisibility(View.GONE);
					}
				} else if (msg.what == 0 || msg.what == 2) {
					if (msg.what == 0) {
						Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络。",
								Toast.LENGTH_LONG).show();
					}
					follow_user_listview.setEnabled(true);
					showMoreButton.setEnabled(true);
					showMoreButton.setText("更多内容");
					followedUser_load_layout.setVisibility(View.GONE);
				} else if (msg.what == 9) {
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Row adapter over the activity's list. setList followed by notifyDataSetChanged redraws it
	 * after each later page.
	 */
	class followUserAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> listAdp = new ArrayList<HashMap<String, Object>>();

		public followUserAdapter(ArrayList<HashMap<String, Object>> listAdp) {
			this.listAdp = listAdp;
		}

		public void setList(ArrayList<HashMap<String, Object>> listAdp) {
			this.listAdp = listAdp;
		}

		public int getCount() {
			return listAdp.size();
		}

		public Object getItem(int position) {
			return listAdp.get(position);
		}

		/**
		 * Rows carry no stable id, so the position serves as the id.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given, and sets the name and a fresh listener on every
		 * call, so the captured id always matches the row being shown.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final String userId = listAdp.get(position).get("OTHER_ID")
					.toString();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.follow_listview_item, null);
			}
			TextView userNameTv = (TextView) convertView
					.findViewById(R.id.follow_user_name);
			userNameTv.setText(listAdp.get(position).get("OTHER_NAME")
					.toString());
			Button shopTrackBt = (Button) convertView
					.findViewById(R.id.follow_user_stop);
			
			shopTrackBt.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new Thread(new Runnable() {
						public void run() {
							// The stop request names the other user by the row's OTHER_ID, not its
							// USER_ID.
							String urlApi = MyString.APP_SERVER_PATH + "locate/login/stop.htm?uuid="
									+ User.uuid
									+ "&userId="
									+ userId;
							String response = MyIo.HttpGet(urlApi);
							// Boolean.parseBoolean counts only "true", ignoring case, as success.
							// Any other reply text is false.
							boolean resout = Boolean.parseBoolean(response);
							// A session reply only triggers a new login, and the stop request is
							// not sent again.
							if (response.indexOf("sessionId参数") >= 0) {
								User.autoLogin(FollowUserActivity.this);
							} else if (resout) {
								Message msg = new Message();
								msg.what = 9;
								handler.sendMessage(msg);
							}
						}
					}).start();
				}
			});
			return convertView;
		}
	}
}
