/*
 * Shows goods and shop list fragments in a swipeable pager under a row of tab labels built at
 * runtime, with an indicator image whose offset follows swipe progress. init copies intent extras
 * into static fields and reads a market code from shared preferences. initData builds the tab data
 * and then calls initViewpager, which calls initNav to create the labels before it attaches the
 * fragments. Tab taps and page selection both recolor the labels so the selected one gets white
 * text on the orange background. The layout toggle flips static mIsLine flags on the list adapters
 * and broadcasts a "goods_item" intent carrying the new single-line state.
 */
package com.jallatix.newgoodsstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.goodsstore.GoodsStoreSearchActivity;
import com.jallatix.goodsstore.StoreGoodsTabActivity;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.newserach.adapter.YouXuanGouSearchAdapter;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class StoreGoodsActivity extends BaseActivity implements OnClickListener{
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;
	
	private ViewPager viewPager;
	/**
	 * Width of one indicator slot, a third of the screen width rounded to the nearest pixel; every
	 * indicator offset is a multiple or fraction of it.
	 */
	private int item_width;
	/** 初始化Animation偏移量 **/
	private int beginPosition;
	/** 当前页卡编号 **/
	private int currentFragmentIndex;
	/** 记录动画偏移量 **/
	private int endPosition;

	/**
	 * Set when the pager starts settling and cleared when a drag starts; while it is true,
	 * onPageScrolled leaves the indicator where it is.
	 */
	private boolean isEnd;
	/**
	 * Static, so they keep the values from the most recent init until another instance overwrites
	 * them; nString becomes the title.
	 */
	public static String mString,fString,sString,nString;
	private MyOnPageChangeListener myOnPageChangeListener;
	private FragAdapter adapter;

	private List<Fragment> fragmentsList = new ArrayList<Fragment>();
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	List<TextView> title_list=new ArrayList<TextView>();
	/**
	 * Read from the "shichang_id" preference, falling back to "10" when it is absent.
	 */
	public static String areacode;
	private ImageButton back;
	private ImageButton top_nav1_change;
	private ImageButton top_nav1_show_search;
	/**
	 * Starts false, so the first tap on the toggle switches to single-line mode.
	 */
	private boolean isSingleLine;
	SharedPreferences sp;
	private LinearLayout laoadingView;
	private TextView title;

	@Override
	protected int getLayoutId() {
		  return R.layout.youxuangou_fragment_layout;
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		Intent i=getIntent();
		mString=i.getStringExtra("m");
		fString=i.getStringExtra("f");
		sString=i.getStringExtra("s");
		nString=i.getStringExtra("n");
		StoreGoodsTabActivity.from=getIntent().getBooleanExtra("islogin", false);
		sp = getSharedPreferences("jallatix.xml",Context.MODE_PRIVATE);
		areacode=sp.getString("shichang_id","10");
	}
	
	protected void initView() {
		top_nav1_show_search=(ImageButton)findViewById(R.id.top_nav1_show_search);
		top_nav1_show_search.setVisibility(View.VISIBLE);
		viewPager=(ViewPager) findViewById(R.id.viewPager);
		laoadingView=(LinearLayout)findViewById(R.id.loading_view);
		title=(TextView)findViewById(R.id.top_nav1_title);
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.hsv_view_yipinpai);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content_yipinpai);
		mImageView = (ImageView) findViewById(R.id.img1_yipinpai);
		back=(ImageButton)findViewById(R.id.top_nav1_back);
		top_nav1_change=(ImageButton) findViewById(R.id.top_nav1_change);
		top_nav1_change.setVisibility(View.VISIBLE);
	}

	public void setVisiableColnum(boolean isShow){
		if (isShow){
			top_nav1_change.setVisibility(View.VISIBLE);
		}else{
			top_nav1_change.setVisibility(View.GONE);
		}
	}
	
	protected void initData() {
		// When both adapter flags are set, only the goods adapter flag is cleared; the shop
		// adapter flag stays as it was.
		if (GoodsTypeListAdapter.mIsLine && ShopsTypeListAdapter.mIsLine){
			GoodsTypeListAdapter.mIsLine = false;
		}
		title.setText(nString);
		// Example: a screenWidth of 1001 gives 333.67 + 0.5 = 334.17, which is cast down to 334.
		item_width=(int) ((screenWidth/3.0)+0.5);
		mImageView.getLayoutParams().width = item_width;
		mImageView.getLayoutParams().height = DensityUtil.dip2px(
				x.app(), 2);
		// The indicator stays hidden, but the page listener still animates it, so its offset is
		// ready if it is shown.
		mImageView.setVisibility(View.GONE);
		
		// Each map holds an id and a tagname, and initNav reads only tagname; the list must be
		// filled before initViewpager runs.
		HashMap<String, Object> map0 = new HashMap<String, Object>();
		map0.put("id", "0");
		map0.put("tagname", "商品");
		list.add(map0);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("id", "1");
		map1.put("tagname", "商铺");
		list.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("id", "2");
		map2.put("tagname", "优选购");
		initViewpager();
	}

	protected void initListener() {
        top_nav1_show_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StoreGoodsActivity.this,GoodsStoreSearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});

        back.setOnClickListener(new OnClickListener() {
        	@Override
			public void onClick(View v) {
				// Clears the static layout flags before leaving, so the next list that reads them
				// starts with false.
				GoodsTypeListAdapter.mIsLine = false;
				YouXuanGouSearchAdapter.mIsLine = false;
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});

        top_nav1_change.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon, the isSingleLine field, both adapter flags and the broadcast extra are
				// set together in each branch, which keeps them in agreement.
				Intent it = new Intent();
				it.setAction("goods_item");
				if (isSingleLine){
					isSingleLine = false;
					GoodsTypeListAdapter.mIsLine = false;
					YouXuanGouSearchAdapter.mIsLine = false;
					top_nav1_change.setImageResource(R.drawable.change_col);
					it.putExtra("isSingle", false);
				}else{
					isSingleLine = true;
					GoodsTypeListAdapter.mIsLine = true;
					YouXuanGouSearchAdapter.mIsLine = true;
					top_nav1_change.setImageResource(R.drawable.change_line);
					it.putExtra("isSingle", true);
				}
				sendBroadcast(it);
			}
		});
	}

	private void initViewpager() {
		myOnPageChangeListener=new MyOnPageChangeListener();
		// Must run first: onClick and onPageSelected index into title_list, which initNav fills.
		initNav(list);
		GoodsListFragment goodsFragment = new GoodsListFragment();
		fragmentsList.add(goodsFragment);
		ShopListFragment shopsListFragment=new ShopListFragment();
		fragmentsList.add(shopsListFragment);
		YouXuanGouFragment youXuanGouFragment = new YouXuanGouFragment();
		// The page count is fragmentsList.size(), two here, and getItem returns by index, so pages
		// follow list order: goods, then shops.
		adapter= new FragAdapter(getSupportFragmentManager());

		// 设定适配器
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(myOnPageChangeListener);

		// 一打开就要定位到某一个Fragment
		viewPager.setCurrentItem(0);
		horizontalScrollView.invalidate();
	}

	public class FragAdapter extends FragmentPagerAdapter {

		public FragAdapter(FragmentManager fm) {
			super(fm);
		}
		// 得到每个item
		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}
		// 指定数量
		@Override
		public int getCount() {
			return fragmentsList.size();
		}
		

	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		public void onPageSelected(int position) {
			// Moves from the last recorded offset to the selected slot; for example, selecting
			// page 1 with item_width 360 ends at 360.
			Animation animation = new TranslateAnimation(endPosition,item_width*position, 0, 0);
			beginPosition = item_width*position;
			currentFragmentIndex = position;
			int n = title_list.size();
			for (int i = 0; i < n; i++) {
				if (i==position) {
					title_list.get(i).setTextColor(Color.parseColor("#ffffff"));
					title_list.get(i).setBackgroundResource(R.drawable.button_orange_big);
				} else {
					title_list.get(i).setTextColor(Color.parseColor("#ff000000"));
					title_list.get(i).setBackgroundResource(0);
				}
			}

			if (null != animation) {
				animation.setFillAfter(true);
				animation.setDuration(0);
				mImageView.startAnimation(animation);
				// Scrolls the tab strip so that the tab before the selected one sits at the left
				// edge.
				horizontalScrollView.smoothScrollTo((currentFragmentIndex-1)* item_width, 0);
			}
			
		}
		/**
		 * ViewPager reports the left-hand page as position. Dragging forward from index 0 with
		 * offset 0.25 and item_width 360 gives 0 + 90 = 90. Dragging back from index 1 with offset
		 * 0.75 gives 360 - 90 = 270.
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (!isEnd) {
				if (currentFragmentIndex == position) {
					endPosition = item_width * currentFragmentIndex+ (int) (item_width * positionOffset);
				}

				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex- (int) (item_width * (1 - positionOffset));
				}

				Animation mAnimation = new TranslateAnimation(beginPosition,endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				horizontalScrollView.invalidate();
				// Each frame animates from the previous frame's end, so the indicator moves
				// continuously.
				beginPosition = endPosition;
			}
		}

		public void onPageScrollStateChanged(int state) {
			// 1 and 2 are ViewPager's dragging and settling states; the idle state, 0, changes
			// nothing.
			if (state == 1) {
				isEnd = false;
			} else if(state == 2) {
				isEnd = true;
				//更新横滚条位置，选择设置动画持续时间为1；
				beginPosition = currentFragmentIndex * item_width;
				// Snaps to the slot only once the pager's current item matches the index that
				// onPageSelected recorded, then stores that slot as the new end offset.
				if (viewPager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition, currentFragmentIndex * item_width, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					horizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;
				}
			}
		}
	}

	
	/**
	 * The tag is the Integer index that initNav set on each tab wrapper. The recolor here also
	 * covers a tap on the already selected tab, when the pager fires no page change.
	 */
	public  void onClick(View v) {
		viewPager.setCurrentItem((Integer)v.getTag());
		int n = title_list.size();
		for (int i = 0; i < n; i++) {
			if (i==(Integer)v.getTag()) {
				title_list.get(i).setTextColor(Color.parseColor("#ffffff"));
				title_list.get(i).setBackgroundResource(R.drawable.button_orange_big);
			} else {
				title_list.get(i).setTextColor(Color.parseColor("#ff000000"));
				title_list.get(i).setBackgroundResource(0);
			}
		}
	}
	
	@Override
	public void onNetChange(int netMobile){
		super.onNetChange(netMobile);
		// A value of -1 shows the connection-failed toast; all other values go only to the base
		// class.
		if (netMobile==-1) {
			DefaultToast.shortToastImage(this,"网络连接失败,请检查网络",0);
		}
	}
	
	/**
	 * Wraps each label in a RelativeLayout that centers an 80x25dp marquee text inside a 40dp-high
	 * cell; each cell is screenWidth/n wide, for example 1080/2 = 540. The cell's tag holds its
	 * index for onClick.
	 */
	private void initNav(ArrayList<HashMap<String, Object>> list) {
		int n = list.size();
		for (int i = 0; i < n; i++) {
			RelativeLayout rlayout = new RelativeLayout(StoreGoodsActivity.this);
			AutoMarqueeText atv = new AutoMarqueeText(StoreGoodsActivity.this);
			title_list.add(atv);
			atv.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			atv.setSingleLine(true);
			atv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// The label needs focus for the marquee to scroll; a repeat limit of -1 makes it loop
			// without end.
			atv.setFocusable(true);
			atv.setMarqueeRepeatLimit(-1);
			atv.setFocusableInTouchMode(true); 
			atv.setText(list.get(i).get("tagname").toString());
			atv.setTextColor(Color.parseColor("#5f646e"));
			atv.setTextSize(14);
			atv.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams paramsRelativeLayout = new RelativeLayout.LayoutParams(DensityUtil.dip2px(x.app(), 80),
					DensityUtil.dip2px(x.app(), 25));
			paramsRelativeLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlayout.addView(atv, paramsRelativeLayout);
			int p= (int) ((screenWidth/n)+0.5f);
			mLinearLayout.addView(rlayout, p, DensityUtils.dp2px(
					x.app(), 40));
			rlayout.setOnClickListener(this);
			rlayout.setTag(i);
		}
		// Highlights the first label to match setCurrentItem(0); this needs at least one entry in
		// list, or get(0) throws.
		title_list.get(0).setTextColor(Color.parseColor("#ffffff"));
		title_list.get(0).setBackgroundResource(R.drawable.button_orange_big);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard for this window whenever the screen pauses.
		if (immKeyboard != null) {
			immKeyboard.hideSoftInputFromWindow(this.getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Resets the static layout flags and uses the right-slide transition, the same as the back
		// button handler.
		GoodsTypeListAdapter.mIsLine = false;
		YouXuanGouSearchAdapter.mIsLine = false;
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}

}
