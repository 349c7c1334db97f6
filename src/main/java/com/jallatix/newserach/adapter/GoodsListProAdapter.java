/*
 * Binds product entries into a RecyclerView as either one item per row or a two-column layout,
 * chosen by a static flag that every instance of this class shares. For every position,
 * getItemViewType reads that flag. onCreateViewHolder inflates the matching layout and hands the
 * current click listener to the new holder. onBindViewHolder fills the image, price, title,
 * minimum purchase and ad label from the bean at that position. Callers supply data through
 * setDatas and the listener through setOnItemClickListener, and choose the layout with switchMode.
 */
package com.jallatix.newserach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.newserach.model.GoodsBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 此类用于产品列表适配器
 */
public class GoodsListProAdapter extends RecyclerView.Adapter<GoodsListProAdapter.ViewHolder> {

    /**
     * col 双排显示
     */
    private static final int TYPE_COL = 0;

    /**
     * View type for the one-per-row layout; getItemViewType returns it whenever mIsLine is true.
     */
    private static final int TYPE_LINE = 1;

    /**
     * true 代表 line 单排显示
     */
    public static boolean mIsLine = false;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 保存的数据集合
     */
    public List<GoodsBean.PrslistBean> datas = new ArrayList<>();

    /**
     * The leading 1s are Animation.RELATIVE_TO_SELF, so this slides the view from one of its own
     * heights above down into place; mHiddenAction below reverses it. Both are given a 500 ms
     * duration in the constructor.
     */
    Animation mShowAction = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
    Animation mHiddenAction = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -1.0f);
    /**
     * 是否暂停
     */
    private boolean isPause;

    private ImageOptions imageOptions;

    /**
     * imageView 的宽高尺寸
     */
    private int WidthImg;

    public GoodsListProAdapter(Context context) {
        mShowAction.setDuration(500);
        mHiddenAction.setDuration(500);
        mContext = context;

        // Half the screen width in pixels, used as a square size; for example, a 1080 px wide
        // screen gives 540 x 540.
        WidthImg = ScreenUtils.getScreenWidth(x.app()) / 2;
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setSize(WidthImg, WidthImg)
                .build();

    }

    /**
     * Keeps the caller's list object itself and does not notify the RecyclerView, so the caller
     * must call a notify method afterwards. A null list would make getItemCount throw.
     */
    public void setDatas(List<GoodsBean.PrslistBean> datas) {
        this.datas = datas;
    }

    /**
     * 双排显示和单排显示切换
     */
    public static void switchMode(boolean isline) {
        // Static, so it changes the mode for every adapter instance. Existing holders keep the
        // layout and image size they were created with, while the next bind reads the new value.
        mIsLine = isline;
    }

    public static boolean GetswitchMode() {
        return mIsLine;
    }

    /**
     * 设置是否暂停
     */
    public void setPause(boolean Pause) {
        isPause = Pause;
        Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", isPause);
    }

    /**
     * Ignores position, so every item has the same type at any moment; flipping mIsLine changes
     * the type and makes the RecyclerView inflate holders for the other layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (mIsLine) {
            return TYPE_LINE;

        } else {
            return TYPE_COL;

        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both layouts must contain every id that ViewHolder looks up, because the same holder
        // class serves both.
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.youxuangou_list_line_index, viewGroup, false);
            ViewHolder vh = new ViewHolder(view, mItemClickListener);
            return vh;
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.youxuangou_list_shuang_index, viewGroup, false);
        ViewHolder vh = new ViewHolder(view, mItemClickListener);
        return vh;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // A null entry returns early, so the recycled holder keeps whatever the previous bind put
        // in it.
        GoodsBean.PrslistBean bean = datas.get(position);
        if (bean == null) return;

        // Layout params are set again on every bind because recycled holders may carry margins
        // from another position.
        if (mIsLine) {
            LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_img.setMargins(0, 0, 0, DensityUtils.dp2px(x.app(), 5));
            viewHolder.news_list.setLayoutParams(params_img);

            Glide.with(mContext)
                    .load(MyString.toSelecctImagPath(bean.getPicture1(), 500))
                    .placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.imageView);

        } else {

            // In column mode, odd positions get a 5 dp left margin as well as the 5 dp bottom
            // margin, while even positions get only the bottom one.
            if (position % 2 == 1) {
                LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params_img.setMargins(DensityUtils.dp2px(x.app(), 5), 0, 0, DensityUtils.dp2px(x.app(), 5));
                viewHolder.news_list.setLayoutParams(params_img);

            } else {
                LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params_img.setMargins(0, 0, 0, DensityUtils.dp2px(x.app(), 5));
                viewHolder.news_list.setLayoutParams(params_img);
            }

            // The override decodes the image at half the screen width square, matching the fixed
            // ImageView size set in the ViewHolder constructor.
            Glide.with(mContext)
                    .load(MyString.toSelecctImagPath(bean.getPicture1(), 500))
                    .override(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                    .placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.imageView);

        }

        // A price type of "0" shows a contact-the-seller text and hides the purchase quantity.
        // Otherwise the price is treated as cents: a sellPrice of "12345" shows as ¥123.45. It
        // must parse as a number or Double.valueOf throws.
        if ("0".equals(bean.getPriceType())) {
            viewHolder.sellPriceView.setText("价格请与商家联系");
            viewHolder.metricTv.setVisibility(View.GONE);

        } else {
            viewHolder.metricTv.setVisibility(View.VISIBLE);
            viewHolder.sellPriceView.setText("¥" + String.format("%.2f", (Double.valueOf(bean.getSellPrice()) / 100)));

        }

        // The check flag chooses whether the long-press overlay is shown. The animation flag is
        // cleared after one play, so later rebinds from scrolling set visibility without replaying
        // the slide.
        if (bean.isCheck()) {
            viewHolder.onLongClick_liner.setVisibility(View.VISIBLE);
            if (bean.isAnimation()) {
                viewHolder.onLongClick_liner.startAnimation(mShowAction);
            }
            bean.setAnimation(false);
        } else {
            viewHolder.onLongClick_liner.setVisibility(View.GONE);
            if (bean.isAnimation()) {
                viewHolder.onLongClick_liner.startAnimation(mHiddenAction);
            }
            bean.setAnimation(false);

        }
        viewHolder.goodsTitleView.setText(bean.getTitle());

        // getStartNum and getMetric must be non-null. When both are non-empty, for example "10"
        // and "件", the text becomes "10件起购".
        if (bean.getStartNum().equals("") || bean.getMetric().equals("")) {
            viewHolder.metricTv.setText("");

        } else {
            viewHolder.metricTv.setText(bean.getStartNum() + bean.getMetric() + "起购");
        }

        // Only the exact string "1" shows the ad label; any other value, including null, hides it.
        if ("1".equals(bean.getIsAdWord())) {
            viewHolder.isAdword.setVisibility(View.VISIBLE);

        } else {
            viewHolder.isAdword.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    // 静态内部类，inflate布局文件并获得子view
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView goodsTitleView, sellPriceView, isAdword, metricTv;
        LinearLayout onLongClick_liner;
        Button look_type_btn;
        FrameLayout news_list;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            this.mListener = listener;
            imageView = (ImageView) view.findViewById(R.id.news_pic);
            // Reads the static flag when the holder is created: in column mode the image is fixed
            // at a square half the screen width wide, and in line mode the layout's own size is
            // kept.
            if (!GoodsListProAdapter.mIsLine) {

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2);
                imageView.setLayoutParams(lp);

            }

            onLongClick_liner = (LinearLayout) view.findViewById(R.id.onLongClick_liner);
            look_type_btn = (Button) view.findViewById(R.id.look_type_btn);

            news_list = (FrameLayout) view.findViewById(R.id.news_list);

            goodsTitleView = (TextView) view.findViewById(R.id.news_title);
            goodsTitleView.setVisibility(View.VISIBLE);

            sellPriceView = (TextView) view.findViewById(R.id.news_message);
            sellPriceView.setVisibility(View.VISIBLE);

            isAdword = (TextView) view.findViewById(R.id.isAdword);
            metricTv = (TextView) view.findViewById(R.id.metricTv);

            // getLayoutPosition is read at click time, so the listener receives the item's current
            // position rather than the one at creation.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            // Returning true consumes the long press, so the plain click listener does not also
            // fire for the same gesture.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onItemLongClick(v, getLayoutPosition());

                    }

                    return true;
                }
            });

            look_type_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onLookTypeClick(v, getLayoutPosition());
                    }
                }
            });
        }

    }

    /**
     * 添加Item点击事件的接口
     */
    public interface MyItemClickListener {
        /**
         * 单击每条item事件
         */
        public void onItemClick(View view, int postion);

        /**
         * 长按每条item事件
         */
        public void onItemLongClick(View view, int postion);

        /**
         * 点击 look_type_btn 按钮
         */
        public void onLookTypeClick(View view, int postion);

    }

    /**
     * Copied into each holder in onCreateViewHolder, so holders created before
     * setOnItemClickListener keep the earlier listener, or null.
     */
    private MyItemClickListener mItemClickListener;

}
