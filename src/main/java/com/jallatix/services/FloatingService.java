/*
 * Keeps a draggable floating button in a system overlay window while running as a foreground
 * service. Dragging the button moves the window, and a tap with no more than 6 px of movement
 * broadcasts yiwugoufloating. A receiver for goodsstorefloatting switches state through its open
 * extra, spinning a refresh icon while the button is disabled; for the false state, a Timer and
 * the main-thread handler end the spin after two seconds. The last state string decides in
 * onDestroy whether the service restarts itself.
 */
package com.jallatix.services;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.yunzhonggou.yiwukan.R;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingService extends Service{
	
	private View view;
	private WindowManager windowManager;
	/**
	 * Guards updateViewLayout and removeView, which only act on a view attached to the window
	 * manager.
	 */
	private boolean viewAdded = false;
	Button button;
	private LayoutParams layoutParams;
	/**
	 * Cached on the first drag; zero means not yet measured.
	 */
	private int statusBarHeight;
	StatusBarReceiver receiver = new StatusBarReceiver();
	/**
	 * Last open extra seen by the receiver; open makes onDestroy restart the service.
	 */
	String stateString = "";
	ImageView refreshView;
	Animation operatingAnim;
	Timer timer;
	TimerTask timerTask;
	Handler handler;
	
	public IBinder onBind(Intent intent) {
		return null;
	}
	public void onCreate() {
		super.onCreate();
		view = LayoutInflater.from(this).inflate(R.layout.floating, null);
		IntentFilter filter = new IntentFilter("goodsstorefloatting");
		registerReceiver(receiver, filter);
		button = (Button)view.findViewById(R.id.float_button);
		refreshView = (ImageView)view.findViewById(R.id.refresh_xuanzhuan);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.xuanzhuan);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// startForeground with id 2 keeps the service in the foreground; the notification carries
		// no icon or text.
		Notification note = new Notification(0,null, System.currentTimeMillis());
		note.flags|=Notification.FLAG_AUTO_CANCEL;
		startForeground(2, note);
		// Must run before the timer for the false state fires, since that timer posts to handler.
		setHanlder();
		
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Overlay window sized to the button and not focusable, so key input stays with other
		// windows; it starts at the right edge, vertically centred.
		layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.TYPE_SYSTEM_ERROR, 
				LayoutParams.FLAG_NOT_FOCUSABLE, 
				PixelFormat.TRANSPARENT);
		layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER;

		button.setOnTouchListener(new View.OnTouchListener() {
			float [] temp= new float[2];
			float [] temp1= new float[2];
			
			public boolean onTouch(View v, MotionEvent event) {
					// Switching to LEFT|TOP makes x and y absolute screen offsets, which the drag
					// arithmetic needs.
					layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
					int eventaction = event.getAction();
					switch (eventaction) {
						case MotionEvent.ACTION_DOWN:
							// Down stores the touch point inside the button and on screen: the
							// first anchors dragging, the second tells a tap from a drag.
							temp[0]=event.getX();
							temp[1]=event.getY();
							temp1[0]=event.getRawX();
							temp1[1]=event.getRawY();
							break;
						case MotionEvent.ACTION_MOVE:
							// Subtracting the in-button offset keeps the finger at the same spot:
							// down at (10,20), then raw (320,540), puts the window at (310,520)
							// before the status bar adjustment.
							refreshView((int) (event.getRawX() - temp[0]), (int) (event.getRawY() - temp[1]));
							break;

						case MotionEvent.ACTION_UP:
							float offsetX = Math.abs(temp1[0] - event.getRawX());
							float offsetY = Math.abs(temp1[1] - event.getRawY());
							final float TOUCH_OFFSET = 6;
							// Movement within 6 px on both axes counts as a tap.
							if(offsetX <= TOUCH_OFFSET && offsetY <= TOUCH_OFFSET) {
								// 这次是个点击事件，发送广播
								Intent intent = new Intent();
								intent.setAction("yiwugoufloating");
								sendBroadcast(intent);
							}
						default:
						break;
					}
					// Consuming every event keeps the button's own click handling from running.
					return true;
			}
		});
		
	}
	
	/**
	 * 刷新浮动窗口的位置
	 */
	public void refreshView(int mTouchCurrentX,int mTouchCurrentY) {
		// r.top is the status bar height; raw coordinates include it but window y does not, so it
		// is subtracted.
		if(statusBarHeight==0){
			View rootView = view.getRootView();
			Rect r = new Rect(); 
			rootView.getWindowVisibleDisplayFrame(r); 
			statusBarHeight = r.top; 
		}
		layoutParams.x = mTouchCurrentX;
		layoutParams.y = mTouchCurrentY - statusBarHeight;
		if (viewAdded) {
			windowManager.updateViewLayout(view, layoutParams);
		}
	}

	/**
	 * 移除浮动窗口
	 */
	public void removeView() {
		if (viewAdded == true) {
			windowManager.removeView(view);
			viewAdded = false;
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		// When the last state is open, the service restarts itself after cleanup so the button
		// returns.
		if(stateString.equals("open")){
			removeView();
			unregisterReceiver(receiver);
			Intent intent = new Intent(this,FloatingService.class);
			startService(intent);
		}else{
			removeView();
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * 监听关闭和开启浮动窗口广播
	 *
	 */
	class StatusBarReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The open extra must be present, since each branch calls equals on it; go and false
			// both disable the button and spin the icon, but only false schedules its own stop,
			// while over stops the spin from outside.
			if(intent.getAction().equals("goodsstorefloatting")){
				stateString = intent.getStringExtra("open");
				if (intent.getStringExtra("open").equals("open")) {
					// open 时无需处理
				} else if (intent.getStringExtra("open").equals("close")) {
					removeView();
				}else if (intent.getStringExtra("open").equals("go")) {
					button.setEnabled(false);
					if(operatingAnim!=null){
						refreshView.setVisibility(View.VISIBLE);
						refreshView.startAnimation(operatingAnim);
					}
				}else if(intent.getStringExtra("open").equals("over")){
					refreshView.clearAnimation();
					refreshView.setVisibility(View.GONE);
					button.setEnabled(true);
				}else if(intent.getStringExtra("open").equals("false")){
					button.setEnabled(false);
					if(operatingAnim!=null){
						refreshView.setVisibility(View.VISIBLE);
						refreshView.startAnimation(operatingAnim);
					}
					// The Timer runs on its own thread, so after 2000 ms it posts message 1 to the
					// handler to change views on the main thread.
					timer=null;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							Message msg = new Message();
							msg.what=1;
							handler.sendMessage(msg);
						}
					}, 2000);
				}
			}
		}
	}
	
	/**
	 * Message 1 ends the spin started by the false state, re-enables the button and shows a toast
	 * saying the data is already current.
	 */
	void setHanlder(){
		handler = new Handler(){
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case 1:
					refreshView.clearAnimation();
					refreshView.setVisibility(View.GONE);
					button.setEnabled(true);
					Toast.makeText(getApplicationContext(), "已经是最新数据，无需更新", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
