package com.jallatix.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.utils.ActivityManager;
import com.yunzhonggou.yiwukan.R;

/**
 * The main tab screen. Each tab's fragment writes the address it stands for: 0 home, 1 messages,
 * 2 categories, 3 cart, 4 mine. Callers start it again with the extras address and come_menu;
 * being singleTask, a running instance takes them in onNewIntent.
 */
public class MainIndexActivity extends FragmentActivity {

	/** The tab shown now, written by the tab fragments. */
	public static int address = 0;
	/** Set when opened from a menu of another screen: the tabs then show a back arrow. */
	public static boolean come_menu = false;

	private FragmentTabHost mTabHost;

	private Class fragmentArray[] = { mainFragment.class, MySelfListFragment.class,
			SortFragment.class, CartFragment.class, MoreFragmentNew.class };

	private String[] titleArray = new String[] { "首页", "消息", "分类", "购物车", "我的" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_index);
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);
		for (int i = 0; i < fragmentArray.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.main_tab_bottom_nav, null);
			((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.main_tab_icon);
			((TextView) view.findViewById(R.id.tv_icon)).setText(titleArray[i]);
			mTabHost.addTab(mTabHost.newTabSpec(titleArray[i]).setIndicator(view), fragmentArray[i], null);
		}
		ActivityManager.getActivityManager().pushActivity(this);
		showIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showIntent();
	}

	private void showIntent() {
		come_menu = getIntent().getBooleanExtra("come_menu", false);
		setCurrent(getIntent().getIntExtra("address", 0));
	}

	public void setCurrent(int current) {
		mTabHost.setCurrentTab(current);
	}

	/** The empty cart's "去逛逛" button (android:onClick in the cart tab's layout). */
	public void goShop(View v) {
		((CartFragment) getSupportFragmentManager().findFragmentByTag(titleArray[3])).goShop(v);
	}

	/** Back on another tab goes to the home tab; on the home tab it leaves. */
	@Override
	public void onBackPressed() {
		if (address != 0) {
			setCurrent(0);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getActivityManager().popOneStackActivity(this);
		super.onDestroy();
	}
}
