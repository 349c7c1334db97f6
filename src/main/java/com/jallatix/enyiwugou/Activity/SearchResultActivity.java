/*
 * Shows search results for one keyword as two tabs in a FragmentTabHost, products first and shops
 * second. The keyword arrives as the "key" extra. setupTabView hands it to both fragments in one
 * shared arguments Bundle. Tab tags and labels come from the shop_pro string array by index, so
 * that array needs at least as many entries as fragmentArray has classes.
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

import com.jallatix.enyiwugou.Fragment.fragment_search_pro_list;
import com.jallatix.enyiwugou.Fragment.fragment_search_shops_list;
import com.yunzhonggou.yiwukan.R;

public class SearchResultActivity extends BaseFragmentActivity {
    private FragmentTabHost mTabHost;
    private String key;
    /**
     * Tab order follows this array: index 0 is products and index 1 is shops, and setCurrentTab(0)
     * opens the first.
     */
    private Class fragmentArray[] = {fragment_search_pro_list.class, fragment_search_shops_list.class};
    private String[] titleArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_shops);
        // key must be read before setupTabView, because the arguments Bundle is filled from it
        // there.
        key = getIntent().getStringExtra("key");
        titleArray = getResources().getStringArray(R.array.shop_pro);
        setupTabView();
        mTabHost.setCurrentTab(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void setupTabView() {
        mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        Bundle arguments = new Bundle();
        arguments.putString("key", key);
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // Each tab's tag is its title string and its indicator is a custom view built for the
            // same index.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], arguments);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    private View getTabItemView(int index) {
        // Reuses the bottom-navigation item layout: the icon and its label are hidden, and only_tv
        // is shown with the tab title.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_bottom_nav_english, null);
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
