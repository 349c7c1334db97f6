/*
 * When a header is set, wraps the adapter in HeaderAdapter, which adds headerCells() leading
 * cells. The first of those cells holds the header inside a FullWidthLayout as wide as the grid,
 * and the others are invisible blanks of the same height. canPullDown and canPullUp check the
 * grid's ends for PullToRefreshLayout. performItemClick subtracts the header cells, so listeners
 * get the inner adapter's positions.
 */
package com.jallatix.waimai.pulltorefresh.pullableview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView for PullToRefreshLayout that can show a header (an advert) across its first row.
 * The header takes the first row's cells; item positions given to the click listener don't
 * count them, so they stay the adapter's positions.
 */
public class PullableGridView extends GridView implements Pullable {

	private View header;
	/**
	 * The unwrapped adapter, kept so addHeaderView can wrap it again.
	 */
	private ListAdapter adapter;

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// True when the grid is empty, or when position 0 is on screen and its top has not
		// scrolled above the grid's top. The count includes any header cells.
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		// True when the grid is empty, or when the last position is on screen and its bottom is
		// within the grid's height.
		return getCount() == 0 || (getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0
				&& getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight());
	}

	public void addHeaderView(View v) {
		header = v;
		if (adapter != null) {
			// A header added after the adapter triggers a re-wrap, so call order does not matter.
			setAdapter(adapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// Without a header, or with a null adapter, the adapter is used as it is.
		super.setAdapter(header == null || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	private int headerCells() {
		// The header takes one whole row. With 3 columns that is 3 cells; the floor of 1 covers a
		// column count that is not yet a positive number.
		return header == null ? 0 : Math.max(getNumColumns(), 1);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// With 3 columns, grid position 5 reaches the listener as adapter position 2.
		return super.performItemClick(view, position - headerCells(), id);
	}

	/** The header's cell, as wide as the grid (the row's other cells are blanks as high). */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The cell takes the grid's full inner width, so the header spans the row beyond its
			// own column.
			int width = PullableGridView.this.getMeasuredWidth() - PullableGridView.this.getPaddingLeft()
					- PullableGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter inner;

		HeaderAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public int getCount() {
			return headerCells() + inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : inner.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : inner.getItemId(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header cells are disabled, so the grid never treats them as clickable items.
			return position >= headerCells() && inner.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// IGNORE_ITEM_VIEW_TYPE keeps header cells out of view recycling, so they are never
			// handed to the inner adapter as convertView.
			return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : inner.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return inner.getView(position - headerCells(), convertView, parent);
			}
			if (position == 0) {
				// A view can have only one parent, so the header leaves its previous cell before
				// it is put in a new one.
				if (header.getParent() != null) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				FrameLayout cell = new FullWidthLayout(getContext());
				cell.addView(header);
				return cell;
			}
			View blank = new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Each blank takes the header's measured height, so the row is as tall as the
					// header.
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
				}
			};
			blank.setVisibility(View.INVISIBLE);
			return blank;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the inner adapter, so its notifyDataSetChanged reaches the grid
			// directly.
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}
	}
}
