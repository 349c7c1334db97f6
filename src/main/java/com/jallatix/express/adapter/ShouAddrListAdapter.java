/*
 * Shows receiver address records in RecyclerView rows with name, mobile, an optional landline, a
 * region line and a street address. Data arrives through setData after construction. A tap
 * anywhere on a row goes to the listener that was set when that row's holder was created, together
 * with the holder's layout position.
 */
package com.jallatix.express.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.express.models.shoujianren;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class ShouAddrListAdapter extends RecyclerView.Adapter<ShouAddrListAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns zero before setData; setData replaces it with the
     * caller's list, which must not be null.
     */
    public List<shoujianren.ListBean> datas = new ArrayList<>();
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;

    private boolean mIsLine = true;

    private Context mContext;


    public ShouAddrListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Does not notify the adapter; notifyDataSetChanged must follow for the rows to change.
     */
    public void setData(List<shoujianren.ListBean> datas) {
        this.datas = datas;
    }


    /**
     * Only alters the view type reported; both types inflate the same layout in
     * onCreateViewHolder.
     */
    public void switchMode(boolean isline) {
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        //单行显示
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_express_shou_addr_item, viewGroup, false);
            // The holder keeps the listener current at creation, so it must be set before the list
            // is first shown.
            ViewHolder vh = new ViewHolder(view, mItemClickListener);
            return vh;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_express_shou_addr_item, viewGroup, false);
            ViewHolder vh = new ViewHolder(view, mItemClickListener);
            return vh;
        }

    }

    private MyItemClickListener mItemClickListener;

    public interface MyItemClickListener {
        void onItemIntentClick(View v, int pos);
    }

    public void setOnItemClickListener(MyItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        final shoujianren.ListBean temp = datas.get(position);

        if (temp != null) {

            Logger.getLogger(getClass()).d("senderAddress.ListBean=%s", temp);

            viewHolder.send_express_shou_name.setText(temp.getReceiveName());
            viewHolder.send_express_shou_phone.setText(temp.getMobile());

            //省字段已含完整地区时直接显示
            if ((temp.getState()).split(" ").length > 1) {
                viewHolder.send_express_shou_city.setText(temp.getState());
            } else {
                viewHolder.send_express_shou_city.setText(temp.getState() + " " + temp.getCity() + " " + temp.getDistrict());
            }


            // An empty landline hides its view; because holders are recycled, rows that have one
            // make it visible again. getPhone must not return null.
            if (temp.getPhone().length() == 0) {
                viewHolder.send_express_shou_guhua.setVisibility(View.GONE);
            } else {
                viewHolder.send_express_shou_guhua.setVisibility(View.VISIBLE);
                viewHolder.send_express_shou_guhua.setText(temp.getPhone());
            }

            viewHolder.send_express_shou_address.setText(temp.getAddress());

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Holds the five text views of one receiver row; the whole item view is the click target.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView send_express_shou_name;
        public TextView send_express_shou_phone;
        public TextView send_express_shou_guhua;
        public TextView send_express_shou_city;
        public TextView send_express_shou_address;

        private MyItemClickListener mListener;

        public ViewHolder(final View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            send_express_shou_name = (TextView) view.findViewById(R.id.send_express_shou_name);
            send_express_shou_phone = (TextView) view.findViewById(R.id.send_express_shou_phone);
            send_express_shou_guhua = (TextView) view.findViewById(R.id.send_express_shou_guhua);
            send_express_shou_city = (TextView) view.findViewById(R.id.send_express_shou_city);
            send_express_shou_address = (TextView) view.findViewById(R.id.send_express_shou_address);
            // Registered on the root view, so a tap anywhere in the row counts, with the position
            // read at tap time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemIntentClick(v, getLayoutPosition());
                    }
                }
            });

        }


    }


}
