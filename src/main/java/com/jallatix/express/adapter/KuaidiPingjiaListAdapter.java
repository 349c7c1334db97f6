/*
 * Lists reviews of a courier, one row per element of datas, each showing the score followed by a
 * star-count suffix and the review text. setData replaces the list without notifying the
 * RecyclerView. Row taps go to the listener that was set before the holders were created, along
 * with the holder's layout position.
 */
package com.jallatix.express.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.express.models.kuaidiPingjia;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class KuaidiPingjiaListAdapter extends RecyclerView.Adapter<KuaidiPingjiaListAdapter.ViewHolder> {
    private MyItemClickListener mItemClickListener;

    //单双列模式
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    /**
     * Only selects the view type; both types inflate the same review layout.
     */
    private boolean mIsLine = true;
    private Context mContext;
    public List<kuaidiPingjia.ListBean> datas = new ArrayList();

    public KuaidiPingjiaListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 数据源关联
     */
    public void setData(List<kuaidiPingjia.ListBean> datas) {
        // Stores the caller's list as is, with no null guard, so getItemCount needs a non-null
        // list.
        this.datas = datas;
    }


    /**
     * 切换列表显示模式
     */
    public void switchMode(boolean isline) {
        this.mIsLine = isline;
        Logger.getLogger(this.getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }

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
        //在这里进行viewHolder的创建工作
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_express_kuaidi_pingjia_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_express_kuaidi_pingjia_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        //在这里对控件里的数据进行绑定
        kuaidiPingjia.ListBean bean = datas.get(i);
        // The score is shown as stored, followed by the star-count suffix.
        viewHolder.pingjia_score.setText(bean.getCompanyScore()+"颗星");
        // Empty review text is replaced by a no-content message, so a row is never blank.
        if (bean.getCompanyContent().length() == 0) {
            viewHolder.pingjia_content.setText("没有评价内容");
        } else {
            viewHolder.pingjia_content.setText(bean.getCompanyContent());
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pingjia_content;
        public TextView pingjia_score;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            // Captured once here; setting a new listener later does not reach this holder.
            mListener = listener;
            pingjia_content = view.findViewById(R.id.pingjia_content);
            pingjia_score = view.findViewById(R.id.pingjia_score);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }

    //外部监听--点击效果
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }
}
