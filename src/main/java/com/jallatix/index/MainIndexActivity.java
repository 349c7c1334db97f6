package com.jallatix.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

	private LinearLayout tabs;

	private Class fragmentArray[] = { mainFragment.class, MySelfListFragment.class,
			SortFragment.class, CartFragment.class, MoreFragmentNew.class };

	private String[] titleArray = new String[] { "首页", "消息", "分类", "购物车", "我的" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_index);
		tabs = (LinearLayout) findViewById(R.id.main_tabs);
		for (int i = 0; i < fragmentArray.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.main_tab_bottom_nav, tabs, false);
			((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.main_tab_icon);
			((TextView) view.findViewById(R.id.tv_icon)).setText(titleArray[i]);
			final int index = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrent(index);
				}
			});
			tabs.addView(view);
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

	/** Shows the tab's fragment (made on first use) in place of the others. */
	public void setCurrent(int current) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < fragmentArray.length; i++) {
			Fragment fragment = manager.findFragmentByTag(titleArray[i]);
			if (i != current && fragment != null && !fragment.isDetached()) {
				transaction.detach(fragment);
			} else if (i == current && fragment == null) {
				transaction.add(R.id.realtabcontent, Fragment.instantiate(this, fragmentArray[i].getName()), titleArray[i]);
			} else if (i == current && fragment.isDetached()) {
				transaction.attach(fragment);
			}
			tabs.getChildAt(i).setSelected(i == current);
		}
		transaction.commitNowAllowingStateLoss();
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
