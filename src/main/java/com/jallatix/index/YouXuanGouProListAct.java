/*
 * Shows promotion products split into category tabs, with one YouXuanGouProListFragment per
 * category inside a ViewPager under a horizontally scrolling title strip. initData sizes the tab
 * indicator to a quarter of the screen and seeds a fixed "全部" entry with id 0. getData then posts
 * to the server and, on success, appends the returned categories and calls initViewpager, which
 * builds the tab titles through initNav and then the fragments. initData uses views found in
 * initView, so it must run after it. Tab clicks and page changes recolour the titles and slide the
 * indicator image, and the layout toggle writes the shared static YouXuanGouListAdapter.mIsLine
 * and broadcasts the new mode.
 */
package com.jallatix.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.goodsstore.GoodsStoreSearchActivity;
import com.jallatix.index.adapter.YouXuanGouListAdapter;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class YouXuanGouProListAct extends BaseActivity implements View.OnClickListener {
	private MyOnPageChangeListener myOnPageChangeListener;
	private int index;
	private TextView title;
	private ViewPager viewPager;
	private FragAdapter adapter;
	/**
	 * beginPosition and endPosition are the indicator's horizontal pixel offsets used as
	 * TranslateAnimation endpoints, and item_width is the width of one tab.
	 */
	private int currentFragmentIndex,beginPosition, endPosition,item_width;
	private ImageView mImageView;
	/**
	 * Set false while the user drags and true while the pager settles, so onPageScrolled moves the
	 * indicator only during a drag.
	 */
	private boolean isEnd;
	private int mScreenWidth;
	private LinearLayout mLinearLayout;
	private ImageButton back,top_nav1_change,top_nav1_show_search;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Kept parallel to list and title_list: index i in each refers to the same category.
	 */
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();
	/**
	 * Entry 0 is always the seeded "全部" category with id "0", added before the server entries are
	 * appended.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private LinearLayout laoadingView;
	List<TextView> title_list = new ArrayList<TextView>();
	/**
	 * Starts false, matching the value mIsLine is reset to when the screen is left.
	 */
	private boolean isSingleLine;

	@Override
	protected int getLayoutId() {
		return R.layout.youxuangou_fragment_layout;
	}

	@Override
	protected void init(Bundle arg0) {

	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		laoadingView = (LinearLayout) findViewById(R.id.loading_view);
		title = (TextView) findViewById(R.id.top_nav1_title);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view_yipinpai);
		top_nav1_show_search=(ImageButton) findViewById(R.id.top_nav1_show_search);
		top_nav1_show_search.setVisibility(View.VISIBLE);
		top_nav1_show_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(YouXuanGouProListAct.this, GoodsStoreSearchActivity.class);
				intent.putExtra("isYxg", true);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content_yipinpai);
		mImageView = (ImageView) findViewById(R.id.img1_yipinpai);		
		back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_change = (ImageButton) findViewById(R.id.top_nav1_change);
		top_nav1_change.setVisibility(View.VISIBLE);
		// Toggle between single-line and grid layout of the product lists
		top_nav1_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The static adapter flag and the broadcast extra "isSingle" both receive the new
				// mode, so adapters and any receiver of "switch_youxuangou_item" see the same
				// value.
				Intent it=new Intent();
				it.setAction("switch_youxuangou_item");
				if(isSingleLine){
					isSingleLine=false;
					YouXuanGouListAdapter.mIsLine=isSingleLine;
					top_nav1_change.setImageResource(R.drawable.change_col);
					it.putExtra("isSingle",isSingleLine);
				}else{
					isSingleLine=true;
					YouXuanGouListAdapter.mIsLine=isSingleLine;
					top_nav1_change.setImageResource(R.drawable.change_line);
					it.putExtra("isSingle",isSingleLine);
				}
				sendBroadcast(it);
			}
		});
	}

	@Override
	protected void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		title.setText("优选购");
		// Rounds a quarter of the screen to the nearest pixel, so four tabs fill the width: 1080
		// gives 270.0 + 0.5, which truncates to 270.
		item_width = (int) (mScreenWidth / 4d + 0.5);
		// Indicator is 2dp tall and exactly one tab wide.
		mImageView.getLayoutParams().height = DensityUtil.dip2px(x.app(), 2);
		mImageView.getLayoutParams().width = item_width;
		// Seeded before the request, so "全部" is always the first tab and page.
		HashMap<String, Object> itemMap = new HashMap<String, Object>();
		itemMap.put("id", "0");
		itemMap.put("tagname", "全部");
		list.add(itemMap);
		getData();
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Resets the shared static flag so the next opening of this screen starts with
				// mIsLine false.
				YouXuanGouListAdapter.mIsLine=false;
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
	}

	private void getData() {
		String fenleiURL = MyString.APP_SERVER_PATH
				+ "promo/index/promo_industry.htm";
		// The loading view stays visible until one of the two callbacks hides it.
		laoadingView.setVisibility(View.VISIBLE);
		XUtilsHttp.Post(fenleiURL, null, new XutilsCallBack<String>() {
			public void onSuccess(String result) {
				super.onSuccess(result);
				laoadingView.setVisibility(View.GONE);
				// Response is a flat JSON object of "tagname":"id" pairs
				if(null!=result&&result.replace("{", "").replace("}", "").length()>0){
					// The pairs are read as JSON in the server's order, so {"A":"3","B":"7"} becomes
					// the entries A→3 and B→7.
					JSONObject fenlei=JSON.parseObject(result, Feature.OrderedField);
					for(String tagname : fenlei.keySet()){
						HashMap<String, Object> itemMap = new HashMap<String, Object>();
						// Ids are kept as strings here, but initViewpager parses them with
						// Integer.valueOf, so a non-numeric id throws NumberFormatException there.
						itemMap.put("id", fenlei.getString(tagname));
						itemMap.put("tagname", tagname);
						list.add(itemMap);
					}
					initViewpager();
				}
			};

			// Any request failure shows a toast and closes the screen.
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				laoadingView.setVisibility(View.GONE);
				DefaultToast.shortToast(YouXuanGouProListAct.this,"网络错误！");
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			};

		});
	}

	/**
	 * Lists are only appended, so running this more than once would duplicate tabs and fragments;
	 * it is called once per successful response.
	 */
	private void initViewpager() {
		myOnPageChangeListener = new MyOnPageChangeListener();
		initNav(list);
		for (int i = 0; i < list.size(); i++) {
			YouXuanGouProListFragment fragment = new YouXuanGouProListFragment();
			Bundle bundle = new Bundle();
			// Each fragment receives its category id as "typeid" in its arguments.
			bundle.putInt("typeid",
					Integer.valueOf(list.get(i).get("id").toString()));
			fragment.setArguments(bundle);
			fragmentsList.add(fragment);
		}
		adapter = new FragAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(myOnPageChangeListener);
		viewPager.setCurrentItem(0);
		viewPager.setCurrentItem(index);
		// Scrolls the strip so the tab before the selected one sits at the left edge.
		horizontalScrollView.smoothScrollTo((index - 1) * item_width, 0);
		horizontalScrollView.invalidate();
	}

	@Override
	public void onClick(View v) {
		// The tag is the tab index set in initNav, which equals the page index. Selecting the page
		// also fires onPageSelected.
		viewPager.setCurrentItem((Integer) v.getTag());
		final int title_listSize = title_list.size();
		for (int i = 0; i < title_listSize; i++) {
			if (i == (Integer) v.getTag()) {
				title_list.get(i).setTextColor(Color.parseColor("#ff6600"));
			} else {
				title_list.get(i).setTextColor(Color.parseColor("#ff000000"));
			}
		}
	}

	/**
	 * Moves the indicator with the pager, with every animation at zero or one millisecond, so the
	 * offset changes at once and fill-after keeps it in place.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Jumps from the last tracked offset to the selected tab's left edge.
			Animation animation = new TranslateAnimation(endPosition, item_width
					* position, 0, 0);
			beginPosition = item_width * position;
			currentFragmentIndex = position;
			int title_listSize = title_list.size();
			for (int i = 0; i < title_listSize; i++) {
				if (i == position) {
					title_list.get(i)
							.setTextColor(Color.parseColor("#ff6600"));
				} else {
					title_list.get(i).setTextColor(
							Color.parseColor("#ff000000"));
				}
			}
			if (animation != null) {
				animation.setFillAfter(true);

				animation.setDuration(0);
				mImageView.startAnimation(animation);
				// Keeps the selected tab second from the left: position 3 with width 270 scrolls
				// to 540.
				horizontalScrollView.smoothScrollTo(
						(currentFragmentIndex - 1) * item_width, 0);
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (!isEnd) {
				// Swiping forward, position equals the current index and the offset grows from 0
				// to 1: current 2, offset 0.5, width 270 gives 540 + 135 = 675.
				if (currentFragmentIndex == position) {
					endPosition = item_width * currentFragmentIndex
							+ (int) (item_width * positionOffset);
				}
				// Swiping back, position is one less and the offset falls from 1 to 0: current 2,
				// offset 0.75 gives 540 − (int) 67.5 = 473.
				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex
							- (int) (item_width * (1 - positionOffset));
				}
				Animation mAnimation = new TranslateAnimation(beginPosition,
						endPosition, 0, 0);
				mAnimation.setFillAfter(true);

				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				horizontalScrollView.invalidate();
				// The next frame starts from where this one ended.
				beginPosition = endPosition;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// ViewPager state 1 is dragging and state 2 is settling.
			if (state == 1) {
				isEnd = false;
			} else if (state == 2) {
				isEnd = true;
				beginPosition = currentFragmentIndex * item_width;
				// Snaps the indicator to the exact tab offset, removing the error from the int
				// casts in onPageScrolled.
				if (viewPager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition,
							currentFragmentIndex * item_width, 0, 0);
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
	 * Serves fragments from fragmentsList, so the page count equals the number of categories.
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

	/**
	 * Each tab is a RelativeLayout one item_width wide and 50dp tall, with the title centred and
	 * its index as the tag for onClick. get(0) at the end relies on list holding at least the
	 * seeded entry.
	 */
	private void initNav(ArrayList<HashMap<String, Object>> list) {
		final int count = list.size();
		for (int i = 0; i < count; i++) {
			RelativeLayout layout = new RelativeLayout(this);
			AutoMarqueeText view = new AutoMarqueeText(this);
			title_list.add(view);
			view.setTransformationMethod(SingleLineTransformationMethod
					.getInstance());
			view.setSingleLine(true);
			view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			view.setFocusable(true);
			view.setMaxEms(5);
			// With -1, the marquee of a long title repeats without limit.
			view.setMarqueeRepeatLimit(-1);
			view.setFocusableInTouchMode(true);
			view.setText(list.get(i).get("tagname").toString());
			view.setTextColor(Color.parseColor("#5f646e"));
			view.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			mLinearLayout.addView(layout, item_width,
					DensityUtils.dp2px(x.app(), 50));
			layout.setOnClickListener(this);
			layout.setTag(i);
		}
		title_list.get(0).setTextColor(Color.parseColor("#ff6600"));
	}

	@Override
	public void onPause() {
		super.onPause();
		// immKeyboard comes from BaseActivity and may be null, so the keyboard is hidden only when
		// it exists.
		if(immKeyboard!=null){
			immKeyboard.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);		
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();		
		// Resets the shared flag, as the back button does.
		YouXuanGouListAdapter.mIsLine=false;
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
		// Only the value -1 shows the connection-failure toast.
		if (netMobile == -1) {
			com.jallatix.utils.DefaultToast.longToast(YouXuanGouProListAct.this,
					"网络连接失败,请检查网络");
		}
	}
}
