/*
 * Buyer-order screen with seven status tabs. A horizontally scrolling strip of labels sits above a
 * ViewPager that holds one NewBuyerOrdeFragment per status, each given typeid 1 to 7 from list.
 * initData builds the tab data, initNav turns it into label cells, and initViewpager creates the
 * fragments and opens the page given by the intent extra "index". MyOnPageChangeListener keeps the
 * underline image, the label colours and the strip scroll in step with the pager through shared
 * beginPosition, endPosition, currentFragmentIndex and isEnd. Tapping a label selects its page
 * through onClick.
 */
package com.jallatix.buyerorder;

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

import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class NewBuyerOrderActivity extends BaseActivity implements View.OnClickListener {
    private List<Fragment> fragmentsList = new ArrayList<Fragment>();
    private HorizontalScrollView horizontalScrollView;
    private ImageView mImageView;
    private LinearLayout mLinearLayout;
    private ViewPager viewPager;
    private FragAdapter adapter;
    private int mScreenWidth;
    /**
     * currentFragmentIndex is the page the indicator sits under; index is the starting page from
     * the intent, 0 when the extra is absent.
     */
    private int currentFragmentIndex, index; // 初始化
    /**
     * False while the user drags and true from settling until the next drag. onPageScrolled moves
     * the indicator only while this is false.
     */
    private boolean isEnd; // 滑动是否结束
    /**
     * endPosition and beginPosition are the indicator's x offsets in pixels; once a page is
     * selected they are multiples of item_width.
     */
    private int endPosition; //结束位置
    /**
     * Each entry holds "id", a numeric string passed to its fragment as typeid, and "tagname", the
     * label. Positions in list, title_list, the pages and the cell tags all match.
     */
    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    List<TextView> title_list = new ArrayList<TextView>();
    private int item_width; //导航位置
    private int beginPosition;//开始位置
    private MyOnPageChangeListener myOnPageChangeListener;
    private TextView title;
    private ImageButton back;

    @Override
    protected int getLayoutId() {
        return R.layout.normal_fragment_layout;
    }

    @Override
    protected void init(Bundle savedinstaceState) {

          // Read before any view exists; initViewpager uses it for the first page and the strip
          // scroll.
          index = getIntent().getIntExtra("index",0);


    }

    @Override
    protected void initView() {
         viewPager=(ViewPager)findViewById(R.id.viewPager);
         title = (TextView) findViewById(R.id.top_nav1_title);
         back = (ImageButton) findViewById(R.id.top_nav1_back);

    }

    @Override
    protected void initData() {

        @SuppressWarnings("deprecation")
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view_yipinpai);
        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content_yipinpai);
        mImageView = (ImageView) findViewById(R.id.img1_yipinpai);
        // 获取导航的位置
        item_width = (int) ((mScreenWidth / 4.0) + 0.5);
        // item_width is a quarter of the screen rounded to the nearest pixel, so 1080 px gives
        // 270. The indicator takes that width and a 2dp height, so it spans one cell.
        mImageView.getLayoutParams().width = item_width;
        mImageView.getLayoutParams().height = DensityUtil.dip2px(x.app(), 2);
        // Entries are inserted in display order. The ids must stay numeric strings, because
        // initViewpager parses them with Integer.valueOf.
        HashMap<String, Object> itemMap = new HashMap<>();
        itemMap.put("id", "1");
        itemMap.put("tagname", "所有订单");
        list.add(0, itemMap);
        HashMap<String, Object> itemMap1 = new HashMap<>();
        itemMap1.put("id", "2");
        itemMap1.put("tagname", "待付款");
        list.add(1, itemMap1);
        HashMap<String, Object> itemMap2 = new HashMap<>();
        itemMap2.put("id", "3");
        itemMap2.put("tagname", "待发货");
        list.add(2, itemMap2);
        HashMap<String, Object> itemMap3 = new HashMap<>();
        itemMap3.put("id", "4");
        itemMap3.put("tagname", "待收货");
        list.add(3, itemMap3);
        HashMap<String, Object> itemMap4 = new HashMap<>();
        itemMap4.put("id", "5");
        itemMap4.put("tagname", "交易完成");
        list.add(4, itemMap4);
        HashMap<String, Object> itemMap5 = new HashMap<>();
        itemMap5.put("id", "6");
        itemMap5.put("tagname", "已退款");
        list.add(5, itemMap5);
        HashMap<String, Object> itemMap6 = new HashMap<>();
        itemMap6.put("id", "7");
        itemMap6.put("tagname", "订单关闭");
        list.add(6, itemMap6);
        title.setText("购买订单");
        // Runs last, because initViewpager needs list filled and the strip views found above.
        initViewpager();
    }

    @Override
    protected void initListener() {

              // back is found in initView, which BaseActivity calls before initListener, so it is
              // non-null here.
              back.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      finish();
                      overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                  }
              });
    }

    private void initViewpager() {
        // initNav fills title_list first, because the page listener recolours labels by index
        // through it.
        initNav();
        for (int i = 0; i < list.size(); i++) {
            // Fragments are created once and kept in fragmentsList; the adapter returns these same
            // instances.
            NewBuyerOrdeFragment fragment = new NewBuyerOrdeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("typeid", Integer.valueOf(list.get(i).get("id").toString()));
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }
        adapter = new FragAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        myOnPageChangeListener = new MyOnPageChangeListener();
        viewPager.addOnPageChangeListener(myOnPageChangeListener);

        viewPager.setCurrentItem(index);
        // Scrolls so one tab shows left of the selected one. Index 3 with 270 px cells scrolls to
        // 540, leaving tab 2 at the left edge. For index 0 the target is -270, which the scroll
        // view limits to 0.
        horizontalScrollView.smoothScrollTo((index - 1) * item_width, 0);
        horizontalScrollView.invalidate();
    }

    //设置切换的适配器
    public class FragAdapter extends FragmentPagerAdapter {

        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to 6 and maps directly into fragmentsList.
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

            // 1 and 2 are ViewPager's dragging and settling states; idle (0) changes nothing here.
            if (state == 1) {
                isEnd = false;
            } else if (state == 2) {
                isEnd = true;
                beginPosition = currentFragmentIndex * (item_width);
                // When the pager settles back on the same page, the indicator is snapped from
                // where dragging left it back under the current cell over 1 ms. For page 2 that is
                // from 607 to 540.
                if (viewPager.getCurrentItem() == currentFragmentIndex) {

                    mImageView.clearAnimation();
                    Animation animation = new TranslateAnimation(
                            endPosition, currentFragmentIndex
                            * (item_width), 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(1);
                    mImageView.startAnimation(animation);
                    horizontalScrollView.invalidate();
                    endPosition = currentFragmentIndex * (item_width);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While dragging, endPosition follows the finger. If position equals the current
            // index, the move is toward the next page: current 2, width 270 and offset 0.25 give
            // 540 + 67 = 607. If position is one less, the move is toward the previous page:
            // offset 0.75 gives 540 - 67 = 473.
            if (!isEnd) {
                if (currentFragmentIndex == position) {
                    endPosition = item_width * currentFragmentIndex
                            + (int) (item_width * positionOffset);
                }
                if (currentFragmentIndex == (position + 1)) {
                    endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
                }
                // Each frame is a zero-length animation from the last end point to the new one,
                // held by fillAfter. beginPosition then takes the new end so the next frame starts
                // from it.
                Animation mAnimation = new TranslateAnimation(beginPosition,
                        endPosition, 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                mImageView.startAnimation(mAnimation);
                horizontalScrollView.invalidate();
                beginPosition = endPosition;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Jumps the indicator from where dragging left it to the selected cell, and resets
            // beginPosition so later drags measure from that cell.
            Animation animation = new TranslateAnimation(endPosition,
                    (item_width) * position, 0, 0);
            beginPosition = (item_width) * position;
            currentFragmentIndex = position;
            int title_listSize = title_list.size();
            for (int i = 0; i < title_listSize; i++) {
                if (i == position) {
                    // The selected label turns orange and all others black; #ff000000 is opaque
                    // black in ARGB.
                    title_list.get(i).setTextColor(Color.parseColor("#ff6600"));
                } else {
                    title_list.get(i).setTextColor(Color.parseColor("#ff000000"));
                }
            }

            if (animation != null) {
                animation.setFillAfter(true);
                animation.setDuration(0);
                mImageView.startAnimation(animation);
                // Same scroll rule as initViewpager, so the selected tab ends up second from the
                // left when the strip can scroll that far.
                horizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * (item_width), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer cell index set in initNav. Changing the page fires
        // onPageSelected, and the loop below recolours the labels even when the tapped tab is
        // already selected.
        viewPager.setCurrentItem((Integer) v.getTag());
        int title_listSize = title_list.size();
        for (int i = 0; i < title_listSize; i++) {
            if (i == (Integer) v.getTag()) {
                title_list.get(i).setTextColor(Color.parseColor("#ff6600"));
            } else {
                title_list.get(i).setTextColor(Color.parseColor("#ff000000"));
            }

        }
    }

    private void initNav() {
        for (int i = 0; i < list.size(); i++) {

            // Each cell is a RelativeLayout that centres a single-line marquee label. At most 5
            // ems show at once, and longer text scrolls with no repeat limit (-1).
            RelativeLayout layout = new RelativeLayout(this);
            AutoMarqueeText view = new AutoMarqueeText(this);
            title_list.add(view);

            view.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setFocusable(true);
            view.setMaxEms(5);
            view.setMarqueeRepeatLimit(-1);
            view.setFocusableInTouchMode(true);
            view.setText(list.get(i).get("tagname").toString());
            view.setTextColor(Color.parseColor("#5f646e"));
            view.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(view, params);
            // Each cell is a quarter of the screen wide (rounded, so 1082 px gives 271) and 50dp
            // tall.
            mLinearLayout.addView(layout, item_width, DensityUtils.dp2px(x.app(), 50));
            // Clicks go to this activity's onClick, which reads the cell's position from the tag.
            layout.setOnClickListener(this);
            layout.setTag(i);
        }
        // Labels start grey, and the first one is then marked as selected.
        title_list.get(0).setTextColor(Color.parseColor("#ff6600"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any open soft keyboard when the screen is left; immKeyboard comes from
        // BaseActivity.onCreate.
        if (immKeyboard != null) {
            immKeyboard.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with the slide-right pair and then calls BaseActivity.onBackPressed, which
        // finishes and applies the same transition again.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    @Override
    public void onNetChange(int netMobile) {
        // The base call comes first and stores the code; the toast appears only for -1.
        super.onNetChange(netMobile);
        if (netMobile == -1) {
            DefaultToast.longToast(this, "网络连接失败,请检查网络");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the indicator's drawable once the activity is destroyed.
        if (mImageView != null) {
            mImageView.setImageDrawable(null);
        }
    }
}
