/*
 * Shows freight trips for seven days around the server's current date, one list per day, and lets
 * the user pick a day, page through its trips, open a trip, look up a waybill or dial a help
 * number. onCreate builds the views and creates the handler, then asks a worker thread for the
 * server time; the handler's reply case (what 99) fills the day labels and loads the current day.
 * Each fetch runs in getData on a new thread, which posts the raw reply to the handler as what
 * 0–6; the handler parses it into list0..list6 and then posts what 7–13 to refresh the matching
 * adapter and clear isLock. Index k ties together listk, listView[k], myAdapter[k], pBars[k],
 * relativeLayouts[k], sum[k], pages[k], days[k], days1[k] and dateButtons[k].
 */
package com.jallatix.yiwukan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.User;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns every view, list and counter below and handles its own clicks (back button,
 * date picker, date buttons, query button and help number) through onClick.
 */
public class ZhiTongChe extends Activity implements View.OnClickListener{
	TextView title;
	ImageButton backButton;
	ImageView xialasanjiao;
	/**
	 * Only one of these is meant to be on screen at a time; getData and the date-button cases hide
	 * the other six.
	 */
	RelativeLayout[] relativeLayouts = new RelativeLayout[7];//装载listview的七个relativelayout
	private LinearLayout checi_time , tishi_tv;
	private Button query_button;
	Handler handler;
	ListView[] listView = new ListView[7];//查询结果列表
	/**
	 * myAdapter[k] holds listk itself rather than a copy, so rows the handler adds to listk appear
	 * once it calls notifyDataSetChanged.
	 */
	MyAdapter[] myAdapter = new MyAdapter[7];

	TextView checi_time_tv;
	private String cheyundan_date;

	View topView;//选择日期的弹出窗口

	PopupWindow topPopupWindow;
	
	/**
	 * Reset to 1 whenever a date button is picked. Requests take their page from pages, which
	 * each day advances on its own.
	 */
	int page = 1;  //请求的页数
	/**
	 * Next page to request for each day, advanced by the handler when a fetch's reply holds its
	 * page, so a failed or session-expiry reply asks for the same page again.
	 */
	int[] pages = {1, 1, 1, 1, 1, 1, 1};
	/**
	 * Set by getData when a fetch starts and cleared by handler cases 7–13 when it ends; the
	 * scroll listeners skip loading while it is set. It is one flag shared by all seven days.
	 */
	boolean isLock = false;
	/**
	 * Trip rows per day, each a map with keys id, linePass, seqNum (last two characters only),
	 * departureTime, lineName, cNum, driverName and driverMobile. Rows accumulate across pages and
	 * nothing here clears them, so a day already loaded is not fetched again when its button is
	 * picked.
	 */
	ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String,Object>>();
	ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String,Object>>();
	ArrayList<HashMap<String, Object>> list2 = new ArrayList<HashMap<String,Object>>();
	ArrayList<HashMap<String, Object>> list3 = new ArrayList<HashMap<String,Object>>();
	ArrayList<HashMap<String, Object>> list4 = new ArrayList<HashMap<String,Object>>();
	ArrayList<HashMap<String, Object>> list5 = new ArrayList<HashMap<String,Object>>();
	ArrayList<HashMap<String, Object>> list6 = new ArrayList<HashMap<String,Object>>();

	ProgressBar[] pBars = new ProgressBar[7];//进度条，用来提示数据加载状态	
	/**
	 * Holds pager.total from the latest reply for each day, as text; the scroll listeners parse it
	 * with Integer.valueOf to decide whether more rows remain.
	 */
	String[] sum = {"" , "" , "" , "" , "" , "" ,""};//查询结果数量
	/**
	 * Filled by handler case 99 in descending date order: days[4] is the server's current date,
	 * days[6] is two days before it and days[0] is four days after it. Each label has the form
	 * MM月dd日 周X.
	 */
	String[] days = new String[7];//存放7天的文字格式
		/**
		 * Same dates as days, in yyyy-MM-dd form, sent as startTime in getData's request.
		 */
		String[] days1 = new String[7];//存放7天的数字格式

	/**
	 * Buttons inside the popup; dateButtons[k] shows days[k] and selects day k.
	 */
	Button[] dateButtons = new Button[7];
	EditText yundanhao_edittext;
	ProgressBar zhitongche_pb;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zhitongche);
		sp = getSharedPreferences("jallatix.xml" ,MODE_PRIVATE);
		
		// initUi comes first because every handler case touches views and adapters that it
		// creates.
		initUi();
		
		// Must run before getTime, because getTime's worker thread posts through handler and would
		// find the field still null otherwise.
		setHandler();
		
		getTime();
	}
	
	/**
	 * Looks up the views, builds one adapter and scroll listener per day, shares a single
	 * item-click listener across all seven lists and prepares the date popup. It starts no network
	 * work.
	 */
	public void initUi(){
		yundanhao_edittext = (EditText) findViewById(R.id.yundanhao_edittext);//运单号输入框
		
		tishi_tv = (LinearLayout) findViewById(R.id.tishi_tv);//用来点击拨打客服电话
		tishi_tv.setOnClickListener(this);
		
		zhitongche_pb = (ProgressBar) findViewById(R.id.zhitongche_pb);
		backButton = (ImageButton) findViewById(R.id.top_nav1_back);
		xialasanjiao = (ImageView) findViewById(R.id.xialasanjiao);
		backButton.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("直通车");
		checi_time = (LinearLayout) findViewById(R.id.checi_time);
		checi_time.setOnClickListener(this);
		checi_time_tv = (TextView) findViewById(R.id.checi_time_tv);
		
		// Stays disabled until handler case 99 has filled days and days1, so no date can be picked
		// before they hold values.
		checi_time.setEnabled(false);
		
		query_button = (Button) findViewById(R.id.query_button);
		query_button.setOnClickListener(this);
		
		relativeLayouts[0] = (RelativeLayout) findViewById(R.id.first_layout);
		listView[0] = (ListView) findViewById(R.id.first_listview);
		pBars[0] = (ProgressBar) findViewById(R.id.first_pb);
		
		relativeLayouts[1] = (RelativeLayout) findViewById(R.id.second_layout);
		listView[1] = (ListView) findViewById(R.id.second_listview);
		pBars[1] = (ProgressBar) findViewById(R.id.second_pb);
		
		relativeLayouts[2] = (RelativeLayout) findViewById(R.id.third_layout);
		listView[2] = (ListView) findViewById(R.id.third_listview);
		pBars[2] = (ProgressBar) findViewById(R.id.third_pb);
		
		relativeLayouts[3] = (RelativeLayout) findViewById(R.id.four_layout);
		listView[3] = (ListView) findViewById(R.id.four_listview);
		pBars[3] = (ProgressBar) findViewById(R.id.four_pb);
		
		relativeLayouts[4] = (RelativeLayout) findViewById(R.id.five_layout);
		listView[4] = (ListView) findViewById(R.id.five_listview);
		pBars[4] = (ProgressBar) findViewById(R.id.five_pb);
		
		relativeLayouts[5] = (RelativeLayout) findViewById(R.id.six_layout);
		listView[5] = (ListView) findViewById(R.id.six_listview);
		pBars[5] = (ProgressBar) findViewById(R.id.six_pb);
		
		relativeLayouts[6] = (RelativeLayout) findViewById(R.id.seven_layout);
		listView[6] = (ListView) findViewById(R.id.seven_listview);
		pBars[6] = (ProgressBar) findViewById(R.id.seven_pb);		

		
		//第一天的适配和监听   begin
		listView[0].setDivider(null);
		// Day 0 is wired like every other day: an adapter over its own list, plus a scroll
		// listener that asks for the next page.
		myAdapter[0] = new MyAdapter(list0);
		listView[0].setAdapter(myAdapter[0]);
		listView[0].setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when the scroll state changes while the last row is in view,
				// fewer rows are held than the reply's total, and no fetch is pending. For
				// example, with total "25", 20 rows held and last visible position 19 of 20 rows,
				// this calls getData(0).
				int lastItemId = listView[0].getLastVisiblePosition();
				if(lastItemId == listView[0].getCount() - 1  && list0.size()<Integer.valueOf(sum[0]) && !isLock){
					getData(0);
				}
								
			}
			
			// Left empty; loading is decided only when the scroll state changes.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		//第一天的适配和监听   end
		
		
		
		//第二天的适配和监听   begin
		listView[1].setDivider(null);
		myAdapter[1] = new MyAdapter(list1);
		listView[1].setAdapter(myAdapter[1]);
		listView[1].setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastItemId = listView[1].getLastVisiblePosition();
				if(lastItemId == listView[1].getCount() - 1  && list1.size()<Integer.valueOf(sum[1]) && !isLock){
					getData(1);
				}
								
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		// The listener built here for day 1 is copied to all seven lists by the loop below, so a
		// tap on any day runs this code.
		listView[1].setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(ZhiTongChe.this, CheYunDan.class);
				// parent is the list that was tapped, so getItemAtPosition returns a row map from
				// that day's own adapter.
				HashMap<?, ?> trip = (HashMap<?, ?>) parent.getItemAtPosition(position);
				intent.putExtra("id"  , trip.get("id").toString());
				// seqNum was already cut to its last two characters by the handler.
				intent.putExtra("seqNum", trip.get("seqNum").toString());
				// cheyundan_date is the currently picked day with the weekday removed, the day
				// whose list was tapped.
				intent.putExtra("date"  , cheyundan_date);
				
				// AnimCommon.set is called before startActivity with the push-left pair, the same
				// order the query button uses.
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				
				ZhiTongChe.this.startActivity(intent);		
			}
			
		});
		// Runs after listView[1] has its listener, so getOnItemClickListener returns it. Moving
		// this loop before that call would leave the other six lists with no listener.
		for (ListView day : listView) {
			day.setOnItemClickListener(listView[1].getOnItemClickListener());
		}
		//第二天的适配和监听   end
		
		
		
		//第三天的适配和监听   begin
		listView[2].setDivider(null);
		myAdapter[2] = new MyAdapter(list2);
		listView[2].setAdapter(myAdapter[2]);
		listView[2].setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastItemId = listView[2].getLastVisiblePosition();
				if(lastItemId == listView[2].getCount() - 1  && list2.size()<Integer.valueOf(sum[2]) && !isLock){
					getData(2);
				}
								
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		//第三天的适配和监听   end
		
		
		
		//第四天的适配和监听   begin
		listView[3].setDivider(null);
		myAdapter[3] = new MyAdapter(list3);
		listView[3].setAdapter(myAdapter[3]);
		listView[3].setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastItemId = listView[3].getLastVisiblePosition();
				if(lastItemId == listView[3].getCount() - 1  && list3.size()<Integer.valueOf(sum[3]) && !isLock){
					getData(3);
				}
								
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		//第四天的适配和监听   end
		
		
		
		//第五天的适配和监听   begin
		listView[4].setDivider(null);
		myAdapter[4] = new MyAdapter(list4);
		listView[4].setAdapter(myAdapter[4]);
		listView[4].setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastItemId = listView[4].getLastVisiblePosition();
				if(lastItemId == listView[4].getCount() - 1  && list4.size()<Integer.valueOf(sum[4]) && !isLock){
					getData(4);
				}
								
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		//第五天的适配和监听   end
		
		
		
		//第六天的适配和监听   begin
		listView[5].setDivider(null);
		myAdapter[5] = new MyAdapter(list5);
		listView[5].setAdapter(myAdapter[5]);
		listView[5].setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastItemId = listView[5].getLastVisiblePosition();
				if(lastItemId == listView[5].getCount() - 1  && list5.size()<Integer.valueOf(sum[5]) && !isLock){
					getData(5);
				}
								
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		//第六天的适配和监听   end
		
		
		
		//第七天的适配和监听   begin
		listView[6].setDivider(null);
		myAdapter[6] = new MyAdapter(list6);
		listView[6].setAdapter(myAdapter[6]);
		listView[6].setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastItemId = listView[6].getLastVisiblePosition();
				if(lastItemId == listView[6].getCount() - 1  && list6.size()<Integer.valueOf(sum[6]) && !isLock){
					getData(6);
				}
								
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		//第七天的适配和监听   end
		
		
		
		//初始化选择日期的弹出窗口
		topView = getLayoutInflater().inflate(R.layout.zhitongche_sevendayview, null);

		// The seven buttons live in the popup's own view, not the activity layout, so they are
		// looked up through topView.
		dateButtons[0] = (Button) topView.findViewById(R.id.firstday);
		dateButtons[1] = (Button) topView.findViewById(R.id.secondday);
		dateButtons[2] = (Button) topView.findViewById(R.id.thirdday);
		dateButtons[3] = (Button) topView.findViewById(R.id.fourday);
		dateButtons[4] = (Button) topView.findViewById(R.id.fiveday);
		dateButtons[5] = (Button) topView.findViewById(R.id.sixday);
		dateButtons[6] = (Button) topView.findViewById(R.id.sevenday);
				
		// All date buttons route to onClick, which tells them apart by view id.
		for(Button btn : dateButtons){
			btn.setOnClickListener(this);
		}
		
		
		// The popup sizes itself to its content. Being focusable and outside-touchable means a
		// touch outside it can close it, and closing fires the dismiss listener.
		topPopupWindow = new PopupWindow(topView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		topPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popuwindowbg));
		topPopupWindow.setFocusable(true);
		topPopupWindow.setOutsideTouchable(true);
		topPopupWindow.update();
		// Restores the down arrow and its description however the popup closes, whether through a
		// date button or a touch outside.
		topPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				xialasanjiao.setImageResource(R.drawable.yellowsanjiao);
				xialasanjiao.setContentDescription("展开");
			}
		});
	}
	

	@SuppressLint("SimpleDateFormat")
	void setHandler(){
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				//异步请求的结果处理
				   case 0:
					   // Parses one page for day 0. Any JSONException, such as a missing pager,
					   // total or datas key or a missing field in a row, shows a toast and still
					   // posts 7, so the progress bar hides and isLock clears; rows parsed before
					   // the failure stay in list0.
					   try {
						   JSONObject jsonObject = new JSONObject(msg.obj.toString());
						   JSONObject pager = jsonObject.getJSONObject("pager");
						   sum[0] = pager.getString("total");//查询结果的总数 
						   JSONArray jsonArray = pager.getJSONArray("datas");//查询结果
						   // Only a reply that holds its page moves the day on to the next one.
						   pages[0]++;
						   int length = jsonArray.length();
						   
						   // Walks datas from the last element to the first, so each page is
						   // appended in reverse: a page [a, b, c] adds c, b, a to list0.
						   for(int i=length-1 ; i>=0 ; i--){
							   JSONObject itemObject = jsonArray.getJSONObject(i);
							   HashMap<String, Object> map = new HashMap<String, Object>();
							   map.put("id", itemObject.getString("id"));
							   map.put("linePass", itemObject.getString("linePass"));
							   String seqNum = itemObject.getString("seqNum");
							   // Keeps only the last two characters, e.g. "A0012" becomes "12". A
							   // seqNum needs at least two characters, because a shorter one makes
							   // substring throw an exception that this catch does not take.
							   map.put("seqNum", seqNum.substring(seqNum.length()-2, seqNum.length()));
							   map.put("departureTime", itemObject.getString("departureTime"));
							   map.put("lineName", itemObject.getString("lineName"));
							   map.put("cNum", itemObject.getString("cNum"));
							   map.put("driverName", itemObject.getString("driverName"));
							   map.put("driverMobile", itemObject.getString("driverMobile"));
							   list0.add(map);
						   }	
						   // Posting 7 instead of refreshing here keeps a single place that ends a
						   // day-0 fetch, shared with the error path and with getData's
						   // session-expiry path.
						   Message msg1 = new Message();
						   msg1.what = 7;
						   handler.sendMessage(msg1);
					   } catch (JSONException e) {
						   Toast.makeText(ZhiTongChe.this, "服务器数据错误，请稍后尝试", Toast.LENGTH_LONG).show();
						   handler.sendEmptyMessage(7);
						   e.printStackTrace();
					   }
					   break;
				   // Cases 1 to 6 repeat case 0 for days 1 to 6, each writing its own sum entry,
				   // pages entry and list, and posting its day index plus 7.
				   case 1:
					   try {
						   JSONObject jsonObject = new JSONObject(msg.obj.toString());
						   JSONObject pager = jsonObject.getJSONObject("pager");
						   sum[1] = pager.getString("total");//查询结果的总数
						   JSONArray jsonArray = pager.getJSONArray("datas");//查询结果
						   pages[1]++;
						   int length = jsonArray.length();
						   for(int i=length-1 ; i>=0 ; i--){
							   JSONObject itemObject = jsonArray.getJSONObject(i);
							   HashMap<String, Object> map = new HashMap<String, Object>();
							   map.put("id", itemObject.getString("id"));
							   map.put("linePass", itemObject.getString("linePass"));
							   String seqNum = itemObject.getString("seqNum");
							   map.put("seqNum", seqNum.substring(seqNum.length()-2, seqNum.length()));
							   map.put("departureTime", itemObject.getString("departureTime"));
							   map.put("lineName", itemObject.getString("lineName"));
							   map.put("cNum", itemObject.getString("cNum"));
							   map.put("driverName", itemObject.getString("driverName"));
							   map.put("driverMobile", itemObject.getString("driverMobile"));
							   list1.add(map);
						   }
						   Message msg1 = new Message();
						   msg1.what = 8;
						   handler.sendMessage(msg1);
					   } catch (JSONException e) {
						   Toast.makeText(ZhiTongChe.this, "服务器数据错误，请稍后尝试", Toast.LENGTH_LONG).show();
						   handler.sendEmptyMessage(8);
						   e.printStackTrace();
					   }
					   break;
				   case 2:
					   try {
						   JSONObject jsonObject = new JSONObject(msg.obj.toString());
						   JSONObject pager = jsonObject.getJSONObject("pager");
						   sum[2] = pager.getString("total");//查询结果的总数
						   JSONArray jsonArray = pager.getJSONArray("datas");//查询结果
						   pages[2]++;
						   int length = jsonArray.length();
						   for(int i=length-1 ; i>=0 ; i--){
							   JSONObject itemObject = jsonArray.getJSONObject(i);
							   HashMap<String, Object> map = new HashMap<String, Object>();
							   map.put("id", itemObject.getString("id"));
							   map.put("linePass", itemObject.getString("linePass"));
							   String seqNum = itemObject.getString("seqNum");
							   map.put("seqNum", seqNum.substring(seqNum.length()-2, seqNum.length()));
							   map.put("departureTime", itemObject.getString("departureTime"));
							   map.put("lineName", itemObject.getString("lineName"));
							   map.put("cNum", itemObject.getString("cNum"));
							   map.put("driverName", itemObject.getString("driverName"));
							   map.put("driverMobile", itemObject.getString("driverMobile"));
							   list2.add(map);
						   }
						   Message msg1 = new Message();
						   msg1.what = 9;
						   handler.sendMessage(msg1);
					   } catch (JSONException e) {
						   Toast.makeText(ZhiTongChe.this, "服务器数据错误，请稍后尝试", Toast.LENGTH_LONG).show();
						   handler.sendEmptyMessage(9);
						   e.printStackTrace();
					   }
					   break;
				   case 3:
					   try {
						   JSONObject jsonObject = new JSONObject(msg.obj.toString());
						   JSONObject pager = jsonObject.getJSONObject("pager");
						   sum[3] = pager.getString("total");//查询结果的总数
						   JSONArray jsonArray = pager.getJSONArray("datas");//查询结果
						   pages[3]++;
						   int length = jsonArray.length();
						   for(int i=length-1 ; i>=0 ; i--){
							   JSONObject itemObject = jsonArray.getJSONObject(i);
							   HashMap<String, Object> map = new HashMap<String, Object>();
							   map.put("id", itemObject.getString("id"));
							   map.put("linePass", itemObject.getString("linePass"));
							   String seqNum = itemObject.getString("seqNum");
							   map.put("seqNum", seqNum.substring(seqNum.length()-2, seqNum.length()));
							   map.put("departureTime", itemObject.getString("departureTime"));
							   map.put("lineName", itemObject.getString("lineName"));
							   map.put("cNum", itemObject.getString("cNum"));
							   map.put("driverName", itemObject.getString("driverName"));
							   map.put("driverMobile", itemObject.getString("driverMobile"));
							   list3.add(map);
						   }
						   Message msg1 = new Message();
						   msg1.what = 10;
						   handler.sendMessage(msg1);
					   } catch (JSONException e) {
						   Toast.makeText(ZhiTongChe.this, "服务器数据错误，请稍后尝试", Toast.LENGTH_LONG).show();
						   handler.sendEmptyMessage(10);
						   e.printStackTrace();
					   }
					   break;
				   case 4:
					   try {
						   JSONObject jsonObject = new JSONObject(msg.obj.toString());
						   JSONObject pager = jsonObject.getJSONObject("pager");
						   sum[4] = pager.getString("total");//查询结果的总数
						   JSONArray jsonArray = pager.getJSONArray("datas");//查询结果
						   pages[4]++;
						   int length = jsonArray.length();
						   for(int i=length-1 ; i>=0 ; i--){
							   JSONObject itemObject = jsonArray.getJSONObject(i);
							   HashMap<String, Object> map = new HashMap<String, Object>();
							   map.put("id", itemObject.getString("id"));
							   map.put("linePass", itemObject.getString("linePass"));
							   String seqNum = itemObject.getString("seqNum");
							   map.put("seqNum", seqNum.substring(seqNum.length()-2, seqNum.length()));
							   map.put("departureTime", itemObject.getString("departureTime"));
							   map.put("lineName", itemObject.getString("lineName"));
							   map.put("cNum", itemObject.getString("cNum"));
							   map.put("driverName", itemObject.getString("driverName"));
							   map.put("driverMobile", itemObject.getString("driverMobile"));
							   list4.add(map);
						   }
						   Message msg1 = new Message();
						   msg1.what = 11;
						   handler.sendMessage(msg1);
					   } catch (JSONException e) {
						   Toast.makeText(ZhiTongChe.this, "服务器数据错误，请稍后尝试", Toast.LENGTH_LONG).show();
						   handler.sendEmptyMessage(11);
						   e.printStackTrace();
					   }
					   break;
				   case 5:
					   try {
						   JSONObject jsonObject = new JSONObject(msg.obj.toString());
						   JSONObject pager = jsonObject.getJSONObject("pager");
						   sum[5] = pager.getString("total");//查询结果的总数
						   JSONArray jsonArray = pager.getJSONArray("datas");//查询结果
						   pages[5]++;
						   int length = jsonArray.length();
						   for(int i=length-1 ; i>=0 ; i--){
							   JSONObject itemObject = jsonArray.getJSONObject(i);
							   HashMap<String, Object> map = new HashMap<String, Object>();
							   map.put("id", itemObject.getString("id"));
							   map.put("linePass", itemObject.getString("linePass"));
							   String seqNum = itemObject.getString("seqNum");
							   map.put("seqNum", seqNum.substring(seqNum.length()-2, seqNum.length()));
							   map.put("departureTime", itemObject.getString("departureTime"));
							   map.put("lineName", itemObject.getString("lineName"));
							   map.put("cNum", itemObject.getString("cNum"));
							   map.put("driverName", itemObject.getString("driverName"));
							   map.put("driverMobile", itemObject.getString("driverMobile"));
							   list5.add(map);
						   }
						   Message msg1 = new Message();
						   msg1.what = 12;
						   handler.sendMessage(msg1);
					   } catch (JSONException e) {
						   Toast.makeText(ZhiTongChe.this, "服务器数据错误，请稍后尝试", Toast.LENGTH_LONG).show();
						   handler.sendEmptyMessage(12);
						   e.printStackTrace();
					   }
					   break;
				   case 6:
					   try {
						   JSONObject jsonObject = new JSONObject(msg.obj.toString());
						   JSONObject pager = jsonObject.getJSONObject("pager");
						   sum[6] = pager.getString("total");//查询结果的总数
						   JSONArray jsonArray = pager.getJSONArray("datas");//查询结果
						   pages[6]++;
						   int length = jsonArray.length();
						   for(int i=length-1 ; i>=0 ; i--){
							   JSONObject itemObject = jsonArray.getJSONObject(i);
							   HashMap<String, Object> map = new HashMap<String, Object>();
							   map.put("id", itemObject.getString("id"));
							   map.put("linePass", itemObject.getString("linePass"));
							   String seqNum = itemObject.getString("seqNum");
							   map.put("seqNum", seqNum.substring(seqNum.length()-2, seqNum.length()));
							   map.put("departureTime", itemObject.getString("departureTime"));
							   map.put("lineName", itemObject.getString("lineName"));
							   map.put("cNum", itemObject.getString("cNum"));
							   map.put("driverName", itemObject.getString("driverName"));
							   map.put("driverMobile", itemObject.getString("driverMobile"));
							   list6.add(map);
						   }
						   Message msg1 = new Message();
						   msg1.what = 13;
						   handler.sendMessage(msg1);
					   } catch (JSONException e) {
						   Toast.makeText(ZhiTongChe.this, "服务器数据错误，请稍后尝试", Toast.LENGTH_LONG).show();
						   handler.sendEmptyMessage(13);
						   e.printStackTrace();
					   }
					   break;
				
				   // Ends a day-0 fetch whatever its outcome: the help row shows only while list0
				   // is empty, the adapter redraws with any new rows, and isLock is released for
				   // the next scroll load.
				   case 7:
					   if(list0.size()<=0){
						   // tishi_tv is one view for all days, so its state follows whichever
						   // day's fetch ended last.
						   tishi_tv.setVisibility(View.VISIBLE);
					   }else{
						   tishi_tv.setVisibility(View.GONE);
					   }
					   myAdapter[0].notifyDataSetChanged();
					   pBars[0].setVisibility(View.GONE);
					   isLock = false;
					   break;
					   
				   // Cases 8 to 13 do the same as case 7 for days 1 to 6.
				   case 8:
					   if(list1.size()<=0){
						   tishi_tv.setVisibility(View.VISIBLE);
					   }else{
						   tishi_tv.setVisibility(View.GONE);
					   }
					   myAdapter[1].notifyDataSetChanged();
					   pBars[1].setVisibility(View.GONE);
					   isLock = false;
					   break;
					   
				   case 9:
					   if(list2.size()<=0){
						   tishi_tv.setVisibility(View.VISIBLE);
					   }else{
						   tishi_tv.setVisibility(View.GONE);
					   }
					   myAdapter[2].notifyDataSetChanged();
					   pBars[2].setVisibility(View.GONE);
					   isLock = false;
					   break;
					   
				   case 10:
					   if(list3.size()<=0){
						   tishi_tv.setVisibility(View.VISIBLE);
					   }else{
						   tishi_tv.setVisibility(View.GONE);
					   }
					   myAdapter[3].notifyDataSetChanged();
					   pBars[3].setVisibility(View.GONE);
					   isLock = false;
					   break;
					   
				   case 11:
					   if(list4.size()<=0){
						   tishi_tv.setVisibility(View.VISIBLE);
					   }else{
						   tishi_tv.setVisibility(View.GONE);
					   }
					   myAdapter[4].notifyDataSetChanged();
					   pBars[4].setVisibility(View.GONE);
					   isLock = false;
					   break;
					   
				   case 12:
					   if(list5.size()<=0){
						   tishi_tv.setVisibility(View.VISIBLE);
					   }else{
						   tishi_tv.setVisibility(View.GONE);
					   }
					   myAdapter[5].notifyDataSetChanged();
					   pBars[5].setVisibility(View.GONE);
					   isLock = false;
					   break;
					   
				   case 13:
					   if(list6.size()<=0){
						   tishi_tv.setVisibility(View.VISIBLE);
					   }else{
						   tishi_tv.setVisibility(View.GONE);
					   }
					   myAdapter[6].notifyDataSetChanged();
					   pBars[6].setVisibility(View.GONE);
					   isLock = false;
					   break;
					   
					   
				   // Builds the seven day labels from the server's millisecond time and then loads
				   // the current day.
				   case 99:
					   try {
						   JSONObject jsonobj = new JSONObject(msg.obj.toString());
						   // An obj left empty keeps time at 0, while a missing obj key makes
						   // getString throw and lands in the catch below.
						   long time = 0;
						   if(jsonobj.getString("obj")!= null && !jsonobj.getString("obj").equals("")){
							   time = Long.valueOf(jsonobj.getString("obj"));
						   }
						   
						   Date currentDate = new Date(time);
						   // E prints the weekday name for the device locale; the replace chain
						   // below shortens the Chinese 星期X form to 周X and leaves other locales'
						   // names as they are.
						   SimpleDateFormat a = new SimpleDateFormat("MM月dd日 E");
						   SimpleDateFormat b = new SimpleDateFormat("yyyy-MM-dd");
						   // i runs from -2 to 4 while j runs from 6 down to 0, so i=-2 fills
						   // days[6], i=0 fills days[4] and i=4 fills days[0]; day k is therefore
						   // 4-k days after the server date.
						   for(int i=-2 , j=6; i<5 ; i++ ,j--){
							   Date nextDate = getDay(currentDate, i);
							   String c = a.format(nextDate);
							   c = c.replace("星期一", "周一")
									   .replace("星期二", "周二")
									   .replace("星期三", "周三")
									   .replace("星期四", "周四")
									   .replace("星期五", "周五")
									   .replace("星期六", "周六")
									   .replace("星期日", "周日");
							   String d = b.format(nextDate);
							   days[j] = c;
							   days1[j] = d;
						   }

						   // Labels each popup button with days[i]; days1 has 7 entries, matching
						   // dateButtons.
						   for(int i=0 ; i<days1.length ; i++){
							   dateButtons[i].setVisibility(View.VISIBLE);
							   dateButtons[i].setText(days[i]);
						   }
						   
						   zhitongche_pb.setVisibility(View.GONE);
						   checi_time.setEnabled(true);
						   // The picker starts on days[4], the server's own date. cheyundan_date
						   // then becomes that label with the weekday removed, so MM月dd日 周X leaves
						   // MM月dd日 followed by the space that stood before the weekday.
						   checi_time_tv.setText(days[4]);
						   
						   //发车时间赋值
						   cheyundan_date = days[4].replace("周一", "").replace("周二", "").replace("周三", "")
								   .replace("周四", "").replace("周五", "").replace("周六", "").replace("周日", "");
						   
						   // getData(4) below, reached only while list0 is empty, shows layout 4
						   // and hides the others, including layout 0 made visible here.
						   relativeLayouts[0].setVisibility(View.VISIBLE);
						   
						   //并且，初始化第五天的请求状态
						   if(list0.size()<=0){
							   getData(4);
						   }
					
					   } catch (JSONException e1) {
						   // On a bad time reply the spinner hides but checi_time stays disabled,
						   // so no day is loaded or can be picked.
						   zhitongche_pb.setVisibility(View.GONE);
						   Toast.makeText(ZhiTongChe.this, "服务器数据错误，请稍后尝试", Toast.LENGTH_LONG).show();
						   e1.printStackTrace();
					   }

					   
					   // Case 99 has no break and falls through to here, which only breaks.
					   default:
						   break;
				}
				super.handleMessage(msg);
			}
			
		};
	}
	
	
	/**
	 * Shifts date by a whole number of days through Calendar in the default time zone; negative
	 * counts go back, e.g. -2 gives the date two days earlier at the same clock time. A null days
	 * fails when it is unboxed.
	 */
	public static Date getDay(Date date, Integer days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
	
	
	
	/**
	 * HttpGet returns the reply directly, so it runs on a new thread, and the reply reaches the
	 * handler as what 99, the step that fills days and enables the picker.
	 */
	void getTime(){
		new Thread(new Runnable(){

			@Override
			public void run() {
				String getTime = MyString.server("http://service.example/getSystemTimeMillis.html");
				String resoutString = MyIo.HttpGet(getTime);
				Message msg = handler.obtainMessage();
				msg.what = 99;
				msg.obj = resoutString;
				handler.sendMessage(msg);
			}
			
		}).start();
	}
	
	
	/**
	 * Starts loading the next page of day num. It takes the lock, reads the page number, shows
	 * only that day's layout and progress bar, then fetches on a new thread.
	 */
	void getData(final int num){
		isLock = true;
		// Read here on the calling thread, so the worker uses the page as it stood when the fetch
		// began, even if the handler moves pages[num] on later.
		final int requestPage = pages[num];
		
		relativeLayouts[num].setVisibility(View.VISIBLE);
		pBars[num].setVisibility(View.VISIBLE);
		// Hides every other day, so only this day's list and spinner are on screen during the load
		// and after it.
		for(int i=0 ; i<7 ; i++){
			if(i!=num){
				relativeLayouts[i].setVisibility(View.GONE);
			}
		}
		
		new Thread(new Runnable(){

			@Override
			public void run() {		
				// days1 holds yyyy-MM-dd strings. The page is this day's own, read when getData
				// was called.
				String apiString = MyString.server("http://service.example/cargoInfo/ajaxWithOrderList.html?startTime=")+days1[num]+"&page="+requestPage;
				Log.i("------------>", apiString);
				String resString = MyIo.HttpGet(apiString);
				//会话失效时重新登录
				if(resString.indexOf("sessionId参数") >= 0){
					// A reply that mentions the sessionId parameter means the session has ended.
					// autoLogin is called and num+7 is posted with no data, which releases the
					// lock and hides the spinner; the rows stay as they were, and a later getData
					// call asks for the same page.
					User.autoLogin(ZhiTongChe.this);
					handler.sendEmptyMessage(num + 7);
				}else{
					// what equals num, so handler cases 0–6 choose the day's list by message code.
					Message msg = new Message();
					msg.what = num;
					msg.obj = resString;
					handler.sendMessage(msg);
				}
			}
			
		}).start();
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.top_nav1_back:
			finish();
			AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		// Each date case sets the picker text and cheyundan_date from days[k], closes the popup,
		// shows only layout k, and fetches day k only when its list is still empty, so a day
		// loaded before is shown from memory.
		case R.id.sevenday:
			checi_time_tv.setText(days[6]);
			
			cheyundan_date = days[6].replace("周一", "").replace("周二", "").replace("周三", "")
					   .replace("周四", "").replace("周五", "").replace("周六", "").replace("周日", "");
			
			// Reset here; each day's requests take their page from pages.
			page = 1;
			topPopupWindow.dismiss();
			
			// Hidden on each pick; the handler shows it again only if the picked day's fetch ends
			// with an empty list.
			tishi_tv.setVisibility(View.GONE);
			
			for(int i=0 ; i<7 ; i++){
				if(i==6){
					relativeLayouts[i].setVisibility(View.VISIBLE);
				}else{
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			
			//初始化第七天的请求状态
			if(list6.size()<=0){
				getData(6);
			}
			
			// Resets the arrow; the dismiss listener triggered by dismiss above does this too.
			xialasanjiao.setImageResource(R.drawable.yellowsanjiao);
			
			break;
			
			
		// Cases sixday through firstday repeat sevenday with k = 5 down to 0. firstday, k = 0, is
		// four days after the server date.
		case R.id.sixday:
			checi_time_tv.setText(days[5]);
			
			cheyundan_date = days[5].replace("周一", "").replace("周二", "").replace("周三", "")
					   .replace("周四", "").replace("周五", "").replace("周六", "").replace("周日", "");
			
			page = 1;
			topPopupWindow.dismiss();
			
			tishi_tv.setVisibility(View.GONE);
			
			for(int i=0 ; i<7 ; i++){
				if(i==5){
					relativeLayouts[i].setVisibility(View.VISIBLE);
				}else{
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			
			//初始化第六天的请求状态
			if(list5.size()<=0){
				getData(5);
			}
			
			xialasanjiao.setImageResource(R.drawable.yellowsanjiao);
			
			break;
			
			
		case R.id.fiveday:
			checi_time_tv.setText(days[4]);
			
			cheyundan_date = days[4].replace("周一", "").replace("周二", "").replace("周三", "")
					   .replace("周四", "").replace("周五", "").replace("周六", "").replace("周日", "");
			
			page = 1;
			topPopupWindow.dismiss();
			
			tishi_tv.setVisibility(View.GONE);
			
			for(int i=0 ; i<7 ; i++){
				if(i==4){
					relativeLayouts[i].setVisibility(View.VISIBLE);
				}else{
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			
			//初始化第五天的请求状态
			if(list4.size()<=0){
				getData(4);
			}
			
			xialasanjiao.setImageResource(R.drawable.yellowsanjiao);
			
			break;
			
			
		case R.id.fourday:
			checi_time_tv.setText(days[3]);
			
			cheyundan_date = days[3].replace("周一", "").replace("周二", "").replace("周三", "")
					   .replace("周四", "").replace("周五", "").replace("周六", "").replace("周日", "");
			
			page = 1;
			topPopupWindow.dismiss();
			
			tishi_tv.setVisibility(View.GONE);
			
			for(int i=0 ; i<7 ; i++){
				if(i==3){
					relativeLayouts[i].setVisibility(View.VISIBLE);
				}else{
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			
			//初始化第四天的请求状态
			if(list3.size()<=0){
				getData(3);
			}
			
			xialasanjiao.setImageResource(R.drawable.yellowsanjiao);
			
			break;
			
			
		case R.id.thirdday:
			checi_time_tv.setText(days[2]);
			
			cheyundan_date = days[2].replace("周一", "").replace("周二", "").replace("周三", "")
					   .replace("周四", "").replace("周五", "").replace("周六", "").replace("周日", "");
			
			page = 1;
			topPopupWindow.dismiss();
			
			tishi_tv.setVisibility(View.GONE);
			
			for(int i=0 ; i<7 ; i++){
				if(i==2){
					relativeLayouts[i].setVisibility(View.VISIBLE);
				}else{
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			
			//初始化第三天的请求状态
			if(list2.size()<=0){
				getData(2);
			}
			
			xialasanjiao.setImageResource(R.drawable.yellowsanjiao);
			
			break;
			
			
		case R.id.secondday:
			checi_time_tv.setText(days[1]);
			
			cheyundan_date = days[1].replace("周一", "").replace("周二", "").replace("周三", "")
					   .replace("周四", "").replace("周五", "").replace("周六", "").replace("周日", "");
			
			page = 1;
			topPopupWindow.dismiss();
			
			tishi_tv.setVisibility(View.GONE);
			
			for(int i=0 ; i<7 ; i++){
				if(i==1){
					relativeLayouts[i].setVisibility(View.VISIBLE);
				}else{
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			
			//初始化第二天的请求状态
			if(list1.size()<=0){
				getData(1);
			}
			
			xialasanjiao.setImageResource(R.drawable.yellowsanjiao);
			
			break;
			
			
		case R.id.firstday:
			
			checi_time_tv.setText(days[0]);
			
			
			cheyundan_date = days[0].replace("周一", "").replace("周二", "").replace("周三", "")
					   .replace("周四", "").replace("周五", "").replace("周六", "").replace("周日", "");
			
			
			page = 1;
			topPopupWindow.dismiss();
			
			tishi_tv.setVisibility(View.GONE);
			
			for(int i=0 ; i<7 ; i++){
				if(i==0){
					relativeLayouts[i].setVisibility(View.VISIBLE);
				}else{
					relativeLayouts[i].setVisibility(View.GONE);
				}
			}
			
			//初始化第一天的请求状态
			if(list0.size()<=0){
				getData(0);
			}
			
			xialasanjiao.setImageResource(R.drawable.yellowsanjiao);
			
			break;
			
			
		// Only an empty field is refused; text made only of spaces is passed on as the waybill
		// number.
		case R.id.query_button:
			String yundanhao = yundanhao_edittext.getText().toString();
			if(!yundanhao.equals("")){
				Intent intent = new Intent( ZhiTongChe.this  ,  WuLiuDatil.class);
				intent.putExtra("yundanhao", yundanhao);
				
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				
				ZhiTongChe.this.startActivity(intent);
			}else{
				Toast.makeText(ZhiTongChe.this, "请填写运单", Toast.LENGTH_SHORT).show();
			}
			break;
			
			
		case R.id.checi_time:
			// Drops the popup under checi_shijian, shifted right by that view's width minus 10
			// pixels, and flips the arrow up; the dismiss listener turns it back.
			topPopupWindow.showAsDropDown(findViewById(R.id.checi_shijian) , findViewById(R.id.checi_shijian).getWidth()-10 , 0 );
			xialasanjiao.setImageResource(R.drawable.yellowsanjiao_up);
			xialasanjiao.setContentDescription("收起");
			break;
			
			
		case R.id.tishi_tv:
			// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
			// to the user.
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+"0000-00000000")); 
			startActivity(phoneIntent);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		
		finish();
		
		AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
		
		super.onBackPressed();
	}
	
	
	/**
	 * Adapter over one day's row list. It keeps the list it is given, not a copy, so rows the
	 * handler appends show up after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter{

		/**
		 * The empty list made here is replaced by the constructor's argument.
		 */
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		
		public MyAdapter(ArrayList<HashMap<String, Object>> list){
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
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is passed in and inflates a new one only otherwise;
			// all four fields are then overwritten, so no text from the old row survives.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.zhitongche_item, null);
			}
			
			TextView checi_num_item = (TextView) convertView.findViewById(R.id.checi_num_item);
			TextView driver_item = (TextView) convertView.findViewById(R.id.driver_item);
			TextView start_time_item = (TextView) convertView.findViewById(R.id.start_time_item);
			TextView tujingdian_item = (TextView) convertView.findViewById(R.id.tujingdian_item);
			
			HashMap<String, Object> map = list.get(position);
			
			// Builds the first row text from seqNum and cNum, e.g. seqNum "12" gives "12号车(车牌号："
			// plus cNum plus ")". Every key read here must be in the map, because toString on a
			// missing value throws.
			checi_num_item.setText(map.get("seqNum").toString()+"号车(车牌号："+map.get("cNum").toString()+")");
			driver_item.setText(map.get("driverName").toString()+"  "+map.get("driverMobile").toString());
			start_time_item.setText(map.get("departureTime").toString());
			tujingdian_item.setText(map.get("linePass").toString());
			
			return convertView;
		}
		
	}
}
