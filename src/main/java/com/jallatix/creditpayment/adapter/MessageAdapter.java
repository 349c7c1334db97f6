/*
 * Shows messageList.MessageBean entries as RecyclerView rows of remark text and a formatted
 * creation time, inflating adapter_message for each row. The caller's list is kept by reference
 * and read on each count and bind. The item click listener is copied into each ViewHolder at
 * creation, and the click reports the layout position. Both view types inflate the same layout, so
 * switchMode changes only the reported type.
 */
package com.jallatix.creditpayment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.models.messageList;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    /**
     * Same list instance the caller passed in; edits to it must be followed by change
     * notifications.
     */
    public List<messageList.MessageBean> datas = new ArrayList<>();
    private boolean mIsLine = true;
    private Context mContext;
    private MyItemClickListener mItemClickListener;

    public MessageAdapter(List<messageList.MessageBean> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
    }

    /**
     * 切换模式
     *
     * @param isline
     */
    public void switchMode(boolean isline) {
        // Only stores the flag and logs it; nothing is rebound here.
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", (isline + "是否是单行显示：" + mIsLine));


    }

    @Override
    public int getItemViewType(int position) {

        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both branches build the same adapter_message row with the listener current at this
        // moment.
        ViewHolder vh;
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_message, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
            return vh;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_message, viewGroup, false);

            vh = new ViewHolder(view, mItemClickListener);
            return vh;
        }

    }

    /**
     * Must precede holder creation, since each ViewHolder captures the listener in its
     * constructor.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        messageList.MessageBean ub = datas.get(position);
        // A null entry is skipped and leaves the row's views untouched.
        if (ub != null) {
            viewHolder.name.setText(ub.getRemark());
            // The "MM月dd日 HH:mm" pattern shows month, day, hour and minute with no year.
            viewHolder.time.setText(DateUtils.parseToStringStyle(ub.getCreateTime(), "MM月dd日 HH:mm"));

        }
    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView time;

        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            name = (TextView) view.findViewById(R.id.adapter_message_item_name);
            time = (TextView) view.findViewById(R.id.adapter_message_item_time);
            // The click reports getLayoutPosition at click time and is ignored when no listener
            // was captured.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });

        }


    }
}
