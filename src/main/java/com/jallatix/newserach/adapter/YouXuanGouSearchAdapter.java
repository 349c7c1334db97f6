/*
 * Binds a list of goods beans to RecyclerView rows that show an image, title, price and an
 * optional minimum-quantity label. Rows use either a one-per-row line layout or a grid layout with
 * half-screen-width images. A static flag shared by every instance picks the layout:
 * getItemViewType turns it into a view type, onCreateViewHolder inflates the matching layout, and
 * the holder constructor and onBindViewHolder read it again to size the image and set margins.
 * Data comes in by reference through setDatas. Each holder sends taps to the listener it was given
 * when it was created.
 */
package com.jallatix.newserach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.index.model.YouXuanGouBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class YouXuanGouSearchAdapter extends RecyclerView.Adapter<YouXuanGouSearchAdapter.ViewHolder> {
    /**
     * Public and replaceable. Every bind and item count reads it directly, so changes made through
     * this reference appear only after the caller notifies the adapter.
     */
    public List<YouXuanGouBean.ResultlistBean> datas = new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mItemClickListener;
    private ImageOptions imageOptions;
    /**
     * Static, so all adapter instances share it. Holders that already exist keep the layout they
     * were inflated with.
     */
    public static boolean mIsLine = false;
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    private boolean isPause;

    public YouXuanGouSearchAdapter(Context context) {
        this.mContext = context;

        // Square target of half the screen width, the same cell size used in the holder and in the
        // grid-mode Glide override.
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setSize(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                .build();
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not notify, so the caller has to
     * trigger the refresh.
     */
    public void setDatas(List<YouXuanGouBean.ResultlistBean> datas) {
        this.datas = datas;
    }

    public static void switchMode(boolean isline) {
        YouXuanGouSearchAdapter.mIsLine = isline;
    }

    public static boolean GetswitchMode() {
        return YouXuanGouSearchAdapter.mIsLine;
    }

    public void setPause(boolean Pause) {
        this.isPause = Pause;
        Logger.getLogger(this.getClass()).d("isPause 是否暂停了 = %s", isPause);
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored and every row gets the same type, so the whole list is either
        // line or grid.
        if (mIsLine) {
            return TYPE_LINE;
        } else {
            return TYPE_COL;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder;
        View view;
        if (viewType == TYPE_LINE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.youxuangou_list_line, viewGroup, false);
            viewHolder = new ViewHolder(view, mItemClickListener);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.youxuangou_list_shuang, viewGroup, false);
            viewHolder = new ViewHolder(view, mItemClickListener);
        }
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout news_list;
        ImageView imageView;
        TextView goodsTitleView;
        TextView sellPriceView;
        TextView metricTv;

        /**
         * Captured once at construction, so a listener set on the adapter later never reaches
         * holders that already exist.
         */
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            news_list = (LinearLayout) view.findViewById(R.id.news_list);
            imageView = (ImageView) view.findViewById(R.id.news_pic);
            // Reads the static flag at creation time. In grid mode the image is forced to a square
            // of half the screen width, for example 540x540 px on a 1080 px wide screen.
            if (!mIsLine) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2);
                imageView.setLayoutParams(lp);
            }
            goodsTitleView = (TextView) view.findViewById(R.id.news_title);
            goodsTitleView.setVisibility(View.VISIBLE);
            sellPriceView = (TextView) view.findViewById(R.id.news_message);
            sellPriceView.setVisibility(View.VISIBLE);
            metricTv = (TextView) view.findViewById(R.id.metricTv);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // If no listener was set when this holder was built, the tap is dropped.
            if (mListener != null) {
                mListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Positions past the end of the list and null beans are skipped, which leaves whatever the
        // recycled holder showed last.
        if (datas.size() > position) {
            YouXuanGouBean.ResultlistBean bean = datas.get(position);
            if (bean != null) {
                if (mIsLine) {
                    LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params_img.setMargins(0, 0, 0, DensityUtils.dp2px(x.app(), 5));
                    viewHolder.news_list.setLayoutParams(params_img);
                    Glide.with(mContext)
                            .load(MyString.toSelecctImagPath(bean.getPicture2()))
                            .placeholder(R.drawable.default_pic_loading)
                            .centerCrop()
                            .into(viewHolder.imageView);
                } else {

                    // Grid margins alternate by parity. Odd positions such as 3 get a 5dp left
                    // margin, even ones such as 2 get none, and both get a 5dp bottom gap.
                    if (position % 2 == 1) {
                        LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params_img.setMargins(DensityUtils.dp2px(x.app(), 5), 0, 0, DensityUtils.dp2px(x.app(), 5));
                        viewHolder.news_list.setLayoutParams(params_img);
                    } else {
                        LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params_img.setMargins(0, 0, 0, DensityUtils.dp2px(x.app(), 5));
                        viewHolder.news_list.setLayoutParams(params_img);
                    }
                    Glide.with(mContext)
                            .load(MyString.toSelecctImagPath(bean.getPicture2()))
                            .override(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                            .placeholder(R.drawable.default_pic_loading)
                            .centerCrop()
                            .into(viewHolder.imageView);
                }


                // The sell price is divided by 100 and printed with two decimals, so 1999 becomes
                // ¥19.99. String.format uses the default locale for the decimal mark.
                viewHolder.sellPriceView.setText("¥" + String.format("%.2f", Double.valueOf(bean.getSellPrice()) / 100));
                viewHolder.goodsTitleView.setText(bean.getTitle());
                // Both getters must return non-null strings, because equals is called on them. If
                // either is empty the label is cleared, so a recycled holder does not keep an
                // earlier row's text.
                if (bean.getStartNum().equals("") || bean.getMetric().equals("")) {
                    viewHolder.metricTv.setText("");
                } else {
                    viewHolder.metricTv.setText(bean.getStartNum() + bean.getMetric() + "起购");

                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }
}
