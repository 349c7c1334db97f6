/*
 * Binds a list of sender address records into RecyclerView rows, each showing name, mobile,
 * market, floor, booth number, a default-address badge and one shared address text supplied
 * through setAddress. The caller's list is used directly as the backing data, and its size is the
 * row count. Holders keep whatever listener was set when they were created, and each holder
 * forwards taps on its row area, edit button and delete button to that listener with the holder's
 * layout position.
 */
package com.jallatix.express.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.express.models.MarketType;
import com.jallatix.express.models.senderAddress;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class SenderAddrListAdapter extends RecyclerView.Adapter<SenderAddrListAdapter.ViewHolder> {

    /**
     * Replaced by the constructor argument, so the caller's list is the one read by
     * onBindViewHolder and getItemCount; it must not be null.
     */
    public List<senderAddress.ListBean> datas = new ArrayList<>();
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;

    /**
     * Only decides the view type reported by getItemViewType; the initial true reports TYPE_LINE.
     */
    private boolean mIsLine = true;

    //异步框架获取网络图片的设置
    ImageOptions imageOptions;

    private Context mContext;

    /**
     * Text placed in every row's ji_new_address view, the same for all rows; it stays null until
     * setAddress is called.
     */
    private String JiAddress;

    public SenderAddrListAdapter(List<senderAddress.ListBean> datas, Context context) {
        this.datas = datas;
        mContext = context;
    }


    /**
     * Changes only the flag; rows already shown keep their view type until the adapter is notified
     * and rebinds them.
     */
    public void switchMode(boolean isline) {
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }

    /**
     * Does not notify the adapter, so rows already bound keep the old text until they are rebound,
     * for example after notifyDataSetChanged.
     */
    public void setAddress(String address) {
        this.JiAddress = address;
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    /**
     * Both view types inflate the same item layout and build the same holder, so switching mode
     * yields identical rows.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        //单行显示
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_express_sender_addr_item, viewGroup, false);
            // The holder keeps the listener passed here, so setOnItemClickListener must be called
            // before rows are created; holders made earlier keep a null listener and ignore taps.
            ViewHolder vh = new ViewHolder(view, mItemClickListener);
            return vh;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_express_sender_addr_item, viewGroup, false);
            ViewHolder vh = new ViewHolder(view, mItemClickListener);
            return vh;
        }

    }

    private MyItemClickListener mItemClickListener;

    /**
     * Receives taps from one row's area, edit button and delete button, each with the holder's
     * layout position.
     */
    public interface MyItemClickListener {
        void onItemIntentClick(View v, int pos);

        void onItemEditClick(View view, int postion);

        void onItemDelClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // A null entry skips all binding, so a recycled holder keeps showing the row it displayed
        // before.
        final senderAddress.ListBean temp = datas.get(position);

        if (temp != null) {

            Logger.getLogger(getClass()).d("senderAddress.ListBean=%s", temp);

            viewHolder.express_item_name.setText(temp.getName());
            viewHolder.express_item_phone.setText(temp.getMobile());

            // The submarket is stored as text: a numeric value such as "3" is looked up through
            // MarketType.getName(3), while a value Integer.valueOf rejects, such as text with
            // letters or null, or any exception from the lookup, falls back to showing the raw
            // value.
            try {
                viewHolder.express_item_market.setText(MarketType.getName(Integer.valueOf((temp.getSubmarket()))));
            } catch (Exception e) {
                viewHolder.express_item_market.setText(temp.getSubmarket());
            }
            viewHolder.express_item_floor.setText(temp.getFloor());
            viewHolder.express_item_boothno.setText(temp.getBoothNo());

            // Visibility is set on every branch because holders are recycled; leaving a branch out
            // would let a badge from an earlier row appear on a non-default address.
            if (temp.getType() != null) {
                //0是常用地址 1不是
                if (temp.getType().equals("0")) {
                    viewHolder.send_express_isdef.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.send_express_isdef.setVisibility(View.GONE);
                }
            } else {
                viewHolder.send_express_isdef.setVisibility(View.GONE);
            }


            viewHolder.ji_new_address.setText(JiAddress);

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Holds the views of one address row and wires its three clickable areas to the listener
     * captured at construction.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout send_express_intent;

        public TextView express_item_name;
        public TextView express_item_phone;
        public TextView express_item_market;
        public TextView express_item_floor;
        public TextView ji_new_address;
        public TextView express_item_boothno;

        public TextView send_express_isdef;

        public TextView express_item_address_edit;
        public TextView express_item_address_del;

        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;

            express_item_name = (TextView) view.findViewById(R.id.express_item_name);
            express_item_phone = (TextView) view.findViewById(R.id.express_item_phone);
            express_item_market = (TextView) view.findViewById(R.id.express_item_market);
            express_item_floor = (TextView) view.findViewById(R.id.express_item_floor);
            ji_new_address = (TextView) view.findViewById(R.id.send_express_detail_ji_new_address);
            express_item_boothno = (TextView) view.findViewById(R.id.express_item_boothno);

            send_express_isdef = (TextView) view.findViewById(R.id.send_express_isdef);

            express_item_address_edit = (TextView) view.findViewById(R.id.express_item_address_edit);
            express_item_address_del = (TextView) view.findViewById(R.id.express_item_address_del);

            send_express_intent = (LinearLayout) view.findViewById(R.id.send_express_intent);

            // getLayoutPosition is read at tap time, so the index reflects where the holder sits
            // now rather than where it was first bound.
            send_express_intent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemIntentClick(v, getLayoutPosition());
                    }
                }
            });

            express_item_address_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemEditClick(v, getLayoutPosition());
                    }
                }
            });

            express_item_address_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemDelClick(v, getLayoutPosition());
                    }
                }
            });


        }


    }


}
