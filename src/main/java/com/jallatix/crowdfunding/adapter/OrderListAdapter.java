/*
 * Binds crowdfunding order entries into RecyclerView rows. Each row shows the product image, a
 * funding status, the days left, the unit price, the percentage funded, the amount raised and an
 * action button whose label depends on the order status. Callers fill the list through setDatas or
 * the public datas field, and register a MyItemClickListener before rows are created. Each
 * ViewHolder keeps that listener and reports taps on the row and on the button separately, with
 * the row's layout position. switchMode changes only the view type that is reported, because both
 * types inflate the same layout.
 */
package com.jallatix.crowdfunding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.crowdfunding.model.orderList;
import com.jallatix.utils.DateUtil;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The list is read directly by getItemCount and onBindViewHolder, so whatever list is assigned
     * here or through setDatas is what the rows show.
     */
    public List<orderList.PagerBean> datas = new ArrayList<orderList.PagerBean>();
    private boolean mIsLine = true; // 是否是单列显示
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    /**
     * This listener is passed to each ViewHolder when it is created, so changing it later does not
     * reach holders that already exist.
     */
    private MyItemClickListener mItemClickListener;

    /**
     * 设置数据
     */
    public void setDatas(List<orderList.PagerBean> datas) {
        // The caller's list reference is stored without copying it and without notifying the
        // adapter, so the caller must trigger any refresh.
        this.datas = datas;
    }

    /**
     * 自定义ViewHolder类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView adapter_crowd_order_img;
        public TextView  adapter_crowd_order_status;
        public TextView  adapter_crowd_order_day;
        public TextView  adapter_crowd_order_name;
        public TextView  adapter_crowd_order_price;
        public TextView  adapter_crowd_order_metric;
        public ProgressBar   adapter_crowd_order_pro;
        public TextView  adapter_crowd_order_baifenbi;
        public TextView  adapter_crowd_order_yichou;
        public TextView  adapter_crowd_order_btn;
        private MyItemClickListener mListener;
        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            // The listener is captured once here. The null checks in both click handlers let rows
            // exist and be tapped safely before any listener is set.
            mListener = listener;
            adapter_crowd_order_img = (ImageView) itemView.findViewById(R.id.adapter_crowd_order_img);
            adapter_crowd_order_status = (TextView) itemView.findViewById(R.id.adapter_crowd_order_status);
            adapter_crowd_order_yichou = (TextView) itemView.findViewById(R.id.adapter_crowd_order_yichou);
            adapter_crowd_order_name = (TextView) itemView.findViewById(R.id.adapter_crowd_order_name);
            adapter_crowd_order_pro = (ProgressBar) itemView.findViewById(R.id.adapter_crowd_order_pro);
            adapter_crowd_order_baifenbi = (TextView) itemView.findViewById(R.id.adapter_crowd_order_baifenbi);
            adapter_crowd_order_price = (TextView) itemView.findViewById(R.id.adapter_crowd_order_price);
            adapter_crowd_order_metric = (TextView) itemView.findViewById(R.id.adapter_crowd_order_metric);
            adapter_crowd_order_btn = (TextView) itemView.findViewById(R.id.adapter_crowd_order_btn);
            adapter_crowd_order_day = (TextView) itemView.findViewById(R.id.adapter_crowd_order_day);
            // The button has its own handler, so a tap on it calls onItemBtnClick and not
            // onItemClick. getLayoutPosition is read at tap time, so it gives the row's current
            // position.
            adapter_crowd_order_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemBtnClick(v, getLayoutPosition());
                    }
                }
            });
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

    /**
     * 构造函数
     */
    public OrderListAdapter(Context context ) {
        mContext = context;
    }

    /**
     * 切换模式
     */
    public void switchMode(boolean isLineMode) {
        mIsLine = isLineMode;
        Logger.getLogger(getClass()).d("切换 = %s", isLineMode + "是否是单行显示：" + mIsLine);
    }

    /**
     * The result ignores position, so every row has the same type until switchMode is called
     * again.
     */
    @Override
    public int getItemViewType(int position) {
        //根据itemType决定加载哪一个Item布局
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        ViewHolder viewHolder;

        // Both branches inflate the same layout, so the view type does not change what a row looks
        // like.
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crowdfunding_adapter_order_item, parent, false);
            viewHolder = new ViewHolder(view,mItemClickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crowdfunding_adapter_order_item, parent, false);
            viewHolder = new ViewHolder(view,mItemClickListener);
        }

        return viewHolder;
    }
    /**
     * This must be called before the RecyclerView creates its holders, because onCreateViewHolder
     * copies the listener into each holder.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        //  加载数据
        orderList.PagerBean data = datas.get(position);

        // The image path is passed through MyString.toSelecctImagPath, and the placeholder shows
        // while the image loads.
        Glide.with(mContext)
                .load(MyString.toSelecctImagPath(data.getProductImage()))
                .placeholder(R.mipmap.default_pic_loading)
                .centerCrop()
                .into(holder.adapter_crowd_order_img);
        // Every view after the image depends on getProductZC(). When it is null, those views are
        // cleared for this row.
        if (data.getProductZC() != null){
            // -2 is kept when the status string cannot be parsed, for example null or non-numeric
            // text. Such a row then falls into the final branch and shows "众筹失败".
            int s = -2;

            try {
                s = Integer.valueOf(data.getProductZC().getCrowdfundingStatus());
            }catch (Exception e){

            }

            // The parsed status picks the label: above 1 shows completed with no day count,
            // exactly 1 shows in progress with the days left, and 0 or below shows failed.
            if (s > 1){
                holder.adapter_crowd_order_status.setVisibility(View.VISIBLE);
                holder.adapter_crowd_order_status.setText("众筹完成");
                holder.adapter_crowd_order_day.setVisibility(View.GONE);

            }else if (s == 1){
                holder.adapter_crowd_order_status.setVisibility(View.VISIBLE);
                holder.adapter_crowd_order_status.setText("众筹中");

                // The value from DateUtil.getTimeCha is shown as the number of days left. For
                // example, 3 gives grey "剩余", an orange 3 and grey "天". Any value of 0 or less
                // shows "即将结束" instead.
                long shengDay = DateUtil.getTimeCha(data.getProductZC().getEndTime());
                String dayHtml = "";
                if (shengDay > 0){
                     dayHtml = "<font   color=\"#727172\">剩余</font><font  color=\"#fe6c0c\">"+shengDay+"</font><font   color=\"#727172\">天</font>";
                }else {
                    dayHtml = "<font  color=\"#fe6c0c\">即将结束</font>";

                }
                // Each branch sets the day view's visibility, because holders are reused and would
                // otherwise keep the state of an earlier row.
                holder.adapter_crowd_order_day.setVisibility(View.VISIBLE);
                holder.adapter_crowd_order_day.setText(Html.fromHtml(dayHtml));
            }else {
                holder.adapter_crowd_order_status.setVisibility(View.VISIBLE);
                holder.adapter_crowd_order_status.setText("众筹失败");
                holder.adapter_crowd_order_day.setVisibility(View.GONE);

            }

            holder.adapter_crowd_order_name.setText(data.getProductName());

            // The price is divided by 100 and shown with two decimals. For example, "12345" is
            // shown as "123.45".
            holder.adapter_crowd_order_price.setText(String.format("%.2f",Double.valueOf(data.getSellUnitPrice())/100));
            holder.adapter_crowd_order_metric.setText("元/"+data.getProductZC().getMetric());

            // The percentage is the raised amount divided by the target, times 100. For example,
            // 2500 of 10000 gives 25.0, so the label reads "25.00%" and the progress bar is set to
            // 25, with any fraction dropped by the int cast.
            double baifenbi = Double.valueOf(data.getProductZC().getCrowdfunding())/Double.valueOf(data.getProductZC().getAmount())*100;

            holder.adapter_crowd_order_baifenbi.setText(String.format("%.2f",baifenbi)+"%");
            holder.adapter_crowd_order_pro.setProgress((int)baifenbi);
            // The raised amount is also divided by 100. For example, 250000 is shown as
            // "已筹：￥2500.00元".
            holder.adapter_crowd_order_yichou.setText("已筹："+"￥"+String.format("%.2f",Double.valueOf(data.getProductZC().getCrowdfunding())/100)+"元");



            // The button label needs both the order status and an in-progress campaign (s == 1).
            // "0" gives 去付款 in orange, "1" gives 申请退款 in red, and "4" gives the closed label in
            // green. Any other combination shows 查看详情. Both the text and the color are set on
            // every path, because holders are reused.
            if (data.getStatus() != null &&data.getStatus().equals("0") &&s == 1){//可续款
                holder.adapter_crowd_order_btn.setText("去付款");
                holder.adapter_crowd_order_btn.setTextColor(mContext.getResources().getColor(R.color.orangefont));


            }else if ((data.getStatus() != null &&data.getStatus().equals("1") &&s == 1))  {
                holder.adapter_crowd_order_btn.setText("申请退款");
                holder.adapter_crowd_order_btn.setTextColor(mContext.getResources().getColor(R.color.redfont));

            }else if ((data.getStatus() != null && data.getStatus().equals("4") &&s == 1))  {
                holder.adapter_crowd_order_btn.setText("交易关闭（退款成功）");
                holder.adapter_crowd_order_btn.setTextColor(mContext.getResources().getColor(R.color.greenfont));

            }else {
                holder.adapter_crowd_order_btn.setText("查看详情");
                holder.adapter_crowd_order_btn.setTextColor(mContext.getResources().getColor(R.color.deffont));

            }


        }else {
            // With no campaign data, every field is cleared and the name is still shown. This
            // stops a reused holder from keeping the previous row's numbers.
            holder.adapter_crowd_order_status.setVisibility(View.GONE);
            holder.adapter_crowd_order_day.setVisibility(View.GONE);
            holder.adapter_crowd_order_name.setText(data.getProductName());
            holder.adapter_crowd_order_price.setText("");
            holder.adapter_crowd_order_metric.setText("");
            holder.adapter_crowd_order_baifenbi.setText("");
            holder.adapter_crowd_order_pro.setProgress(0);
            holder.adapter_crowd_order_yichou.setText("");
            holder.adapter_crowd_order_btn.setText("查看详情");
            holder.adapter_crowd_order_btn.setTextColor(mContext.getResources().getColor(R.color.deffont));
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
         * onItemClick fires for a tap on the whole row and onItemBtnClick for the action button.
         * Both receive the layout position at the time of the tap.
         */
        void onItemClick(View view, int position);
        void onItemBtnClick(View view, int position);

    }

}
