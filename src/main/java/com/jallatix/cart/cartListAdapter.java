/*
 * Lists cart groups, one row per shop, with the shop name and a nested list of that shop's
 * products shown by productAdapter. Each bind builds a new productAdapter and passes its product
 * events to the single MyItemClickListener, adding the shop position to the count-change and
 * long-click events. The row click and shop-name click are wired once in each ViewHolder. The
 * view-type flag chooses between two types, but both inflate the same layout.
 */
package com.jallatix.cart;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class cartListAdapter extends RecyclerView.Adapter<cartListAdapter.ViewHolder> {
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = TYPE_COL + 1;
    /**
     * Never null: setData swaps in an empty list when given null. It does not notify, so callers
     * must refresh the adapter themselves.
     */
    public List<cartListBean.CartGroupListBean> datas = new ArrayList<>();
    ImageOptions imageOptions;
    private MyItemClickListener mItemClickListener;
    private Context mContext;
    private boolean mIsLine = true;

    public cartListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<cartListBean.CartGroupListBean> data) {
        datas = data;
        if (datas == null) {
            datas = new ArrayList<>();
        }
    }

    public void switchMode(boolean isline) {
        mIsLine = isline;
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the adapter-wide mode flag, so every row has the same type at any one
        // time.
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    /**
     * Both branches inflate adapter_cart_item, so the two view types look the same.
     */
    @Override
    public cartListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_cart_item, viewGroup, false);
            viewHolder = new ViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_cart_item, viewGroup, false);
            viewHolder = new ViewHolder(view, mItemClickListener);
        }
        return (ViewHolder) viewHolder;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final cartListAdapter.ViewHolder viewHolder, final int position) {
        cartListBean.CartGroupListBean bean = datas.get(position);
        if (bean == null) {
            return;
        }
        // A shop with no products keeps its name text but hides the nested product list.
        if (bean.getCartList() == null || bean.getCartList().size() == 0) {
            viewHolder.rexycyview.setVisibility(View.VISIBLE);
            viewHolder.shopname.setText(bean.getShopName());
            viewHolder.rexycyview.setVisibility(View.GONE);
            return;
        }
        viewHolder.shopname.setVisibility(View.VISIBLE);
        viewHolder.rexycyview.setVisibility(View.VISIBLE);
        viewHolder.shopname.setText(bean.getShopName());
        if (bean.getCartList() == null || bean.getCartList().size() < 0) {
            viewHolder.rexycyview.setVisibility(View.GONE);
            return;
        }
        viewHolder.rexycyview.setVisibility(View.VISIBLE);
        // A new layout manager and productAdapter are made on every bind, so no product state
        // carries over when a row is recycled.
        viewHolder.rexycyview.setLayoutManager(new LinearLayoutManager(x.app()));
        viewHolder.rexycyview.setPullRefreshEnabled(false);
        viewHolder.rexycyview.setLoadingMoreEnabled(false);
        // The anonymous listener captures the bind-time position, which becomes shopPosition in
        // onChangeCount and onLongClick.
        final productAdapter pro = new productAdapter(x.app());
        pro.setOnItemClickListener(new productAdapter.MyItemClickListener() {

            @Override
            public void onChangeCount(String priceAll, long cartid, long productid, long count, String productType, String property, String memo) {
                // mItemClickListener is read when the event fires, so a listener set after binding
                // still receives product events.
                if (mItemClickListener != null) {
                    mItemClickListener.onChangeCount(position, priceAll, cartid, productid, count, productType, property, memo);
                }
            }

            @Override
            public void onSaveMemo(long cartid, long productid, long count, String memo) {
                if (mItemClickListener != null) {
                    mItemClickListener.onSaveMemo(cartid, productid, count, memo);
                }
            }

            @Override
            public void onchangeMemo(long cartid, long productid, long count, String memo) {
                if (mItemClickListener != null) {
                    mItemClickListener.onchangeMemo(cartid, productid, count, memo);
                }
            }

            @Override
            public void onDelCount(long cartid, long productid) {
                if (mItemClickListener != null) {
                    mItemClickListener.onDelCount(cartid, productid);
                }
            }

            @Override
            public void onAddCount(long cartid, long productid) {
                if (mItemClickListener != null) {
                    mItemClickListener.onAddCount(cartid, productid);
                }
            }

            @Override
            public void onToProduct(long cartid, long productid) {
                if (mItemClickListener != null) {
                    mItemClickListener.onToProduct(cartid, productid);
                }
            }

            @Override
            public void onLongClick(final long cartid, final long productid, final long itemid) {
                if (mItemClickListener != null) {
                    mItemClickListener.onLongClick(cartid, productid, itemid, position);
                }
            }

            @Override
            public void onCheckedChanged(long cartid, long productid, long count, boolean isCheck, String JsonPrice, String productType, String property) {
                if (mItemClickListener != null) {
                    mItemClickListener.onCheckedChanged(cartid, productid, count, isCheck, JsonPrice, productType, property);
                }
            }
        });
        pro.setData(bean.getCartList());
        viewHolder.rexycyview.setAdapter(pro);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * One listener serves both levels: onToShop and onItemClick come from the shop row, and the
     * rest are forwarded from productAdapter.
     */
    public interface MyItemClickListener {

        void onToShop(String shopUrlId);

        void onItemClick(View view, int postion);

        void onChangeCount(int shopPosition, String priceAll, long cartid, long productid, long count, String productType, String property, String memo);

        void onDelCount(long cartid, long productid);

        void onAddCount(long cartid, long productid);

        void onToProduct(long cartid, long productid);

        void onLongClick(long cartid, long productid, long itemid, int shopPosition);

        void onCheckedChanged(long cartid, long productid, long count, boolean isCheck, String JsonPrice, String productType, String property);

        void onSaveMemo(long cartid, long productid, long count, String memo);

        void onchangeMemo(long cartid, long productid, long count, String memo);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView shopname;
        public LinearLayout adapter_cart_item_shopname_layout;
        public SwitchXRecyclerView rexycyview;
        /**
         * Captured when the holder is created, so setOnItemClickListener must be called before
         * holders exist for row and shop-name clicks to reach it.
         */
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            shopname = (TextView) view.findViewById(R.id.adapter_cart_item_shopname);
            adapter_cart_item_shopname_layout = (LinearLayout) view.findViewById(R.id.adapter_cart_item_shopname_layout);
            rexycyview = (SwitchXRecyclerView) view.findViewById(R.id.recycle_view_pro);
            rexycyview.setLoadingMoreEnabled(false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
            adapter_cart_item_shopname_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Subtracts one from the layout position to index datas, treating the
                        // first layout position as a header row.
                        mListener.onToShop(datas.get(getLayoutPosition() - 1).getShopUrlId());
                    }
                }
            });
        }
    }
}
