/*
 * Shows a paged list of purchase requests from the app server, ten per page, with a popup menu
 * that opens the publish-purchase and my-purchases screens. onCreate builds the handler and views,
 * then getData fetches one page on a worker thread and posts the raw response to the handler. The
 * handler parses it into the parallel list and duitangs collections and refreshes the adapter.
 * Scrolling to the bottom while idle calls getData again, using page and threadSum to decide
 * whether more pages remain.
 */
package com.jallatix.goodsstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DuitangInfo;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class PurchaseListActivity extends CheckWifiActivity implements View.OnClickListener {
	Handler handler;
	MyAdapter adp = new MyAdapter();
	Intent intent;
	/**
	 * One-based number of the next page getData will request; it is incremented as soon as the
	 * request URL is built, so after the first load it already reads 2.
	 */
	int page=1;
	int firstIndex = 0;
	int lastIndex = 0;
	/**
	 * Row data for the adapter, one map per purchase item, kept index-aligned with duitangs so
	 * getView can read both at the same position.
	 */
	ArrayList<HashMap<String, Object>> list =new ArrayList<HashMap<String,Object>>();
	private ImageButton top_nav1_back;
	LinearLayout progressbarLayout;
	TextView purchase_CenterTextView,top_nav1_title;
	Button showMoreButton,button1,button2,top_nav1_search;
	ListView lv;
	/**
	 * Total item count from the last response, kept as text and parsed with Double.valueOf; it
	 * starts at "0", so before any reply the page count ceil(0/10) is 0.
	 */
	String threadSum="0";
	private View loadMoreView;
	CreatePopuWindow menuWindow;
	View view;
	SharedPreferences sp;
    MyIo io=new MyIo();
    private boolean isUpdate=false;
    int heigh=0;
    /**
     * Image source per row, appended in the same loop as list so both collections always hold the
     * same number of entries.
     */
    List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_list);
		sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);		
		// Order matters: the handler must exist before worker threads post to it, and setUi must
		// create the views that getData immediately disables.
		setHandler();
		setUi();
		getData();
	}
	/**
	 * 设置UI
	 */
	public void setUi(){
		top_nav1_title=(TextView)findViewById(R.id.top_nav1_title);
		top_nav1_search=(Button)findViewById(R.id.top_nav1_search);
		top_nav1_search.setBackgroundResource(R.drawable.blog_theme_menu_bg);
		top_nav1_search.setOnClickListener(this);
		purchase_CenterTextView=(TextView)findViewById(R.id.purchase_CenterTextView);
		top_nav1_title.setText("采购中心");
		top_nav1_back=(ImageButton)findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(this);
		loadMoreView=getLayoutInflater().inflate(R.layout.loadmorebutton, null);
		showMoreButton=(Button)loadMoreView.findViewById(R.id.showMoreButton);
		progressbarLayout=(LinearLayout)findViewById(R.id.pbLayout);
		
		// The popup's reported height is kept in heigh and later used as the vertical offset when
		// the menu is shown from the title button.
		menuWindow=new CreatePopuWindow(PurchaseListActivity.this,R.layout.title_button,R.id.title_bt_layout,0,false);
		heigh=menuWindow.getHeigh();
	    view = menuWindow.getView();
	    button1=(Button)view.findViewById(R.id.button1);
	    button1.setVisibility(View.VISIBLE);
	    button1.setText("发布采购");
	    button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				Intent intent = new Intent(PurchaseListActivity.this,PublishPurchaseInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	    button2=(Button)view.findViewById(R.id.button2);
	    button2.setVisibility(View.VISIBLE);
	    button2.setText("我的采购");
	    button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				Intent intent = new Intent(PurchaseListActivity.this,MyPurchaseListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		lv=(ListView)findViewById(R.id.purchase_listview);
		lv.setDivider(null);
		// Paging is driven by scrolling: only when scrolling stops with the last row (the footer,
		// if added) visible is another page fetched.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {	
					int lastVisiblePosition = lv.getLastVisiblePosition();
				    int lvLen=lv.getCount(); 													
					if (lastVisiblePosition == lvLen-1) {
						// Example: threadSum "25" gives ceil(2.5)=3 pages; after the first load
						// page is 2, so reaching the bottom fetches page 2, then page 3, each time
						// while page is at most 3.
						if (page<=(int)Math.ceil(Double.valueOf(threadSum)/Double.valueOf(10))) {//判断是否还有更多数据，每页10条
							getData();
						}else if(lastVisiblePosition == lvLen-1 && page==(int)Math.ceil(Double.valueOf(threadSum)/Double.valueOf(10))+1){//已是最后一页
							getData();
						}
					}
					// Re-enabled here because getData disables the button, and the handler enables
					// it again only after a response arrives.
					showMoreButton.setEnabled(true);
				}				
			}			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstIndex = firstVisibleItem;
				// Tracks the visible range during scrolling; the handler's bitmap clean-up reads
				// these indices.
				lastIndex =  firstVisibleItem + visibleItemCount-1;
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Each adapter item is one of the maps in list, so its "id" value identifies the
				// purchase opened in the detail screen.
				HashMap<String, Object> item=(HashMap<String, Object>)parent.getItemAtPosition(position);
				Intent intent=new Intent(PurchaseListActivity.this,PurchaseListInfoActivity.class);
				intent.putExtra("id", item.get("id").toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}});
	}
	/**
	 * 设置Handler
	 */
	private void setHandler(){
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {				
				switch (msg.what) {
				case 1:
					try {
						// The response must be a JSON object holding a "common" array of items and
						// a "threadSum" total; any parse error is swallowed, leaving list and
						// threadSum as they were.
						JSONObject jsObject=new JSONObject(msg.obj.toString());
						JSONArray jsArray=jsObject.getJSONArray("common");
						int arrCount=jsArray.length();
						for(int i=0;i<arrCount;i++)
						{
							JSONObject itemObject=jsArray.getJSONObject(i);
							HashMap<String, Object> itemMap=new HashMap<String, Object>();
							DuitangInfo newsInfo =new DuitangInfo();
							itemMap.put("id",itemObject.getString("id") );			
							itemMap.put("requirenum",itemObject.getString("requirenum") );
							itemMap.put("unit",itemObject.getString("unit") );
							itemMap.put("picture1",itemObject.getString("picture1") );
							itemMap.put("overTime",itemObject.getString("overTime") );
							itemMap.put("title",itemObject.getString("title") );
							itemMap.put("linkName",itemObject.getString("linkName") );
							itemMap.put("linkCompany",itemObject.getString("linkCompany") );									
							itemMap.put("bitmap", null);
							// A null picture1 yields an empty image source; otherwise the value is
							// converted to an image path by MyString.
							newsInfo.setIsrc(itemObject.isNull("picture1")?"":MyString.toSelecctImagPath(itemObject.getString("picture1")));
							list.add(itemMap);
							duitangs.add(newsInfo);							
						}
						threadSum=jsObject.getString("threadSum");				
					}
					catch (Exception e) {
					}
					// Pages after the first only need a refresh of the existing adapter; page
					// equals 2 right after the first load, so the else branch runs only for that
					// first reply.
					if(page>2)
					{
						adp.notifyDataSetChanged();						
					}
					else{
						// The "load more" footer is added only when the total spans more than one
						// page of ten, for example 11 items or more.
						if((int)Math.ceil(Double.valueOf(threadSum)/Double.valueOf(10))>1){
							lv.addFooterView(loadMoreView);							
						}
						if(list.size()>0)
						{
							lv.setAdapter(adp);
							// One second after the first page is shown, message 2 is posted so the
							// visible range is read once the list has been laid out.
							new Thread(new Runnable() {
								@Override
								public void run() {
									SystemClock.sleep(1000);
									Message msg = new Message();
									msg.what=2;
									handler.sendMessage(msg);
								}
							}).start();							
						}
						else{
							// An empty list with no "common" key in the reply is reported as a
							// network failure, while an empty "common" array means there are no
							// purchase requests.
							if(msg.obj.toString().indexOf("common")<0)
							{
								purchase_CenterTextView.setText("网络连接失败");
							}else{
								purchase_CenterTextView.setText("暂时没有求购信息");
							}
							purchase_CenterTextView.setVisibility(View.VISIBLE);
						}
					}
					// Runs for every reply, undoing what getData disabled so the list and buttons
					// respond again.
					progressbarLayout.setVisibility(View.GONE);
					isUpdate=false;
					showMoreButton.setEnabled(true);
					top_nav1_search.setEnabled(true);
					lv.setEnabled(true);
					showMoreButton.setText("加载更多");
					break;
				case 2:
					firstIndex = lv.getFirstVisiblePosition();				
					lastIndex =  lv.getLastVisiblePosition();
					if(lastIndex==10){
					}
					break;
				case 3:					
					// Clears cached bitmaps outside the current visible window recorded by the
					// scroll listener.
					deleteBitmap(firstIndex,lastIndex);						
					break;
				case 4:
					lv.removeFooterView(loadMoreView);
					break;
				}
				super.handleMessage(msg);
			}		
		};
	}

	/**
	 * 回收图片
	 * @param top
	 * @param bottom
	 */
	private void deleteBitmap(int top,int bottom){
		// Keeps bitmaps within five rows of the visible window. Example: top=12 clears indices 0
		// to 6; bottom=20 with 40 rows clears indices 39 down to 26.
		int all=list.size();
		if(top-5>0){
			for(int i=0;i<top-5;i++){
				HashMap<String, Object> bitmapMap=list.get(i);
				if(bitmapMap.get("bitmap")!=null){
						bitmapMap.put("bitmap", null);
						list.set(i, bitmapMap);						
				}					
			}
		}
		if(all-bottom-1>5){	
			for(int i=all-1;i>bottom+5;i--){
				HashMap<String, Object> bitmapMap=list.get(i);
				if(bitmapMap.get("bitmap")!=null){
					    bitmapMap.put("bitmap", null);
					    list.set(i, bitmapMap);					    
				}						
			}
		}
		// Redraws visible rows after entries have been cleared.
		adp.notifyDataSetChanged();
	}

	/**
	 * 从API服务器获取求购信息
	 */
	void getData(){
		// Shows progress and disables the list and buttons; they are enabled again only in the
		// handler's case 1.
		progressbarLayout.setVisibility(View.VISIBLE);
		showMoreButton.setEnabled(false);
		top_nav1_search.setEnabled(false);
		lv.setEnabled(false);
		showMoreButton.setText("正在获取数据......");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The request uses the current page before the increment, so the first call
					// asks for cpage=1.
					String apiString=MyString.APP_SERVER_PATH+"buy/list.htm?cpage="+page+"&pagesize=10";
					page++;
					String resString=MyIo.HttpGet(apiString);
					// A reply mentioning the sessionId parameter triggers automatic login instead
					// of posting any message, so the progress state set above is not cleared by
					// this call.
					if(resString.indexOf("sessionId参数")>=0){
						User.autoLogin(PurchaseListActivity.this);
					}else {
						// threadSum still holds the previous reply's total here; when the
						// incremented page is one past the last page, message 4 removes the footer
						// before the data message is posted.
						if(page==(int)Math.ceil(Double.valueOf(threadSum)/Double.valueOf(10))+1) {
							Message endMsg = new Message();
							endMsg.what=4;
							handler.sendMessage(endMsg);
						}
						Message msg = new Message();
						msg.what=1;
						msg.obj=resString;
						handler.sendMessage(msg);
					}
				}catch (Exception e) {
					Log.d("jsonErr", e.toString());
				}
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_nav1_back:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.top_nav1_search:
				// Opens the menu under the title bar at the top-right, shifted down by the popup
				// height read in setUi.
				menuWindow.showAtLocation((View) findViewById(R.id.purchase_layout), Gravity.TOP|Gravity.RIGHT, 0, heigh);
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// After the default back handling, the activity is finished with the right-slide
		// transition used by the back button.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	/**
	 * Serves rows from list and images from duitangs; both are read by the same position, so they
	 * must stay the same length.
	 */
	class MyAdapter extends BaseAdapter{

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
			// Reuses a recycled row view when one is given, otherwise inflates the shared goods
			// item layout.
			if (convertView == null) {
				convertView=getLayoutInflater().inflate(R.layout.activity_goods_item,null);
			}
			// The same row layout is shared with goods listings, so the goods part is hidden and
			// the purchase part shown on every call, including reused views.
			final DuitangInfo duitangInfo = duitangs.get(position);
			((LinearLayout) convertView.findViewById(R.id.goods_activity_item)).setVisibility(View.GONE);
			((LinearLayout) convertView.findViewById(R.id.purchase_activity_item)).setVisibility(View.VISIBLE);
			TextView tv1 = (TextView) convertView.findViewById(R.id.spItemTitle_purchase);
			TextView tv2 = (TextView) convertView.findViewById(R.id.spItemPrice_purchase);
			TextView tv3 = (TextView) convertView.findViewById(R.id.spItemShopName_purchase);
			ImageView iv=(ImageView) convertView.findViewById(R.id.spItemLogo);
			// Tags the image view with its position, such as "iv3" for row 3.
			iv.setTag("iv"+position);
			HashMap<String, Object> itemMap =list.get(position);			
			tv1.setText(itemMap.get("title").toString());
			tv2.setText("采购数量："+itemMap.get("requirenum").toString()+itemMap.get("unit").toString());
			// The formatted deadline is cut to its first 16 characters, so the formatted string
			// must be at least that long.
			String overTime=MyString.strToDatestr(itemMap.get("overTime").toString()).substring(0, 16);
			tv3.setText("截止时间："+overTime);
			
			
			// The image is loaded by xUtils into the row's image view from the source saved in
			// duitangs.
			x.image().bind(iv,duitangInfo.getIsrc() , imageOptions);	
			return convertView;
		}

	}

}
