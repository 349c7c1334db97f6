/*
 * Feeds a RecyclerView with favourited goods: setData replaces the backing list,
 * onCreateViewHolder inflates one row layout per item, and onBindViewHolder fills the image, title
 * and a price line from each ListBean. Row taps and delete-button taps are passed, with the
 * holder's layout position, to a single MyItemClickListener. That listener must be set through
 * setOnItemClickListener before rows are created, because each holder copies it when it is built.
 * switchMode only flips the view type that getItemViewType reports, and both types inflate the
 * same layout.
 */
package com.jallatix.shoucangjia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.shoucangjia.model.GoodsShouCangBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class shoucangGoodsListAdapter extends RecyclerView.Adapter<shoucangGoodsListAdapter.ViewHolder> {

    private static final int TYPE_LINE = 1;
    private static final int TYPE_COL = 0;
    private MyItemClickListener mItemClickListener;
    /**
     * Shared by every bind; the same placeholder drawable shows while an image loads and when it
     * fails.
     */
    public ImageOptions imageOptions = new ImageOptions.Builder()
            .setFailureDrawableId(R.drawable.default_pic_loading)
            .setLoadingDrawableId(R.drawable.default_pic_loading).build();

    private Context mContext;
    /**
     * setData never leaves this null, so getItemCount can call size() directly. setData keeps the
     * caller's list object itself, so later changes to that list show up after a notify call.
     */
    public List<GoodsShouCangBean.ListBean> datas = new ArrayList<GoodsShouCangBean.ListBean>();
    private boolean mIsLine = true;

    public shoucangGoodsListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<GoodsShouCangBean.ListBean> mDatas) {
        this.datas = mDatas;
        if (null == mDatas) {
            this.datas = new ArrayList<GoodsShouCangBean.ListBean>();
        }
    }

    /**
     * Changes only the value getItemViewType returns for every position; existing rows are rebuilt
     * only after the adapter is notified.
     */
    public void switchMode(boolean isLine) {
        mIsLine = isLine;
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public shoucangGoodsListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both branches inflate shoucang_item_layout and build the same holder, so the line and
        // column types differ only in the number RecyclerView uses to pool holders.
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.shoucang_item_layout, viewGroup, false);
            return new ViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.shoucang_item_layout, viewGroup, false);
            return new ViewHolder(view, mItemClickListener);
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView shoucang_item_image;
        public TextView goods_title;
        public TextView goods_price;
        public ImageButton delete_btn;
        /**
         * Copied from the adapter at creation time; a listener set later is not seen by holders
         * already built.
         */
        private MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            shoucang_item_image = (ImageView) itemView.findViewById(R.id.shoucang_item_image);
            goods_title = (TextView) itemView.findViewById(R.id.shouCangItemShopName);
            goods_price = (TextView) itemView.findViewById(R.id.shouCangItemJiage);
            delete_btn = (ImageButton) itemView.findViewById(R.id.shouCangItemDeleteButton);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Passes the layout position, not an index into datas; the receiver maps
                        // it to its own list.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
            // 删除按钮监听
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onItemDelClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // A null entry leaves the recycled holder's previous image and text in place, since
        // nothing is reset when data is null.
        GoodsShouCangBean.ListBean data = datas.get(position);
        if (data != null) {
            x.image().bind(viewHolder.shoucang_item_image, MyString.toSelecctImagPath(data.getPicture()), imageOptions);
            viewHolder.goods_title.setText(data.getTitle());
            //sellType 为 0 或没有价格时显示请与商家联系
            if("0".equals(data.getSellType())){
                viewHolder.goods_price.setText("价格请与商家联系");
                // Only this branch sets a text colour; the HTML branch colours its parts through
                // font tags.
                viewHolder.goods_price.setTextColor(Color.parseColor("#fe6c0c"));
            }else {
                if(data.getSellPrice() ==null){
                    viewHolder.goods_price.setText("价格请与商家联系");
                }else {
                    //价格以分为单位
                    double dobuleValue = Double.valueOf(Integer.valueOf(data.getSellPrice()).intValue());
                    String goodsPirce = String.format("%.2f", dobuleValue / 100);
                    // The yuan sign and 元 are grey and the amount is orange; Html.fromHtml renders
                    // the font tags as styled spans.
                    String price = "<font   color=\"#727172\">￥：</font><font  color=\"#fe6c0c\">" +
                            goodsPirce + "</font>" + "<font   color=\"#727172\">元</font>";
                    viewHolder.goods_price.setText(Html.fromHtml(price));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Implemented by the hosting screen; both methods receive the clicked view and its layout
     * position.
     */
    public interface MyItemClickListener {
        void onItemClick(View v, int position);

        void onItemDelClick(View v, int position);
    }
}
