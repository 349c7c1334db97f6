/*
 * Binds order detail entries to RecyclerView rows, each showing a product's image, name, styled
 * property text, quantity, unit price and buyer remark. setData supplies the list that
 * getItemCount, onBindViewHolder and the row click handler all read by position.
 * setOnItemClickListener supplies a listener that each ViewHolder captures when it is created and
 * calls with an order id when its row is tapped. switchMode only changes the view type that is
 * reported.
 */
package com.jallatix.buyerorder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.buyerorder.model.DingDanBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class DingdanProductAdapter extends RecyclerView.Adapter<DingdanProductAdapter.ViewHolder>{
    /**
     * Public, and replaced outright by setData, which keeps the caller's list itself rather than a
     * copy.
     */
    public List<DingDanBean.ResultlistBean.DetailsBean> datas = new ArrayList<>();
    public interface MyItemClickListener {
        public void onItemClick(String id);
    }

    ImageOptions imageOptions;

    private MyItemClickListener mItemClickListener;

    private boolean isClick;
    private static final int TYPE_LINE = 1;
    private static final int TYPE_COL = 0;
    private boolean mIsLine = true;

    private Context mContext;

    public DingdanProductAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null becomes a new empty list, so getItemCount and binding never meet a null list. This call
     * sends no change notification to the RecyclerView.
     */
    public void setData(List<DingDanBean.ResultlistBean.DetailsBean> data) {
        datas = data;
        if (datas == null) {
            datas = new ArrayList<>();
        }

    }

    public void switchMode(boolean isline) {
        mIsLine = isline;
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder vh;
        // Both branches inflate the same layout and build the same holder, so the line or column
        // mode changes the view type number but not how a row looks.
        if (viewType == TYPE_LINE) {
            View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newbuyer_pro_item, viewGroup, false);
            vh=new ViewHolder(view,mItemClickListener);

        } else {
            View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newbuyer_pro_item, viewGroup, false);
            vh=new ViewHolder(view,mItemClickListener);
        }
        return vh;
    }

    /**
     * Each ViewHolder copies the listener when it is constructed, so a listener set after some
     * holders exist reaches only holders created later.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView productName_tv, number_tv, shuxing_tv, beizhu_tv ;
        public ImageView product_image;
        public TextView sale_price_tv;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            productName_tv = view.findViewById(R.id.productName_tv);
            product_image = view.findViewById(R.id.product_image);
            number_tv = view.findViewById(R.id.number_tv);
            sale_price_tv = view.findViewById(R.id.sale_price_tv);
            beizhu_tv = view.findViewById(R.id.beizhu_tv);
            shuxing_tv = view.findViewById(R.id.shuxing_tv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(datas.get(getLayoutPosition()-1).getOrderId());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        isClick=false;
        final DingDanBean.ResultlistBean.DetailsBean bean = datas.get(position);
        if(bean!=null){
            Glide.with(mContext).load(MyString.toSelecctImagPath(MyString.toSelecctImagPath(bean.getProductImage()))).placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.product_image);
            viewHolder.productName_tv.setText(bean.getProductName());
            // An empty property string hides the view. The visibility is set in both branches
            // because recycled holders may carry the other state from an earlier row.
            if (bean.getProductProperty().equals("")){
                viewHolder.shuxing_tv.setVisibility(View.GONE);
            }else {
                String text = bean.getProductProperty();
                // In the next step $0 is the whole matched span, so <span
                // class="pro-attr">X</span> is kept and wrapped in a grey font span. The lazy .*?
                // ends each match at the first closing tag.
                viewHolder.shuxing_tv.setVisibility(View.VISIBLE);
                /*<span class="pro-attr">灰色</span>--------彩色灰色
                <span class="pro-attr-con">XL</span>-------大小*/
                String addColorStr = text.replaceAll("<span class=\"pro-attr\">(.*?)</span>", "<span><font color=#767676>$0</font></span>");

                // Each pro-attr-con span is wrapped whole in another pro-attr-con span with a
                // space after it, so each such value gets a trailing space when rendered.
                String replace = addColorStr.replaceAll("<span class=\"pro-attr-con\">(.*?)</span>", "<span class=\"pro-attr-con\">$0 </span>");

                viewHolder.shuxing_tv.setText(Html.fromHtml(replace));
            }


            viewHolder.number_tv.setText(String.valueOf(bean.getQuantity()));
            // The unit price is divided by 100 and formatted with two decimals in the default
            // locale, so 1999 shows as ￥19.99 and 5 as ￥0.05.
            viewHolder.sale_price_tv.setText("￥"+ String.format("%.2f", (Double.valueOf(bean.getSellUnitPrice())/100)));
            if (bean.getRemark().equals("")){
                viewHolder.beizhu_tv.setText("买家没有留言");
            }else {
                viewHolder.beizhu_tv.setText(String.valueOf(bean.getRemark()));
            }


        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
