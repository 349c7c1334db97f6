/*
 * Shows one SortDetailItem as a single list row whose grid lists the item's common entries, and
 * opens a screen when a grid cell is tapped. setData swaps the item and refreshes the list. Each
 * getView binds a fresh grid adapter and a click listener. The listener reads the data field when
 * the tap happens, so after setData a tap uses the new item. The cell's typeid picks the target: 0
 * opens a web page, 1 a search, 2 a store screen, and a null typeid shows an error toast.
 */
package com.jallatix.sort.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.GoodsStoreActivity;
import com.jallatix.index.util.ToastUtil;
import com.jallatix.newgoodsstore.StoreGoodsActivity;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.jallatix.sort.model.SortDetailItem;
import com.jallatix.sort.view.SortGridView;
import com.yunzhonggou.yiwukan.R;

public class SortListviewAdapter extends BaseAdapter {

    /**
     * The one item shown; null makes the list empty, because getCount then returns 0.
     */
    private SortDetailItem data;
    private Activity context;
    /**
     * Replaced with a new instance on every getView call; only the latest one is kept here.
     */
    private SortGridViewAdapter sortGridViewAdapter;

    public SortListviewAdapter(SortDetailItem data, Activity context) {
        this.data = data;
        this.context = context;
    }

    /**
     * Passing null empties the list; notifyDataSetChanged makes the ListView query getCount and
     * getView again.
     */
    public void setData(SortDetailItem data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // At most one row exists, so getItem ignores its position and always returns the same
        // item.
        return data != null ? 1 : 0;
    }

    @Override
    public SortDetailItem getItem(int position) {
        return data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortViewHolder holder;
        // View holder pattern: the layout is inflated and tagged once, and a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_listview, parent, false);
            holder = new SortViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }
        // A new adapter on every bind keeps the grid in step with the current data.getCommon().
        sortGridViewAdapter = new SortGridViewAdapter(data.getCommon(), context);
        holder.sortGridView.setAdapter(sortGridViewAdapter);
        holder.sortGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the tapped grid cell's index, not the list row's, and it
                // indexes the same list the grid adapter was given.
                SortDetailItem.CommonBean sonTypeBean = data.getCommon().get(position);
                String type = sonTypeBean.getType();
                String typeid = sonTypeBean.getTypeid();
                String typeurl = sonTypeBean.getTypeurl();
                String nameId = String.valueOf(sonTypeBean.getId());
                // a missing typeid is handled below by the error toast
                int selectId = typeid != null ? Integer.valueOf(typeid) : 0;
                // typeurl wins over type; with typeurl null and type "shoes", targetName is
                // "shoes".
                String targetName = typeurl != null ? typeurl : type;
                if (typeid != null) {
                    // Numeric typeid values other than 0, 1 and 2 match no case, so the tap does
                    // nothing.
                    switch (selectId) {
                        case 0:
                            // Only names starting with "h" open the web view; any other name in
                            // case 0 does nothing.
                            if (targetName.startsWith("h")) {
                                Intent adintent = new Intent(context, AdvertWebView.class);
                                adintent.putExtra("targetid", targetName);
                                context.startActivity(adintent);
                                context.overridePendingTransition(R.anim.push_left_in,
                                        R.anim.push_left_out);
                            }
                            break;
                        case 1:
                            Intent adintent = new Intent(context, NewGoodsSerachActivity.class);
                            // The name is trimmed before it is sent as the search keywords, and
                            // searchid is fixed at 0.
                            adintent.putExtra("keywords", targetName.trim());
                            adintent.putExtra("searchid", 0);
                            context.startActivity(adintent);
                            context.overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                            break;
                        case 2:
                            Intent intent = new Intent(context, StoreGoodsActivity.class);
                            // An id of at least five underscore-separated fields passes the
                            // third, fourth and fifth as m, f and s. For example,
                            // "a_b_7_8_9" gives m "7", f "8" and s "9".
                            if (nameId.split("_").length > 4) {
                                intent.putExtra("n", targetName);
                                intent.putExtra("m", nameId.split("_")[2]);
                                intent.putExtra("f", nameId.split("_")[3]);
                                intent.putExtra("s", nameId.split("_")[4]);
                                intent.putExtra("whichpage", 1);
                                // The static login flag is read at tap time, so it reflects the
                                // login state at that moment.
                                intent.putExtra("islogin", GoodsStoreActivity.islogin);
                            } else {
                                // A plain id is passed as m and s in text form.
                                // f is the 1-based grid position, so cell 0 gives "1".
                                intent.putExtra("n", targetName);
                                intent.putExtra("m", nameId);
                                intent.putExtra("f", String.valueOf(position + 1));
                                intent.putExtra("s", nameId);
                                intent.putExtra("whichpage", 1);
                                intent.putExtra("islogin", GoodsStoreActivity.islogin);
                            }
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                            break;
                    }
                } else {
                    // Reached only when typeid is null.
                    ToastUtil.show(context, "网络异常");
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's grid view so a recycled row skips findViewById.
     */
    private class SortViewHolder {
        private SortGridView sortGridView;

        public SortViewHolder(View view) {
            sortGridView = (SortGridView) view.findViewById(R.id.sort_gridView);
        }
    }
}
