package com.jallatix.creditpayment.Views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * An XRecyclerView whose list can switch between one column and a grid (the "切换" buttons)
 * and stay at the first item shown.
 */
public class SwitchXRecyclerView extends XRecyclerView {

	public SwitchXRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void switchLayoutManager(LayoutManager layoutManager) {
		int position = 0;
		LayoutManager old = getLayoutManager();
		if (old instanceof LinearLayoutManager) {
			position = ((LinearLayoutManager) old).findFirstVisibleItemPosition();
		} else if (old instanceof StaggeredGridLayoutManager) {
			position = ((StaggeredGridLayoutManager) old).findFirstVisibleItemPositions(null)[0];
		}
		setLayoutManager(layoutManager);
		scrollToPosition(Math.max(position, 0));
	}
}
