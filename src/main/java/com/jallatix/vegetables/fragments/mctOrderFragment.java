/*
 * Builds a four-tab order screen. A fixed list of tab titles feeds three things: a row of title
 * TextViews, one orderListFragment per tab (each given its index as the "tab" argument), and a
 * ViewPager whose adapter serves those fragments. A page-change listener keeps the green title, a
 * sliding indicator image and the horizontal tab strip in step with the pager, sharing
 * beginPosition, endPosition, currentFragmentIndex and isEnd across its callbacks. Setup runs once
 * per cached view in the chain onCreate (screen width), onCreateView, setUI, getDataTab, setData,
 * initNav. The host activity must be a BuyVegetablesActivity, since it is cast to that type in
 * several places.
 */
package com.jallatix.vegetables.fragments;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.index.BaseFragment;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.vegetables.activitys.BuyVegetablesActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 订单页面
 */
public class mctOrderFragment extends BaseFragment {

    private HorizontalScrollView horizontalScrollView;
    private ViewPager viewPager;
    private LinearLayout mLinearLayout;
    private LinearLayout loading_view;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Tab titles; their count sets how many title views, child fragments and adapter pages exist.
     */
    private List<String> ArrayTab = new ArrayList<>();
    /**
     * Title views in tab order, so index i matches pager page i when recoloring.
     */
    private List<TextView> ArrayText = new ArrayList<>();
    /**
     * Child fragments in tab order, built once in setData and handed out by the adapter.
     */
    private List<orderListFragment> ListFragment = new ArrayList<>();
    private View mainview;
    private ImageView mImageView;
    /**
     * currentFragmentIndex is the last page reported by onPageSelected; item_width is one tab's
     * width in pixels, a quarter of the screen.
     */
    private int currentFragmentIndex,item_width;
    private int mScreenWidth;// 宽度
    /**
     * beginPosition and endPosition are the indicator's start and end x offsets in pixels, carried
     * between scroll callbacks so each zero-length animation continues from where the last one
     * stopped.
     */
    private int beginPosition;
    private int endPosition;
    /**
     * True while the pager settles after release, which makes onPageScrolled stop moving the
     * indicator; a new drag sets it false again.
     */
    private boolean isEnd;
    private MyOnPageChangeListener myOnPageChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, because initNav derives item_width from it.
        mScreenWidth = ScreenUtils.getScreenWidth(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and builds the tabs only on the first call; later calls return the same view
        // with its tabs and pages intact.
        if (mainview == null){
            mainview = inflater.inflate(R.layout.mct_fragment_index, container, false);
            ((BuyVegetablesActivity)getActivity()).hideDelCart();
            setUI();
        }
        // A view can have only one parent, so it is detached from any earlier container before
        // being returned for reattachment.
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }
        return mainview;
    }

    @Override
    public void onResume() {
        // Runs on every return to this fragment, so the host activity's controls and current
        // section (2) are reapplied each time, not just after first creation.
        super.onResume();
        ((BuyVegetablesActivity)getActivity()).hideDelCart();
        ((BuyVegetablesActivity)getActivity()).hideAccessBuy();
        ((BuyVegetablesActivity)getActivity()).setCurrentWhere(2);
    }

    /**
     * The loading view is shown here and hidden again in setData within the same call chain.
     */
    private void setUI() {
        loading_view = (LinearLayout) mainview.findViewById(R.id.loading_view);
        loading_view.setVisibility(View.VISIBLE);
        horizontalScrollView = (HorizontalScrollView) mainview.findViewById(R.id.tabs);
        viewPager = (ViewPager) mainview.findViewById(R.id.container);
        // Views must be looked up first because setData, reached through getDataTab, uses
        // horizontalScrollView and viewPager.
        getDataTab();
    }

    private void setData(){
        myOnPageChangeListener = new MyOnPageChangeListener();
        // Must run before the loop and the selection below, because it creates the title views
        // read by ArrayText.get and sets item_width.
        initNav();//导航栏
        for (int i = 0; i < ArrayTab.size(); i++) {
            orderListFragment tabFragment = new orderListFragment();
            Bundle bundle = new Bundle();
            // orderListFragment maps this index to an orderStatus: 0 to "0", 1 to "9", 2 to "8", 3
            // to "10".
            bundle.putInt("tab", i);
            tabFragment.setArguments(bundle);
            ListFragment.add(tabFragment);
        }
        loading_view.setVisibility(View.GONE);
        // The child fragment manager keeps the page fragments nested inside this fragment.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mSectionsPagerAdapter);
        viewPager.addOnPageChangeListener(myOnPageChangeListener);
        // Picks the starting tab: 0 when ordering is allowed, otherwise 2. Both indexes exist
        // because getDataTab always adds four titles.
        if (BuyVegetablesActivity.isCanBuy){
            //如果可以下单
            viewPager.setCurrentItem(0);//viewPager绑定
            // The starting title is colored directly here rather than being left to the page
            // listener.
            ArrayText.get(0).setTextColor(ActivityCompat.getColor(getActivity(), R.color.greenfont));
        }else{
            //如果不可以下单
            viewPager.setCurrentItem(2);//viewPager绑定
            ArrayText.get(2).setTextColor(ActivityCompat.getColor(getActivity(), R.color.greenfont));
        }
        // A negative x asks for the strip's left end.
        horizontalScrollView.smoothScrollTo(item_width * -1, 0);
        horizontalScrollView.invalidate();//重绘View
    }

    /**
     * ViewPager切换时间监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * With item_width 270, selecting page 2 jumps the indicator from endPosition to 540, then
         * scrolls the strip to 270 so the tab to the left stays in view. A zero duration with
         * fill-after makes the jump instant and keeps the indicator there.
         */
        @Override
        public void onPageSelected(int position) {
            /**
             * 将滚动条固定在当前位置
             */
            Animation animation = new TranslateAnimation(endPosition, item_width * position, 0, 0);
            beginPosition = item_width * position;
            currentFragmentIndex = position;// 更新当前页
            // Every title is recolored so that only the selected one is green.
            final int title_listSize = ArrayText.size();
            for (int i = 0; i < title_listSize; i++) {
                // TEXT变色
                if (i == position) {
                    ArrayText.get(i).setTextColor(getResources().getColor(R.color.greenfont));
                } else {
                    ArrayText.get(i).setTextColor(getResources().getColor(R.color.deffont));
                }
            }
            if (animation != null) {
                animation.setFillAfter(true);// 動畫結束後停止
                animation.setDuration(0);//时间
                mImageView.startAnimation(animation);
                horizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);
            }
        }

        /**
         * Moves the indicator with the finger while dragging. With item_width 270 and current page
         * 1, dragging right gives position 1 and offset 0.25, so endPosition = 270 + 67 = 337.
         * Dragging left gives position 0 and offset 0.75, so endPosition = 270 - 67 = 203.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            /**
             * 松手后的自动滑动阶段不跟随，拖动时滚动条随页面移动
             */
            if (isEnd) {
            } else {
                /**
                 *  FragmentPos和Position相同时得位于左边一屏
                 *  滑动 开始的X坐标
                 *  不同时得位于右边一屏
                 *  滑动结束的X坐标
                 */
                if (currentFragmentIndex == position) {
                    endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
                }
                if (currentFragmentIndex == position + 1) {
                    endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
                }
                /**
                 * 滚动条动画&位于当前窗口滚动条的位置偏移量
                 */
                Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                mImageView.startAnimation(mAnimation);
                horizontalScrollView.invalidate();
                // The next frame's animation starts where this one ended.
                beginPosition = endPosition;
            }
        }

        /**
         * Values 1 and 2 are ViewPager's dragging and settling states; idle (0) changes nothing.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            /**
             * state=1 在拖动
             * state=2 松手后自动滑动
             */
            if (state == 1) {
                isEnd = false;
            } else if (state == 2) {
                isEnd = true;
                // On release the start point snaps back to the current page's slot, so the next
                // drag measures from there.
                beginPosition = currentFragmentIndex * item_width;
                /**
                 * 先清除之前的动画，再把滚动条移到当前页
                 */
                if (viewPager.getCurrentItem() == currentFragmentIndex) {
                    // Replaces the last drag animation with a 1 ms move from the drag end to the
                    // page slot, then records that slot as endPosition.
                    mImageView.clearAnimation();
                    Animation animation = new TranslateAnimation(endPosition, currentFragmentIndex * item_width, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(1); // 设置动画
                    mImageView.startAnimation(animation);
                    horizontalScrollView.invalidate();
                    endPosition = currentFragmentIndex * item_width;
                }
            }
        }
    }

    /**
     * ViewPager Adapter
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance, so a page keeps the same fragment object. The count
            // comes from ArrayTab, which has the same length as ListFragment once setData has run.
            return ListFragment.get(position);
        }
        @Override
        public int getCount() {
            return ArrayTab.size();
        }
    }

    private void initNav() {
        mLinearLayout = (LinearLayout) mainview.findViewById(R.id.tabs_lines);
        mImageView = (ImageView) mainview.findViewById(R.id.tabs_lines_img);
        /**
         * 动态设置宽度
         */
        item_width = (int) (mScreenWidth / 4.0 + 0.5);
        mImageView.getLayoutParams().width = item_width;
        // The indicator is item_width wide and 2dp tall, so it sits under exactly one title.
        mImageView.getLayoutParams().height = DensityUtil.dip2px(x.app(),2);
        for (int i = 0; i < ArrayTab.size(); i++) {
            TextView view = new TextView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            view.setSingleLine(true);
            view.setText(ArrayTab.get(i));
            view.setTextColor(ActivityCompat.getColor(x.app(), R.color.deffont));
            view.setGravity(Gravity.CENTER);
            // This addView form replaces the lp set above with new params, 40dp high, with the
            // indicator's width.
            mLinearLayout.addView(view, item_width, DensityUtils.dp2px(x.app(), 40));
            // The tag carries the tab index that onClick reads back.
            view.setTag(i);
            ArrayText.add(view);//将textview添加到数组中
            /**
             * 添加事件, 點擊Text時在ViewPager中顯示
             */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the page through the pager lets the page listener handle recoloring
                    // and moving the indicator.
                    int index = Integer.valueOf(v.getTag().toString());
                    viewPager.setCurrentItem(index);
                }
            });
        }
    }
    /**
     * The title order fixes the tab index, and so which orderStatus each page queries. setData
     * must run after the titles are added, since its loops and the adapter count use ArrayTab's
     * size.
     */
    private void getDataTab() {
        ArrayTab.add("预订单");
        ArrayTab.add("配送中");
        ArrayTab.add("已送达");
        ArrayTab.add("已取消");
        setData();
    }
}
