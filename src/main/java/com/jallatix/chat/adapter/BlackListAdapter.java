/*
 * Shows blacklisted users in a RecyclerView, one row per BlackSetBean with an avatar, a nickname
 * and a remove button. The caller supplies the list through setData and reacts to taps through a
 * MyClickListener. That listener receives the tapped row's layout position, and the caller indexes
 * back into its own list with it. switchMode toggles between two view types, but both inflate the
 * same layout and holder, so rows look the same either way.
 */
package com.jallatix.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.chat.model.BlakListItem;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class BlackListAdapter  extends RecyclerView.Adapter<BlackListAdapter.MViewHolder>{
    /**
     * Starts empty so getItemCount works before setData is called; the list passed to setData is
     * kept by reference.
     */
    private List<BlakListItem.DataBean.BlackSetBean> data= new ArrayList<>();
    private Context mContext;
    private static final int TYPE_LINE = 1;
    private static final int TYPE_COL = 0;
    //默认显示单列
    private boolean mIsLine = true;

    public BlackListAdapter(Context context) {
        this.mContext = context;

    }

    /**
     * A null list is swapped for an empty one so getItemCount never reads null. No notify call is
     * made here, so the adapter must be notified separately before the RecyclerView redraws.
     */
    public void setData(List<BlakListItem.DataBean.BlackSetBean> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.data= data;


    }
    /**
     * Only changes the value getItemViewType returns; rows already on screen keep their type until
     * the adapter is notified.
     */
    public void switchMode(boolean isline) {
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }



    @Override
    public int getItemViewType(int position) {
        int viewType = mIsLine ? TYPE_LINE : TYPE_COL;
        return viewType;
    }

    /**
     * 设置item的监听事件的接口
     */
    public interface MyClickListener {
        /**
         * 接口中的点击每一项的实现方法，参数自己定义
         */
        void onItemClick(View v, int postion);
        void onBtnClick(View v, int postion);
    }

    /**
     * 需要对外提供的设置点击监听的方法
     */
    private MyClickListener myClickListener;
    /**
     * Holders copy the listener when they are created, so it has to be set before the list is
     * first laid out; holders built earlier keep the old or null listener.
     */
    public void setOnItemClickListener(MyClickListener listener) {
        this.myClickListener=listener;
    }





    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        MViewHolder mViewHolder;
        // Both branches inflate chat_blacklist_adapter_item, so TYPE_LINE and TYPE_COL differ only
        // in the view type that RecyclerView uses when it recycles views.
        if (viewType == TYPE_LINE) {
             view=LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_blacklist_adapter_item,parent,false);
             mViewHolder=new MViewHolder(view,myClickListener);
            return mViewHolder;
        } else {
             view=LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_blacklist_adapter_item,parent,false);
             mViewHolder=new MViewHolder(view,myClickListener);
        }
        return mViewHolder;
    }

    /**
     * Inner holder that wires both click handlers once at creation, so binding only has to set the
     * avatar and the name.
     */
    class MViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private TextView name;
        private Button   remove;
        private MyClickListener listener;
        public MViewHolder(View itemView, MyClickListener myClickListener) {
            super(itemView);
            this.listener=myClickListener;
         imageView=   (ImageView) itemView.findViewById(R.id.blacklist_adapter_item_img);
        name=   (TextView) itemView.findViewById(R.id.blacklist_adapter_item_name);
            remove= (Button) itemView.findViewById(R.id.chat_blacklist_item_remove);
            //点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener !=null){
                        // getLayoutPosition is read at click time, so the index follows the row's
                        // current place rather than the position it was bound with.
                        listener.onItemClick(v,getLayoutPosition());
                    }
                }
            });

            //移除黑名单
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener !=null){
                        // The button click is reported apart from the row click, so the caller can
                        // tell a removal from an ordinary tap.
                        listener.onBtnClick(v,getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, final int position) {
        //将数据和控件绑定
        Glide.with(x.app()).load(MyString.toSelecctImagPath(data.get(position).getAvatar())).placeholder(R.drawable.userinfo_faceimg_bg)
                .error(R.mipmap.userinfo_faceimg_bg).centerCrop().into(holder.imageView);
        holder.name.setText(data.get(position).getNick());



    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
