/*
 * Shows two tabs, a product list and a shop list, in a FragmentTabHost, and gives both fragments
 * the same industry object from the starting intent. onCreate loads the tab titles before
 * setupTabView, which needs them for tab tags and indicators, and then selects the first tab.
 */
package com.jallatix.enyiwugou.Activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallatix.enyiwugou.Fragment.fragment_pro_list;
import com.jallatix.enyiwugou.Fragment.fragment_shops_list;
import com.jallatix.enyiwugou.Model.industry;
import com.yunzhonggou.yiwukan.R;

public class ProShopsActivity extends BaseFragmentActivity {
	private industry mIndustry;
	private FragmentTabHost mTabHost;
	/**
	 * Tab order follows this array; titleArray must hold at least as many entries, or setupTabView
	 * indexes past its end.
	 */
	private Class fragmentArray[] = {fragment_pro_list.class,fragment_shops_list.class};
	private String[] titleArray;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_pro_shops);
		 mIndustry=(industry)getIntent().getSerializableExtra("industry");
		titleArray=getResources().getStringArray(R.array.shop_pro);
		setupTabView();
		mTabHost.setCurrentTab(0);
	}
	
    @Override  
    protected void onNewIntent( Intent intent) {
    	// Only delegates; getIntent keeps returning the creating intent, since setIntent is not
    	// called here.
    	super.onNewIntent(intent);
    }
	
	@SuppressWarnings("rawtypes")
	private void setupTabView() {
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		// setup must run before any addTab; the fragments are placed in the realtabcontent
		// container.
		mTabHost.setup(this, this.getSupportFragmentManager(),
				R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);
		// One Bundle is shared by both tabs, holding the industry extra read again from the
		// intent.
		Bundle argument =new Bundle();
		argument.putSerializable("industry", getIntent().getSerializableExtra("industry"));
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i]).setIndicator(
					getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], argument);
		}
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}
	
	/**
	 * 初始化标签，只显示文字
	 */
	private View getTabItemView(int index) {
		// Inflated with no parent; only only_tv is shown, holding the title at index.
		View view = LayoutInflater.from(this).inflate(
				R.layout.tab_bottom_nav_english, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
		imageView.setVisibility(View.GONE);
		TextView textView = (TextView) view.findViewById(R.id.tv_icon);
		textView.setVisibility(View.GONE);
		TextView only_tv = (TextView) view.findViewById(R.id.only_tv);
		only_tv.setVisibility(View.VISIBLE);
		only_tv.setText(titleArray[index]);
		return view;
	}


}
