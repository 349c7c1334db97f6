/*
 * Lists product entries, each a guessLove wrapping a SearchProductBoBean, in a row layout or a
 * two-column layout. The choice comes from a static mIsLine flag that every instance shares.
 * getItemViewType reports the flag, onCreateViewHolder inflates youxuangou_list_line or
 * youxuangou_list_shuang, and the holder constructor reads the flag again to size the picture.
 * onBindViewHolder loads picture1 through Glide and shows the title plus either a
 * contact-the-seller text or a price formatted by AmountUtils. Taps go to the listener each holder
 * captured when it was built.
 */
package com.jallatix.index.adapter;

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
import com.jallatix.index.models.guessLove;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Title：首页商品Adapter
 */

public class indexGuessListAdapter extends RecyclerView.Adapter<indexGuessListAdapter.ViewHolder> {

    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    public List<guessLove> datas = new ArrayList<>();
    /**
     * Static, so switchMode through any instance affects every adapter and every holder built
     * afterwards.
     */
    public static boolean mIsLine = false;
    private Context mContext;
    private MyItemClickListener mItemClickListener;
    private ImageOptions imageOptions;
    private int WidthImg;

    private boolean isPause;//是否暂停

    public indexGuessListAdapter(Context context) {
        mContext = context;
        // Half the screen width, e.g. 1080 / 2 = 540, which sets both sides of the size in
        // imageOptions.
        WidthImg = ScreenUtils.getScreenWidth(x.app()) / 2;
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setSize(WidthImg, WidthImg)
                .build();
    }

    public void setDatas(List<guessLove> datas) {
        this.datas = datas;
    }

    // 切换显示模式
    public static void switchMode(boolean isline) {
        // getItemViewType and the ViewHolder constructor both read this flag. Holders built before
        // a switch keep the picture size they were given.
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
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder vh;
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.youxuangou_list_line, viewGroup, false);
            // The listener is copied into the holder here, so it must be set before holders are
            // created.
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
        // Each guessLove in the list must be non-null. A null SearchProductBo skips binding, and
        // the recycled holder keeps its previous content.
        guessLove.SearchProductBoBean bean = datas.get(position).getSearchProductBo();
        if (bean != null) {
            if (mIsLine) {
                Glide.with(mContext)
                        .load(MyString.toSelecctImagPath(bean.getPicture1(), 350))
                        .placeholder(R.drawable.default_pic_loading)
                        .centerCrop()
                        .into(viewHolder.imageView);
            } else {
                // Column mode decodes at half the screen width to match the square the holder gave
                // the image view.
                Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPicture1(), 350))
                        .override(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                        .placeholder(R.drawable.default_pic_loading)
                        .centerCrop()
                        .into(viewHolder.imageView);
            }

            //价格类型 0 议价 1固定
            if ("0".equals(bean.getPriceType())) {
                // A negotiated price replaces the amount with the contact text.
                viewHolder.sellPriceView.setText("价格请与商家联系");
                // metricTv is hidden for negotiated prices, so the other branch must show it again
                // because holders are reused for both kinds.
                viewHolder.metricTv.setVisibility(View.GONE);
            } else {
                viewHolder.metricTv.setVisibility(View.VISIBLE);
                // getSellPrice must be a decimal integer string, since Long.valueOf throws
                // NumberFormatException otherwise; AmountUtils.changeF2Y formats the parsed long.
                viewHolder.sellPriceView.setText("￥" + AmountUtils.changeF2Y(Long.valueOf(bean.getSellPrice())));
            }

            viewHolder.goodsTitleView.setText(bean.getTitle());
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
        TextView isAdword;
        TextView metricTv;
        private MyItemClickListener mListener;

        public ViewHolder(View ItemView, MyItemClickListener myItemClickListener) {
            super(ItemView);
            this.mListener = myItemClickListener;
            imageView = (ImageView) ItemView.findViewById(R.id.news_pic);
            //动态设置图片的宽高
            if (!mIsLine) {
                // This is checked only in column mode, when the holder is built. The picture
                // becomes a square half the screen wide, e.g. 540 x 540 on a 1080 px screen, while
                // row-mode holders keep the layout's own size.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2);
                imageView.setLayoutParams(lp);
            }

            goodsTitleView = (TextView) ItemView.findViewById(R.id.news_title);
            // Title and price are forced visible whatever the inflated layout declares.
            goodsTitleView.setVisibility(View.VISIBLE);
            sellPriceView = (TextView) ItemView.findViewById(R.id.news_message);
            sellPriceView.setVisibility(View.VISIBLE);

            isAdword = (TextView) ItemView.findViewById(R.id.isAdword);
            metricTv = (TextView) ItemView.findViewById(R.id.metricTv);

            ItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the tapped row and its current layout position to the listener, if
                    // one was set.
                    if (mListener != null) mListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }
}
