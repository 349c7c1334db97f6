package com.jallatix.third.Recylerview;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a growing list of items: pages are appended as they load.
 */
public abstract class BaseRAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> dataSet = new ArrayList<T>();

    public List<T> getDataSet() {
        return dataSet;
    }

    /** Adds the items after the ones shown and shows them. */
    public void appendData(List<T> data) {
        int start = dataSet.size();
        dataSet.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
