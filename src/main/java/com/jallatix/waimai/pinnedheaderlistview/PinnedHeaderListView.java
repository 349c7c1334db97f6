/*
 * After the ListView draws its rows, draws the header of the section that owns the first visible
 * row once more at the list's padded top. That one header view is measured, laid out and drawn by
 * hand on the canvas each frame, and it is never added as a child.
 */
package com.jallatix.waimai.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionedBaseAdapter that keeps the header of the topmost section drawn at
 * its top while that section's items scroll under it.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * The header view from the previous frame, passed back as convertView so the adapter can reuse
	 * it instead of inflating a new one each frame.
	 */
	private View pinned;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		// Nothing is pinned unless the adapter is sectioned and there are rows both in the adapter
		// and on screen.
		if (!(adapter instanceof SectionedBaseAdapter) || adapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		SectionedBaseAdapter sections = (SectionedBaseAdapter) adapter;
		int section = sections.getSectionForPosition(getFirstVisiblePosition());
		pinned = sections.getSectionHeaderView(section, pinned, this);
		// The header is measured at exactly the list's inner width and lets its own content choose
		// its height.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		pinned.measure(widthSpec, heightSpec);
		pinned.layout(0, 0, pinned.getMeasuredWidth(), pinned.getMeasuredHeight());
		canvas.save();
		// Moving by the padding lines the pinned header up with the rows, which sit inside the
		// padding.
		canvas.translate(getPaddingLeft(), getPaddingTop());
		pinned.draw(canvas);
		canvas.restore();
	}
}
