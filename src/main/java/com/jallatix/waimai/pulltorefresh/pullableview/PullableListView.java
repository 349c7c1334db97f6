/*
 * A ListView that tells PullToRefreshLayout whether it is scrolled to its top or to its end.
 */
package com.jallatix.waimai.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// True when the list is empty, or when the first row is position 0 and its top is not
		// above the list's top.
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		// True when the list is empty, or when the last position is on screen and its bottom is
		// within the list's height.
		return getCount() == 0 || (getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0
				&& getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight());
	}
}
