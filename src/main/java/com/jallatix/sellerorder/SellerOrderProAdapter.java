/*
 * Lists one order's product lines inside a seller order card. Each row shows an image loaded with
 * Glide, the name, optional property HTML rendered with Html.fromHtml, the quantity, a unit price
 * divided by 100, and a remark. Taps on a row report an order id to a
 * DingdanProductAdapter.MyItemClickListener. Call setOnItemClickListener before rows are created,
 * since each ViewHolder copies the listener when it is built.
 */
package com.jallatix.sellerorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.buyerorder.adapter.DingdanProductAdapter;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class SellerOrderProAdapter extends RecyclerView.Adapter<SellerOrderProAdapter.ViewHolder> {
    /**
     * 单列模式
     */
    private static final int TYPE_LINE = 1;
    /**
     * 多列模式
     */
    private static final int TYPE_COL = 0;
    private boolean isClick;
    ImageOptions imageOptions;

    public List<SellerDingDanModel.ResultlistBean.DetailsBean> datas = new ArrayList<>();

    private DingdanProductAdapter.MyItemClickListener mItemClickListener;

    private boolean mIsLine = true;

    private Context mContext;

    public SellerOrderProAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference; a null argument becomes an empty list so getItemCount
     * returns 0.
     */
    public void setData(List<SellerDingDanModel.ResultlistBean.DetailsBean> data) {
        datas = data;
        if (datas == null) {
            datas = new ArrayList<>();
        }
    }

    /**
     * 单列 多列切换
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
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.newbuyer_pro_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(view, mItemClickListener);
            return holder;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.newbuyer_pro_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(view, mItemClickListener);
            return holder;
        }
    }

    /****
     * 定义接口，用于回调的方法
     */
    public interface MyItemClickListener {
        public void onItemClick(String orderId);
    }

    public void setOnItemClickListener(DingdanProductAdapter.MyItemClickListener listener) {

        this.mItemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        isClick = false;
        SellerDingDanModel.ResultlistBean.DetailsBean bean = datas.get(position);
        if (bean != null) {

            // placeholder shows while loading, and skipMemoryCache(true) makes each bind fetch
            // again instead of reusing Glide's in-memory copy.
            Glide.with(mContext).load(MyString.toSelecctImagPath(MyString.toSelecctImagPath(bean.getProductImage())))
                    .placeholder(R.drawable.default_pic_loading)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .into(viewHolder.product_image);
            viewHolder.productName_tv.setText(bean.getProductName());

            // getProductProperty must be non-null, since equals is called on it; an empty string
            // hides the property line.
            if (bean.getProductProperty().equals("")) {
                viewHolder.shuxing_tv.setVisibility(View.GONE);
            } else {

                String productProperty = bean.getProductProperty();
                viewHolder.shuxing_tv.setVisibility(View.VISIBLE);
                // The first regex wraps each whole pro-attr span ($0) in a grey font tag, and the
                // second appends a space inside a new span after each pro-attr-con span. (.*?)
                // stops at the first closing tag, so for example a pro-attr span holding Size
                // followed by a pro-attr-con span holding L renders as a grey Size, then L and a
                // space.
                productProperty = productProperty.replaceAll("<span class=\"pro-attr\">(.*?)</span>", "<span><font color=#767676>$0</font></span>").replaceAll("<span class=\"pro-attr-con\">(.*?)</span>", "<span class=\"pro-attr-con\">$0 </span>");
                viewHolder.shuxing_tv.setText(Html.fromHtml(productProperty));
            }

            viewHolder.number_tv.setText(String.valueOf(bean.getQuantity()));
            // The unit price is divided by 100 and formatted with two decimals in the default
            // locale, e.g. 1999 gives ￥19.99.
            viewHolder.sale_price_tv.setText("￥" + String.format("%.2f", Double.valueOf(Double.valueOf(bean.getSellUnitPrice()) / 100)));

            // getRemark must be non-null; an empty remark shows a fixed placeholder message
            // instead.
            if (bean.getRemark().equals("")) {
                viewHolder.beizhu_tv.setText("买家没有留言");
            } else {

                viewHolder.beizhu_tv.setText(String.valueOf(bean.getRemark()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView productName_tv;
        public ImageView product_image;
        public TextView number_tv;
        public TextView sale_price_tv;
        public TextView beizhu_tv;
        public TextView shuxing_tv;
        private DingdanProductAdapter.MyItemClickListener mListener;

        public ViewHolder(View view, DingdanProductAdapter.MyItemClickListener listener) {

            super(view);
            this.mListener = listener;
            productName_tv = (TextView) view.findViewById(R.id.productName_tv);
            product_image = (ImageView) view.findViewById(R.id.product_image);
            number_tv = (TextView) view.findViewById(R.id.number_tv);
            sale_price_tv = (TextView) view.findViewById(R.id.sale_price_tv);
            beizhu_tv = (TextView) view.findViewById(R.id.beizhu_tv);
            shuxing_tv = (TextView) view.findViewById(R.id.shuxing_tv);

            view.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {

                    // datas is read when the row is tapped, so the order id comes from whichever
                    // list setData installed last.
                    if (mListener != null) {
                        // 列表带有一个头部视图，位置需减一
                        mListener.onItemClick(datas.get(getLayoutPosition() - 1).getOrderId());
                    }
                }
            });
        }
    }
}
