/*
 * A RecyclerView adapter that renders each pickup.NearestBoothBean in the public datas list as one
 * express-order card, and reports row and submit-button clicks through MyItemClickListener.
 * setData swaps the list and switchMode swaps the view type, but neither notifies the
 * RecyclerView, so the caller must do that. Each ViewHolder keeps the listener it was given when
 * it was built, so setOnItemClickListener has to be called before any holders are created.
 * onBindViewHolder fills every field and resets visibilities for each bind because holders are
 * recycled, and it reads back some of the text it has just set to build the combined address line.
 */
package com.jallatix.express.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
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
import com.jallatix.express.models.pickup;
import com.jallatix.utils.StringsUtils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class CSDistanceExpressListAdapter extends
		RecyclerView.Adapter<CSDistanceExpressListAdapter.ViewHolder> {
	/**
	 * Both view types inflate the same layout, so the value only changes how RecyclerView pools
	 * holders.
	 */
	private static final int TYPE_COL = 0;
	private static final int TYPE_LINE = 1;
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout express_item_layout;
		public ImageView img;
		public TextView weight, send_express_send_shou_guhua;
		public TextView phone;
		public TextView express_cs_item_where,express_cs_item_commodity;
		public TextView recive;
		public TextView address;
		public TextView submit;
		public TextView boothno;
		public TextView floor;
		public TextView market;
		public TextView time;
		public TextView vip;
		public TextView countsize;
		public TextView barno;
		public TextView money;
		public TextView express_item_createtime,express_item_bianhao,custom_name,custom_phone;
		public TextView new_address;
		public TextView paytype;
		public TextView express_item_type_auto;
		public LinearLayout express_item_no_layout;
		public LinearLayout send_express_shou_layout;
		public TextView send_express_shou_name;
		public TextView send_express_send_shou_phone,send_express_send_shou_address;

		/**
		 * The listener is captured once, when the holder is built, and a later
		 * setOnItemClickListener does not reach holders that already exist.
		 */
		private MyItemClickListener mListener;
		public ViewHolder(View view, MyItemClickListener listener) {
			super(view);
			mListener = listener;
			img = (ImageView) view.findViewById(R.id.express_item_img);
			weight = (TextView) view.findViewById(R.id.express_item_weight);
			send_express_send_shou_guhua = (TextView) view.findViewById(R.id.send_express_send_shou_guhua);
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
			barno = (TextView) view.findViewById(R.id.express_item_no);
			money = (TextView) view.findViewById(R.id.express_item_pay);
			express_item_createtime=(TextView) view.findViewById(R.id.express_item_createtime);
			express_item_bianhao=(TextView) view.findViewById(R.id.express_item_bianhao);
			custom_name=(TextView) view.findViewById(R.id.send_express_ji_custom_name);
			custom_phone=(TextView) view.findViewById(R.id.send_express_ji_custom_phone);
			new_address = (TextView) view.findViewById(R.id.express_item_new_address);
			paytype = (TextView) view.findViewById(R.id.express_item_paytype);
			express_item_type_auto = (TextView) view.findViewById(R.id.express_item_type_auto);
			send_express_send_shou_address = (TextView) view.findViewById(R.id.send_express_send_shou_address);
			send_express_shou_name = (TextView) view.findViewById(R.id.send_express_shou_name);
			send_express_send_shou_phone = (TextView) view.findViewById(R.id.send_express_send_shou_phone);
			express_item_no_layout = (LinearLayout) view.findViewById(R.id.express_item_no_layout);
			express_item_layout = (RelativeLayout) view.findViewById(R.id.express_item_layout);
			send_express_shou_layout = (LinearLayout) view.findViewById(R.id.send_express_shou_layout);
			
			// Reports getLayoutPosition, the row's index in the current layout, which the caller
			// can use to index datas.
			submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != mListener) {
						mListener.onItemSubmitClick(v, getLayoutPosition());
					}
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mListener) {
						mListener.onItemClick(v, getLayoutPosition());
					}
				}
			});
		}
	}
	public interface MyItemClickListener {
		public void onItemClick(View view, int postion);
		public void onItemSubmitClick(View view, int postion);
	}

	/**
	 * Read by onBindViewHolder and getItemCount, and replaced whole by setData.
	 */
	public List<pickup.NearestBoothBean> datas = new ArrayList<pickup.NearestBoothBean>();
	private Context mContext;
	public CSDistanceExpressListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Stores the caller's list itself and sends no change notification. A null list is replaced by
	 * an empty one.
	 */
	public void setData(List<pickup.NearestBoothBean> datas) {
		List<pickup.NearestBoothBean> list = datas == null ? new ArrayList<pickup.NearestBoothBean>()
				: datas;
		this.datas = list;
		Logger.getLogger(getClass()).d(" CSExpressListAdapter datas=%s",
				list.size());

	}

	private MyItemClickListener mItemClickListener;
	private boolean mIsLine = true;

	
	 /**
     * 切换list和grid模式
     */
    public void switchMode(boolean isline) {
        // Only stores the flag, so rows bound later get the new view type and rows already on
        // screen keep the old one until the caller refreshes them.
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s",isline+"是否是单行显示："+mIsLine);
    }
    @Override
	public int getItemViewType(int position) {
		return mIsLine? TYPE_LINE : TYPE_COL;
	}
    @Override
	public CSDistanceExpressListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		ViewHolder vh = null;
		// Both branches inflate the same layout without attaching it, because RecyclerView adds
		// the view to the parent itself.
		if (viewType==TYPE_LINE) { 
          
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.adapter_cs_express_item, viewGroup, false);
			vh = new ViewHolder(view,mItemClickListener);
         } else {  
        	 View view = LayoutInflater.from(viewGroup.getContext())
 					.inflate(R.layout.adapter_cs_express_item, viewGroup, false);
 			vh = new ViewHolder(view,mItemClickListener);
         }  
		return vh;
	}
	/**
	 * Must be set before the first onCreateViewHolder, since each holder copies the listener at
	 * construction.
	 */
	public void setOnItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}
	@Override
	public void onBindViewHolder(CSDistanceExpressListAdapter.ViewHolder viewHolder,
			final int position) {
		// A null entry is skipped, so the recycled holder keeps whatever the previous bind left in
		// it.
		pickup.NearestBoothBean bean = datas.get(position);
		if (bean != null) {
			
			// Only the exact string "1" shows the automatic tag; null or any other value hides it.
			if(bean.getAutoFlag()!=null&&bean.getAutoFlag().equals("1")){
				viewHolder.express_item_type_auto.setVisibility(View.VISIBLE);
			}else{
				viewHolder.express_item_type_auto.setVisibility(View.GONE);
			}
			viewHolder.vip.setText(bean.getVip());
			viewHolder.countsize.setText(bean.getSendCount());
			viewHolder.custom_name.setText("市场专员："+bean.getShopCustomer());
			viewHolder.custom_phone.setText(bean.getShopCustomerTel());
			viewHolder.weight.setText(bean.getWeight());
			// These two are made visible again for every bind, because a recycled holder may still
			// have them hidden from a status "1" row; status "1" then hides them again.
			viewHolder.send_express_shou_layout.setVisibility(View.VISIBLE);
			viewHolder.send_express_send_shou_address.setVisibility(View.VISIBLE);
			// getStatus must not be null here. Status "1" hides the submit button, the
			// tracking-number row and the receiver details, "2" to "4" show the tracking number
			// and fee, and "0" shows the submit button. Any other status leaves those views as the
			// previous bind set them.
			if(bean.getStatus().equals("1")){
				viewHolder.submit.setVisibility(View.GONE);
				viewHolder.express_item_no_layout.setVisibility(View.GONE);
				viewHolder.send_express_shou_layout.setVisibility(View.GONE);
				viewHolder.send_express_send_shou_guhua.setVisibility(View.GONE);
				viewHolder.send_express_send_shou_address.setVisibility(View.GONE);
			}else if(bean.getStatus().equals("2")||bean.getStatus().equals("3")||bean.getStatus().equals("4")){
				viewHolder.submit.setVisibility(View.GONE);
				viewHolder.express_item_no_layout.setVisibility(View.VISIBLE);
				viewHolder.barno.setText(bean.getTrackingNo());
				// The fee is kept in hundredths, so "1250" shows as "12.50". A null fee shows
				// empty; otherwise it must be a numeric string.
				viewHolder.money.setText(bean.getFee() != null ? String.format("%.2f", Double.valueOf(bean.getFee())/100) : "");
				// Inside this branch the status is "2", "3" or "4", so "4" shows as paid in green
				// and "2" or "3" show as unpaid in orange.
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
			}else if(bean.getStatus().equals("0")){
				viewHolder.submit.setVisibility(View.VISIBLE);
				viewHolder.express_item_no_layout.setVisibility(View.GONE);
			}
			
			// The estimated freight is also kept in hundredths, so "850" becomes "运费(估算)8.50元".
			// getExpressPrice must be a non-null numeric string.
			viewHolder.time.setText("运费(估算)"+String.format("%.2f", Double.valueOf(bean.getExpressPrice())/100)+"元");
			// indexOf > 0 requires text before the "###" marker. The part after the first marker
			// is loaded as the image URL. For "a###" the split yields only ["a"], so kuaidis[1]
			// throws and the catch shows the default icon.
			if(bean.getPicUrl()!=null&&bean.getPicUrl().indexOf("###")>0){
				try{
					String[] kuaidis=bean.getPicUrl().split("###");
					Glide.with(mContext).load(kuaidis[1]).placeholder(R.mipmap.kuaidi).into(viewHolder.img);
				} catch (Exception e){
					viewHolder.img.setImageResource(R.mipmap.kuaidi);
				}
			}else{
				// Without a usable picture URL, the icon is chosen from the company code.
				// getExpessCompany must not be null, and unknown codes get the generic icon.
				if (bean.getExpessCompany().equals("shunfeng")) {
					viewHolder.img.setImageResource(R.mipmap.shunfeng);
				}else if (bean.getExpessCompany().equals("zhongtong")) {
					viewHolder.img.setImageResource(R.mipmap.zhongtong);
				}else if (bean.getExpessCompany().equals("shentong")) {
					viewHolder.img.setImageResource(R.mipmap.shentong);
				}else if (bean.getExpessCompany().equals("yunda")) {
					viewHolder.img.setImageResource(R.mipmap.yunda);
				}else{
					viewHolder.img.setImageResource(R.mipmap.kuaidi);
				}
			}
			// These four are cleared before parsing so a recycled holder cannot show the previous
			// row's values, because new_address below reads them back.
			viewHolder.phone.setText("");
			viewHolder.market.setText("");
			viewHolder.floor.setText("");
			viewHolder.boothno.setText("");
			try{
				// The sender address holds comma-separated name, market, floor, booth and phone.
				// For example, "Li,12,3,A08,138" shows Li, MarketType.getName(12), "3楼", A08 and
				// 138. A single piece fills only the name.
				String[] ji = bean.getSenderAddress().split(",");
				if(ji.length==1){
					viewHolder.recive.setText(ji[0]);
				}else if(ji.length==5){
					viewHolder.recive.setText(ji[0]);
					viewHolder.phone.setText(ji[ji.length-1]);
					if(StringsUtils.isNumeric(ji[1])){
						viewHolder.market.setText(MarketType.getName(Integer.valueOf(ji[1])));
					}else{
						viewHolder.market.setText(ji[1]);
					}
					// indexOf > 0 ignores a "楼" or "层" in the first position. "3层" is kept as it
					// is, and "3" becomes "3楼".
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
			}catch (Exception e) {
				viewHolder.recive.setText(bean.getSenderAddress());
			}
			viewHolder.address.setText(bean.getRemark().trim());
			// Built from the texts just set on market, floor and boothno, so it shows the parsed
			// values. A null door or street appears as "null" through string concatenation.
			viewHolder.new_address.setText(viewHolder.market.getText().toString()+bean.getMarketDoor()+viewHolder.floor.getText().toString()+bean.getMarketStreet()+viewHolder.boothno.getText().toString());
			viewHolder.send_express_send_shou_address.setText("地址："+bean.getAddress());
			viewHolder.send_express_shou_name.setText("收件人:\t"+bean.getReceiveName());
			viewHolder.send_express_send_shou_phone.setText(bean.getMobile());
			viewHolder.express_item_bianhao.setText("编号："+bean.getId());
			// Converts createTime from the compact yyyyMMddHHmmss form to yyyy-MM-dd HH:mm:ss for
			// display.
			viewHolder.express_item_createtime.setText(DateUtils.parseToStrDate(bean.getCreateTime(),"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss"));
			 
			// getTelAppoint must not be null. "3" shows the website as the source, "4" shows
			// self-delivery, and every other value shows APP.
			if (bean.getTelAppoint().equals("3")) {
				viewHolder.express_cs_item_where.setText("来源：网站");
			}else if (bean.getTelAppoint().equals("4")) {
				viewHolder.express_cs_item_where.setText("来源：自送");
			}else{
				viewHolder.express_cs_item_where.setText("来源：APP");
			}
			
			// getCommodity must not be null, and an empty value clears the line so no recycled
			// text stays.
			if (bean.getCommodity().length() > 0) {
				viewHolder.express_cs_item_commodity.setText("托寄物："+bean.getCommodity());
			}else{
				viewHolder.express_cs_item_commodity.setText("");
			}
			
			// This runs after the status branch, so a landline number shows even on a status "1"
			// row where the branch had hidden it.
			if(bean.getPhone()!=null&&bean.getPhone().length()>0){
				viewHolder.send_express_send_shou_guhua.setVisibility(View.VISIBLE);
				viewHolder.send_express_send_shou_guhua.setText(bean.getPhone()+"(固话)");
				
			}else{
				viewHolder.send_express_send_shou_guhua.setVisibility(View.GONE);
			}
      
			
		}
	}
	@Override
	public int getItemCount() {
		// The count comes straight from datas, so a list replaced by setData changes it only when
		// the RecyclerView next asks.
		return datas.size();
	}

}
