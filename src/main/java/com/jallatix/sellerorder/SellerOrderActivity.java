/*
 * Shows seller orders as seven SellerOrderFragment pages in a ViewPager, with a scrolling row of
 * tab labels and an underline image above them. initData builds the fixed tag list, sizes the
 * underline and calls initViewpager, which creates the tabs through initNav and one fragment per
 * tag, each given its "typeid". Tapping a tab (onClick) selects its page. MyOnPageChangeListener
 * moves the underline while pages scroll and recolors the labels when a page is selected.
 * beginPosition, endPosition and currentFragmentIndex are shared across those callbacks. The back
 * button returns to IndexPage when the activity was opened with the "notify" extra.
 */
package com.jallatix.sellerorder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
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

import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.DefaultToast;
import com.jallatix.yiwukan.IndexPage;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * 销售订单
 *
 */
public class SellerOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewPager viewPager;
	private FragAdapter adapter;
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();
	private TextView title;
	private ImageButton back;
	/**
	 * Read from the "notify" intent extra; it decides what the back button does.
	 */
	private boolean notify;// 通知消息打开
	private HorizontalScrollView horizontalScrollView;// 滑动框
	private LinearLayout mLinearLayout;// 下标按钮容器
	private ImageView mImageView;// 滑动条
	/**
	 * A quarter of the screen width, rounded: 1080 px gives 270.25 + 0.5, truncated to 270.
	 * Underline offsets are multiples of this value.
	 */
	private int item_width;// 每一项的宽度
	private int currentFragmentIndex;// 当前页
	/**
	 * Pixel x of the underline translation, carried between onPageSelected, onPageScrolled and
	 * onPageScrollStateChanged.
	 */
	private int beginPosition;// 动画开始位置，默认是0
	private int endPosition;// 动画结束位置
	private MyOnPageChangeListener myOnPageChangeListener;
	/**
	 * Each map holds a string "id" and a "tagname". Its index in the list is the page index and
	 * the tab index.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Filled in page order by initNav, so index i matches page i and the tab whose tag is i.
	 */
	List<TextView> title_list = new ArrayList<TextView>();// 下标的TextView

	@Override
	protected int getLayoutId() {
		return R.layout.normal_fragment_layout;
	}

	@Override
	protected void init(Bundle arg0) {
		notify = getIntent().getBooleanExtra("notify", false);
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		title = (TextView) findViewById(R.id.top_nav1_title);
		back = (ImageButton) findViewById(R.id.top_nav1_back);
	}

	@Override
	protected void initData() {
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view_yipinpai);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content_yipinpai);
		mImageView = (ImageView) findViewById(R.id.img1_yipinpai);
		item_width = (int) ((screenWidth / 4.0) + 0.5);// 每一项的宽度
		mImageView.getLayoutParams().width = item_width;
		// Sets the underline to the width of one tab and a height of 2 dp.
		mImageView.getLayoutParams().height = DensityUtil.dip2px(
				x.app(), 2.0F);

		// Seven tags in total; each "id" string is later parsed into the fragment's "typeid"
		// argument.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", "1");
		map.put("tagname", "所有订单");
		list.add(0, map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("id", "2");
		map1.put("tagname", "等待付款");
		list.add(1, map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("id", "3");
		map2.put("tagname", "待发货");
		list.add(2, map2);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("id", "4");
		map3.put("tagname", "待确认收货");
		list.add(3, map3);
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("id", "5");
		map4.put("tagname", "交易完成");
		list.add(4, map4);
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("id", "6");
		map5.put("tagname", " 已退款");
		list.add(5, map5);
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("id", "7");
		map6.put("tagname", "订单关闭");
		list.add(6, map6);

		// initData uses title, which initView finds, so initView must run first.
		title.setText("销售订单");

		// Must come after the list is filled, because initViewpager walks the list to build both
		// the tabs and the pages.
		initViewpager();
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When opened from a notification, back also starts IndexPage with NEW_TASK and
				// CLEAR_TOP. An IndexPage already in the task is brought forward, with the
				// activities above it cleared.
				if (notify) {
					finish();
					Intent i = new Intent(x.app(),
							IndexPage.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} else {
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			}
		});
	}

	private void initViewpager() {
		myOnPageChangeListener = new MyOnPageChangeListener();
		// Builds the tab labels before the pager is wired, so title_list is full before any page
		// callback recolors it.
		initNav();
		for (int i = 0; i < list.size(); i++) {
			SellerOrderFragment fragment = new SellerOrderFragment();
			Bundle mBundle = new Bundle();
			// The id string becomes an int: tag "等待付款" with id "2" gives typeid 2.
			mBundle.putInt("typeid",
					Integer.valueOf(list.get(i).get("id").toString()));
			fragment.setArguments(mBundle);
			fragmentsList.add(fragment);
		}
		adapter = new FragAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(myOnPageChangeListener);
		viewPager.setCurrentItem(0);
		// onPageSelected scrolls to (index − 1) × item_width, which keeps the selected tab second
		// from the left. For page 0 that value is negative, and the scroll view clamps it to 0.
		horizontalScrollView.smoothScrollTo(item_width, 0);
		horizontalScrollView.invalidate();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private boolean isEnd;

		@Override
		public void onPageSelected(int currentItem) {
			// The underline jumps, with duration 0 and fillAfter, from the last endPosition to
			// currentItem × item_width. With an item_width of 270, page 3 lands at 810.
			Animation animation = new TranslateAnimation(endPosition, item_width
					* currentItem, 0, 0);
			beginPosition = item_width * currentItem;
			currentFragmentIndex = currentItem;
			int size = title_list.size();
			for (int i = 0; i < size; i++) {
				if (i == currentItem) {
					title_list.get(i).setTextColor(
							Color.parseColor("#ff6600"));

				} else {
					title_list
							.get(i)
							.setTextColor(
									Color.parseColor("#ff000000"));
				}
			}
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(0);
				mImageView.startAnimation(animation);
				horizontalScrollView.smoothScrollTo((currentFragmentIndex - 1)
						* item_width, 0);
			}

		}

		/**
		 * position :当前页，及你点击滑动的页面 positionOffset:当前页偏移的百分比 positionOffsetPixels:当前页偏移的像素位置
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// While the user drags (isEnd is false), endPosition follows the finger. Dragging
			// toward the next page reports position equal to the current page and adds the offset.
			// Dragging back reports position equal to the current page minus one. For example,
			// current page 2, width 270, position 1 and offset 0.6 give 540 − 108 = 432.
			if (isEnd == false) {
				if (currentFragmentIndex == position) {
					endPosition = item_width * currentFragmentIndex
							+ (int) (item_width * positionOffset);
				}
				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex
							- (int) (item_width * (1 - positionOffset));
				}
				Animation mAnimation = new TranslateAnimation(beginPosition,
						endPosition, 0, 0);
				mAnimation.setFillAfter(true);// True:图片停在动画结束位置
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				horizontalScrollView.invalidate();
				// Each frame's animation starts where the previous one ended.
				beginPosition = endPosition;

			}
		}

		/**
		 * 滚动状态改变时调用 state==1 表示正在拖动 state==2 表示正在自动滑向目标页 state==0 表示静止。
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			// State 1 (dragging) resumes finger tracking. State 2 (settling) stops it, and when
			// the pager's current item still equals currentFragmentIndex, the underline snaps back
			// to currentFragmentIndex × item_width.
			if (state == 1) {
				isEnd = false;
			} else if (state == 2) {
				isEnd = true;
				beginPosition = currentFragmentIndex * item_width;
				if (viewPager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition,
							currentFragmentIndex * item_width, 0, 0);
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					horizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;

				}
			}
		}

	}

	/**
	 * The count and the items come straight from fragmentsList, so the list must be complete
	 * before setAdapter.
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

	@Override
	public void onClick(View view) {
		// The tag is the tab index set in initNav. The labels are recolored here directly, as well
		// as in onPageSelected.
		viewPager.setCurrentItem((Integer) view.getTag());
		int size = title_list.size();
		for (int i = 0; i < size; i++) {
			if (i == (Integer) view.getTag()) {
				title_list.get(i).setTextColor(Color.parseColor("#ff6600"));
			} else {
				title_list.get(i)
						.setTextColor(Color.parseColor("#ff000000"));
			}

		}
	}

	/**
	 * 第一次加载tab页面
	 */
	private void initNav() {
		// Each tab is a RelativeLayout holding a centred marquee label. It is a quarter of the
		// screen wide and 50 dp tall, and it is tagged with its index for onClick.
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout layout = new RelativeLayout(this);
			AutoMarqueeText view = new AutoMarqueeText(this);
			title_list.add(view);
			view.setTransformationMethod(SingleLineTransformationMethod
					.getInstance());
			view.setSingleLine(true);
			view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// The marquee needs a single line and focus. A repeat limit of -1 makes it scroll
			// without end.
			view.setFocusable(true);
			view.setMaxEms(5);
			view.setMarqueeRepeatLimit(-1);
			view.setFocusableInTouchMode(true);
			view.setText(list.get(i).get("tagname").toString());
			view.setTextColor(Color.parseColor("#5f646e"));
			view.setGravity(Gravity.CENTER_VERTICAL);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, layoutParams);

			mLinearLayout.addView(layout, (int) (screenWidth / 4 + 0.5F),
					DensityUtils.dp2px(x.app(), 50.0F));
			layout.setOnClickListener(this);
			layout.setTag(i);
		}
		// The first tab starts highlighted. The others keep #5f646e until a page selection
		// recolors them black.
		title_list.get(0).setTextColor(Color.parseColor("#ff6600"));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard when this screen pauses, if the base class provides an input
		// manager.
		if (immKeyboard != null) {
			// 隐藏软键盘
			immKeyboard
					.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackPressed() {
		// Plays the same slide-out transition as the back button.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * 网络状态改变
	 */
	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
		// Only -1 shows a toast; other values get only the base class handling.
		switch (netMobile) {
		case -1:
			DefaultToast
					.longToast(SellerOrderActivity.this, "网络连接失败,请检查网络");
			break;
		default:
			break;
		}
	}
}
