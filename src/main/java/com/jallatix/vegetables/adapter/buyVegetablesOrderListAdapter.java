/*
 * Shows a user's orders in a RecyclerView, one row per order entry set through setDatas.
 * onBindViewHolder fills the product image, name, order id, quantity, total fee, creation time and
 * a status line. It maps the string status code to a label and a colour. A pay button appears only
 * for an order with status "0" and no pay time. Each ViewHolder routes three clicks through
 * MyItemClickListener, each with the row's layout position: the image, the pay button and the row
 * itself.
 */
package com.jallatix.vegetables.adapter;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.MyString;
import com.jallatix.vegetables.model.OrderBean;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class buyVegetablesOrderListAdapter extends RecyclerView.Adapter<buyVegetablesOrderListAdapter.ViewHolder> {
    /**
     * Empty until setDatas is called, so the list first shows no rows. setDatas replaces the
     * reference rather than copying it.
     */
    public List<OrderBean.DataBean.DatasBean> datas = new ArrayList<>();
    private buyVegetablesOrderListAdapter.MyItemClickListener mItemClickListener;
    /**
     * Shared by all rows: one placeholder drawable for both loading and failure, and a corner
     * radius of 5.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.default_pic_loading)
            .setFailureDrawableId(R.drawable.default_pic_loading)
            .setRadius(5).build();
    /**
     * Used during binding to resolve the status text colours.
     */
    private Context mContext;

    public buyVegetablesOrderListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Does not notify the RecyclerView; the caller must refresh after calling it. Null is not
     * allowed, because getItemCount calls size().
     */
    public void setDatas(List<OrderBean.DataBean.DatasBean> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vegetables_order_list_item, viewGroup, false);
        // The holder keeps whichever listener is set at creation, so setOnItemClickListener has to
        // run before rows are first laid out.
        ViewHolder holder = new ViewHolder(v, mItemClickListener);
        return holder;
    }

    public void setOnItemClickListener(buyVegetablesOrderListAdapter.MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        OrderBean.DataBean.DatasBean m = datas.get(position);
        // A null entry leaves the recycled row showing its previous content.
        if (m != null) {
            // The image path comes from MyString.toSelecctImagPath with 150 as its second
            // argument, which differs from the 200 used by the product list.
            x.image().bind(viewHolder.image, MyString.toSelecctImagPath(m.getProductImage(), 150), imageOptions);
            viewHolder.title.setText(m.getProductName());
            // The status is compared as a string. Codes outside "0" to "6" fall to the default
            // branch and show as completed.
            switch (m.getStatus()) {
                case "0":
                    // Status "0" splits on payTime. A null pay time means awaiting payment;
                    // otherwise it means waiting for the merchant to accept.
                    if (m.getPayTime() == null)
                        viewHolder.status.setText("等待付款");
                    else
                        viewHolder.status.setText("等待商家接单");
                    viewHolder.status.setTextColor(ActivityCompat.getColor(mContext, R.color.redfont));
                    break;
                // Codes "3" and "4" give the same delivered label, and these are the only statuses
                // drawn in green.
                case "3":
                    viewHolder.status.setText("菜品已送达");
                    viewHolder.status.setTextColor(ActivityCompat.getColor(mContext, R.color.greenfont));
                    break;
                case "4":
                    viewHolder.status.setText("菜品已送达");
                    viewHolder.status.setTextColor(ActivityCompat.getColor(mContext, R.color.greenfont));
                    break;
                case "1":
                    viewHolder.status.setText("商家已接单");
                    viewHolder.status.setTextColor(ActivityCompat.getColor(mContext, R.color.redfont));
                    break;
                case "2":
                    viewHolder.status.setText("订单配送中");
                    viewHolder.status.setTextColor(ActivityCompat.getColor(mContext, R.color.redfont));
                    break;
                case "6":
                    viewHolder.status.setText("订单已取消");
                    viewHolder.status.setTextColor(ActivityCompat.getColor(mContext, R.color.redfont));
                    break;
                case "5":
                    viewHolder.status.setText("订单已退货");
                    viewHolder.status.setTextColor(ActivityCompat.getColor(mContext, R.color.redfont));
                    break;
                // Every branch except "3" and "4" sets the red colour explicitly. This matters
                // because a recycled row may still carry green from an earlier bind.
                default:
                    viewHolder.status.setText("订单已完成");
                    viewHolder.status.setTextColor(ActivityCompat.getColor(mContext, R.color.redfont));
                    break;
            }
            viewHolder.orderid.setText(m.getOrderId());
            // Quantity shows twice: here as "x3" for 3, and below as "全3件商品".
            viewHolder.count.setText("x" + m.getQuantity());
            // The total sell fee passes through AmountUtils.changeF2Y and gets a "￥" prefix.
            viewHolder.price.setText("￥" + AmountUtils.changeF2Y(m.getTotalSellFee()));
            // The creation time is formatted with the pattern "yyyy-MM-dd HH:mm:ss".
            viewHolder.time.setText(DateUtils.parseToStringStyle(m.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            viewHolder.allCount.setText("全" + m.getQuantity() + "件商品");
            // Uses the same test as the awaiting-payment label, so the pay button and that label
            // always appear together. Writing "0".equals avoids calling a method on the status.
            // The else branch hides the button again on recycled rows.
            if ("0".equals(m.getStatus()) && (m.getPayTime() == null)) {
                viewHolder.toPay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.toPay.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Static nested holder that talks back only through the listener captured in its constructor.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
        private buyVegetablesOrderListAdapter.MyItemClickListener mListener;
        ImageView image;
        TextView title;
        TextView orderid;
        TextView status;
        TextView count;
        TextView time;
        TextView price;
        TextView allCount;
        Button toPay;

        public ViewHolder(View v, buyVegetablesOrderListAdapter.MyItemClickListener listener) {
            super(v);
            this.mListener = listener;
            this.image = (ImageView) v.findViewById(R.id.mct_order_item_image);
            // A tap on the product image opens product detail instead of the row action, because
            // the image consumes its own click.
            this.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onShowProductDetail(v, getLayoutPosition());
                    }
                }
            });
            this.orderid = (TextView) v.findViewById(R.id.mct_order_item_id);
            this.title = (TextView) v.findViewById(R.id.mct_order_item_name);
            this.status = (TextView) v.findViewById(R.id.mct_order_item_status);
            this.count = (TextView) v.findViewById(R.id.mct_order_item_count);
            this.time = (TextView) v.findViewById(R.id.mct_order_item_time);
            this.price = (TextView) v.findViewById(R.id.mct_order_item_all_price);
            this.allCount = (TextView) v.findViewById(R.id.mct_order_item_all_count);
            this.toPay = (Button) v.findViewById(R.id.mct_order_item_pay);
            // The pay button has its own listener, so a tap on it calls onPayClick and not
            // onItemClick.
            this.toPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPayClick(v, getLayoutPosition());
                    }
                }
            });
            // This fires for taps anywhere in the row outside the image and pay button, which
            // handle their own clicks.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Each callback receives the clicked view and the row's layout position.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
        public void onPayClick(View view, int postion);
        public void onShowProductDetail(View view, int postion);
    }
}
