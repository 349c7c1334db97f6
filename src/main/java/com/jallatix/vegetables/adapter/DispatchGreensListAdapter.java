/*
 * Fills RecyclerView rows with delivery order records, showing the product image, order id, a
 * status label, the product name and count, and the contact's name, phone and address. setDatas
 * supplies the list and setOnItemClickListener the tap callback. Each ViewHolder receives the
 * listener when it is created, so the listener must be registered before rows are built. The view
 * type follows the static mIsLine flag, which every instance of the class shares.
 */
package com.jallatix.vegetables.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.vegetables.model.OrderBean;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;


public class DispatchGreensListAdapter extends RecyclerView.Adapter<DispatchGreensListAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. setDatas swaps the reference without
     * notifying the RecyclerView, so the caller refreshes it.
     */
    public List<OrderBean.DataBean.DatasBean> datas = new ArrayList<>();
    private MyItemClickListener mItemClickListener;

    private Context mContext;

    private boolean isPause;


    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;

    /**
     * Static flag, so switchMode on any instance changes the type that every
     * DispatchGreensListAdapter reports.
     */
    public static boolean mIsLine = false;

    public DispatchGreensListAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<OrderBean.DataBean.DatasBean> datas) {
        this.datas = datas;
    }


    public static void switchMode(boolean isLine) {
        mIsLine = isLine;
    }


    public static boolean GetswitchMode() {
        return mIsLine;
    }


    public void setPause(boolean Pause) {
        isPause = Pause;
        Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", isPause);
    }


    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The listener is read here once, so a later setOnItemClickListener reaches only holders
        // created afterwards.
        ViewHolder vh;
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sendvegelistitem_layout, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sendvegelistitem_layout, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        }
        return vh;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        OrderBean.DataBean.DatasBean bean = datas.get(position);
        if (bean != null) {
            // The image path goes through MyString.toSelecctImagPath before Glide loads it.
            // default_pic_loading shows until the picture arrives, and the image is cropped to
            // fill the view.
            Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getProductImage())).placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.product_image);

            //订单号
            viewHolder.orderNumber_tv.setText(bean.getOrderId());

            //订单的状态
            if(bean.getStatus().equals("")){
                // Status is a string code. Empty clears the label, "0" is booked, "1" accepted,
                // "2" picked up, "3" and "4" both delivered, "5" returned and "6" cancelled. Any
                // other code sets no text, so a recycled row keeps its previous label. getStatus
                // must be non-null, since equals is called on it.
                viewHolder.status_tv.setText("");
            }else if(bean.getStatus().equals("0")){
                viewHolder.status_tv.setText("已预约");
            }else if(bean.getStatus().equals("1")){
                viewHolder.status_tv.setText("已接单");
            }else if(bean.getStatus().equals("2")){
                viewHolder.status_tv.setText("已取件");
            } else if(bean.getStatus().equals("3")){
                viewHolder.status_tv.setText("已送达");
            }else if(bean.getStatus().equals("4")){
                viewHolder.status_tv.setText("已送达");
            }else if(bean.getStatus().equals("5")){
                viewHolder.status_tv.setText("已退货");
            }else if(bean.getStatus().equals("6")){
                viewHolder.status_tv.setText("已取消");
            }


            viewHolder.productName.setText(bean.getProductName());//商品的名字

            // The quantity is joined to the piece suffix, so a quantity of 3 shows "3件商品".
            viewHolder.productNumber_tv.setText(bean.getQuantity()+"件商品");//商品的件数

            viewHolder.buyer_info_tv.setText(bean.getContacter());//联系人

            viewHolder.buyer_info_phone.setText(bean.getMobile());//联系方式

            viewHolder.buyer_address_tv.setText(bean.getAddress());//联系地址


        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Static nested holder that looks up the row's views once and sends whole-row taps to the
     * listener it was given.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {



        TextView productName;//商品名字
        ImageView product_image;//商品图片
        TextView orderNumber_tv;//订单编号
        TextView status_tv;//订单状态
        TextView productNumber_tv;//商品的数量
        TextView buyer_info_tv;//通知的人
        TextView buyer_info_phone;//联系方式
        TextView buyer_address_tv;//地址

        private MyItemClickListener mListener;


        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            productName = view.findViewById(R.id.productName);
            product_image = view.findViewById(R.id.product_image);
            orderNumber_tv = view.findViewById(R.id.orderNumber_tv);
            status_tv = view.findViewById(R.id.status_tv);
            productNumber_tv = view.findViewById(R.id.productNumber_tv);
            buyer_info_tv = view.findViewById(R.id.buyer_info_tv);
            buyer_info_phone = view.findViewById(R.id.buyer_info_phone);
            buyer_address_tv = view.findViewById(R.id.buyer_address_tv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // getLayoutPosition is read at tap time, so the index matches the row the
                        // holder currently shows.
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
