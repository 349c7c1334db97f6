/*
 * Hosts a two-tab search screen: the first tab runs GoodsSearchActivity and the second
 * StoreSearchActivity. onCreate builds both tabs from the launching Intent's extras, chooses the
 * opening tab from "searchid", and registers a receiver that jumps to the second tab when a
 * broadcast carries isChange=true. The initial setup and the tab-change listener apply the same
 * selected and unselected backgrounds and label colours, so the two must be edited together. The
 * keywords, login flag and area code land in public static fields that each new creation
 * overwrites.
 */
package com.jallatix.goodsstore;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.utils.MyIo;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.lang.reflect.Field;

/**
 * 商品或店铺 Tab 搜索入口
 */
@SuppressWarnings("deprecation")
@Deprecated
public class StoreGoodsSearch2_TabActivity extends TabActivity{
	private static String searchId ;
	/**
	 * Market id from the "shichang_id" preference, falling back to the app's string resource when
	 * the preference was never written; being static, the last created instance's value wins.
	 */
	public static String areacode;
	TabWidget tabWidget;
	TabHost tabHost;
	/**
	 * Index of the tab to open first; 0 picks the goods tab, and every other value gets the
	 * store-tab styling below.
	 */
	private int num;
	/**
	 * Replaced on each setTabHost call by the "keywords" extra, which is null when the Intent has
	 * no such extra, so the empty default only holds before the first creation.
	 */
	public static String keywordsFromIndex ="";
	/**
	 * Defaults to true both here and when the "islogin" extra is absent.
	 */
	public static  boolean islogin = true;
	RelativeLayout tabIndicator0,tabIndicator1;
	SharedPreferences sp;
	private TextView tv0,tv1;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsstore_list_tab);
		setTabHost();


		// Registered here and unregistered in onDestroy; the two must stay paired, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyString.BROADCAST_CHANGTAB_ACTION);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	/**
	 * tab切换 （商品还是店铺）
	 */
	private void setTabHost() {
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		areacode = sp.getString("shichang_id",getString(R.string.shichang_id)); 

		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
		// Forcing TabHost's private mCurrentTab to 0 before any tab exists keeps addTab from
		// treating the first tab as current and starting GoodsSearchActivity at once; if
		// reflection fails the stack trace is printed and setup goes on with default behaviour.
		try {
			Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
			field.setAccessible(true);
			field.setInt(tabHost, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		num = getIntent().getIntExtra("searchid", 0);
		keywordsFromIndex = getIntent().getStringExtra("keywords");
		islogin = getIntent().getBooleanExtra("islogin", true);
	
		tabIndicator0 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabhostlayout, tabWidget,false);
		tv0=(TextView) tabIndicator0.getChildAt(0);
		tv0.setText("商      品");
		tabHost.addTab(tabHost.newTabSpec("tab1")
				.setIndicator(tabIndicator0)
				.setContent(new Intent(this, GoodsSearchActivity.class)));

		tabIndicator1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabhostlayout, tabWidget,false);
		tv1=(TextView) tabIndicator1.getChildAt(0);
		tv1.setText("商      铺");
		tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator(tabIndicator1)
				.setContent(new Intent(this,StoreSearchActivity.class)));
		// 将 mCurrentTab 置为 -1，使下面的 setCurrentTab(num) 总会切换
		try {
			Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
			field.setAccessible(true);
			field.setInt(tabHost, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tabHost.setCurrentTab(num);
		// With num 0 the left background is the selected one, tab 0's label is white (#ffffff) and
		// tab 1's is grey (#828282); for num 1, or any other non-zero value, the colours swap.
		if(num == 0){
			tabWidget.getChildAt(0).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostleft_sel));
			tabWidget.getChildAt(1).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostright_nor));
			tv0.setTextColor(Color.parseColor("#ffffff"));
			tv1.setTextColor(Color.parseColor("#828282"));
		}else{
			tabWidget.getChildAt(0).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostleft_nor));
			tabWidget.getChildAt(1).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostright_sel));
			tv0.setTextColor(Color.parseColor("#828282"));
			tv1.setTextColor(Color.parseColor("#ffffff"));
		}
	
			
			// Restyles both indicators after every switch, whether from a tap, setCurrentTab or
			// the broadcast receiver; it reads getCurrentTab rather than tabId, so the tags "tab1"
			// and "tab2" play no part.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					for (int i = 0; i < tabWidget.getChildCount(); i++) {
						if (tabHost.getCurrentTab()==0){
							tabWidget.getChildAt(0).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostleft_sel));
							tabWidget.getChildAt(1).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostright_nor));
							tv0.setTextColor(Color.parseColor("#ffffff"));
							tv1.setTextColor(Color.parseColor("#828282"));
						}else{
							tabWidget.getChildAt(0).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostleft_nor));
							tabWidget.getChildAt(1).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostright_sel));
							tv0.setTextColor(Color.parseColor("#828282"));
							tv1.setTextColor(Color.parseColor("#ffffff"));
						}
					}
				}
		});
	}
	
	@Override
	protected void onPause() {

		// When both AnimCommon ids are non-zero, that pair is applied as this activity's
		// transition and then reset through AnimCommon.clear, so it is used once.
		if(AnimCommon.in != 0 && AnimCommon.out != 0){
			super.overridePendingTransition(AnimCommon.in,AnimCommon.out);  
			AnimCommon.clear();
		}
		super.onPause();

	}
	@Override
	public void onBackPressed() {
		// The push-right transition is set after finishing so it replaces the default exit
		// animation.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	/**
	 * 广播，收到 isChange 时切换到店铺 tab
	 */
	MyBroadcastReceiver mBroadcastReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver from onCreate so broadcasts no longer reach a destroyed activity.
		unregisterReceiver(mBroadcastReceiver);
	}
	/**
	 * Inner non-static class, so onReceive reaches the enclosing activity's tabHost directly.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		public final String TAG="MyBroadcastReceiver 切换tab";
		@Override
		public void onReceive(Context context,Intent intent) {
			Logger.getLogger(getClass()).d(TAG, "intent:"+intent);
			// Only an explicit isChange=true switches to index 1, the store tab; a missing extra
			// defaults to false and leaves the current tab alone. The switch fires the listener,
			// which updates the styling.
			boolean isFresh = intent.getBooleanExtra("isChange", false);
			Logger.getLogger(getClass()).d(TAG, "isChange:"+isFresh);
			if(isFresh){
				tabHost.setCurrentTab(1); 
			}
		}
	}
}
