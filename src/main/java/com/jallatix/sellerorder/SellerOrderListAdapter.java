/*
 * Shows a seller's orders in a RecyclerView as one card per order, each card holding a nested list
 * of that order's product lines. setData installs the backing list without notifying, so the
 * caller must notify the adapter afterwards. onBindViewHolder reads the bound order and sets the
 * price, date and status text, and uses closeFlag and then status to choose which rows and action
 * buttons show. It then builds a fresh SellerOrderProAdapter for the order's details. Each
 * ViewHolder keeps the listener present when it was created and reports taps with its layout
 * position, while product taps are passed on through onItemClicked with an order id.
 */
package com.jallatix.sellerorder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.buyerorder.adapter.DingdanProductAdapter;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SellerOrderListAdapter extends RecyclerView.Adapter<SellerOrderListAdapter.ViewHolder> {
    /**
     * 单列模式
     */
    private static final int TYPE_LINE = 1;
    /**
     * 多列模式
     */
    private static final int TYPE_COL = 0;

    ImageOptions imageOptions;

    /**
     * Holds the caller's list itself, not a copy; setData swaps a null argument for an empty list,
     * so getItemCount returns 0 instead of throwing.
     */
    public List<SellerDingDanModel.ResultlistBean> datas = new ArrayList<>();

    /**
     * Read when each ViewHolder is created and again at tap time by the nested product listener
     * built in onBindViewHolder.
     */
    private MyItemClickListener mItemClickListener;

    /**
     * Starts true, so every row reports TYPE_LINE until switchMode(false) is called.
     */
    private boolean mIsLine = true;

    private Context mContext;

    public SellerOrderListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only replaces the reference and does not notify, so the caller must call a notify method for
     * the RecyclerView to re-query getItemCount and rebind.
     */
    public void setData(List<SellerDingDanModel.ResultlistBean> data) {
        datas = data;
        Logger.getLogger(getClass()).d("setData = %s,datas=%s", data, datas);
        if (datas == null) {
            datas = new ArrayList<>();
        }
    }

    /**
     * 单列 多列切换
     */
    public void switchMode(boolean isline) {
        // Changes only what getItemViewType returns from now on; rows already laid out keep their
        // holders until the adapter is notified and they are rebound.
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }

    @Override
    public int getItemViewType(int position) {

        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The two branches differ only in where the inflater's Context comes from: the adapter's
        // stored mContext here, the parent's context in the else branch.
        if (viewType == TYPE_LINE) {
            // Both view types inflate the same layout, passing the parent with attach false, so
            // the root's XML layout_width and layout_height are kept.
            View view = LayoutInflater.from(mContext).inflate(R.layout.sellerorderlist_item, viewGroup, false);
            // The holder copies the listener now, so a listener set later does not reach holders
            // created before it.
            ViewHolder holder = new ViewHolder(view, mItemClickListener);
            return holder;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.sellerorderlist_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(view, mItemClickListener);
            return holder;
        }
    }

    /****
     * 定义接口，用于回调的方法
     */
    public interface MyItemClickListener {
        /**
         * The position handed to each callback comes from getLayoutPosition, an index into datas
         * the receiver can use to look up the order.
         */
        public void onItemClick(View view, int postion);

        public void onItemLongClick(View view, int postion);

        public void onItempCopyClick(View view, int postion);

        public void onItempWuLiuSearchClick(View view, int postion);

        public void onItempTuikuanClick(View view, int postion);

        public void onItempXiuGaiPriceoClick(View view, int postion);

        public void onItempCancleClick(View view, int postion);

        public void onItempFaHuoClick(View view, int postion);

        /**
         * Receives the order id passed up from a tap on a product row in the card's nested list.
         */
        public void onItemClicked(String orderId);
    }

    /**
     * Call this before the list first lays out rows: holders built earlier keep the old listener
     * for their own buttons, though the nested product relay always reads the current one.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {

        this.mItemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // A null entry skips all binding, so a recycled holder keeps the text and visibility from
        // the order it showed before.
        final SellerDingDanModel.ResultlistBean bean = datas.get(position);

        if (bean != null) {
            viewHolder.dingdanbianhao_tv.setText(bean.getOrderId());
            // Replacing "null" with "0" lets a literal null string parse as 0; the value is then
            // divided by 100 as a float, e.g. "12345" gives 123.45 and "1000" gives "10.0".
            String zongjia = String.valueOf(Float.parseFloat(bean.getTotalSellFee().replace("null", "0")) / 100);
            viewHolder.price_tv.setText("总价：" + zongjia);
            // Keeps the first 16 characters of the converted string, which must be at least that
            // long or substring throws StringIndexOutOfBoundsException.
            String createTime = MyString.strToDatestr(bean.getCreateTime()).substring(0, 16);
            viewHolder.dingdandate_tv.setText(createTime);

            /**
             * closeFlag 为 0 时订单未关闭，按 status 显示
             */
            if (bean.getCloseFlag().equals("0")) {
                // Holders are reused, so each branch sets the visibility of every view it affects;
                // status "0" shows only the price-edit button in the action row.
                if (bean.getStatus().equals("0")) {
                    viewHolder.wuliu_liner.setVisibility(View.GONE);
                    viewHolder.viewgray.setVisibility(View.GONE);
                    viewHolder.lijizhifu_liner.setVisibility(View.VISIBLE);
                    viewHolder.fahuo_image.setVisibility(View.GONE);
                    viewHolder.tuikuan_image.setVisibility(View.GONE);
                    viewHolder.cancel_image.setVisibility(View.GONE);
                    viewHolder.xiugaijiage_image.setVisibility(View.VISIBLE);
                    viewHolder.status_tv.setText("等待买家付款");
                    viewHolder.jiaoyisibai_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                } else if (bean.getStatus().equals("1")) {

                    viewHolder.wuliu_liner.setVisibility(View.GONE);
                    viewHolder.viewgray.setVisibility(View.GONE);
                    viewHolder.lijizhifu_liner.setVisibility(View.VISIBLE);
                    viewHolder.fahuo_image.setVisibility(View.VISIBLE);
                    // getComplains must return a non-null list; the refund button shows only when
                    // at least one complaint exists.
                    if (bean.getComplains().size() > 0) {
                        viewHolder.tuikuan_image.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tuikuan_image.setVisibility(View.GONE);
                    }

                    viewHolder.cancel_image.setVisibility(View.VISIBLE);
                    viewHolder.xiugaijiage_image.setVisibility(View.GONE);
                    viewHolder.status_tv.setText("等待卖家发货");
                    viewHolder.jiaoyisibai_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);

                } else if (bean.getStatus().equals("2")) {

                    // Logistics show only when both company name and ship number are non-empty;
                    // e.g. a company with shipNo "" hides the row and leaves kuaidi_tv unchanged.
                    if (bean.getCompanyName().equals("") || bean.getShipNo().equals("")) {

                        viewHolder.wuliu_liner.setVisibility(View.GONE);
                        viewHolder.viewgray.setVisibility(View.GONE);

                    } else {

                        viewHolder.wuliu_liner.setVisibility(View.VISIBLE);
                        viewHolder.viewgray.setVisibility(View.VISIBLE);
                        viewHolder.kuaidi_tv.setText(bean.getCompanyName() + ":" + bean.getShipNo());
                    }

                    // For a shipped order the action row appears only when there are complaints,
                    // and then only with the refund button.
                    if (bean.getComplains().size() > 0) {
                        viewHolder.lijizhifu_liner.setVisibility(View.VISIBLE);
                        viewHolder.tuikuan_image.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                        viewHolder.tuikuan_image.setVisibility(View.GONE);
                    }
                    viewHolder.fahuo_image.setVisibility(View.GONE);
                    viewHolder.cancel_image.setVisibility(View.GONE);
                    viewHolder.xiugaijiage_image.setVisibility(View.GONE);
                    viewHolder.status_tv.setText("已发货");
                    viewHolder.jiaoyisibai_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);

                } else if (bean.getStatus().equals("3")) {
                    // Status 3 and the branches after it set no visibility on the four action
                    // images; they hide lijizhifu_liner instead, so the images keep whatever state
                    // an earlier bind left.
                    viewHolder.wuliu_liner.setVisibility(View.GONE);
                    viewHolder.viewgray.setVisibility(View.GONE);
                    viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyisibai_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyiwancheng_liner.setVisibility(View.VISIBLE);
                    viewHolder.status_tv.setText("交易完成");
                } else if (bean.getStatus().equals("4")) {
                    viewHolder.wuliu_liner.setVisibility(View.GONE);
                    viewHolder.viewgray.setVisibility(View.GONE);
                    viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyisibai_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyiwancheng_liner.setVisibility(View.VISIBLE);
                    viewHolder.status_tv.setText("已退款");
                } else if (bean.getStatus().equals("5")) {
                    viewHolder.wuliu_liner.setVisibility(View.GONE);
                    viewHolder.viewgray.setVisibility(View.GONE);
                    viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                    viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                    viewHolder.status_tv.setText("交易关闭");
                } else {
                    viewHolder.wuliu_liner.setVisibility(View.GONE);
                    viewHolder.viewgray.setVisibility(View.GONE);
                    viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                    viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                    viewHolder.status_tv.setText("交易关闭");
                }

            } else {

                // Each closeFlag from "1" to "4" shows the closed row with its own text; any other
                // non-"0" value sets nothing and leaves the recycled holder as it was.
                if (bean.getCloseFlag().equals("1")) {
                    viewHolder.wuliu_liner.setVisibility(View.GONE);
                    viewHolder.viewgray.setVisibility(View.GONE);
                    viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                    viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                    viewHolder.status_tv.setText("买家关闭该订单");
                } else if (bean.getCloseFlag().equals("2")) {
                    viewHolder.wuliu_liner.setVisibility(View.GONE);
                    viewHolder.viewgray.setVisibility(View.GONE);
                    viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                    viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                    viewHolder.status_tv.setText("卖家已关闭该订单");
                } else if (bean.getCloseFlag().equals("3")) {
                    viewHolder.wuliu_liner.setVisibility(View.GONE);
                    viewHolder.viewgray.setVisibility(View.GONE);
                    viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                    viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                    viewHolder.status_tv.setText("客服已关闭该订单");
                } else if (bean.getCloseFlag().equals("4")) {
                    viewHolder.wuliu_liner.setVisibility(View.GONE);
                    viewHolder.viewgray.setVisibility(View.GONE);
                    viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                    viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                    viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                    viewHolder.status_tv.setText("系统已关闭该订单");
                }
            }

            if (bean.getDetails() != null && bean.getDetails().size() >= 0) {
                viewHolder.recycle_dingdan.setVisibility(View.VISIBLE);
                // A new layout manager and a new product adapter are made on every bind, built
                // with the application context from x.app() rather than mContext.
                viewHolder.recycle_dingdan.setLayoutManager(new LinearLayoutManager(x.app()));
                viewHolder.recycle_dingdan.setPullRefreshEnabled(false);
                viewHolder.recycle_dingdan.setLoadingMoreEnabled(false);
                SellerOrderProAdapter pro = new SellerOrderProAdapter(x.app());


                // Data is set before the adapter is attached, so the nested list lays out this
                // order's details on its first pass.
                pro.setData(bean.getDetails());
                viewHolder.recycle_dingdan.setAdapter(pro);


                // The anonymous listener reads mItemClickListener when tapped, so it uses whatever
                // listener is set at that moment and does nothing while it is null.
                pro.setOnItemClickListener(new DingdanProductAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(String orderId) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClicked(orderId);
                        }
                    }
                });
            } else {
                viewHolder.recycle_dingdan.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up all child views once and attaches every click listener once; onBindViewHolder only
     * changes their contents and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView dingdanbianhao_tv;
        public TextView status_tv;
        public TextView dingdandate_tv;
        public TextView price_tv;
        public SwitchXRecyclerView recycle_dingdan;
        public LinearLayout lijizhifu_liner;
        public LinearLayout jiaoyisibai_liner;
        public LinearLayout jiaoyiwancheng_liner;

        public ImageView cancel_image;
        public ImageView tuikuan_image;
        public ImageView fahuo_image;
        public ImageView xiugaijiage_image;
        public LinearLayout wuliu_liner;
        public TextView kuaidi_tv;
        public ImageView copy;
        public ImageView wuliu_search;
        public TextView viewgray;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {

            super(view);

            this.mListener = listener;
            dingdanbianhao_tv = (TextView) view.findViewById(R.id.dingdanbianhao_tv);
            status_tv = (TextView) view.findViewById(R.id.status_tv);
            dingdandate_tv = (TextView) view.findViewById(R.id.dingdandate_tv);
            price_tv = (TextView) view.findViewById(R.id.price_tv);
            recycle_dingdan = (SwitchXRecyclerView) view.findViewById(R.id.recycle_dingdan);
            lijizhifu_liner = (LinearLayout) view.findViewById(R.id.lijizhifu_liner);
            jiaoyisibai_liner = (LinearLayout) view.findViewById(R.id.jiaoyisibai_liner);
            jiaoyiwancheng_liner = (LinearLayout) view.findViewById(R.id.jiaoyiwancheng_liner);

            cancel_image = (ImageView) view.findViewById(R.id.cancel_image);
            tuikuan_image = (ImageView) view.findViewById(R.id.tuikuan_image);
            fahuo_image = (ImageView) view.findViewById(R.id.fahuo_image);
            xiugaijiage_image = (ImageView) view.findViewById(R.id.xiugaijiage_image);
            wuliu_liner = (LinearLayout) view.findViewById(R.id.wuliu_liner);
            kuaidi_tv = (TextView) view.findViewById(R.id.kuaidi_tv);
            copy = (ImageView) view.findViewById(R.id.copy);
            wuliu_search = (ImageView) view.findViewById(R.id.wuliu_search);
            viewgray = (TextView) view.findViewById(R.id.viewgray);
            view.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {
                    if (mListener != null) {
                        // Layout position, not adapter position, is passed, so the index reflects
                        // the last completed layout and can lag behind pending data changes.
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            // copy and wuliu_search have their own click listeners, so a tap on them fires only
            // their own callback and not onItemClick for the card.
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItempCopyClick(v, getLayoutPosition());
                    }
                }
            });

            wuliu_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItempWuLiuSearchClick(v, getLayoutPosition());
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    if (mListener != null) {
                        mListener.onItemLongClick(v, getLayoutPosition());
                    }

                    // Returning true consumes the long press, so lifting the finger does not also
                    // deliver onItemClick after onItemLongClick.
                    return true;
                }
            });

            tuikuan_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onItempTuikuanClick(v, getLayoutPosition());
                    }
                }
            });

            cancel_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onItempCancleClick(v, getLayoutPosition());
                    }
                }
            });

            fahuo_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onItempFaHuoClick(v, getLayoutPosition());
                    }
                }
            });

            xiugaijiage_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onItempXiuGaiPriceoClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
