/*
 * Runs a goods-management screen with two tabs, one for on-shelf goods and one for off-shelf
 * goods, each backed by a GoodsManageFragment. initData fills the tab data and then builds both
 * the tab strip and the ViewPager. The pager's page-change listener keeps three things in step
 * with swipes: a half-width indicator image, the tab text colours and the horizontal scroll
 * position. Tapping a tab takes the same path through the view tag that initNav stores. initData
 * uses the views looked up in initView, so initView must run first.
 */
package com.jallatix.newmangment;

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
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class ShopsGoodsMangmentActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private FragAdapter adapter;
    private int currentFragmentIndex;
    /**
     * Width in pixels of one tab and of the indicator, set in initData to half the screen width.
     */
    private int item_width;
    private MyOnPageChangeListener myOnPageChangeListener;
    private ImageView mImageView;
    /**
     * Indicator offsets in pixels; each TranslateAnimation starts at beginPosition, and
     * endPosition is the latest target computed while scrolling.
     */
    private int beginPosition, endPosition;
    /**
     * True while the pager settles after release, so onPageScrolled stops moving the indicator.
     */
    private boolean isEnd;
    private TextView title;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout mLinearLayout;
    private ImageButton back;

    @Override
    protected int getLayoutId() {
        return R.layout.goodsmangment_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        title = (TextView) findViewById(R.id.top_nav1_title);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view_yipinpai);
        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content_yipinpai);
        mImageView = (ImageView) findViewById(R.id.img1_yipinpai);
        back = (ImageButton) findViewById(R.id.top_nav1_back);
    }

    @Override
    protected void initData() {
        title.setText("商品管理");
        // Two tabs share the screen, so each tab is half of screenWidth, rounded to the nearest
        // pixel. For example, a width of 1080 gives 540.
        item_width = (int) (screenWidth / 2.0 + 0.5);
        mImageView.getLayoutParams().width = item_width;
        mImageView.getLayoutParams().height = DensityUtil.dip2px(x.app(), 2.0f);
        // Only tagname is read later, by initNav; the id entries are not used anywhere in this
        // class.
        HashMap<String, Object> itemMap = new HashMap<>();
        itemMap.put("id", "0");
        itemMap.put("tagname", "已上架商品");
        list.add(itemMap);
        HashMap<String, Object> itemMap1 = new HashMap<>();
        itemMap1.put("id", "1");
        itemMap1.put("tagname", "已下架商品");
        list.add(itemMap1);

        initViewpager();
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    /**
     * The fragments must be in fragmentsList before setAdapter, because FragAdapter reads that
     * list for both its count and its pages.
     */
    private void initViewpager() {
        myOnPageChangeListener = new MyOnPageChangeListener();
        initNav(list);

        GoodsManageFragment goodsFragment = new GoodsManageFragment();
        Bundle bundle = new Bundle();
        // The typeid argument tells each fragment which list to show: 1 for the first tab and 2
        // for the second, in the same order as the tab titles.
        bundle.putInt("typeid", 1);
        goodsFragment.setArguments(bundle);
        fragmentsList.add(goodsFragment);

        GoodsManageFragment goodsFragment1 = new GoodsManageFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("typeid", 2);
        goodsFragment1.setArguments(bundle1);
        fragmentsList.add(goodsFragment1);

        adapter = new FragAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(myOnPageChangeListener);
        viewPager.setCurrentItem(0);

        horizontalScrollView.invalidate();
    }

    @Override
    public void onClick(View view) {
        // The tag is the tab index set in initNav, so it picks both the pager page and the title
        // to highlight.
        viewPager.setCurrentItem((Integer) view.getTag());
        int title_listSize = title_list.size();
        for (int i = 0;i<title_listSize;i++){
            if (i == (Integer) view.getTag()){
                title_list.get(i).setTextColor(Color.parseColor("#ff6600"));
            }else{
                title_list.get(i).setTextColor(Color.parseColor("#727172"));
            }
        }
    }

    /**
     * Returns the prebuilt fragments by position; it never creates new ones.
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

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Moves the indicator from its last dragged offset to the selected tab's slot. A
            // duration of 0 with setFillAfter makes it jump there and stay.
            Animation animation = new TranslateAnimation(endPosition, item_width * position, 0.0f, 0.0f);
            beginPosition = item_width * position;
            currentFragmentIndex = position;
            int title_listSize = title_list.size();
            for (int i = 0;i<title_listSize;i++){
                if (i == position){
                    title_list.get(i).setTextColor(Color.parseColor("#ff6600"));
                }else{
                    title_list.get(i).setTextColor(Color.parseColor("#727172"));
                }
            }
            if (animation != null) {
                animation.setFillAfter(true);
                animation.setDuration(0);
                mImageView.startAnimation(animation);
                // Scrolls so that the tab before the selected one is at the left edge. For index 0
                // the target is negative, and the scroll view clamps it to 0.
                horizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!isEnd) {
                if (currentFragmentIndex == position) {
                    // Dragging toward the next page: position equals the current index and the
                    // offset grows from 0. For example, width 540, index 0 and offset 0.25 give
                    // 135.
                    endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
                }
                if (currentFragmentIndex == position + 1) {
                    // Dragging toward the previous page: position is one below the current index.
                    // For example, index 1 and offset 0.75 give 540 - (int)(540 * 0.25) = 405.
                    endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
                }
                Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0.0f, 0.0f);
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                mImageView.startAnimation(mAnimation);
                horizontalScrollView.invalidate();
                // The next frame's animation starts from where this one ended, so the indicator
                // follows the finger without jumping back.
                beginPosition = endPosition;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 1: {
//                    正在拖动
                    isEnd = false;
                    break;
                }
                case 2: {
//                    松手后正在归位
                    isEnd = true;
                    // Once the pager is released, the start offset snaps to the current tab's
                    // slot.
                    beginPosition = currentFragmentIndex * (item_width);
                    // This runs only if the pager is returning to the same page. A page change is
                    // handled in onPageSelected instead.
                    if (viewPager.getCurrentItem() == currentFragmentIndex) {
                        mImageView.clearAnimation();
                        Animation animation = new TranslateAnimation(endPosition, currentFragmentIndex * item_width, 0.0f, 0.0f);
                        animation.setFillAfter(true);
                        animation.setDuration(1);
                        mImageView.startAnimation(animation);
                        horizontalScrollView.invalidate();
                        endPosition = currentFragmentIndex * (item_width);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // A value of -1 from onNetChange triggers a short error toast; other values do nothing
        // extra here.
        if (netMobile == -1) {
            DefaultToast.shortToastImage(this, "网络连接失败,请检查网络", 0);
        }
    }

    /**
     * Tab data. Each map's "tagname" value becomes the title of the tab at that index.
     */
    ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    private List<Fragment> fragmentsList = new ArrayList<>();
    /**
     * Tab titles in tab order; index i matches pager page i and the view tag i.
     */
    List<TextView> title_list = new ArrayList<>();

    /**
     * 导航条数据填充
     *
     * @param tabs 标签数据，每项的 tagname 为显示文字
     */
    private void initNav(ArrayList<HashMap<String, Object>> tabs) {
        // tabs must not be empty, because the final line highlights title 0 and would throw on an
        // empty list.
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            RelativeLayout layout = new RelativeLayout(this);
            AutoMarqueeText view = new AutoMarqueeText(this);
            title_list.add(view);
            view.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // The text view is made focusable so that the marquee can scroll long titles. A repeat
            // limit of -1 makes it scroll without end.
            view.setFocusable(true);
            view.setMaxEms(5);
            view.setMarqueeRepeatLimit(-1);
            view.setFocusableInTouchMode(true);
            view.setText(tabs.get(i).get("tagname").toString());
            view.setTextColor(Color.parseColor("#727172"));
            view.setTextSize(14);
            view.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(view, params);
            // Each tab cell is half the screen wide and 50dp tall, matching the indicator width so
            // the indicator lines up under its tab.
            mLinearLayout.addView(layout, (int) (screenWidth / 2 + 0.5f), DensityUtils.dp2px(x.app(), 50));
            layout.setOnClickListener(this);
            // The tag holds the tab index as an Integer, which onClick casts back to pick the
            // page.
            layout.setTag(i);
        }
        title_list.get(0).setTextColor(Color.parseColor("#ff6600"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen leaves the foreground, but only if an input
        // method manager is set.
        if (immKeyboard != null)
            immKeyboard.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the same slide-out transition as the top back button, so both ways of leaving look
        // alike.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
