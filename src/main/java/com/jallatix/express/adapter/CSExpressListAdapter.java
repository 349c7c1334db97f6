/*
 * Shows a list of express shipment orders in a RecyclerView, one card per order, and passes taps
 * on a card or its submit button to a listener. The caller fills the list with setData and can set
 * a line-mode flag with switchMode; both view types inflate the same layout. onBindViewHolder
 * reads each order and sets the card: fields shown by order status, carrier logo and label from a
 * "###" picture field, and sender market, floor and booth parsed from a comma-separated address.
 * ViewHolder finds every child view once and keeps the listener it was built with.
 */
package com.jallatix.express.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

import org.xutils.x;

public class CSExpressListAdapter extends RecyclerView.Adapter<CSExpressListAdapter.ViewHolder> {

    /**
     * Public and replaced wholesale by setData, so it may become null; getItemCount treats null as
     * empty.
     */
    public List<express.ListBean> datas = new ArrayList<>();//适配器数据集合

    private static final int TYPE_COL = 0; // 多列显示
    private static final int TYPE_LINE = 1; // 单行显示

    private MyItemClickListener mItemClickListener;//点击事件
    /**
     * Only stores the reference and logs its size, using an empty list for null so the log call
     * cannot fail; no notify call is made here.
     */
    public  void setData(List<express.ListBean> datas){
        this.datas = datas;
        List<express.ListBean> list = datas==null?new ArrayList<>():datas;
        Logger.getLogger(getClass()).d(" CSExpressListAdapter datas=%s",list.size());
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
        void onItemSubmitClick(View view,int postion);
    }

    /**
     * Read by getItemViewType; both view types currently inflate the same layout, so the flag
     * changes only the type number RecyclerView uses when reusing holders.
     */
    private boolean mIsLine = true; // 是否单行显示
    private Context mContext;//上下文

    public CSExpressListAdapter(Context context){
        this.mContext = context;
    }

    //切换模式
    public void switchMode(boolean isline){
        this.mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s",isline+"是否是单行显示："+mIsLine);
    }

    // 复用机制, 根据不同的viewtype选择打开的布局类型
    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    /**
     * Both branches inflate adapter_cs_express_item and pass the current listener, so a holder
     * only gets listeners set before it was created.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder vh = null;
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_cs_express_item, viewGroup, false);
            return vh = new ViewHolder(view,mItemClickListener);
        }else{
            View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_cs_express_item, viewGroup, false);
            return vh = new ViewHolder(view1,mItemClickListener);
        }
    }

    // 设置监听方法
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    //最主要最核心的方法，每个item的景象设置都在此处完成
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // Fills every view of one card. Holders are reused, so each branch must reset any view
        // that an earlier order may have changed.
        express.ListBean bean = datas.get(position);
        if(bean==null)return;

        // autoFlag "1" marks an automatically filled order and shows its badge; a null flag hides
        // the badge.
        if(bean.getAutoFlag()!=null && bean.getAutoFlag().equals("1")){
            viewHolder.express_item_type_auto.setVisibility(View.VISIBLE);
        }else{
            viewHolder.express_item_type_auto.setVisibility(View.GONE);
        }
        viewHolder.vip.setText(bean.getVip());
        viewHolder.countsize.setText(bean.getSendCount());
        viewHolder.custom_name.setText("市场专员："+bean.getShopCustomer());
        viewHolder.custom_phone.setText(bean.getShopCustomerTel());
        viewHolder.weight.setText(bean.getWeight());
        // Status picks the layout: "1" shows the receiver block; "2", "3", "4" and "7" show the
        // tracking number, fee and payment state; "0" shows only the submit button.
        if(bean.getStatus().equals("1")){
            viewHolder.submit.setVisibility(View.GONE);
            viewHolder.express_item_no_layout.setVisibility(View.GONE);
            viewHolder.send_express_shou_layout.setVisibility(View.VISIBLE);
            viewHolder.send_express_send_shou_guhua.setVisibility(View.VISIBLE);
            viewHolder.send_express_send_shou_address.setVisibility(View.VISIBLE);
        }else if(bean.getStatus().equals("2")||bean.getStatus().equals("3")||bean.getStatus().equals("4")||bean.getStatus().equals("7")){
            viewHolder.submit.setVisibility(View.GONE);
            viewHolder.express_item_no_layout.setVisibility(View.VISIBLE);
            viewHolder.barno.setText(bean.getTrackingNo());
            // Fee is in cents: "1250" becomes 12.50. Double.valueOf throws on non-numeric text.
            viewHolder.money.setText(bean.getFee() != null ? String.format("%.2f", Double.valueOf(bean.getFee())/100.00) : "");
            // "4" is shown as paid and "7" as cash on delivery, both in green; "2" and "3" are
            // shown as unpaid in orange.
            if(bean.getStatus().equals("4")){
                viewHolder.paytype.setText("已付款");
                viewHolder.paytype.setTextColor(ContextCompat.getColor(x.app(), R.color.greenfont));
            }else if(bean.getStatus().equals("7")){
                viewHolder.paytype.setText("到付");
                viewHolder.paytype.setTextColor(ContextCompat.getColor(x.app(), R.color.greenfont));
            }else{
                viewHolder.paytype.setTextColor(ContextCompat.getColor(x.app(), R.color.orangefont));
                viewHolder.paytype.setText("未付款");
            }
        }else if(bean.getStatus().equals("0")) {
            viewHolder.submit.setVisibility(View.VISIBLE);
            viewHolder.express_item_no_layout.setVisibility(View.GONE);
        }
        // Estimated freight, also in cents: "1500" gives "运费(估算)15.00元".
        viewHolder.time.setText("运费(估算)"+String.format("%.2f",Double.valueOf(bean.getExpressPrice())/100.00)+"元");// 运费
        // picUrl is "label###imageUrl". indexOf <= 0 covers both a missing separator and one at
        // the start, and both fall back to a bundled logo picked by carrier code.
        if(null==bean.getPicUrl() || bean.getPicUrl().indexOf("###")<=0) {
            if(bean.getExpessCompany().equals("shunfeng")){
                viewHolder.img.setImageResource(R.mipmap.shunfeng);
            } else if(bean.getExpessCompany().equals("zhongtong")){
                viewHolder.img.setImageResource(R.mipmap.zhongtong);
            } else if(bean.getExpessCompany().equals("shentong")){
                viewHolder.img.setImageResource(R.mipmap.shentong);
            } else if(bean.getExpessCompany().equals("yunda")){
                viewHolder.img.setImageResource(R.mipmap.yunda);
            }else{
                viewHolder.img.setImageResource(R.mipmap.kuaidi);
            }
        }else{
            // Loads the image after the separator, with the generic logo as placeholder; if split
            // gives no second part, the exception handler shows the generic logo instead.
            try {
                String[] kuaidis = bean.getPicUrl().split("###");
                Glide.with(mContext).load(kuaidis[1]).placeholder(R.mipmap.kuaidi).into(viewHolder.img);
            }catch (Exception e){
                viewHolder.img.setImageResource(R.mipmap.kuaidi);
            }
        }
        // Cleared first so a reused holder never keeps the previous order's market, floor, booth
        // or phone when parsing below sets fewer fields.
        viewHolder.phone.setText("");
        viewHolder.market.setText("");
        viewHolder.floor.setText("");
        viewHolder.boothno.setText("");
        // Sender address is comma-separated as name, market, floor, booth, phone. A single part is
        // only the name. With 2 to 4 parts, reading ji[4] throws, and the handler then shows the
        // whole raw address as the name.
        try {
            String[] ji = bean.getSenderAddress().split(",");
            if(ji.length==1){
                viewHolder.recive.setText(ji[0]);
            }else if(ji.length==5){
                viewHolder.recive.setText(ji[0]);
                viewHolder.phone.setText(ji[ji.length-1]);
                // A numeric market is a code turned into a name by MarketType.getName; other text
                // is shown as it is.
                if(StringsUtils.isNumeric(ji[1])){
                    viewHolder.market.setText(MarketType.getName(Integer.valueOf(ji[1])));
                }else{
                    viewHolder.market.setText(ji[1]);
                }
                // Adds "楼" unless the floor text already contains "楼" or "层" after its first
                // character: "3" becomes "3楼", "3层" stays as it is.
                if(ji[2].indexOf("楼")>0||ji[2].indexOf("层")>0){
                    viewHolder.floor.setText(ji[2]);
                }else{
                    viewHolder.floor.setText(ji[2]+"楼");
                }
                viewHolder.boothno.setText(ji[3]);
            }else{
                viewHolder.recive.setText(ji[0]);
                viewHolder.phone.setText(ji[4]);
                if(StringsUtils.isNumeric(ji[1])){
                    viewHolder.market.setText(MarketType.getName(Integer.valueOf(ji[1])));
                }else{
                    viewHolder.market.setText(ji[1]);
                }
                if(ji[2].indexOf("楼")>0||ji[2].indexOf("层")>0){
                    viewHolder.floor.setText(ji[2]);
                }else{
                    viewHolder.floor.setText(ji[2]+"楼");
                }
                viewHolder.boothno.setText(ji[3]);
            }
        }catch (Exception ex){
            viewHolder.recive.setText(bean.getSenderAddress());
        }

        // Country "9" means international, which takes priority over the label from picUrl;
        // otherwise the part before "###" is used, with "国内快递" as the default.
        if(bean.getCountry().equals("9")){
            viewHolder.express_item_style.setText(Html.fromHtml("国际快递"));
        }else {
            if (null == bean.getPicUrl() || bean.getPicUrl().indexOf("###") <= 0) {
                viewHolder.express_item_style.setText("国内快递");
            } else {
                try {
                    String[] kuaidis = bean.getPicUrl().split("###");
                    viewHolder.express_item_style.setText(kuaidis[0]);
                } catch (Exception e) {
                    viewHolder.express_item_style.setText("国内快递");
                }
            }
        }
        viewHolder.address.setText(bean.getRemark());
        // Built from the market, floor and booth views just filled, so it has to come after the
        // address parsing; the door and street values come from the order.
        viewHolder.new_address.setText(viewHolder.market.getText().toString()+bean.getMarketDoor()+viewHolder.floor.getText().toString()+bean.getMarketStreet()+viewHolder.boothno.getText().toString());

        viewHolder.send_express_send_shou_address.setText("地址："+bean.getState()+" "+bean.getCity()+" "+bean.getDistrict()+" "+bean.getAddress());
        viewHolder.send_express_shou_name.setText("收件人:\t"+bean.getReceiveName());
        // Same country test as above: international orders show the zip code under a zip label,
        // domestic orders show the mobile number under a phone label.
        if(bean.getCountry().equals("9")){
            viewHolder.send_express_youbian.setText("邮编：");
            viewHolder.send_express_send_shou_phone.setText(bean.getZipCode());
        }else{
            viewHolder.send_express_youbian.setText("电话：");
            viewHolder.send_express_send_shou_phone.setText(bean.getMobile());
        }

        viewHolder.express_item_bianhao.setText("编号："+bean.getId());
        // createTime arrives as yyyyMMddHHmmss and is shown as yyyy-MM-dd HH:mm:ss.
        viewHolder.express_item_createtime.setText(DateUtils.parseToStrDate(bean.getCreateTime(),"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss"));

        // telAppoint "3" is the website, "4" is self-delivered, and any other value is shown as
        // the app.
        if(bean.getTelAppoint().equals("3")){
            viewHolder.express_cs_item_where.setText("来源：网站");
        }else if(bean.getTelAppoint().equals("4")){
            viewHolder.express_cs_item_where.setText("来源：自送");
        }else{
            viewHolder.express_cs_item_where.setText("来源：APP");
        }

        // getCommodity must not be null here; an empty value clears the text so no stale text
        // stays on a reused card.
        if(bean.getCommodity().length()>0){
            viewHolder.express_cs_item_commodity.setText("托寄物："+bean.getCommodity());
        }else{
            viewHolder.express_cs_item_commodity.setText("");
        }

        // Runs after the status branch and decides the landline view's final visibility,
        // overriding the VISIBLE set for status "1" whenever there is no landline number.
        if(bean.getPhone()!=null && bean.getPhone().length()>0){
            viewHolder.send_express_send_shou_guhua.setVisibility(View.VISIBLE);
            viewHolder.send_express_send_shou_guhua.setText(bean.getPhone()+"(固话)");
        }else{
            viewHolder.send_express_send_shou_guhua.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each child view once, when the card is created, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public TextView weight, phone, recive, address, submit, boothno, floor, market, vip, countsize, barno, money, paytype,express_item_createtime,express_item_bianhao;
        public ImageView img;
        public TextView custom_name,custom_phone;
        public TextView new_address;
        public TextView send_express_send_shou_guhua;//固话
        public TextView express_item_style;//快递类型
        public TextView send_express_send_shou_address;
        public TextView send_express_shou_name,send_express_youbian,send_express_send_shou_phone;
        public LinearLayout express_item_no_layout;
        public LinearLayout send_express_shou_layout;

        public TextView express_item_type_auto;//是否是自动填写的订单
        public RelativeLayout  express_item_layout;
        public TextView express_cs_item_where,express_cs_item_commodity;//来源：APP 托寄物：

        /**
         * Stored once at construction; a later setOnItemClickListener on the adapter does not
         * reach holders that already exist.
         */
        private MyItemClickListener mListener;//点击事件

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;

            img = (ImageView) view.findViewById(R.id.express_item_img);
            express_item_style = (TextView)view.findViewById(R.id.express_item_style);
            weight = (TextView) view.findViewById(R.id.express_item_weight);
            send_express_send_shou_guhua= (TextView) view.findViewById(R.id.send_express_send_shou_guhua);
            phone = (TextView) view.findViewById(R.id.express_item_phone);
            express_cs_item_where = (TextView) view.findViewById(R.id.express_cs_item_where);
            express_cs_item_commodity = (TextView) view.findViewById(R.id.express_cs_item_commodity);//托寄物：

            recive = (TextView) view.findViewById(R.id.express_item_recive);
            address = (TextView) view.findViewById(R.id.express_item_address);
            submit = (TextView) view.findViewById(R.id.express_item_submit);
            boothno = (TextView) view.findViewById(R.id.express_item_boothno);
            floor = (TextView) view.findViewById(R.id.express_item_floor);
            market = (TextView) view.findViewById(R.id.express_item_market);
            time = (TextView) view.findViewById(R.id.express_item_time);//运费
            vip = (TextView) view.findViewById(R.id.express_item_vip);
            countsize = (TextView) view.findViewById(R.id.express_item_count);//箱数
            barno = (TextView) view.findViewById(R.id.express_item_no);//单号
            money = (TextView) view.findViewById(R.id.express_item_pay);//总价格
            express_item_createtime = (TextView) view.findViewById(R.id.express_item_createtime);//订单下单时间
            express_item_bianhao = (TextView) view.findViewById(R.id.express_item_bianhao);
            custom_name = (TextView) view.findViewById(R.id.send_express_ji_custom_name);
            custom_phone = (TextView) view.findViewById(R.id.send_express_ji_custom_phone);
            new_address = (TextView)view.findViewById(R.id.express_item_new_address);//详细地址
            paytype = (TextView)view.findViewById(R.id.express_item_paytype);//支付方式
            express_item_type_auto = (TextView) view.findViewById(R.id.express_item_type_auto);

            express_item_layout = (RelativeLayout)view.findViewById(R.id.express_item_layout);
            send_express_send_shou_address = (TextView)view.findViewById(R.id.send_express_send_shou_address);
            send_express_shou_name = (TextView)view.findViewById(R.id.send_express_shou_name);
            send_express_youbian = (TextView)view.findViewById(R.id.send_express_youbian);
            send_express_send_shou_phone = (TextView)view.findViewById(R.id.send_express_send_shou_phone);
            express_item_no_layout=(LinearLayout)view.findViewById(R.id.express_item_no_layout);
            send_express_shou_layout=(LinearLayout)view.findViewById(R.id.send_express_shou_layout);

            // The submit button's click is handled on its own and reports onItemSubmitClick. A tap
            // anywhere else on the card reports onItemClick. Both pass getLayoutPosition, the
            // position as currently laid out.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemSubmitClick(view, getLayoutPosition());
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero for a null list, so after setData(null) the list shows nothing.
        return datas == null ? 0 : datas.size();
    }

}
