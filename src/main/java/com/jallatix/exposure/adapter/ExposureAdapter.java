/*
 * Feeds exposure records to a RecyclerView, one row each, showing title, buyer name, phone,
 * company, content, and the poster's name with a date built from updateTime. The caller hands over
 * a list with setData and then has to trigger the view refresh itself. A mode flag decides the
 * view type reported for every row, and a click on a row is passed to the registered
 * MyItemClickListener with the row's current adapter position.
 */
package com.jallatix.exposure.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.exposure.models.ExposureAlbum;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 曝光列表的适配器
 */
public class ExposureAdapter extends RecyclerView.Adapter<ExposureAdapter.MViewHolder> {

    /**
     * True selects TYPE_LINE, false selects TYPE_COL; only getItemViewType reads it.
     */
    private boolean mIsLine = true;//默认是单行展示
    private Context mContext;
    /**
     * Replaced wholesale by setData; bound rows read it by position, and getItemCount reads its
     * size.
     */
    public List<ExposureAlbum.DataBean.ExposurePagerBean.DatasBean> data = new ArrayList<>();

    public ExposureAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference as it is; the empty fallback only feeds the size log, and
     * no change notification is sent.
     */
    public void setData(List<ExposureAlbum.DataBean.ExposurePagerBean.DatasBean> datas) {
        this.data = datas;
        List<ExposureAlbum.DataBean.ExposurePagerBean.DatasBean> list = datas == null ? new ArrayList<ExposureAlbum.DataBean.ExposurePagerBean.DatasBean>() : datas;

        Logger.getLogger(this.getClass()).d(" ExposureAdapter data=%s", list.size());
    }

    /**
     * 切换展示模式
     */
    public void switchMode(boolean isline) {
        // Changes only the type reported on later getItemViewType calls; rows already on screen
        // keep their type until the list is refreshed.
        this.mIsLine = isline;
        Logger.getLogger(this.getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }

    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;

    @Override
    public int getItemViewType(int position) {
        // The type depends on the flag alone, so every position reports the same type at any
        // moment.
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    private MyItemClickListener mItemClickListener;

    /**
     * Holders capture the listener in their constructor, so it has to be set before rows are
     * created to reach them.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;

    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MViewHolder mViewHolder = null;
        // Both branches inflate the same row layout and holder, so the mode only changes the
        // reported view type.
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_exposure_item, parent, false);
            mViewHolder = new MViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_exposure_item, parent, false);
            mViewHolder = new MViewHolder(view, mItemClickListener);
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // 设置数据
        holder.exposure_item_text0.setText(data.get(position).getTitle());//标题
        holder.exposure_item_buyerName.setText(data.get(position).getExposedName());//买家姓名
        // The phone is numeric, and 0 stands for none, shown as 无; any other value is printed as
        // digits, e.g. 12345 becomes "12345".
        if(data.get(position).getExposedPhone()==0){
            holder.exposure_item_phone.setText("无");//买家电话
        }else {
            holder.exposure_item_phone.setText(data.get(position).getExposedPhone()+"");//买家电话
        }
        holder.exposure_item_company.setText(data.get(position).getExposedCompany());//摊位号
        holder.exposure_item_stail.setText("曝光内容：" + data.get(position).getContext());//曝光内容
        // The first eight characters are split as 4-2-2 digits, so a value starting 12345678 shows
        // as 1234-56-78; values with fewer than eight digits make substring throw.
        String time =  data.get(position).getUpdateTime()+"";
        holder.exposure_item_people.setText("曝光人：" + data.get(position).getUserName() +"  "+
                time.substring(0,4)+"-"+time.substring(4,6)+"-"+time.substring(6,8));//曝光人
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {

        private TextView exposure_item_text0;//标题
        private TextView exposure_item_buyerName;//买家姓名
        private TextView exposure_item_phone;//买家电话
        private TextView exposure_item_company;//摊位号
        private TextView exposure_item_stail;//曝光内容
        private TextView exposure_item_people;//曝光人
        private MyItemClickListener listener;

        public MViewHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);

            // Held per holder, so a later setOnItemClickListener does not reach holders that
            // already exist.
            this.listener = myItemClickListener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time because holders are reused; NO_POSITION, which shows up
                    // while the row is being removed or re-laid out, is ignored.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }
                }
            });

            // 获取view
            exposure_item_text0 = (TextView) itemView.findViewById(R.id.exposure_item_text0);
            exposure_item_buyerName= (TextView) itemView.findViewById(R.id.exposure_item_buyerName);
            exposure_item_phone= (TextView) itemView.findViewById(R.id.exposure_item_phone);
            exposure_item_company= (TextView) itemView.findViewById(R.id.exposure_item_company);
            exposure_item_stail= (TextView) itemView.findViewById(R.id.exposure_item_stail);
            exposure_item_people= (TextView) itemView.findViewById(R.id.exposure_item_people);


        }
    }

    /**
     * 使用接口回调,处理条目点击事件
     */
    public interface MyItemClickListener {
        /**
         * position is the adapter position at the time of the click, taken from
         * getAdapterPosition.
         */
        void onItemClick(View view, int position);
    }

}
