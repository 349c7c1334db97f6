/*
 * Lists loginprocess.TransUserListBean users as rows of the adapter_search_user layout. Each row
 * shows a display name chosen by fallback, a login account line, an avatar loaded through xUtils
 * and one of two status badges. The caller's list is kept by reference and read on each count and
 * bind. The click listener is copied into each ViewHolder at creation and reports the layout
 * position. switchMode only changes the reported view type, since both types inflate the same
 * layout.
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

public class RecordUserAdapter extends RecyclerView.Adapter<RecordUserAdapter.ViewHolder> {

    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    /**
     * Same instance as the constructor argument; caller edits need matching change notifications.
     */
    public List<loginprocess.TransUserListBean> datas = new ArrayList<>();
    ImageOptions imageOptions;
    private boolean mIsLine = true;
    private Context mContext;
    /**
     * Captured by each ViewHolder when it is built, not read again afterwards.
     */
    private MyItemClickListener mItemClickListener;

    public RecordUserAdapter(List<loginprocess.TransUserListBean> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
        // Built once: 5 dp radius in pixels, center-crop placeholder, GIFs kept, same mipmap while
        // loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(5))
                .setIgnoreGif(false)
                .setFailureDrawableId(R.mipmap.userinfo_faceimg_bg)
                .setLoadingDrawableId(R.mipmap.userinfo_faceimg_bg)
                .build();
    }

    /**
     * 切换模式
     *
     * @param isline
     */
    public void switchMode(boolean isline) {
        // Stores the mode and logs it without rebinding any row.
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", (isline + "是否是单行显示：" + mIsLine));


    }

    @Override
    public int getItemViewType(int position) {

        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both branches inflate adapter_search_user and pass the listener set at this moment.
        ViewHolder vh;
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_search_user, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
            return vh;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_search_user, viewGroup, false);

            vh = new ViewHolder(view, mItemClickListener);
            return vh;
        }

    }

    /**
     * Must be called before rows are created for the listener to reach them.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        loginprocess.TransUserListBean ub = datas.get(position);
        // A null entry is skipped and the row keeps its earlier content.
        if (ub != null) {
            // Name falls back in order: a non-empty name, then a non-empty mobile with a label
            // prefix, then the login id as stored. For example, an empty name and a null mobile
            // show the raw login id.
            if ((ub.getName() != null) && (ub.getName().length() > 0))
                viewHolder.name.setText(ub.getName());
            else if ((ub.getMobile() != null) && (ub.getMobile().length() > 0))
                viewHolder.name.setText("手机：" + ub.getMobile());
            else
                viewHolder.name.setText(ub.getLoginId());
            // This line always passes the login id through MyString.setStarUserId, unlike the last
            // name fallback above.
            viewHolder.creattime.setText("登录账号：" + MyString.setStarUserId(ub.getLoginId()));

            // The photo value goes through MyString.toSelecctImagPath, then xUtils loads it with
            // the shared options.
            x.image().bind(viewHolder.img, MyString.toSelecctImagPath(ub.getPhoto()),imageOptions);
            // Only status "1" shows yescredit. Null, "0" or any other value shows nocredit, so
            // each bound row has exactly one badge visible.
            if ((ub.getStatus() != null) && ((ub.getStatus().equals("1")))){
                viewHolder.nocredit.setVisibility(View.GONE);
                viewHolder.yescredit.setVisibility(View.VISIBLE);
         }else{
        viewHolder.nocredit.setVisibility(View.VISIBLE);
        viewHolder.yescredit.setVisibility(View.GONE);
         }

        }
    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Looks up the row views once per inflated row for reuse across binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView img;
        public TextView name;
        public TextView money;
        public TextView creattime;
        public TextView nocredit;
        public TextView yescredit;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            img = (CircleImageView) view.findViewById(R.id.adapter_search_user_item_img);
            name = (TextView) view.findViewById(R.id.adapter_search_user_item_name);
            money = (TextView) view.findViewById(R.id.adapter_search_user_item_money);
            creattime = (TextView) view.findViewById(R.id.adapter_search_user_item_creattime);
            // The badges here use the _no_credit and _yes_credit ids of the layout.
            nocredit = (TextView) view.findViewById(R.id.adapter_search_user_item_no_credit);
            yescredit = (TextView) view.findViewById(R.id.adapter_search_user_item_yes_credit);
            // The click reports getLayoutPosition at click time and is ignored when no listener
            // was captured.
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
}
