/*
 * Base activity that prepares shared state for its subclasses. This state covers whether the
 * device is on Wi-Fi, two preference files and their editors, the image options used when binding
 * pictures, and a dialog asking whether to load images on a non-Wi-Fi network. The preference
 * not_wifi_img holds a remembered choice, 1 for load and 2 for don't load, and onCreate turns it
 * into isAway; with 0 nothing is set there. The dialog's load button binds every entry in
 * displayIMg. Subclasses must call super.onCreate before they use imageOptions or the preferences.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.activity.MBaseActivity;
import com.jallatix.utils.ActivityManager;
import com.jallatix.utils.MyIo;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CheckWifiActivity extends MBaseActivity {
	public boolean isWifi;
	public boolean isAway;
	/**
	 * Maps an image URL to the ImageView it should be bound into; loadImg binds each entry.
	 */
	public HashMap<String, Object> displayIMg;
	public ImageOptions imageOptions;
	public SharedPreferences sp, spNick;
	public SharedPreferences.Editor spEditor, spEditorNick;
	public Dialog haveWifi;
	CheckBox set_load;
	/**
	 * Taken from the intent and defaults to true when the extra is absent; ToSearch passes it on
	 * to the search screen.
	 */
	boolean islogin=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isWifi = MyIo.isWifi(x.app());
		islogin=getIntent().getBooleanExtra("islogin",true);
		displayIMg = new HashMap<String, Object>();
		sp = getSharedPreferences("jallatix.xml", Activity.MODE_PRIVATE);
		spEditor = sp.edit();
		spNick = getSharedPreferences("jpushnick.xml",
				Activity.MODE_PRIVATE);
		spEditorNick = spNick.edit();
		imageOptions = new ImageOptions.Builder()
		.setFailureDrawableId(R.drawable.default_pic_loading)
		.setLoadingDrawableId(R.drawable.default_pic_loading)
		.build();
		// createDialog3 must run before haveWifi is read below, or that read would hit a null
		// field.
		createDialog3();
		// 0 means no choice was remembered. 1 and 2 are written by the dialog buttons only when
		// the checkbox is ticked.
		int status_network = sp.getInt("not_wifi_img", 0);
		if (status_network == 0)
		{
          if(!haveWifi.isShowing()){
        	  
          }
		}
		else if (status_network == 1) {
			isAway = true;
		} else if (status_network == 2) {
			isAway = false;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager.getActivityManager().pushActivity(this);
	}

	public void createDialog3() {
		haveWifi = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		haveWifi.setContentView(v);
		haveWifi.setCanceledOnTouchOutside(false);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		LinearLayout set_network_warning_l = (LinearLayout) v
				.findViewById(R.id.set_network_warning_l);
		set_network_warning_l.setVisibility(View.VISIBLE);
		set_load = (CheckBox) v.findViewById(R.id.set_network_warning);
		alter_dialog_content.setVisibility(View.GONE);
		alter_dialog_title.setText("当前为非wifi网络,是否加载图片");
		sureButton.setText("加载");
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The load choice is saved as 1 only when the checkbox is ticked; otherwise only
				// isAway changes, for this activity alone.
				if (set_load.isChecked()) {
					spEditor.putInt("not_wifi_img", 1);
					spEditor.commit();
				}
				haveWifi.dismiss();
				// Binds everything queued in displayIMg so far; the map is not cleared afterwards.
				loadImg(displayIMg);
				isAway = true;
			}
		});
		cancelButton.setText("不加载");
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The don't-load choice is saved as 2, again only when the checkbox is ticked.
				if (set_load.isChecked()) {
					spEditor.putInt("not_wifi_img", 2);
					spEditor.commit();
				}
				haveWifi.dismiss();
				isAway = false;
			}
		});
	}
	
	public void loadImg(HashMap<String, Object> displayIMg) {
		Iterator<Map.Entry<String, Object>> iter = displayIMg.entrySet().iterator();
		while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				String key = entry.getKey().toString();
				// Each value must be an ImageView, or this cast throws ClassCastException.
				ImageView val = (ImageView) entry.getValue();		
				x.image().bind(val, key,imageOptions);	
		}
	}
	
	
	public void ToSearch(View v) {
		Intent intent = new Intent();
		intent.setClass(this, GoodsStoreSearchActivity.class);
		intent.putExtra("islogin", islogin);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void switchUI(View v) {
	}	
	
		/**
		 * 按回退键退出当前活动
		 */
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}


}
