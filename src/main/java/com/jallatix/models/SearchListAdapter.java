/*
 * Binds a list of shop entries to RecyclerView rows, filling each row's picture, shop name,
 * market-floor-booth text and main product. The caller supplies the list with setDatas, may set a
 * click listener and switches between line and column mode. RecyclerView then calls
 * getItemViewType, onCreateViewHolder and onBindViewHolder for each row, and a row click reaches
 * the listener with that row's layout position.
 */
package com.jallatix.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.express.models.MarketType;
import com.jallatix.newserach.model.GoodsBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {
	/**
	 * setDatas replaces this with the caller's own list, uncopied and without notifying the
	 * adapter, so rows change only once RecyclerView is told to refresh.
	 */
	public List<GoodsBean.AdShopTreoughTrainListBean> datas = new ArrayList<GoodsBean.AdShopTreoughTrainListBean>();
	private Context mContext;
	private static final int TYPE_COL = 0;
	private static final int TYPE_LINE = 1;
	private boolean mIsLine = true;
	private MyItemClickListener mItemClickListener;

	public void setDatas(List<GoodsBean.AdShopTreoughTrainListBean> mdatas){
		datas = mdatas;
	}
	public SearchListAdapter(Context pContext) {
		mContext = pContext;
	}

	/**
	 * Only getItemViewType reads the flag, so rows already laid out keep their holders until
	 * RecyclerView rebinds them.
	 */
	public void switchMode(boolean isline) {
		mIsLine = isline;
		Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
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
		// Both types inflate the same row layout into the same holder class, so the mode changes
		// only which recycled pool a holder comes from.
		if (viewType == TYPE_LINE) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shangpu_tuijian_list_item, viewGroup, false);
			// The holder keeps the listener that is current when it is created, so
			// setOnItemClickListener must run before rows are created for every row to report
			// clicks.
			ViewHolder hv = new ViewHolder(v, mItemClickListener);
			return hv;
		} else {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shangpu_tuijian_list_item, viewGroup, false);
			ViewHolder hv = new ViewHolder(v, mItemClickListener);
			return hv;
		}
	}

	public static interface MyItemClickListener {
		public void onItemClick(View view, int postion);
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		ImageView imageView;
		TextView title;
		TextView address;
		TextView mainpro;

		private MyItemClickListener mListener;

		public ViewHolder(View itemView, MyItemClickListener listener) {
			super(itemView);
			mListener = listener;
			imageView = (ImageView) itemView.findViewById(R.id.shangpu_tuijian_img);
			title = (TextView) itemView.findViewById(R.id.shangpu_tuijian_title);
			address = (TextView) itemView.findViewById(R.id.shangpu_tuijian_address);
			mainpro = (TextView) itemView.findViewById(R.id.shangpu_tuijian_mainpro);
			itemView.setOnClickListener(new View.OnClickListener() {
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
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		final GoodsBean.AdShopTreoughTrainListBean bean = datas.get(i);
		// A null entry skips binding, so the recycled holder keeps whatever it showed before.
		if(bean!=null){
			com.jallatix.utils.Logger.getLogger(getClass()).d("bean bean.getPictureUrlA()=%s", bean.getPictureUrlA());
			Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPictureUrlA())).placeholder(R.mipmap.default_pic_loading).into(viewHolder.imageView);
			viewHolder.title.setText(bean.getShopName());
//设置市场和楼层名称
			try {
				// Any exception here, such as from Integer.valueOf or MarketType.getName, falls
				// back to the booth number alone. Sub-market 2, floor 3 and booth A8 give the name
				// for 2 followed by "3楼A8".
				String marketName = MarketType.getName(Integer.valueOf(bean.getSubMarket()));
				viewHolder.address.setText(marketName + bean.getSubFloor() + "楼"+bean.getBoothNo());
			} catch (Exception e) {
				//未知情况的容错
				viewHolder.address.setText(bean.getBoothNo());
			}
			viewHolder.mainpro.setText(bean.getMainProduct());
		}
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}
}
