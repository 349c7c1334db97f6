/*
 * Shows a three-tab transaction-record screen in which a ViewPager of CarshDetailFragment pages is
 * paired with a horizontally scrolling tab strip and a thin indicator image. initView finds the
 * pager and title bar, initData measures the screen, sizes the indicator and builds the tab list,
 * then initViewpager builds the tabs and pages. The page listener and tab clicks share
 * currentFragmentIndex, beginPosition, endPosition and isEnd to keep the indicator, the tab
 * colours and the strip's scroll in step. initView must run before initData, because initData
 * writes to the title view.
 */
package com.jallatix.balance;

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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.utils.AutoMarqueeText;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * 交易记录
 */

public class CarshDetailNewActivity extends com.jallatix.buyerorder.BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private List<Fragment> fragmentsList = new ArrayList<>();
    private FragAdapter adapter;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Screen width in pixels, read once in initData and used only to derive item_width.
     */
    private int mScreenWidth;
    private ImageView mImageView;
    /**
     * Width in pixels of one tab slot, a third of the screen; tab views, the indicator width and
     * every indicator offset are multiples of it.
     */
    private int item_width;
    ArrayList<HashMap<String,Object>> list = new ArrayList<>();
    List<TextView> title_list = new ArrayList<>();
    private LinearLayout mLinearLayout;
    private MyOnPageChangeListener myOnPageChangeListener ;
    /**
     * Starting page; nothing in this class assigns it, so it stays 0 and the pager opens on the
     * first tab.
     */
    private int index;
    private int currentFragmentIndex;// 当前页卡编号
    /**
     * Indicator x offset that the next drag animation starts from; onPageScrolled sets it to
     * endPosition after each frame so the frames chain.
     */
    private int beginPosition;//起始位置
    private int endPosition;	//结束位置
    /**
     * Set while the pager settles so drag frames stop moving the indicator; cleared when a new
     * drag starts.
     */
    private boolean isEnd;
    private ImageButton back;
    private TextView title;
    /**
     * 自定义OnPageChangeListener
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Jumps the indicator from its last drag offset to the selected slot with zero
            // duration, and setFillAfter keeps it there after the animation.
            Animation mAnimation = new TranslateAnimation(endPosition, item_width * position, 0, 0);
            beginPosition = item_width * position;
            currentFragmentIndex = position;
            //改变tab图标颜色
            int title_listSize = title_list.size();
            for(int i=0;i<title_listSize;i++){
                if(i == position){
                    title_list.get(i).setTextColor(Color.parseColor("#ff6600"));
                }
                else{
                    title_list.get(i).setTextColor(Color.parseColor("#ff000000"));
                }
            }
            if (mAnimation != null) {
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                mImageView.startAnimation(mAnimation);
                // Scrolls the strip so the selected tab sits one slot from the left edge; for
                // position 2 and item_width 360 the target x is 360.
                horizontalScrollView.smoothScrollTo((currentFragmentIndex-1)*item_width, 0);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the indicator in step with the finger. Frames are ignored while settling,
            // since the settle step places the indicator itself.
            if (!isEnd) {
                if (currentFragmentIndex == position) {
                    // Dragging toward the next page: with item_width 360, current page 1 and
                    // offset 0.5, endPosition is 360 + 180 = 540.
                    endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
                }
                if (currentFragmentIndex == position + 1) {
                    // Dragging back toward the previous page: with current page 1, position 0 and
                    // offset 0.75, endPosition is 360 − 90 = 270.
                    endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
                }
                Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                mImageView.startAnimation(mAnimation);
                horizontalScrollView.invalidate();
                beginPosition = endPosition;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is ViewPager's dragging state and 2 its settling state; idle (0) changes
            // nothing.
            if (state == 1) {
                isEnd = false;
            } else if (state == 2) {
                isEnd = true;
                beginPosition = currentFragmentIndex * item_width;
                // If the pager stays on the tracked page, the indicator is pulled back from
                // wherever the drag left it to that page's slot, and endPosition is reset so the
                // next drag starts from the slot.
                if (viewPager.getCurrentItem() == currentFragmentIndex) {
                    mImageView.clearAnimation();
                    Animation mAnimation = new TranslateAnimation(endPosition, currentFragmentIndex * item_width, 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1);
                    mImageView.startAnimation(mAnimation);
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
            // Pages come from fragmentsList, which initViewpager fills before this adapter is set,
            // so getCount is 3 from the first layout on.
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.normal_fragment_layout;
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // The value −1 is the one that shows a no-network toast; any other value only reaches the
        // base class.
        if (netMobile == -1) {
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 0);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        title = (TextView) findViewById(R.id.top_nav1_title);
        back = (ImageButton)findViewById(R.id.top_nav1_back);
    }

    @Override
    protected void initData() {

        title.setText("交易记录");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        horizontalScrollView = (HorizontalScrollView)findViewById(R.id.hsv_view_yipinpai);
        mLinearLayout = (LinearLayout)findViewById(R.id. hsv_content_yipinpai);
        mImageView = (ImageView) findViewById(R.id.img1_yipinpai);
        // Rounds a third of the screen width to the nearest pixel: 1080 gives 360.5, which casts
        // to 360.
        item_width =  (int) ((mScreenWidth/3d+0.5));
        mImageView.getLayoutParams().width=item_width;
        //滚动条高2dp
        mImageView.getLayoutParams().height= DensityUtil.dip2px(x.app(),2);

        // Each tab is a map with an "id", which becomes the page's typeid, and a "tagname", which
        // becomes the tab label; list order fixes tab, page and tag order.
        HashMap<String,Object> param = new HashMap<>();
        param.put("id","0");
        param.put("tagname","提现记录");
        list.add(param);
        param = new HashMap<>();
        param.put("id","1");
        param.put("tagname","充值记录");
        list.add(param);
        param = new HashMap<>();
        param.put("id","2");
        param.put("tagname","交易明细");
        list.add(param);

        // Needs list, item_width and mLinearLayout, all of which are set just above.
        initViewpager();
    }

    @Override
    protected void initListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CarshDetailNewActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    private void initViewpager(){

        myOnPageChangeListener = new MyOnPageChangeListener();
        //初始化标签
        initNav(list);

        // Builds one page per tab entry in the same order, so the tag i set in initNav matches
        // page i.
        for(int i=0;i<list.size();i++){
            CarshDetailFragment fragment = new CarshDetailFragment();
            Bundle bundle = new Bundle();
            // The string id is parsed to an int; a non-numeric id would throw
            // NumberFormatException here.
            bundle.putInt("typeid", Integer.valueOf(list.get(i).get("id").toString()));
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }

        adapter = new FragAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // With index at 0 this selects the first page and asks the strip to scroll to −item_width,
        // before the strip's bounds allow any scroll.
        viewPager.setCurrentItem(index);
        horizontalScrollView.smoothScrollTo((index-1)*item_width, 0);
        horizontalScrollView.invalidate();
    }

    /**
     * 初始化页卡标题
     */
    private void initNav(ArrayList<HashMap<String, Object>> list) {

        // Builds one fixed-width slot per entry. Each label is wrapped in a RelativeLayout so that
        // it stays centred within its slot.
        for(int i=0;i<list.size();i++) {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            AutoMarqueeText textView = new AutoMarqueeText(this);
            title_list.add(textView);
            // Keeps the label on one line and scrolls it as a marquee when it is wider than 5 ems;
            // marquee needs the view to be focusable, and −1 repeats it without end.
            textView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setFocusable(true);
            textView.setMaxEms(5);
            textView.setMarqueeRepeatLimit(-1);
            textView.setFocusableInTouchMode(true);

            textView.setText(list.get(i).get("tagname").toString());
            textView.setTextColor(Color.parseColor("#5f646e"));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            textparams.addRule(RelativeLayout.CENTER_IN_PARENT);

            relativeLayout.addView(textView, textparams);
            // Each slot is item_width wide and 50dp high, so three tabs fill the screen width.
            mLinearLayout.addView(relativeLayout, item_width, DensityUtils.dp2px(x.app(),50));

            // 为每一个tab标签设置点击事件
            relativeLayout.setOnClickListener(this);
            // 为每一个tab标签设置tag
            relativeLayout.setTag(i);
        }
        //设置当前页卡字体橙色
        title_list.get(0).setTextColor(Color.parseColor("#ff6600"));
    }

    /**
     * 为每一个tab标签设置点击事件
     */
    @Override
    public void onClick(View v) {
        // The tag is the tab's page number from initNav; a selected tab turns orange and the rest
        // turn black, not the grey they start with.
        viewPager.setCurrentItem((Integer) v.getTag());
        int title_listSize = title_list.size();
        for(int i=0;i<title_listSize;i++){
            if(i == (Integer) v.getTag()){
                title_list.get(i).setTextColor(Color.parseColor("#ff6600"));
            }
            else{
                title_list.get(i).setTextColor(Color.parseColor("#ff000000"));
            }
        }
    }
}
