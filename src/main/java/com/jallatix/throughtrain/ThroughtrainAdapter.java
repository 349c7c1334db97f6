/*
 * Feeds a RecyclerView with one row per entry in datas, and every row uses the same layout.
 * Callers pass entries through setData and register a row click listener through
 * setOnItemClickListener. Each ViewHolder copies the listener when it is created, so the listener
 * has to be set before rows are first laid out. Each row shows its entry's price, keywords and two
 * dates, while the image and title come from static fields of ThroughtrainOrdersActivity that
 * every row shares.
 */
package com.jallatix.throughtrain;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class ThroughtrainAdapter extends RecyclerView.Adapter<ThroughtrainAdapter.ViewHolder> {

	private static final int TYPE_COL = 0;
	private static final int TYPE_LINE = 1;

	/**
	 * setData stores the caller's list by reference, so later edits to that list show up on the
	 * next bind.
	 */
	public List<AdwordListsBean.AdwordBeanBean.AdwordListBean> datas = new ArrayList<AdwordListsBean.AdwordBeanBean.AdwordListBean>();
	private MyItemClickListener mItemClickListener;
	/**
	 * getItemViewType reads this flag for every position alike, and switchMode only changes the
	 * flag without rebinding rows already on screen.
	 */
	private boolean mIsLine = true;
	private Context mContext;

	public ThroughtrainAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null list becomes an empty one, so getItemCount and onBindViewHolder never dereference
	 * null.
	 */
	public void setData(List<AdwordListsBean.AdwordBeanBean.AdwordListBean> data) {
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
		return mIsLine ? TYPE_LINE : TYPE_COL;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Both types inflate the same layout into the parent, so its root layout params apply. They
		// differ only in the context passed to the inflater.
		if (viewType == TYPE_LINE) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.throughtrain_buy_item_layout, viewGroup, false);
			ViewHolder vh = new ViewHolder(view, mItemClickListener);
			return vh;
		}
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.throughtrain_buy_item_layout, viewGroup, false);
		ViewHolder vh = new ViewHolder(view, mItemClickListener);
		return vh;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The listener is captured once, at construction, so a listener registered on the adapter
		 * later never reaches holders that already exist.
		 */
		private MyItemClickListener mListener;
		public TextView goodsName_tv, price_tv,key_tv,youxiaoqi_tv;
		public ImageView product_iamge;

		public ViewHolder(View view, MyItemClickListener listener) {
			super(view);
			mListener = listener;
			price_tv = (TextView) view.findViewById(R.id.price_tv);
			goodsName_tv = (TextView) view.findViewById(R.id.goodsName_tv);
			key_tv = (TextView) view.findViewById(R.id.key_tv);
			product_iamge = (ImageView) view.findViewById(R.id.product_iamge);
			youxiaoqi_tv = (TextView) view.findViewById(R.id.youxiaoqi_tv);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// getLayoutPosition is read at click time, so the index is where the row
						// sits now rather than where it was first bound.
						mListener.onItemClick(v, getLayoutPosition());
					}
				}
			});
		}
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		mItemClickListener = listener;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		AdwordListsBean.AdwordBeanBean.AdwordListBean bean = datas.get(position);
		if (bean != null) {
			// The picture and title are the same for every row because they come from static
			// fields of the orders activity, not from the bean.
			Glide.with(mContext).load(MyString.toSelecctImagPath(ThroughtrainOrdersActivity.picture)).placeholder(R.drawable.default_pic_loading)
					.centerCrop().into(viewHolder.product_iamge);
			viewHolder.goodsName_tv.setText(ThroughtrainOrdersActivity.titles);
			// The total price is divided by 100 and shown with two decimals, so 1999 becomes
			// ￥19.99.
			viewHolder.price_tv.setText("价格:" + String.format("￥%.2f", Double.valueOf(Double.valueOf(bean.getTotalprice()) / 100)));
			viewHolder.key_tv.setText("关键字:" + bean.getKeywords());
			// Only the first ten characters of each converted date are kept, and substring throws
			// if a converted string is shorter than ten.
			viewHolder.youxiaoqi_tv.setText("有效期：" + MyString.strToDatestr(bean.getCreatetime()).substring(0, 10) + "至"
					+ MyString.strToDatestr(bean.getMaturitytime()).substring(0, 10));
		}
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public interface MyItemClickListener {
		public void onItemClick(View view, int postion);
	}
}
