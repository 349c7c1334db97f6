/*
 * Adapts two parallel inputs, a list of names and an array of drawable ids, into cells for a
 * horizontal row; position i pairs names.get(i) with images[i].
 */
package com.jallatix.newarea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import java.util.List;

/**
 * The categories of one floor: each cell shows the category's picture and name.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> names;
    /**
     * Must hold at least as many entries as names, since getCount follows names and getView
     * indexes this array by the same position.
     */
    private int[] images;

    public HorizontalListViewAdapter(Context context, List<String> names, int[] images) {
        this.context = context;
        this.names = names;
        this.images = images;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the adapter has no other stable key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, and both child views are set on every call, so no earlier
        // picture or name remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, null);
        }
        ((ImageView) convertView.findViewById(R.id.horizontal_list_item_image)).setImageResource(images[position]);
        ((TextView) convertView.findViewById(R.id.horizontal_list_item_name)).setText(names.get(position));
        return convertView;
    }
}
