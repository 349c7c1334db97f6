/*
 * Wraps all content in one vertical column whose first child is a 50 dp header, kept out of sight
 * by a negative top padding equal to its height. onTouchEvent tracks a drag that begins at the top
 * and lowers the header by half the finger's travel. When the drag is released past the header's
 * height, it shows the header fully and calls the listener, and the header stays until
 * onRefreshComplete hides it. With no listener, or during a refresh, touches go straight to the
 * ScrollView.
 */
package com.jallatix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A ScrollView that refreshes when pulled down at its top: a header shows how far to pull, and
 * the screen ends the refresh with onRefreshComplete.
 */
public class ElasticScrollView extends ScrollView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Finger travel is divided by this, so the header moves at half the finger's speed.
     */
    private static final int RATIO = 2;

    private final LinearLayout innerLayout;
    private final TextView headView;
    private final int headHeight;
    private OnRefreshListener refreshListener;
    private boolean isRefreshing;
    /**
     * True once a drag has been anchored at startY while the view was scrolled to the top.
     */
    private boolean isRecored;
    private float startY;
    private int pulled;

    public ElasticScrollView(Context context) {
        this(context, null);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headHeight = Math.round(50 * context.getResources().getDisplayMetrics().density);
        innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        headView.setTextColor(0xFF666666);
        headView.setText("下拉刷新");
        innerLayout.addView(headView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight));
        setHeadPadding(-headHeight);
        addView(innerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setHeadPadding(int top) {
        innerLayout.setPadding(0, top, 0, 0);
    }

    /** Adds the content at this index of the inner column (index 0 is the pull header). */
    public void addChild(View child, int position) {
        innerLayout.addView(child, position);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends a refresh; state 0 tells it failed. */
    public void onRefreshComplete(int state) {
        isRefreshing = false;
        headView.setText(state == 0 ? "刷新失败" : "下拉刷新");
        setHeadPadding(-headHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshListener != null && !isRefreshing) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (getScrollY() == 0) {
                        isRecored = true;
                        startY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that starts lower down is anchored as soon as the content reaches the
                    // top, so scrolling up can turn into a pull.
                    if (!isRecored && getScrollY() == 0) {
                        isRecored = true;
                        startY = event.getY();
                    }
                    if (isRecored) {
                        // With a 150 px header, a finger 400 px below startY gives pulled 200,
                        // padding 50 and the release prompt; 200 px gives pulled 100 and padding
                        // -50.
                        pulled = (int) ((event.getY() - startY) / RATIO);
                        if (pulled > 0) {
                            headView.setText(pulled >= headHeight ? "松开刷新" : "下拉刷新");
                            setHeadPadding(pulled - headHeight);
                            // Consuming the move keeps the ScrollView from scrolling while the
                            // header is pulled.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a pull of at least the header's height starts a refresh; a shorter one
                    // snaps the header back.
                    if (isRecored && pulled >= headHeight) {
                        isRefreshing = true;
                        headView.setText("正在刷新...");
                        setHeadPadding(0);
                        refreshListener.onRefresh();
                    } else if (isRecored) {
                        setHeadPadding(-headHeight);
                    }
                    // Reset for the next gesture in either case.
                    isRecored = false;
                    pulled = 0;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
