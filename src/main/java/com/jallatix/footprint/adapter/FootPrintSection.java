/*
 * Shows a titled section of footprint records inside a sectioned RecyclerView. Each record becomes
 * a row with an image, a title and a price. The library inflates the header and item layouts given
 * to the constructor and hands the views to the holder factories, then calls the bind methods. Row
 * taps and search-button taps are passed to an optional listener, which receives either the
 * product id or the title.
 */
package com.jallatix.footprint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.footprint.models.footdb;
import com.jallatix.third.sectionedrecyclerviewadapter.StatelessSection;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class FootPrintSection extends StatelessSection {
    /**
     * The constructor replaces this empty list with the caller's list reference, so the item count
     * and binding read the caller's list directly.
     */
    public List<footdb> list = new ArrayList<>();
    String title;
    private MyItemClickListener mItemClickListener;

    public FootPrintSection(String title, List<footdb> list) {
        // The header layout comes first and the item layout second; their inflated views arrive in
        // getHeaderViewHolder and getItemViewHolder respectively.
        super(R.layout.footprint_list_header, R.layout.footprint_list_shuang);
        this.title = title;
        this.list = list;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getContentItemsTotal() {
        return list.size();
    }

    //item
    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // The position is relative to this section, not the whole RecyclerView, so it indexes list
        // directly; a null entry binds nothing.
        final footdb bean = list.get(position);
        if (bean != null) {
            Glide.with(x.app()).load(MyString.toSelecctImagPath(bean.getImg())).placeholder(R.drawable.default_pic_loading).centerCrop().into(itemViewHolder.imageView);
            // A price type of "0" shows a fixed contact-the-seller message instead of a number.
            if ("0".equals(bean.getPriceType())) {
                itemViewHolder.sellPriceView.setText("价格请与商家联系");
            } else {
                // The price is held in hundredths: 1999 becomes 19.99 and shows as ￥19.99, and
                // %.2f always keeps two decimals, so 500 shows ￥5.00.
                itemViewHolder.sellPriceView.setText("￥" + String.format("%.2f", Double.valueOf(Double.valueOf(bean.getPrice()) / 100)));
            }
            itemViewHolder.goodsTitleView.setText(bean.getTitle());
            // Listeners are reassigned on every bind, so a recycled holder reports the bean it now
            // shows; mItemClickListener is read at click time, so setting it after binding still
            // takes effect.
            itemViewHolder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, String.valueOf(bean.getpId()));
                    }
                }
            });

            // The search button passes the item title instead of the product id.
            itemViewHolder.search_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListener!=null){
                        mItemClickListener.onItemSearchClick(v,String.valueOf(bean.getTitle()));
                    }
                }
            });
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout clickView;
        TextView goodsTitleView, sellPriceView;
        Button search_key;
        public ItemViewHolder(View view) {
            super(view);
            search_key=(Button)view.findViewById(R.id.search_key);
            imageView = (ImageView) view.findViewById(R.id.news_pic);
            clickView = (LinearLayout) view.findViewById(R.id.clickView);
            goodsTitleView = (TextView) view.findViewById(R.id.news_title);
            // The title and price views are made visible whatever their default in the layout.
            goodsTitleView.setVisibility(View.VISIBLE);
            sellPriceView = (TextView) view.findViewById(R.id.news_message);
            sellPriceView.setVisibility(View.VISIBLE);
        }
    }


    //header
    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        headerViewHolder.tvTitle.setText(title);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        public HeaderViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * These callbacks match the two tap targets: the row gives the product id as a string, and the
     * search button gives the title.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, String pId);

        void onItemSearchClick(View view,String title);

    }
}
