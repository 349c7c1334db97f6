/*
 * Binds a list of pingjia.DataBean entries into rows that show the sender name, the content and a
 * formatted creation time. The first and last rows get their own top and bottom backgrounds, and
 * the rows between get plain white. setDatas supplies the list and setOnItemClickListener the
 * callback, which onCreateViewHolder passes into each new ViewHolder. A tap on a row reports its
 * current layout position through onItemClick. The view type depends only on the switchMode flag,
 * and both types inflate the same layout.
 */
package com.jallatix.laobanniang;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class PingjiaListAdapter extends RecyclerView.Adapter<PingjiaListAdapter.ViewHolder> {

    /**
     * getItemCount calls size() on this list, so it must not be null. setDatas keeps the caller's
     * reference, so edits to that list appear on the next bind.
     */
    public List<pingjia.DataBean> datas = new ArrayList<>();
    private Context mContext;
    private int ScreenWidth;
    RecyclerView.LayoutParams lp;
    private static final String ImgUrl = "http://wechat-jallatix.oss-cn-hangzhou.aliyuncs.com/";

    /**
     * Replaces only the reference. The caller must notify the adapter for the rows to redraw.
     */
    public void setDatas(List<pingjia.DataBean> datas) {
        this.datas = datas;
    }

    public PingjiaListAdapter(Context context) {
        this.mContext = context;
        ScreenWidth = ScreenUtils.getScreenWidth(mContext) / 2;
        lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;

    private boolean mIsLine = false;

    /**
     * Stores the flag and logs it. Holders already created keep their view type until the
     * RecyclerView rebinds or recreates them.
     */
    public void switchMode(boolean isline) {
        this.mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both branches inflate the same layout. The holder keeps whichever listener is set at
        // this moment.
        if (viewType == TYPE_LINE) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.laobanniang_pingjia_list_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.laobanniang_pingjia_list_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        }

    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);

        public void onItemToupiao(View view, int postion);
    }

    private MyItemClickListener mItemClickListener;

    /**
     * Holders created before this call keep the listener they were built with, so set it before
     * the list is first laid out.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {

        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        pingjia.DataBean dataListBean = datas.get(position);
        if (dataListBean != null) {
            // Every branch sets a background because holders are recycled. Without the white
            // reset, a middle row could keep a top or bottom background from its previous
            // position. With three items, 0 gets top, 1 white and 2 bottom. A single item is
            // position 0 and gets only the top background, because the first test wins.
            if (position == 0) {
                viewHolder.pingjia_item_layout.setBackgroundResource(R.drawable.button_white_top);
            } else if (position == datas.size() - 1) {
                viewHolder.pingjia_item_layout.setBackgroundResource(R.drawable.button_white_bottom);
            } else {
                viewHolder.pingjia_item_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            viewHolder.name.setText(dataListBean.getFromUserName());
            viewHolder.content.setText(dataListBean.getContent());
            // DateUtils turns createTime into text with a year-month-day hour:minute pattern, so
            // seconds are dropped.
            viewHolder.time.setText(DateUtils.parseToStringStyle(dataListBean.getCreateTime(), "yyyy-MM-dd HH:mm"));

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The whole row is clickable and forwards getLayoutPosition at tap time. Nothing happens when
     * no listener was set.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private MyItemClickListener mListener;
        TextView name;
        TextView time;
        TextView content;
        LinearLayout pingjia_item_layout;
        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            this.mListener = listener;
            pingjia_item_layout = (LinearLayout)view.findViewById(R.id.pingjia_item_layout);
            name = (TextView) view.findViewById(R.id.pingjia_item_name);
            time = (TextView) view.findViewById(R.id.pingjia_item_time);
            content = (TextView) view.findViewById(R.id.pingjia_item_content);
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

    /**
     * Null becomes "". A path containing "http" gets only the 400 by 400 resize query, and any
     * other path gets ImgUrl in front and the same query.
     */
    private static String toSelecctImagPath(String imgpath) {
        String img;
        if (imgpath == null) {
            img = "";
        } else {
            if (imgpath.indexOf("http") > -1) {
                img = imgpath + "?x-oss-process=image/resize,h_400,w_400";
            } else {
                img = ImgUrl + imgpath + "?x-oss-process=image/resize,h_400,w_400";
            }
        }

        return img;
    }
}
