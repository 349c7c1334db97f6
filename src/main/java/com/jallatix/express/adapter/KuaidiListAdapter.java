/*
 * Shows couriers to choose from, one row per element of datas: logo, company name, estimated
 * freight, a satisfaction percentage and an optional remark. setData swaps the backing list
 * without notifying the RecyclerView. Each holder keeps the listener present when it was created,
 * so setOnItemClickListener has to come before rows are built. A tap on the row calls onItemClick,
 * and a tap on the satisfaction text calls onItemShowWebClick.
 */
package com.jallatix.express.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.express.models.kuaidi;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class KuaidiListAdapter extends RecyclerView.Adapter<KuaidiListAdapter.ViewHolder> {
    private MyItemClickListener mItemClickListener;

    //单双列模式
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    private boolean mIsLine = true;
    private Context mContext;
    public List<kuaidi.KuaidiBean> datas = new ArrayList();

    public KuaidiListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 数据源关联
     */
    public void setData(List<kuaidi.KuaidiBean> datas) {
        // No null guard here, unlike the express list; getItemCount and onBindViewHolder read
        // datas directly, so pass a non-null list.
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
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_express_kuaidi_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_express_kuaidi_item, viewGroup, false);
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
        kuaidi.KuaidiBean bean = datas.get(i);
        Logger.getLogger(getClass()).d("kuaidi.KuaidiFright=%s",bean.getFreight()/100);
        try {
            // Freight is divided by 100 with two decimals, so 1250 shows as 12.50.
            viewHolder.send_express_set_area.setText("预估运费："+String.format("%.2f",(Double.valueOf(bean.getFreight())/100))+" 元");
        } catch (Exception e) {
            // When parsing fails the text is cleared, so a recycled row never keeps the previous
            // courier's price.
            viewHolder.send_express_set_area.setText("");
        }
        // The generic courier icon shows while the logo loads.
        Glide.with(mContext).load(bean.getPicUrl()).placeholder(R.mipmap.kuaidi).into(viewHolder.send_express_set_img);
        viewHolder.send_express_set_name.setText(bean.getCompanyName());
        // 100 is kept when the score cannot be parsed.
        double manyidu=100;
        try {
            // A score out of 5 becomes a percentage: 4.5 gives 90, and 3.87 gives 77.4.
            manyidu=Double.valueOf(bean.getScore())/5*100;
        } catch (Exception e) {
        }
        // Rounded before formatting, so 77.4 is displayed as 77%.
        viewHolder.send_express_get_price.setText(String.format("满意度：%.0f%s", (double) Math.round(manyidu), "%"));
        // An empty remark hides the line; otherwise it is shown and filled.
        if (bean.getRemark().length() == 0) {
            viewHolder.send_express_set_info.setVisibility(View.GONE);
        } else {
            viewHolder.send_express_set_info.setVisibility(View.VISIBLE);
            viewHolder.send_express_set_info.setText(bean.getRemark());
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView send_express_set_img;//快递公司图标
        public TextView send_express_set_name;//快递公司名称
        public TextView send_express_set_area;//预估运费
        public TextView send_express_get_price;//满意度
        public TextView send_express_set_info;//快递公司说明
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            send_express_set_img = view.findViewById(R.id.send_express_set_img);
            send_express_set_name = view.findViewById(R.id.send_express_set_name);
            send_express_set_area = view.findViewById(R.id.send_express_set_area);
            send_express_get_price = view.findViewById(R.id.send_express_get_price);
            send_express_set_info = view.findViewById(R.id.send_express_set_info);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
            // A tap on the satisfaction text goes to its own callback and does not trigger
            // onItemClick.
            send_express_get_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemShowWebClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }

    //外部监听--点击效果
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
        void onItemShowWebClick(View view, int postion);

    }
}
