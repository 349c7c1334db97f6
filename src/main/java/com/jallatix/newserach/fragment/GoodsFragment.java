/*
 * Builds a three-page goods listing in which a row of three sort buttons and a ViewPager stay in
 * sync. The root view is inflated once and reused. On that first inflation, three list fragments
 * are created with typeid 1, 2 and 3 and served by an adapter that reads the shared fragment list.
 * Tapping a button highlights it, dims the other two and moves the pager, and swiping fires the
 * page listener, which applies the same highlighting. The price button also flips an arrow on each
 * tap, tracked by a field that is kept when the other tabs are chosen.
 */
package com.jallatix.newserach.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jallatix.index.BaseFragment;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝页面的Fragment
 */
public class GoodsFragment extends BaseFragment implements View.OnClickListener {


    private Button zonghe_btn, sale_btn, price_btn;

    private View view;

    private ViewPager viewPager;
    private FragAdapter adapter;
    private MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
    private List<android.support.v4.app.Fragment> fragmentsList = new ArrayList<android.support.v4.app.Fragment>();

    /**
     * True means the next price tap shows the up arrow. Every price tap flips it, and the other
     * buttons never reset it.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is kept across onCreateView calls, so the buttons and page fragments are built
        // only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.newsearch_layout, null);
            initView();
            initViewpager();
        }

        // A reused view may still be attached to the container from an earlier call, and Android
        // rejects adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void initView() {
        zonghe_btn = (Button) view.findViewById(R.id.zonghe_btn);
        zonghe_btn.setOnClickListener(this);

        sale_btn = (Button) view.findViewById(R.id.sale_btn);
        sale_btn.setOnClickListener(this);

        price_btn = (Button) view.findViewById(R.id.price_btn);
        price_btn.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.sousuo_vPager);
    }

    private void initViewpager() {
        // Page index i-1 receives typeid i: page 0 gets 1, page 1 gets 2 and page 2 gets 3.
        for (int i = 1; i < 4; ++i) {
            GoodsListProFragment fragment = new GoodsListProFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("typeid", i);
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }
        // The child fragment manager is used because these pages are nested inside this fragment.
        adapter = new FragAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(myOnPageChangeListener);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zonghe_btn:
                price_btn.setText("价格");
                zonghe_btn.setBackgroundResource(R.drawable.button_zi);
                zonghe_btn.setTextColor(Color.parseColor("#ffffff"));
                sale_btn.setBackgroundResource(0);
                sale_btn.setTextColor(Color.parseColor("#a33bb8"));
                price_btn.setBackgroundResource(0);
                price_btn.setTextColor(Color.parseColor("#a33bb8"));
                viewPager.setCurrentItem(0);
                break;
            case R.id.sale_btn:
                price_btn.setText("价格");
                sale_btn.setBackgroundResource(R.drawable.button_zi);
                sale_btn.setTextColor(Color.parseColor("#ffffff"));
                zonghe_btn.setBackgroundResource(0);
                zonghe_btn.setTextColor(Color.parseColor("#a33bb8"));
                price_btn.setBackgroundResource(0);
                price_btn.setTextColor(Color.parseColor("#a33bb8"));
                viewPager.setCurrentItem(1);
                break;
            case R.id.price_btn:
                price_btn.setBackgroundResource(R.drawable.button_zi);
                price_btn.setTextColor(Color.parseColor("#ffffff"));
                sale_btn.setBackgroundResource(0);
                sale_btn.setTextColor(Color.parseColor("#a33bb8"));
                zonghe_btn.setBackgroundResource(0);
                zonghe_btn.setTextColor(Color.parseColor("#a33bb8"));
                // The page listener's case for page 2 never touches the label, so the arrow text
                // set below is not overwritten.
                viewPager.setCurrentItem(2);

                // Trace: the first tap shows the up arrow and sets false, and the second shows the
                // down arrow and sets true. Tapping another button in between restores the plain
                // label but keeps the flag, so the next price tap continues the alternation.
                if (isFirst) {
                    price_btn.setText("价格↑");
                    isFirst = false;
                } else {
                    price_btn.setText("价格↓");
                    isFirst = true;
                }

                break;


        }


    }


    public class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }

        @Override
        public void onPageSelected(int arg0) {
            // 切换页面时同步排序按钮的选中状态
            switch (arg0) {
                case 0:

                    // Swiping to page 0 or 1 clears the price arrow, just as tapping those buttons
                    // does.
                    price_btn.setText("价格");
                    zonghe_btn.setBackgroundResource(R.drawable.button_zi);
                    zonghe_btn.setTextColor(Color.parseColor("#ffffff"));
                    sale_btn.setBackgroundResource(0);
                    sale_btn.setTextColor(Color.parseColor("#a33bb8"));
                    price_btn.setBackgroundResource(0);
                    price_btn.setTextColor(Color.parseColor("#a33bb8"));

                    break;
                case 1:
                    price_btn.setText("价格");
                    sale_btn.setBackgroundResource(R.drawable.button_zi);
                    sale_btn.setTextColor(Color.parseColor("#ffffff"));
                    zonghe_btn.setBackgroundResource(0);
                    zonghe_btn.setTextColor(Color.parseColor("#a33bb8"));
                    price_btn.setBackgroundResource(0);
                    price_btn.setTextColor(Color.parseColor("#a33bb8"));

                    break;
                case 2:
                    // Page 2 keeps the current price label, arrow included.
                    price_btn.setBackgroundResource(R.drawable.button_zi);
                    price_btn.setTextColor(Color.parseColor("#ffffff"));
                    sale_btn.setBackgroundResource(0);
                    sale_btn.setTextColor(Color.parseColor("#a33bb8"));
                    zonghe_btn.setBackgroundResource(0);
                    zonghe_btn.setTextColor(Color.parseColor("#a33bb8"));
                    break;

            }
        }

    }


    public class FragAdapter extends FragmentPagerAdapter {

        public FragAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the fragments built in initViewpager, so positions 0 to 2 map to typeids 1
            // to 3.
            return fragmentsList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

    }


}
