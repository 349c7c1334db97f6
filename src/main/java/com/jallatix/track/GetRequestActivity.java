/*
 * Pages through the tracking requests the user has received and lets each one be answered.
 * onCreate builds the handler first, starts init on a worker thread, then sets up the views. Each
 * click on the more button runs init again. init fetches one page, hands its rows to the main
 * thread with handler.post, then sends code 1 with the new page number. handleMessage uses that
 * number to build the adapter on page 1 or to refresh it on later pages. Row buttons call the
 * server from worker threads, and the handler writes an ANSWER into that row's map, which getView
 * then shows in place of the buttons. list, page and threads are shared between the worker threads
 * and the handler.
 */
package com.jallatix.track;

import android.app.Activity;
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

/**
 * Screen listing tracking requests the current user has received, ten per page, with agree and
 * refuse buttons on each row. Worker threads do the network calls and post codes to handler: 1
 * page loaded, 0 network or parse error or lapsed session, 2 agreed, 3 refused, 9 server answered
 * false.
 */
public class GetRequestActivity extends Activity{
	/**
	 * Created in handleMessage when page 1 arrives; later pages and the code 2 and 3 messages
	 * reuse it.
	 */
	private getRequestAdatper baAdapter; 
	Button backBt;
	ListView getRequestListView;
	TextView top_track_title;
	Button showMoreButton;
	LinearLayout followedUser_load_layout;
	View readMoreLayout;
	SharedPreferences sp;
	/**
	 * Number of pages loaded so far, and so also the zero-based page index sent by the next
	 * request. init raises it before parsing, and the JSON error path takes it back.
	 */
	int page = 0;
	/**
	 * Total request count the server reports as THREADS; the handler uses it to decide whether
	 * more pages remain.
	 */
	int threads;
	Handler handler;
    private String TAG = "GetRequestActivity";
    /**
     * All rows loaded so far, only ever appended on the main thread. The adapter holds this same
     * object, so setList(list) passes back the reference it already has.
     */
    ArrayList<HashMap<String, Object>> list = 
            new ArrayList<HashMap<String, Object>>();
    /**
     * A new map is made for each parsed row, so an ANSWER put into one row never shows on another.
     */
    HashMap<String, Object> map=null;
	LinearLayout get_requst_ly;
	TextView get_requst_zt;
	/**
	 * One Toast is reused, so a repeated message replaces the shown text instead of queuing a
	 * second toast.
	 */
	private Toast toast = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_request);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		// The handler must exist before the worker posts the first page to it.
		sendHandler();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				init();
			}
		}).start();
		
        setUi();
	}
	
	public void setUi() {
	     // The footer holding the more button is inflated without a parent. The handler attaches
	     // it only after a non-empty page has arrived.
	     readMoreLayout = getLayoutInflater().inflate(R.layout.read_more, null);
	     showMoreButton = (Button) readMoreLayout.findViewById(R.id.read_more_button);
		 followedUser_load_layout = (LinearLayout)findViewById(R.id.getrequest_load_layout);
	     
	     top_track_title = (TextView)findViewById(R.id.top_track_title);
	     top_track_title.setText("我收到的跟踪请求");
	     
	     getRequestListView = (ListView)findViewById(R.id.get_request_listView);
	
	     OnClickListener showMoreClickListener = new OnClickListener(){
	         @Override
	         public void onClick(View v) {
	             new Thread(new Runnable() {
	              @Override
	              public void run() {
	                  init();
	              }
	            }).start();
	             // Disabling the list and button stops a second click from starting another init
	             // for the same page. The handler's code 0 path and its later-page path enable
	             // them again.
	             getRequestListView.setEnabled(false);
	             showMoreButton.setEnabled(false);
	             showMoreButton.setText("数据加载中 ...");
	             followedUser_load_layout.setVisibility(View.VISIBLE);
	         }
	     };
	     showMoreButton.setOnClickListener(showMoreClickListener);
	     
	     backBt = (Button)findViewById(R.id.top_track_back);
	     backBt.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// finish followed by the push_right animation pair, the reverse of the pair used
				// to open this screen.
				finish();
				overridePendingTransition(R.anim.push_right_in, 
        				R.anim.push_right_out);
			}
	     });
     }
	 
     /**
      * Fetches the next page and hands its rows to the main thread, which appends them to list;
      * runs on a worker thread and touches no views. On an expired session it calls autoLogin and
      * sends 0, so page stays unchanged and the same page is asked for next time.
      */
     public void init() {
   
             // pageSize is 10, which matches the threads/10.0 page count in the handler. page goes
             // out as the zero-based index of the next page.
             String urlApi = MyString.APP_SERVER_PATH 
                     + "locate/login/requestList.htm?uuid=" + User.uuid 
                     + "&page=" + page + "&pageSize=10&dateline=34343434";
             try {
                 String sb = MyIo.HttpGet(urlApi);
                 
                 // A body containing this marker means the session has lapsed. autoLogin is called
                 // and code 0 shows the network error toast, and page is not raised.
                 if(sb.indexOf("sessionId参数") >= 0)
                 {
                     User.autoLogin(GetRequestActivity.this);
                     handler.sendEmptyMessage(0);
                 }
                 else
                 {
                     page++;
                     JSONObject jsonObject = new JSONObject(sb);
                     JSONArray jsArray = jsonObject.getJSONArray("common");
                     JSONObject threadSum = jsonObject.getJSONObject("threadSum");
                     threads = (Integer) threadSum.get("THREADS");
                     int recondent = jsArray.length();
                     // The rows are built in a local list so the worker never touches list while
                     // the adapter may be reading it.
                     final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                     
                     if (recondent > 0) {
                         for (int i = 0; i < recondent; i++) {
                             JSONObject item = (JSONObject)jsArray.get(i);
                             
                             String USER_ID = item.getString("USER_ID");
                             String USER_NAME = item.getString("USER_NAME");
                             String OTHER_ID = item.getString("OTHER_ID");
                             String OTHER_NAME = item.getString("OTHER_NAME");

                             map = new HashMap<String, Object>();
                             map.put("USER_ID", USER_ID);
                             map.put("USER_NAME", USER_NAME);
                             map.put("OTHER_ID", OTHER_ID);
                             map.put("OTHER_NAME", OTHER_NAME);
                              
                             rows.add(map);
                         }
                     }
                 // The adapter shows list, so the rows join it on the main thread, before the
                 // message below.
                 handler.post(new Runnable() {
                     public void run() {
                         list.addAll(rows);
                     }
                 });
                  
                 // obj is page after the increment: 1 for the first load, which makes the handler
                 // create the adapter; 2 and above take the refresh branch.
                 Message msg = new Message();
                 msg.what = 1;
                 msg.obj = page;
                 handler.sendMessage(msg);
                 }
             } catch (JSONException e) {
                 // Nothing was loaded, so the same page is asked for next time.
                 page--;
                 Message msg = new Message();
                 msg.what = 0;
                 handler.sendMessage(msg);
                 Log.i(TAG, e.toString());
             }
     }
     
     void sendHandler()
     {
         handler = new Handler(){
          public void handleMessage(Message msg){
              if(msg.what == 1)
              {
                  int listSize = list.size();
                  
               // An empty first page hides the button and never adds the footer.
               if(listSize == 0)
               {
                   showMoreButton.setVisibility(View.GONE);
               }
               else if(getRequestListView.getFooterViewsCount() == 0)
               {
                   getRequestListView.addFooterView(readMoreLayout);
               }
             
               // Page 1 sets a new adapter on the list. Later pages reuse it and re-enable the
               // controls that were disabled on click.
               if(msg.obj.toString().equals("1"))
               {
                   
                   baAdapter = new getRequestAdatper(list);
                   getRequestListView.setAdapter(baAdapter);
                   followedUser_load_layout.setVisibility(View.GONE);
                   
               }
               else
               {
                   baAdapter.setList(list);
                   baAdapter.notifyDataSetChanged();
                   followedUser_load_layout.setVisibility(View.GONE);
                   getRequestListView.setEnabled(true);
                   showMoreButton.setEnabled(true);
               }
               followedUser_load_layout.setVisibility(View.GONE);
               
               // Example: threads = 23 gives ceil(2.3) = 3. After pages 1 and 2 the button stays
               // visible; after page 3, page == 3 and the button is hidden.
               if(page != Math.ceil(threads/10.0))
               {
                   showMoreButton.setVisibility(View.VISIBLE);
                   showMoreButton.setText("更多内容");
               }
               else
               {
                   showMoreButton.setVisibility(View.GONE);
               }
              }
              else if(msg.what == 0)
              {
               // Code 0 comes from a failed page load, a lapsed session in init, or an exception
               // in agree or refuse. In every case the controls are enabled again.
               showTextToast("网络连接错误，请检查网络。");
               followedUser_load_layout.setVisibility(View.GONE);
               getRequestListView.setEnabled(true);
               showMoreButton.setEnabled(true);
               showMoreButton.setText("更多内容");
              }
              else if(msg.what == 2)
              {
                  ((HashMap<String, Object>) msg.obj).put("ANSWER", "你已同意请求！");
               baAdapter.notifyDataSetChanged();
              }
              else if(msg.what == 3)
              {
                  ((HashMap<String, Object>) msg.obj).put("ANSWER", "你已拒绝请求！");
                  baAdapter.notifyDataSetChanged();
              }
              else if(msg.what == 9)
              {
                  // Code 9 means the server body did not parse as true.
                  showTextToast("请求失败！");
              }
              super.handleMessage(msg);
          }
         };
     }
     
     private void showTextToast(String msg) {
         // The first call creates the toast with the application context; later calls only change
         // its text.
         if (toast == null) {
             toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
         } else {
             toast.setText(msg);
         }
         toast.show();
     }
 
  /**
   * List适配器,重写BaseAdapter
   * */
  class getRequestAdatper extends BaseAdapter

  {
   /**
    * This initial empty list is replaced in the constructor by the activity's list.
    */
   ArrayList<HashMap<String, Object>> listAdp = 
     new ArrayList<HashMap<String, Object>>();

   public getRequestAdatper(ArrayList<HashMap<String, Object>> list)
   {
    listAdp=list;
   }
   
   public void setList(ArrayList<HashMap<String, Object>> list)
   {
       listAdp=list;
   }
   
   public int getCount()
   {
    return listAdp.size();
   }

   public Object getItem(int position)
   {
    return listAdp.get(position);
   }

   public long getItemId(int position)
   {
    // The position serves as the id, since rows carry no stable key.
    return position;
   }

   /**
    * Listeners and the answer shown are set again on every bind, so a recycled row's buttons act
    * on the user at the current position and it shows that user's answer, if any.
    */
   public View getView(final int position, View convertView, ViewGroup parent) {
    // OTHER_NAME and OTHER_ID identify the requesting user. Both click handlers below send them to
    // the server.
    final String userName = listAdp.get(position).get("OTHER_NAME").toString();
    final String userID = listAdp.get(position).get("OTHER_ID").toString();
    View v=convertView;
    // A new row is inflated only when no recycled view is supplied.
    if(v==null)
    {
     v=getLayoutInflater().inflate(R.layout.get_request_item, null);
    }
    // These activity fields are overwritten on every bind, so they refer only to the row bound
    // last.
    get_requst_zt = (TextView)v.findViewById(R.id.get_requst_zt);
    get_requst_ly = (LinearLayout)v.findViewById(R.id.get_requst_ly);
    Object answer = listAdp.get(position).get("ANSWER");
    get_requst_ly.setVisibility(answer == null ? View.VISIBLE : View.GONE);
    get_requst_zt.setVisibility(answer == null ? View.GONE : View.VISIBLE);
    get_requst_zt.setText(answer == null ? "" : answer.toString());
    
    Button get_request_agree = (Button)v.findViewById(R.id.get_request_agree);
    
    get_request_agree.setOnClickListener(new OnClickListener() {
     @Override
     public void onClick(View v) {
             // One Message per click; every path below sends it exactly once, carrying the row
             // whose answer the handler keeps.
             final Message msg = new Message();
             // The row map is taken on the main thread at click time, so the handler updates that
             // exact row.
             msg.obj = listAdp.get(position);
             new Thread(new Runnable() {
              @Override
              public void run() {
                  try 
                  { 
                   
                   final String urlApi1 = MyString.APP_SERVER_PATH + "locate/login/agree.htm?uuid=" + User.uuid 
                         + "&userName=" + userName + "&userId=" + userID;
                   String response = MyIo.HttpGet(urlApi1);
                   // Boolean.parseBoolean yields true only for the text true in any letter case.
                   // Any other body, such as an error page, leads to code 9.
                   boolean resout = Boolean.parseBoolean(response);
                   
                   // On a lapsed session autoLogin runs and no message is sent, so the row keeps
                   // its buttons.
                   if(response.indexOf("sessionId参数") >= 0)
                   {
                             User.autoLogin(GetRequestActivity.this);
                   }
                   else
                   {
                		   if(resout)
                		   {
                			   msg.what = 2;
                			   handler.sendMessage(msg);
                		   }
                		   else
                		   {
                            msg.what = 9;
                            handler.sendMessage(msg);
                		   }
                   }
                  } 
                  catch (Exception e) 
                  {
                      // Any exception, including one from parsing or the network, becomes code 0.
                      Log.i(TAG + "Erro",e.toString());
                      msg.what = 0;
                   handler.sendMessage(msg);
                  }
            }
           }).start();
            
      }
    });
    
    Button get_request_refuse = (Button)v.findViewById(R.id.get_request_refuse);
    get_request_refuse.setOnClickListener(new OnClickListener() {

     @Override
     public void onClick(View v) {
             final Message msg = new Message();
             msg.obj = listAdp.get(position);
             new Thread(new Runnable() {
              @Override
              public void run() {
                  try 
                  { 
                   // This request carries only uuid and userId.
                   final String urlApi2 = MyString.APP_SERVER_PATH + "locate/login/agree.htm?uuid=" + User.uuid 
                         + "&userId=" + userID;
                   String response = MyIo.HttpGet(urlApi2);
                   boolean resout = Boolean.parseBoolean(response);
                   
                   if(response.indexOf("sessionId参数") >= 0)
                   {
                             User.autoLogin(GetRequestActivity.this);
                   }
                   else
                   {
                		   if(resout)
                		   {
                			   // Code 3 makes the handler mark the row as refused.
                			   msg.what = 3;
                			   handler.sendMessage(msg);
                		   }
                		   else
                		   {
                            msg.what = 9;
                            handler.sendMessage(msg);
                		   }
                   }
                   
                  } 
                  catch (Exception e) 
                  {
                      Log.i(TAG + "Erro1",e.toString());
                   msg.what = 0;
                   handler.sendMessage(msg);
                  }
              }
             }).start();
     }
    });
    
    TextView get_request_item_tv = (TextView)v.findViewById(R.id.get_request_item_tv);
    // The prompt names the requesting user from OTHER_NAME.
    get_request_item_tv.setText("用户"+userName+"向您发出定位申请，是否同意对方查看您的位置？");
   
    return v;
   }

  }

}
