/*
 * Shows a list of account records in a RecyclerView, one row for each entry of the public datas
 * list. setDatas swaps in a list. onCreateViewHolder inflates a row and hands it the click
 * listener held at that moment. onBindViewHolder then fills the row's title, time, signed amount
 * and source from the entry at that position. The line/column flag is static, so switchMode
 * affects every instance of this class, and both view types inflate the same row layout.
 */
package com.jallatix.balance;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.balance.models.CrashDetailBean;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.DateUtil;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class CrashDetailAdpater extends RecyclerView.Adapter<CrashDetailAdpater.ViewHolder>{

    private static final int TYPE_COL = 0;

    private static final int TYPE_LINE = 1;

    /**
     * Used only to resolve the income and expense text colours while binding.
     */
    private Context mContext;

    private MyItemClickListener mItemClickListener;

    private boolean isPause;

    public List<CrashDetailBean.AccountListBean> datas = new ArrayList<>();

    public static boolean mIsLine = false;

    public CrashDetailAdpater(Context context){
        mContext = context;
    }

    /**
     * Keeps the caller's list by reference and does not notify the RecyclerView, so rows change
     * only after the caller requests a refresh; a null list would fail in getItemCount.
     */
    public void setDatas(List<CrashDetailBean.AccountListBean> datas){
        this.datas = datas;
    }

    /**
     * Static, so the choice is shared by every instance; getItemViewType reads it on each call
     * rather than caching it.
     */
    public static void switchMode(boolean isline) {
        mIsLine = isline;
    }
    public static boolean GetswitchMode() {
        return mIsLine;
    }

    public void setPause(boolean Pause) {
        this.isPause = Pause;
        Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", isPause);
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        ViewHolder vh = null;
        int layoutId = -1;
        // Both branches inflate the same layout with attachToRoot false, leaving the RecyclerView
        // to attach the row; the holder captures mItemClickListener as it is at this moment.
        if (viewType == TYPE_LINE) {
            layoutId = R.layout.record_list_item_layout;
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(layoutId, viewGroup, false);
             vh = new ViewHolder(v,mItemClickListener);
        } else {
            layoutId = R.layout.record_list_item_layout;
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(layoutId, viewGroup, false);
            vh = new ViewHolder(v,mItemClickListener);
        }
        return vh;
    }

    /**
     * Holders keep the listener they were built with, so a listener set after rows exist reaches
     * only rows created afterwards.
     */
    public void setOnItemClickListener(MyItemClickListener listener){
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // A null entry is skipped, and the holder's views keep whatever they showed before.
        CrashDetailBean.AccountListBean view = datas.get(position);
        if(view!=null){
            // The numeric trade code is turned into a string and looked up through ChargeStatus
            // for the title; the bank logo is always hidden in this list.
            viewHolder.record_bank.setText(ChargeStatus.getName(String.valueOf(view.getTradeCode())));
            viewHolder.record_bank_logo.setVisibility(View.GONE);
            viewHolder.record_time.setText(DateUtil.parseToStringDateTime(view.getTradeTime()));
            // amounts are stored in cents
            if (view.isIncomeFlag()) {
            // Income shows a plus sign in green, so 1234 becomes 1234f / 100 = 12.34 and prints as
            // "+12.34"; other entries print the same way with a minus sign in red.
            viewHolder.record_price.setText(String.format("+%.2f",(float)view.getTradeAmount()/100));
            viewHolder.record_price.setTextColor(ActivityCompat.getColor(mContext,R.color.greenfont));
            } else{
                viewHolder.record_price.setText(String.format("-%.2f", (float) view.getTradeAmount() / 100));
                viewHolder.record_price.setTextColor(ActivityCompat.getColor(mContext,R.color.redfont));
            }
            viewHolder.record_status.setText(view.getAccountSource());
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the five row views once for each inflated row, so binding avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        MyItemClickListener mListener;
        ImageView record_bank_logo;
        TextView record_bank;
        TextView record_time;
        TextView record_price;
        TextView record_status;

        public ViewHolder(View itemView, MyItemClickListener listener){
            super(itemView);
            mListener = listener;
            record_bank_logo = (ImageView) itemView.findViewById(R.id.record_bank_logo);
            record_bank =  (TextView)itemView.findViewById(R.id.record_bank);
            record_time = (TextView)itemView.findViewById(R.id.record_time);
            record_price = (TextView)itemView.findViewById(R.id.record_price);
            record_status = (TextView)itemView.findViewById(R.id.record_status);

            // getLayoutPosition is read at click time, so the reported position follows the row's
            // current place rather than where it was when bound; nothing is sent when no listener
            // was given.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface MyItemClickListener{
        void onItemClick(View view, int pos);
    }
}
