/*
 * Fills RecyclerView rows with product records, showing a picture, title, minimum-purchase text
 * and price, and forwards taps to a MyItemClickListener. The caller supplies the list through
 * setDatas and the callback through setOnItemClickListener. The callback must be set before rows
 * are created, because each ViewHolder keeps the listener it was built with. The view type comes
 * from the static mIsLine flag, which every instance of this class shares.
 */
package com.jallatix.vegetables.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.index.model.YouXuanGouBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;


public class BuyerVegeListAdapter extends RecyclerView.Adapter<BuyerVegeListAdapter.ViewHolder> {

    public List<YouXuanGouBean.ResultlistBean> datas = new ArrayList<>();
    private MyItemClickListener mItemClickListener;

    private Context mContext;
    private boolean isPause;


    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;

    /**
     * Static, so switchMode on one adapter changes the view type that every BuyerVegeListAdapter
     * instance reports.
     */
    public static boolean mIsLine = false;

    public BuyerVegeListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only swaps the list reference and does not notify the RecyclerView, so the caller must call
     * notifyDataSetChanged or a similar method before the rows change.
     */
    public void setDatas(List<YouXuanGouBean.ResultlistBean> datas) {
        this.datas = datas;
    }


    public static void switchMode(boolean isLine) {
        mIsLine = isLine;
    }


    public static boolean GetswitchMode() {
        return mIsLine;
    }


    public void setPause(boolean Pause) {
        isPause = Pause;
        Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", isPause);
    }


    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // mItemClickListener is read once here, so a listener set later reaches only holders
        // created after that call.
        ViewHolder vh;
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.maicaitong_list, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.maicaitong_list, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        }
        return vh;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        YouXuanGouBean.ResultlistBean bean = datas.get(position);

        // The price is the sell price string parsed as a double, divided by 100 and formatted to
        // two decimals. For example, "1250" shows ￥12.50, and a non-numeric value throws
        // NumberFormatException.
        if (bean != null) {
            //显示图片 显示默认的图片
            Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPicture2())).placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.news_pic);
            //商品名称
            viewHolder.product_title.setText(bean.getTitle());
            // Text is built only when both parts are non-empty: start number "5" and metric "kg"
            // give "5kg起购". If either part is empty the field is cleared, so a recycled row shows
            // no old text. Both getters must return non-null, since equals is called on them.
            if (bean.getStartNum().equals("") || bean.getMetric().equals("")) {
                viewHolder.specifications_tv.setText("");
            } else {
                viewHolder.specifications_tv.setText(bean.getStartNum() + bean.getMetric() + "起购");
            }
            //商品的价格
            viewHolder.price_tv.setText("￥" + String.format("%.2f", Double.valueOf(bean.getSellPrice()) / 100));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView news_pic;//商品的图片
        TextView product_title;//要改名称+商品的规格
        TextView specifications_tv;//商品的规格
        TextView price_tv;//价格
        ImageView buycar_image;//购物车的图片
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;

            news_pic = view.findViewById(R.id.news_pic);
            product_title = view.findViewById(R.id.product_title);
            specifications_tv = view.findViewById(R.id.specifications_tv);
            price_tv = view.findViewById(R.id.price_tv);
            buycar_image = view.findViewById(R.id.buycar_image);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The position is read at tap time with getLayoutPosition rather than
                        // captured at bind, so it matches the row the holder currently shows.
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });

            buycar_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cart icon has its own click listener, so a tap on it reports
                    // onBuyCarClick and not the row's onItemClick.
                    if (mListener != null) {
                        mListener.onBuyCarClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }


    /**
     * 设置Item点击监听
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);

        void onBuyCarClick(View view, int position);
    }


}
