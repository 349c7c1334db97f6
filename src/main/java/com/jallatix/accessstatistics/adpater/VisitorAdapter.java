/*
 * Shows PagerViewActivity.PageViewEntryBean rows in a RecyclerView, putting each entry's url, page
 * views and visitors into the name_tv, data_tv and bijiao_tv TextViews of an inflated row. The
 * caller passes rows in through setData and may register a MyItemClickListener. Each holder keeps
 * the listener present when it was created, so set the listener before the list first lays out.
 */
package com.jallatix.accessstatistics.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.accessstatistics.activitys.PagerViewActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.ViewHolder> {
    private Context mContext;
    private MyItemClickListener mItemClickListener;
    /**
     * setData turns a null argument into an empty list, so after it runs this is not null, which
     * getItemCount depends on.
     */
    public List<PagerViewActivity.PageViewEntryBean> datas = new ArrayList<>();

    @Override
    public long getItemId(int position) {
        // The base returns RecyclerView.NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    public VisitorAdapter(Context context) {
        mContext = context;
    }


    public void setData(List<PagerViewActivity.PageViewEntryBean> data) {
        // Stores the caller's list itself, not a copy, and does not notify the adapter, so the
        // caller must call a notify method before the change shows.
        datas = data;
        if (datas == null) {
            datas = new ArrayList<PagerViewActivity.PageViewEntryBean>();
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.accesstatstics_shoufang_item_layout, null, false);
        ViewHolder vh = new ViewHolder(view, mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        PagerViewActivity.PageViewEntryBean pageViewEntryBean = datas.get(position);
        // A null entry skips binding, so a recycled holder keeps the text of the row it showed
        // before.
        if (pageViewEntryBean != null) {
            viewHolder.name_tv.setText(pageViewEntryBean.getUrl());
            viewHolder.data_tv.setText(pageViewEntryBean.getPageviews());
            viewHolder.bijiao_tv.setText(pageViewEntryBean.getVisitors());
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * 设置回调监听
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private MyItemClickListener mListener;
        public TextView name_tv;
        public TextView data_tv;
        public TextView bijiao_tv;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            data_tv = (TextView) view.findViewById(R.id.data_tv);
            bijiao_tv = (TextView) view.findViewById(R.id.bijiao_tv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getLayoutPosition gives the position from the latest layout pass, which
                        // can lag behind the adapter's data while updates are pending.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

        }
    }

}
