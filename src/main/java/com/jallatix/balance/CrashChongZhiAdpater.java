/*
 * Binds recharge-history entries of ReChargBean.TradeListBean to rows that show source, time,
 * amount and status. setDatas supplies the list and getItemCount and onBindViewHolder read it by
 * position, while item clicks reach the listener through each ViewHolder. The row mode in the
 * static mIsLine is shared by every instance; both modes inflate the same layout.
 */
package com.jallatix.balance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.balance.models.ReChargBean;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.DateUtil;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易充值记录
 */
public class CrashChongZhiAdpater extends RecyclerView.Adapter<CrashChongZhiAdpater.ViewHolder> {

    /**
     * Replaced by reference in setDatas without a refresh, so callers must notify the adapter
     * after swapping it.
     */
    public List<ReChargBean.TradeListBean> datas = new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mItemClickListener;
    private static final int TYPE_COL= 0;
    private static final int TYPE_LINE = 1;
    /**
     * Only written and logged; binding does not read it.
     */
    private boolean isPause;
    /**
     * Static, so switchMode changes the view type reported by every adapter of this class at once.
     */
    public static boolean mIsLine = false;

    public CrashChongZhiAdpater(Context context) {
        mContext = context;
    }

    public void setDatas(List<ReChargBean.TradeListBean> datas) {
        this.datas = datas;
    }

    public static void switchMode(boolean isline ) {

        mIsLine=isline;
    }

    public static boolean GetswitchMode() {

        return mIsLine;
    }

    public void setPause(boolean paused) {
        this.isPause = paused;
        Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", isPause);
    }

    @Override
    public int getItemViewType(int position) {

        return mIsLine==true?TYPE_LINE:TYPE_COL;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder = null;

        if (viewType == TYPE_LINE) {

            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.record_list_item_layout, viewGroup, false);
            // Both view types inflate the same row layout, so the mode changes only the view-type
            // key that RecyclerView uses for recycling.
            holder = new ViewHolder(itemView, mItemClickListener);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.record_list_item_layout, viewGroup, false);
            holder = new ViewHolder(itemView, mItemClickListener);
        }
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView record_bank_logo;
        TextView record_bank;
        TextView record_time;
        TextView record_price;
        TextView record_status;


        /**
         * Taken at construction, so a listener set later through setOnItemClickListener reaches
         * only holders created after that call.
         */
        MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            record_bank_logo = (ImageView) view.findViewById(R.id.record_bank_logo);
            record_bank = (TextView) view.findViewById(R.id.record_bank);
            record_time = (TextView) view.findViewById(R.id.record_time);
            record_price = (TextView) view.findViewById(R.id.record_price);
            record_status= (TextView) view.findViewById(R.id.record_status);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getLayoutPosition gives the row's position in the current layout, which
                        // can differ from the adapter position while updates are pending.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

    }

    //define interface
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // A null entry is skipped, so a recycled holder keeps the text it showed before.
        ReChargBean.TradeListBean bean = datas.get(position);
        if (null != bean) {

            viewHolder.record_bank.setText(bean.getAmountSource());
            viewHolder.record_bank_logo.setVisibility(View.GONE);
            // Trade time is turned into a long and then formatted by DateUtil; a value that cannot
            // be parsed throws here.
            viewHolder.record_time.setText(DateUtil.parseToStringDateTime(Long.valueOf(bean.getTradeTime())));
            // The amount is in hundredths and is shown negative with two decimals: 12345 becomes
            // "-123.45".
            viewHolder.record_price.setText(String.format("-%.2f",bean.getTradeAmount()/100.0f));
            // The numeric trade code is matched as a string against ChargeStatus, so an unknown
            // code leaves the status blank.
            viewHolder.record_status.setText(ChargeStatus.getName(String.valueOf(bean.getTradeCode())));


        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
