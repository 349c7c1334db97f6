/*
 * Binds a flat list of footprint records to a RecyclerView with an image, title and price per row,
 * the same as the section version but with no header or search button. A static flag set through
 * switchMode picks the view type for all rows of every instance, though both types inflate the
 * same layout. Row taps report the adapter position through a listener that each holder captures
 * when it is created, so setOnItemClickListener must come before holders are built.
 */
package com.jallatix.footprint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.footprint.models.footdb;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

@Deprecated
public class footPrintListAdapter extends RecyclerView.Adapter<footPrintListAdapter.ViewHolder> {
    /**
     * The flag is static, so one switchMode call affects every instance, and getItemViewType
     * returns the same type for all positions.
     */
    public static boolean mIsLine = false;
    public List<footdb> datas = new ArrayList<footdb>();
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    private Context mContext;
    private boolean isPause;
    private MyItemClickListener mItemClickListener;
    private int WidthImg;

    public footPrintListAdapter(Context context) {
        mContext = context;
        // Half the screen width in pixels, computed once when the adapter is constructed.
        WidthImg = ScreenUtils.getScreenWidth(x.app()) / 2;
    }

    public void setDatas(List<footdb> datas) {
        // Only the reference is swapped and nothing is notified here; getItemCount and binding
        // read the new list from then on.
        this.datas = datas;
    }

    public static void switchMode(boolean isline) {
        mIsLine = isline;
    }

    public static boolean GetswitchMode() {
        return mIsLine;
    }

    public void setPause(boolean Pause) {
        isPause = Pause;
    }


    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder vh;
        // Both branches inflate the same layout, so the two view types differ only in which
        // recycled holders get reused.
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footprint_list_shuang, viewGroup, false);
            // The listener is copied into the holder at creation, so holders made before
            // setOnItemClickListener keep a null listener and ignore taps.
            vh = new ViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footprint_list_shuang, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        }
        return vh;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final footdb bean = this.datas.get(i);
        if (bean != null) {
            // Pricing follows the section: type "0" shows the contact message, and otherwise the
            // price is divided by 100 with two decimals, so 250 shows ￥2.50.
            Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getImg())).placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.imageView);
            if ("0".equals(bean.getPriceType())) {
                viewHolder.sellPriceView.setText("价格请与商家联系");
            } else {
                viewHolder.sellPriceView.setText("￥" + String.format("%.2f", Double.valueOf(Double.valueOf(bean.getPrice()) / 100)));
            }
            viewHolder.goodsTitleView.setText(bean.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView goodsTitleView, sellPriceView;
        private MyItemClickListener mListener;

        public ViewHolder(View v, MyItemClickListener listener) {
            super(v);
            mListener = listener;
            imageView = (ImageView) v.findViewById(R.id.news_pic);
            goodsTitleView = (TextView) v.findViewById(R.id.news_title);
            goodsTitleView.setVisibility(View.VISIBLE);
            sellPriceView = (TextView) v.findViewById(R.id.news_message);
            sellPriceView.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getLayoutPosition gives the position as laid out at tap time, so the
                        // reported index follows later moves rather than the bind-time index.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * The row callback carries the list index rather than an id.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }
}
