/*
 * Shows a paged list of complaints for the shop passed as "shopId", ten per page. init disables
 * the buttons, then on a worker thread builds the URL for page cpage, increments cpage, fetches
 * the body with MyIo.HttpGet and posts it to the handler as message 1. The handler parses the
 * "common" array into list rows and stores the total in threadSum. On the first page it attaches
 * the adapter, plus the load-more footer when there is more than one page; later pages only notify
 * the adapter. More pages are requested from the footer button or by scrolling to the last row,
 * and message 4 removes the footer once the last known page is requested.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Complaint_history_Activity extends Activity implements View.OnClickListener{
	private Button showMoreButton;// 获取更多按钮
	private ImageButton backButton;// 返回按钮
	ListView listView;
	Handler handler;
	TextView tsIsnull,title;
	ProgressBar progressBar;
	String shopId;
	/**
	 * Total complaint count from the server, kept as a string; the page count is ceil(threadSum /
	 * 10), e.g. "25" gives 3 pages.
	 */
	String threadSum="0";
	private View loadMoreView;// 加载视图
	MyAdapter adp;
	/**
	 * One-based number of the next page to request; it is incremented on the worker thread, so in
	 * the handler it is one past the page just loaded.
	 */
	int cpage=1;
	Intent intent;
  /**
   * Rows accumulate across pages and the adapter reads this list directly.
   */
  ArrayList<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.complaint_hestory);
		intent=getIntent();
		shopId=intent.getStringExtra("shopId");
		// The adapter and handler are created before init, since the worker thread posts to
		// handler and the handler attaches adp.
		adp=new MyAdapter();
		setHandler();
		setUi();
		init();
	}
	public void setUi(){
		backButton=(ImageButton) findViewById(R.id.top_nav1_back);
		backButton.setOnClickListener(this);
		title=(TextView) findViewById(R.id.top_nav1_title);
		title.setText("投诉记录");
		progressBar=(ProgressBar) findViewById(R.id.complaint__hestory_progressbar);
		//listview
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmorebutton, null);
		showMoreButton = (Button) loadMoreView.findViewById(R.id.showMoreButton);
		showMoreButton.setOnClickListener(this);
		listView=(ListView) findViewById(R.id.complaint__hestory_listview);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 判断滚动到最底部
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The last position includes the footer if attached. A fetch starts only when
					// idle at the bottom, the button is enabled (no request in flight), and cpage
					// does not pass the page count. Example: threadSum 25 allows cpage up to 3.
					int lastItemId = listView.getLastVisiblePosition();
					int lvLen = listView.getCount();
					if (lastItemId == lvLen - 1) {
						//不能超过总页数
						if(showMoreButton.isEnabled() && cpage<=(int)Math.ceil( Double.valueOf(threadSum).doubleValue()/10)){
							backButton.setEnabled(true);
							init();
							}
						}
					}
				}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			} });
		//无投诉内容
		tsIsnull=(TextView) findViewById(R.id.complaint__hestory_tishi);
	}
	public void init(){
		progressBar.setVisibility(View.VISIBLE);
		showMoreButton.setEnabled(false);
		backButton.setEnabled(false);
		showMoreButton.setText("正在获取数据......");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The page size of 10 must match the divisor of 10 used in every page-count
				// calculation.
				String urlApi=MyString.APP_SERVER_PATH+"report/list.htm?shopId="+shopId+"&"+"pagesize="+10+"&"+"cpage="+(cpage);
				cpage++;
				try {
					String resoutString =MyIo.HttpGet(urlApi);
					// Uses threadSum from the previous response. Example: with threadSum 25,
					// requesting page 3 makes cpage 4, which equals ceil(2.5)+1, so message 4
					// removes the footer before message 1 delivers the rows. On the first request
					// threadSum is "0", so this never matches.
					if(cpage==((int)Math.ceil( Double.valueOf(threadSum).doubleValue()/10)+1)){
						Message msg1 = new Message();
						msg1.what = 4;
						Complaint_history_Activity.this.handler.sendMessage(msg1);
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = resoutString;
					Complaint_history_Activity.this.handler.sendMessage(msg);
				}catch (Exception e) {
					Log.e("httpErro", e.toString());
				}
			}
		}).start();
	}
	//handler
	private void setHandler(){
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					try {
						// A body without a "common" array throws here; the error is logged, no
						// rows are added, and the display branch below still runs.
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						JSONArray jsArray= jsonObject.getJSONArray("common");
						//共投诉数
						threadSum = jsonObject.getString("threadSum");
						int arrCount = jsArray.length();
						for (int i = 0; i < arrCount; i++) {
							JSONObject itemObject = jsArray.getJSONObject(i);
							HashMap<String, Object> itemMap = new HashMap<String, Object>();
							itemMap.put("reportTime", itemObject.getString("reportTime"));
							itemMap.put("replyTime", itemObject.getString("replyTime"));
							itemMap.put("shopreplyTime", itemObject.getString("shopreplyTime"));
							itemMap.put("shopContext", itemObject.getString("shopContext"));
							itemMap.put("replyContext", itemObject.getString("replyContext"));
							itemMap.put("context", itemObject.getString("context"));
							itemMap.put("reportUrl", itemObject.getString("reportUrl"));
							itemMap.put("shopName", itemObject.getString("shopName"));
							itemMap.put("typeNo",itemObject.getString("typeNo"));
							itemMap.put("serviceName",itemObject.getString("serviceName"));
							itemMap.put("username",itemObject.getString("username"));
							list.add(itemMap);
						}
					} catch (Exception e) {
						Log.e("json",e.toString());
					}		
						// cpage above 2 means page 2 or later was just loaded and the adapter is
						// already set, so a notify is enough; after the first page cpage is
						// exactly 2.
						if (cpage>2) {
							adp.notifyDataSetChanged();
						} else {
							// The footer is added before setAdapter below, as older ListView
							// versions require footers to be added before an adapter is set.
							if((int)Math.ceil( Double.valueOf(threadSum)/10)>1){
								listView.addFooterView(loadMoreView);
							}
							if (list.size() >0) {
								listView.setAdapter(adp);
								new Thread(new Runnable() {
									public void run() {
										SystemClock.sleep(1000);
										Message msg = new Message();
										msg.what = 2;
										Complaint_history_Activity.this.handler.sendMessage(msg);
									}
								}).start();
							} else {
								//无投诉内容
								if(msg.obj.toString().indexOf("common")<0){
									tsIsnull.setText("网络连接失败");
								}else{
									tsIsnull.setText("此商铺没有投诉记录。");
								}
								tsIsnull.setVisibility(View.VISIBLE);
							}
						}
						// Runs for every message 1 whatever the parse outcome, re-enabling paging
						// and the back button.
						progressBar.setVisibility(View.GONE);
						backButton.setEnabled(true);
						showMoreButton.setEnabled(true);
						showMoreButton.setText("加载更多");
					break;
				case 4:
					// Messages 4 and 1 for the same page are queued in that order on the main
					// thread, so the footer is gone before the final rows are shown.
					listView.removeFooterView(loadMoreView);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回
		case R.id.top_nav1_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.showMoreButton:
			// Disables the controls right away; init repeats the same steps before starting the
			// fetch.
			showMoreButton.setEnabled(false);
			backButton.setEnabled(false);
			showMoreButton.setText("正在获取数据......");
			init();
			break;
		}
	}
	/**
	 * 返回键退出
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	//adapter
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The count comes straight from the shared list, so rows appended by the handler
			// appear after notifyDataSetChanged.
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
			if(convertView==null){
				// Inflates only when no recycled row is given; the child views are looked up again
				// on every call.
				convertView= Complaint_history_Activity.this.getLayoutInflater().inflate(R.layout.complaint_item, null);
			}
			HashMap<String, Object>  itemMap=list.get(position);
			//投诉类型
			TextView type_content=(TextView) convertView.findViewById(R.id.type_content);
			//投诉网址
			TextView url_content=(TextView) convertView.findViewById(R.id.url_content);
			//投诉商铺
			TextView store_content=(TextView) convertView.findViewById(R.id.store_content);
			//投诉内容
			TextView represent_content=(TextView) convertView.findViewById(R.id.represent_content);
			//投诉发起人
			TextView faqi_content=(TextView) convertView.findViewById(R.id.faqi_content);
			//官方回复
			TextView official_reply=(TextView) convertView.findViewById(R.id.official_reply);
			//商家回复
			TextView store_reply=(TextView) convertView.findViewById(R.id.store_reply);
			//类型准换列表
			String[] types=itemMap.get("typeNo").toString().split(",");
			// typeNo is split on commas and each code becomes a label, joined with commas. Codes
			// 01, 02 and 03 have their own labels and every other code shows the trade-dispute
			// label. Example: "01,04" gives the goods label followed by the trade-dispute label.
			String typeName="";
			for(int i=0;i<types.length;i++){
				if(i==0){
					if(types[i].equals("01")){
						typeName="商品信息错误";
					}else if(types[i].equals("02")){
						typeName="商铺信息错误";
					}else if(types[i].equals("03")){
						typeName="联系人信息错误";
					}else{
						typeName="贸易纠纷";
					}	
				}else{
					if(types[i].equals("01")){
						typeName+=",商品信息错误";
					}else if(types[i].equals("02")){
						typeName+=",商铺信息错误";
					}else if(types[i].equals("03")){
						typeName+=",联系人信息错误";
					}else{
						typeName+=",贸易纠纷";
					}	
				}
			}
			type_content.setText(typeName);
			//链接地址
			url_content.setText(itemMap.get("reportUrl").toString());
			//商铺名字
			store_content.setText(itemMap.get("shopName").toString());
			//投诉内容
			represent_content.setText(itemMap.get("context").toString());
			//投诉发起人
			faqi_content.setText(itemMap.get("username").toString()+"\r"+"\r"+MyString.strToDatestr(itemMap.get("reportTime").toString()));
			//官方回复
			if (!itemMap.get("replyContext").toString().equals("")) {
				official_reply.setText(itemMap.get("replyContext").toString()+"\n"+MyString.strToDatestr(itemMap.get("replyTime").toString()));
			}else{
				official_reply.setText("工作人员正在处理中。");	
			}
			//商铺回复
			if (!itemMap.get("shopContext").toString().equals("")) {
				// The shop reply follows the same rule, with a "no reply yet" placeholder when its
				// text is empty.
				store_reply.setText(itemMap.get("shopContext").toString()+"\n"+MyString.strToDatestr(itemMap.get("shopreplyTime").toString()));
			}else{
				store_reply.setText("商家暂时没有回复。");	
			}
			return convertView;
		}
		
	}
}
