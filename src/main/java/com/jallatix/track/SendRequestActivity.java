/*
 * Sends a tracking request for the user id typed into the text box. Each submit click starts a
 * worker thread that calls the server and posts a code to the handler built in setHandler: 1 for
 * sent, 2 when the body is not true, 0 when an exception is thrown. On a lapsed session autoLogin
 * runs and no message is sent, so no toast appears. The handler is built right after setUi, before
 * any click can use it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

public class SendRequestActivity extends Activity{
	Button backBt;
	TextView top_track_title;	
	EditText send_request_edt;
	Button send_request_submit;
	SharedPreferences sp;
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_request);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		setUi();
		setHandler();
	}
	
	public void setUi() {
	     top_track_title = (TextView)findViewById(R.id.top_track_title);
	     top_track_title.setText("发送定位申请");
	     
	     send_request_edt = (EditText)findViewById(R.id.send_request_edt);
	     
	     send_request_submit = (Button)findViewById(R.id.send_request_submit);
	     send_request_submit.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
						// A fresh Message is made for each click, and each path below sends it at
						// most once.
						final Message msg = new Message();
			            new Thread(new Runnable() {
							@Override
							public void run() {
								// The typed text is read inside the worker and sent as userId
								// exactly as entered.
								final String send_edit = send_request_edt.getText().toString();
								if(send_edit!=null)
								{
									try 
									{		
										final String urlApi = MyString.APP_SERVER_PATH + "locate/login/request.htm?uuid=" + User.uuid 
												+ "&userId=" + send_edit;
										String response = MyIo.HttpGet(urlApi);
										// parseBoolean is true only for the text true in any
										// letter case. Anything else leads to code 2.
										boolean resout = Boolean.parseBoolean(response);
											 
										// The session marker is checked first, so a lapsed-session
										// body never reaches the result codes.
										if(response.indexOf("sessionId参数") >= 0)
										{
												   User.autoLogin(SendRequestActivity.this);
										}
										else
										{
											if(resout)
											{
												msg.what = 1;
												handler.sendMessage(msg);
										 }
										 else
										 {
										 	msg.what = 2;
											handler.sendMessage(msg);
									 }
										}
									} 
									catch (Exception e) 
									{
												// Any exception from the request or its result
												// becomes code 0.
												msg.what = 0;
												handler.sendMessage(msg);
												Log.i("Errol", e.toString());
									}
								}
							}
			            }).start();
				}
	     });
	     
	     backBt = (Button)findViewById(R.id.top_track_back);
	     backBt.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// finish with the push_right animation pair, the reverse of the pair
				// TrackMainActivity uses to open this screen.
				finish();
				overridePendingTransition(R.anim.push_right_in, 
        				R.anim.push_right_out);
			}
	     });
     }
	
	void setHandler(){
	     handler = new Handler(){
	      public void handleMessage(Message msg){
	   	   // Runs on the main thread and maps each code to a long toast; other codes show nothing.
	   	   if(msg.what == 1)
	   	   {
	   		   Toast.makeText(getApplicationContext(), "跟踪请求已发出。", Toast.LENGTH_LONG).show();
	   	   }
	   	   else if(msg.what == 0)
	   	   {
	   		 Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络。", Toast.LENGTH_LONG).show();
	   	   }
	   	   else if(msg.what == 2)
	   	   {
	   		 Toast.makeText(getApplicationContext(), "跟踪请求发送失败，请重试。", Toast.LENGTH_LONG).show();
	   	   }
	       super.handleMessage(msg);
	      }
	     };
	 }

}
