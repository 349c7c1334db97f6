/*
 * Shows a two-tab screen where tab 0 runs ShouCangJia_goods and tab 1 runs ShouCangJia, each as
 * embedded activity content. Both tab indicators come from the same inflated layout. A tab-change
 * listener marks the selected tab by swapping the left and right background drawables and the
 * white and grey text colours. Leaving by back press stores push-right animations in AnimCommon,
 * and onPause applies them once and then clears them.
 */
package com.jallatix.goodsstore;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jallatix.utils.MyIo;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

@Deprecated
public class ShouCangJiaTabActivity extends TabActivity {

	Intent intent;
	TabHost tabHost;
	TabWidget tabWidget;
	SharedPreferences sp;
	int paddingBottom = -5;
	// tab标
	RelativeLayout tabIndicator0;
	private TextView tv0;
	RelativeLayout tabIndicator1;
	private TextView tv1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shou_cang_jia_tab);
		setTabHost();
	}

	private void setTabHost() {
		sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
		// 添加第一个tab
		LayoutInflater inflater0 = LayoutInflater.from(ShouCangJiaTabActivity.this);
		tabIndicator0 = (RelativeLayout) inflater0.inflate(R.layout.tabhostlayout, tabWidget, false);
		// Assumes the indicator layout's first child is a TextView; any other first child makes
		// this cast throw.
		tv0 = (TextView) tabIndicator0.getChildAt(0);
		tv0.setText("商      品");
		tabHost.addTab(tabHost
				.newTabSpec("tab1")
				.setIndicator(tabIndicator0)
				.setContent(
						new Intent(ShouCangJiaTabActivity.this, ShouCangJia_goods.class)));

		// 添加第二个tab
		LayoutInflater inflater1 = LayoutInflater.from(ShouCangJiaTabActivity.this);
		tabIndicator1 = (RelativeLayout) inflater1.inflate(R.layout.tabhostlayout, tabWidget, false);
		tv1 = (TextView) tabIndicator1.getChildAt(0);
		tv1.setText("商      铺");
		tabHost.addTab(tabHost
				.newTabSpec("tab2")
				.setIndicator(tabIndicator1)
				.setContent(
						new Intent(ShouCangJiaTabActivity.this, ShouCangJia.class)));

		// The listener is attached only after both tabs exist, so the initial look for tab 0 being
		// selected has to be set here by hand.
		tabWidget.getChildAt(0).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostleft_sel));
		tabWidget.getChildAt(1).setBackgroundDrawable(MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostright_nor));
		tv0.setTextColor(Color.parseColor("#ffffff"));
		tv1.setTextColor(Color.parseColor("#4b4a48"));
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					// Index 0 gives the left tab the selected background and white text; any other
					// index gives the right tab that look instead.
					if (tabHost.getCurrentTab() == 0) {
						tabWidget.getChildAt(0).setBackgroundDrawable(
								MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostleft_sel));
						tabWidget.getChildAt(1).setBackgroundDrawable(
								MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostright_nor));
						tv0.setTextColor(Color.parseColor("#ffffff"));
						tv1.setTextColor(Color.parseColor("#4b4a48"));
					} else {
						tabWidget.getChildAt(0).setBackgroundDrawable(
								MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostleft_nor));
						tabWidget.getChildAt(1).setBackgroundDrawable(
								MyIo.readDrawable(getApplicationContext(), R.drawable.tabhostright_sel));
						tv0.setTextColor(Color.parseColor("#4b4a48"));
						tv1.setTextColor(Color.parseColor("#ffffff"));
					}
				}

			}
		});
	}

	@Override
	protected void onPause() {
		// A zero resource id means no animation is pending, so both ids must be set; clearing them
		// afterwards keeps later pauses from replaying the same transition.
		if (AnimCommon.in != 0 && AnimCommon.out != 0) {
			super.overridePendingTransition(AnimCommon.in, AnimCommon.out);
			AnimCommon.clear();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Runs after finish() but before the pause that follows, so onPause picks up these ids for
		// the exit transition.
		AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
	}
}
