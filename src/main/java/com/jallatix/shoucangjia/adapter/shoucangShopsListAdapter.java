/*
 * Feeds a RecyclerView with favourited shops, using the same row layout, holder wiring and
 * line/column switch as the goods adapter but binding a shop picture, the shop name and an HTML
 * address line. setData swaps in the caller's list, or an empty one for null, and logs its size.
 * onBindViewHolder reads from that list by position and logs each bound shop name. Row and
 * delete-button taps reach one MyItemClickListener that holders capture when created, so it has to
 * be registered before rows are built.
 */
package com.jallatix.shoucangjia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.shoucangjia.model.ShopsShouCangBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class shoucangShopsListAdapter extends RecyclerView.Adapter<shoucangShopsListAdapter.ViewHolder> {

    private static final int TYPE_LINE = 1;
    private static final int TYPE_COL = 0;
    private MyItemClickListener mItemClickListener;
    /**
     * One option set for every row: the default_pic_loading drawable covers both loading and
     * failed images.
     */
    public ImageOptions imageOptions = new ImageOptions.Builder()
            .setFailureDrawableId(R.drawable.default_pic_loading)
            .setLoadingDrawableId(R.drawable.default_pic_loading).build();

    private Context mContext;
    /**
     * Starts empty, and setData never leaves it null, which lets getItemCount return size()
     * without a check.
     */
    public List<ShopsShouCangBean.ListBean> datas = new ArrayList<ShopsShouCangBean.ListBean>();
    private boolean mIsLine = true;

    public shoucangShopsListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ShopsShouCangBean.ListBean> mDatas) {
        // Null input becomes a fresh empty list, so the adapter shows zero rows rather than
        // failing in getItemCount; the resulting row count is then logged.
        List<ShopsShouCangBean.ListBean> allDatas = mDatas;
        if (null == allDatas) {
            allDatas = new ArrayList<ShopsShouCangBean.ListBean>();
        }
        this.datas = allDatas;
        Logger.getLogger(getClass()).d(" CSExpressListAdapter datas=%s", allDatas.size());
    }


    public void switchMode(boolean isLine) {
        mIsLine = isLine;
        // Logs the new mode; the flag only changes what getItemViewType returns.
        Logger.getLogger(getClass()).d("切换 = %s", isLine + "是否是单行显示：" + mIsLine);
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public shoucangShopsListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types inflate shoucang_item_layout and build an identical holder.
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
        /**
         * In this adapter goods_title holds the shop name and goods_price holds the address line.
         */
        public TextView goods_title;
        public TextView goods_price;
        public ImageButton delete_btn;
        /**
         * Captured at construction; a listener registered later reaches only holders created
         * afterwards.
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
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            // 删除按钮监听
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        // Sends the layout position, which the receiver has to map to its own list
                        // index.
                        mListener.onItemDelClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ShopsShouCangBean.ListBean data = datas.get(position);
        // Logs null when the entry is null, so the log call never reads from a missing bean.
        Logger.getLogger(getClass()).d(" ShopsShouCangBean datas=%s", data != null ? data.getShopName() : null);
        // A null entry binds nothing, leaving whatever the recycled holder showed before.
        if (data != null) {
            x.image().bind(viewHolder.shoucang_item_image, MyString.toSelecctImagPath(data.getPictureUrlA()), imageOptions);
            viewHolder.goods_title.setText(data.getShopName());
            // The label is grey and getMarketInfo is orange; a null market info is concatenated as
            // the text "null".
            String shopNum = "<font color=\"#727172\">" +
                    "商铺地址:" + "</font>" + "<font color=\"#fe6c0c\">" +
                    data.getMarketInfo() + "</font>";
            // Html.fromHtml turns the font tags into coloured spans on the TextView.
            viewHolder.goods_price.setText(Html.fromHtml(shopNum));

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface MyItemClickListener {
        void onItemClick(View v, int position);

        void onItemDelClick(View v, int position);
    }
}
