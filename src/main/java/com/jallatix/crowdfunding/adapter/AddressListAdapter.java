/*
 * Binds a list of address records to RecyclerView rows, showing the receiver name, phone, a region
 * line, the street address and a selection radio icon. The owner fills the list with setData and
 * registers a click listener. RecyclerView then calls getItemViewType, onCreateViewHolder and
 * onBindViewHolder for each row. Row clicks report the holder's layout position, so the owner
 * looks the record up in datas itself.
 */
package com.jallatix.crowdfunding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.crowdfunding.model.address;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单行－多行数据显示布局的适配器
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {
    /**
     * View type codes returned by getItemViewType: TYPE_LINE while mIsLine is true, TYPE_COL
     * otherwise.
     */
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    /**
     * Backing list read by getItemCount and onBindViewHolder; setData replaces it by reference, so
     * it must stay non-null or getItemCount throws.
     */
    public  List<address>  datas = new ArrayList<>();
    private MyItemClickListener mItemClickListener;
    private boolean mIsLine = true;
    private Context mContext;

    public AddressListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller must call
     * notifyDataSetChanged or a similar method for the rows to update.
     */
    public void setData(List<address> data) {
        this.datas = data;
    }

    /**
     * Only changes the view type reported on later bindings; existing holders are not rebuilt
     * until the adapter is notified.
     */
    public void switchMode(boolean isLine) {
        mIsLine = isLine;
        Logger.getLogger(this.getClass()).d("切换 = %s", isLine + "是否是单行显示：" + mIsLine);
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder viewHolder = null;
        // Both branches inflate the same layout, so switching mode changes the view type but not
        // how a row looks.
        if (i == TYPE_LINE) {
            View vh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_zhongchou_address_item, viewGroup, false);
            viewHolder = new ViewHolder(vh, mItemClickListener);
        } else {
            View vh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_zhongchou_address_item, viewGroup, false);
            viewHolder = new ViewHolder(vh, mItemClickListener);
        }
        return viewHolder;
    }

    /**
     * Must be called before rows are created, because each ViewHolder copies the listener in its
     * constructor and attaches a click handler only if it was non-null at that moment.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        address express = datas.get(i);
        // A null entry leaves the holder's views exactly as they were last bound.
        if (express!=null) {
            Logger.getLogger(this.getClass()).d("express.ListBean=%s", express.getAddress());
            viewHolder.express_item_name.setText(express.getReceiveName());
            viewHolder.express_item_phone.setText(express.getMobile());
            // The region line joins state, city and district with single spaces, e.g. A, B and C
            // give "A B C"; a null part prints as "null".
            viewHolder.express_item_market.setText(express.getState() + " " + express.getCity() + " " + express.getDistrict());
            viewHolder.express_item_boothno.setText(express.getAddress());
            // Both branches keep the icon visible and only switch between the on and off radio
            // drawables according to isSelect.
            if (express.isSelect()) {
                viewHolder.express_item_address_sel.setVisibility(View.VISIBLE);
                viewHolder.express_item_address_sel.setImageResource(R.drawable.radiobutton_yuan_on);
            } else {
                viewHolder.express_item_address_sel.setVisibility(View.VISIBLE);
                viewHolder.express_item_address_sel.setImageResource(R.drawable.radiobutton_yuan_off);
            }
        }

    }
    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView express_item_name;
        public TextView express_item_phone;
        public TextView express_item_market;
        public ImageView express_item_address_sel;
        public TextView express_item_floor;
        public TextView express_item_boothno;
        public TextView send_express_isdef;
        public LinearLayout send_express_intent;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            express_item_name = (TextView) view.findViewById(R.id.express_item_name);
            express_item_phone = (TextView) view.findViewById(R.id.express_item_phone);
            express_item_market = (TextView) view.findViewById(R.id.express_item_market);
            express_item_floor = (TextView) view.findViewById(R.id.express_item_floor);
            express_item_boothno = (TextView) view.findViewById(R.id.express_item_boothno);
            send_express_isdef = (TextView) view.findViewById(R.id.send_express_isdef);
            express_item_address_sel = (ImageView) view.findViewById(R.id.express_item_address_sel);
            send_express_intent = (LinearLayout) view.findViewById(R.id.send_express_intent);
            // getLayoutPosition gives the row's position in the current layout at click time,
            // which can differ from the adapter position while updates are pending.
            if (mListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                });
            }
        }
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }
}
