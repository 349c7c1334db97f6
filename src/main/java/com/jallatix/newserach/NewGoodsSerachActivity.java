/*
 * Shows search results for a keyword as swipeable pages in a ViewPager. A "searchid" extra below 2
 * gives a goods page and a shops page, with a tab strip above them; any other value gives a single
 * YouXuanGou page with no tabs. initData needs selectwhichtype and keywords, which init reads from
 * the Intent, and the views that initView binds; it then builds the tab descriptors and calls
 * initViewpager. That method creates the fragments and, for the two-page layout, the tabs. Layout
 * mode is shared through static mIsLine flags on the list adapters and a "search_item" broadcast,
 * while MyOnPageChangeListener moves a hidden indicator bar as pages scroll.
 */
package com.jallatix.newserach;

import android.content.Intent;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.goodsstore.GoodsStoreSearchActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.newserach.adapter.GoodsListProAdapter;
import com.jallatix.newserach.adapter.ShopsListAdapter;
import com.jallatix.newserach.adapter.YouXuanGouSearchAdapter;
import com.jallatix.newserach.fragment.GoodsListProFragment;
import com.jallatix.newserach.fragment.ShopsListFragment;
import com.jallatix.newserach.fragment.YouXuanGouSearchFragment;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * 商品搜索列表,优选购, 店铺列表页面
 */
public class NewGoodsSerachActivity extends BaseActivity implements OnClickListener {
    private ViewPager viewPager;
    /**
     * Set in initData to a third of screenWidth, rounded; the page listener uses it as the pixel
     * step per page index when positioning the indicator.
     */
    private int item_width;// item宽度
    private ImageButton back, top_nav1_change;
    private ImageButton top_nav1_show_search;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout mLinearLayout;
    private ImageView mImageView;
    private TextView title;
    private LinearLayout laoadingView;

    /**
     * Pixel x offsets of the indicator: where the last animation started and ended; the listener
     * chains each new animation from these.
     */
    private int beginPosition;
    private int endPosition;
    /**
     * Page index last reported by onPageSelected; onPageScrolled compares it with the scrolled
     * position to know the drag direction.
     */
    private int currentFragmentIndex;
    /**
     * True once the pager is settling, which stops onPageScrolled from tracking the finger so the
     * snap in onPageScrollStateChanged is not overwritten.
     */
    private boolean isEnd;

    private List<Fragment> fragmentsList = new ArrayList<>();
    private FragAdapter adapter;
    private MyOnPageChangeListener myOnPageChangeListener;

    /**
     * Tab descriptors, each with an "id" and a "tagname" shown as the tab text; filled in initData
     * and read by initNav.
     */
    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    /**
     * Static, so other classes can read the current search text without an instance; each launch
     * of this activity overwrites it.
     */
    public static String keywords;

    /**
     * Tab TextViews in page order, so index i is page i. It stays empty in the single-page layout,
     * where any get on it throws.
     */
    List<TextView> title_list = new ArrayList<>();

    private int fromWhere;
    /**
     * Read from the "searchid" extra: 0 or 1 selects the starting page of the two-page layout, and
     * 2 or more selects the single-page layout.
     */
    private int selectwhichtype;// =1 定位商铺 =2 优选购
    // 是否单双列
    private boolean isSingleLine;

    /**
     * Read from the "isScreenAdvert" extra; when true, leaving this screen opens MainIndexActivity
     * instead of just finishing.
     */
    private boolean fromIndex = false;

    @Override
    protected int getLayoutId() {
        return R.layout.youxuangou_fragment_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Null when the extra is absent, in which case the title shows as empty.
        keywords = intent.getStringExtra("keywords");
        fromWhere = intent.getIntExtra("fromWhere", 0);
        fromIndex = getIntent().getBooleanExtra("isScreenAdvert", false);
        selectwhichtype = intent.getIntExtra("searchid", 0);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        laoadingView = (LinearLayout) findViewById(R.id.loading_view);
        title = (TextView) findViewById(R.id.top_nav1_title);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view_yipinpai);
        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content_yipinpai);
        mImageView = (ImageView) findViewById(R.id.img1_yipinpai);
        back = (ImageButton) findViewById(R.id.top_nav1_back);

        top_nav1_show_search = (ImageButton) findViewById(R.id.top_nav1_show_search);
        // The search button opens GoodsStoreSearchActivity with a left slide transition.
        top_nav1_show_search.setVisibility(View.VISIBLE);
        top_nav1_show_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(NewGoodsSerachActivity.this, GoodsStoreSearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        top_nav1_change = (ImageButton) findViewById(R.id.top_nav1_change);
        top_nav1_change.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Only when all three static layout flags are still true are the goods and YouXuanGou
        // flags reset, so a new search starts in the default layout; the shops flag is left
        // unchanged.
        if (GoodsListProAdapter.mIsLine
                && ShopsListAdapter.mIsLine
                && YouXuanGouSearchAdapter.mIsLine) {
            GoodsListProAdapter.mIsLine = false;
            YouXuanGouSearchAdapter.mIsLine = false;
        }

        title.setText(keywords);
        // For example, a screenWidth of 1080 gives 360.5, which is truncated to 360.
        item_width = (int) ((screenWidth / 3.0) + 0.5);
        mImageView.getLayoutParams().width = item_width;
        mImageView.getLayoutParams().height = DensityUtil.dip2px(x.app(), 2);
        // The indicator is hidden, but the page listener still animates it, so showing it needs no
        // other change.
        mImageView.setVisibility(View.GONE);

        HashMap<String, Object> itemMap = new HashMap<String, Object>();
        itemMap.put("id", "0");
        itemMap.put("tagname", "商品");
        HashMap<String, Object> itemMap1 = new HashMap<String, Object>();
        itemMap1.put("id", "1");
        itemMap1.put("tagname", "商铺");
        HashMap<String, Object> itemMap2 = new HashMap<String, Object>();
        itemMap2.put("id", "2");
        itemMap2.put("tagname", "优选购");
        // Only the first two maps or only the third are used; for example, a searchid of 1 yields
        // the goods and shops tabs, with the shops page selected later.
        if (selectwhichtype < 2) {
            list.add(itemMap);
            list.add(itemMap1);
        } else {
            list.add(itemMap2);
        }

        initViewpager();
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodsListProAdapter.mIsLine = false;
                YouXuanGouSearchAdapter.mIsLine = false;
                //如果是从首页轮播界面跳转过来的,点击返回键回到首页
                if (fromIndex) {
                    Intent intent = new Intent(x.app(), MainIndexActivity.class);
                    intent.putExtra("address", 0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    finish();
                } else {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }

            }
        });

        top_nav1_change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                // Receivers registered for the "search_item" action get the new mode in "isSingle"
                // and redraw their lists.
                it.setAction("search_item");

                // Each press flips the mode and updates both the static adapter flags and the
                // button icon, so the icon always reflects the current layout.
                if (isSingleLine) {
                    isSingleLine = false;
                    GoodsListProAdapter.mIsLine = false;
                    YouXuanGouSearchAdapter.mIsLine = false;
                    top_nav1_change.setImageResource(R.drawable.change_col);
                    it.putExtra("isSingle", false);
                    it.putExtra("keywords", android.R.attr.type);

                } else {
                    isSingleLine = true;
                    GoodsListProAdapter.mIsLine = true;
                    YouXuanGouSearchAdapter.mIsLine = true;
                    top_nav1_change.setImageResource(R.drawable.change_line);
                    it.putExtra("isSingle", true);
                    it.putExtra("keywords", android.R.attr.type);
                }

                sendBroadcast(it);
            }
        });

    }

    /**
     * Lets callers show or hide the layout toggle button; GONE also frees its space in the
     * toolbar.
     */
    public void setVisiableColnum(boolean isShow) {
        if (isShow) {
            top_nav1_change.setVisibility(View.VISIBLE);
        } else {
            top_nav1_change.setVisibility(View.GONE);
        }

    }

    private void initViewpager() {
        this.myOnPageChangeListener = new MyOnPageChangeListener();
        fragmentsList.clear();
        GoodsListProFragment goodsFragment = new GoodsListProFragment();
        goodsFragment.setFromWhere(fromWhere);
        ShopsListFragment shopsListFragment = new ShopsListFragment();
        YouXuanGouSearchFragment youXuanGouSearchFragment = new YouXuanGouSearchFragment();

        // Fragments are added in the same order as the descriptors in list, because a tab's tag
        // index is used directly as the page index.
        if (selectwhichtype < 2) {
            fragmentsList.add(goodsFragment);
            fragmentsList.add(shopsListFragment);
            initNav(list);
        } else {
            fragmentsList.add(youXuanGouSearchFragment);
        }

        adapter = new FragAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The listener is attached before setCurrentItem, so selecting the starting page can
        // report to it.
        viewPager.addOnPageChangeListener(myOnPageChangeListener);

        if (selectwhichtype < 2) {
            // A selectwhichtype of 0 opens the goods page and 1 opens the shops page.
            viewPager.setCurrentItem(selectwhichtype);
        } else {
            viewPager.setCurrentItem(0);
        }

        horizontalScrollView.invalidate();
    }

    /**
     * viewpager页面改变时触发
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The indicator moves from where the last drag left it (endPosition) to the selected
            // page's slot; for example, with item_width 360, page 1 targets 360.
            Animation animation = new TranslateAnimation(endPosition, item_width * position, 0, 0);
            beginPosition = item_width * position;
            currentFragmentIndex = position;
            int title_listSize = title_list.size();
            // Only the selected tab gets white text on an orange background; all other tabs go
            // back to black with no background.
            for (int i = 0; i < title_listSize; i++) {
                if (i == position) {
                    title_list.get(i).setTextColor(Color.parseColor("#ffffff"));
                    title_list.get(i).setBackgroundResource(R.drawable.button_orange_big);
                } else {
                    title_list.get(i).setTextColor(Color.parseColor("#ff000000"));
                    title_list.get(i).setBackgroundResource(0);
                }

            }
            if (animation != null) {
                animation.setFillAfter(true);
                animation.setDuration(0);
                mImageView.startAnimation(animation);
                // This scrolls the strip so one tab slot stays to the left of the selected tab;
                // for page 0 the target is -item_width.
                horizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator follows the finger. Dragging forward from page 0 at offset 0.5 with
            // width 360 gives 0 + 180 = 180; dragging back from page 1 (position 0, offset 0.75)
            // gives 360 - 90 = 270.
            if (!isEnd) {
                if (currentFragmentIndex == position) {
                    endPosition = item_width * currentFragmentIndex
                                  + (int) (item_width * positionOffset);
                }
                if (currentFragmentIndex == position + 1) {
                    endPosition = item_width * currentFragmentIndex
                                  - (int) (item_width * (1 - positionOffset));
                }
                Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                mImageView.startAnimation(mAnimation);
                horizontalScrollView.invalidate();
                // Chaining the start to the last end keeps each zero-length animation continuous
                // with the previous frame.
                beginPosition = endPosition;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // ViewPager reports 1 while dragging and 2 while settling; dragging resumes tracking,
            // and settling snaps the bar to its slot.
            if (state == 1) {
                isEnd = false;
            } else if (state == 2) {
                isEnd = true;
                beginPosition = currentFragmentIndex * item_width;
                // The snap happens only if onPageSelected has already recorded the page the pager
                // is settling on.
                if (viewPager.getCurrentItem() == currentFragmentIndex) {
                    mImageView.clearAnimation();
                    Animation animation = new TranslateAnimation(endPosition, currentFragmentIndex
                            * item_width, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(1);
                    mImageView.startAnimation(animation);
                    horizontalScrollView.invalidate();
                    endPosition = currentFragmentIndex * item_width;
                }
            }

        }

    }

    public class FragAdapter extends FragmentPagerAdapter {

        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances from fragmentsList; FragmentPagerAdapter asks for a
            // position only when it holds no fragment for it yet.
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the tab layouts register this listener, and initNav tags each one with its Integer
        // index, so the cast holds for them.
        viewPager.setCurrentItem((Integer) v.getTag());
        int title_listSize = title_list.size();
        for (int i = 0; i < title_listSize; i++) {
            if (i == (Integer) v.getTag()) {
                title_list.get(i).setTextColor(Color.parseColor("#ffffff"));
                title_list.get(i).setBackgroundResource(R.drawable.button_orange_big);
            } else {
                title_list.get(i).setTextColor(Color.parseColor("#ff000000"));
                title_list.get(i).setBackgroundResource(0);
            }

        }
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        if (netMobile == -1) {
            //网络断开的情况下执行操作
            DefaultToast.shortToastImage(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Valid only in the two-tab layout, with postion below the tab count.
     */
    public void setNavTitle(int postion, String title) {
        title_list.get(postion).setText(title);
    }

    /**
     * 设置滚动条数据
     */
    private void initNav(ArrayList<HashMap<String, Object>> navList) {
        // Each tab gets an equal share of the screen width; for example, two tabs on 1080 pixels
        // are 540 each.
        int count = navList.size();
        for (int i = 0; i < count; i++) {
            RelativeLayout layout = new RelativeLayout(this);
            AutoMarqueeText view = new AutoMarqueeText(this);
            title_list.add(view);
            view.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setFocusable(true);
            // A repeat limit of -1 makes the marquee repeat with no end, for titles longer than
            // the 100dp box.
            view.setMarqueeRepeatLimit(-1);
            view.setFocusableInTouchMode(true);
            view.setText(navList.get(i).get("tagname").toString());
            view.setTextColor(Color.parseColor("#5f646e"));
            view.setTextSize(14);
            view.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(x.app(), 100),
                    DensityUtil.dip2px(x.app(), 25));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(view, params);
            mLinearLayout.addView(layout, (int) (screenWidth / count + 0.5f),
                    DensityUtils.dp2px(x.app(), 50f));
            layout.setOnClickListener(this);
            // This tag is the index that onClick passes to setCurrentItem and uses to pick which
            // tab to highlight.
            layout.setTag(i);

        }

        // The first tab starts highlighted; onPageSelected restyles the tabs when another page
        // becomes current.
        title_list.get(0).setTextColor(Color.parseColor("#ffffff"));
        title_list.get(0).setBackgroundResource(R.drawable.button_orange_big);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides any soft keyboard still open for this window when the screen loses focus.
        if (null != immKeyboard) {
            immKeyboard.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The layout flags are reset so the next search starts in the default layout.
        GoodsListProAdapter.mIsLine = false;
        YouXuanGouSearchAdapter.mIsLine = false;
        //如果是从首页轮播界面跳转过来的,点击返回键回到首页
        if (fromIndex) {
            Intent intent = new Intent(x.app(), MainIndexActivity.class);
            intent.putExtra("address", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageView = null;
        // Clears Glide's in-memory image cache when the screen is destroyed, after the indicator
        // reference is dropped.
        Glide.get(x.app()).clearMemory();
    }

}
