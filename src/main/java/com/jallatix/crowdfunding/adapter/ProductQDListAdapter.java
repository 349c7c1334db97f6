/*
 * Shows address entries in RecyclerView rows, each with the receiver name, mobile number, region,
 * address line and a selection marker. Data comes in through setData or the public datas field. A
 * listener set through setOnItemClickListener is passed to each holder when it is created. The
 * holder attaches its click handler only if that listener is non-null at creation, so rows built
 * before a listener is set never report taps. switchMode changes only the reported view type,
 * because both types inflate the same layout.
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

public class ProductQDListAdapter extends RecyclerView.Adapter<ProductQDListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Both getItemCount and onBindViewHolder read this list directly, and setData replaces the
     * reference without copying it or notifying the adapter.
     */
    public List<address> datas = new ArrayList<address>();
    private boolean mIsLine = true; // 是否是单列显示
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    private MyItemClickListener mItemClickListener;

    /**
     * 设置数据
     */
    public void setData(List<address> datas) {
        this.datas = datas;
    }

    /**
     * 自定义ViewHolder类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout send_express_intent;

        public TextView send_express_isdef;
        public ImageView express_item_address_sel;
        public TextView express_item_name;
        public TextView express_item_phone;
        public TextView express_item_market;
        public TextView express_item_floor;
        public TextView express_item_boothno;
        private MyItemClickListener mListener;
        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            express_item_name = (TextView)itemView .findViewById(R.id.express_item_name);
            express_item_phone = (TextView)itemView .findViewById(R.id.express_item_phone);
            express_item_market = (TextView)itemView .findViewById(R.id.express_item_market);
            express_item_floor = (TextView)itemView .findViewById(R.id.express_item_floor);
            express_item_boothno = (TextView)itemView .findViewById(R.id.express_item_boothno);
            send_express_isdef  = (TextView)itemView.findViewById(R.id.send_express_isdef);
            express_item_address_sel = (ImageView)itemView.findViewById(R.id.express_item_address_sel);
            send_express_intent = (LinearLayout) itemView.findViewById(R.id.send_express_intent);
            // The click handler is attached only when a listener exists at construction time.
            // Setting a listener afterwards has no effect on this holder.
            if (mListener != null){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(v,getLayoutPosition());
                    }
                });
            }
        }
    }

    /**
     * 构造函数
     */
    public ProductQDListAdapter(Context context ) {
        mContext = context;
    }

    /**
     * 切换模式
     */
    public void switchMode(boolean isLineMode) {
        mIsLine = isLineMode;
        Logger.getLogger(getClass()).d("切换 = %s", isLineMode + "是否是单行显示：" + mIsLine);
    }

    @Override
    public int getItemViewType(int position) {
        //根据itemType决定加载哪一个Item布局
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        ViewHolder viewHolder;

        // Both branches inflate adapter_zhongchou_address_item, so the view type does not change
        // what a row looks like.
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_zhongchou_address_item, parent, false);
            viewHolder = new ViewHolder(view,mItemClickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_zhongchou_address_item, parent, false);
            viewHolder = new ViewHolder(view,mItemClickListener);
        }

        return viewHolder;
    }
    /**
     * This must be called before the RecyclerView creates its holders, since each holder checks
     * the listener only once, in its constructor.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        //  加载数据
        address data = datas.get(position);
        // A null entry skips all binding, so a reused holder keeps whatever the last bound address
        // put into its views.
        if (data != null ){
            Logger.getLogger(getClass()).d("express.ListBean=%s",data.getAddress());
            holder.express_item_name.setText(data.getReceiveName());

            holder.express_item_phone.setText(data.getMobile());
            // State, city and district are joined with single spaces into one line.
            holder.express_item_market.setText(data.getState()+" "+data.getCity() + " "+data.getDistrict());

            // The street address goes into the express_item_boothno view.
            holder.express_item_boothno.setText(data.getAddress());

            // The marker is explicitly shown or hidden on every bind, so a reused holder never
            // carries over another row's selection.
            if (data.isSelect()){
                holder.express_item_address_sel.setVisibility(View.VISIBLE);
            }else {
                holder.express_item_address_sel.setVisibility(View.GONE);
            }

        }


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * RecyclerView的item监听接口
     */
    public interface MyItemClickListener {
        /**
         * The position reported is getLayoutPosition at the time of the tap.
         */
        void onItemClick(View view, int position);
    }

}
