/*
 * Adapts a list of user records to RecyclerView rows: each row shows a display name, the login id
 * passed through MyString.setStarUserId, an avatar loaded by xUtils, and one of two status labels.
 * The list is the one handed to the constructor, so getItemCount reads the caller's list.
 * switchMode only changes what getItemViewType returns, and both view types inflate the same
 * layout. Each ViewHolder keeps the listener present when it was created, so
 * setOnItemClickListener must be called before holders are built for their clicks to be forwarded.
 */
package com.jallatix.creditpayment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Views.CircleImageView;
import com.jallatix.creditpayment.models.loginprocess;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.ViewHolder> {
    /**
     * The empty initial list is replaced in the constructor by the caller's list; that argument
     * must not be null because getItemCount calls size on it.
     */
    public List<loginprocess.TransUserListBean> datas = new ArrayList<loginprocess.TransUserListBean>();

    private static final int TYPE_COL = 0;
    /**
     * TYPE_LINE is 1 and TYPE_COL is 0; they only tell RecyclerView which recycling pool a holder
     * belongs to.
     */
    private static final int TYPE_LINE = TYPE_COL + 1;
    private Context mContext;

    private MyItemClickListener mItemClickListener;
    private boolean mIsLine = true;

    /**
     * Does not notify the RecyclerView itself, so the new type is only seen when the list next
     * asks for item view types.
     */
    public void switchMode(boolean isline) {
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }
ImageOptions imageOptions;

    public SearchUserAdapter(List<loginprocess.TransUserListBean> datas, Context context){
        this.datas = datas;
        this.mContext = context;

        // Avatars get rounded corners of 5dp converted to pixels, and the same drawable is shown
        // while loading and after a failure.
        imageOptions = new ImageOptions.Builder()
                // 加载中或错误图片的ScaleType
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(5))
                // 不忽略GIF图片的动画
                .setIgnoreGif(false)
                // 设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.userinfo_faceimg_bg)
                // 设置加载过程中的图片
                .setLoadingDrawableId(R.mipmap.userinfo_faceimg_bg)
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public SearchUserAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SearchUserAdapter.ViewHolder holder;
        // Both branches inflate adapter_search_user, so line and column mode look identical here.
        if (viewType == TYPE_LINE) {
            // The listener is captured now; a holder created while mItemClickListener is null
            // ignores its clicks even after a listener is set later.
            holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_search_user, viewGroup, false), mItemClickListener);
        } else {
            holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_search_user, viewGroup, false), mItemClickListener);
        }
        return holder;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(SearchUserAdapter.ViewHolder viewHolder, int position) {
        loginprocess.TransUserListBean loginuser = datas.get(position);
        // A null record binds nothing, so a recycled holder keeps the text and image of the row it
        // showed before.
        if (loginuser != null) {
            // Fallback order is name, then the mobile number with a prefix, then the raw login id;
            // for example an empty name and a non-empty mobile shows the prefixed mobile.
            if (loginuser.getName() != null && loginuser.getName().length() > 0) {
                viewHolder.name.setText(loginuser.getName());
            } else if (loginuser.getMobile() != null && loginuser.getMobile().length() > 0) {
                viewHolder.name.setText("手机：" + loginuser.getMobile());
            } else {
                viewHolder.name.setText(loginuser.getLoginId());
            }
            String showname = MyString.setStarUserId(loginuser.getLoginId());
            viewHolder.creattime.setText("登录账号：" + showname);

            // The photo value is turned into a path by MyString.toSelecctImagPath and bound with
            // the rounded options built in the constructor.
            x.image().bind(viewHolder.img, MyString.toSelecctImagPath(loginuser.getPhoto()), imageOptions);
            // Only the exact string "1" shows yescredit; null or any other value shows nocredit.
            // Both views are set on every bind because holders are reused.
            if (loginuser.getStatus() != null && loginuser.getStatus().equals("1")) {
                viewHolder.nocredit.setVisibility(View.GONE);
                viewHolder.yescredit.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nocredit.setVisibility(View.VISIBLE);
                viewHolder.yescredit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * 注意这里使用继承的方式
     * 使用自定义的MyItemClickListener
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView money, creattime, name, nocredit,yescredit;
        public CircleImageView img;
        private MyItemClickListener mListener;


        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;

            img = (CircleImageView) view.findViewById(R.id.adapter_search_user_item_img);
            name = (TextView) view.findViewById(R.id.adapter_search_user_item_name);
            money = (TextView) view.findViewById(R.id.adapter_search_user_item_money);
            creattime = (TextView) view.findViewById(R.id.adapter_search_user_item_creattime);
            nocredit = (TextView) view.findViewById(R.id.adapter_search_user_item_no_credit);
            yescredit = (TextView) view.findViewById(R.id.adapter_search_user_item_yes_credit);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getLayoutPosition is read at click time, so it reports the row's current
                        // position rather than the one it was bound at.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

    }

    /**
     * Callback for row taps, receiving the tapped view and its layout position.
     */
    public static interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }


}
