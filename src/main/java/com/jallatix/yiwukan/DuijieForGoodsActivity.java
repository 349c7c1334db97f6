/*
 * Shows the signed-in user's shop pairing requests in three swipeable tabs (all, sent, received)
 * and lets the user cancel, end or open them. Each tab has its own page counter, loading flag,
 * total count and row list, and initAll, initSent or initGet fetch the next page on a worker
 * thread and post the raw reply to one shared Handler. The handler parses the reply on the UI
 * thread, appends rows to the matching list, then sends itself a second message that hides the
 * loading bar and either refreshes the adapter or shows a toast. Button actions in MyAdapter
 * follow the same thread-then-message path, so every list change and redraw happens on the UI
 * thread.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be built through onCreate, because setHandler and createView fill in the fields that every
 * later callback reads.
 */
public class DuijieForGoodsActivity extends Activity {
	
	/**
	 * Loading bar of the all tab; shown when a request starts and hidden by handler cases 3 and 5.
	 */
	private LinearLayout duijie_all_layout;
	/**
	 * List of the all tab; its scroll listener asks for the next page.
	 */
	private ListView duijie_all_listview;
	private LinearLayout duijie_sent_layout;
	private ListView duijie_sent_listview;
	private LinearLayout duijie_get_layout;
	private ListView duijie_get_listview;
	private TextView duijie_text1;
	private TextView duijie_text2;
	private TextView duijie_text3;
	/**
	 * Holds the three tab pages; its page index 0, 1 or 2 matches the title views duijie_text1 to
	 * duijie_text3.
	 */
	private ViewPager duijie_vPager;
	private TextView duijie_all_TextView;
	private TextView duijie_sent_TextView;
	private TextView duijie_get_TextView;
	/**
	 * Inflated page roots for the three tabs, kept so that createView can look up their children
	 * and hand them to the pager.
	 */
	private View all_layout;
	private View sent_layout;
	private View get_layout;
	/**
	 * Pages in pager order: all, sent, received.
	 */
	private List<View> views;
	/**
	 * Created in setHandler on the UI thread, so worker threads can post results back to it.
	 */
	private Handler handler;
	/**
	 * Adapters for the three tabs; each shares its list field by reference, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	MyAdapter all_Adapter;
	MyAdapter sent_Adapter;
	MyAdapter get_Adapter;
	/**
	 * These lists are shared with the adapters by reference. Rows are added in the handler and
	 * edited in place on the UI thread for the button threads, and the adapters are then told to
	 * redraw.
	 */
	ArrayList<HashMap<String, Object>> list_all = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> list_sent = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> list_get = new ArrayList<HashMap<String, Object>>();
	/**
	 * Page counters start at 1 and go into the cpage query parameter. Each one goes up by one for
	 * every request that is started, and goes back by one when its page cannot be read.
	 */
	private int all_page = 1;
	private int sent_page = 1;
	private int get_page = 1;
	/**
	 * True from the moment a page request starts until the handler gets its reply; the scroll
	 * listeners check it so that only one request per tab is in flight.
	 */
	private boolean all_loading = false;
	private boolean sent_loading = false;
	private boolean get_loading = false;
	/**
	 * Total row counts reported by the server, kept as strings; "0" until the first reply, so
	 * scrolling cannot start a load before then.
	 */
	private String numfound_all = "0";
	private String numfound_sent = "0";
	private String numfound_get = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before createView looks up views in it.
		setContentView(R.layout.duijie);
		// The handler must exist before any worker thread can post to it.
		setHandler();
		// createView must run before the init calls, because they show loading bars that only
		// exist after this step.
		createView();
		
		// All three tabs load their first page at once, each on its own thread.
		initAll();//初始值
		initSent();
		initGet();
	}
	/**
	 * 
	 * Function setHandler()：初始化handler，处理各消息的相关信息
	 */
	private void setHandler() {
		// Message codes: 0, 1 and 2 carry the raw replies for all, sent and received; 3, 4 and 11
		// show the result of a load; 5, 6 and 7 hide the loading bar and redraw a tab. For the
		// result codes arg2 is 0 on server error, 1 when the reply cannot be read, 2 when the page
		// is empty but rows remain, and 3 when every row is shown.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 全部对接列表返回结果
					// Cleared first, so the next scroll can load again whatever the outcome below.
					all_loading = false;
					// A second message is built and sent to this same handler, so the UI work runs
					// as a separate step after parsing; its code starts at 3 and switches to 5
					// only when rows were added.
					Message message0 = handler.obtainMessage();
					message0.arg1 = msg.arg1;
					message0.what = 3;
					
					//出现了服务器错误的问题
					if(msg.obj.toString().indexOf("Server Error")>=0){
						message0.arg2 = 0;
					}else if(msg.obj.toString().indexOf("resultlist")<0){
						message0.arg2 = 1;
					}else{
						try {
							if (msg.obj != null) {
								// JSONObject and getJSONArray throw JSONException on a bad body or
								// a missing key, which goes to the catch below.
								JSONObject jsonObject = new JSONObject(
										msg.obj.toString());// 获取整个json字符串
								JSONArray data = jsonObject
										.getJSONArray("resultlist");
								// A JSON null comes back from getString as the text "null", so
								// replacing it gives "0" and Integer.valueOf below never sees
								// "null"; for example a numfound of null is stored as "0".
								numfound_all = jsonObject.getString("numfound").trim().replace("null", "0");
								if (data.length() > 0) {
									HashMap<String, Object> hMap;
									ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
									// Each array entry becomes a map with the seven keys that
									// MyAdapter.getView reads; getString throws if any of them is
									// missing, which drops the whole page.
									for (int i = 0; i < data.length(); i++) {
										hMap = new HashMap<String, Object>();
										JSONObject temp = data.getJSONObject(i);
										String shopName = temp.getString(
												"shopName");
										String status = temp.getString(
												"status");
										String id = temp.getString(
												"id");
										String userType = temp.getString("userType");
										String productName = temp.getString("productName");
										String productType = temp.getString("productType");
										String messageString = temp.getString("message");
										hMap.put("shopName", shopName);
										hMap.put("status", status);
										hMap.put("id", id);
										hMap.put("userType", userType);
										hMap.put("productName", productName);
										hMap.put("productType", productType);
										hMap.put("message", messageString);
										rows.add(hMap);
									}
									// Rows are collected first and then added in one step, so a
									// failure part way through the loop adds none of them.
									list_all.addAll(rows);
									// Code 5 redraws the tab; arg2 keeps the 0 from obtainMessage,
									// so case 5 shows no toast.
									message0.what = 5;
								}else{//resultList为0
									
									// An empty page means the end only when the list already holds
									// numfound rows; for example 20 rows with numfound "20" gives
									// 3 and a toast that all are shown, while 20 rows with
									// numfound "25" gives 2 and no toast.
									if(list_all.size()>=(Integer.valueOf(numfound_all))){//还得判断是否list已经到了
										message0.arg2 = 3;
									}else{
										message0.arg2 = 2;
									}
								}
							}
						} catch (JSONException e) {
							//出现了异常
							message0.what=3;
							message0.arg2=1;
							all_page--;
							Log.e("Erro", e.toString());
						}
					}
					
					// Sent in every branch, so the loading bar is always hidden after a reply.
					handler.sendMessage(message0);
					break;
				// Same steps as case 0, for the sent tab, its counters, and codes 4 and 6.
				case 1:// 发送的对接列表返回结果
					sent_loading = false;
					Message message1 = handler.obtainMessage();
					message1.arg1 = msg.arg1;
					message1.what = 4;
					//出现了服务器错误的问题
					if(msg.obj.toString().indexOf("Server Error")>=0){
						message1.arg2 = 0;
					}else if(msg.obj.toString().indexOf("resultlist")<0){
						message1.arg2 = 1;
					}else{
						try {
							if (msg.obj != null) {
								JSONObject jsonObject = new JSONObject(
										msg.obj.toString());// 获取整个json字符串
								JSONArray data = jsonObject
										.getJSONArray("resultlist");
								numfound_sent = jsonObject.getString("numfound").trim().replace("null", "0");
								if (data.length() > 0) {
									
									HashMap<String, Object> hMap;
									ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
									for (int i = 0; i < data.length(); i++) {
										hMap = new HashMap<String, Object>();
										JSONObject temp = data.getJSONObject(i);
										String shopName = temp.getString(
												"shopName");
										String status = temp.getString(
												"status");
										String userType = temp.getString(
												"userType");
										String id = temp.getString(
												"id");
										String productName = temp.getString("productName");
										String productType = temp.getString("productType");
										String messageString = temp.getString("message");
										hMap.put("shopName", shopName);
										hMap.put("status", status);
										hMap.put("id", id);
										hMap.put("userType", userType);
										hMap.put("productName", productName);
										hMap.put("productType", productType);
										hMap.put("message", messageString);
										rows.add(hMap);
									}
									list_sent.addAll(rows);
									message1.what = 6;
								}else{//resultList为0
									
									if(list_sent.size()>=(Integer.valueOf(numfound_sent))){//还得判断是否list已经到了
										message1.arg2 = 3;
									}else{
										message1.arg2 = 2;
									}
								}
							}
						} catch (JSONException e) {
							//出现了异常
							message1.what=4;
							message1.arg2=1;
							sent_page--;
							Log.e("Erro", e.toString());
						}
					}
					
					handler.sendMessage(message1);
					break;
				// Same steps as case 0, for the received tab, its counters, and codes 11 and 7.
				case 2:// 收到的对接列表返回结果
					get_loading = false;
					Message message2 = handler.obtainMessage();
					message2.arg1 = msg.arg1;
					// The received tab uses 11 for its result message, so that case, not 3 or 4,
					// hides the right loading bar.
					message2.what = 11;
					
					//出现了服务器错误的问题
					if(msg.obj.toString().indexOf("Server Error")>=0){
						message2.arg2 = 0;
					}else if(msg.obj.toString().indexOf("resultlist")<0){
						message2.arg2 = 1;
					}else{
						try {
							if (msg.obj != null) {
								JSONObject jsonObject = new JSONObject(
										msg.obj.toString());// 获取整个json字符串
								JSONArray data = jsonObject
										.getJSONArray("resultlist");
								numfound_get = jsonObject.getString("numfound").trim().replace("null", "0");
								if (data.length() > 0) {
									
									HashMap<String, Object> hMap;
									ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
									for (int i = 0; i < data.length(); i++) {
										hMap = new HashMap<String, Object>();
										JSONObject temp = data.getJSONObject(i);
										String shopName = temp.getString(
												"shopName");
										String status = temp.getString(
												"status");
										String userType = temp.getString(
												"userType");
										String id = temp.getString(
												"id");
										String productName = temp.getString("productName");
										String productType = temp.getString("productType");
										String messageString = temp.getString("message");
										hMap.put("shopName", shopName);
										hMap.put("status", status);
										hMap.put("id", id);
										hMap.put("userType", userType);
										hMap.put("productName", productName);
										hMap.put("productType", productType);
										hMap.put("message", messageString);
										rows.add(hMap);
									}
									list_get.addAll(rows);
									message2.what = 7;
								}else{//resultList为0
									if(list_get.size()>=(Integer.valueOf(numfound_get))){//还得判断是否list已经到了
										message2.arg2 = 3;
									}else{
										message2.arg2 = 2;
									}
								}
							}
						} catch (JSONException e) {
							//出现了异常
							message2.what=11;
							message2.arg2=1;
							get_page--;
							Log.e("Erro", e.toString());
						}
					}
					
					handler.sendMessage(message2);
					break;
				// Hides the loading bar whatever arg2 holds, then picks a toast by the arg2 values
				// set in case 0.
				case 3://全部对接列表——结果提示
					
					duijie_all_layout.setVisibility(View.GONE);
					if(msg.arg2==0){
						Toast.makeText(DuijieForGoodsActivity.this, "服务器出错，暂时无法请求，请稍后尝试", Toast.LENGTH_LONG).show();
					}else if(msg.arg2==1){
						Toast.makeText(DuijieForGoodsActivity.this, "无法从服务器获取相关数据", Toast.LENGTH_LONG).show();
					}else if(msg.arg2==2){//什么都不做
					}else if(msg.arg2==3){
						Toast.makeText(DuijieForGoodsActivity.this, "对接已全部显示", Toast.LENGTH_LONG).show();
					}
					
					break;
				case 4://发送的对接列表——结果提示
				
					duijie_sent_layout.setVisibility(View.GONE);
					if(msg.arg2==0){
						Toast.makeText(DuijieForGoodsActivity.this, "服务器出错，暂时无法请求，请稍后尝试", Toast.LENGTH_LONG).show();
					}else if(msg.arg2==1){
						Toast.makeText(DuijieForGoodsActivity.this, "无法从服务器获取相关数据", Toast.LENGTH_LONG).show();
					}else if(msg.arg2==2){//什么都不做
					}else if(msg.arg2==3){
						Toast.makeText(DuijieForGoodsActivity.this, "对接已全部显示", Toast.LENGTH_LONG).show();
					}
					
					break;
				// Reached both after a page is added (arg2 0) and after a button action; the
				// button threads set arg2 to 2 when the server did not answer "true".
				case 5://全部对接列表刷新
					if(msg.arg2==2){
						Toast.makeText(DuijieForGoodsActivity.this, "操作失败，请您重试", Toast.LENGTH_SHORT).show();
					}
					duijie_all_layout.setVisibility(View.GONE);
					// Redraws from list_all, which case 0 or a setStatus call has already changed.
					all_Adapter.notifyDataSetChanged();
					break;
				case 6://发送的对接列表刷新
					if(msg.arg2==2){
						Toast.makeText(DuijieForGoodsActivity.this, "操作失败，请您重试", Toast.LENGTH_SHORT).show();
					}
					duijie_sent_layout.setVisibility(View.GONE);
					sent_Adapter.notifyDataSetChanged();
					break;
				case 7://收到的对接列表刷新
					if(msg.arg2==2){
						Toast.makeText(DuijieForGoodsActivity.this, "操作失败，请您重试", Toast.LENGTH_SHORT).show();
					}
					duijie_get_layout.setVisibility(View.GONE);
					get_Adapter.notifyDataSetChanged();
					break;
				// Result message of the received tab, handled like cases 3 and 4.
				case 11:
					duijie_get_layout.setVisibility(View.GONE);
					if(msg.arg2==0){
						Toast.makeText(DuijieForGoodsActivity.this, "服务器出错，暂时无法请求，请稍后尝试", Toast.LENGTH_LONG).show();
					}else if(msg.arg2==1){
						Toast.makeText(DuijieForGoodsActivity.this, "无法从服务器获取相关数据", Toast.LENGTH_LONG).show();
					}else if(msg.arg2==2){//什么都不做
					}else if(msg.arg2==3){
						Toast.makeText(DuijieForGoodsActivity.this, "对接已全部显示", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}

				// Passed on to Handler.handleMessage after the switch has done its work.
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * 
	 * Function initGet()：获取本人收到的对接
	 */
	private void initGet() {
		// Set before the thread starts, so a scroll event that arrives meanwhile does not start a
		// second request.
		get_loading = true;
		// Post-increment: the request uses the current value and the counter moves on; for example
		// get_page 1 fetches cpage=1 and leaves 2 for the next scroll.
		final int page = get_page++;
		duijie_get_layout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// type=2 selects the received list; initAll uses 0 and initSent uses 1, matching
				// the update requests in MyAdapter.
				String getUrl = MyString.APP_SERVER_PATH + "login/shopconn/list.htm?uuid="
						+ User.uuid+"&cpage="+page+"&type=2";
				// The blocking HTTP call runs on this worker thread, and its reply only reaches
				// the UI through the handler.
				String resout_get = MyIo.HttpGet(getUrl);
				
				Message msg_get = handler.obtainMessage();
				msg_get.what = 2;
				// arg1 names the tab and is copied onto the follow-up message.
				msg_get.arg1 = 2;
				msg_get.obj = resout_get;
				handler.sendMessage(msg_get);

			}
		}).start();
	}
	/**
	 * 
	 * Function initSent()：获取发送的对接
	 */
	private void initSent() {
		sent_loading = true;
		// Same page step as initGet: the current value is used, then raised by one.
		final int page = sent_page++;
		duijie_sent_layout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				String sentUrl = MyString.APP_SERVER_PATH + "login/shopconn/list.htm?uuid="
						+ User.uuid+"&cpage="+page+"&type=1";
				String resout_sent = MyIo.HttpGet(sentUrl);
				Message msg_sent = handler.obtainMessage();
				msg_sent.what = 1;
				msg_sent.arg1 = 1;
				msg_sent.obj = resout_sent;
				handler.sendMessage(msg_sent);
			}
		}).start();
	}
	/**
	 * 
	 * Function initAll()：获取所有对接
	 */
	private void initAll() {
		all_loading = true;
		// Same page step as initGet: the current value is used, then raised by one.
		final int page = all_page++;
		duijie_all_layout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				String allUrl = MyString.APP_SERVER_PATH + "login/shopconn/list.htm?uuid="
						+ User.uuid+"&cpage="+page+"&type=0";
				String resout_all = MyIo.HttpGet(allUrl);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = 0;
				msg.obj = resout_all;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Wires the title bar, builds the three tab pages with their lists, adapters and scroll
	 * loaders, and hooks the pager to the title views.
	 */
	private void createView() {
		((TextView) findViewById(R.id.top_nav1_title)).setText("对接详情");
		ImageButton backButton = (ImageButton) findViewById(R.id.top_nav1_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes first, then sets the exit animation for this transition.
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		LayoutInflater inflater = getLayoutInflater();
		views = new ArrayList<View>();
		duijie_text1 = (TextView) findViewById(R.id.duijie_text1);
		duijie_text2 = (TextView) findViewById(R.id.duijie_text2);
		duijie_text3 = (TextView) findViewById(R.id.duijie_text3);
		duijie_vPager = (ViewPager) findViewById(R.id.duijie_vPager);

		// Inflated without a parent; the pager adapter adds them to the pager later.
		all_layout = inflater.inflate(R.layout.duijie_all, null);
		sent_layout = inflater.inflate(R.layout.duijie_sent, null);
		get_layout = inflater.inflate(R.layout.duijie_get, null);
		
		//都要加载的框框
		duijie_all_TextView = (TextView) all_layout.findViewById(R.id.duijie_all_TextView);
		duijie_all_layout = (LinearLayout) all_layout.findViewById(R.id.duijie_all_layout);
		duijie_all_listview = (ListView) all_layout.findViewById(R.id.duijie_all_listview);
		// Code 1 tells MyAdapter which list, loading bar, refresh code and type value its buttons
		// use; 2 is sent and 3 is received.
		all_Adapter = new MyAdapter(list_all, 1);
		duijie_all_listview.setAdapter(all_Adapter);
		// Paging is driven by scroll state changes, not by onScroll, which does nothing here.
		duijie_all_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastVisiblePosition = duijie_all_listview.getLastVisiblePosition();
				// Loads only when the last row is on screen, no request is running and fewer rows
				// are held than numfound; for example 10 rows with numfound "10" stops loading.
				if(lastVisiblePosition == duijie_all_listview.getCount() -1){
					if(!all_loading && list_all.size()<(Integer.valueOf(numfound_all))){
						initAll();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			
			}
		});
		duijie_sent_TextView = (TextView) sent_layout.findViewById(R.id.duijie_sent_TextView);
		duijie_sent_layout = (LinearLayout) sent_layout.findViewById(R.id.duijie_sent_layout);
		duijie_sent_listview = (ListView) sent_layout.findViewById(R.id.duijie_sent_listview);
		// Same set-up as the all tab, with code 2 and the sent state.
		sent_Adapter = new MyAdapter(list_sent, 2);
		duijie_sent_listview.setAdapter(sent_Adapter);
		duijie_sent_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastVisiblePosition = duijie_sent_listview.getLastVisiblePosition();
				if(lastVisiblePosition == duijie_sent_listview.getCount() -1){
					if(!sent_loading && list_sent.size()<(Integer.valueOf(numfound_sent))){
						initSent();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			
			}
		});
		duijie_get_TextView = (TextView) get_layout.findViewById(R.id.duijie_get_TextView);
		duijie_get_layout = (LinearLayout) get_layout.findViewById(R.id.duijie_get_layout);
		duijie_get_listview = (ListView) get_layout.findViewById(R.id.duijie_get_listview);
		// Same set-up as the all tab, with code 3 and the received state.
		get_Adapter = new MyAdapter(list_get, 3);
		duijie_get_listview.setAdapter(get_Adapter);
		duijie_get_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastVisiblePosition = duijie_get_listview.getLastVisiblePosition();
				if(lastVisiblePosition == duijie_get_listview.getCount() -1){
					if(!get_loading && list_get.size()<(Integer.valueOf(numfound_get))){
						initGet();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			
			}
		});
		
		
		// The order added here sets the page index used by the tab listeners and onPageSelected.
		views.add(all_layout);
		views.add(sent_layout);
		views.add(get_layout);
		duijie_vPager.setAdapter(new MyViewPagerAdapter(views));
		duijie_vPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Each title view jumps to its page; onPageSelected then recolours the titles.
		duijie_text1.setOnClickListener(new MyOnClickListener(0));
		duijie_text2.setOnClickListener(new MyOnClickListener(1));
		duijie_text3.setOnClickListener(new MyOnClickListener(2));
	}
	
	/**
	 * 点击Tab按钮事件
	 */
	private class MyOnClickListener implements View.OnClickListener {

		/**
		 * Pager page to show, 0 to 2, fixed when the listener is made.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the page also calls MyOnPageChangeListener.onPageSelected, so colours stay
			// in step for taps as well as swipes.
			duijie_vPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Gives the title of the selected page the selected colour and the other two the normal
		 * colour; page numbers outside 0 to 2 change nothing.
		 */
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				duijie_text1.setBackgroundColor(getResources().getColor(
						R.color.duijie_title_sel));
				duijie_text2.setBackgroundColor(getResources().getColor(
						R.color.duijie_title_nor));
				duijie_text3.setBackgroundColor(getResources().getColor(
						R.color.duijie_title_nor));

				break;
			case 1:
				duijie_text1.setBackgroundColor(getResources().getColor(
						R.color.duijie_title_nor));
				duijie_text2.setBackgroundColor(getResources().getColor(
						R.color.duijie_title_sel));
				duijie_text3.setBackgroundColor(getResources().getColor(
						R.color.duijie_title_nor));

				break;
			case 2:
				duijie_text1.setBackgroundColor(getResources().getColor(
						R.color.duijie_title_nor));
				duijie_text2.setBackgroundColor(getResources().getColor(
						R.color.duijie_title_nor));
				duijie_text3.setBackgroundColor(getResources().getColor(
						R.color.duijie_title_sel));

			break;
			}

		}
	}

	/**
	 * 定义适配器
	 * 
	 */
	public class MyViewPagerAdapter extends PagerAdapter{
		/**
		 * Fixed list of already built pages; this adapter never creates views, it only adds and
		 * removes them.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;//构造方法，参数是页卡
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)   {   
			 // Removes the page view from the pager; the view stays in mListViews for the next
			 // instantiateItem.
			 container.removeView(mListViews.get(position));//删除页卡  
		} 


		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			//这个方法用来实例化页卡  
			container.addView(mListViews.get(position), 0);  
		  
			// The view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return mListViews.get(position); 
		}


		@Override
		public int getCount() {
			return mListViews.size();//返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Works because instantiateItem returns the page view itself as its key.
			return arg0==arg1;
		}
	}
	

	/**
	 * Sets the status of a row on the UI thread, before the refresh message the button thread
	 * sends next.
	 */
	private void setStatus(final ArrayList<HashMap<String, Object>> list, final int position, final String status) {
		// Runs through the shared handler, so the change waits until the UI thread takes it from
		// the queue.
		handler.post(new Runnable() {
			public void run() {
				list.get(position).put("status", status);
			}
		});
	}

	/**
	 * 一个自定义适配器
	 */
	class MyAdapter extends BaseAdapter {

		/**
		 * Replaced in the constructor by the activity's shared list, so rows added by the handler
		 * show up here.
		 */
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		/**
		 * Tab code from createView: 1 all, 2 sent, 3 received; the buttons use it to pick the
		 * request type, list and refresh message.
		 */
		int where;

		public MyAdapter(ArrayList<HashMap<String, Object>> list,int where) {
			this.list = list;
			this.where = where;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A reused row keeps its old text and listeners, so every branch below sets
			// visibility, text and listeners again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.duijie_listview_item, null);
			}
			// position is final because the button threads use it later to update this row through
			// setStatus.
			final HashMap<String, Object> map = list.get(position);

			TextView shopName = (TextView) convertView.findViewById(R.id.shopName);
			TextView shoppconn_state = (TextView) convertView.findViewById(R.id.shoppconn_state);
			Button blueButton = (Button) convertView.findViewById(R.id.shopconn_bt);
			Button yellowButton = (Button) convertView.findViewById(R.id.shopconn_bt_yellow);
			LinearLayout duijie_zhuangtai_layout = (LinearLayout) convertView.findViewById(R.id.duijie_zhuangtai_layout);
			TextView duijie_zhuangtai1 = (TextView) convertView.findViewById(R.id.duijie_zhuangtai1);
			TextView duijie_zhuangtai2 = (TextView) convertView.findViewById(R.id.duijie_zhuangtai2);
			
			
			// All seven values are read with toString, so each key must be present in the map;
			// case 0 of the handler always puts them.
			final String userType = map.get("userType").toString();//本人的类型
			final String status = map.get("status").toString();//对接状态
			// A JSON null shop name arrives as the text "null" and is shown as blank.
			final String shopNameString = map.get("shopName").toString().replace("null", "");
			final String id = map.get("id").toString();
			final String messageString = map.get("message").toString();
			final String productName = map.get("productName").toString();
			final String productType = map.get("productType").toString();
			
			shopName.setText(shopNameString);
			
			// userType "0" marks a request this user sent; any other value is handled as received.
			if(userType.equals("0")){//发送的对接
				
				// Status 0 on a sent request is pending, and the only action offered is to cancel
				// it.
				if(status.equals("0")){
					duijie_zhuangtai_layout.setVisibility(View.GONE);
					shoppconn_state.setTextColor(getResources().getColor(R.color.duijie_yellow));
					shoppconn_state.setText("等待对方接受对接请求");
					blueButton.setVisibility(View.VISIBLE);
					yellowButton.setVisibility(View.GONE);
					blueButton.setText("取消对接");
					blueButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// where decides the type value in the URL, the list changed by
							// setStatus, and the refresh code: 1 uses type 0 and code 5, 2 uses
							// type 1 and code 6, 3 uses type 2 and code 7.
							switch (where) {
							case 1:
								
								// Shows the loading bar until the refresh message hides it.
								duijie_all_layout.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									public void run() {
										// Cancelling sends status=4, and on success the row shows
										// the cancelled text.
										final String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/update.htm?uuid="+User.uuid+"&id="+id+"&status=4&type=0";
										String resout = MyIo.HttpGet(urlApi);
										
										Message msg = handler.obtainMessage();
										// Only the exact reply "true" counts as success; anything
										// else, such as an error page, gives arg2 2 and a failure
										// toast.
										if(resout.equals("true")){
											msg.arg2 = 1;
											// The status change is posted before the refresh
											// message below, so the redraw already sees the new
											// value.
											setStatus(list_all, position, "4");
										}else{
											msg.arg2 = 2;
										}
										
										msg.what = 5;
										handler.sendMessage(msg);
									}
								}).start();
								break;
							case 2:
								duijie_sent_layout.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									public void run() {
										final String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/update.htm?uuid="+User.uuid+"&id="+id+"&status=4&type=1";
										String resout = MyIo.HttpGet(urlApi);
										
										Message msg = handler.obtainMessage();
										if(resout.equals("true")){
											msg.arg2 = 1;
											setStatus(list_sent, position, "4");
										}else{
											msg.arg2 = 2;
										}
										
										msg.what = 6;
										handler.sendMessage(msg);
									}
								}).start();
								break;

							case 3:
								duijie_get_layout.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									public void run() {
										Message msg = handler.obtainMessage();
										final String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/update.htm?uuid="+User.uuid+"&id="+id+"&status=4&type=2";
										String resout = MyIo.HttpGet(urlApi);
										if(resout.equals("true")){
											msg.arg2 = 1;
											setStatus(list_get, position, "4");
										}else{
											msg.arg2 = 2;
										}
										
										msg.what = 7;
										handler.sendMessage(msg);
									}
								}).start();
							default:
								break;
							}
						}
					});
				}else if(status.equals("1")){
					duijie_zhuangtai_layout.setVisibility(View.VISIBLE);
					blueButton.setVisibility(View.VISIBLE);
					yellowButton.setVisibility(View.GONE);
					shoppconn_state.setTextColor(getResources().getColor(R.color.duijie_green));
					shoppconn_state.setText("对接成功");
					
					// productType "0" labels the product as the latest ordered one; any other
					// value labels it as the latest published one.
					if(productType.equals("0")){//最新订单商品
						duijie_zhuangtai1.setText("最新订单商品：");
					}else{
						duijie_zhuangtai1.setText("最新发布商品：");
					}
					duijie_zhuangtai2.setText(productName);
					blueButton.setText("解除对接");
					blueButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							switch (where) {
							case 1:
								duijie_all_layout.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									public void run() {
										// Ending a pairing sends status=3, and on success the row
										// shows the ended text.
										final String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/update.htm?uuid="+User.uuid+"&id="+id+"&status=3&type=0";
										String resout = MyIo.HttpGet(urlApi);
										
										Message msg = handler.obtainMessage();
										if(resout.equals("true")){
											msg.arg2 = 1;
											setStatus(list_all, position, "3");
										}else{
											msg.arg2 = 2;
										}
										
										msg.what = 5;
										handler.sendMessage(msg);
									}
								}).start();
								break;
							case 2:
								duijie_sent_layout.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									public void run() {
										final String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/update.htm?uuid="+User.uuid+"&id="+id+"&status=3&type=1";
										String resout = MyIo.HttpGet(urlApi);
										
										Message msg = handler.obtainMessage();
										if(resout.equals("true")){
											msg.arg2 = 1;
											setStatus(list_sent, position, "3");
										}else{
											msg.arg2 = 2;
										}
										
										msg.what = 6;
										handler.sendMessage(msg);
									}
								}).start();
								break;

							case 3:
								duijie_get_layout.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									public void run() {
										Message msg = handler.obtainMessage();
										final String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/update.htm?uuid="+User.uuid+"&id="+id+"&status=3&type=2";
										String resout = MyIo.HttpGet(urlApi);
										if(resout.equals("true")){
											msg.arg2 = 1;
											setStatus(list_get, position, "3");
										}else{
											msg.arg2 = 2;
										}
										
										msg.what = 7;
										handler.sendMessage(msg);
									}
								}).start();
							default:
								break;
							}
						}
					});
				}else if(status.equals("2")){
					duijie_zhuangtai_layout.setVisibility(View.GONE);
					blueButton.setVisibility(View.GONE);
					yellowButton.setVisibility(View.GONE);
					shoppconn_state.setTextColor(getResources().getColor(R.color.duijie_quxiao));
					shoppconn_state.setText("对方拒绝与你对接");
				}else if(status.equals("3")){
					duijie_zhuangtai_layout.setVisibility(View.GONE);
					blueButton.setVisibility(View.GONE);
					yellowButton.setVisibility(View.GONE);
					shoppconn_state.setTextColor(getResources().getColor(R.color.duijie_quxiao));
					shoppconn_state.setText("已解除与对方对接");
				}else if(status.equals("4")){
					duijie_zhuangtai_layout.setVisibility(View.GONE);
					blueButton.setVisibility(View.GONE);
					yellowButton.setVisibility(View.GONE);
					shoppconn_state.setTextColor(getResources().getColor(R.color.duijie_quxiao));
					shoppconn_state.setText("对接取消");
				}
				
			}else{//收到的对接
				
				// A received request still pending has no direct action here; the details button
				// opens DuijieShenqingActivity.
				if(status.equals("0")){
					duijie_zhuangtai_layout.setVisibility(View.GONE);
					blueButton.setVisibility(View.GONE);
					yellowButton.setVisibility(View.VISIBLE);
					shoppconn_state.setTextColor(getResources().getColor(R.color.duijie_quxiao));
					shoppconn_state.setText("请求与你对接");
					yellowButton.setText("对接详情");
					yellowButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// isDetail false and the request fields go along to the next screen,
							// and this one is closed, so coming back means the lists load again
							// from page 1.
							Intent intent = new Intent(DuijieForGoodsActivity.this, DuijieShenqingActivity.class);
							intent.putExtra("isDetail", false);
							intent.putExtra("messageString", messageString);
							intent.putExtra("id", id);
							intent.putExtra("shopName", shopNameString);
							intent.putExtra("userType", userType);
							DuijieForGoodsActivity.this.startActivity(intent);
							DuijieForGoodsActivity.this.finish();
							DuijieForGoodsActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						}
					});
				}else if(status.equals("1")){
					duijie_zhuangtai_layout.setVisibility(View.VISIBLE);
					blueButton.setVisibility(View.VISIBLE);
					yellowButton.setVisibility(View.GONE);
					shoppconn_state.setTextColor(getResources().getColor(R.color.duijie_green));
					shoppconn_state.setText("对接成功");
					
					if(productType.equals("0")){//最新订单商品
						duijie_zhuangtai1.setText("最新订单商品：");
					}else{
						duijie_zhuangtai1.setText("最新发布商品：");
					}
					duijie_zhuangtai2.setText(productName);
					blueButton.setText("解除对接");
					blueButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							switch (where) {
							case 1:
								duijie_all_layout.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									public void run() {
										final String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/update.htm?uuid="+User.uuid+"&id="+id+"&status=3&type=0";
										String resout = MyIo.HttpGet(urlApi);
										
										Message msg = handler.obtainMessage();
										if(resout.equals("true")){
											msg.arg2 = 1;
											setStatus(list_all, position, "3");
										}else{
											msg.arg2 = 2;
										}
										
										msg.what = 5;
										handler.sendMessage(msg);
									}
								}).start();
								break;
							case 2:
								duijie_sent_layout.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									public void run() {
										final String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/update.htm?uuid="+User.uuid+"&id="+id+"&status=3&type=1";
										String resout = MyIo.HttpGet(urlApi);
										
										Message msg = handler.obtainMessage();
										if(resout.equals("true")){
											msg.arg2 = 1;
											setStatus(list_sent, position, "3");
										}else{
											msg.arg2 = 2;
										}
										
										msg.what = 6;
										handler.sendMessage(msg);
									}
								}).start();
								break;

							case 3:
								duijie_get_layout.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									public void run() {
										final String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/update.htm?uuid="+User.uuid+"&id="+id+"&status=3&type=2";
										String resout = MyIo.HttpGet(urlApi);
										
										Message msg = handler.obtainMessage();
										if(resout.equals("true")){
											msg.arg2 = 1;
											setStatus(list_get, position, "3");
										}else{
											msg.arg2 = 2;
										}
										
										msg.what = 7;
										handler.sendMessage(msg);
									}
								}).start();
							default:
								break;
							}
						}
					});
				}else if(status.equals("2")){
					duijie_zhuangtai_layout.setVisibility(View.GONE);
					blueButton.setVisibility(View.GONE);
					yellowButton.setVisibility(View.GONE);
					shoppconn_state.setTextColor(getResources().getColor(R.color.duijie_quxiao));
					shoppconn_state.setText("你拒绝与对方对接");
				}else if(status.equals("3")){
					duijie_zhuangtai_layout.setVisibility(View.GONE);
					blueButton.setVisibility(View.GONE);
					yellowButton.setVisibility(View.GONE);
					shoppconn_state.setTextColor(getResources().getColor(R.color.duijie_quxiao));
					shoppconn_state.setText("已解除与对方对接");
				}else if(status.equals("4")){
					duijie_zhuangtai_layout.setVisibility(View.GONE);
					blueButton.setVisibility(View.GONE);
					yellowButton.setVisibility(View.GONE);
					shoppconn_state.setTextColor(getResources().getColor(R.color.duijie_quxiao));
					shoppconn_state.setText("与对方对接取消");
				}
			}
			return convertView;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// finish and the exit animation come before the default back handling.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}


}
