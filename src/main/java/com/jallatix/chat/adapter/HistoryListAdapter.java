/*
 * Lists saved chat messages in a RecyclerView, each row with a text summary, a formatted time and
 * a checkbox. onBindViewHolder maps each message type to its summary text. It writes checkbox
 * changes straight into the item's check flag, so the selection lives in the data list and
 * survives view recycling. Row taps and long presses go to a MyItemClickListener that each holder
 * captures when it is created. The isEdit flag is only stored and returned here.
 */
package com.jallatix.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jallatix.chat.model.chatMsgList;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.ViewHolder> {
    /**
     * Public, and replaced by reference in setDatas; check flags set through the checkboxes are
     * written into these same items.
     */
    public List<chatMsgList.ResultBean.CommonBean> datas = new ArrayList<>();//  代表聊天消息的实体类
    private Context mContext;      //上下文
    private static final int TYPE_LINE = 1;
    private static final int TYPE_COL = 0;
    /**
     * 是否出现编辑（删除....）
     */
    private boolean isEdit = false;
    public HistoryListAdapter(Context context){
        mContext = context;
    }
    /**
     * Does not notify the adapter, so the RecyclerView has to be refreshed separately after the
     * list is replaced.
     */
    public void setDatas(List<chatMsgList.ResultBean.CommonBean> datas){
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {

        // Every row reports TYPE_LINE, so onCreateViewHolder always takes its first branch.
        int viewType =  TYPE_LINE;
        return viewType;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        ViewHolder viewHolder;
        if (viewType == TYPE_LINE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_history_adapter_item, viewGroup, false);
            viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_history_adapter_item, viewGroup, false);
            viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        }

    }

    public interface MyItemClickListener{
         void onItemClick(View view,int postion);

         void onItemLongBtnClick(View view, int postion);
        void onItemCheckClick(View view,int postion);
    }

    private  MyItemClickListener mItemClickListener;
    /**
     * Holders copy the listener in their constructor, so it has to be set before the list is first
     * laid out for existing holders to see it.
     */
    public void setOnItemClickListener(MyItemClickListener listener){
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        //根据type判断显示 不同的内容
        // 0：普通消息1:图片消息 ,2:语音消息,3:商品连接信息,4:红包信息
        viewHolder.chat_history_item_check.setVisibility(View.VISIBLE);
        // Type 0 and any unknown type show the message text. Types 1 to 4 show a fixed label
        // instead; for example, type 2 shows "语音信息".
        switch (datas.get(position).getType()) {
            case 0:  //内容
                viewHolder.chat_history_item_content.setText(datas.get(position).getContent());
                break;
            case 1://图片
                viewHolder.chat_history_item_content.setText("图片信息");
                break;
            case 2://语音
                viewHolder.chat_history_item_content.setText("语音信息");
                break;
            case 3://分享 造物  商品
                viewHolder.chat_history_item_content.setText("商品链接");
                break;
            case 4://红包信息
                viewHolder.chat_history_item_content.setText("红包");
                break;
            default:
                viewHolder.chat_history_item_content.setText(datas.get(position).getContent());

                break;
        }

        // DateUtils.parseToStrDate reads the stored time as yyyyMMddHHmmss and returns it as
        // yyyy-MM-dd HH:mm:ss for display.
        viewHolder.chat_history_item_time.setText(DateUtils.parseToStrDate(datas.get(position).getTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));//时间重新解析

        //勾选

        viewHolder.chat_history_item_check.setOnCheckedChangeListener(null);
        viewHolder.chat_history_item_check.setChecked(datas.get(position).isCheck());
        viewHolder.chat_history_item_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes to the item at the position captured at bind time, which keeps the tick
                // on the right item after the view is recycled.
                datas.get(position).setCheck(isChecked);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Static holder, so it keeps no reference to the adapter; the listener is passed in rather
     * than read from the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private MyItemClickListener mListener;
        public TextView chat_history_item_content ;
        public TextView chat_history_item_time ;

        public CheckBox chat_history_item_check;


        public ViewHolder(View view, MyItemClickListener itemClickListener) {
            super(view);
            this.mListener = itemClickListener;
            chat_history_item_content = (TextView) view.findViewById(R.id.chat_history_item_content);
            chat_history_item_time = (TextView) view.findViewById(R.id.chat_history_item_time);


            chat_history_item_check = (CheckBox) view.findViewById(R.id.chat_history_item_check);
            //item监听
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null){
                        // getLayoutPosition is taken at tap time, so the reported index matches
                        // the row's current place in the list.
                        mListener.onItemClick(v,getLayoutPosition());
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mListener!=null){
                        mListener.onItemLongBtnClick(v,getLayoutPosition());
                    }
                    // Returning true consumes the long press, so onItemClick does not also
                    // fire when the finger lifts.
                    return true;
                }
            });

        }


    }
}
