/*
 * Hosts a two-tab screen whose first tab runs GoodsActivity and second StoreActivity, always
 * opening on the first tab. setTabHost copies the launching Intent's "m", "f", "s", "n" and
 * "islogin" extras plus the stored market id into public static fields, builds both indicators,
 * and installs a listener that restyles them on each switch. Back navigation stores its exit
 * animation in AnimCommon, and onPause, which runs after finishing, applies and clears it.
 */
package com.jallatix.goodsstore;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jallatix.utils.MyIo;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

/**
 * 商品(GoodsActivity)或店铺(StoreActivity) Tab 切换入口
 * 
 * @deprecated 已经废弃
 */
@SuppressWarnings("deprecation")
@Deprecated
public class StoreGoodsTabActivity extends TabActivity{
	/**
	 * Each of these is overwritten from the Intent on every creation, and an absent extra leaves
	 * null; areacode falls back to the shichang_id string resource when the preference is unset.
	 */
	public static String mString,fString,sString,nString,areacode;
	Intent intent;
	TabWidget tabWidget;
	TabHost tabHost;
	/**
	 * Unlike the search screen, a missing "islogin" extra yields false here.
	 */
	public static boolean from = true;
	RelativeLayout tabIndicator0,tabIndicator1;
	SharedPreferences sp;
	private TextView tv0,tv1;
	int paddingBottom=-5;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsstore_list_tab);
		setTabHost();
	}
	/**
	 * tab切换 （商品还是店铺）
	 */
	private void setTabHost() {
		intent = getIntent();
		mString = intent.getStringExtra("m");
		fString = intent.getStringExtra("f");
		sString = intent.getStringExtra("s");
		nString = intent.getStringExtra("n");
		from = getIntent().getBooleanExtra("islogin", false);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		areacode = sp.getString("shichang_id",getString(R.string.shichang_id)); 
		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
	
		// Inflated without attaching (false) so addTab can place it; child 0 is cast to the label
		// TextView, so the layout must keep a TextView first.
		tabIndicator0 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabhostlayout, tabWidget,false);
		tv0=(TextView) tabIndicator0.getChildAt(0);
		tv0.setText("商      品");
		tabHost.addTab(tabHost.newTabSpec("tab1")
				.setIndicator(tabIndicator0)
				.setContent(new Intent(this, GoodsActivity.class)));

		tabIndicator1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabhostlayout, tabWidget,false);
		tv1=(TextView) tabIndicator1.getChildAt(0);
		tv1.setText("商      铺");
		tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator(tabIndicator1)
				.setContent(new Intent(this,StoreActivity.class)));
		
			// No initial-tab extra is read, so the first tab is styled as selected up front and
			// the listener keeps the styling in step afterwards.
			tabWidget.getChildAt(0).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostleft_sel));
			tabWidget.getChildAt(1).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostright_nor));
			tv0.setTextColor(Color.parseColor("#ffffff"));
			tv1.setTextColor(Color.parseColor("#828282"));
		
			// Index 0 gets the selected left background and white label, any other index the
			// selected right background, with grey (#828282) on the unselected label.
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

		// Applies a pair stored via AnimCommon.set, for example by onBackPressed, only when both
		// ids are non-zero, then resets it through AnimCommon.clear.
		if(AnimCommon.in != 0 && AnimCommon.out != 0){
			super.overridePendingTransition(AnimCommon.in,AnimCommon.out);  
			AnimCommon.clear();
		}
		super.onPause();

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The push-right pair is only recorded here; it takes effect when onPause runs after
		// finishing and passes it to overridePendingTransition.
		AnimCommon.set(R.anim.push_right_in,R.anim.push_right_out);
	}
}
