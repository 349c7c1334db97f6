/*
 * Binds a list of parcel orders to a RecyclerView, one row per element of datas, and builds every
 * row from the same item layout. setData replaces the backing list. onBindViewHolder then fills a
 * recycled ViewHolder from the bean at that index: carrier icon, estimated price, receiver,
 * collector, a status-driven pay label with its buttons, order number, creation time, source and
 * landline. Clicks on the row, the checkbox and the three action buttons go to the
 * MyItemClickListener that was current when the holder was created, along with the holder's layout
 * position. So the listener has to be set before the list first creates rows.
 */
package com.jallatix.express.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.express.models.express;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ExpressListAdapter extends RecyclerView.Adapter<ExpressListAdapter.ViewHolder> {
    private MyItemClickListener mItemClickListener;

    //单双列模式
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    /**
     * Only decides which view type getItemViewType reports; both types inflate the same layout, so
     * switchMode changes no row's appearance on its own.
     */
    private boolean mIsLine = true;
    private Context mContext;
    /**
     * Indexed directly by adapter position in onBindViewHolder, so its order is the on-screen
     * order.
     */
    public List<express.ListBean> datas = new ArrayList();
    ImageOptions imageOptions;

    public ExpressListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 数据源关联
     */
    public void setData(List<express.ListBean> datas) {
        // Keeps the caller's list itself rather than a copy, and does not notify the RecyclerView,
        // so the caller has to call a notify method after setData.
        this.datas = datas;
        if (this.datas == null) {
            // A null list becomes empty so getItemCount returns 0 instead of failing.
            this.datas = new ArrayList();
        }
    }


    /**
     * 切换列表显示模式
     */
    public void switchMode(boolean isline) {
        this.mIsLine = isline;
        Logger.getLogger(this.getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }

    @Override
    public int getItemViewType(int position) {
        if (mIsLine) {
            return TYPE_LINE;
        } else {
            return TYPE_COL;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //在这里进行viewHolder的创建工作
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_express_item, viewGroup, false);
            // The holder captures whatever listener is set right now; a later
            // setOnItemClickListener does not reach holders that already exist.
            ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_express_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        //在这里对控件里的数据进行绑定
        express.ListBean bean = datas.get(i);
        if (bean != null) {
            viewHolder.weight.setText(bean.getWeight());
            // The price string is divided by 100 and shown with two decimals, so "1250" is
            // displayed as 12.50.
            viewHolder.time.setText("预估运费" + String.format("%.2f", (Double.valueOf(bean.getExpressPrice()) / 100)) + "元");
            viewHolder.address.setText(bean.getState() + " " + bean.getCity() + " " + bean.getDistrict() + " " + bean.getAddress());
            // indexOf > 0 requires the "###" separator to appear after at least one character; a
            // value starting with "###" falls through to the carrier-code icons.
            if (bean.getPicUrl() != null && bean.getPicUrl().indexOf("###") > 0) {
                try {
                    // The part after the first separator is the image URL. For "x###" split drops
                    // the trailing empty string, so kuaidis[1] throws and the catch shows the
                    // generic icon.
                    String[] kuaidis = bean.getPicUrl().split("###");
                    Glide.with(mContext).load(kuaidis[1]).placeholder(R.mipmap.kuaidi).into(viewHolder.img);
                } catch (Exception e) {
                    viewHolder.img.setImageResource(R.mipmap.kuaidi);
                }
            } else {
                // Known carrier codes map to bundled icons; any other code gets the generic
                // courier icon.
                if (bean.getExpessCompany().equals("shunfeng")) {
                    viewHolder.img.setImageResource(R.mipmap.shunfeng);
                } else if (bean.getExpessCompany().equals("zhongtong")) {
                    viewHolder.img.setImageResource(R.mipmap.zhongtong);
                } else if (bean.getExpessCompany().equals("shentong")) {
                    viewHolder.img.setImageResource(R.mipmap.shentong);
                } else if (bean.getExpessCompany().equals("yunda")) {
                    viewHolder.img.setImageResource(R.mipmap.yunda);
                } else {
                    viewHolder.img.setImageResource(R.mipmap.kuaidi);
                }
            }

            // An empty mobile shows the name alone, otherwise "name (mobile)".
            if (bean.getMobile().length() == 0) {
                viewHolder.recive.setText(bean.getReceiveName());
            } else {
                viewHolder.recive.setText(bean.getReceiveName() + " (" + bean.getMobile() + ")");
            }
            // The collector's name wins over the collector's mobile; with neither, the row shows a
            // waiting-for-pickup text.
            if (bean.getCustomerName() != null && bean.getCustomerName().length() > 0) {
                viewHolder.getuser.setText("揽件人：" + bean.getCustomerName());
            } else {
                if (bean.getCustomerMobile() != null && bean.getCustomerMobile().length() > 0) {
                    viewHolder.getuser.setText("揽件人：" + bean.getCustomerMobile());
                } else {
                    viewHolder.getuser.setText("等待接单...");
                }
            }

            // Statuses 0 and 1 hide every action button and the fee row. Statuses not in this
            // chain, such as 5 or 6, hide them as well, so a recycled holder drops what its
            // previous row set.
            if (bean.getStatus().equals("1") || bean.getStatus().equals("0")) {
                viewHolder.express_item_no_layout.setVisibility(View.GONE);
                viewHolder.express_topay.setVisibility(View.GONE);
                viewHolder.express_evaluate.setVisibility(View.GONE);
                viewHolder.express_evaluate_kudi.setVisibility(View.GONE);
            }else if (bean.getStatus().equals("2") || bean.getStatus().equals("3")){//未支付
                viewHolder.paytype.setText("未支付");

                // The pay button appears only when fee is non-null and not exactly the string "0".
                if (bean.getFee()!=null&&!"0".equals(bean.getFee())){
                    viewHolder.express_topay.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.express_topay.setVisibility(View.GONE);
                }
                viewHolder.express_evaluate.setVisibility(View.GONE);
                viewHolder.express_evaluate_kudi.setVisibility(View.GONE);

                viewHolder.paytype.setTextColor(ContextCompat.getColor(x.app(), R.color.orangefont));
                // The checkbox stays hidden, but its checked state is still synced from the bean.
                // setChecked fires the holder's OnCheckedChangeListener when the state changes, so
                // binding can call onCheckedChanged.
                viewHolder.express_item_checkbox.setVisibility(View.GONE);
                if (bean.isCheck()) {
                    viewHolder.express_item_checkbox.setChecked(true);
                } else {
                    viewHolder.express_item_checkbox.setChecked(false);
                }
                viewHolder.express_item_no_layout.setVisibility(View.VISIBLE);
                // A null fee leaves the amount blank instead of formatting it.
                viewHolder.money.setText(bean.getFee() != null ? String.format("%.2f", (Double.valueOf(bean.getFee()) / 100)) : "");
            }else if (bean.getStatus().equals("7")){//到付
                viewHolder.paytype.setText("到付");

                if (bean.getFee()!=null&&!"0".equals(bean.getFee())){
                    viewHolder.express_topay.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.express_topay.setVisibility(View.GONE);
                }
                viewHolder.express_evaluate.setVisibility(View.GONE);
                viewHolder.express_evaluate_kudi.setVisibility(View.GONE);

                viewHolder.paytype.setTextColor(ContextCompat.getColor(x.app(), R.color.orangefont));
                viewHolder.express_item_checkbox.setVisibility(View.GONE);
                if (bean.isCheck()) {
                    viewHolder.express_item_checkbox.setChecked(true);
                } else {
                    viewHolder.express_item_checkbox.setChecked(false);
                }
                viewHolder.express_item_no_layout.setVisibility(View.VISIBLE);
                viewHolder.money.setText(bean.getFee() != null ? String.format("%.2f", (Double.valueOf(bean.getFee()) / 100)) : "");
            }else if (bean.getStatus().equals("4")) {//已支付
                // Pay type "0" and "3" get their own labels; every other value is labelled as paid
                // by staff.
                if (bean.getPayType().equals("0")) {
                    viewHolder.paytype.setText("已支付(用户支付)");
                    viewHolder.paytype.setTextColor(ContextCompat.getColor(x.app(), R.color.greenfont));
                } else if (bean.getPayType().equals("3")) {
                    viewHolder.paytype.setText("已支付(自动支付)");
                    viewHolder.paytype.setTextColor(ContextCompat.getColor(x.app(), R.color.greenfont));
                } else {
                    viewHolder.paytype.setText("已支付(工作人员代付)");
                    viewHolder.paytype.setTextColor(ContextCompat.getColor(x.app(), R.color.greenfont));
                }
                viewHolder.express_item_checkbox.setVisibility(View.GONE);


                viewHolder.money.setText(String.format("%.2f", (Double.valueOf(bean.getFee()) / 100)));//需要支付的费用
                viewHolder.express_item_no_layout.setVisibility(View.VISIBLE);

                viewHolder.express_topay.setVisibility(View.GONE);

                // The service-rating button disappears once speed is non-null, and the
                // courier-rating button once a company score is present.
                if (bean.getSpeed() != null) {
                    viewHolder.express_evaluate.setVisibility(View.GONE);
                } else {
                    viewHolder.express_evaluate.setVisibility(View.VISIBLE);
                }
                if (bean.getCompanyScore() != null && bean.getCompanyScore().length() > 0) {
                    viewHolder.express_evaluate_kudi.setVisibility(View.GONE);
                } else {
                    viewHolder.express_evaluate_kudi.setVisibility(View.VISIBLE);
                }
            }else {
                viewHolder.express_item_no_layout.setVisibility(View.GONE);
                viewHolder.express_topay.setVisibility(View.GONE);
                viewHolder.express_evaluate.setVisibility(View.GONE);
                viewHolder.express_evaluate_kudi.setVisibility(View.GONE);
            }



            viewHolder.express_item_bianhao.setText("编号：" + bean.getId());
            // createTime is expected as yyyyMMddHHmmss and is reformatted with separators for
            // display.
            viewHolder.express_item_createtime.setText(DateUtils.parseToStrDate(bean.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
            // telAppoint "3" and "4" name their own sources; every other value is shown as the
            // app.
            if (bean.getTelAppoint().equals("3")) {
                viewHolder.express_item_where.setText("来源：网站");
            } else {
                if (bean.getTelAppoint().equals("4")){
                    viewHolder.express_item_where.setText("来源：自送");
                }else {
                    viewHolder.express_item_where.setText("来源：APP");
                }
            }

            // Both branches set visibility, so a recycled row never keeps the previous order's
            // landline.
            if (bean.getPhone() != null && bean.getPhone().length() > 0) {//有固话
                viewHolder.express_item_guhua.setVisibility(View.VISIBLE);
                viewHolder.express_item_guhua.setText(bean.getPhone() + "(固话)");
            } else {
                viewHolder.express_item_guhua.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads datas directly; setData's null guard keeps this from failing on a null list.
        return datas.size();
    }


    /**
     * Looks up each row's widgets once per inflated view, and wires the row's click callbacks to
     * the listener handed in at creation.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView img;//快递公司图标
        public TextView weight;//重量
        public TextView recive;//收件人信息
        public TextView express_item_guhua;//固话
        public TextView address;//收件地址
        public TextView getuser;//取件人信息
        public TextView express_item_createtime;//时间
        public TextView express_item_bianhao;//编号
        public TextView time;//预估运费
        public TextView money;//需要支付
        public TextView express_item_where;//来源
        public CheckBox express_item_checkbox;
        public TextView paytype;
        /**
         * Fixed at construction; it is not refreshed when the adapter's listener changes.
         */
        private MyItemClickListener mListener;
        public LinearLayout express_item_no_layout;
        private Button express_topay;
        private Button express_evaluate;
        private Button express_evaluate_kudi;

        public ViewHolder(View view,MyItemClickListener listener) {
            super(view);
            express_topay=view.findViewById(R.id.express_topay);
            express_evaluate=view.findViewById(R.id.express_evaluate);
            express_evaluate_kudi=view.findViewById(R.id.express_evaluate_kudi);
            mListener = listener;
            img = view.findViewById(R.id.express_item_img);
            weight = view.findViewById(R.id.express_item_weight);
            recive = view.findViewById(R.id.express_item_recive);
            express_item_guhua = view.findViewById(R.id.express_item_guhua);
            address = view.findViewById(R.id.express_item_address);
            getuser = view.findViewById(R.id.express_item_getuser);
            express_item_createtime = view.findViewById(R.id.express_item_createtime);
            express_item_bianhao = view.findViewById(R.id.express_item_bianhao);
            time = view.findViewById(R.id.express_item_time);
            money = view.findViewById(R.id.express_item_pay);
            express_item_where = view.findViewById(R.id.express_item_where);
            express_item_checkbox = view.findViewById(R.id.express_item_checkbox);
            paytype = view.findViewById(R.id.express_item_paytype);
            express_item_no_layout = view.findViewById(R.id.express_item_no_layout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // getLayoutPosition gives the row's current index into datas when the
                        // click happens.
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
            express_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mListener != null) {
                        mListener.onCheckedChanged(getLayoutPosition(), isChecked);
                    }
                }
            });
            // All three action buttons call onBuClick and pass the clicked View, so the receiver
            // tells them apart by that view.
            express_topay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onBuClick(view,getLayoutPosition());
                }
            });
            express_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onBuClick(view,getLayoutPosition());
                }
            });
            express_evaluate_kudi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onBuClick(view,getLayoutPosition());
                }
            });

        }
    }

    //外部监听--点击效果
    public interface MyItemClickListener {
        /**
         * postion is the holder's layout position, an index into datas.
         */
        void onItemClick(View view, int postion);
        void onCheckedChanged(int postion,boolean ischecked);
        void onBuClick(View view, int postion);

    }
}
