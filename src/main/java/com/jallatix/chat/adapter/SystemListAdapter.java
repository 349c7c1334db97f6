/*
 * Lists system messages in a RecyclerView, each row showing a formatted time, the message text,
 * and an icon and title chosen by the message's extra key. setDatas sets the list that
 * getItemCount and onBindViewHolder read. onCreateViewHolder builds holders that keep the listener
 * set at that time, and onBindViewHolder fills them per position. Taps and long presses go to
 * MyItemClickListener with the row's layout position, so setOnItemClickListener should run before
 * rows are created.
 */
package com.jallatix.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.chat.model.chatMsgList;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class SystemListAdapter extends RecyclerView.Adapter<SystemListAdapter.ViewHolder> {

    /**
     * Public backing list; setDatas replaces the reference, and onBindViewHolder tolerates null
     * entries in it.
     */
    public List<chatMsgList.ResultBean.CommonBean> datas = new ArrayList<>();
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    private Context mContext;
    private MyItemClickListener mItemClickListener;
    private boolean isEdit = false;

    /**
     * Only the reference changes; the adapter has to be notified afterwards for the RecyclerView
     * to redraw with the new list.
     */
    public void setDatas(List<chatMsgList.ResultBean.CommonBean> datas) {
        this.datas = datas;
    }

    public SystemListAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Every row reports TYPE_LINE, so onCreateViewHolder always takes its first branch.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_LINE;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder viewHolder;
        View view;
        if (i == TYPE_LINE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_system_adapter_item, viewGroup, false);
            viewHolder = new ViewHolder(view, mItemClickListener);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_system_adapter_item, viewGroup, false);
            viewHolder = new ViewHolder(view, mItemClickListener);
        }

        return viewHolder;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        chatMsgList.ResultBean.CommonBean netDataBean = datas.get(i);
        // A null entry returns before any view is touched, so that holder keeps the values from
        // its previous binding.
        if (netDataBean == null) {
            return;
        }
        // The time arrives as a compact yyyyMMddHHmmss string and DateUtils.parseToStrDate
        // rewrites it in the yyyy-MM-dd HH:mm:ss pattern for display.
        viewHolder.chat_sys_item_time.setText(DateUtils.parseToStrDate(netDataBean.getTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
        viewHolder.chat_sys_item_content.setText(netDataBean.getContent());
        // The extra key picks the icon and title; String switch matching is exact and
        // case-sensitive, so "qrcode" would miss the "QRCode" case and take the default.
        switch (netDataBean.getExtra()) {
            case "chengxin":
                viewHolder.chat_sys_item_img.setImageResource(R.drawable.k_chengxingfu);
                viewHolder.chat_sys_item_title.setText("诚信付");
                break;
            case "kuaidi":
                viewHolder.chat_sys_item_img.setImageResource(R.drawable.k_wuliuchaxun);
                viewHolder.chat_sys_item_title.setText("快递");
                break;
            case "kuaiditong":
                viewHolder.chat_sys_item_img.setImageResource(R.drawable.k_kuaiditong_kefu);
                viewHolder.chat_sys_item_title.setText("快递通");
                break;
            case "chat":
                viewHolder.chat_sys_item_img.setImageResource(R.drawable.chat_msg);
                viewHolder.chat_sys_item_title.setText("消息");
                break;
            // Both seller keys share one icon and one title.
            case "toseller":
            case "sellerorder":
                viewHolder.chat_sys_item_img.setImageResource(R.drawable.k_dingdanguanli);
                viewHolder.chat_sys_item_title.setText("订单");
                break;
            // Same title as the seller order cases but a different icon, so the image is what
            // tells the two kinds of order row apart.
            case "buyerorder":
                viewHolder.chat_sys_item_img.setImageResource(R.drawable.k_wodedingdan);
                viewHolder.chat_sys_item_title.setText("订单");
                break;
            case "mct":
                // This case takes its icon from mipmap resources, while the other cases use
                // drawables.
                viewHolder.chat_sys_item_img.setImageResource(R.mipmap.mct);
                viewHolder.chat_sys_item_title.setText("买菜通");
                break;
            case "QRCode":
                viewHolder.chat_sys_item_img.setImageResource(R.drawable.k_qianbao);
                viewHolder.chat_sys_item_title.setText("收银台");
                break;
            // Any key not listed above gets the generic notification icon and title.
            default:
                viewHolder.chat_sys_item_img.setImageResource(R.drawable.chat_notify);
                viewHolder.chat_sys_item_title.setText("通知");
                break;

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Holds the four views of one row and forwards row taps and long presses to the listener
     * captured at construction.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView chat_sys_item_time;
        public TextView chat_sys_item_content;
        public ImageView chat_sys_item_img;
        public TextView chat_sys_item_title;
        private MyItemClickListener mListener;


        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            chat_sys_item_time = (TextView) itemView.findViewById(R.id.chat_sys_item_time);
            chat_sys_item_title = (TextView) itemView.findViewById(R.id.chat_sys_item_title);
            chat_sys_item_content = (TextView) itemView.findViewById(R.id.chat_sys_item_content);
            chat_sys_item_img = (ImageView) itemView.findViewById(R.id.chat_sys_item_img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getLayoutPosition gives the position as currently laid out, which can
                        // differ from the adapter data while changes are pending.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onItemLongBtnClick(v, getLayoutPosition());
                    }
                    // Returning true consumes the long press, so lifting the finger does not also
                    // fire onItemClick.
                    return true;
                }
            });
        }

    }

    /**
     * 点击声明
     */
    public interface MyItemClickListener {
        /**
         * Unlike the product adapter's listener, this one has no check-click callback; the holder
         * calls onItemClick on a tap and onItemLongBtnClick on a long press.
         */
        void onItemClick(View view, int position);

        //长按按钮
        void onItemLongBtnClick(View view, int position);
    }
}
