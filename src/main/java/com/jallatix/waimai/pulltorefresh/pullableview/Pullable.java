package com.jallatix.waimai.pulltorefresh.pullableview;

/**
 * A list inside PullToRefreshLayout: whether it stands at its top (pull down to refresh) or at
 * its end (pull up to load more).
 */
public interface Pullable {

	boolean canPullDown();

	boolean canPullUp();
}
