/*
 * Base FragmentActivity that records the screen size and tracks network connectivity. onCreate
 * reads the current state once, then registers a receiver for connectivity broadcasts. On each
 * broadcast the receiver updates isnetwork and, if a subclass has assigned mHandler, posts
 * HAVE_NETWORK or NO_NETWORK to it. onDestroy unregisters the receiver. Back navigation and goBack
 * both finish with the same slide animation, and ShowDialog shows a one-button message dialog.
 */
package com.jallatix.recharge;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.utils.MyIo;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class NetBaseFragmentActivity extends FragmentActivity {
	/**
	 * Message codes sent as the what value to mHandler; subclasses switch on these.
	 */
	public static final int NO_NETWORK = 9999;
	public static final int HAVE_NETWORK = 9998;
	public int screenWidth;
	public int screenHeight;
	public IntenterBoradCastReceiver receiver;
	public boolean isnetwork;
	/**
	 * Null by default. A subclass must assign it before connectivity changes arrive to be told
	 * about them.
	 */
	public Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
		screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());
		// Seeds isnetwork before the receiver is registered, so the field holds a value even if no
		// broadcast ever arrives.
		isnetwork = MyIo.isConnect(NetBaseFragmentActivity.this);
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
		// The null check and reset keep a repeated call from unregistering twice, which would
		// throw IllegalArgumentException.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public class IntenterBoradCastReceiver extends BroadcastReceiver {
		private ConnectivityManager mConnectivityManager;
		private NetworkInfo netInfo;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) NetBaseFragmentActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when no network is active; that case falls
				// into the else branch as no network.
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					String name = netInfo.getTypeName();
					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {

					} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {

					} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

					}

					// Any available network counts as connected; the type checks above do not
					// change this result.
					isnetwork = true;
					if (mHandler != null) {
						mHandler.sendEmptyMessage(HAVE_NETWORK);
					}
				} else {
					isnetwork = false;
					if (mHandler != null) {
						mHandler.sendEmptyMessage(NO_NETWORK);
					}

				}
			}
		}
	}

	public void goBack(View v){
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}

	public void ShowDialog(String message){
		View diaView = LayoutInflater.from(NetBaseFragmentActivity.this).inflate(R.layout.mobile_dialog,null);
		final Dialog mobileShowDialog = new Dialog(NetBaseFragmentActivity.this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
		mobileShowDialog.setCanceledOnTouchOutside(true);
		mobileShowDialog.setCancelable(true);
		// Width is five sixths of the screen width, so a 1080 px screen gives 900 px; the height
		// wraps the content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app())*5/6, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
		mobileShowDialog.getWindow().setAttributes(lp);
		mobileShowDialog.setContentView(diaView,params);
		mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
		TextView alter_dialog_content = (TextView) diaView.findViewById(R.id.alter_dialog_content);
		TextView alter_dialog_title = (TextView) diaView.findViewById(R.id.alter_dialog_title);
		alter_dialog_title.setText("云中购提示");
		alter_dialog_content.setVisibility(View.VISIBLE);
		alter_dialog_content.setText(message);
		Button alterDialog_sureButton =(Button)diaView.findViewById(R.id.alterDialog_sureButton);
		// Tapping outside the dialog, pressing Back, or pressing this button all dismiss it.
		alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobileShowDialog.dismiss();
			}
		});
		mobileShowDialog.show();
	}
}
