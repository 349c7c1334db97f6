/*
 * Shows a paged list of location records for the user whose id arrives in the OTHER_ID intent
 * extra, limited to a date and time window that the user picks. The date and time dialogs store
 * their values in fields and post messages to one main-thread Handler, which formats startTime and
 * endTime. The confirm button resets the list and page and runs init on a worker thread. init
 * fetches ten records, hands the rows and a message 1 back to the handler, and the handler binds
 * or refreshes the adapter and decides whether the read-more footer stays. Message codes: 0
 * failure, 1 page loaded, 2/3/4 open dialogs, 6 confirm, 7/8 end/start time, 9 date.
 */
package com.jallatix.track;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so a single onClick sorts all six registered views by id
 * into handler messages or direct actions.
 */
public class UserDetailsActivity extends Activity implements View.OnClickListener{
	Button backBt;
	TextView top_track_title;
	Button showMoreButton;
	EditText date_edit,time_end_edit,time_start_edit;
	Button date_confirm;
	/**
	 * Values returned by MyString.getTime for the window bounds, sent unchanged in the request
	 * URL; message 6 fills endTime with 18:00 of the chosen date when no end time was picked.
	 */
	String startTime,endTime;
	View readMoreLayout;
	LinearLayout userdetail__load_layout;
	SharedPreferences sp;
	/**
	 * Total record count from threadSum.THREADS; with ten rows per page it decides which page is
	 * the last.
	 */
	int threads;
	/**
	 * One-based page number sent to the server; read-more raises it before fetching and message 0
	 * lowers it again, so it names the last page that loaded.
	 */
	int page=1;
	private boolean locked = false;
	private Toast toast=null;
	/**
	 * Scratch reference that init points at each new row map as it parses.
	 */
	HashMap<String,Object> map=null;
	/**
	 * Rows shown so far, appended page by page on the main thread; message 6 swaps in a new empty
	 * list for a fresh query.
	 */
	ArrayList<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
	//ListView
	ListView user_details_listview;
	/**
	 * Created when page 1 arrives; later pages hand it the list through setList.
	 */
	private userDetailAdapter baAdapter;
	Handler handler;
	//选择器 
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Last time picked in either time dialog; both time dialogs open at this value.
	 */
	private int mHour;
	private int mMinute;
	//开始、结束时间各自的时分,改日期时按它们重算
	private int mStartHour,mStartMinute,mEndHour,mEndMinute;
	/**
	 * Dialog ids for showDialog; they are separate from the handler's message codes even where the
	 * numbers match.
	 */
	private static final int SHOW_DATAPICK = 0;   //日期控件
	private static final int SHOW_TIMEPICK = 2;   //时间控件
	private static final int SHOW_TIMEPICK1 = 4;   //时间控件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_details);
		sp=this.getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);  
		setUi();
		setHandler();
		setDateTime();
        // Message 9 fills the date field and sets startTime to 09:00 of today, because no start
        // time has been picked yet; nothing is fetched until confirm is pressed.
        Message msg = new Message();
        msg.what = 9;
        handler.sendMessage(msg);
	}

	
	
	public void setUi(){
		// Inflated without a parent; message 1 attaches it as the list footer once rows exist.
		readMoreLayout =  getLayoutInflater().inflate(R.layout.read_more, null);
		showMoreButton=(Button)readMoreLayout.findViewById(R.id.read_more_button);
		userdetail__load_layout=(LinearLayout)findViewById(R.id.userdetail__load_layout);
		userdetail__load_layout.setVisibility(View.GONE);
		top_track_title=(TextView)findViewById(R.id.top_track_title);
		top_track_title.setText("用户定位详情");
		date_edit=(EditText)findViewById(R.id.date_edit);
		time_start_edit=(EditText)findViewById(R.id.time_start_edit);
		time_end_edit=(EditText)findViewById(R.id.time_end_edit);
		date_confirm=(Button)findViewById(R.id.date_confirm);
		user_details_listview=(ListView)findViewById(R.id.user_details_listview);
		backBt=(Button)findViewById(R.id.top_track_back);
		
		showMoreButton.setOnClickListener(this);
		date_edit.setOnClickListener(this);
		time_start_edit.setOnClickListener(this);
		time_end_edit.setOnClickListener(this);
		date_confirm.setOnClickListener(this);
		backBt.setOnClickListener(this);
	}
	/**
	 * Started only from worker threads (message 6 and the read-more click); every view change it
	 * causes goes through handler.
	 */
	public void init(){
		Intent intent=UserDetailsActivity.this.getIntent();
	    try{
	    	// pageSize is fixed at 10, the same divisor the handler uses to find the last page.
	    	String urlApi=MyString.APP_SERVER_PATH + "locate/login/dataList.htm?uuid="+User.uuid+"&userId="+intent.getStringExtra("OTHER_ID")+"&startdateline="+startTime+"&enddateline="+endTime+"&pageSize=10&page="+page;
			String jsonString=MyIo.HttpGet(urlApi);
			// When the session has expired, this logs in again and posts message 0, so the
			// handler restores the controls for this request.
			if(jsonString.indexOf("sessionId参数")>=0){ //session失效 重新登录
		    	User.autoLogin(this);//自动登录
		    	handler.sendEmptyMessage(0);
		    }else{
		    	JSONObject jsonObject = new JSONObject(jsonString);
				// "common" holds this page's records and threadSum.THREADS the total across pages;
				// a missing key, or a THREADS value that is not an Integer, throws and ends in
				// message 0.
				JSONArray jsonArray=jsonObject.getJSONArray("common");
				JSONObject threadSum=jsonObject.getJSONObject("threadSum");
				threads=(Integer)threadSum.get("THREADS");
				// Rows collect in a local list so the worker never writes to the list the adapter
				// is showing.
				final ArrayList<HashMap<String,Object>> rows=new ArrayList<HashMap<String,Object>>();
				int content=jsonArray.length(); 
				if(content>0){
					for(int i=0;i<content;i++){
						JSONObject jsonChild=(JSONObject)jsonArray.get(i);
						String USER_ID=jsonChild.getString("USER_ID");
						String USER_NAME=jsonChild.getString("USER_NAME");
						String LONGITUDE=jsonChild.getString("LONGITUDE");
						String LATITUDE=jsonChild.getString("LATITUDE");
						String MESSAGE=jsonChild.getString("MESSAGE");
						// CREATE_TIME is converted here, so the adapter displays CREATETIME as
						// stored.
						String CREATETIME=MyString.timestampToStr(jsonChild.getString("CREATE_TIME"));
						map= new HashMap<String,Object>();
						map.put("USER_ID", USER_ID);
						map.put("USER_NAME", USER_NAME);
						map.put("LONGITUDE", LONGITUDE);
						map.put("LATITUDE", LATITUDE);
						map.put("MESSAGE", MESSAGE);
						map.put("CREATETIME", CREATETIME);
						rows.add(map);
					}
				}
				// The post and message 1 enter the same main-thread queue in this order, so the
				// rows are already in list when message 1 is handled; an empty page adds nothing
				// and message 1 still runs.
				handler.post(new Runnable(){
					public void run(){
						list.addAll(rows);
					}
				});
				Message msg = new Message();
				msg.what = 1;
				// obj carries the page number at send time; the handler compares its text with "1"
				// to tell a fresh query from a further page.
				msg.obj=page;
				handler.sendMessage(msg);
		    }
	    }catch(Exception e){
	    	Log.i("ERRO", e.toString());
	    	Message msg = new Message();
		    msg.what = 0;
		    handler.sendMessage(msg);
	    }
	}
	@Override
	public void onClick(View v) {
		// Picker and confirm cases only post messages, so dialogs and time strings are handled in
		// handleMessage; the read-more case starts its own fetch.
		Message msg = new Message();
        switch (v.getId()) {
        case R.id.date_edit:
        	msg.what = 4;
            handler.sendMessage(msg);
            break;
        case R.id.time_start_edit:
        	msg.what = 2;
            handler.sendMessage(msg);
            break;
        case R.id.time_end_edit:
        	msg.what = 3;
            handler.sendMessage(msg);
            break;
        case R.id.date_confirm:
        	msg.what = 6;
            handler.sendMessage(msg);
            // Shows the loading layout while message 6 starts the fetch; message 1 or 0 hides it.
            userdetail__load_layout.setVisibility(View.VISIBLE);
        	break;
    	case R.id.read_more_button:
    		new Thread(new Runnable(){
    			public void run(){
    				// The page is raised inside the worker before init, and a failing fetch steps
    				// it back in message 0.
    				page=page+1;
    				init();
    			}
    		}).start();
    		
    		// The list and the button stay disabled until message 1 comes back for a page other
    		// than 1, or until message 0 reports a failure.
    		user_details_listview.setEnabled(false);
    		showMoreButton.setEnabled(false);
    		showMoreButton.setText("数据加载中 ...");
    		userdetail__load_layout.setVisibility(View.VISIBLE);
    		break;
    	case R.id.top_track_back://后退按钮
    		UserDetailsActivity.this.finish();
			//设置切换动画
			UserDetailsActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    		break;
    	default:break;
        }
	}
	
	//数据处理刷新
	void setHandler(){
		// Created on the main thread in onCreate, so handleMessage and posted runnables run there;
		// the worker threads reach the views only through it.
		handler = new Handler() {
            @Override
			public void handleMessage(Message msg) {
            	if(msg.what==1){
            		//列表为空则隐藏按钮，否则添加一次底部视图
            		int listSize=list.size();
            		if(listSize==0){
            			showMoreButton.setVisibility(View.GONE);
            		}else if(user_details_listview.getFooterViewsCount()==0){
            			user_details_listview.addFooterView(readMoreLayout);
            		}
            		// Confirm gives page 1, so a new adapter is bound to the new list; read-more
            		// gives page 2 or higher, so the existing adapter gets list, is refreshed, and
            		// the disabled controls come back.
            		if(msg.obj.toString().equals("1")){
            			baAdapter=new userDetailAdapter(list);
            			user_details_listview.setAdapter(baAdapter);
            			userdetail__load_layout.setVisibility(View.GONE);
            		}else{
            			baAdapter.setList(list);
            			baAdapter.notifyDataSetChanged();
            			userdetail__load_layout.setVisibility(View.GONE);
            			user_details_listview.setEnabled(true);
                		showMoreButton.setEnabled(true);
            		}
            		userdetail__load_layout.setVisibility(View.GONE);
		    		// Example: threads=23 gives ceil(2.3)=3 pages, so the button stays after pages
		    		// 1 and 2 and hides after page 3; threads=10 gives 1, hiding it after the
		    		// first page.
		    		if(page!=Math.ceil(threads/10.0)){
	    				showMoreButton.setVisibility(View.VISIBLE);
	    				showMoreButton.setText("更多内容");
	    			}else{
	    				showMoreButton.setVisibility(View.GONE);
	    			}
            	}else if (msg.what == 2) {
                    showDialog(SHOW_TIMEPICK);
                }else if (msg.what == 3) {
                    showDialog(SHOW_TIMEPICK1);
                }else if (msg.what == 4) {
                    showDialog(SHOW_DATAPICK);
                }else if (msg.what == 9) { // 日期回显
                	// Month is shown plus one and zero-padded: mMonth=2, mDay=5 gives "-03-05"
                	// after the year.
                	date_edit.setText(new StringBuilder().append(mYear).append(new StringBuilder().append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).toString()).append(new StringBuilder().append("-").append((mDay < 10) ? "0" + mDay : mDay).toString()));
                	// locked becomes true only after a start time is picked. Until then a date
                	// change resets startTime to 09:00 of that date. After that it keeps the picked
                	// start time, and a picked end time moves to the new date as well.
                	if(locked){
                		startTime=MyString.getTime(mYear + "年" + new StringBuilder().append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("月").toString() + new StringBuilder().append((mDay < 10) ? "0" + mDay : mDay).append("日").toString() + new StringBuilder().append((mStartHour < 10) ? "0" + mStartHour : mStartHour).append("时").toString() + new StringBuilder().append((mStartMinute < 10) ? "0" + mStartMinute : mStartMinute).append("分").toString() + "00秒");
                	}else{
                		startTime=MyString.getTime(mYear + "年" + new StringBuilder().append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("月").toString() + new StringBuilder().append((mDay < 10) ? "0" + mDay : mDay).append("日").toString() +"09时"+"00分"+"00秒");
                	}
                	// The end time moves to the new date only when the end field has text;
                	// otherwise confirm later fills 18:00.
                	if(!time_end_edit.getText().toString().equals("")){
                		endTime=MyString.getTime(mYear + "年" + new StringBuilder().append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("月").toString() + new StringBuilder().append((mDay < 10) ? "0" + mDay : mDay).append("日").toString() + new StringBuilder().append((mEndHour < 10) ? "0" + mEndHour : mEndHour).append("时").toString() + new StringBuilder().append((mEndMinute < 10) ? "0" + mEndMinute : mEndMinute).append("分").toString() + "00秒");
                	}
				}else if (msg.what == 8) { // 开始时间
					// The field shows only the hour while startTime keeps the minutes: 14:30 shows
					// "14", but the request uses 14时30分00秒.
					time_start_edit.setText((((mHour < 10) ? "0" + mHour : mHour)).toString());
                	startTime=MyString.getTime(mYear + "年" + new StringBuilder().append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("月").toString() + new StringBuilder().append((mDay < 10) ? "0" + mDay : mDay).append("日").toString() + new StringBuilder().append((mHour < 10) ? "0" + mHour : mHour).append("时").toString() + new StringBuilder().append((mMinute < 10) ? "0" + mMinute : mMinute).append("分").toString() + "00秒");
				}else if (msg.what == 7) { // 结束时间
					time_end_edit.setText((((mHour < 10) ? "0" + mHour : mHour)).toString());
                	endTime=MyString.getTime(mYear + "年" + new StringBuilder().append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("月").toString() + new StringBuilder().append((mDay < 10) ? "0" + mDay : mDay).append("日").toString() + new StringBuilder().append((mHour < 10) ? "0" + mHour : mHour).append("时").toString() + new StringBuilder().append((mMinute < 10) ? "0" + mMinute : mMinute).append("分").toString() + "00秒");
				}else if (msg.what == 6) {
					// With no end time picked the window ends at 18:00 of the chosen date, giving
					// a default 09:00 to 18:00 window.
					if(time_end_edit.getText().toString().equals("")){
						endTime=MyString.getTime(mYear + "年" + new StringBuilder().append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("月").toString() + new StringBuilder().append((mDay < 10) ? "0" + mDay : mDay).append("日").toString() +"18时"+"00分"+"00秒");
					}
					// A new list object, not a cleared one, so the adapter keeps showing old rows
					// until message 1 for page 1 binds a new adapter.
					list=new ArrayList<HashMap<String,Object>>();
					page=1;
					new Thread(new Runnable() {
						public void run() {
							init();
						}
					}).start();
				}
            	else if (msg.what == 0) { // 访问失败
                   showTextToast("网络连接错误，请检查网络。");
                   // Undoes the read-more increment so the next press asks for the same page
                   // again; page 1 is never lowered.
                   if(page>1){
                	   page=page-1;
                   }
                   userdetail__load_layout.setVisibility(View.GONE);
                   user_details_listview.setEnabled(true);
                   showMoreButton.setEnabled(true);
                   showMoreButton.setText("更多内容");
                }
            	
            	super.handleMessage(msg);
            }
		};
		
	}
	
	//列表适配器
		class userDetailAdapter extends BaseAdapter{
			ArrayList<HashMap<String,Object>> listAdp=new ArrayList<HashMap<String,Object>>();
			
			public userDetailAdapter( ArrayList<HashMap<String,Object>> listAdp){
				this.listAdp=listAdp;
			}
			
			/**
			 * Points the adapter at the activity's current list before notifyDataSetChanged.
			 */
			public void setList( ArrayList<HashMap<String,Object>> listAdp){
				this.listAdp=listAdp;
			}
			
			@Override
			public int getCount() {
				// Counts data rows only; ListView adds the footer on its own.
				return listAdp.size();
			}

			@Override
			public Object getItem(int position) {
				return listAdp.get(position);
			}

			@Override
			public long getItemId(int position) {
				return  position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, and every text field is set on each call, so a reused row
				// shows no stale text.
				if(convertView == null){
					convertView = getLayoutInflater().inflate(R.layout.userdatails_listview_item, null);
				}
				Button button=(Button)convertView.findViewById(R.id.user_detail_map);
				
				final String LONGITUDE = listAdp.get(position).get("LONGITUDE").toString();
				final String LATITUDE = listAdp.get(position).get("LATITUDE").toString();
				
				TextView user_detail_address = (TextView) convertView.findViewById(R.id.user_detail_address);
				user_detail_address.setText(listAdp.get(position).get("MESSAGE").toString());
				
				TextView user_detail_date = (TextView) convertView.findViewById(R.id.user_detail_date);
				user_detail_date.setText(listAdp.get(position).get("CREATETIME").toString());
				return convertView;
			}
			

		}
	
		
		
		 /**
	     * 设置日期
	     */
	    private DatePickerDialog.OnDateSetListener mDateSetListener =
	            new DatePickerDialog.OnDateSetListener() {

	                @Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
	                        int dayOfMonth) {
	                    // Month is stored zero-based; message 9 reformats the field and rebuilds
	                    // startTime and endTime.
	                    mYear = year;
	                    mMonth = monthOfYear;
	                    mDay = dayOfMonth;
	                    Message msg = new Message();
			            msg.what = 9;
			            handler.sendMessage(msg);
	                }
	            };

	    /**
	     * 设置开始时间
	     */
	    private TimePickerDialog.OnTimeSetListener mTimeSetListenerStart = new TimePickerDialog.OnTimeSetListener() {

	        @Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	            mHour = hourOfDay;
	            mMinute = minute;
	            // Kept apart from mHour and mMinute so later date changes rebuild startTime with
	            // this hour and minute.
	            mStartHour = hourOfDay;
	            mStartMinute = minute;
	            Message msg = new Message();
	            msg.what = 8;
	            handler.sendMessage(msg);
	            // From now on, message 9 keeps the picked start time instead of resetting it to
	            // 09:00.
	            locked=true;
	        }
	    };
	    
	    /**
	     * 设置结束时间
	     */
	    private TimePickerDialog.OnTimeSetListener mTimeSetListenerEnd = new TimePickerDialog.OnTimeSetListener() {

	        @Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	            mHour = hourOfDay;
	            mMinute = minute;
	            // Kept so a date change can rebuild endTime with this hour and minute.
	            mEndHour = hourOfDay;
	            mEndMinute = minute;
	            Message msg = new Message();
	            msg.what = 7;
	            handler.sendMessage(msg);
	        }
	    };

	    @Override
		protected Dialog onCreateDialog(int id) {
	        switch (id) {
	        case SHOW_DATAPICK:
	            return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	        case SHOW_TIMEPICK:
	            // Both time dialogs start at mHour and mMinute, so each opens at the last time
	            // picked, whether that was a start or an end time.
	            return new TimePickerDialog(this, mTimeSetListenerStart, mHour, mMinute, true);

	        case SHOW_TIMEPICK1:
	            return new TimePickerDialog(this, mTimeSetListenerEnd, mHour, mMinute, true);
	        }
	        return super.onCreateDialog(id);
	    }

	    @Override
		protected void onPrepareDialog(int id, Dialog dialog) {
	        switch (id) {
	        case SHOW_DATAPICK:
	            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	            break;
	        case SHOW_TIMEPICK:
	            ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
	            break;
	        case SHOW_TIMEPICK1:
	            ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
	            break;
	        }
	        super.onPrepareDialog(id, dialog);
	    }
	    
	    /**
	     * Seeds the pickers with the current date and time; mHour and mMinute open the time
	     * dialogs until a time is picked.
	     */
	    private void setDateTime() {
	        final Calendar c = Calendar.getInstance();
	        mYear = c.get(Calendar.YEAR);
	        mMonth = c.get(Calendar.MONTH);
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	        mHour = c.get(Calendar.HOUR_OF_DAY);
	        mMinute = c.get(Calendar.MINUTE);
	        updateDisplay();
	    }
	    
	    private void updateDisplay() {
	        date_edit.setText(
	                        new StringBuilder()
	                                .append(mYear).append(new StringBuilder().append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).toString()).append(new StringBuilder().append("-").append((mDay < 10) ? "0" + mDay : mDay).toString())
	                    );
	      // Matches the 09:00 start that message 9 sets when no start time has been picked.
	      time_start_edit.setText("09");
	    }
	    
	    /**
	     * 显示提示信息
	     * @param msg
	     */
	    private void showTextToast(String msg){
			// One Toast is reused, so a new message replaces the shown text instead of queuing
			// behind it.
			if(toast==null)
				toast=Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			else 
				toast.setText(msg);
			toast.show();
		} 
	    
}
