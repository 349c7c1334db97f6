/*
 * Base fragment for screens that need network-change notices, preference access, image loading and
 * a simple alert dialog. onCreate sets up shared state (preferences, image options, inflater, the
 * login flag from the host activity's intent and the image-mode flag) that subclasses read.
 * Connectivity broadcasts are received only between onViewCreated and onDestroyView and are passed
 * on as HAVE_NETWORK or NO_NETWORK messages to mHandler, which subclasses must assign to receive
 * them. onDestroy clears whatever that handler still has queued.
 */
package com.jallatix.index;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.goodsstore.GoodsStoreSearchActivity;
import com.jallatix.utils.MyIo;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseFragment extends Fragment {
	/**
	 * Non-null only while registered; onDestroyView uses null to know there is nothing to
	 * unregister.
	 */
	public IntenterBoradCastReceiver receiver;
	/** 有网络发送的消息 */
	public static final int HAVE_NETWORK = 9998;
	/** 没有网络发送的消息 */
	public static final int NO_NETWORK = 9999;
	/**
	 * Stays null unless a subclass assigns it, in which case connectivity messages are dropped.
	 */
	public Handler mHandler;
	/**
	 * Set from the "not_wifi_img" preference: 1 makes it true, 2 makes it false, and any other
	 * stored value leaves it at false.
	 */
	public boolean isAway;
	public boolean isWifi;
	public HashMap<String, Object> displayIMg;
	public LayoutInflater inflater;
	public SharedPreferences sp;
	// 设置sharepreference
	public SharedPreferences.Editor spEditor;
	boolean islogin=true;

	/** 图片加载配置 */
	public ImageOptions imageOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here, so it reflects the connection at creation time, not later changes.
		isWifi=MyIo.isWifi(x.app());
		// Defaults to true when the host activity's intent carries no "islogin" extra; ToSearch
		// forwards this value.
		islogin=getActivity().getIntent().getBooleanExtra("islogin",true);
		displayIMg = new HashMap<String, Object>();
		sp = getActivity().getSharedPreferences("jallatix.xml",getActivity().MODE_PRIVATE);
		spEditor = sp.edit();
		imageOptions = new ImageOptions.Builder().setFailureDrawableId(R.drawable.default_pic_loading).setLoadingDrawableId(R.drawable.default_pic_loading).build();
		inflater = LayoutInflater.from(getActivity());
		// 0 is the default when the key was never saved, and in that case isAway is left
		// untouched.
		int status_network = sp.getInt("not_wifi_img", 0);
		if (status_network != 0) {
			if (status_network == 1) {
				isAway = true;
			} else if (status_network == 2) {
				isAway = false;
			}
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered per view, so every recreated view registers a new receiver; onDestroyView
		// must run first to unregister the previous one.
		registerBroadrecevicer();
	}

	private void registerBroadrecevicer() {
		receiver = new IntenterBoradCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * Each key is passed to the image loader as the image source and each value must be an
	 * ImageView, or the cast throws ClassCastException; an empty map loads nothing.
	 */
	public void loadImg(HashMap<String, Object> displayIMg) {

		Iterator<Map.Entry<String, Object>> iter = displayIMg.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = iter.next();
			String key = entry.getKey().toString();
			ImageView val = (ImageView) entry.getValue();
			x.image().bind(val, key, imageOptions);
		}

	}

	/**
	 * Opens the search screen with a left-slide transition and passes on the login flag read in
	 * onCreate.
	 */
	public void ToSearch(View v){
		Intent intent=new Intent();
		intent.setClass(x.app(), GoodsStoreSearchActivity.class);
		intent.putExtra("islogin",islogin);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiver != null) {
			// Nulling the field after unregistering keeps a second onDestroyView from
			// unregistering the same receiver again, which would throw.
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public class IntenterBoradCastReceiver extends BroadcastReceiver {

		private ConnectivityManager mConnectivityManager;
		private NetworkInfo netInfo;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				// A null result means there is no active network, so it is reported the same way
				// as an unavailable one.
				if (netInfo != null && netInfo.isAvailable()) {

					netInfo.getTypeName();
					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						// is wifi
					} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
						// 有线网络
					} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						// is mobile networks
					}

					if (mHandler != null) {
						mHandler.sendEmptyMessage(HAVE_NETWORK);
					}

				} else {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(NO_NETWORK);
					}
				}
			}
		}
	}

	public void ShowDialog(String content) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
		final Dialog mobileShowDialog = new Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
		mobileShowDialog.setCanceledOnTouchOutside(true);
		mobileShowDialog.setCancelable(true);
		// Width is five sixths of the screen, e.g. 1080 px wide gives 1080 * 5 / 6 = 900 px;
		// height follows the content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
		mobileShowDialog.getWindow().setAttributes(lp);
		mobileShowDialog.setContentView(v, params);
		mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		alter_dialog_title.setText("示例平台提示");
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {

			// A null token matches every pending message and callback, so nothing queued runs
			// after the fragment is gone.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
