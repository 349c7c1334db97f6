/*
 * Demo adapter over the inherited list of strings: each row is a plain padded TextView showing the
 * string at its position.
 */
package com.jallatix.third.Recylerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The demo list's rows: one text each.
 */
public class testAdapter extends BaseRAdapter<String> {

    private final Context mContext;

    public testAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built in code without a layout file, so no parent is involved when it is created.
        TextView text = new TextView(mContext);
        // 12dp converted to pixels: 24 px at density 2.0, and 18 px at 1.5 after rounding.
        int pad = Math.round(12 * mContext.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getDataSet().get(position));
    }
}
