/*
 * Shows the signed-in user's purchase requests in a paged list, fetched from the server ten rows
 * at a time. getData runs an HTTP GET on a worker thread and posts the response to the main-thread
 * handler. The handler parses the rows into list, attaches the adapter and footer after the first
 * page, and only refreshes on later pages. Paging state is shared in page (the next page to
 * request) and threadSum (the total row count from the last response). Each row can open its
 * detail screen or its edit screen, or delete itself through another worker thread that reports
 * back through the same handler.
 */
package com.jallatix.goodsstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import org.json.JSONObject;

public class MyPurchaseListActivity extends Activity implements OnClickListener{
	/**
	 * Created in setHandler on the main thread, and every worker thread here reports through it by
	 * message code: 1 page data, 2 after first display, 3 delete done, 4 last page reached, 5
	 * delete failed.
	 */
	Handler handler;
	private View loadMoreView;
	SharedPreferences sp;
	Button showMoreButton;
	private ImageButton backButton;
	LinearLayout loding_pbLayout;
	/**
	 * Rows from all fetched pages, appended in server order; each map holds the string fields
	 * parsed for message 1, and the adapter reads this list directly.
	 */
	ArrayList<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
	MyAdapter adp=new MyAdapter();
	ListView lv;
	TextView notNull_textview;
	/**
	 * Next page to request, starting at 1; the fetch thread increments it before posting the data,
	 * so page at most 2 in message 1 means the first page just arrived.
	 */
	int page=1;
	int firstIndex=0;
	int lastIndex=0;
	/**
	 * Total row count from the server, kept as a string; it stays "0" until the first response
	 * parses, so the page count ceil(threadSum/10) is 0 before then.
	 */
	String threadSum="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_purchase_list);
		sp=this.getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
		setUi();
		// The handler must exist before getData starts its thread, since that thread posts to it.
		setHandler();
		getData();
	}
	protected void onResume() {
		super.onResume();
	}
	protected void onPause() {
		super.onPause();
	}
	private void setUi(){
		loding_pbLayout =(LinearLayout)findViewById(R.id.purchase_load_layout);
		notNull_textview =(TextView)findViewById(R.id.notNull_textview);
		
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmorebutton, null);
		
		showMoreButton=(Button)loadMoreView.findViewById(R.id.showMoreButton);
		showMoreButton.setOnClickListener(this);
		TextView navTitle=(TextView)this.findViewById(R.id.top_nav1_title);
		backButton=(ImageButton)findViewById(R.id.top_nav1_back);
		backButton.setOnClickListener(this);
		navTitle.setText("我的采购");

		lv=(ListView)findViewById(R.id.ny_purchase_listview);
		lv.setDivider(null);
		lv.setOnScrollListener(new OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// 0 is the idle scroll state: paging checks run only when scrolling stops, and the
				// back button stays disabled while the list moves.
				if(arg1==0){
					int lastVisiblePosition = lv.getLastVisiblePosition();
					int lvLen=lv.getCount();
					// Pages hold 10 rows, so ceil(threadSum/10) is the page count; e.g. threadSum
					// "23" gives 3 pages. A fetch starts only when the last row, footer included,
					// is visible, no fetch is running and page is at most that count plus one.
					if(showMoreButton.isEnabled() && lastVisiblePosition==lvLen-1 && page<=(int)Math.ceil((Double.valueOf(threadSum)/10))){
						getData();
					}else if(showMoreButton.isEnabled() && lastVisiblePosition==lvLen-1 && page==(int)Math.ceil((Double.valueOf(threadSum)/10))+1){
						getData();
					}
					backButton.setEnabled(true);
				}else{
					backButton.setEnabled(false);

				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				 // Tracks the visible range; e.g. first visible row 3 with 5 rows on screen gives
				 // lastIndex 7.
				 firstIndex = arg1;
				 lastIndex = arg1 + arg2-1;
			}});
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				 @SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
				Intent intent = new Intent(MyPurchaseListActivity.this,PurchaseListInfoActivity.class);
				intent.putExtra("id", item.get("id").toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	public void onClick(View v) {
		// Back closes the screen with a slide-right animation; the footer button fetches the next
		// page.
		switch(v.getId()){
		case R.id.top_nav1_back:
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.showMoreButton:
			getData();
			break;
		}
	}
	private void getData(){
		loding_pbLayout.setVisibility(View.VISIBLE);
		// A disabled showMoreButton also marks a fetch in progress, which the scroll listener
		// checks before starting another.
		showMoreButton.setEnabled(false);
		backButton.setEnabled(false);
		showMoreButton.setText("正在获取数据......");
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					String apiString=MyString.APP_SERVER_PATH+"login/purchase/list.htm?uuid="+User.uuid+"&cpage="+page+"&pagesize=10";
					String resString=MyIo.HttpGet(apiString);
					// A response mentioning the session parameter calls User.autoLogin instead;
					// page is not advanced and no message is posted.
					if(resString.indexOf("sessionId参数")>=0){
						User.autoLogin(MyPurchaseListActivity.this);
					}else{
						page++;
						// threadSum is still the value from the previous response here; e.g. "23"
						// gives 3 pages, so fetching page 3 makes page 4 and message 4 removes the
						// footer.
						if(page==(int)Math.ceil((Double.valueOf(threadSum)/10))+1){
							Message msg1=new Message();
							msg1.what=4;
							handler.sendMessage(msg1);
						}
						Message msg=new Message();
						msg.what=1;
						msg.obj=resString;
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					Log.d("jsonErr", e.toString());
				}
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private void setHandler(){
	handler = new Handler() {
	public void handleMessage(Message msg) {


		switch(msg.what){
		case 1:
			//创建并解析json
			try{
				JSONObject jsObject = new JSONObject(msg.obj.toString());
				// A missing array or field throws, and the empty catch skips the rest of the
				// parse, keeping any rows already added and the old threadSum.
				JSONArray jsArray=jsObject.getJSONArray("common");
				int arrCount=jsArray.length();
				for(int i=0;i<arrCount;i++){

					JSONObject itemObject=jsArray.getJSONObject(i);
					HashMap<String,Object> itemMap=new HashMap<String,Object>();
					itemMap.put("creatTime", itemObject.getString("creatTime"));
					itemMap.put("validday", itemObject.getString("validday"));
					itemMap.put("overTime", itemObject.getString("overTime"));
					itemMap.put("overday", itemObject.getString("overday"));
					itemMap.put("isaduit", itemObject.getString("isaduit"));
					itemMap.put("id", itemObject.getString("id"));
					itemMap.put("title", itemObject.getString("title"));
					list.add(itemMap);
				}
				threadSum=jsObject.getString("threadSum");
			}catch(Exception e){};
			
			// page above 2 means at least two pages have arrived, so the adapter is already set
			// and only needs refreshing.
			if(page>2){
				adp.notifyDataSetChanged();
			}else{
				backButton.setEnabled(true);
				if((int)Math.ceil((Double.valueOf(threadSum)/10))>1){
					// The footer is added before setAdapter, which older ListView versions
					// require, and only when more than ten rows exist in total.
					lv.addFooterView(loadMoreView);
				}
				if(list.size()>0){
					lv.setAdapter(adp);
					// After a one-second pause, message 2 records the visible range and re-enables
					// back.
					new Thread(new Runnable(){
						public void run() {
							SystemClock.sleep(1000);	
							Message msg=new Message();
							msg.what=2;
							handler.sendMessage(msg);
						}
						}).start();
				}else{
					// With no rows, a response without the "common" key is shown as a network
					// failure, otherwise as an empty purchase list.
					if(msg.obj.toString().indexOf("common")<0){
						notNull_textview.setText("网络连接失败");
					}else{
						notNull_textview.setText("您还没有发布采购信息");
					}
					notNull_textview.setVisibility(TextView.VISIBLE);
				}
			}
			// Reached on every message 1, so the loader hides and the footer button works again
			// even when parsing failed.
			loding_pbLayout.setVisibility(View.GONE);
			showMoreButton.setEnabled(true);
			showMoreButton.setText("加载更多");
			break;
		case 2:
			firstIndex = lv.getFirstVisiblePosition();
			lastIndex = lv.getLastVisiblePosition();
			backButton.setEnabled(true);
			break;
		case 3:
			lv.setEnabled(true);
			showMoreButton.setEnabled(true);
			loding_pbLayout.setVisibility(View.GONE);
			// List.remove(Object) drops the first entry equal to the map, and HashMap equality
			// compares contents.
			list.remove(msg.obj);
			adp.notifyDataSetChanged();
			break;
		case 4:
			lv.removeFooterView(loadMoreView);
			break;
		case 5:
			lv.setEnabled(true);
			showMoreButton.setEnabled(true);
			loding_pbLayout.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "删除失败，请重试。",Toast.LENGTH_SHORT).show();
			break;
		}
		super.handleMessage(msg);
		};
		};
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// Uses the same slide-right animation as the back button.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	class MyAdapter extends BaseAdapter{
		/**
		 * The footer is not counted here, because ListView adds it around the adapter.
		 */
		public int getCount() {
					return list.size();
			
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view in the row is rebound below, including both click
			// listeners.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.purchase_item, null);
			}
			final TextView goods_name=(TextView)convertView.findViewById(R.id.purchase_goods_name);
			final TextView creatTime=(TextView)convertView.findViewById(R.id.purchase_creatTime);
			final TextView overTime=(TextView)convertView.findViewById(R.id.purchase_overTime);
			final TextView condition=(TextView)convertView.findViewById(R.id.purchase_condition);
			final TextView delete_purchase=(TextView)convertView.findViewById(R.id.delete_purchase);
			final TextView modification_purchase=(TextView)convertView.findViewById(R.id.modification_purchase);
			HashMap<String,Object> itemMap=list.get(position);
			int itemIdex=position;
			goods_name.setText(itemMap.get("title").toString());
			// The formatted creation time is cut to its first 16 characters; a shorter string
			// would throw here.
			String creatimeString=MyString.strToDatestr(itemMap.get("creatTime").toString()).substring(0,16);
			creatTime.setText(creatimeString);
			String overdayString=itemMap.get("overday").toString();
			Long overday=Long.valueOf(overdayString);
			// A negative overday shows as expired, while 0 or more shows the days left, e.g. 3
			// gives "还剩3天".
			if(overday<0){
				overTime.setText("已过期");
			}else{
				overTime.setText("还剩"+overday+"天");
			}
			String isaduit=itemMap.get("isaduit").toString();
			String id=itemMap.get("id").toString();
			// isaduit "0" is pending review, "1" is approved, and any other value is shown as
			// rejected in red.
			if(isaduit.equals("0")){
				condition.setText("待审核");
				condition.setTextColor(getResources().getColor(R.color.daishenhe));
			}else if(isaduit.equals("1")){
				condition.setText("审核通过");
				condition.setTextColor(getResources().getColor(R.color.greenText));
			}else{
				condition.setText("未通过");
				condition.setTextColor(getResources().getColor(R.color.red));
			}
			delete_purchase.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The list and footer button stay disabled until message 3 or 5 re-enables them.
				lv.setEnabled(false);
				showMoreButton.setEnabled(false);
				loding_pbLayout.setVisibility(View.VISIBLE);
				new Thread(new Runnable(){
					public void run() {
						try{
							String delApi=MyString.APP_SERVER_PATH+"login/purchase/delete.htm?id="+id+"&uuid="+User.uuid;
							String delRes=MyIo.HttpGet(delApi);
							// parseBoolean yields true only for "true" in any letter case, so any
							// other body counts as a failed delete.
							boolean resout=Boolean.parseBoolean(delRes);
							if(delRes.indexOf("sessionId参数")>=0){
								User.autoLogin(MyPurchaseListActivity.this);
							}else{
								if(resout){
									// Message 3 removes the row's own entry captured when it
									// was bound (on the main thread, where the list is drawn) and
									// refreshes the adapter.
									 Message msg=new Message();
									 msg.what=3;
									 msg.obj=itemMap;
									 handler.sendMessage(msg);
								}else{
									 Message msg=new Message();
									 msg.what=5;
									 handler.sendMessage(msg);
								}
							}
						}catch(Exception e){Log.i("DingDanerr", e.toString());}
					}
					}).start();
				}
			});
			modification_purchase.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Opens the edit screen for this row's id; onResume does not reload the list
					// on return.
					Intent intent = new Intent(MyPurchaseListActivity.this,PublishPurchaseInfoActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("address", 1);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}});
			return convertView;
		}
	}
}
