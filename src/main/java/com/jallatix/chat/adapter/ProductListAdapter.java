/*
 * Shows a list of product beans in a RecyclerView, one row per entry in datas, each with a title,
 * a thumbnail and a price. setDatas swaps in the list that getItemCount and onBindViewHolder read.
 * onCreateViewHolder builds holders that capture the listener set at that moment, and
 * onBindViewHolder fills a holder's views for one position. Taps and long presses on a row go to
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

import com.bumptech.glide.Glide;
import com.jallatix.goodsstore.shop_product_bean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    /**
     * Public backing list read by getItemCount and onBindViewHolder; setDatas replaces this
     * reference rather than filling the existing list.
     */
    public List<shop_product_bean.ProductdetaillistBean> datas = new ArrayList<>();
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    private Context mContext;
    private MyItemClickListener mItemClickListener;
    private boolean isEdit = false;

    /**
     * Only swaps the reference; the RecyclerView shows the new list only after one of the
     * adapter's notify methods is called.
     */
    public void setDatas(List<shop_product_bean.ProductdetaillistBean> datas) {
        this.datas = datas;
    }

    public ProductListAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Every position reports TYPE_LINE, so onCreateViewHolder always receives that value and takes
     * its first branch.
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
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_product_adapter_item, viewGroup, false);
            viewHolder = new ViewHolder(view, mItemClickListener);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_product_adapter_item, viewGroup, false);
            viewHolder = new ViewHolder(view, mItemClickListener);
        }

        return viewHolder;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        shop_product_bean.ProductdetaillistBean netDataBean = datas.get(i);
        viewHolder.chat_history_item_content.setText(netDataBean.getTitle());

        // The picture path from getPicture2 goes through MyString.toSelecctImagPath with 200, and
        // Glide shows default_pic_loading until it loads, then center-crops it to fill the image
        // view.
        Glide.with(mContext)
                .load(MyString.toSelecctImagPath(netDataBean.getPicture2(), 200))
                .placeholder(R.drawable.default_pic_loading)
                .centerCrop()
                .into(viewHolder.chat_history_item_img);

        // A price type of "0" shows a contact-the-merchant text instead of a number; any other
        // value, including null, falls through to the formatted price.
        if ("0".equals(netDataBean.getPriceType())) {
            //非真实价格
            viewHolder.chat_history_item_price.setText("价格请联系商家");
        } else {
            // The sell price is treated as cents, so "12345" becomes 123.45 and is shown as
            // ￥123.45; %.2f rounds to two decimals and uses the default locale's separator,
            // because no locale is passed.
            viewHolder.chat_history_item_price.setText("￥" + String.format("%.2f", Double.valueOf(netDataBean.getSellPrice()) / 100));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }



    /**
     * Caches the three views of one row and forwards taps and long presses on the whole row to the
     * listener given at construction.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView chat_history_item_content;
        public ImageView chat_history_item_img;
        public TextView chat_history_item_price;

        private MyItemClickListener mListener;


        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            chat_history_item_content = (TextView) itemView.findViewById(R.id.chat_history_item_content);
            chat_history_item_img = (ImageView) itemView.findViewById(R.id.chat_history_item_img);
            chat_history_item_price = (TextView) itemView.findViewById(R.id.chat_history_item_price);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getLayoutPosition is the row's position as currently drawn, which can
                        // differ from the adapter data while updates are pending.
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
         * The holder calls onItemClick on a tap and onItemLongBtnClick on a long press, each with
         * the layout position.
         */
        void onItemClick(View view, int position);

        void onItemCheckClick(View view, int position);

        //长按按钮
        void onItemLongBtnClick(View view, int position);
    }
}
