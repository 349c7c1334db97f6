/*
 * Shows a three-tab message screen whose tabs host MessageList2, MessageList3 and MessageList4.
 * onCreate first copies the saved login fields from the "jallatix.xml" preferences into the static
 * User fields. With no stored uuid it calls User.autoLogin and builds no tabs. Otherwise it builds
 * the tabs and a receiver for "reminds" broadcasts, which onStart registers and onStop
 * unregisters. A tab-change listener restyles the tab strip: the selected tab gets the "down"
 * background, the #2aaddc bold label and a hidden badge, and the others get the "up" background.
 */
package com.jallatix.yiwukan;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

/**消息页
 */
public class MessageIndex extends TabActivity {
	/**
	 * tv0, tv1 and tv3 are the tab labels and notice, privateTextView and sysTextView are their
	 * badges; the "3" suffix belongs to the third tab, which is at index 2.
	 */
	TextView tv0,tv1,tv3,notice,privateTextView,sysTextView;//声明各tv;
	/**
	 * Static, so it is shared by every instance; the tab listener overwrites it with the current
	 * tab index on each change.
	 */
	public static int whichpage=0;
	TabHost tabHost;//声明TabHost
	TabWidget tabWidget;
	TextPaint tp0,tp1,tp3;//字体加粗；
	SharedPreferences sp;//声明xml
	BroadcastReceiver broadcastReceiver;
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_index);			
		// Each key defaults to "", so the uuid test below treats a missing key the same as an
		// empty one.
		sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
		User.uuid = sp.getString("uuid", "");		
		User.bbsId = sp.getString("bbsId", "");
		User.nick = sp.getString("nick", "");		
		User.userId = sp.getString("userId", "");
		User.email = sp.getString("email", "");
		User.mobile = sp.getString("mobile", "");	
		User.userType = sp.getString("userType", "");
		User.signStatus = sp.getString("signStatus", "");
		User.userStatus = sp.getString("userStatus", "");	
		setHandler();
		// With no uuid the method stops after autoLogin: setUi never runs, and broadcastReceiver
		// stays null.
		if(User.uuid.equals("")){
			User.autoLogin(this);
		}else{
			//新消息广播 接收同步问题
			broadcastReceiver=new BroadcastReceiver() {				
				@Override
				public void onReceive(Context context, Intent intent) {				
					// The receiver does no UI work itself; it only queues code 2 to the handler,
					// which runs on the main thread.
					Message msg = new Message();
					msg.what=2;
					handler.sendMessage(msg);
				}
			};
			setUi();
			// 是否是广播过来的
			Intent intent = getIntent();
			int start = intent.getIntExtra("notification", 0);
			if (start == 1) {
			}
		}
	}
	@Override
	protected void onStop() {
		// Pairs with onResume, which sets IndexPage.isFront back to true.
		IndexPage.isFront= false;	
		// The null check covers the no-uuid path, where no receiver was ever created.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);//解除注册
		}
		super.onStop();
	}
	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter();//新消息广播 接收同步问题
		filter.addAction("reminds");
		// The receiver is registered on every start, matching the unregister in onStop.
		registerReceiver(broadcastReceiver, filter);
		super.onStart();
	}
	@Override
	protected void onResume() {
		IndexPage.isFront= true;
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void setUi() {
		//获得TabHost
		tabHost = this.getTabHost();	
		// 获得 tabWidget 对象
        tabWidget = tabHost.getTabWidget();  
        //设置默认选中第一页
 		tabHost.setCurrentTab(0);
 		//生成Tab标签，并设置要定义的内容和要跳转到的activity 		
        //① 
        LinearLayout ll = (LinearLayout) tabHost.getChildAt(0);      
        // This cast relies on activity_message_index placing a LinearLayout first in the TabHost
        // with the TabWidget as its first child; each indicator is inflated against that widget
        // with attachToRoot false, and addTab attaches it.
        TabWidget tw = (TabWidget) ll.getChildAt(0);      
        RelativeLayout tabIndicator0 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.notice_tab, tw, false); 
        // The label is the indicator's first child, and the badge is found by R.id.notice; all
        // three tabs share the notice_tab layout, so each badge has that id.
        tv0 = (TextView) tabIndicator0.getChildAt(0);
        notice = (TextView) tabIndicator0.findViewById(R.id.notice);//消息提醒
        tv0.setText("评论"); 	
        tabHost.addTab(tabHost.newTabSpec("TAB0")
 				.setIndicator(tabIndicator0)
 				.setContent(
 						new Intent(this,MessageList2.class))
 				);
      //② 
        RelativeLayout tabIndicator1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.notice_tab, tw, false); 
        tv1 = (TextView) tabIndicator1.getChildAt(0);
        privateTextView = (TextView) tabIndicator1.findViewById(R.id.notice);//消息提醒
        tv1.setText("私信");
        tabHost.addTab(tabHost.newTabSpec("TAB1")
        		.setIndicator(tabIndicator1)
 				.setContent(
 						new Intent(this,MessageList3.class))
 				);
        //④ 
        RelativeLayout tabIndicator3 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.notice_tab, tw, false); 
        tv3 = (TextView) tabIndicator3.getChildAt(0);
        sysTextView = (TextView) tabIndicator3.findViewById(R.id.notice);//消息提醒
        tv3.setText("系统");
        tabHost.addTab(tabHost.newTabSpec("TAB3")
        		.setIndicator(tabIndicator3)
 				.setContent(
 						new Intent(this,MessageList4.class))
 				);     
        //设置Tab的背景
        tabWidget.setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.message_bg_up));
        // The starting backgrounds, colors and bold flags match tab 0 being selected, the same
        // state case 0 of the listener sets.
        tabWidget.getChildAt(0).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.message_bg_down));
        tabWidget.getChildAt(1).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.message_bg_up));
        tabWidget.getChildAt(2).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.message_bg_up));
        //设置字体加性
        tp0= tv0.getPaint();
        tp1= tv1.getPaint();
        tp3= tv3.getPaint();
        tp0.setFakeBoldText(true);
        tp1.setFakeBoldText(false);
        tp3.setFakeBoldText(false);
        //设置字体颜色
        tv0.setTextColor(Color.parseColor("#2aaddc"));
        tv1.setTextColor(Color.parseColor("#ffffff"));
        tv3.setTextColor(Color.parseColor("#ffffff"));
        //让Tab 占满父窗口
        for(int i=0;i<tabWidget.getChildCount();i++){
         tabWidget.getChildAt(i).getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        	//选项卡点击事件设置
        	tabHost.setOnTabChangedListener(new  TabHost.OnTabChangeListener(){
   		
   		@Override
   		public void onTabChanged(String arg0) {
   			// 改变Tab状态
   			for (int i = 0; i < tabWidget.getChildCount(); i++) {
   				View tabindicator=tabWidget.getChildAt(i);
   				// This is written on every pass of the inner loop, but the value is the same each
   				// time.
   				whichpage=tabHost.getCurrentTab();
   				if (tabHost.getCurrentTab() == i) {						
						 //更改被选中Tab的背景
						switch(i){
						case 0:
			   				 tabindicator.setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.message_bg_down));
			   				 // Selecting tab 0 hides only the comment badge.
			   				 notice.setVisibility(View.GONE);			   				 
			   				 tv0.setTextColor(Color.parseColor("#2aaddc"));
			   				 tv1.setTextColor(Color.parseColor("#ffffff"));
			   				 tv3.setTextColor(Color.parseColor("#ffffff"));
			   				 tp0.setFakeBoldText(true);
			   				 tp1.setFakeBoldText(false);
			   				 tp3.setFakeBoldText(false);	   				 
			   				break;
						case 1:
							tabindicator.setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.message_bg_down));
			   				 // Selecting tab 1 or tab 2 hides that tab's badge and also the
			   				 // comment badge.
			   				 privateTextView.setVisibility(View.GONE);
			   				 notice.setVisibility(View.GONE);	
			   				 tv0.setTextColor(Color.parseColor("#ffffff"));
			   				 tv1.setTextColor(Color.parseColor("#2aaddc"));
			   				 tv3.setTextColor(Color.parseColor("#ffffff"));			   				 
			   				 tp1.setFakeBoldText(true);
			   				 tp3.setFakeBoldText(false);
			   				 tp0.setFakeBoldText(false);
							break;
						case 2:
							tabindicator.setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.message_bg_down));
			   				 sysTextView.setVisibility(View.GONE);
			   				 notice.setVisibility(View.GONE);	
			   				 tv0.setTextColor(Color.parseColor("#ffffff"));
			   				 tv1.setTextColor(Color.parseColor("#ffffff"));
			   				 tv3.setTextColor(Color.parseColor("#2aaddc"));
		   					 tp3.setFakeBoldText(true);
		   					 tp0.setFakeBoldText(false);
		   					 tp1.setFakeBoldText(false);
							break;		
							}	   			
		   		 }else{
		   			 // Unselected tabs only get their background reset; their label colors and
		   			 // bold flags were already set by the selected tab's case.
		   			 tabindicator.setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.message_bg_up));
   				}
   			}
   		}
   	});
        }
	}
	@Override
	public void onBackPressed() {
		// 返回个人主页
		Intent intent = new Intent(this, MainIndexActivity.class);
        // Back does not return to the previous screen: it starts MainIndexActivity with extra
        // "address" set to 2 and finishes this one.
        intent.putExtra("address", 2);
		startActivity(intent);
		this.finish();
		AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
	 
	private void setHandler()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Code 2 is the value the "reminds" receiver sends.
				if(msg.what ==2){
				}
				super.handleMessage(msg);
			}
		};
	}
	
}
