/*
 * Binds a list of goods records to RecyclerView rows for managing them, showing image, title,
 * price, update time and listing-state buttons. A caller supplies records through setDatas and a
 * MyItemClickListener through setOnItemClickListener. onCreateViewHolder hands that listener to
 * each ViewHolder, whose click handlers report the row's layout position back through it. A static
 * line/column flag, shared by every instance, picks the view type. onBindViewHolder reads the
 * CommonBean at the bound position to fill the holder's views.
 */
package com.jallatix.newmangment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理适配器
 */

public class GoodsManageAdapter extends RecyclerView.Adapter<GoodsManageAdapter.ViewHolder> {
    /**
     * Public and replaced wholesale by setDatas; getItemCount and onBindViewHolder both index into
     * whatever list it holds at the time.
     */
    public List<GoodsManageBean.CommonBean> datas = new ArrayList<>();
    public static boolean mIsLine = false;
    private static final int TYPE_COL = 0; //显示类型 -区别（单列双列）
    private static final int TYPE_LINE = 1;
    private Context mContext;
    private boolean isPause;

    public GoodsManageAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the caller's list reference, not a copy, and does not notify the RecyclerView, so the
     * caller must trigger a refresh after calling it or after changing the list.
     */
    public void setDatas(List<GoodsManageBean.CommonBean> datas) {
        this.datas = datas;
    }

    /**
     * Static, so one call changes the mode for every adapter instance; rows already laid out keep
     * their old view type until the list is refreshed and getItemViewType is asked again.
     */
    public static void switchMode(boolean isline) {
        mIsLine = isline;

    }

    //true is line, false is cols
    public static boolean GetswitchMode() {
        return mIsLine;
    }

    public void setPause(boolean isPause) {
        this.isPause = isPause;
        Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", this.isPause);
    }
    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        ViewHolder viewHolder;
        // Both branches inflate the same layout and build the same holder; the distinct type still
        // keeps recycled holders of one mode from being reused for the other.
        if (type == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goodsmanage_item_layout, viewGroup, false);
            // The listener is captured at creation, so setOnItemClickListener must run before rows
            // are created; holders made earlier keep the listener, or null, they were built with.
            viewHolder = new ViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goodsmanage_item_layout, viewGroup, false);
            viewHolder = new ViewHolder(view, mItemClickListener);
        }
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        private MyItemClickListener mListener;
         ImageView product_iamge;
         Button gotosale_btn;
         TextView goodsName_tv;
          LinearLayout edit_goods_layout;
         TextView price_tv;
         TextView time_tv;
        Button zhitonche_btn;
         Button delete_goods;
         Button edit_goods;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            this.mListener = listener;
            product_iamge = (ImageView) view.findViewById(R.id.product_iamge);

            gotosale_btn = (Button) view.findViewById(R.id.gotosale_btn);
            goodsName_tv = (TextView) view.findViewById(R.id.goodsName_tv);
            edit_goods_layout = (LinearLayout) view.findViewById(R.id.edit_goods_layout);
            edit_goods_layout.setOnClickListener(new View.OnClickListener() {//防止点击编辑删除条条目时触发条目
                @Override
                public void onClick(View v) {

                }
            });

            price_tv = (TextView) view.findViewById(R.id.price_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);

            delete_goods = (Button) view.findViewById(R.id.delete_goods);
            edit_goods = (Button) view.findViewById(R.id.edit_goods);
            zhitonche_btn = (Button) view.findViewById(R.id.zhitonche_btn);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // getLayoutPosition is read at click time, so the index matches the row's
                        // current place in the layout; each handler below does the same and does
                        // nothing when no listener is set.
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });

            gotosale_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemGotoSaleClick(view, getLayoutPosition());
                    }
                }
            });

            delete_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemDeleteClick(view, getLayoutPosition());
                    }
                }
            });

            edit_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemEditClick(view, getLayoutPosition());
                    }
                }
            });

            zhitonche_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItmeZhitonche_btnClick(view, getLayoutPosition());
                    }
                }
            });

        }
    }

    /**
     * Null until setOnItemClickListener is called; holders check for null before each callback.
     */
    private MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);

        void onItemGotoSaleClick(View view, int position);

        void onItemDeleteClick(View view, int position);

        void onItemEditClick(View view, int position);

        void onItmeZhitonche_btnClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final GoodsManageBean.CommonBean dataBean = datas.get(i);
        if (dataBean != null ) {
            // skipMemoryCache(true) makes each bind reload the image instead of reusing Glide's
            // memory cache, with the loading placeholder shown meanwhile.
            Glide.with(mContext)
                    .load(MyString.toSelecctImagPath(dataBean.getPicture1()))
                    .placeholder(R.drawable.default_pic_loading)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .into(viewHolder.product_iamge);

            // Only "0" (button offers to put the item on sale, zhitonche_btn hidden) and "1"
            // (button offers to take it off sale, zhitonche_btn shown only when
            // GoodsManageFragment.isHaveQx is set) are handled; any other flag leaves text and
            // visibility as the recycled holder last had them.
            if (dataBean.getSellFlag().equals("0")) {
                viewHolder.zhitonche_btn.setVisibility(View.INVISIBLE);
                viewHolder.gotosale_btn.setText("上架商品");
            }else if (dataBean.getSellFlag().equals("1")){
                viewHolder.gotosale_btn.setText("下架商品");
                if (GoodsManageFragment.isHaveQx){
                    viewHolder.zhitonche_btn.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.zhitonche_btn.setVisibility(View.INVISIBLE);
                }

            }
            viewHolder.goodsName_tv.setText(dataBean.getTitle());
            // getPriceType turns a missing value into "0", so records without a price type show
            // the negotiable-price text and never parse sellPrice.
            if ("0".equals(dataBean.getPriceType())) {
                viewHolder.price_tv.setText("价格：面议");
            } else {
                // sellPrice holds hundredths of the shown amount: "12345" parses to 12345.0,
                // divides to 123.45 and prints as 123.45; a missing price becomes "0" and prints
                // 0.00.
                viewHolder.price_tv.setText("价格：" + String.format("%.2f", Double.valueOf(dataBean.getSellPrice())/100));
            }
            // The converted date string is cut to its first 16 characters before display.
            viewHolder.time_tv.setText("发布时间：" + MyString.strToDatestr(dataBean.getUpdateTime().toString()).substring(0,16));
        }
    }


    @Override
    public int getItemCount() {
        // Counts the list set most recently, so it changes only after setDatas or a change to that
        // list.
        return datas.size();
    }
}
