/*
 * Shows a paged conversation record for the forum id and name passed in the launching intent.
 * loadList fetches one page of up to 50 messages on a worker thread and parses the JSON into maps
 * appended to dataList. It then advances page and posts a message to the UI handler, which draws
 * the rows and clears the loading flag. Messages whose authorid matches the current user's id go
 * in the outgoing layout and all others in the incoming one. The page, before and loading fields
 * are shared by the worker thread and the handler; loading stops a second request from starting
 * while one is running.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Record extends Activity {
	
	ProgressBar loadMsgProgressBar;
	Button loadMoreRecordButton;
	LinearLayout recordListLayout;
	
	String bbsId, bbsName;

	Handler handler;
	
	HashMap<String, Object> dataMap = null;
	/**
	 * Holds every loaded page in arrival order. The handler reads it by index, so it only grows
	 * and is filled before the message is posted.
	 */
	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Read once when the activity instance is created, so a later change to User.bbsId is not seen
	 * here.
	 */
	String myBbsid = User.bbsId;
	
	int page = 1;
	/**
	 * Counts rows already drawn; case 3 uses before plus the new count as the last valid index of
	 * dataList.
	 */
	int before = 0;
	
	int threadsum = 0;
	
	boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		// Must run before setUI, because setUI calls loadList and the worker thread posts to
		// handler.
		setHandler();
		setUI();
	}
	
	private void setUI(){
		Intent it = getIntent();
		bbsId = it.getStringExtra("bbsId");
		bbsName = it.getStringExtra("bbsName");
		
		loadMsgProgressBar = (ProgressBar) findViewById(R.id.recordPB);
		loadMoreRecordButton = (Button) findViewById(R.id.loadMoreRecordButton);
		recordListLayout = (LinearLayout) findViewById(R.id.recordListLayout);
		
		loadMoreRecordButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadList();
			}
		});
		
		loadList();
	}
	
	private void setHandler(){
		// Created on the main thread in onCreate, so it is bound to the main looper and may touch
		// views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LayoutInflater inflater;
				// Cleared for every message kind, including the empty-page case, so a further load
				// can start.
				loading = false;
				switch (msg.what) {
					// 收取邮件后的Handler
					case 1:
					
						loadMsgProgressBar.setVisibility(View.GONE);
						
						// msg.obj carries the boxed page size set by the worker, read back through
						// toString.
						int listCount = Integer.valueOf(msg.obj.toString());
						if (listCount > 0) {
							loadMoreRecordButton.setVisibility(View.VISIBLE);
						}
						
						before = listCount;
						
						// Walks the page from last to first, so rows appear in the reverse of the
						// server's order.
						for (int nCount = listCount - 1; nCount >= 0; nCount--) {
							
							// 获取消息内容View
							inflater = getLayoutInflater();
							View msgItemView = inflater.inflate(R.layout.msg_item, null);
							
							TextView msgFromItemMessageTextView = (TextView)msgItemView.findViewById(R.id.msgFromItemMessageTextView);
							TextView msgFromItemTimeTextView = (TextView)msgItemView.findViewById(R.id.msgFromItemTimeTextView);
							
							TextView msgToItemMessageTextView = (TextView)msgItemView.findViewById(R.id.msgToItemMessageTextView);
							TextView msgToItemTimeTextView = (TextView)msgItemView.findViewById(R.id.msgToItemTimeTextView);
							
							LinearLayout msgFromItemLayout = (LinearLayout)msgItemView.findViewById(R.id.msgFromItemLayout);
							LinearLayout msgToItemLayout = (LinearLayout)msgItemView.findViewById(R.id.msgToItemLayout);
							
							String curId = dataList.get(nCount).get("authorid").toString();
							// Compares the author with the current user to pick the outgoing or
							// incoming bubble.
							if(curId.equals(myBbsid)){
								msgFromItemLayout.setVisibility(View.GONE);
								msgToItemLayout.setVisibility(View.VISIBLE);
								
								msgToItemMessageTextView.setText(dataList.get(nCount).get("message").toString());
								msgToItemTimeTextView.setText(dataList.get(nCount).get("dateline").toString());
							}else{
								msgFromItemLayout.setVisibility(View.VISIBLE);
								msgToItemLayout.setVisibility(View.GONE);
								
								msgFromItemMessageTextView.setText(dataList.get(nCount).get("message").toString());
								msgFromItemTimeTextView.setText(dataList.get(nCount).get("dateline").toString());
							}
							recordListLayout.addView(msgItemView);
						}
						

						break;
						
						
					case 2:
						// The load-more button is left as it was; only the spinner is hidden.
						loadMsgProgressBar.setVisibility(View.GONE);
						Toast.makeText(Record.this, "没有更多对话内容", Toast.LENGTH_LONG).show();
						break;
						
					case 3:
						
						loadMsgProgressBar.setVisibility(View.GONE);
						
						int listCount2 = Integer.valueOf(msg.obj.toString());
						
						// Later pages hold older items that must sit above the rows already shown,
						// so the list is rebuilt from scratch.
						recordListLayout.removeAllViews();
						
						// Example: a first page of 50 sets before to 50; a second page of 30
						// redraws indexes 79 down to 0, then before becomes 80.
						for (int nCount2 = before+listCount2 - 1; nCount2 >= 0; nCount2--) {
							
							// 获取消息内容View
							inflater = getLayoutInflater();
							View msgItemView = inflater.inflate(R.layout.msg_item, null);
							
							TextView msgFromItemMessageTextView = (TextView)msgItemView.findViewById(R.id.msgFromItemMessageTextView);
							TextView msgFromItemTimeTextView = (TextView)msgItemView.findViewById(R.id.msgFromItemTimeTextView);
							
							TextView msgToItemMessageTextView = (TextView)msgItemView.findViewById(R.id.msgToItemMessageTextView);
							TextView msgToItemTimeTextView = (TextView)msgItemView.findViewById(R.id.msgToItemTimeTextView);
							
							LinearLayout msgFromItemLayout = (LinearLayout)msgItemView.findViewById(R.id.msgFromItemLayout);
							LinearLayout msgToItemLayout = (LinearLayout)msgItemView.findViewById(R.id.msgToItemLayout);
							
							String curId = dataList.get(nCount2).get("authorid").toString();
							if(curId.equals(myBbsid)){
								msgFromItemLayout.setVisibility(View.GONE);
								msgToItemLayout.setVisibility(View.VISIBLE);
								
								msgToItemMessageTextView.setText(dataList.get(nCount2).get("message").toString());
								msgToItemTimeTextView.setText(dataList.get(nCount2).get("dateline").toString());
							}else{
								msgFromItemLayout.setVisibility(View.VISIBLE);
								msgToItemLayout.setVisibility(View.GONE);
								
								msgFromItemMessageTextView.setText(dataList.get(nCount2).get("message").toString());
								msgFromItemTimeTextView.setText(dataList.get(nCount2).get("dateline").toString());
							}
							
							recordListLayout.addView(msgItemView);
						}
						
						before += listCount2;

						break;
						
				}
				super.handleMessage(msg);
			}
		};
	}
	
	void loadList(){
		if (loading) {
			return;
		}
		loading = true;
		loadMsgProgressBar.setVisibility(View.VISIBLE);
		// The HTTP call blocks, so it runs off the UI thread. Any failure is logged, hides the
		// progress bar and shows the load-more button so the load can be retried.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Uses the current page; it is advanced only after a parsed or empty reply.
					String apiString = MyString.APP_SERVER_PATH + "bbs/login/message/user/list.htm?pagesize=50&uuid=" + User.uuid + "&fid=" + bbsId + "&page="+ page;
					String resString = MyIo.HttpGet(apiString);
				
					// This marker means the session has expired. The code logs in again and resets
					// the UI without advancing page, so a retry asks for the same page.
					if (resString.indexOf("sessionId参数") >= 0) {
						User.autoLogin(Record.this);
						finishLoadOnUi();
					} else {
						// A reply of exactly "{}" is treated as having no more records.
						if(!resString.equals("{}")){
							JSONObject js = new JSONObject(resString);
							JSONArray jsArray = js.getJSONArray("common");
							int jsCount = jsArray.length();
							ArrayList<HashMap<String, Object>> pageList = new ArrayList<HashMap<String, Object>>();
							for(int i=0;i<jsCount;i++){
								JSONObject item = (JSONObject) jsArray.get(i);
								// The dataMap field is reused as scratch for each item; only
								// pageList keeps the maps.
								dataMap = new HashMap<String, Object>();
								
								dataMap.put("message", item.getString("message"));
								dataMap.put("authorid", item.getString("authorid"));
								dataMap.put("dateline", MyString.TimeStampToDate(item.getString("dateline")));
								pageList.add(dataMap);
							}
							dataList.addAll(pageList);
							page++;
							Message msg = new Message();
							
							//按页刷新
							if(page == 2){
								msg.what = 1;
							}else{
								msg.what = 3;
							}
							
							msg.obj = jsCount;
							handler.sendMessage(msg);
						}else{
							// page still advances on an empty reply, so the next tap asks for the
							// page after it.
							page++;
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Log.d("msgError", e.toString());
					finishLoadOnUi();
				}
			}

		}).start();

	}

	/**
	 * Views can only be changed on the main thread, so the reset is posted to handler. It also
	 * clears loading, letting the user retry.
	 */
	private void finishLoadOnUi() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadMsgProgressBar.setVisibility(View.GONE);
				loadMoreRecordButton.setVisibility(View.VISIBLE);
				loading = false;
			}
		});
	}

	@Override
	public void onBackPressed(){
		finish();
		// Applies the slide-right animation to the closing activity.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}
