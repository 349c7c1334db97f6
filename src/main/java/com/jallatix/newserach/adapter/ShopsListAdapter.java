/*
 * Binds shop search results into a RecyclerView as one-per-row or two-column items, chosen by a
 * static flag that every instance of this class shares and that starts in row mode.
 * onCreateViewHolder inflates the layout for the current mode and gives the holder the listener
 * set at that moment. onBindViewHolder fills each shop's picture, credit badge, market text, name
 * and main products. In row mode it also fills up to three product thumbnails from the shop's
 * product list. Clicks on the item or on any one thumbnail are reported with the holder's current
 * position, and the listener resolves which product was meant.
 */
package com.jallatix.newserach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.newserach.model.ShopsBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 此类用于店铺列表适配器
 */
public class ShopsListAdapter extends RecyclerView.Adapter<ShopsListAdapter.ViewHolder> {

    /**
     * col 双排显示
     */
    private static final int TYPE_COL = 0;

    /**
     * View type for the one-per-row layout, the only one that shows the product thumbnail strip.
     */
    private static final int TYPE_LINE = 1;

    /**
     * true 代表 line 单排显示
     */
    public static boolean mIsLine = true;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 保存的数据集合
     */
    public List<ShopsBean.ResultlistBean> datas = new ArrayList<>();


    /**
     * 是否暂停
     */
    private boolean isPause;

    private ImageOptions imageOptions;


    /**
     * Unlike the product adapter, this constructor sets up no animations; it only keeps the
     * context and builds image options of half the screen width square.
     */
    public ShopsListAdapter(Context context) {

        mContext = context;
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setSize(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                .build();

    }

    /**
     * Keeps the caller's list object without notifying, so a notify call must follow; a null list
     * makes getItemCount throw.
     */
    public void setDatas(List<ShopsBean.ResultlistBean> datas) {
        this.datas = datas;
    }

    /**
     * 双排显示和单排显示切换
     */
    public static void switchMode(boolean isline) {
        // Static and shared by every instance. Holders created earlier keep their inflated layout
        // and image size, but bind reads the new value at once.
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

    @Override
    public int getItemViewType(int position) {
        // Position is ignored, so all items have one type at a time, decided by mIsLine.
        if (mIsLine) {
            return TYPE_LINE;

        } else {
            return TYPE_COL;

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_LINE) {
            // Inflates with the adapter's own context rather than the parent's, and does not
            // attach, because RecyclerView adds the view itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.goodsserach_item_line, viewGroup, false);
            ViewHolder vh = new ViewHolder(view, mItemClickListener);
            return vh;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.goodsserach_list_double, viewGroup, false);
        ViewHolder vh = new ViewHolder(view, mItemClickListener);
        return vh;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // A null entry returns early and leaves the recycled holder's previous content visible.
        ShopsBean.ResultlistBean bean = datas.get(position);
        if (bean == null) return;


        if (mIsLine) {
            LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_img.setMargins(0, 0, 0, DensityUtils.dp2px(x.app(), 5));
            viewHolder.news_list.setLayoutParams(params_img);

            Glide.with(mContext)
                    .load(MyString.toSelecctImagPath(bean.getPictureUrlA()))
                    .placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.imageView);

        } else {

            // In column mode, odd positions get a 5 dp left margin plus the 5 dp bottom margin;
            // even positions get only the bottom margin.
            if (position % 2 == 1) {
                LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params_img.setMargins(DensityUtils.dp2px(x.app(), 5), 0, 0, DensityUtils.dp2px(x.app(), 5));
                viewHolder.news_list.setLayoutParams(params_img);

            } else {
                LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params_img.setMargins(0, 0, 0, DensityUtils.dp2px(x.app(), 5));
                viewHolder.news_list.setLayoutParams(params_img);
            }

            Glide.with(mContext)
                    .load(MyString.toSelecctImagPath(bean.getPictureUrlA()))
                    .override(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                    .placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.imageView);

        }

        // getCredit must not be null. Levels "1.0" to "5.0" each select their own badge image and
        // show it; any other value hides the badge.
        if (bean.getCredit().equals("1.0")) {
            viewHolder.showvip.setVisibility(View.VISIBLE);
            viewHolder.showvip.setImageResource(R.drawable.jiangbei_huiyuan);
        } else if (bean.getCredit().equals("2.0")) {
            viewHolder.showvip.setVisibility(View.VISIBLE);
            viewHolder.showvip.setImageResource(R.drawable.gold_huiyuan);
        } else if (bean.getCredit().equals("3.0")) {
            viewHolder.showvip.setVisibility(View.VISIBLE);
            viewHolder.showvip.setImageResource(R.drawable.zuanshi_huiyuan);
        } else if (bean.getCredit().equals("4.0")) {
            viewHolder.showvip.setVisibility(View.VISIBLE);
            viewHolder.showvip.setImageResource(R.drawable.k_yingkahuiyuan);
        } else if (bean.getCredit().equals("5.0")) {
            viewHolder.showvip.setVisibility(View.VISIBLE);
            viewHolder.showvip.setImageResource(R.drawable.k_glay_glass);
        } else {
            viewHolder.showvip.setVisibility(View.GONE);
        }

        // The market info is shown in the view the holder calls sellPriceView; shops carry no
        // price here.
        viewHolder.sellPriceView.setText(bean.getMarketinfo());
        viewHolder.goodsTitleView.setText(bean.getShopName());

        // Only a null main product hides the line; an empty string still shows the "主营：" prefix
        // with nothing after it.
        if (bean.getMainProduct() != null) {
            viewHolder.metricTv.setVisibility(View.VISIBLE);
            viewHolder.metricTv.setText("主营：" + bean.getMainProduct());
        } else {
            viewHolder.metricTv.setVisibility(View.GONE);
        }

        // The thumbnail strip is filled only in row mode with a non-null product list. In column
        // mode the strip views are left untouched.
        if (mIsLine && (bean.getSrplist() != null)) {

            viewHolder.splist_image_layout_all.setVisibility(View.VISIBLE);
            // Three equal squares from the screen width minus 40 dp. For example, on a 1080 px
            // screen at density 3, 40 dp is 120 px, so each thumbnail is (1080 − 120) / 3 = 320
            // px.
            int width = (ScreenUtils.getScreenWidth(x.app()) - DensityUtil.dip2px(x.app(), 40)) / 3;
            LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
            viewHolder.splist_image_layout.setLayoutParams(params_img);
            // img2 and img3 are made visible again first, because a recycled holder may have
            // hidden them for a shop with fewer products.
            viewHolder.img2.setVisibility(View.VISIBLE);
            viewHolder.img3.setVisibility(View.VISIBLE);

            // With three or more products only the first three are shown; the rest of the list is
            // ignored.
            if (bean.getSrplist().size() >= 3) {
                Glide.with(mContext)
                        .load(MyString.toSelecctImagPath(bean.getSrplist().get(0).getPicture1(), 200))
                        .override(width, width)
                        .placeholder(R.drawable.default_pic_loading)
                        .centerCrop()
                        .into(viewHolder.img1);

                Glide.with(mContext)
                        .load(MyString.toSelecctImagPath(bean.getSrplist().get(1).getPicture1(), 200))
                        .override(width, width)
                        .placeholder(R.drawable.default_pic_loading)
                        .centerCrop()
                        .into(viewHolder.img2);

                Glide.with(mContext)
                        .load(MyString.toSelecctImagPath(bean.getSrplist().get(2).getPicture1(), 200))
                        .override(width, width)
                        .placeholder(R.drawable.default_pic_loading)
                        .centerCrop()
                        .into(viewHolder.img3);

            } else if (bean.getSrplist().size() == 2) {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
                // thumbnails keep the same width and position.
                viewHolder.img3.setVisibility(View.INVISIBLE);

                Glide.with(mContext)
                        .load(MyString.toSelecctImagPath(bean.getSrplist().get(0).getPicture1(), 300))
                        .override(width, width)
                        .placeholder(R.drawable.default_pic_loading)
                        .centerCrop()
                        .into(viewHolder.img1);

                Glide.with(mContext)
                        .load(MyString.toSelecctImagPath(bean.getSrplist().get(1).getPicture1(), 300))
                        .override(width, width)
                        .placeholder(R.drawable.default_pic_loading)
                        .centerCrop()
                        .into(viewHolder.img2);


            } else if (bean.getSrplist().size() == 1) {
                viewHolder.img2.setVisibility(View.INVISIBLE);
                viewHolder.img3.setVisibility(View.INVISIBLE);
                Glide.with(mContext)
                        .load(MyString.toSelecctImagPath(bean.getSrplist().get(0).getPicture1(), 300))
                        .override(width, width)
                        .placeholder(R.drawable.default_pic_loading)
                        .centerCrop()
                        .into(viewHolder.img1);


            } else {
                // An empty but non-null list hides the whole strip, the same as a null list in the
                // branch below.
                viewHolder.splist_image_layout_all.setVisibility(View.GONE);
            }

        } else if (mIsLine) {
            // In row mode a null product list hides the strip, so a recycled holder does not keep
            // another shop's thumbnails.
            viewHolder.splist_image_layout_all.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    // 静态内部类，inflate布局文件并获得子view
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, showvip, img1, img2, img3;
        TextView goodsTitleView, sellPriceView, metricTv;
        LinearLayout splist_image_layout;
        LinearLayout news_list, splist_image_layout_all;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            this.mListener = listener;
            news_list = (LinearLayout) view.findViewById(R.id.news_list);
            splist_image_layout = (LinearLayout) view.findViewById(R.id.splist_image_layout);
            splist_image_layout_all = (LinearLayout) view.findViewById(R.id.splist_image_layout_all);
            showvip = (ImageView) view.findViewById(R.id.creditImage);

            imageView = (ImageView) view.findViewById(R.id.news_pic);
            // The static mode is read once, at creation: column-mode holders get a fixed square
            // image half the screen width wide.
            if (!ShopsListAdapter.mIsLine) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2);
                imageView.setLayoutParams(lp);

            }

            // The thumbnail ids are looked up in both layouts, and click listeners are attached to
            // them below.
            img1 = (ImageView) view.findViewById(R.id.splist_image1);
            img2 = (ImageView) view.findViewById(R.id.splist_image2);
            img3 = (ImageView) view.findViewById(R.id.splist_image3);

            goodsTitleView = (TextView) view.findViewById(R.id.shopname_tv);
            goodsTitleView.setVisibility(View.VISIBLE);

            // 显示市场信息
            sellPriceView = (TextView) view.findViewById(R.id.dizhi_tv);
            // Title and market text are forced visible here, and bind never hides them.
            sellPriceView.setVisibility(View.VISIBLE);

            metricTv = (TextView) view.findViewById(R.id.intro_tv);
            // Every callback receives getLayoutPosition at click time, so the listener sees the
            // item's current position even after the list shifts.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            // Only the adapter position is passed; the listener must read entry 0, 1 or 2 of that
            // shop's product list itself. Hidden slots are INVISIBLE, and an invisible view
            // receives no clicks.
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemToProduct1(v, getLayoutPosition());
                    }
                }
            });

            img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemToProduct2(v, getLayoutPosition());
                    }
                }
            });

            img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemToProduct3(v, getLayoutPosition());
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
         * 点击第1张商品图
         */
        public void onItemToProduct1(View view, int postion);

        /**
         * 点击第2张商品图
         */
        public void onItemToProduct2(View view, int postion);

        /**
         * 点击第3张商品图
         */
        public void onItemToProduct3(View view, int postion);

    }

    /**
     * Read in onCreateViewHolder, so set it before the first layout; holders created earlier keep
     * the earlier listener, or null.
     */
    private MyItemClickListener mItemClickListener;

}
