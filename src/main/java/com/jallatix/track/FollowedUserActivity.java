/*
 * Shows a paged list of the users the current user tracks, ten a page. init runs on a worker
 * thread: it advances page, fetches and parses one page, posts the rows and the new total to the
 * main thread, and then sends message 1. On a session reply or a JSON error it sends message 0
 * instead. handleMessage builds or refreshes the adapter, re-enables the controls and decides from
 * page and threads whether the "more" footer stays. Tapping a row's watch view opens the details
 * screen for that user and closes this one.
 */
package com.jallatix.track;

import android.app.Activity;
import android.content.Intent;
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

public class FollowedUserActivity extends Activity {

	SharedPreferences sp;
	LinearLayout followedUser_load_layout;
	View readMoreLayout;
	Handler handler;
	ListView followed_listView;
	TextView top_track_title;
	String dateline;
	Button showMoreButton;
	Button backBt;
	/**
	 * Number of the last page requested. init raises it before each request and lowers it again on
	 * a session reply.
	 */
	int page = 0;
	/**
	 * Server total of rows, assigned on the main thread from each reply's threadSum.
	 */
	int threads = 0;
	private followedAdapter baAdapter;
	
	private String TAG = "FollowedUserActivity";

	HashMap<String, Object> map = null;
	/**
	 * All rows loaded so far. The adapter holds this same list object, and rows are appended to it
	 * only inside posted runnables.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followed_user);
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
		// Inflated with no parent. The footer joins the list only after a non-empty page has
		// loaded.
		readMoreLayout = getLayoutInflater().inflate(R.layout.read_more, null);
		showMoreButton = (Button) readMoreLayout
				.findViewById(R.id.read_more_button);
		followedUser_load_layout = (LinearLayout) findViewById(R.id.followedUser_load_layout);
		top_track_title = (TextView) findViewById(R.id.top_track_title);
		top_track_title.setText("我跟踪的用户");
		followed_listView = (ListView) findViewById(R.id.followed_listview);
		backBt = (Button) findViewById(R.id.top_track_back);
		showMoreButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						init();
					}
				}).start();
				// The list and button stay disabled until the handler receives a later page or a
				// failure and enables them again.
				followed_listView.setEnabled(false);
				showMoreButton.setEnabled(false);
				showMoreButton.setText("数据加载中 ...");
				followedUser_load_layout.setVisibility(View.VISIBLE);
			}
		});
		backBt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				FollowedUserActivity.this.finish();
				FollowedUserActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);

			}
		});
	}

	void sendHandler() {
		handler = new Handler() {

			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					final int listSize = list.size();
					// An empty list hides the button. Otherwise the footer is attached once, and
					// the footer count guards against adding it again on later pages.
					if (listSize == 0) {
						showMoreButton.setVisibility(View.GONE);
					} else if (followed_listView.getFooterViewsCount() == 0) {
						followed_listView
								.addFooterView(readMoreLayout);
					}
					// msg.obj is the page just loaded, so "1" means the first page. That case
					// creates and attaches the adapter, while later pages only refresh it and
					// re-enable the disabled controls.
					if (msg.obj.toString().equals("1")) {
						baAdapter = new followedAdapter(list);
						followed_listView.setAdapter(baAdapter);
						followedUser_load_layout.setVisibility(View.GONE);
					} else {
						baAdapter.setList(list);
						baAdapter.notifyDataSetChanged();
						followedUser_load_layout.setVisibility(View.GONE);
						followed_listView.setEnabled(true);
						showMoreButton.setEnabled(true);
					}
					followedUser_load_layout.setVisibility(View.GONE);
					// For example, threads 15 gives ceil(1.5) = 2. The button stays after page 1
					// and hides after page 2.
					if (page != Math.ceil(threads / 10.0)) {
						showMoreButton.setVisibility(View.VISIBLE);
						showMoreButton.setText("更多内容");
					} else {
						showMoreButton.setVisibility(View.GONE);
					}
				} else if (msg.what == 0) {
					Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络。",
							Toast.LENGTH_LONG).show();
					followedUser_load_layout.setVisibility(View.GONE);
					followed_listView.setEnabled(true);
					showMoreButton.setEnabled(true);
					showMoreButton.setText("更多内容");
				}
				super.handleMessage(msg);
			}
		};
	}

	public void init() {
		// The page number advances before the request, so the first request asks for page 1. It
		// steps back when the session message comes back, so the next load asks for the same
		// page again.
		page ++;
		// Sends the session uuid, the user's own id and the page number that was just advanced to.
		String urlApi = MyString.APP_SERVER_PATH + "locate/login/followList.htm?uuid=" + User.uuid + "&userId="
				+ User.userId  + "&page=" + page + "&pageSize=10&dateline=34343434";
		try {
			String response = MyIo.HttpGet(urlApi);
			// the server reports an invalid session; log in again
			if (response.indexOf("sessionId参数") >= 0) {
				// Nothing was loaded, so the page steps back and the handler restores the list.
				page --;
				User.autoLogin(FollowedUserActivity.this);
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			} else {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsArray = jsonObject.getJSONArray("common");
				JSONObject threadSum = jsonObject.getJSONObject("threadSum");
				// Kept in a final local so the posted runnable can assign it. threads is written
				// only on the main thread.
				final int total = (Integer) threadSum.get("THREADS");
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
				// Rows and the total are applied on the main thread before the message below.
				handler.post(new Runnable() {
					public void run() {
						threads = total;
						list.addAll(rows);
					}
				});
				Message msg = new Message();
				msg.what = 1;
				// The first successful load gives 1 here, which the handler uses to build the
				// adapter.
				msg.obj = page;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// Any parse failure, such as a missing key or an array element that is not an object,
			// is reported as message 0.
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Row adapter over the activity's list. setList followed by notifyDataSetChanged redraws it
	 * after each later page.
	 */
	class followedAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> listAdp = new ArrayList<HashMap<String, Object>>();

		public followedAdapter(ArrayList<HashMap<String, Object>> listAdp) {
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
		 * Reuses convertView when one is given, and rebinds the name and listener on every call,
		 * so a recycled row never keeps an earlier row's OTHER_ID.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final String other_id = listAdp.get(position).get("OTHER_ID")
					.toString();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.followed_listview_item, null);
			}
			TextView followed_listview_name = (TextView) convertView
					.findViewById(R.id.followed_listview_name);
			followed_listview_name.setText(listAdp.get(position)
					.get("OTHER_NAME").toString());
			TextView followed_listview_watch = (TextView) convertView
					.findViewById(R.id.followed_listview_watch);
			// Passes the row's OTHER_ID to the details screen and finishes this activity, so this
			// list is not left on the back stack.
			followed_listview_watch.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(FollowedUserActivity.this, UserDetailsActivity.class);
					intent.putExtra("OTHER_ID", other_id);
					startActivity(intent);
					FollowedUserActivity.this.finish();
					FollowedUserActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			return convertView;
		}
	}
}
