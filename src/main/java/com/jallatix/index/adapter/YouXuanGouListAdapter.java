/*
 * Lists products from YouXuanGouBean.ResultlistBean in either a single-column row layout or a
 * two-column layout, chosen by the static mIsLine flag that all instances share. getItemViewType
 * reports the flag, and onCreateViewHolder inflates youxuangou_list_line or youxuangou_list_shuang
 * to match. onBindViewHolder loads picture2 through Glide and fills the title, the price and the
 * minimum-order text; a sell price of "1999" shows as ￥19.99. Item taps go to the listener each
 * holder captured when it was built.
 */
package com.jallatix.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.index.model.YouXuanGouBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Title：首页商品Adapter
 */

public class YouXuanGouListAdapter extends RecyclerView.Adapter<YouXuanGouListAdapter.ViewHolder> {

    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    /**
     * setDatas stores the given list as it is, and getItemCount reads its size directly.
     */
    public List<YouXuanGouBean.ResultlistBean> datas = new ArrayList<>();
    /**
     * Static, so switchMode called through any adapter changes the layout for every instance.
     */
    public static boolean mIsLine = false;
    private Context mContext;
    private MyItemClickListener mItemClickListener;

    private boolean isPause;//是否暂停

    public YouXuanGouListAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<YouXuanGouBean.ResultlistBean> datas) {
        this.datas = datas;
    }

    // 切换显示模式
    public static void switchMode(boolean isline) {
        // Only the flag changes; rows already on screen keep their layout until the RecyclerView
        // asks for view types again and creates new holders.
        mIsLine = isline;
    }

    //获取显示模式状态
    public static boolean GetswitchMode() {
        return mIsLine;
    }

    public void setPause(boolean Pause) {
        isPause = Pause;
        Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", isPause);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so the whole list uses one layout at a time.
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder vh;
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.youxuangou_list_line, viewGroup, false);
            // The listener is captured here, so setOnItemClickListener must come before holders
            // are created.
            vh = new ViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.youxuangou_list_shuang, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        }
        return vh;
    }

    public void setOnItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        YouXuanGouBean.ResultlistBean bean = datas.get(position);
        if (bean != null) {
            // In row mode the image view's own size decides the decode size. In column mode Glide
            // is asked for half the screen width, e.g. 540 x 540 on a 1080 px screen, so two tiles
            // fit in a row.
            if (mIsLine) {
                Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPicture2()))
                        .placeholder(R.drawable.default_pic_loading)
                        .centerCrop()
                        .into(viewHolder.imageView);
            } else {
                Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPicture2()))
                        .override(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                        .placeholder(R.drawable.default_pic_loading)
                        .centerCrop()
                        .into(viewHolder.imageView);
            }

            // 价格以分为单位，显示为元
            viewHolder.sellPriceView.setText("￥" + String.format("%.2f", Double.valueOf(bean.getSellPrice()) / 100));

            // getSellPrice must parse as a double, since Double.valueOf throws
            // NumberFormatException otherwise.
            viewHolder.goodsTitleView.setText(bean.getTitle());

            // Both getters must return non-null, because equals is called on them. If either is
            // empty the text is cleared, which also wipes leftover text in a recycled holder.
            // Otherwise the start quantity, unit and "起购" are joined, e.g. "10" and "kg" give
            // "10kg起购".
            if (bean.getStartNum().equals("") || bean.getMetric().equals("")) {
                viewHolder.metricTv.setText("");
            } else {
                viewHolder.metricTv.setText(bean.getStartNum() + bean.getMetric() + "起购");
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView goodsTitleView;
        TextView sellPriceView;
        TextView metricTv;
        private MyItemClickListener mListener;

        public ViewHolder(View ItemView, MyItemClickListener myItemClickListener) {
            super(ItemView);
            this.mListener = myItemClickListener;
            imageView = (ImageView) ItemView.findViewById(R.id.news_pic);
            goodsTitleView = (TextView) ItemView.findViewById(R.id.news_title);
            // Title and price views are forced visible whatever the inflated layout declares.
            goodsTitleView.setVisibility(View.VISIBLE);
            sellPriceView = (TextView) ItemView.findViewById(R.id.news_message);
            sellPriceView.setVisibility(View.VISIBLE);
            metricTv = (TextView) ItemView.findViewById(R.id.metricTv);

            ItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked row and its current layout position.
                    if (mListener != null) mListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }
}
