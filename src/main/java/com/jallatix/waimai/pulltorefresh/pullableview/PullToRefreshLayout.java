/*
 * Stacks the head line, the list and the foot line as one vertical strip, and shifts that strip by
 * offset in onLayout. dispatchTouchEvent follows the finger while state is INIT and turns half of
 * each move into offset when the list is at its top or end. A release past a line's height holds
 * the strip there and calls the listener. The matching finish method shows the result, and 500 ms
 * later it resets state to INIT and offset to 0.
 */
package com.jallatix.waimai.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds a Pullable list (its Pullable child in the layout, else its first child). Pulling the
 * list down past its top and letting go calls onRefresh, pulling it up past its end calls
 * onLoadMore; the list then stays moved by the height of the line that says so until
 * refreshFinish / loadmoreFinish (SUCCEED or FAIL) puts it back. The head and foot lines are
 * made here (hidden when there is no list).
 */
public class PullToRefreshLayout extends FrameLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * Touches are tracked only in INIT; REFRESHING, LOADING and DONE pass every touch straight to
	 * the children.
	 */
	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;
	private static final int DONE = 3;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private TextView headView;
	private TextView footView;
	private View pullableView;
	private int state = INIT;
	/** Distance the list is moved down (pull down, > 0) or up (pull up, < 0). */
	private float offset;
	/**
	 * Y of the previous touch event, so each move adds only the distance since the last event.
	 */
	private float lastY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child is taken as a fallback and then replaced by the first Pullable child;
		// the loop stops once a Pullable is held.
		for (int i = 0; i < getChildCount() && !(pullableView instanceof Pullable); i++) {
			if (pullableView == null || getChildAt(i) instanceof Pullable) {
				pullableView = getChildAt(i);
			}
		}
		// The head and foot lines are added after the search, so they are never picked as the
		// list.
		headView = line("下拉刷新");
		footView = line("上拉加载更多");
		if (pullableView == null) {
			headView.setVisibility(GONE);
			footView.setVisibility(GONE);
		}
	}

	private TextView line(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setText(text);
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pullableView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		// With offset 80 and a 60 px head, the head spans 20–80 and the list starts at 80. With
		// offset −60 the list starts at −60 and the foot sits just below the list's bottom edge.
		int o = (int) offset;
		int w = r - l;
		int h = pullableView.getMeasuredHeight();
		headView.layout(0, o - headView.getMeasuredHeight(), w, o);
		pullableView.layout(0, o, w, o + h);
		footView.layout(0, o + h, w, o + h + footView.getMeasuredHeight());
	}

	public void refreshFinish(int refreshResult) {
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	public void loadmoreFinish(int refreshResult) {
		footView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	private void finish() {
		state = DONE;
		// The result text stays for 500 ms. state is DONE during that time, so touches are not
		// tracked.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				state = INIT;
				offset = 0;
				headView.setText("下拉刷新");
				footView.setText("上拉加载更多");
				requestLayout();
			}
		}, 500);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!(pullableView instanceof Pullable) || state != INIT) {
			return super.dispatchTouchEvent(ev);
		}
		Pullable pullable = (Pullable) pullableView;
		// A pull must pass the full height of the head or foot line to trigger on release.
		float refreshDist = headView.getMeasuredHeight();
		float loadDist = footView.getMeasuredHeight();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				offset = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Halving the finger movement makes the strip move slower than the finger, so a
				// 100 px drag moves it 50 px.
				float dy = (ev.getY() - lastY) / 2;
				lastY = ev.getY();
				// Once offset is positive, moves stay in the pull-down branch even if the list's
				// top test would now fail. Clamping at 0 keeps a drag back up from crossing into a
				// pull-up.
				if (offset > 0 || (offset == 0 && dy > 0 && pullable.canPullDown())) {
					offset = Math.max(0, offset + dy);
					headView.setText(offset > refreshDist ? "释放立即刷新" : "下拉刷新");
				} else if (offset < 0 || (offset == 0 && dy < 0 && pullable.canPullUp())) {
					offset = Math.min(0, offset + dy);
					footView.setText(-offset > loadDist ? "释放立即加载" : "上拉加载更多");
				} else {
					break;
				}
				requestLayout();
				// While the strip is moved, the event reaches the children as a cancel, so the
				// list neither scrolls nor registers a click during the pull.
				if (offset != 0) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release past the head height holds offset at exactly that height, so the head
				// line stays fully shown until refreshFinish.
				if (offset > refreshDist) {
					offset = refreshDist;
					state = REFRESHING;
					headView.setText("正在刷新...");
					if (mListener != null) {
						mListener.onRefresh(this);
					}
				} else if (-offset > loadDist) {
					offset = -loadDist;
					state = LOADING;
					footView.setText("正在加载...");
					if (mListener != null) {
						mListener.onLoadMore(this);
					}
				} else {
					// A pull shorter than either line snaps back with no listener call.
					offset = 0;
				}
				requestLayout();
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
