/*
 * Fills RecyclerView rows with review records, showing two star bars, the review text and the
 * reviewer id, and reports row taps through MyItemClickListener. setDatas supplies the list and
 * setOnItemClickListener the callback. The callback must be registered before holders are created,
 * because each ViewHolder keeps the listener it received. The row type follows the static mIsLine
 * flag, which all instances of this class share.
 */
package com.jallatix.vegetables.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallatix.vegetables.model.CommentsBean;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;


public class CommentsListAdapter extends RecyclerView.Adapter<CommentsListAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. setDatas replaces the reference without
     * notifying the RecyclerView, so the caller must refresh the view.
     */
    public List<CommentsBean.DataBean.DatasBean> datas = new ArrayList<>();
    private MyItemClickListener mItemClickListener;

    private Context mContext;


    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;

    /**
     * Static, so switchMode here changes the reported view type for every CommentsListAdapter at
     * once.
     */
    public static boolean mIsLine = false;

    public CommentsListAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<CommentsBean.DataBean.DatasBean> datas) {
        this.datas = datas;
    }


    public static void switchMode(boolean isLine) {
        mIsLine = isLine;
    }


    public static boolean GetswitchMode() {
        return mIsLine;
    }


    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // mItemClickListener is captured at creation, so changing it later has no effect on
        // holders already built.
        ViewHolder vh;
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mct_comments_item, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mct_comments_item, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        }
        return vh;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CommentsBean.DataBean.DatasBean bean = datas.get(position);
        if (bean != null) {
            // Both scores arrive as strings and are parsed with Integer.valueOf, so "4" sets the
            // bar to draw four stars. A null or non-numeric string throws NumberFormatException.
            viewHolder.layout_commet_custom.setNumStars(Integer.valueOf(bean.getOrderScore()));

            viewHolder.layout_commet_speed.setNumStars(Integer.valueOf(bean.getSenderScore()));

            viewHolder.content.setText(bean.getComments());

            // The buyer id from the bean is shown as the user label.
            viewHolder.user.setText(bean.getBuyerId());
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {



        RatingBar layout_commet_custom;//客户评价
        RatingBar layout_commet_speed;//送货速度评价
        TextView content;//评论的内容
        TextView user;//用户

        private MyItemClickListener mListener;


        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            layout_commet_custom = view.findViewById(R.id.layout_commet_custom);
            layout_commet_speed = view.findViewById(R.id.layout_commet_speed);

            content = view.findViewById(R.id.layout_commet_tv);

            user = view.findViewById(R.id.layout_commet_user);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // getLayoutPosition is read at tap time, so the index reflects the row the
                        // holder is bound to now.
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }


    /**
     * 设置Item点击监听
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }


}
