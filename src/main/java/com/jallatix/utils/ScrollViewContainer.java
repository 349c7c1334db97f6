/*
 * Stacks the first two children vertically, each sized to the container, and shifts both by one
 * offset, mMoveLen, kept between minus the container height and zero. dispatchTouchEvent changes
 * the offset during a pull and requests layout, onLayout places the children by it, and onMeasure
 * records the size it is measured against. On release the offset snaps to 0 or to minus the
 * height.
 */
package com.jallatix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Two pages one above the other (goods summary, then its detail): pulling up at the end of the
 * first page slides to the second, pulling down at the top of the second slides back. The
 * listener hears the pull distance (negative upwards).
 */
public class ScrollViewContainer extends RelativeLayout {

    public interface ToShowBottomViewListener {
        void showTopView(float topDiff);

        void showButtomView(float buttomDiff);
    }

    private ToShowBottomViewListener mListener;
    private int mViewHeight;
    private int mViewWidth;
    /**
     * 0 shows the top child and 1 the bottom one; the value changes only on release.
     */
    private int mCurrentViewIndex = 0;
    /**
     * The vertical shift of both children in pixels: 0 on the first page, -mViewHeight on the
     * second.
     */
    private float mMoveLen;
    private float mLastY;
    private boolean canPullUp;
    private boolean canPullDown;
    private boolean isMeasured;

    public ScrollViewContainer(Context context) {
        super(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnShowButtomListener(ToShowBottomViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.dispatchTouchEvent(ev);
        }
        View topView = getChildAt(0);
        View bottomView = getChildAt(1);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // A pull is allowed only if the gesture starts where the visible page cannot
                // scroll further that way; otherwise the whole gesture scrolls the child.
                canPullUp = mCurrentViewIndex == 0 && !topView.canScrollVertically(1);
                canPullDown = mCurrentViewIndex == 1 && !bottomView.canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (canPullUp && mCurrentViewIndex == 0) {
                    // The offset is clamped so the pages never move past either end; dy is
                    // negative when the finger moves up.
                    mMoveLen = Math.max(-mViewHeight, Math.min(0, mMoveLen + dy));
                    if (mListener != null) {
                        mListener.showTopView(mMoveLen);
                    }
                    if (mMoveLen < 0) {
                        requestLayout();
                        // Returning true keeps the move from the children while the pages are
                        // shifted.
                        return true;
                    }
                } else if (canPullDown && mCurrentViewIndex == 1) {
                    mMoveLen = Math.max(-mViewHeight, Math.min(0, mMoveLen + dy));
                    if (mListener != null) {
                        // Passes how far the second page has been pulled down, counting up from 0.
                        mListener.showButtomView(mMoveLen + mViewHeight);
                    }
                    if (mMoveLen > -mViewHeight) {
                        requestLayout();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentViewIndex == 0 && mMoveLen < 0) {
                    // A fifth of the height decides: with height 1000, pulling up 250 leaves -250
                    // < -200 and switches to page 1, while pulling up 150 snaps back.
                    mCurrentViewIndex = mMoveLen < -mViewHeight / 5f ? 1 : 0;
                } else if (mCurrentViewIndex == 1 && mMoveLen > -mViewHeight) {
                    // By the mirror rule, page 0 is chosen once the pull down exceeds a fifth of
                    // the height, that is, mMoveLen above -800 for height 1000.
                    mCurrentViewIndex = mMoveLen > -mViewHeight * 4 / 5f ? 0 : 1;
                }
                mMoveLen = mCurrentViewIndex == 0 ? 0 : -mViewHeight;
                requestLayout();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        View topView = getChildAt(0);
        View bottomView = getChildAt(1);
        int move = (int) mMoveLen;
        topView.layout(0, move, mViewWidth, topView.getMeasuredHeight() + move);
        bottomView.layout(0, topView.getMeasuredHeight() + move, mViewWidth,
                topView.getMeasuredHeight() + move + bottomView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A size change, such as rotation, re-reads the dimensions and keeps the second page
        // aligned by resetting the offset to the new height.
        if (!isMeasured || mViewHeight != getMeasuredHeight()) {
            isMeasured = true;
            mViewHeight = getMeasuredHeight();
            mViewWidth = getMeasuredWidth();
            if (mCurrentViewIndex == 1) {
                mMoveLen = -mViewHeight;
            }
        }
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            // Each page is forced to exactly the container size, which the layout offsets and the
            // one-fifth thresholds rely on.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mViewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.EXACTLY));
        }
    }
}
