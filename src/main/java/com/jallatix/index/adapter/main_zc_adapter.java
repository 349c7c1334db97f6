/*
 * Binds a list of product entries into grid cells of a fixed size, each showing an image, a title
 * and a price, and opens a product detail screen when a cell is tapped. The constructor works out
 * the cell width and height once from the screen width. getView inflates a cell only when no
 * recycled view is given, sizes its children from those values and keeps them in a zcbean holder
 * stored as the view's tag. On every call it then refills that holder from the entry at the given
 * position.
 */
package com.jallatix.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.index.model.YouXuanGouBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class main_zc_adapter extends BaseAdapter {
    /**
     * Never null after construction: a null list passed in is replaced by an empty one, so
     * getCount returns 0 instead of failing.
     */
    private List<YouXuanGouBean.ResultlistBean> dataList;
    private LayoutInflater mInflater;
    private Context mContext;
    private int width;
    private int height;

    public main_zc_adapter(Context context, List<YouXuanGouBean.ResultlistBean> dataList) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.dataList = dataList;
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        // Cell width is a third of the screen width minus 8dp, which the 4dp left and right
        // margins set in getView add back, so three cells fill a row. On a 1080 px screen at
        // density 3 this gives 360 - 24 = 336 px wide and 360 px high.
        this.width = ScreenUtils.getScreenWidth(mContext) / 3 - DensityUtils.dp2px(x.app(), 8);
        this.height = ScreenUtils.getScreenWidth(mContext) / 3;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only freshly inflated cells get their layout params; a recycled view already carries
        // them along with its holder tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_zc_list, null);
            zcbean zc = new zcbean();
            zc.img = (ImageView) convertView.findViewById(R.id.zc_item_img);
            LinearLayout.LayoutParams lpyxgimg = new LinearLayout.LayoutParams(width, height);
            lpyxgimg.setMargins(DensityUtils.dp2px(x.app(), 4), 5, DensityUtils.dp2px(x.app(), 4), 0);
            zc.img.setLayoutParams(lpyxgimg);
            zc.title = (TextView) convertView.findViewById(R.id.zc_item_title);
            LinearLayout.LayoutParams lpyxgpage = new LinearLayout.LayoutParams(width, DensityUtils.dp2px(x.app(), 40));
            lpyxgpage.setMargins(DensityUtils.dp2px(x.app(), 4), 0, DensityUtils.dp2px(x.app(), 4), 0);
            zc.title.setLayoutParams(lpyxgpage);
            zc.price = (TextView) convertView.findViewById(R.id.zc_item_price);
            LinearLayout.LayoutParams lpyxgprice = new LinearLayout.LayoutParams(width, DensityUtils.dp2px(x.app(), 20));
            lpyxgprice.setMargins(DensityUtils.dp2px(x.app(), 4), 0, DensityUtils.dp2px(x.app(), 4), 5);
            zc.price.setLayoutParams(lpyxgprice);
            zc.zc_item_layout = (LinearLayout) convertView.findViewById(R.id.zc_item_layout);
            convertView.setTag(zc);
        }
        zcbean zc = (zcbean) convertView.getTag();
        final YouXuanGouBean.ResultlistBean item = dataList.get(position);
        if (item != null) {
            // The image is decoded at the cell size and center-cropped, so every cell image fills
            // the same box.
            Glide.with(mContext)
                    .load(MyString.toSelecctImagPath(item.getPicture2()))
                    .override(width, height)
                    .centerCrop()
                    .placeholder(R.drawable.default_pic_loading)
                    .into(zc.img);
            zc.title.setText(item.getTitle());
            // The price value is divided by 100 before display, so 1999 shows as ￥ 19.99 and 1000
            // as ￥ 10.0.
            zc.price.setText("￥ " + (Double.valueOf(item.getSellPrice()) / 100));
            // The listener is set again on every bind and replaces the one from the cell's
            // previous position, so a recycled cell opens the entry it now shows.
            zc.zc_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry id is passed under the key shopid. The slide transition after
                    // startActivity casts the context to Activity, so this adapter needs an
                    // Activity context.
                    Intent intent = new Intent(mContext, Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", item.getId());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
        return convertView;
    }

    /**
     * View holder kept in each cell's tag, so findViewById runs only once per inflated view.
     */
    public class zcbean {
        public ImageView img;
        public TextView title;
        public TextView price;
        public TextView zc_item_shop;
        public LinearLayout zc_item_layout;
    }
}
