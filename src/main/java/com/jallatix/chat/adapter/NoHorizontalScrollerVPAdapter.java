/*
 * Hands the pager a caller-owned list of fragments, one per page, in list order.
 */
package com.jallatix.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The emotion panel's pages, one fragment each.
 */
public class NoHorizontalScrollerVPAdapter extends FragmentPagerAdapter {

    private final List<Fragment> datas;

    public NoHorizontalScrollerVPAdapter(FragmentManager fm, List<Fragment> datas) {
        super(fm);
        this.datas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so getItem, which has no null check, is never asked for
        // one.
        return datas == null ? 0 : datas.size();
    }
}
