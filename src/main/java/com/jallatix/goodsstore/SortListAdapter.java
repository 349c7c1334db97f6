/*
 * Adapts a list of shopSortBean entries to a RecyclerView, showing each type name in orange when
 * it is checked and in black otherwise. The click listener must be set before view holders are
 * created, because each holder copies it at construction and attaches a click handler only if it
 * is non-null. switchMode changes the reported view type, but both types inflate the same layout.
 */
package com.jallatix.goodsstore;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.models.shopSortBean;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SortListAdapter extends
		RecyclerView.Adapter<SortListAdapter.ViewHolder> {
	private static final int TYPE_LINE = 1;
	private static final int TYPE_COL = 0;
	/**
	 * setData swaps in the caller's list itself rather than a copy.
	 */
	public List<shopSortBean> datas = new ArrayList<>();
	private MyItemClickListener mItemClickListener;
	// 是否是线性布局，否则为网格布局
	private boolean mIsLine = true;

	private Context mContext;
	public ImageOptions imageOptions;
	int width;
	public SortListAdapter(Context context){
		this.mContext = context;
	};

	public void setData(List<shopSortBean> l){
		this.datas = l;
	}
	/**
	 * Changes only what getItemViewType returns; no notify call is made here.
	 */
	public void switchMode(boolean isline) {
		mIsLine = isline;
		Logger.getLogger(getClass()).d("切换 = %s","" + isline + "是否是单行显示：" + mIsLine);

	}

	@Override
	public int getItemViewType(int position) {

		return mIsLine ? TYPE_LINE: TYPE_COL;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder vh = null;
		if (viewType == TYPE_LINE) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_sort_item,
					parent, false);
			vh = new ViewHolder(view, mItemClickListener);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_sort_item,
					parent, false);
			vh = new ViewHolder(view, mItemClickListener);
		}
		return vh;
	}

	/**
	 * 设置Item点击监听
	 *
	 * @param listener
	 */
	public void setOnItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Null entries are skipped, so the holder keeps whatever text and colour it showed before.
		shopSortBean data= datas.get(position);
		if (data!=null){
			holder.contentView.setText(data.getTypeName());
			if (data.isCheck())
				holder.contentView.setTextColor(ContextCompat.getColor(x.app(),R.color.orangefont));
			else
				holder.contentView.setTextColor(ContextCompat.getColor(x.app(),R.color.black));

		}
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView contentView;
		private MyItemClickListener mListener;

		public ViewHolder(View view, MyItemClickListener listener) {
			super(view);
			mListener = listener;
			contentView = (TextView) view.findViewById(R.id.item_sort_tv);
			if (mListener != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports the holder's current layout position rather than the position it
						// had when it was bound.
						mListener.onItemClick(v, getLayoutPosition());
					}
				});
			}
		}

	}

	public interface MyItemClickListener {
		public void onItemClick(View view, int position);
	}


}
