/*
 * Hosts a two-page ViewPager under a title bar with a back button, and keeps a pair of segment
 * buttons in step with the page on screen. Page 0 is a GoodsAccurateFragment and page 1 is a
 * ShouCangManAccurateFragment. The layout comes from getLayoutId. initData builds the pager, so it
 * needs the views already looked up in initView. Button taps and pager swipes both restyle the
 * buttons and record which side is shown in onClickTag.
 */
package com.jallatix.accuratemarket.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallatix.accuratemarket.fragments.GoodsAccurateFragment;
import com.jallatix.accuratemarket.fragments.ShouCangManAccurateFragment;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class AccurateActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton top_nav1_back;
	private TextView top_nav1_title;

	private Button goods_btn,shops_btn;
	private MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
	private ViewPager viewPager;
	private FragAdapter adapter;
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();

	/**
	 * True while page 0 (goods) is selected and false for page 1. onClick reads it to skip
	 * restyling when the tapped button already matches the page.
	 */
	private boolean onClickTag = true;
	
	@Override
	protected int getLayoutId() {
		return R.layout.newshouchangjia_layout;
	}

	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
		if(netMobile == -1){
			DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 0);
		}
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {

	}

	@Override
	protected void initView() {
		top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);

		goods_btn = (Button) findViewById(R.id.goods_btn);
		goods_btn.setOnClickListener(this);
		shops_btn = (Button) findViewById(R.id.shops_btn);
		shops_btn.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.myViewPager);
	}

	@Override
	protected void initData() {
		top_nav1_title.setText("精准营销");
		
		initViewpager();
	}

	@Override
	protected void initListener() {
		top_nav1_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Runs right after finish so the slide-right transition replaces the default exit
				// animation.
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
	}

	/**
	 * The order of the additions fixes the page indices that onPageSelected and onClick depend on:
	 * 0 for goods and 1 for the other fragment.
	 */
	private void initViewpager() {
		GoodsAccurateFragment goods_fragment = new GoodsAccurateFragment();
		fragmentsList.add(goods_fragment);
		ShouCangManAccurateFragment shops_fragment = new ShouCangManAccurateFragment();
		fragmentsList.add(shops_fragment);

		// Uses the support FragmentManager because the pages are support-library fragments.
		adapter = new FragAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(myOnPageChangeListener);
		viewPager.setCurrentItem(0);
	}

	

	/**
	 * Serves the prebuilt fragments from fragmentsList by position, so the page count equals the
	 * list size (two after initViewpager).
	 */
	public class FragAdapter extends FragmentPagerAdapter {

		public FragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		/**
		 * Fires on swipes as well as on setCurrentItem from onClick. It applies the same checked
		 * or unchecked backgrounds and white or grey text as onClick, so both paths leave the
		 * buttons and onClickTag in agreement. Positions other than 0 and 1 change nothing.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				goods_btn
						.setBackgroundResource(R.drawable.switch_button_left_checked);
				goods_btn.setTextColor(Color.parseColor("#FFFFFF"));
				shops_btn
						.setBackgroundResource(R.drawable.switch_button_right);
				shops_btn.setTextColor(Color.parseColor("#ff585858"));
				onClickTag = true;
				viewPager.setCurrentItem(0);
				break;
			case 1:
				goods_btn
						.setBackgroundResource(R.drawable.switch_button_left);
				goods_btn.setTextColor(Color.parseColor("#ff585858"));
				shops_btn
						.setBackgroundResource(R.drawable.switch_button_right_checked);
				shops_btn.setTextColor(Color.parseColor("#FFFFFF"));
				onClickTag = false;
				viewPager.setCurrentItem(1);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goods_btn:
				if(!onClickTag){
					goods_btn
							.setBackgroundResource(R.drawable.switch_button_left_checked);
					goods_btn.setTextColor(Color.parseColor("#FFFFFF"));
					shops_btn
							.setBackgroundResource(R.drawable.switch_button_right);
					shops_btn.setTextColor(Color.parseColor("#ff585858"));
					onClickTag = true;
					viewPager.setCurrentItem(0);
				}
				break;
			case R.id.shops_btn:
				if(onClickTag){
					goods_btn
							.setBackgroundResource(R.drawable.switch_button_left);
					goods_btn.setTextColor(Color.parseColor("#ff585858"));
					shops_btn
							.setBackgroundResource(R.drawable.switch_button_right_checked);
					shops_btn.setTextColor(Color.parseColor("#FFFFFF"));
					onClickTag = false;
					viewPager.setCurrentItem(1);
				}
				break;
		}
	}
}
