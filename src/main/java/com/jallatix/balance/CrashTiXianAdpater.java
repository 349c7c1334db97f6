/*
 * Shows a list of trade records in a RecyclerView, using the same row layout, holder and click
 * path as CrashDetailAdpater but binding each row from a TiXianBean.TradeListBean. For each entry
 * it resolves a bank through BankList to choose a logo and name. It then formats the apply time,
 * prints the amount as a negative value and turns a status code into a label. The line/column mode
 * is a static flag shared by every instance, and the click listener is captured when each holder
 * is created.
 */
package com.jallatix.balance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.balance.models.TiXianBean;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.DateUtil;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class CrashTiXianAdpater extends RecyclerView.Adapter<CrashTiXianAdpater.ViewHolder>{

    private static final int TYPE_COL = 0;

    private static final int TYPE_LINE = 1;

    private Context mContext;

    private MyItemClickListener mItemClickListener;

    private boolean isPause;

    public List<TiXianBean.TradeListBean> datas = new ArrayList<>();

    public static boolean mIsLine = false;

    public CrashTiXianAdpater(Context context){
        mContext = context;
    }

    /**
     * Stores the caller's list by reference without notifying the RecyclerView, so a refresh must
     * be requested separately before new rows show; a null list would fail in getItemCount.
     */
    public void setDatas(List<TiXianBean.TradeListBean> datas){
        this.datas = datas;
    }

    public static void switchMode(boolean isline) {
        mIsLine = isline;
    }
    public static boolean GetswitchMode() {
        return mIsLine;
    }

    public void setPause(boolean Pause) {
        this.isPause = Pause;
        Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", isPause);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the static flag on every call, so all rows share one view type at any moment.
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        ViewHolder vh = null;
        int layoutId = -1;
        // Both view types inflate the same row layout without attaching it, and the holder takes
        // the listener set at this point.
        if (viewType == TYPE_LINE) {
            layoutId = R.layout.record_list_item_layout;
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(layoutId, viewGroup, false);
             vh = new ViewHolder(v,mItemClickListener);
        } else {
            layoutId = R.layout.record_list_item_layout;
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(layoutId, viewGroup, false);
            vh = new ViewHolder(v,mItemClickListener);
        }
        return vh;
    }

    /**
     * Only holders created after this call receive the new listener.
     */
    public void setOnItemClickListener(MyItemClickListener listener){
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        TiXianBean.TradeListBean view = datas.get(position);
        if(view!=null){
            // When BankList has no match for the bank type, the logo is cleared and the raw bank
            // type is shown as text; clearing matters because a recycled row may still hold an
            // earlier bank's image.
            BankList bankL =  BankList.getName(view.getBankType());
            if(bankL==null){
                viewHolder.record_bank_logo.setImageDrawable(null);
                viewHolder.record_bank.setText(view.getBankType());
            }else{
                // xUtils loads the picture from the app's assets at bank/<bankPic>.png and binds
                // it to the logo view.
                x.image().bind(viewHolder.record_bank_logo, "assets://bank/" + bankL.getBankPic() + ".png");
                viewHolder.record_bank.setText(bankL.getBankName());
            }
            // The apply time goes through DateUtil; the amount below is always shown with a minus
            // sign, so 5000 becomes 5000 / 100.0 = 50.0 and prints as "-50.00".
            viewHolder.record_time.setText(DateUtil.parseToStringDateTime(view.getApplyTime()));
            // amounts are stored in cents
            viewHolder.record_price.setText(String.format("-%.2f", (double) view.getTransAmount() / 100));
            // Status codes "0", "1" and "2" each set their own label, and a null status blanks the
            // text, while any other code leaves the view showing its earlier text.
            if (view.getStatus()!=null) {
                 if (view.getStatus().equals("0")){
                    viewHolder.record_status.setText("处理中");
                 }else if (view.getStatus().equals("1")){
                    viewHolder.record_status.setText("处理成功");
                  }else if (view.getStatus().equals("2")){
                    viewHolder.record_status.setText("失败");
                }

            }else {
                viewHolder.record_status.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Each row resolves its five views once, when it is inflated, so binding only sets their
     * contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        MyItemClickListener mListener;
        ImageView record_bank_logo;
        TextView record_bank;
        TextView record_time;
        TextView record_price;
        TextView record_status;

        public ViewHolder(View itemView, MyItemClickListener listener){
            super(itemView);
            mListener = listener;
            record_bank_logo = (ImageView) itemView.findViewById(R.id.record_bank_logo);
            record_bank =  (TextView)itemView.findViewById(R.id.record_bank);
            record_time = (TextView)itemView.findViewById(R.id.record_time);
            record_price = (TextView)itemView.findViewById(R.id.record_price);
            record_status = (TextView)itemView.findViewById(R.id.record_status);

            // The position is read at click time through getLayoutPosition, and a click is ignored
            // when no listener was supplied.
            itemView.setOnClickListener(new View.OnClickListener() {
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
     * Receives the clicked row view and its layout position.
     */
    public interface MyItemClickListener{
        void onItemClick(View view, int pos);
    }
}
