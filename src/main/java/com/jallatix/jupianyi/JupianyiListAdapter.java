/*
 * Binds a list of result beans to grid cells showing a picture, a title and a price, and reports
 * cell taps to a registered listener. The owner hands in its list with setDatas and calls
 * notifyDataSetChanged itself; each bind indexes that list by adapter position. Holders keep the
 * listener current at their creation and pass it the cell's layout position on click. The view
 * type chosen by switchMode is computed per item, but both types inflate the same cell layout.
 */
package com.jallatix.jupianyi;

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
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class JupianyiListAdapter extends RecyclerView.Adapter<JupianyiListAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView sellPriceView;
        TextView goodsTitleView;

        private MyItemClickListener mListener;

        /**
         * listener may be null, in which case clicks are ignored; holders created before
         * setOnItemClickListener keep the listener they were given.
         */
        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            this.mListener = listener;

            imageView = (ImageView) view.findViewById(R.id.news_pic);
            goodsTitleView = (TextView) view.findViewById(R.id.news_title);
            // Title and price are forced visible regardless of the layout's defaults.
            goodsTitleView.setVisibility(View.VISIBLE);
            sellPriceView = (TextView) view.findViewById(R.id.news_message);
            sellPriceView.setVisibility(View.VISIBLE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    ImageOptions imageOptions;
    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before setDatas; setDatas then stores the caller's
     * list reference, not a copy, so items the caller adds later appear once it notifies.
     */
    public List<jupianyi.ResultlistBean> datas = new ArrayList<jupianyi.ResultlistBean>();
    private boolean isPause;
    private MyItemClickListener mItemClickListener;

    /**
     * Builds image options with a square target of half the screen width and the same drawable for
     * loading and failure.
     */
    public JupianyiListAdapter(Context context) {
        this.mContext = context;
        // 设置图片属性
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .setSize(ScreenUtils.getScreenWidth(x.app()) / 2,
                        ScreenUtils.getScreenWidth(x.app()) / 2).build();
    }

    public void setDatas(List<jupianyi.ResultlistBean> datas) {
        this.datas = datas;
    }


    /**
     * Defaults to the TYPE_LINE view type; switchMode changes it without notifying, so cells
     * already bound keep their type until rebound.
     */
    private boolean mIsLine = true;

    public void switchMode(boolean isline) {
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }

    public void setPause(boolean Pause) {
        isPause = Pause;
        Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", isPause);
    }

    private static final int TYPE_LINE = 1;
    private static final int TYPE_COL = 0;

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public JupianyiListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        if (viewType == TYPE_LINE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.jupianyi_list_shuang, viewGroup, false);
            JupianyiListAdapter.ViewHolder vh = new JupianyiListAdapter.ViewHolder(view, mItemClickListener);
            return vh;
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.jupianyi_list_shuang, viewGroup, false);
            JupianyiListAdapter.ViewHolder vh = new JupianyiListAdapter.ViewHolder(view, mItemClickListener);
            return vh;
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(JupianyiListAdapter.ViewHolder viewHolder, int position) {
        // position stays below datas.size() only as long as the owner notifies after each change
        // to the shared list.
        final jupianyi.ResultlistBean bean = datas.get(position);

        // Glide loads the picture as a centre-cropped square of half the screen width, showing the
        // loading drawable meanwhile, to fit one cell of the two-column grid.
        Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPicture())).
                override(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                .placeholder(R.drawable.default_pic_loading).
                centerCrop().into(viewHolder.imageView);

        // The price is divided by 100 and formatted with two decimals, so 1999 becomes ￥19.99.
        viewHolder.sellPriceView.setText("￥"
                + String.format("%.2f",
                Double.valueOf(Double.valueOf(bean.getPrice()) / 100)));
        viewHolder.goodsTitleView.setText(bean.getTitle());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);

        void onItemShowWebClick(View view, int postion);
    }
}
