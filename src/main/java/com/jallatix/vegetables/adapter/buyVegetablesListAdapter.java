/*
 * Shows a product list in a RecyclerView, one row per entry of a list the caller supplies through
 * setDatas. onCreateViewHolder inflates a row and hands it the click listener held at that moment.
 * onBindViewHolder fills the image, title, introduction, monthly sales and price from the entry at
 * that position. Each ViewHolder sends two kinds of click back through MyItemClickListener: a
 * click on the whole row, and a click on the add-to-cart icon. Both report the row's layout
 * position, and the caller maps that position back into datas.
 */
package com.jallatix.vegetables.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.MyString;
import com.jallatix.vegetables.model.vegetablesBean;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class buyVegetablesListAdapter extends RecyclerView.Adapter<buyVegetablesListAdapter.ViewHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 before setDatas is called. setDatas
     * replaces this list reference and does not copy it.
     */
    public List<vegetablesBean.DataBean.DatasBean> datas = new ArrayList<>();
    private buyVegetablesListAdapter.MyItemClickListener mItemClickListener;
    /**
     * One options instance is shared by every row. Both the loading and the failure placeholders
     * use the same drawable, and images get a corner radius of 5.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.default_pic_loading)
            .setFailureDrawableId(R.drawable.default_pic_loading)
            .setRadius(5).build();
    private Context mContext;

    public buyVegetablesListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must trigger a
     * refresh. The list must not be null, because getItemCount calls size() on it.
     */
    public void setDatas(List<vegetablesBean.DataBean.DatasBean> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vegetables_list_item, viewGroup, false);
        // The listener is copied into the holder when the holder is created. Call
        // setOnItemClickListener before the first layout; holders created earlier keep the old
        // listener, which may be null.
        ViewHolder holder = new ViewHolder(v, mItemClickListener);
        return holder;
    }

    public void setOnItemClickListener(buyVegetablesListAdapter.MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        vegetablesBean.DataBean.DatasBean m = datas.get(position);
        // A null entry binds nothing, so a recycled row keeps the text and image it showed before.
        if (m != null) {
            x.image().bind(viewHolder.image, MyString.toSelecctImagPath(m.getPicture1(), 200), imageOptions);
            viewHolder.title.setText(m.getTitle());
            viewHolder.info.setText(m.getIntroduction());
            // The sales line shows only for a positive volume. For example, 12 gives "月销 12 笔",
            // while 0 or a negative value hides the view with GONE, which frees its space.
            if (m.getSalesVolume()> 0) {
                viewHolder.count.setText("月销 " + m.getSalesVolume() + " 笔");
                viewHolder.count.setVisibility(View.VISIBLE);
            } else {
                viewHolder.count.setVisibility(View.GONE);
            }
            // The unit price passes through AmountUtils.changeF2Y and gets a "￥" prefix.
            viewHolder.price.setText("￥" + AmountUtils.changeF2Y(m.getUnitPrice()));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Static nested holder: it reaches the adapter only through the listener passed to its
     * constructor.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
        private buyVegetablesListAdapter.MyItemClickListener mListener;
        ImageView image;
        TextView title;
        TextView info;
        TextView count;
        TextView price;
        ImageView addcar;

        public ViewHolder(View v, buyVegetablesListAdapter.MyItemClickListener listener) {
            super(v);
            this.mListener = listener;

            this.image = (ImageView) v.findViewById(R.id.vegetables_item_image);
            this.title = (TextView) v.findViewById(R.id.vegetables_item_title);
            this.info = (TextView) v.findViewById(R.id.vegetables_item_info);
            this.count = (TextView) v.findViewById(R.id.vegetables_item_count);
            this.price = (TextView) v.findViewById(R.id.vegetables_item_price);
            this.addcar = (ImageView) v.findViewById(R.id.vegetables_item_addcar);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getLayoutPosition gives the row's position in the current layout, and
                        // the caller uses it as an index into datas.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
            // The add-to-cart icon has its own listener, so a tap on it calls onBuyCarClick. A tap
            // elsewhere on the row calls onItemClick.
            addcar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onBuyCarClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Both callbacks receive the clicked view and the row's layout position.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);

        public void onBuyCarClick(View view, int postion);
    }
}
