/*
 * Lays out every view from a BaseAdapter in a table with a fixed number of stretched columns.
 * setAdapter stores the adapter and the column count, then rebuilds the table through drawLayout.
 * drawLayout pads the last row with invisible cells so that every row has the same number of
 * cells.
 */
package com.jallatix.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

public class TableBorderLayout extends TableLayout {
    private Context mContext;
    private BaseAdapter mAdapter;
    private int column = 0;

    public TableBorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setStretchAllColumns(true);
    }

    private void drawLayout() {
        removeAllViews();
        int realcount = mAdapter.getCount();

        int count = 0;
        // The cell count is rounded up to a full row: 5 items in 4 columns gives 5 + 4 - 1 = 8
        // cells, and 2 items in 4 columns gives a single row of 4.
        if (realcount < column) {
            count = column;
        } else if (realcount % column != 0) {
            count = realcount + column - realcount % column;
        } else {
            count = realcount;
        }

        TableRow tableRow = null;
        for (int i = 0; i < count; i++) {
            View view = null;
            int index = i;
            if (index >= realcount) {
                // Padding cells reuse the last item's view but are made INVISIBLE rather than
                // GONE, so they keep their space and the columns stay evenly stretched.
                view = mAdapter.getView(realcount - 1, null, null);
                view.setVisibility(View.INVISIBLE);
            } else {
                view = mAdapter.getView(index, null, null);
            }

            if (index % column == 0) {
                tableRow = new TableRow(mContext);
            }

            if (tableRow != null)
                tableRow.addView(view);

            // Each new row is added to the table as soon as it is created, and the remaining cells
            // of that row are appended to it afterwards.
            if (index % column == 0) {
                addView(tableRow, new TableLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void setAdapter(BaseAdapter baseAdapter, int column) {
        // A null or empty adapter leaves the current table and the stored adapter untouched.
        if (baseAdapter == null || baseAdapter.getCount() == 0)
            return;
        this.mAdapter = baseAdapter;
        this.column = column;
        drawLayout();
    }

    public void setAdapter(BaseAdapter baseAdapter) {
        setAdapter(baseAdapter, 4);
    }

}
