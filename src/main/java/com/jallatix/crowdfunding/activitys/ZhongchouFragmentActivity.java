/*
 * Shows a crowdfunding screen with four fixed tabs: a horizontally scrolling strip of title labels
 * above a ViewPager of ZhongchouFragment pages, where each fragment gets its tab's id and name as
 * arguments. onCreate wires the top bar and posts message 0 to the handler, which builds the tab
 * list, then the title strip, then the pager, and hides the loading overlay. Tapping a title or
 * swiping the pager recolors the titles, moves the underline image by whole tab widths and scrolls
 * the strip. Both paths share item_width, title_list and the position fields. A separate set of
 * members drives an image banner pager with dot indicators, fed by handler message 1 with JSON.
 */
package com.jallatix.crowdfunding.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.goodsstore.GoodsImgShow;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.AutoMarqueeText;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ZhongchouFragmentActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Tab descriptors, each a map with string "id" and "tagname" values. Handler message 0 fills
	 * it, and initNav and initViewPager read it in the same order, so tab i matches page i.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ArrayList<Fragment> fragments;
	ImageButton top_nav1_back;
	TextView top_nav1_title;
	/**
	 * Title labels in tab order; index i is the label for pager page i and is used to recolor the
	 * selected tab.
	 */
	List<TextView> title_list = new ArrayList<TextView>();
	Handler handler;
	/**
	 * Starting page index for the pager and for the delayed scroll of the title strip.
	 */
	int indext;
	private HorizontalScrollView mHorizontalScrollView;

	RelativeLayout jallatix_prograss_bar_default;
	private ImageView mImageView;
	private LinearLayout mLinearLayout;

	/**
	 * Horizontal pixel offsets of the underline image: endPosition is where the last translation
	 * ended and beginPosition is where the next one starts. Once a page settles, both are
	 * multiples of item_width.
	 */
	private int endPosition;
	private int beginPosition;
	private int currentFragmentIndex;
	/**
	 * True once the pager is settling (state 2), which stops onPageScrolled from moving the
	 * underline; set false again when a drag starts (state 1).
	 */
	private boolean isEnd;
	private ViewPager pager;
	MyOnPageChangeListener myOnPageChangeListener;
	private int mScreenWidth;
	private int item_width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yipinpai_fragment_activity);
		setHandler();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view_yipinpai);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content_yipinpai);
		mImageView = (ImageView) findViewById(R.id.img1_yipinpai);
		// Each tab takes a quarter of the screen, rounded to the nearest pixel: a 1082 px screen
		// gives 270.5 + 0.5 = 271 px and a 1080 px screen gives 270. The underline image gets the
		// same width so its offsets line up with tab positions.
		item_width = (int) ((mScreenWidth / 4.0) + 0.5);
		ViewGroup.LayoutParams mParams = mImageView.getLayoutParams();
		mParams.width = item_width;
		pager = (ViewPager) findViewById(R.id.pager_yipinpai);
		jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);
		top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_back.setVisibility(View.VISIBLE);
		top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("众筹");
		// The back arrow acts like the system back key: it opens MainIndexActivity with "address"
		// 0, finishes this screen and slides right.
		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(x.app(), MainIndexActivity.class);
				intent.putExtra("address", 0);
				startActivity(intent);
				ZhongchouFragmentActivity.this.finish();
				ZhongchouFragmentActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		Button top_nav1_zhongchou = (Button) findViewById(R.id.top_nav1_zhongchou);
		Button top_nav1_search = (Button) findViewById(R.id.top_nav1_search);
		top_nav1_search.setVisibility(View.GONE);
		top_nav1_zhongchou.setVisibility(View.VISIBLE);
		top_nav1_zhongchou.setText("我的众筹");
		top_nav1_zhongchou.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(x.app(), ZhongchouOrderListActivity.class);
				startActivity(intent);
				ZhongchouFragmentActivity.this
						.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// The tabs are built through the handler, so construction runs in a later main-thread
		// message after onCreate returns.
		initList();

	}

	private void initList() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(x.app(), MainIndexActivity.class);
		intent.putExtra("address", 0);
		startActivity(intent);
		ZhongchouFragmentActivity.this.finish();
		ZhongchouFragmentActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						try {
							// Four fixed tabs in display order. Their ids are "0", "1", "3", "2",
							// so page position and id differ for the last two (page 2 carries id
							// "3").
							HashMap<String, Object> itemMap = new HashMap<String, Object>();
							itemMap.put("id", "0");
							itemMap.put("tagname", "全部");
							list.add(itemMap);

							HashMap<String, Object> itemMap1 = new HashMap<String, Object>();
							itemMap1.put("id", "1");
							itemMap1.put("tagname", "众筹中");
							list.add(itemMap1);

							HashMap<String, Object> itemMap2 = new HashMap<String, Object>();
							itemMap2.put("id", "3");
							itemMap2.put("tagname", "众筹预告");
							list.add(itemMap2);

							HashMap<String, Object> itemMap3 = new HashMap<String, Object>();
							itemMap3.put("id", "2");
							itemMap3.put("tagname", "众筹结束");
							list.add(itemMap3);

							// The listener must exist before initViewPager registers it. initNav
							// runs first so title_list is filled before any page-selection
							// callback recolors labels.
							myOnPageChangeListener = new MyOnPageChangeListener();
							initNav(list);
							initViewPager(list);
							jallatix_prograss_bar_default.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					// Banner data: msg.obj is a JSON string whose array under key "1000" lists
					// items with an "img" path. Each item becomes a stretched ImageView bound to
					// the server base plus that path, and tapping it opens GoodsImgShow with the
					// same URL.
					case 1:
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							JSONArray jsonArray = jsonObject.getJSONArray("1000");
							int count = jsonArray.length();
							// With no items, only the dot group and banner container are hidden;
							// with items they are hidden as well, but the dots and adapter are
							// still built.
							if (count > 0) {
								for (int i = 0; i < count; i++) {
									final String imageUrl = jsonArray.getJSONObject(i).getString("img");
									ImageView mImageView = new ImageView(ZhongchouFragmentActivity.this);
									mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
									mImageView.setTag("img-1");
									x.image().bind(mImageView, com.jallatix.utils.MyString.server("http://203.0.113.12:15221/AdvertSystem/") + imageUrl, imageOptions);
									mPageViews.add(mImageView);
									mImageView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											//点击事件

											Intent intent = new Intent(ZhongchouFragmentActivity.this,
													GoodsImgShow.class);
											intent.putExtra("thisPicUrl", com.jallatix.utils.MyString.server("http://203.0.113.12:15221/AdvertSystem/") + imageUrl);
											startActivity(intent);
											ZhongchouFragmentActivity.this
													.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
										}
									});
								}

								group.setVisibility(View.GONE);
								pagerLayout.setVisibility(View.GONE);

								initCirclePoint();

								// The dots were built from mPageViews just before this, so dot i
								// corresponds to banner page i.
								adapter = new AdPageAdapter(mPageViews);
								adViewPager.setAdapter(adapter);

							} else {
								group.setVisibility(View.GONE);
								pagerLayout.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		};
	}

	/**
	 * Creates one ZhongchouFragment per tab with a Bundle holding its "id" and "tagname", attaches
	 * them to the pager and opens on indext. After 100 ms it scrolls the title strip so the tab
	 * before the current one sits at the left edge.
	 */
	private void initViewPager(ArrayList<HashMap<String, Object>> list) {
		fragments = new ArrayList<Fragment>();
		int count = list.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();//数据
			data.putString("id", list.get(i).get("id").toString());
			data.putString("tagname", list.get(i).get("tagname").toString());
			ZhongchouFragment newsfragment = new ZhongchouFragment();
			newsfragment.setArguments(data);
			fragments.add(newsfragment);
		}
		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mAdapter.setFragments(fragments);
		pager.setAdapter(mAdapter);
		pager.addOnPageChangeListener(myOnPageChangeListener);
		pager.setCurrentItem(indext);
		handler.postDelayed(new Runnable() {
			             @Override
			             public void run() {
				/*
				 * 使用smoothScrollTo滚动，带有移动效果。
				 */
				             mHorizontalScrollView.smoothScrollTo((indext - 1) * item_width, 0);
				             mHorizontalScrollView.invalidate();
			             }
		             }, 100);

	}

	/**
	 * Adds one 50 dp tall cell of width item_width per tab to the strip, each holding a centered
	 * single-line marquee label. The cell's tag is its index, which onClick uses as the page
	 * number. Tab 0 starts highlighted, so list must not be empty or get(0) throws.
	 */
	private void initNav(ArrayList<HashMap<String, Object>> list) {
		int count = list.size();
		RelativeLayout.LayoutParams params;
		for (int i = 0; i < count; i++) {
			RelativeLayout mview = new RelativeLayout(this);
			AutoMarqueeText tView = new AutoMarqueeText(this);
			title_list.add(tView);
			/************************* 设置字体来回滚动 *********************************/
			tView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			tView.setSingleLine(true);
			tView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tView.setFocusable(true);
			// Labels longer than about five ems scroll endlessly (repeat limit -1) instead of
			// wrapping.
			tView.setMaxEms(5);
			tView.setMarqueeRepeatLimit(-1);
			tView.setFocusableInTouchMode(true);
			tView.setText(list.get(i).get("tagname").toString());
			tView.setTextColor(getResources().getColor(R.color.grey_title));
			tView.setGravity(Gravity.CENTER_VERTICAL);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mview.addView(tView, params);
			mLinearLayout.addView(mview, item_width,
					DensityUtils.dp2px(x.app(), 50));
			mview.setOnClickListener(this);
			mview.setTag(i);
		}
		title_list.get(0).setTextColor(getResources().getColor(R.color.yellow_jupianyi));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private LinearLayout pagerLayout;
	private ViewPager adViewPager;
	private ImageView imageView;
	private ImageView[] imageViews;
	ImageOptions imageOptions;
	private AdPageAdapter adapter;
	private List<View> mPageViews = new ArrayList<View>();
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	ViewGroup group;
	/**
	 * Builds the banner pager in code at full screen width and one sixth of screen height (a 1920
	 * px tall screen gives 320 px). It then adds the pager to its container, creates the dots, and
	 * attaches the adapter and dot listener.
	 */
	private void initViewPager_advet() {
		pagerLayout = (LinearLayout) findViewById(R.id.view_pager_content_yipinpai);
		////////////////////// 利用代码创建pageView //////////////////////////
		adViewPager = new ViewPager(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		adViewPager.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels * 1 / 6));

		pagerLayout.addView(adViewPager);

		initCirclePoint();

		adViewPager.setAdapter(adapter);
		adViewPager.addOnPageChangeListener(new AdPageChangeListener());

	}

	/**
	 * Moves the banner to the page number carried in msg.what.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * Advances the shared banner counter; once it passes the last dot index it is reduced by 5,
	 * then the calling thread sleeps 3 seconds. With 5 banners, 4 becomes 5, which exceeds 4, so
	 * it drops to 0.
	 */
	private void atomicOption() {
		atomicInteger.incrementAndGet();
		if (atomicInteger.get() > imageViews.length - 1) {
			atomicInteger.getAndAdd(-5);
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The pages are the given views themselves. instantiateItem adds the view at position to the
	 * pager and returns it as the key, so isViewFromObject is an identity check, and destroyItem
	 * removes the same view.
	 */
	private final class AdPageAdapter extends PagerAdapter {

		private List<View> views = null;

		public AdPageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/***
	 * 初始化点
	 */
	private void initCirclePoint() {
		// Creates one 10x10 px dot per banner view, with 7 px side and 10 px top and bottom
		// margins and the first dot highlighted, and appends the dots to the group. imageViews is
		// replaced on each call, while the group keeps any dots added earlier.
		group = (ViewGroup) findViewById(R.id.viewGroup_yipinpai);
		imageViews = new ImageView[mPageViews.size()];
		for (int i = 0; i < mPageViews.size(); i++) {
			imageView = new ImageView(this);

			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(10, 10);
			mParams.setMargins(7, 10, 7, 10);
			imageView.setLayoutParams(mParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.color.yellow_jupianyi);
			} else {
				imageViews[i].setBackgroundResource(R.color.white);
			}
			group.addView(imageViews[i]);
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked cell's tag is its tab index from initNav. When the page changes,
		// MyOnPageChangeListener also fires, and the loop here recolors the labels directly as
		// well.
		pager.setCurrentItem((Integer) v.getTag());
		int size = title_list.size();
		for (int i = 0; i < size; i++) {
			if (i == (Integer) v.getTag()) {
				title_list.get(i).setTextColor(getResources().getColor(R.color.yellow_jupianyi));
			} else {
				title_list.get(i).setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Syncs the shared counter to the shown page, then marks that page's dot orange and
			// all others white.
			atomicInteger.getAndSet(position);
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.c_viewpage_line_orange);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.c_viewpage_line_white);
				}
			}
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {

			Animation mAnimation;
			int index = arg0;
			// Jumps the underline from where the last drag left it to the selected tab's x offset
			// (index times item_width; page 3 at 270 px gives 810). Zero duration with fill-after
			// leaves the image there, and the strip then scrolls so the previous tab sits at the
			// left edge.
			mAnimation = new TranslateAnimation(endPosition, item_width * arg0, 0, 0);
			beginPosition = item_width * arg0;
			currentFragmentIndex = arg0;

			int size = title_list.size();
			for (int i = 0; i < size; i++) {
				if (i == index) {
					title_list.get(i).setTextColor(getResources().getColor(R.color.yellow_jupianyi));
				} else {
					title_list.get(i).setTextColor(getResources().getColor(R.color.black));
				}
			}
			if (mAnimation != null) {
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// While the user drags, the underline follows the finger: dragging forward from the
			// current page adds the offset fraction to its x, and dragging back subtracts the
			// remaining fraction. With 270 px tabs, current 1 and offset 0.5 give 405; current 2,
			// position 1 and offset 0.25 give 540 - 202 = 338.
			if (isEnd == false) {
				if (currentFragmentIndex == arg0)
				{
					endPosition = item_width * currentFragmentIndex + (int) (item_width * arg1);
				}
				if (currentFragmentIndex == arg0 + 1) {
					endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - arg1));
				}
				Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();
				beginPosition = endPosition;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

			// State 1 is dragging and state 2 is settling. On settling, the underline stops
			// tracking the drag; if the pager already shows the current index, it snaps to that
			// tab's exact offset and endPosition is reset there so the next drag starts from it.
			if (arg0 == 1) {
				isEnd = false;
			} else if (arg0 == 2) {
				isEnd = true;
				beginPosition = currentFragmentIndex * item_width;
				if (pager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation mAnimation = new TranslateAnimation(endPosition, currentFragmentIndex * item_width, 0, 0);
					mAnimation.setFillAfter(true);
					mAnimation.setDuration(1);
					mImageView.startAnimation(mAnimation);
					mHorizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;
				}
			}

		}

	}

	/*
	 * 定义一个FragmentPagerAdapter
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Kept so setFragments can remove the previous fragments through the same manager.
		 */
		private FragmentManager fm;
		private ArrayList<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/**
		 * POSITION_NONE makes the pager drop and re-instantiate every page on
		 * notifyDataSetChanged, so a replaced list is fully rebuilt.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Removes every fragment in the current list from the manager and runs that removal at
		 * once, then adopts the new list and refreshes the pager. initViewPager passes the same
		 * list the constructor stored, so those fragments are removed and then reused.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			return obj;
		}
	}

}
