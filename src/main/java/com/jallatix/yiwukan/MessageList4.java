/*
 * Shows a paged list of system messages fetched from the server as JSON, ten per page. loadData
 * requests page `page` on a background thread and parses the "common" array into maps with content
 * and updateTime. It reads the total from "threadSum" and reports back through the handler, which
 * hides the progress bar and then attaches or refreshes the adapter. threadFlag and loading gate
 * new requests: scrolling to the last row loads the next page only while fewer rows than the total
 * are shown and no request is running. onResume reloads from page 1 while the first page has not
 * yet been shown, and tapping a row can open an order detail screen.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.goodsstore.Seller_DingDanXqActivity;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageList4 extends Activity {
	
	MyAdapter listAdapter = new MyAdapter();
	/**
	 * Backs the adapter; loadData adds rows to it only from a Runnable posted to the handler, so
	 * it changes on the UI thread.
	 */
	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	ProgressBar msgListProgressBar4;
	BroadcastReceiver broadcastReceiver;

	Handler handler;
	Thread thread;
	SharedPreferences sp;
	SoundPool soundPool;
	int sound1;
	HashMap<String, Object> dataMap = null;
	/**
	 * False while a request is running; the scroll listener and the handler's success branch both
	 * check it.
	 */
	boolean threadFlag = true;// The flag of thread.
	/**
	 * Next page number to request; it is incremented as soon as a response parses, so it reads 2
	 * right after the first page arrives.
	 */
	int page = 1;
	/**
	 * Incremented once for each "reminds" broadcast received while the activity is started.
	 */
	int isfirst = 0;
	/**
	 * Set from "threadSum" on every parsed response and compared with the row count before loading
	 * more.
	 */
	int total;// The total of messages.
	TextView message4_tip;
	/**
	 * Stays true until a page with rows has been shown, so onResume keeps reloading from page 1
	 * until then.
	 */
	private boolean one = true;
	/**
	 * True for 2000 ms after the first back press; a second press within that window finishes the
	 * activity.
	 */
	private Boolean isExit = false;
	/**
	 * Set by loadData and cleared by handler message 1 or 3, so onResume does not start a second
	 * load while one is running.
	 */
	private boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list4);
		
		sp = this.getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1); // Add sound of
																		// message.
		sound1 = soundPool.load(this, R.raw.dingdong, 1);

		one = true;
		setHandler();
		setUi();

		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					threadFlag = false;
					String apiString = MyString.APP_SERVER_PATH
							+ "login/message/systemlist.htm?uuid=" + User.uuid
							+ "&pagesize=10";
					String resString = MyIo.HttpGet(apiString);

					if (resString.indexOf("sessionId参数") >= 0) {
						User.autoLogin(MessageList4.this);
					} else {
						page += 1;
						JSONObject jsObject = new JSONObject(resString);
						JSONArray jsArray = jsObject.getJSONArray("common");
						total = jsObject.getInt("threadSum");
						handler.sendEmptyMessage(4);
						int count = jsArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject item = jsArray.getJSONObject(i);
							dataMap = new HashMap<String, Object>();
							{
								String content = item.getString("content")
										.replace("null", "");
								dataMap.put("content", content);
							}
							{
								String updateTime = MyString.strToDatestr(
										item.getString("updateTime").replace(
												"null", "")).toString();
								dataMap.put("updateTime", updateTime);
							}
							dataList.add(dataMap);
						}
						threadFlag = true;
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					;
				}
			}

		});

		// Registered in onStart and unregistered in onStop, so it only counts broadcasts while the
		// activity is visible.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				isfirst += 1;
			}
		};

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String orderid = "";
				// Takes the first run of 12 or more digits in the row text, e.g.
				// "...20123456789012..." gives "20123456789012", which starts with "20" and opens
				// the detail screen; a run such as "1234567890123" is ignored.
				Pattern p = Pattern.compile("[0-9]{12,}");
				Matcher m = p.matcher(dataList.get(arg2).get("content")
						.toString());
				if (m.find()) {
					orderid = m.toMatchResult().group(0);
					if (orderid.startsWith("20")) {
						Intent intent = new Intent(MessageList4.this,
								Seller_DingDanXqActivity.class);
						intent.putExtra("orderId", orderid);
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
						startActivity(intent);
					}
				}
			}
		});

	}

	private ListView listView;

	private void setUi() {
		listView = (ListView) findViewById(R.id.msgListView4);
		listView.setDivider(null);

		message4_tip = (TextView) findViewById(R.id.message4_tip);
		msgListProgressBar4 = (ProgressBar) findViewById(R.id.msgListProgressBar4);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// 0 is the idle scroll state, so the check runs once after scrolling stops rather
				// than on every scroll step.
				if (arg1 == 0) {
					int lastVisiblePosition = listView
							.getLastVisiblePosition();
					int lvLen = listView.getCount();
					// Example: 10 rows shown, last visible index 9, total 25 and no request
					// running, so page 2 is requested.
					if (lastVisiblePosition == lvLen - 1 && lvLen < total
							&& threadFlag) {
						msgListProgressBar4.setVisibility(View.VISIBLE);
						loadData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Reuses the recycled row view when one is given and inflates a new row only when none
			// is.
			if (arg1 == null) {
				arg1 = MessageList4.this.getLayoutInflater().inflate(
						R.layout.msg_list2_item, null);
			}
			HashMap<String, Object> itemMap = dataList.get(arg0);
			TextView tv1 = (TextView) arg1
					.findViewById(R.id.msgListItem2_TextView1);
			TextView tv2 = (TextView) arg1
					.findViewById(R.id.msgListItem2_TextView2);

			// Removes ASCII and full-width colons, then puts a colon and a line break back after
			// the fixed site label so it sits on its own line.
			tv1.setText(itemMap.get("content").toString().replace(":", "")
					.replace("：", "").replace("云中购网", "云中购网:\n"));
			tv2.setText(itemMap.get("updateTime").toString());

			return arg1;
		}
	}

	@Override
	protected void onPause() {
		// Clearing the flag makes a response that arrives after pausing skip the UI update in the
		// success branch. The request sent next uses User.bbsId with readFlag=0, and its reply is
		// ignored.
		threadFlag = false;

		new Thread(new Runnable() {

			@Override
			public void run() {
				String apiString = MyString.APP_SERVER_PATH
						+ "login/message/systemlist.htm?pagesize=20&uuid="
						+ User.bbsId + "&readFlag=0";
				MyIo.HttpGet(apiString);
			}

		}).start();

		super.onPause();
	}

	@Override
	protected void onResume() {
		threadFlag = true;
		if (one == true && !loading) {
			msgListProgressBar4.setVisibility(View.VISIBLE);
			page = 1;
			dataList.clear();
			// The list stays disabled until handler message 1 or 3 re-enables it.
			listView.setEnabled(false);
			loadData();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("reminds");
		registerReceiver(broadcastReceiver, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(broadcastReceiver);
		// Stops the onCreate loader thread if it is still running when the activity leaves the
		// screen.
		if (thread.isAlive()) {
			thread.stop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}

	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 means a page with rows, 3 means a failure, session loss or empty page,
				// and 4 means a new total is known.
				if (1 == msg.what) {
					loading = false;

					if (threadFlag ) {
						msgListProgressBar4.setVisibility(View.GONE);
						// page is already 2 after the first page, so the adapter is attached then;
						// later pages only refresh it.
						if ( page == 2 ) {
							listView.setAdapter( listAdapter );
						}else{
							listAdapter.notifyDataSetChanged();
						}
						listView.setEnabled(true);
						one = false;
					}
				} else if (3 == msg.what) {
					loading = false;
					msgListProgressBar4.setVisibility(View.GONE);
					listView.setEnabled(true);
				} else if (4 == msg.what) {
					// The empty-list tip shows only when the server reports zero messages.
					if (total > 0) {
						message4_tip.setVisibility(View.GONE);
					} else {
						message4_tip.setVisibility(View.VISIBLE);
					}
				}
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * Starts one background request for the current page and reports its outcome to the handler as
	 * message 1, 3 or 4.
	 */
	private void loadData() {
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					threadFlag = false;
					String apiString = MyString.APP_SERVER_PATH
							+ "login/message/systemlist.htm?uuid=" + User.uuid
							+ "&pagesize=10&cpage=" + page;
					String resString = MyIo.HttpGet(apiString);

					// A reply containing the session-parameter text triggers auto login instead of
					// parsing, and message 3 ends the loading state.
					if (resString.indexOf("sessionId参数") >= 0) {
						User.autoLogin(MessageList4.this);
						threadFlag = true;
						handler.sendEmptyMessage(3);
					} else {
						// Rows are collected off the UI thread and handed over in one batch.
						final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
						page += 1;
						JSONObject jsObject = new JSONObject(resString);
						JSONArray jsArray = jsObject.getJSONArray("common");
						total = jsObject.getInt("threadSum");
						handler.sendEmptyMessage(4);
						int count = jsArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject item = jsArray.getJSONObject(i);
							dataMap = new HashMap<String, Object>();
							{
								String content = item.getString("content")
										.replace("null", "");
								dataMap.put("content", content);
							}
							{
								String updateTime = MyString.strToDatestr(
										item.getString("updateTime").replace(
												"null", "")).toString();
								dataMap.put("updateTime", updateTime);
							}
							items.add(dataMap);
						}
						// This Runnable and the message sent after it share the handler's queue,
						// so the rows are added before message 1 attaches or refreshes the
						// adapter.
						handler.post(new Runnable() {
							@Override
							public void run() {
								dataList.addAll(items);
								listAdapter.notifyDataSetChanged();
							}
						});
						threadFlag = true;
						Message msg = new Message();

						// An empty page sends 3, which leaves `one` true so the next resume
						// reloads from page 1.
						if (count > 0) {
							msg.what = 1;
						} else {
							msg.what = 3;
						}
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					// Any exception, such as a network or JSON error, re-opens loading and sends
					// message 3 so the progress bar is hidden.
					threadFlag = true;
					handler.sendEmptyMessage(3);
				}
			}

		}).start();
	}

	@Override
	public void onBackPressed() {

		// The first press only arms isExit and a timer that disarms it after 2000 ms.
		if (!isExit) {
			isExit = true;
			Toast.makeText(MessageList4.this, "再按一次返回键退出云中购",
					Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		} else {
			MessageList4.this.finish();
		}
	}

}
