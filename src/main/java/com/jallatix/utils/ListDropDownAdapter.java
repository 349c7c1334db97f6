/*
 * Builds one centred TextView row per string, reusing the recycled row when the list passes one
 * in, and colours only the row at checkItemPosition in the accent colour. setCheckItem moves the
 * mark and redraws the list. The first option is marked until setCheckItem is called.
 */
package com.jallatix.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The options of one drop-down menu; the checked one is shown in the accent colour.
 */
public class ListDropDownAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list;
    /**
     * A position outside the list marks no row.
     */
    private int checkItemPosition = 0;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are only ever TextViews made below, so the recycled view can be cast.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            // 12 dp in pixels: at density 3.0 this gives 36.
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setBackgroundColor(Color.WHITE);
        }
        text.setText(list.get(position));
        // The colour is set on every call, not only on new rows, because a recycled row may still
        // carry the accent colour from another position.
        text.setTextColor(position == checkItemPosition ? 0xFFFF5000 : 0xFF333333);
        return text;
    }
}
