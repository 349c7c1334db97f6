/*
 * Base class for list headers built from data of type T. fillView rejects null data and empty
 * lists and returns false so the caller can skip the header. Otherwise it stores the data in
 * mEntity, passes it with the target list to the subclass's getView, and returns true.
 */
package com.jallatix.index.view;

import android.app.Activity;
import android.view.LayoutInflater;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public abstract class HeaderViewInterface<T> {

    protected LayoutInflater mInflate;
    protected Activity mActivity;
    protected T mEntity;
    public HeaderViewInterface(Activity activity) {
        this.mActivity = activity;
        this.mInflate = LayoutInflater.from(activity);
    }

    public boolean fillView(T data, XRecyclerView listView) {
        if (data == null)
            return false;
        if (data instanceof List) {
            final List list = (List) data;
            if (list.size() == 0)
                return false;
        }
        this.mEntity = data;
        getView(data, listView);
        return true;
    }

    protected abstract void getView(T entity, XRecyclerView listView);
}
