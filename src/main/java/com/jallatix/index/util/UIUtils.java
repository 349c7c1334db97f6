package com.jallatix.index.util;

import android.support.v7.widget.RecyclerView;

/**
 * Moves a list to item n (the "back to top" buttons pass 0).
 */
public class UIUtils {

	/**
	 * The list scrolls through the layout manager it holds now: callers may have switched it
	 * since they kept manager.
	 */
	public static void MoveToPosition(RecyclerView.LayoutManager manager, RecyclerView mRecyclerView, int n) {
		mRecyclerView.scrollToPosition(n);
	}
}
