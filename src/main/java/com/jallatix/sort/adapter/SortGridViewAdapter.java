/*
 * Fills a GridView with category entries, one cell per entry. The only data bound to a cell is the
 * entry's type text. Views are reused whenever the grid hands one back.
 */
package com.jallatix.sort.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallatix.sort.model.SortDetailItem;
import com.yunzhonggou.yiwukan.R;

import java.util.List;

/**
 * The cells of one sub-category grid: each shows the category's name.
 */
public class SortGridViewAdapter extends BaseAdapter {
    /**
     * May be null, and getCount then reports an empty grid; getItem and getView assume it is not
     * null.
     */
    private List<SortDetailItem.CommonBean> list;
    private Activity context;

    public SortGridViewAdapter(List<SortDetailItem.CommonBean> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SortDetailItem.CommonBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list changes order or size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to recycle; passing the parent with false applies
        // its layout params without attaching the view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_gridview, parent, false);
        }
        // Looked up again on every bind, because no holder caches the TextView.
        TextView name = (TextView) convertView.findViewById(R.id.item_sort_gridview_name);
        name.setText(list.get(position).getType());
        return convertView;
    }
}
