/*
 * Binds product items (title, price line and square cover image) for a RecyclerView, keeping its
 * product list in the BaseRAdapter parent and reading it back through getDataSet. switchMode sets
 * a flag that getItemViewType reports for every position. The click listener set beforehand goes
 * into each ViewHolder when it is created, and the holder reports the clicked layout position
 * through it.
 */
package com.jallatix.goodsstore;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.third.Recylerview.BaseRAdapter;
import com.jallatix.utils.MyString;
import com.jallatix.utils.ScaleImageView;
import com.yunzhonggou.yiwukan.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GoodsListRXAdapter extends BaseRAdapter<shop_product_bean.ProductdetaillistBean> {
    private static final int TYPE_LINE = 1;
    private static final int TYPE_COL = 0;

    private MyItemClickListener mItemClickListener;
    private boolean mIsLine = true;
    private Context mContext;
    int width;

    public GoodsListRXAdapter(Context context) {
        this.mContext = context;
        // Side, in pixels, of the square image request: half the screen width minus 5, so a 720
        // pixel wide screen gives 355.
        width = ScreenUtils.getScreenWidth(context) / 2 - 5;
    }

    public void switchMode(boolean isline) {
        // Only the flag changes; getItemViewType reads it for each position asked for afterwards.
        this.mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }

    @Override
    public int getItemViewType(int position) {
        // The mode applies to the whole list, so all positions share one type at any one time.
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        ViewHolder vh;
        // Both branches inflate the same layout and build the same holder, so the type only keeps
        // line and column holders in separate recycling pools.
        if (type == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.infos_list_shuang, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.infos_list_shuang, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        }
        return vh;
    }


    /**
     * 点击监听
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        // Holders created before this call keep the listener they were built with, which may be
        // null.
        this.mItemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder here only ever builds this ViewHolder.
        ViewHolder holder = (ViewHolder) viewHolder;
        shop_product_bean.ProductdetaillistBean bean =
                getDataSet().get(position);
        if (bean != null) {
            // Odd positions get a 5dp left margin as well as the 5dp bottom margin; position 5 is
            // indented, position 6 is not.
            if (position % 2 == 1) {
                LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_img.setMargins(DensityUtils.dp2px(x.app(), 5), 0, 0, DensityUtils.dp2px(x.app(), 5));
                holder.news_list.setLayoutParams(params_img);
            } else {
                LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_img.setMargins(0, 0, 0, DensityUtils.dp2px(x.app(), 5));
                holder.news_list.setLayoutParams(params_img);
            }
            holder.contentView.setText(bean.getTitle());
            // Visibility is reset on every bind because holders are recycled.
            holder.contentView.setVisibility(View.VISIBLE);
            holder.MessageFirstView.setVisibility(View.VISIBLE);
            holder.MessageFirstView.setTextColor(Color.rgb(215, 76, 33));

            // A null or "0" price type shows a fixed text asking the buyer to contact the merchant
            // instead of a price.
            if (bean.getPriceType() == null || bean.getPriceType().equals("0")) {
                holder.MessageFirstView.setText("价格请与商家联系");
            } else {
                // The sell price is divided by 100 as a double, so a stored 2500 shows as the rmb
                // string followed by 25.0.
                holder.MessageFirstView.setText(mContext.getString(R.string.rmb) + (Double.valueOf(bean.getSellPrice())) / 100);
            }


            // The path helper gets 500 as a second argument here; the request is cropped from the
            // centre to a width by width square, with the loading drawable shown until it arrives.
            Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPicture2(), 500))
                    .override(width, width)
                    .placeholder(R.drawable.default_pic_loading)
                    .centerCrop()
                    .into(holder.imageView);
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private MyItemClickListener mListener;
        TextView MessageFirstView;
        TextView contentView;
        ScaleImageView imageView;
        LinearLayout news_list;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            imageView = (ScaleImageView) view.findViewById(R.id.news_pic);
            contentView = (TextView) view.findViewById(R.id.news_title);
            MessageFirstView = (TextView) view.findViewById(R.id.news_message);
            news_list = (LinearLayout) view.findViewById(R.id.news_list);
            // With no listener, the item gets no click handler.
            if (mListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition counts any rows that a wrapping list places ahead of
                        // the data.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                });
            }
        }
    }

    public ImageOptions imageOptions;

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }
}
