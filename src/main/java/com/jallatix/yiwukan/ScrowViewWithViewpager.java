/*
 * Decides, gesture by gesture, whether the scroll view takes a drag away from its children.
 * Sideways movement is left to the child pager, and the static canScroll turns interception off
 * for every instance at once.
 */
package com.jallatix.yiwukan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that holds a ViewPager: sideways drags are left to the pager, and while canScroll
 * is false the view takes no drag at all.
 */
public class ScrowViewWithViewpager extends ScrollView {

    public static boolean canScroll = true;

    private float downX;
    private float downY;

    public ScrowViewWithViewpager(Context context) {
        super(context);
    }

    public ScrowViewWithViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrowViewWithViewpager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point: each move is compared with it, not with the previous move.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, down at (100,100) and a move to (130,110) gives 30 sideways against
                // 10 down, so the pager keeps the drag. A tie goes to the scroll view's own test.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
