/*
 * Feeds search result items into a RecyclerView, switching between a line layout and a grid layout
 * through the static mIsLine flag, which every adapter instance shares. getItemViewType reads that
 * flag to pick the view type. onCreateViewHolder inflates the matching layout and wraps it in a
 * ViewHolder, which receives whatever click listener is set at that moment. onBindViewHolder loads
 * the item's first picture with Glide and fills in the price and title. The ViewHolder also reads
 * mIsLine when it is built, and in grid mode sizes the image as a square of half the screen width.
 */
package com.jallatix.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class indexSearchListAdapter extends RecyclerView.Adapter<indexSearchListAdapter.ViewHolder> {
    private ImageOptions imageOptions;
    /**
     * Items shown by the list. This must never be null, because getItemCount calls size() on it.
     * It is public and is replaced by reference in setDatas.
     */
    public List<searchResult.PrslistBean> datas = new ArrayList<>();
    private boolean isPause;
    /**
     * Context passed to Glide.with when a row is bound.
     */
    private Context mContext;
    private int WidthImg = 0;
    /**
     * View type codes returned by getItemViewType: TYPE_COL selects the grid layout and TYPE_LINE
     * the line layout.
     */
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;

    public indexSearchListAdapter(Context pContext) {
        mContext= pContext;
        // Half the screen width in pixels, for example 540 on a 1080-pixel-wide screen, used as
        // the side of the square size in imageOptions.
        WidthImg =  ScreenUtils.getScreenWidth(x.app()) / 2;
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setSize(WidthImg, WidthImg)
                .build();
    }

    /**
     * Swaps in the new list by reference without notifying the RecyclerView, so the caller must
     * follow with notifyDataSetChanged or a finer notify call before rows refresh. Passing null
     * makes the next getItemCount throw.
     */
    public void setDatas(List<searchResult.PrslistBean> datas) {
        this.datas = datas;
    }


    /**
     * Static, so the mode is shared by every instance of this adapter and outlives any one of
     * them. True means line layout and false means grid.
     */
    public static boolean mIsLine = false;

    /**
     * Only changes the flag. Rows on screen keep their holders until the adapter is notified;
     * after that, getItemViewType returns the other type and RecyclerView creates holders of the
     * other layout.
     */
    public static void switchMode(boolean isline) {
        mIsLine = isline;
    }

    public static boolean GetswitchMode() {
        return mIsLine;
    }

    public void setPause(boolean Pause) {
        isPause = Pause;
        Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", isPause);
    }


    @Override
    public int getItemViewType(int position) {
        // 按当前的列表/网格模式选择条目布局
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int
            viewType) {
        ViewHolder holder;
        View view;
        // Each branch hands the holder the listener held right now. setOnItemClickListener must
        // therefore run before the first layout, because holders created earlier keep the old,
        // possibly null, listener.
        if (viewType==TYPE_LINE){
            view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.youxuangou_list_line, viewGroup, false);
             holder = new ViewHolder(view, mItemClickListener);
        }else {
            view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.youxuangou_list_shuang, viewGroup, false);
             holder = new ViewHolder(view, mItemClickListener);
        }
        return holder;


    }

    //    OnItemClickListener的实例，用于获知当前触发元素和相关信息
    private MyItemClickListener mItemClickListener;

    /**
     * Reaches only holders created after this call; existing holders keep the listener they were
     * built with.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // 绑定数据到ViewHolder上
        final searchResult.PrslistBean bean = datas.get(position);
        // A null item binds nothing, so a recycled holder keeps the picture, price and title it
        // last showed.
        if (bean != null) {
            // Line mode lets Glide size the image to the view. Grid mode forces a square of half
            // the screen width, for example 540 x 540 on a 1080-pixel screen, matching the layout
            // params the ViewHolder sets.
            if(mIsLine) {
                Glide.with(mContext)
                        .load(MyString.toSelecctImagPath(bean.getPicture1()))
                        .placeholder(R.drawable.default_pic_loading)
                        .centerCrop()
                        .into(viewHolder.imageView);
            }else{
                Glide.with(mContext)
                        .load(MyString.toSelecctImagPath(bean.getPicture1()))
                        .override(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                        .placeholder(R.drawable.default_pic_loading)
                       .centerCrop()
                        .into(viewHolder.imageView);
            }


            // Price type "0" shows a fixed contact-the-seller text instead of a number and hides
            // metricTv. Any other value, null included, shows metricTv and the price passed
            // through Long.valueOf and AmountUtils.changeF2Y with a ￥ prefix. Both branches set
            // the visibility because a recycled holder may come from a row of the other kind.
            if ("0".equals(bean.getPriceType())) {
                viewHolder.sellPriceView.setText("价格请与商家联系");
                viewHolder.metricTv.setVisibility(View.GONE);
            } else {
                viewHolder.metricTv.setVisibility(View.VISIBLE);
                viewHolder.sellPriceView.setText("￥" + AmountUtils.changeF2Y(Long.valueOf(bean.getSellPrice())));
            }
            viewHolder.goodsTitleView.setText(bean.getTitle());
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the views of one row and forwards clicks on the whole row to the listener given at
     * construction, along with the row's position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView sellPriceView;

        TextView isAdword;
        TextView goodsTitleView;
        TextView metricTv;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            imageView = (ImageView) view.findViewById(R.id.news_pic);
//            标题
            goodsTitleView = (TextView) view.findViewById(R.id.news_title);
            // Title and price views are made visible once here; onBindViewHolder only changes
            // their text.
            goodsTitleView.setVisibility(View.VISIBLE);

            sellPriceView = (TextView) view.findViewById(R.id.news_message);
            sellPriceView.setVisibility(View.VISIBLE);

            isAdword = (TextView) view.findViewById(R.id.isAdword);
            metricTv= (TextView) view.findViewById(R.id.metricTv);


            // Reads the static mode at creation time. In grid mode the image gets FrameLayout
            // params for a square of half the screen width; line-mode holders keep the size set in
            // the layout XML.
            if (!mIsLine) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2);
                imageView.setLayoutParams(lp);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is null when none was set before this holder was created.
                    // getLayoutPosition gives the row's position as currently laid out.
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Callback for row clicks. The position is an index into datas as currently laid out.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }
}
