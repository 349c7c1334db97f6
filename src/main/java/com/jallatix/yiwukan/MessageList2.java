/*
 * Shows a list of comment replies, which loadData fetches page by page on a background thread.
 * Parsed rows are posted to the main thread and appended to dataList, which backs MyAdapter. The
 * background thread then sends a code that the handler turns into UI changes: 1 attaches the
 * adapter, 3 hides the progress bar, 4 refreshes the list and 5 shows or hides the empty tip.
 * onResume reloads from page 1 until the first page has been attached, and scrolling to the bottom
 * loads the next page while more rows remain. A second back press within two seconds closes the
 * screen.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**消息页Tab评论
 */
public class MessageList2 extends Activity {
	/**
	 * dataList is the adapter's only data; it is changed only on the main thread, by onResume and
	 * by runnables posted from loadData.
	 */
	MyAdapter listAdapter = new MyAdapter();
	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	HashMap<String, Object> dataMap = null;
	Handler handler;
	ListView lv2;
	ProgressBar  msgListProgressBar2;//进度条
	Thread thread;
	/**
	 * threadFlag is false while a request runs and while the screen is paused; it gates scroll
	 * loading and the handling of codes 1 and 4.
	 */
	boolean threadFlag=true;
	/**
	 * page is the next page to request; isfirst counts received broadcasts; sound1 is the id that
	 * SoundPool.load returns.
	 */
	int page = 1,isfirst=0,sound1;
	/**
	 * total is read only from the first page's threadSum.threads, then parsed with Integer.valueOf
	 * by code 5 and by the scroll check.
	 */
	String total;
	TextView message2_tip;
	BroadcastReceiver broadcastReceiver;
	SharedPreferences sp;
	SoundPool soundPool;
	 /**
	  * one stays true until code 1 attaches the adapter.
	  */
	 private boolean one = true; 
	 private Boolean isExit = false;
	 /**
	  * loading is true from the start of loadData until its finally block posts false back to the
	  * main thread.
	  */
	 private boolean loading = false;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The login prompt is shown without returning, so the rest of onCreate still runs; its OK
		// button opens LoginActivity with start=9 and finishes this screen.
		if(User.uuid.equals("")){
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您的帐号尚未登录，请先登录")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(MessageList2.this,LoginActivity.class);
					intent.putExtra("start", 9);
					MessageList2.this.startActivity(intent);
					MessageList2.this.finish();
					MessageList2.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				}
			}).show();
		
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list2);
		// The SoundPool plays up to 2 streams at once on the music stream, and it is released in
		// onDestroy.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC,1);
		sound1 = soundPool.load(this, R.raw.dingdong, 1);
		one = true;
		setHandler();
		setUi();
		
		thread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					threadFlag = false;
					String apiString = MyString.APP_SERVER_PATH + "bbs/login/replay/n/list.htm?pagesize=10&uid=" + User.bbsId + "&uuid=" + User.uuid;
					Log.d("apiString", apiString);
					final String resString = MyIo.HttpGet(apiString);
					if(resString.indexOf("sessionId参数")>=0){
						User.autoLogin(MessageList2.this);
						}else{
					page += 1;
					JSONObject jsObject = new JSONObject(resString);
					if (page == 2)
						total = jsObject.getJSONObject("threadSum").get("threads").toString();// 取出总数
					handler.sendEmptyMessage(5);
					JSONArray jsArray = jsObject.getJSONArray("common");// 取出信息数组
					int len = jsArray.length();
					for (int i = 0; i < len; i++)
					{
						JSONObject tempObject = jsArray.getJSONObject(i);
						dataMap = new HashMap<String, Object>();							
						dataMap.put("tid", tempObject.getString("tid"));// 文章id
						dataMap.put("note", tempObject.getString("note").replace("&nbsp;", ""));
						dataMap.put("dateline", MyString.TimeStampToDate(tempObject.getString("dateline")));
						dataList.add(dataMap);
					}
					threadFlag = true;
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
						}
				}
				catch (Exception e)
				{
				}
			}
			
		});
		//新消息广播接收
		broadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver only counts "reminds" broadcasts in isfirst; it is registered in
				// onStart and unregistered in onStop.
				isfirst++;
			}		
		};
		
	}
	
	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter();//新消息广播接收
		filter.addAction("reminds");
		registerReceiver(broadcastReceiver, filter);
		super.onStart();
	}
	@Override
	protected void onStop() {
		unregisterReceiver(broadcastReceiver);//解除新消息注册
		super.onStop();
		
	}
	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}
	
	/**
	 *listview滚动事件
	 */
	private void setUi()
	{
		lv2 = (ListView) findViewById(R.id.msgListView2);
		lv2.setDivider(null);
		message2_tip = (TextView) findViewById(R.id.message2_tip);
		msgListProgressBar2 = (ProgressBar) findViewById(R.id.msgListProgressBar2);
		lv2.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// A load starts only when scrolling stops on the last row, no request is running
				// and rows remain; for example, with total "25", 10 rows and the last visible
				// position at 9, it loads the next page.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				{
					int lastVisiblePosition = lv2.getLastVisiblePosition();
					int lvLen = lv2.getCount();

					if ((lastVisiblePosition == lvLen - 1) && threadFlag == true && lvLen < (Integer.valueOf(total)))
					{
						msgListProgressBar2.setVisibility(View.VISIBLE);
						loadData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{}
		});
		
		lv2.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				view.setBackgroundResource(R.drawable.listview_style);
				// The clicked row's map gives the "tid" that BlogView receives.
				String tid = ((Map<String, Object>) lv2.getItemAtPosition(position)).get("tid").toString();
				Intent blogIntent = new Intent(MessageList2.this, BlogView.class);
				blogIntent.putExtra("tid", tid);
				MessageList2.this.startActivity(blogIntent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
			}		
		});
		
	}

	private void loadData()
	{
		// loading is set before the thread starts, so an onResume that arrives now cannot start a
		// second first-page load.
		loading = true;
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				try{
					threadFlag = false;
				String apiString = MyString.APP_SERVER_PATH + "bbs/login/replay/n/list.htm?pagesize=50&uid=" + User.bbsId + "&uuid=" + User.uuid + "&page=" + page;
				String resString = MyIo.HttpGet(apiString);
				// On the session error text, autoLogin runs and nothing is parsed; code 3 hides the
				// progress bar and scrolling may load again.
				if(resString.indexOf("sessionId参数")>=0){
				User.autoLogin(MessageList2.this);
				threadFlag = true;
				handler.sendEmptyMessage(3);
				}else{
				// page is incremented before parsing, so page == 2 here means the first page was
				// just fetched, and only that response sets total.
				page += 1;
				JSONObject jsObject = new JSONObject(resString);
				if (page == 2)
					total = jsObject.getJSONObject("threadSum").get("threads").toString();// 取出总数
				handler.sendEmptyMessage(5);
				JSONArray jsArray = jsObject.getJSONArray("common");// 取出信息数组
				int len = jsArray.length();
				// Rows are collected in a local list so the background thread never touches
				// dataList, which the adapter reads on the main thread.
				final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < len; i++)
				{
					JSONObject tempObject = jsArray.getJSONObject(i);
					dataMap = new HashMap<String, Object>();
					dataMap.put("author", tempObject.getString("author"));// 作者名
					dataMap.put("tid", tempObject.getString("tid"));// 文章id
					dataMap.put("note", tempObject.getString("note").replace("&nbsp;", ""));
					dataMap.put("dateline", MyString.TimeStampToDate(tempObject.getString("dateline")));
					rows.add(dataMap);
				}
				// The append is posted before the result code is sent; both go through the same
				// handler queue, so the rows are in dataList before code 1 or 4 is handled.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						dataList.addAll(rows);
						listAdapter.notifyDataSetChanged();
					}
				});
				threadFlag = true;
				Message msg = new Message();
				// For example, 10 rows on the first fetch (page is now 2) give code 1, 10 rows on
				// a later fetch (page 3) give code 4, and 0 rows give code 3.
				if (len > 0 && page == 2)
				{
					msg.what = 1;
				}
				else if (len > 0 && page > 2)
				{
					msg.what = 4;
				}
				else if (len == 0)
				{
					msg.what = 3;
				}
				handler.sendMessage(msg);
				}
			}catch (Exception e)
			{
				// Any failure, such as a network error or a JSON field that is missing, clears the
				// busy state and sends code 3, so the list is usable again.
				threadFlag = true;
				handler.sendEmptyMessage(3);
			}
			finally
			{
				// This is posted rather than assigned, so loading is only read and written on the
				// main thread.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						loading = false;
					}
				});
			}

			}
			
		}).start();
		
	}
	
	@Override
	protected void onPause()
	{
		// Pausing blocks scroll loading and codes 1 and 4, then sends a request with readFlag=0
		// whose response is ignored.
		threadFlag = false;
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				MyIo.HttpGet(MyString.APP_SERVER_PATH + "bbs/login/replay/n/list.htm?pagesize=20&uid=" + User.bbsId + "&uuid=" + User.uuid + "&readFlag=" + 0);
			}
		}).start();
		
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		threadFlag = true;

		// one stays true until code 1 attaches the first page, so the list is cleared and reloaded
		// from page 1 on each resume until then, unless a load is still running.
		if (one && !loading)
		{
			msgListProgressBar2.setVisibility(View.VISIBLE);
			page = 1;
			lv2.setEnabled(false);
			dataList.clear();
			loadData();
		}
		super.onResume();
	}
	
	class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return dataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.msg_list2_item, null);// 项目布局
			}
			HashMap<String, Object> itemMap = dataList.get(position);

			TextView tv1 = (TextView) convertView.findViewById(R.id.msgListItem2_TextView1);			
			TextView tv2 = (TextView) convertView.findViewById(R.id.msgListItem2_TextView2);
			// Every occurrence of the author's name in the note gets ":\n" after it; for example,
			// author "Li" and note "Li ok" display as "Li:\n ok".
			tv1.setText(itemMap.get("note").toString().replace(itemMap.get("author").toString(), itemMap.get("author").toString()+":\n"));
			tv2.setText(itemMap.get("dateline").toString());
			return convertView;
		}
	}

	private void setHandler()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					// Code 1 attaches the adapter only if threadFlag is still true, and only then
					// clears one, which stops later resumes from reloading.
					if (threadFlag)
					{

						msgListProgressBar2.setVisibility(View.GONE);
						lv2.setAdapter(listAdapter);
						lv2.setEnabled(true);
						one = false; 
					}
				}
				else if (msg.what == 3)
				{
					// Code 3 hides the progress bar and enables the list without attaching the
					// adapter.
					msgListProgressBar2.setVisibility(View.GONE);
					lv2.setEnabled(true);
				}
				else if (msg.what == 4)
				{
					if (threadFlag)
					{

						listAdapter.notifyDataSetChanged();
						msgListProgressBar2.setVisibility(View.GONE);
						lv2.setEnabled(true);	
					}
				}
				else if (msg.what == 5)
				{
					// The empty tip is shown when total is 0 or negative and hidden otherwise.
					if (Integer.valueOf(total)>0)
						message2_tip.setVisibility(View.GONE);
					else
						message2_tip.setVisibility(View.VISIBLE);
				}
				super.handleMessage(msg);
			}
		};
	}
	@Override
	public void onBackPressed() {
		// The first press arms isExit and shows a toast; a Timer clears it after 2000 ms, so only
		// a second press inside that window finishes the activity.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次返回键退出云中购", Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 2秒后重置退出标记
		} else {
			finish();
		}	
	}

}
