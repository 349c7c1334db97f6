package com.jallatix.waimai.pulltorefresh.pullableview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PullableGridView extends GridView implements Pullable {

	/** Views shown above the items, each on a row of its own (an advert banner). */
	private final List<View> headers = new ArrayList<View>();

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		return getCount() == 0 || (getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0
				&& getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight());
	}

	/** Adds a full-width row above the items; item positions handed to listeners stay those of the adapter. */
	public void addHeaderView(View v) {
		headers.add(v);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderAdapter) {
			((HeaderAdapter) adapter).notifyChanged();
		} else if (adapter != null) {
			super.setAdapter(new HeaderAdapter(adapter));
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		if (getAdapter() instanceof HeaderAdapter) {
			((HeaderAdapter) getAdapter()).notifyChanged();
		}
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int p = position - headerCells();
				if (p >= 0) {
					listener.onItemClick(parent, view, p, id);
				}
			}
		});
	}

	private int columns() {
		return Math.max(1, getNumColumns());
	}

	private int headerCells() {
		return getAdapter() instanceof HeaderAdapter ? headers.size() * columns() : 0;
	}

	/** Each header takes a whole row: its view in the first cell, drawn across the grid, then blanks. */
	private class HeaderAdapter implements ListAdapter {
		private final ListAdapter items;
		private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

		HeaderAdapter(ListAdapter items) {
			this.items = items;
		}

		void notifyChanged() {
			for (DataSetObserver o : new ArrayList<DataSetObserver>(observers)) {
				o.onChanged();
			}
		}

		@Override
		public int getCount() {
			return headerCells() + items.getCount();
		}

		@Override
		public Object getItem(int position) {
			int p = position - headerCells();
			return p < 0 ? null : items.getItem(p);
		}

		@Override
		public long getItemId(int position) {
			int p = position - headerCells();
			return p < 0 ? -1 : items.getItemId(p);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int p = position - headerCells();
			if (p >= 0) {
				return items.getView(p, convertView, parent);
			}
			FullWidthRow row = new FullWidthRow(getContext());
			View header = headers.get(position / columns());
			if (position % columns() == 0) {
				if (header.getParent() instanceof ViewGroup) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				row.addView(header);
			} else {
				row.blankFor = header;
			}
			return row;
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : items.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return items.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds() {
			return items.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && items.isEnabled(position - headerCells());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observers.add(observer);
			items.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observers.remove(observer);
			items.unregisterDataSetObserver(observer);
		}
	}

	/** A cell as wide as the grid; a blank one takes the height of the header it stands beside. */
	private class FullWidthRow extends FrameLayout {
		View blankFor;

		FullWidthRow(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = PullableGridView.this.getMeasuredWidth() - PullableGridView.this.getPaddingLeft()
					- PullableGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			if (blankFor != null) {
				setMeasuredDimension(getMeasuredWidth(), blankFor.getMeasuredHeight());
			}
		}
	}
}
