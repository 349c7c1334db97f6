/*
 * Turns a list of buyer orders into RecyclerView rows. Each row shows the shop name, the order
 * date and id, the total item quantity, and the price and freight divided by 100. It also shows a
 * status text and one action panel, both picked from the order's closeFlag and status. Each row's
 * nested SwitchXRecyclerView gets a new DingdanProductAdapter over that order's details, and its
 * item clicks are passed on as onItemClicked(orderId). Button taps in ViewHolder reach
 * MyItemClickListener with the holder's layout position, so the listener must be set before rows
 * are created. setData does not notify the RecyclerView, so callers must do that themselves.
 */
package com.jallatix.buyerorder.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.buyerorder.model.DingDanBean;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DingDanListAdapter extends RecyclerView.Adapter<DingDanListAdapter.ViewHolder> {
    /**
     * Public and swapped whole by setData; getItemCount and onBindViewHolder read it directly, so
     * it must stay non-null, which setData ensures.
     */
    public List<DingDanBean.ResultlistBean> datas = new ArrayList<>();

    ImageOptions imageOptions;
    private Context mContext;
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    private MyItemClickListener mItemClickListener;
    /**
     * Starts true, so getItemViewType returns TYPE_LINE until switchMode(false) is called.
     */
    private boolean mIsLine = true;

    public DingDanListAdapter(Context context) {
        mContext = context;
    }


    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here. It does not call any notify method. A null argument becomes an empty list, so
     * getItemCount returns 0 instead of throwing.
     */
    public void setData(List<DingDanBean.ResultlistBean> data) {
        datas = data;
        if (datas == null) {
            datas = new ArrayList<>();
        }

    }

    /**
     * Positions passed to these callbacks come from getLayoutPosition on the tapped row's holder.
     * onItemClicked instead receives an order id passed up from the nested product list.
     */
    public static interface MyItemClickListener {
        public void onItemClick(View view, int position);

        public void onItempCopyClick(View view, int positon);

        public void onItempWuLiuSearchClick(View view, int positon);

        public void onItemLongClick(View view, int position);

        public void onItempPayClick(View view, int positon);

        public void onItempCancleClick(View view, int positon);

        public void onItempTuikuanClick(View view, int positon);

        public void onItempTuikuantuikuoClick(View view, int positon);

        public void onItempQuerenshouhuoClick(View view, int positon);

        public void onItemChatSellerClick(View view, int positon);

        public void onItemClicked(String orderId);
    }

    /**
     * Only stores the flag and does not notify, so rows already bound keep their view type until
     * the adapter is refreshed. Both types inflate the same layout anyway.
     */
    public void switchMode(boolean isline) {
        this.mIsLine = isline;
    }


    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    /**
     * The listener held at this moment is copied into the new ViewHolder. Holders created before
     * setOnItemClickListener keep a null listener for their buttons.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        ViewHolder tempVH = null;
        // Both view types inflate the same layout, passing the parent with attach false, so the
        // layout params on the root in the XML are applied.
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.neworder_dingdan_item, viewGroup, false);
            ViewHolder vh = new ViewHolder(view, mItemClickListener);
            tempVH = vh;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.neworder_dingdan_item, viewGroup, false);
            ViewHolder vh = new ViewHolder(view, mItemClickListener);
            tempVH = vh;
        }
        return tempVH;
    }

    /**
     * Affects holders created after this call for their buttons. The nested product click reads
     * this field when the click happens, so it sees the newest listener even in older rows.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // 绑定数据
        DingDanBean.ResultlistBean bean = datas.get(position);
        // A null entry binds nothing, so the row keeps whatever its views last showed.
        if(bean!=null){
            viewHolder.shopname_tv.setText(bean.getShopName());
            // When details is null, the product list, status text and action panels are hidden. size() can never be negative,
            // so any non-null list passes this check.
            if(bean.getDetails()!=null&&bean.getDetails().size()>=0){
                viewHolder.shopname_tv.setText(bean.getShopName());
                // Appending "" turns the start time into a String before MyString.strToDatestr
                // formats it.
                viewHolder.dingdandate_tv.setText(MyString.strToDatestr(bean.getStartTime()+""));
                viewHolder.dingdannumber_tv.setText(bean.getOrderId()+"");
                // Adds up the quantity of every detail line; for example, lines with quantities 2
                // and 3 show "5". An empty details list shows "0".
                int sum=0;
                for(int i=0;i<bean.getDetails().size();i++){
                    int z=bean.getDetails().get(i).getQuantity();
                    sum = sum +z;
                }
                viewHolder.productnumber_tv.setText(""+sum);
                // Both amounts are divided by 100 and shown with two decimals. For example,
                // totalSellFee 12345 and freight 1000 give "￥123.45（运费10.00）".
                viewHolder.price_tv.setText("￥"+ String.format("%.2f", Double.valueOf(bean.getTotalSellFee())/100)+"（运费"+String.format("%.2f", Double.valueOf(bean.getFreight())/100)+"）");

                // closeFlag 0 means the order is still open, and status picks the branch. Values 1
                // to 4 each set a fixed closed text and show only jiaoyisibai_liner. Any other
                // value matches no case, so the status text and panel visibility are left as they
                // were. Each branch sets the visibility of every panel because holders are reused;
                // a panel left untouched could still show from a previously bound order.
                switch (Integer.valueOf(bean.getCloseFlag())){
                    case 0:
                        // Status 0 means awaiting payment: the pay panel and cancel button are
                        // shown, and the logistics row is hidden.
                        if( Integer.valueOf(bean.getStatus())==0 ){
                            viewHolder.wuliu_liner.setVisibility(View.GONE);
                            viewHolder.viewgray.setVisibility(View.GONE);
                            viewHolder.cancel_image.setVisibility(View.VISIBLE);
                            viewHolder.lijizhifu_liner.setVisibility(View.VISIBLE);
                            viewHolder.jiaoyisibai_liner.setVisibility(View.GONE);
                            viewHolder.tuikuan_liner.setVisibility(View.GONE);
                            viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                            viewHolder.querenshouhuo_liner.setVisibility(View.GONE);
                            viewHolder.fukuanstauas_tv.setText("等待买家付款");
                        }else if(Integer.valueOf(bean.getStatus())==1){
                            viewHolder.viewgray.setVisibility(View.GONE);
                            viewHolder.wuliu_liner.setVisibility(View.GONE);
                            viewHolder.fukuanstauas_tv.setText("已付款待发货");
                            viewHolder.tuikuan_liner.setVisibility(View.VISIBLE);
                            viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                            viewHolder.jiaoyisibai_liner.setVisibility(View.GONE);
                            viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                            viewHolder.querenshouhuo_liner.setVisibility(View.GONE);
                        }else if(Integer.valueOf(bean.getStatus())==2){
                            // The logistics row and viewgray show only when both company name and
                            // ship number are non-empty. For example, a carrier name with shipNo
                            // "123" shows "<company>:123", while an empty shipNo hides both views.
                            if(bean.getCompanyName().equals("")||bean.getShipNo().equals("")){
                                viewHolder.wuliu_liner.setVisibility(View.GONE);
                                viewHolder.viewgray.setVisibility(View.GONE);
                            }else{
                                viewHolder.wuliu_liner.setVisibility(View.VISIBLE);
                                viewHolder.viewgray.setVisibility(View.VISIBLE);
                                viewHolder.kuaidi_tv.setText(bean.getCompanyName()+":"+bean.getShipNo());
                            }
                            viewHolder.fukuanstauas_tv.setText("已付款已发货");
                            viewHolder.tuikuan_liner.setVisibility(View.GONE);
                            viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                            viewHolder.jiaoyisibai_liner.setVisibility(View.GONE);
                            viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                            // Once shipped, only the confirm-receipt panel is offered.
                            viewHolder.querenshouhuo_liner.setVisibility(View.VISIBLE);
                        }else if(Integer.valueOf(bean.getStatus())==3){
                            viewHolder.wuliu_liner.setVisibility(View.GONE);
                            viewHolder.viewgray.setVisibility(View.GONE);
                            viewHolder.fukuanstauas_tv.setText("交易已完成");
                            viewHolder.tuikuan_liner.setVisibility(View.GONE);
                            viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                            viewHolder.jiaoyisibai_liner.setVisibility(View.GONE);
                            viewHolder.jiaoyiwancheng_liner.setVisibility(View.VISIBLE);
                            viewHolder.querenshouhuo_liner.setVisibility(View.GONE);
                        }else if(Integer.valueOf(bean.getStatus())==4){
                            viewHolder.wuliu_liner.setVisibility(View.GONE);
                            viewHolder.viewgray.setVisibility(View.GONE);
                            viewHolder.fukuanstauas_tv.setText("已退款");
                            viewHolder.tuikuan_liner.setVisibility(View.GONE);
                            viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                            viewHolder.jiaoyisibai_liner.setVisibility(View.GONE);
                            viewHolder.jiaoyiwancheng_liner.setVisibility(View.VISIBLE);
                            viewHolder.querenshouhuo_liner.setVisibility(View.GONE);
                        }else if(Integer.valueOf(bean.getStatus())==5){
                            viewHolder.viewgray.setVisibility(View.GONE);
                            viewHolder.wuliu_liner.setVisibility(View.GONE);
                            viewHolder.fukuanstauas_tv.setText("买家关闭订单");
                            viewHolder.tuikuan_liner.setVisibility(View.GONE);
                            viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                            viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                            viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                            viewHolder.querenshouhuo_liner.setVisibility(View.GONE);
                        }else{
                            viewHolder.viewgray.setVisibility(View.GONE);
                            viewHolder.wuliu_liner.setVisibility(View.GONE);
                            viewHolder.fukuanstauas_tv.setText("订单状态有误");
                            viewHolder.tuikuan_liner.setVisibility(View.GONE);
                            viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                            viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                            viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                            viewHolder.querenshouhuo_liner.setVisibility(View.GONE);
                        }
                        break;
                    // Cases 1 to 4 differ only in the text. Each one hides the logistics row and
                    // every panel except jiaoyisibai_liner.
                    case 1:
                        viewHolder.fukuanstauas_tv.setText("买家关闭该订单");
                        viewHolder.tuikuan_liner.setVisibility(View.GONE);
                        viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                        viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                        viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                        viewHolder.querenshouhuo_liner.setVisibility(View.GONE);
                        viewHolder.wuliu_liner.setVisibility(View.GONE);
                        viewHolder.viewgray.setVisibility(View.GONE);
                        break;

                    case 2:
                        viewHolder.fukuanstauas_tv.setText("卖家关闭订单");
                        viewHolder.tuikuan_liner.setVisibility(View.GONE);
                        viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                        viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                        viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                        viewHolder.querenshouhuo_liner.setVisibility(View.GONE);
                        viewHolder.wuliu_liner.setVisibility(View.GONE);
                        viewHolder.viewgray.setVisibility(View.GONE);
                        break;
                    case 3:
                        viewHolder.fukuanstauas_tv.setText("客服关闭订单");
                        viewHolder.tuikuan_liner.setVisibility(View.GONE);
                        viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                        viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                        viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                        viewHolder.querenshouhuo_liner.setVisibility(View.GONE);
                        viewHolder.wuliu_liner.setVisibility(View.GONE);
                        viewHolder.viewgray.setVisibility(View.GONE);
                        break;
                    case 4:
                        viewHolder.fukuanstauas_tv.setText("系统关闭订单");
                        viewHolder.tuikuan_liner.setVisibility(View.GONE);
                        viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                        viewHolder.jiaoyisibai_liner.setVisibility(View.VISIBLE);
                        viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
                        viewHolder.querenshouhuo_liner.setVisibility(View.GONE);
                        viewHolder.wuliu_liner.setVisibility(View.GONE);
                        viewHolder.viewgray.setVisibility(View.GONE);
                        break;
                }

                // A new LinearLayoutManager and adapter are built on every bind, using the
                // application context from x.app(). Pull-to-refresh and load-more are turned off
                // because the nested list only shows this order's fixed detail lines.
                viewHolder.recycle_dingdan.setVisibility(View.VISIBLE);
                viewHolder.recycle_dingdan.setLayoutManager(new LinearLayoutManager(x.app()));
                viewHolder.recycle_dingdan.setPullRefreshEnabled(false);
                viewHolder.recycle_dingdan.setLoadingMoreEnabled(false);

                DingdanProductAdapter pro = new DingdanProductAdapter(x.app());
                pro.setData(bean.getDetails());
                viewHolder.recycle_dingdan.setAdapter(pro);
                // The null check runs when the click happens, so a missing listener makes product
                // clicks do nothing instead of throwing.
                pro.setOnItemClickListener(new DingdanProductAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(String orderId) {
                        if (mItemClickListener != null)
                            mItemClickListener.onItemClicked(orderId);
                    }
                });

            }else{
                // Reached only when details is null. Date, id and price are still filled in, the
                // quantity is forced to "0", the status text is cleared, and every action panel is
                // hidden.
                viewHolder.recycle_dingdan.setVisibility(View.GONE);
                viewHolder.dingdandate_tv.setText(MyString.strToDatestr(bean.getStartTime()+""));
                viewHolder.dingdannumber_tv.setText(bean.getOrderId()+"");
                viewHolder.productnumber_tv.setText("0");
                viewHolder.price_tv.setText("￥"+ String.format("%.2f", Double.valueOf(bean.getTotalSellFee())/100)+"（运费"+String.format("%.2f", Double.valueOf(bean.getFreight())/100)+"）");
                viewHolder.fukuanstauas_tv.setText("");
                viewHolder.wuliu_liner.setVisibility(View.GONE);
                viewHolder.viewgray.setVisibility(View.GONE);
                viewHolder.lijizhifu_liner.setVisibility(View.GONE);
                viewHolder.tuikuan_liner.setVisibility(View.GONE);
                viewHolder.querenshouhuo_liner.setVisibility(View.GONE);
                viewHolder.jiaoyisibai_liner.setVisibility(View.GONE);
                viewHolder.jiaoyiwancheng_liner.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemCount() {
        // Counts entries, including null ones; null entries still take a row but are never bound.
        return datas.size();
    }

    /**
     * Looks up its views and attaches its listeners once, when created. Each tap reads
     * getLayoutPosition at that moment, so the position follows moves without rebinding. It can be
     * RecyclerView.NO_POSITION (-1), and receivers that index datas with it should check for that.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //定义控件
        public TextView shopname_tv;
        //详情
        public SwitchXRecyclerView recycle_dingdan;

        public TextView dingdandate_tv;//下单时间
        public TextView dingdannumber_tv;//订单编号
        public TextView productnumber_tv;//总共种数量
        public TextView price_tv;//总的价格

        public TextView fukuanstauas_tv;//付款状态

        public LinearLayout lianximaijia_liner;//联系卖家（在线咨询的入口）

        public LinearLayout lijizhifu_liner;//立即支付
        public LinearLayout tuikuan_liner;//退款
        public LinearLayout querenshouhuo_liner;//确认收货
        public LinearLayout jiaoyisibai_liner;//交易失败
        public LinearLayout jiaoyiwancheng_liner;//交易完成

        public ImageView pay_image;//付款按钮
        public ImageView cancel_image;//取消交易按钮
        public ImageView tuikuan_image;//退款按钮
        public ImageView tuikuantuikuo_image;//退款退货按钮
        public ImageView querenshouhuo_image;//确认收货 按钮

        /**
         * Copied from the adapter when the holder is created; it does not change if the adapter's
         * listener changes later.
         */
        private MyItemClickListener mListener;
        public LinearLayout wuliu_liner;
        public TextView kuaidi_tv;
        public ImageView copy;
        public ImageView wuliu_search;
        public TextView viewgray;

        public ViewHolder(final View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            //初始化控件
            shopname_tv = (TextView) view.findViewById(R.id.shopname_tv);//店名
            dingdandate_tv = (TextView) view.findViewById(R.id.dingdandate_tv);//下单时间
            dingdannumber_tv = (TextView) view.findViewById(R.id.dingdannumber_tv);//订单编号
            productnumber_tv = (TextView) view.findViewById(R.id.productnumber_tv);//总共种数量
            price_tv = (TextView) view.findViewById(R.id.price_tv);//总的价格
            fukuanstauas_tv = (TextView) view.findViewById(R.id.fukuanstauas_tv);//付款状态
            recycle_dingdan = (SwitchXRecyclerView) view.findViewById(R.id.recycle_dingdan);
            lianximaijia_liner = (LinearLayout) view.findViewById(R.id.lianximaijia_liner);//联系卖家（在线咨询的入口）
            lijizhifu_liner = (LinearLayout) view.findViewById(R.id.lijizhifu_liner);//立即支付
            tuikuan_liner = (LinearLayout) view.findViewById(R.id.tuikuan_liner);//退款
            querenshouhuo_liner = (LinearLayout) view.findViewById(R.id.querenshouhuo_liner);//确认收货
            jiaoyisibai_liner = (LinearLayout) view.findViewById(R.id.jiaoyisibai_liner);//交易失败
            jiaoyiwancheng_liner = (LinearLayout) view.findViewById(R.id.jiaoyiwancheng_liner);//交易完成

            pay_image = (ImageView) view.findViewById(R.id.pay_image);//付款按钮
            cancel_image = (ImageView) view.findViewById(R.id.cancel_image);//取消交易按钮
            tuikuan_image = (ImageView) view.findViewById(R.id.tuikuan_image);//退款按钮
            tuikuantuikuo_image = (ImageView) view.findViewById(R.id.tuikuantuikuo_image);//退款退货按钮
            querenshouhuo_image = (ImageView) view.findViewById(R.id.querenshouhuo_image);//确认收货 按钮
            wuliu_liner = (LinearLayout) view.findViewById(R.id.wuliu_liner);
            kuaidi_tv = (TextView) view.findViewById(R.id.kuaidi_tv);
            copy = (ImageView) view.findViewById(R.id.copy);
            wuliu_search = (ImageView) view.findViewById(R.id.wuliu_search);
            viewgray = (TextView) view.findViewById(R.id.viewgray);

            // Copy and logistics-search taps report the row position, and the listener works out
            // which order is meant.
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

            // A tap anywhere on the row that a child view does not handle goes to onItemClick.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
            //设置监听器
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onItemLongClick(v, getLayoutPosition());
                    }
                    // Returning true consumes the long press, so lifting the finger does not also
                    // fire the row's click after onItemLongClick.
                    return true;
                }
            });
            // Each action image reports its own callback with the row position. Whether the image
            // can be reached depends on which panel onBindViewHolder made visible.
            pay_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItempPayClick(v, getLayoutPosition());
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
            tuikuan_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItempTuikuanClick(v, getLayoutPosition());
                    }
                }
            });
            tuikuantuikuo_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItempTuikuantuikuoClick(v, getLayoutPosition());
                    }
                }
            });
            querenshouhuo_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItempQuerenshouhuoClick(v, getLayoutPosition());
                    }
                }
            });
            // The contact-seller panel is never hidden in onBindViewHolder, so this callback can
            // fire for an order in any state.
            lianximaijia_liner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemChatSellerClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

}
