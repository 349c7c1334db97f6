/*
 * Puts a row of buttons behind each list row and lets a sideways drag slide the row over them.
 * setAdapter wraps the app's adapter in MenuAdapter. Its getView puts each app row into a MenuRow,
 * has the SwipeMenuCreator fill a fresh SwipeMenu, and lays the buttons just past the row's right
 * edge. Both touch entry points run track. Once a drag is longer than the touch slop and more
 * sideways than vertical, track scrolls the touched MenuRow by up to its menu width, and on
 * release snaps it fully open or shut. A press on another row closes the row left open, and a
 * button tap closes its row before reporting to the OnMenuItemClickListener.
 */
package com.jallatix.SwipeMeauListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left to show the buttons of a swipe menu (made for each row by the
 * SwipeMenuCreator); a tap on a button tells the listener the row and the button's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    /**
     * Minimum travel in pixels, scaled for the screen, before a move can count as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The touched row's scrollX at the press, so dragging a row that is already open starts from
     * its open offset rather than from 0.
     */
    private int mStartScroll;
    private int mTouchPosition;
    /**
     * Null when the press hits no row or a view that is not a MenuRow; no swipe can start then.
     */
    private MenuRow mTouchView;
    /**
     * The row last snapped fully open, kept so a press on a different row can close it.
     */
    private MenuRow mOpenedView;
    /**
     * Set by the move that passes the swipe test and cleared on up or cancel; while it is set,
     * track consumes the events.
     */
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping makes every adapter row a MenuRow, which track needs; the wrapper passes
        // counts, ids, view types and observers through to the app's adapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event is never taken here, so taps and vertical scrolls reach the rows; a move
        // is taken only once it has become a swipe.
        if (track(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (track(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Follows a sideways drag on a row; true while the drag is the row's. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // A press below the last row gives INVALID_POSITION, and getChildAt then returns
                // null for the out-of-range index.
                mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                View row = getChildAt(mTouchPosition - getFirstVisiblePosition());
                mTouchView = row instanceof MenuRow ? (MenuRow) row : null;
                // Pressing the open row itself leaves it open, so it can be dragged shut or its
                // buttons tapped.
                if (mOpenedView != null && mOpenedView != mTouchView) {
                    mOpenedView.scrollTo(0, 0);
                    mOpenedView = null;
                }
                // With no row under the finger the start scroll is 0; the swipe test below never
                // passes then, so this value goes unused.
                mStartScroll = mTouchView == null ? 0 : mTouchView.getScrollX();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A swipe starts at most once per press. It needs a row with a non-empty menu,
                // travel beyond the slop, and more horizontal than vertical travel; otherwise the
                // list keeps scrolling vertically.
                if (!mSwiping && mTouchView != null && mTouchView.menuWidth > 0
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchPosition);
                    }
                }
                if (mSwiping) {
                    // Dragging left makes dx negative and the scroll grow. With a 200-pixel menu
                    // on a closed row, 150 px left gives 150, 300 px left is held at 200, and any
                    // drag right is held at 0.
                    int scroll = (int) Math.max(0, Math.min(mTouchView.menuWidth, mStartScroll - dx));
                    mTouchView.scrollTo(scroll, 0);
                }
                // Returning false before the swipe starts lets the ListView go on handling the
                // move.
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Snaps at the halfway point. With a 200-pixel menu, a release at 120 opens
                    // the row fully and records it as open; a release at exactly 100 closes it,
                    // because the test is strictly greater.
                    if (mTouchView.getScrollX() > mTouchView.menuWidth / 2) {
                        mTouchView.scrollTo(mTouchView.menuWidth, 0);
                        mOpenedView = mTouchView;
                    } else {
                        mTouchView.scrollTo(0, 0);
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                    // Consuming the release keeps the end of a swipe from also counting as a click
                    // on the row.
                    return true;
                }
                return false;
            default:
                // Other actions, such as a second finger going down, are consumed only while a
                // swipe is under way.
                return mSwiping;
        }
    }

    /** A row: the adapter's view with the menu's buttons laid out to its right. */
    private class MenuRow extends ViewGroup {
        /**
         * The adapter's own view, kept at child index 0 and handed back to the adapter as its
         * convertView.
         */
        View content;
        final LinearLayout menuView;
        /**
         * Sum of the button widths. A swipe can scroll at most this far, and a value of 0 turns
         * swiping off for the row.
         */
        int menuWidth;
        /**
         * Set on every bind, so a recycled row reports its current position when a button is
         * tapped.
         */
        int position;

        MenuRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView);
        }

        void setContent(View view) {
            // Adding a view that already has this parent would throw, so only a different view
            // replaces the old one.
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
        }

        void setMenu(final SwipeMenu menu) {
            // Rebuilt on every bind, because a recycled row may have held a menu of another size.
            menuView.removeAllViews();
            menuWidth = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItem(i);
                ImageView button = new ImageView(getContext());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setImageDrawable(item.getIcon());
                button.setBackgroundDrawable(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this row before the tap is reported.
                        scrollTo(0, 0);
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                // Each button is as wide as its item says and fills the row's height.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content always takes the full width given to the row, and the row's height comes
            // from the content alone; the menu is then forced to that height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The menu lies past the right edge, hidden until the scroll moves it into view. A
            // scroll of exactly menuWidth shows all of it.
            menuView.layout(width, 0, width + menuWidth, menuView.getMeasuredHeight());
        }
    }

    /** Wraps each row of the app's adapter in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled MenuRow; null or any other view gets a new one.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            // Passes the old content back so the app's adapter can recycle its own view; a new row
            // passes null.
            row.setContent(mAdapter.getView(position, row.content, parent));
            // A fresh, empty menu on every bind. With no creator set, the menu stays empty,
            // menuWidth stays 0 and the row cannot be swiped.
            SwipeMenu menu = new SwipeMenu();
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            row.position = position;
            row.setMenu(menu);
            // A rebound row always comes back closed, even if it was open before it scrolled away.
            row.scrollTo(0, 0);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
