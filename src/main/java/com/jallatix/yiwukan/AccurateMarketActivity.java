/*
 * Hosts three child screens in a tab host and routes the filter buttons to whichever list is
 * shown, by broadcast. onCreate wires the buttons and the tabs. The tab-change listener hides the
 * filters the current tab lacks. onClick turns a press into sendDate, which picks the broadcast
 * action from the current tab index.
 */
package com.jallatix.yiwukan;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
 * 精准营销: hosts the goods-collect, shop-collect and all-customer lists as tabs. The filter
 * buttons switch the shown list of the current tab with the "yingxiao" (goods) and "yingxiao1"
 * (shop) broadcasts, whose "date" extra is "all", "30" or "pros".
 */
public class AccurateMarketActivity extends TabActivity implements View.OnClickListener {
	TabHost tabHost;
	ImageButton top_nav1_back;
	TextView title;
	Button accurate_all, accurate_30, accurate_pros;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accurate_market);
		top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("精准营销");
		accurate_all = (Button) findViewById(R.id.accurate_all);
		accurate_30 = (Button) findViewById(R.id.accurate_30);
		accurate_pros = (Button) findViewById(R.id.accurate_pros);
		top_nav1_back.setOnClickListener(this);
		accurate_all.setOnClickListener(this);
		accurate_30.setOnClickListener(this);
		accurate_pros.setOnClickListener(this);

		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("goods").setIndicator("商品收藏")
				.setContent(new Intent(this, GoodsCollectActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("store").setIndicator("店铺收藏")
				.setContent(new Intent(this, StoreCollectActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("client").setIndicator("全部客户")
				.setContent(new Intent(this, AllClientActivity.class)));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The shop list has no "most collected" filter; the customer list has none.
				accurate_pros.setVisibility(tabId.equals("goods") ? View.VISIBLE : View.GONE);
				// On the customer tab these two filters go too, so no filter button shows there.
				// On the shop tab only "all" and "30" show.
				int filters = tabId.equals("client") ? View.GONE : View.VISIBLE;
				accurate_all.setVisibility(filters);
				accurate_30.setVisibility(filters);
			}
		});
		tabHost.setCurrentTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_nav1_back:
			finish();
			// Called right after finish() so the closing uses the slide to the right instead of
			// the default animation.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.accurate_all:
			sendDate("all");
			break;
		case R.id.accurate_30:
			sendDate("30");
			break;
		case R.id.accurate_pros:
			sendDate("pros");
			break;
		}
	}

	/**
	 * Tab index 0 (goods) sends "yingxiao" and any other index sends "yingxiao1". For example,
	 * pressing "30" on the shop tab (index 1) broadcasts "yingxiao1" with date "30".
	 */
	private void sendDate(String date) {
		Intent intent = new Intent(tabHost.getCurrentTab() == 0 ? "yingxiao" : "yingxiao1");
		intent.putExtra("date", date);
		sendBroadcast(intent);
	}
}
