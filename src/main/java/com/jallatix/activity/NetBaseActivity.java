/*
 * Base screen that tracks connectivity. onCreate records the screen size and current network
 * state, then registers a connectivity receiver that stays until onDestroy. Each change updates
 * isnetwork and, if mHandler has been set, posts HAVE_NETWORK or NO_NETWORK to it. It also
 * supplies the right-slide back transition and a centred one-button alert dialog.
 */
package com.jallatix.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.utils.MyIo;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class NetBaseActivity extends MBaseActivity{
	
	/**
	 * Set to null after unregistering, so a later onDestroy does not unregister twice.
	 */
	public IntenterBoradCastReceiver receiver;
	/**
	 * What codes posted to mHandler; a Handler placed there should switch on these two values.
	 */
	public static final int NO_NETWORK = 9999;
	public static final int HAVE_NETWORK = 9998;
	/**
	 * Null unless assigned. While null, connectivity changes post no messages, but isnetwork still
	 * updates.
	 */
	public Handler mHandler;
	/**
	 * Starts from MyIo.isConnect and then follows each connectivity broadcast.
	 */
	public boolean isnetwork;
	
	public int screenWidth = 0;// 屏幕宽
	public int screenHeight = 0;// 屏幕高
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
		screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());
		isnetwork = MyIo.isConnect(this);
		registerBroadrecevicer();
	}

	private void registerBroadrecevicer() {
		receiver = new IntenterBoradCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	/** 返回 **/
	public void goBack(View view){
		// The View parameter lets a layout's onClick attribute name this method. It closes with
		// the same slide animation as the back key.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
		
	@Override
	public void onBackPressed() {
		// Finishes without calling super, so this slide animation replaces the default back
		// behaviour.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	public class IntenterBoradCastReceiver extends BroadcastReceiver {

		private NetworkInfo netInfo;
		private ConnectivityManager mConnectivityManager;

		@Override
		public void onReceive(Context context, Intent intent) {
			// android系统的网络广播类型
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 获取连接管理
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// 获取网络信息
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				// 判断是否已连接
				if (netInfo != null && netInfo.isAvailable()) {
					String name = netInfo.getTypeName();
					/** 连接的是wifi **/
					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					}
					else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
					}
					/** 网络连接的是移动无线 **/
					else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					}
					// Any available network counts as connected; the type checks above do not
					// change the outcome.
					isnetwork = true;
					if(mHandler!=null)
						mHandler.sendEmptyMessage(HAVE_NETWORK);
				} else {
					// Offline covers both no active network and one that is not available.
					isnetwork = false;
					if(mHandler!=null)
						mHandler.sendEmptyMessage(NO_NETWORK);
				}
			}
		}
	}
	
	public void ShowDialog(String content) {
		View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
		final Dialog mobileShowDialog = new Dialog (this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
		// The dialog closes on an outside touch, the back key, or the sure button.
		mobileShowDialog.setCanceledOnTouchOutside(true);
		mobileShowDialog.setCancelable(true);
		// Width is 5/6 of the screen, for example 900 px on a 1080 px screen; height wraps the
		// content.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth (x.app()) * 5 / 6,LinearLayout.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
		mobileShowDialog.getWindow().setAttributes(lp);
		mobileShowDialog.setContentView(v, ll);
		mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		alter_dialog_title.setText("云中购提示");
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setVisibility(View.VISIBLE);
		alter_dialog_content.setText(content);
		Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobileShowDialog.dismiss();
			}
		});
		mobileShowDialog.show();
	}
	
}
