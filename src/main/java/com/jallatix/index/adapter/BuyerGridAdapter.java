/*
 * Shows a grid of tiles. Each tile is built from a HashMap, with its "picture" entry loaded by
 * Glide and its "name" entry shown as text. setData replaces the backing list and
 * onCreateViewHolder inflates more_details_item, while the holder makes more_liner a square a
 * quarter of the screen wide. onBindViewHolder then fills the image and the text. Taps on
 * more_liner reach the MyItemClickListener the holder was given when it was created, together with
 * the holder's layout position.
 */
package com.jallatix.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * Title：买家Adapter
 */

public class BuyerGridAdapter extends RecyclerView.Adapter<BuyerGridAdapter.ViewHolder> {

    /**
     * Public, and swapped out wholesale by setData; getItemCount reads its size, so setData keeps
     * it non-null.
     */
    public List<HashMap<Object, Object>> datas = new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mItemClickListener;

    public BuyerGridAdapter(Context context) {
        mContext = context;
    }

    @Override
    public long getItemId(int position) {
        // Returns the base adapter's default, so items carry no stable id.
        return super.getItemId(position);
    }

    public void setData(List<HashMap<Object, Object>> datas) {
        // The list is kept by reference and no notify call is made. A null argument becomes an
        // empty list, so getItemCount returns 0.
        this.datas = datas;
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the root's layout attributes are not applied; the holder
        // sizes more_liner itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.more_details_item, null, false);
        // The listener is copied into the holder at this point, so setOnItemClickListener must be
        // called before holders are created for them to receive it.
        ViewHolder vh = new ViewHolder(view, mItemClickListener);
        return vh;
    }

    public void setOnItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        HashMap<Object, Object> bean = datas.get(position);
        if (bean != null) {
            Glide.with(mContext).load(bean.get("picture"))
                    .placeholder(R.drawable.default_pic_loading)
                    .centerCrop()
                    .into(viewHolder.type_image);
            // The "name" entry is cast to String before display.
            viewHolder.type_tv.setText((String) bean.get("name"));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView type_tv;
        public ImageView type_image;
        public LinearLayout more_liner;
        private MyItemClickListener mListener;

        public ViewHolder(View ItemView, MyItemClickListener myItemClickListener) {
            super(ItemView);
            this.mListener = myItemClickListener;
            type_tv = (TextView) ItemView.findViewById(R.id.type_tv);
            type_image = (ImageView) ItemView.findViewById(R.id.type_image);
            more_liner = (LinearLayout) ItemView.findViewById(R.id.more_liner);

            // Square of a quarter screen width: on a 1080 px wide screen 1080 / 4 = 270, giving
            // 270 x 270.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) / 4, ScreenUtils.getScreenWidth(x.app()) / 4);
            more_liner.setLayoutParams(lp);
            more_liner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getLayoutPosition gives the position as currently laid out, which is
                        // passed to the callback with the clicked view.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
