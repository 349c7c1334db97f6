/*
 * Lists evaluate.MessageBean entries as rows of the adapter_my_evaluate layout. Each row shows
 * either the receiver's or the shop's evaluation, chosen by comparing the user id given to the
 * constructor with the entry's receiver id. A row carries a name passed through
 * MyString.setStarUserId, the evaluation text and its time, a role tag and the trade date. The
 * list is held by reference, the click listener is copied into each holder when it is created, and
 * both view types inflate the same layout.
 */
package com.jallatix.creditpayment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.models.evaluate;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class MyEvaluateAdapter extends RecyclerView.Adapter<MyEvaluateAdapter.ViewHolder> {


    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    /**
     * Same list instance the caller passed in, read on every count and bind.
     */
    public List<evaluate.MessageBean> datas = new ArrayList<>();
    /**
     * Compared with each entry's receiver id in onBindViewHolder, so it must be non-null.
     */
    String UserId;
    ImageOptions imageOptions;
    private boolean mIsLine = true;
    private MyItemClickListener mItemClickListener;

    public MyEvaluateAdapter(List<evaluate.MessageBean> datas, String mUserId) {
        this.datas = datas;
        this.UserId = mUserId;
        // Options are built once with a 5 dp radius in pixels, a center-crop placeholder and the
        // same mipmap for loading and failure.
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(5))
                .setIgnoreGif(false)
                .setFailureDrawableId(R.mipmap.userinfo_faceimg_bg)
                .setLoadingDrawableId(R.mipmap.userinfo_faceimg_bg)
                .build();
    }

    public void switchMode(boolean isline) {
        // Only records the flag and logs it; rows are not rebound here.
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", (isline + "是否是单行显示：" + mIsLine));


    }

    @Override
    public int getItemViewType(int position) {

        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public MyEvaluateAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both branches inflate adapter_my_evaluate, so TYPE_LINE and TYPE_COL rows look alike.
        ViewHolder vh;
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_my_evaluate, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
            return vh;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_my_evaluate, viewGroup, false);

            vh = new ViewHolder(view, mItemClickListener);
            return vh;
        }

    }

    /**
     * Holders read the listener only in their constructor, so set it before rows are created.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(MyEvaluateAdapter.ViewHolder viewHolder, int position) {
        evaluate.MessageBean ub = datas.get(position);
        // A null entry is skipped, leaving the row as it was.
        if (ub != null) {
            // When the constructor's user id differs from the receiver id, the row shows the
            // receiver's name, evaluation and evaluation time, tagged "[付款方]". When they match, it
            // shows the shop contact's name, evaluation and time, tagged "[收款方]".
            if (!UserId.equals(ub.getReceiverUserId())) {
                viewHolder.name.setText(MyString.setStarUserId(ub.getReceiverName()));
                // Evaluation time keeps hours, minutes and seconds, while the trade date below
                // shows only the day.
                viewHolder.evaluatetime.setText("评价时间:" + DateUtils.parseToStrDate(ub.getReceiverEvaluationTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
                viewHolder.content.setText(ub.getReceiverEvaluation());
                viewHolder.who.setText("[付款方]");
                // Both branches take the trade date from createTime, so only the evaluator side
                // differs.
                viewHolder.creattime.setText("交易时间:" + DateUtils.parseToStrDate(ub.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
            } else {
                viewHolder.name.setText(MyString.setStarUserId(ub.getShopContacter()));
                viewHolder.evaluatetime.setText("评价时间:" + DateUtils.parseToStrDate(ub.getShopEvaluationTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
                viewHolder.content.setText(ub.getShopEvaluation());
                viewHolder.who.setText("[收款方]");
                viewHolder.creattime.setText("交易时间:" + DateUtils.parseToStrDate(ub.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
            }

        }
    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Caches the five text views once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView content;
        public TextView creattime;
        public TextView who;
        public TextView evaluatetime;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            name = (TextView) view.findViewById(R.id.adapter_my_evaluate_item_name);
            content = (TextView) view.findViewById(R.id.adapter_my_evaluate_item_content);
            creattime = (TextView) view.findViewById(R.id.adapter_my_evaluate_item_ct);
            who = (TextView) view.findViewById(R.id.adapter_my_evaluate_item_who);
            evaluatetime = (TextView) view.findViewById(R.id.adapter_my_evaluate_item_time);

            // The click reports getLayoutPosition at click time and does nothing when no listener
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
