/*
 * Passes every scroll change to one optional listener after the ScrollView has handled it, and
 * offers a smooth scroll to a given position.
 */
package com.jallatix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each scroll position.
 */
public class ObserveScrollView extends ScrollView {

    /**
     * l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the previous
     * ones.
     */
    public interface ScrollListener {
        void scrollOritention(int l, int t, int oldl, int oldt);
    }

    private ScrollListener mListener;

    public ObserveScrollView(Context context) {
        super(context);
    }

    public ObserveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(ScrollListener listener) {
        mListener = listener;
    }

    /** Scrolls smoothly to the position (back to top). */
    public void scrollToPosition(int x, int y) {
        smoothScrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the change is handled by the ScrollView alone; setting a listener
        // replaces the previous one.
        if (mListener != null) {
            mListener.scrollOritention(l, t, oldl, oldt);
        }
    }
}
