/*
 * Lists posts from ZhiDeMaiBean.PageBean.DatasBean, each with a picture, title, introduction,
 * poster name, like and unlike counts, and creation time. A per-instance mIsLine flag picks the
 * view type, and both types inflate zhidemai_item_line. Each holder wires three click targets to
 * the matching MyItemClickListener callbacks with its layout position: the whole row,
 * dianzan_image and cai_image.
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
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.index.model.ZhiDeMaiBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Title：首页商品Adapter
 */

public class ZhiDeMaiListAdapter extends RecyclerView.Adapter<ZhiDeMaiListAdapter.ViewHolder> {

    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    public List<ZhiDeMaiBean.PageBean.DatasBean> datas = new ArrayList<>();
    /**
     * An instance field that starts true, so each adapter starts in row mode and switches
     * independently.
     */
    private boolean mIsLine = true;
    private Context mContext;
    private MyItemClickListener mItemClickListener;

    private boolean isPause;//是否暂停
    ImageOptions imageOptions;

    public ZhiDeMaiListAdapter(Context context) {
        mContext = context;
        // Loading and failure images use default_pic_loading. The size is half the screen width on
        // both sides, e.g. 1080 / 2 = 540, giving 540 x 540.
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .setSize(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                .build();
    }

    public void setDatas(List<ZhiDeMaiBean.PageBean.DatasBean> datas) {
        this.datas = datas;
    }

    // 切换显示模式
    public void switchMode(boolean isline) {
        // Only the reported view type changes; holders already created keep their views.
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }

    public void setPause(boolean Pause) {
        isPause = Pause;
        Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", isPause);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so the list never mixes types.
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder vh;
        // Both branches inflate zhidemai_item_line, so a mode switch changes the view type but not
        // how a row looks.
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zhidemai_item_line, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zhidemai_item_line, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        }
        return vh;
    }

    public void setOnItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // A null item skips binding, leaving a recycled holder showing the content it was last
        // bound with.
        ZhiDeMaiBean.PageBean.DatasBean bean = datas.get(position);
        if (bean != null) {
            // Glide receives the path from MyString.toSelecctImagPath and crops it to fill the
            // image view.
            Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPicture()))
                    .placeholder(R.drawable.default_pic_loading)
                    .centerCrop()
                    .into(viewHolder.imageView);

            viewHolder.goodsTitleView.setText(bean.getTitle());
            viewHolder.introtv.setText(bean.getIntroduction());
            viewHolder.tuijianren_tv.setText(bean.getUserName());
            viewHolder.like_tv.setText(bean.getLikeCount());
            viewHolder.unlike_tv.setText(bean.getUnlikeCount());
            // getCreateTime must be a decimal integer string, because Long.valueOf throws
            // NumberFormatException otherwise; DateUtils then formats the parsed value.
            viewHolder.time_tv.setText(DateUtils.parseToStringDate(Long.valueOf(bean.getCreateTime())));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Implementers must provide all three callbacks: the row tap, the dianzan_image tap and the
     * cai_image tap.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);

        void onDianZanClic(View view, int postion);

        void onCaiClic(View view, int postion);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView goodsTitleView;
        ImageView dianzan_image, cai_image;
        TextView introtv;
        TextView tuijianren_tv;
        TextView like_tv, unlike_tv;
        TextView time_tv;
        private MyItemClickListener mListener;

        public ViewHolder(View ItemView, MyItemClickListener myItemClickListener) {
            super(ItemView);
            // The listener is fixed per holder at construction, so it must be set on the adapter
            // before the RecyclerView creates holders.
            this.mListener = myItemClickListener;
            imageView = (ImageView) ItemView.findViewById(R.id.news_pic);

            goodsTitleView = (TextView) ItemView.findViewById(R.id.news_title);

            dianzan_image = (ImageView) ItemView.findViewById(R.id.dianzan_image);
            cai_image = (ImageView) ItemView.findViewById(R.id.cai_image);
            introtv = (TextView) ItemView.findViewById(R.id.introtv);
            tuijianren_tv = (TextView) ItemView.findViewById(R.id.tuijianren_tv);
            like_tv = (TextView) ItemView.findViewById(R.id.like_tv);
            unlike_tv = (TextView) ItemView.findViewById(R.id.unlike_tv);
            time_tv = (TextView) ItemView.findViewById(R.id.time_tv);

            ItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            // dianzan_image has its own click listener, so a tap on it goes to onDianZanClic and
            // not to the row's onItemClick.
            dianzan_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDianZanClic(v, getLayoutPosition());
                    }
                }
            });

            // Likewise, a tap on cai_image calls onCaiClic, not onItemClick.
            cai_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCaiClic(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
