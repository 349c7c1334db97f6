/*
 * Turns a list of express pickup orders into cards in a RecyclerView, one shared layout per row.
 * Callers pass the list with setData and the click listener with setOnItemClickListener, then
 * refresh the view themselves, since neither call notifies the RecyclerView. Each ViewHolder keeps
 * the listener it was given when created, so a listener set after holders exist reaches only newly
 * created ones. onBindViewHolder reads status codes, cent amounts, a "###" picture field and a
 * comma-separated sender address. It also picks which parts of the card are visible.
 */
package com.jallatix.express.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.express.models.MarketType;
import com.jallatix.express.models.express;
import com.jallatix.utils.StringsUtils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class CSExpressTakingListAdapter extends RecyclerView.Adapter<CSExpressTakingListAdapter.ViewHolder> {
    /**
     * Starts empty, so the list shows zero rows until setData runs. A null list passed to setData
     * makes getItemCount throw.
     */
    public List<express.ListBean> datas = new ArrayList<>();
    private static final int TYPE_COL = 0;

    private static final int TYPE_LINE = 1;

    /**
     * Defaults to single-line mode, so getItemViewType returns TYPE_LINE until switchMode(false)
     * is called.
     */
    private boolean mIsLine = true;

    private Context mContext;

    public CSExpressTakingListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<express.ListBean> datas) {
        this.datas = datas;
    }

    /**
     * 切换显示模式
     */
    public void switchMode(boolean isline) {
        // Only changes what getItemViewType reports for later bindings; the caller must refresh
        // the list for existing rows to change.
        this.mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + this.mIsLine);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, chosen by the current mode.
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public CSExpressTakingListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder vh;
        // Literal 1 matches TYPE_LINE. Both branches inflate the same layout with the same
        // listener, so the mode does not yet change a row's look.
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_cs_express_item, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_cs_express_item, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
        }
        return vh;
    }

    //点击监听
    public interface MyItemClickListener {
        /**
         * onItemClick fires for a tap anywhere on the row, onItemSubmitClick only for the submit
         * button.
         */
        public void onItemClick(View view, int postion);

        public void onItemSubmitClick(View view, int postion);
    }

    /**
     * Read in onCreateViewHolder and copied into each holder, so it must be set before rows are
     * created to reach every row.
     */
    private MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Looks up every child view once per inflated row so binding can reuse the references as rows
     * are recycled.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //单行独有控件
        public TextView express_item_style, express_item_style2;//快递类型
        public TextView weight;      //重量
        public TextView phone;       //手机号
        public TextView express_cs_item_where;       //快递来源
        public TextView express_cs_item_commodity;       //托寄物
        public TextView recive;      //所在
        public TextView address;     //详细地址
        public TextView submit;      //确认提交代表收件人收件了
        public TextView boothno;     //摊位号
        public TextView floor;       //楼层
        public TextView market;      //市场
        public TextView time;        //预估运费
        public TextView vip;         //VIP
        public TextView countsize;    //收件次数
        public TextView express_item_bianhao;
        public TextView express_item_createtime;
        public RelativeLayout express_item_layout;//快递基本信息


        public LinearLayout express_item_no_layout;
        public TextView barno;       //运单号
        public TextView money;       //支付费用
        public TextView paytype;     //支付状态


        public LinearLayout send_express_shou_layout;
        public TextView send_express_shou_name;
        public TextView send_express_send_shou_phone;
        public TextView send_express_send_shou_address;


        public ImageView img;        //图片

        public TextView new_address;        //新版最新地址

        private MyItemClickListener mListener;

        //联系人信息
        public TextView custom_name;     //专属客服联系名字
        public TextView custom_phone;    //专属客服联系方式


        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;

            img = (ImageView) view.findViewById(R.id.express_item_img);
            express_item_style = (TextView) view.findViewById(R.id.express_item_style);
            express_item_style2 = (TextView) view.findViewById(R.id.express_item_style2);
            weight = (TextView) view.findViewById(R.id.express_item_weight);
            phone = (TextView) view.findViewById(R.id.express_item_phone);
            express_cs_item_where = (TextView) view.findViewById(R.id.express_cs_item_where);
            express_cs_item_commodity = (TextView) view.findViewById(R.id.express_cs_item_commodity);
            recive = (TextView) view.findViewById(R.id.express_item_recive);
            address = (TextView) view.findViewById(R.id.express_item_address);
            submit = (TextView) view.findViewById(R.id.express_item_submit);

            boothno = (TextView) view.findViewById(R.id.express_item_boothno);
            floor = (TextView) view.findViewById(R.id.express_item_floor);
            market = (TextView) view.findViewById(R.id.express_item_market);
            time = (TextView) view.findViewById(R.id.express_item_time);
            vip = (TextView) view.findViewById(R.id.express_item_vip);
            countsize = (TextView) view.findViewById(R.id.express_item_count);
            express_item_createtime = (TextView) view.findViewById(R.id.express_item_createtime);
            express_item_bianhao = (TextView) view.findViewById(R.id.express_item_bianhao);

            barno = (TextView) view.findViewById(R.id.express_item_no);
            money = (TextView) view.findViewById(R.id.express_item_pay);

            custom_name = (TextView) view.findViewById(R.id.send_express_ji_custom_name);
            custom_phone = (TextView) view.findViewById(R.id.send_express_ji_custom_phone);

            new_address = (TextView) view.findViewById(R.id.express_item_new_address);

            paytype = (TextView) view.findViewById(R.id.express_item_paytype);

            send_express_send_shou_address = (TextView) view.findViewById(R.id.send_express_send_shou_address);
            // The receiver address and the whole receiver block start hidden, and binding never
            // shows them, although their text is still filled in.
            send_express_send_shou_address.setVisibility(View.GONE);
            send_express_shou_name = (TextView) view.findViewById(R.id.send_express_shou_name);
            send_express_send_shou_phone = (TextView) view.findViewById(R.id.send_express_send_shou_phone);


            express_item_no_layout = (LinearLayout) view.findViewById(R.id.express_item_no_layout);

            send_express_shou_layout = (LinearLayout) view.findViewById(R.id.send_express_shou_layout);
            send_express_shou_layout.setVisibility(View.GONE);

            express_item_layout = (RelativeLayout) view.findViewById(R.id.express_item_layout);

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read at click time, so it reflects the row's current
                        // place in the layout, not the index it was bound at.
                        mListener.onItemSubmitClick(v, getLayoutPosition());
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final CSExpressTakingListAdapter.ViewHolder viewHolder, int i) {
        // A null entry skips all binding, so a recycled holder keeps the previous row's contents.
        final express.ListBean aMe = datas.get(i);
        if (aMe != null) {
            viewHolder.weight.setText(aMe.getWeight());
            viewHolder.vip.setText(aMe.getVip());
            viewHolder.countsize.setText(aMe.getSendCount());

            viewHolder.custom_name.setText("市场专员：" + aMe.getShopCustomer());
            viewHolder.custom_phone.setText(aMe.getShopCustomerTel());

            // Status "1" hides both submit and tracking info, "2" to "4" show tracking, fee and
            // payment state, and "0" shows only the submit button. A null status throws, and any
            // other value leaves visibility as the recycled holder had it.
            if (aMe.getStatus().equals("1")) {
                viewHolder.submit.setVisibility(View.GONE);
                viewHolder.express_item_no_layout.setVisibility(View.GONE);
            } else if (aMe.getStatus().equals("2") || aMe.getStatus().equals("3") || aMe.getStatus().equals("4")) {
                viewHolder.submit.setVisibility(View.GONE);
                viewHolder.express_item_no_layout.setVisibility(View.VISIBLE);
                viewHolder.barno.setText(aMe.getTrackingNo());
                // Fee is held in hundredths, so "1250" shows as "12.50". A null fee shows empty;
                // a non-numeric value throws here, since this is not caught.
                viewHolder.money.setText(aMe.getFee() != null ? String.format("%.2f", Double.valueOf(aMe.getFee()) / 100) : "");
                // Only status "4" counts as paid; "2" and "3" show unpaid.
                if (aMe.getStatus().equals("4")) {
                    viewHolder.paytype.setText("已付款");
                } else {
                    viewHolder.paytype.setText("未付款");
                }
            } else if (aMe.getStatus().equals("0")) {
                viewHolder.submit.setVisibility(View.VISIBLE);
                viewHolder.express_item_no_layout.setVisibility(View.GONE);
            }

            // The estimated price is in hundredths, so "800" shows as "预估运费8.00元". A null or
            // non-numeric price throws, since nothing catches it here.
            viewHolder.time.setText("预估运费" + String.format("%.2f", Double.valueOf(aMe.getExpressPrice()) / 100) + "元");

            // The picture field is "label###url". indexOf > 0 needs the marker after at least one
            // character. For "X###" the split drops the empty tail, kuaidis[1] throws and the
            // catch falls back to the default icon. Without a marker, the company code picks a
            // built-in icon, and a null company code throws.
            if (aMe.getPicUrl() != null && aMe.getPicUrl().indexOf("###") > 0) {
                try {
                    String[] kuaidis = aMe.getPicUrl().split("###");
                    Glide.with(mContext).load(kuaidis[1]).placeholder(R.mipmap.kuaidi).into(viewHolder.img);
                } catch (Exception e) {
                    viewHolder.img.setImageResource(R.mipmap.kuaidi);
                }
            } else if (aMe.getExpessCompany().equals("shunfeng")) {
                viewHolder.img.setImageResource(R.mipmap.shunfeng);
            } else if (aMe.getExpessCompany().equals("zhongtong")) {
                viewHolder.img.setImageResource(R.mipmap.zhongtong);
            } else if (aMe.getExpessCompany().equals("shentong")) {
                viewHolder.img.setImageResource(R.mipmap.shentong);
            } else if (aMe.getExpessCompany().equals("yunda")) {
                viewHolder.img.setImageResource(R.mipmap.yunda);
            } else {
                viewHolder.img.setImageResource(R.mipmap.kuaidi);
            }

            // The four fields are cleared first so that rows with fewer address parts, or a failed
            // parse, do not show a recycled row's values.
            try {
                viewHolder.phone.setText("");
                viewHolder.market.setText("");
                viewHolder.floor.setText("");
                viewHolder.boothno.setText("");
                // The sender address is split on commas. With five parts, "A,3,2,B12,P" gives
                // place A, market MarketType.getName(3), floor "2楼", booth B12 and phone P. One
                // part fills only the place.
                String[] ji = aMe.getSenderAddress().split(",");
                if (ji.length == 1) {
                    viewHolder.recive.setText(ji[0]);
                } else if (ji.length == 5) {
                    viewHolder.recive.setText(ji[0]);
                    viewHolder.phone.setText(ji[4]);
                    // A numeric market part is a code looked up in MarketType; any other text is
                    // shown as is.
                    if (StringsUtils.isNumeric(ji[1])) {
                        viewHolder.market.setText(MarketType.getName(Integer.valueOf(ji[1])));
                    } else {
                        viewHolder.market.setText(ji[1]);
                    }
                    // indexOf > 0 needs 楼 or 层 after the first character. "2楼" is kept, while "2"
                    // becomes "2楼".
                    if (ji[2].indexOf("楼") > 0 || ji[2].indexOf("层") > 0) {
                        viewHolder.floor.setText(ji[2]);
                    } else {
                        viewHolder.floor.setText(ji[2] + "楼");
                    }
                    viewHolder.boothno.setText(ji[3]);
                } else {
                    viewHolder.recive.setText(ji[0]);
                    viewHolder.phone.setText(ji[ji.length - 1]);
                    if (StringsUtils.isNumeric(ji[1])) {
                        viewHolder.market.setText(MarketType.getName(Integer.valueOf(ji[1])));
                    } else {
                        viewHolder.market.setText(ji[1]);
                    }
                    if (ji[2].indexOf("楼") > 0 || ji[2].indexOf("层") > 0) {
                        viewHolder.floor.setText(ji[2]);
                    } else {
                        viewHolder.floor.setText(ji[2] + "楼");
                    }
                    viewHolder.boothno.setText(ji[3]);
                }
            } catch (Exception e) {
                viewHolder.recive.setText(aMe.getSenderAddress());
            }

            // The first style label is always hidden here and the second one always carries the
            // type text.
            viewHolder.express_item_style.setVisibility(View.GONE);
            viewHolder.express_item_style2.setVisibility(View.VISIBLE);
            // Country "9" is labelled international. Otherwise the label comes from the part of
            // the picture field before "###", or stays empty when there is no marker.
            if (aMe.getCountry().equals("9")) {
                viewHolder.express_item_style2.setText(Html.fromHtml("国际快递"));
            } else {
                if (aMe.getPicUrl() != null && aMe.getPicUrl().indexOf("###") > 0) {
                    try {
                        String[] kuaidis = aMe.getPicUrl().split("###");
                        viewHolder.express_item_style2.setText(kuaidis[0]);
                    } catch (Exception e) {
                        viewHolder.express_item_style2.setText("国内快递");
                    }
                } else {
                    viewHolder.express_item_style2.setText("");
                }
            }

            viewHolder.address.setText(aMe.getRemark());

            // This reads the market, floor and booth text written above, so it must run after the
            // address parsing. After a failed parse those parts are empty strings.
            viewHolder.new_address.setText(viewHolder.market.getText().toString() + aMe.getMarketDoor() + viewHolder.floor.getText().toString() + aMe.getMarketStreet() + viewHolder.boothno.getText().toString());

            viewHolder.send_express_send_shou_address.setText("地址：" + aMe.getAddress());
            viewHolder.send_express_shou_name.setText("收件人:\t" + aMe.getReceiveName());
            viewHolder.send_express_send_shou_phone.setText(aMe.getMobile());
            viewHolder.express_item_bianhao.setText("编号：" + aMe.getId());


            // Reformats the 14-digit compact creation time into the dashed, colon-separated form
            // for display.
            String time_create = DateUtils.parseToStrDate(aMe.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
            viewHolder.express_item_createtime.setText(time_create);

            // telAppoint "3" means website and "4" self-delivered; any other non-null value is
            // shown as APP.
            if(aMe.getTelAppoint().equals("3")){
                viewHolder.express_cs_item_where.setText("来源：网站");
            }else if(aMe.getTelAppoint().equals("4")){
                viewHolder.express_cs_item_where.setText("来源：自送");
            }else{
                viewHolder.express_cs_item_where.setText("来源：APP");
            }

            // An empty commodity clears the field so a recycled row does not keep the previous
            // item's text.
            if(aMe.getCommodity().length()>0){
                viewHolder.express_cs_item_commodity.setText("托寄物："+aMe.getCommodity());
            }else{
                viewHolder.express_cs_item_commodity.setText("");
            }
        }
    }


    @Override
    public int getItemCount() {
        // Row count comes straight from the list passed to setData.
        return datas.size();
    }
}
