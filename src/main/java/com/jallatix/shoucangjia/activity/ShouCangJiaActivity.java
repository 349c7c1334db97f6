/*
 * Favourites screen with two swipeable pages, goods and shops, switched either by two toggle
 * buttons or by swiping. The layout id, view lookup, pager setup and back listener come from
 * BaseActivity hook methods. initData needs the title view and pager found in initView, so it must
 * run after it. Both switching paths restyle the buttons, set the title and update onClickTag, so
 * the buttons and title follow the shown page.
 */
package com.jallatix.shoucangjia.activity;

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

import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.shoucangjia.fragments.ShouCangGoodsFragment;
import com.jallatix.shoucangjia.fragments.ShouCangShopsFragment;
import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹
 */
public class ShouCangJiaActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton top_nav1_back;//回退按钮
	private TextView top_nav1_title;//标题
	private Button goods_btn,shops_btn;
	/**
	 * Lets a tap on the already active button do nothing.
	 */
	private boolean onClickTag=true;//true 表示当前显示商品收藏
	private FragAdapter adapter;
	private ViewPager viewPager;
	/**
	 * Index 0 is the goods page and index 1 the shops page; the adapter and onPageSelected both
	 * rely on this order.
	 */
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();
	private MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
	@Override
	protected int getLayoutId() {
		return R.layout.newshouchangjia_layout;
	}
	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
		// Only -1 shows the toast; other values are just passed to BaseActivity.
		if(netMobile==-1)
		DefaultToast.shortToastImage(ShouCangJiaActivity.this, "网络连接失败,请检查网络", 1);
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		
	}
	@Override
	protected void initView() {
		top_nav1_back =(ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		goods_btn=(Button) findViewById(R.id.goods_btn);
		goods_btn.setOnClickListener(this);
		shops_btn=(Button)findViewById(R.id.shops_btn);
		shops_btn.setOnClickListener(this);
		viewPager=(ViewPager) findViewById(R.id.myViewPager);
	}

    
    @Override
   	protected void initData() {
    	top_nav1_title.setText("商品收藏");
	     // viewPager must already be found by initView here.
	     initViewpager();//应该在这里调 。
   	}
    /*
     * 商品收藏和 商铺收藏的切换 分页显示。。
     */
	private void initViewpager() {
		ShouCangGoodsFragment goodsF = new ShouCangGoodsFragment();//商品收藏 
		fragmentsList.add(goodsF);
		ShouCangShopsFragment shopsF = new ShouCangShopsFragment();//商铺收藏 
		fragmentsList.add(shopsF);
		// fragmentsList is only appended to, so each call of initViewpager adds two more pages.
		adapter = new FragAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(myOnPageChangeListener);
		viewPager.setCurrentItem(0);
	}
    @Override
	protected void initListener() {
		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The slide-out animation is set right after finish so it applies to this screen's
				// exit.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_btn://商品收藏按钮点击事件。
			// Acts only when shops is showing.
			if(!onClickTag){
				goods_btn.setBackgroundResource(R.drawable.switch_button_left_checked);
				goods_btn.setTextColor(Color.parseColor("#FFFFFF"));
				shops_btn.setBackgroundResource(R.drawable.switch_button_right);
				shops_btn.setTextColor(Color.parseColor("#ff585858"));
				top_nav1_title.setText("商品收藏");
				onClickTag=true;
			    // Changing the page also fires onPageSelected, which sets the same styling again,
			    // so the second pass changes nothing.
			    viewPager.setCurrentItem(0);
			}
			break;
		case R.id.shops_btn://商铺收藏按钮点击事件。
			if(onClickTag){
				goods_btn.setBackgroundResource(R.drawable.switch_button_left);
				goods_btn.setTextColor(Color.parseColor("#ff585858"));
				shops_btn.setBackgroundResource(R.drawable.switch_button_right_checked);
				shops_btn.setTextColor(Color.parseColor("#FFFFFF"));
				top_nav1_title.setText("商铺收藏");
				onClickTag = false;
				viewPager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// Keeps buttons and title in step when the user swipes instead of tapping.
			switch (position) {
			case 0:
				top_nav1_title.setText("商品收藏");
				goods_btn.setBackgroundResource(R.drawable.switch_button_left_checked);
				goods_btn.setTextColor(Color.parseColor("#FFFFFF"));
				shops_btn.setBackgroundResource(R.drawable.switch_button_right);
				shops_btn.setTextColor(Color.parseColor("#ff585858"));
				onClickTag=true;
			    viewPager.setCurrentItem(0);
				break;
			case 1:
				top_nav1_title.setText("商铺收藏");
				goods_btn.setBackgroundResource(R.drawable.switch_button_left);
				goods_btn.setTextColor(Color.parseColor("#ff585858"));
				shops_btn.setBackgroundResource(R.drawable.switch_button_right_checked);
				shops_btn.setTextColor(Color.parseColor("#FFFFFF"));
				onClickTag = false;
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * getItem hands back the prebuilt fragments from fragmentsList instead of creating new ones,
	 * and getCount follows the list size, which is 2 after initViewpager.
	 */
	public class FragAdapter extends FragmentPagerAdapter {
		public FragAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}
		@Override
		public int getCount() {
			return fragmentsList.size();
		}
	}
}
