/*
 * Feeds a RecyclerView with collector entries. Each row shows the user's avatar via Glide, the
 * user name, and an HTML-coloured collection time built from the registration time. Data arrives
 * through setData. Clicks go out through the listener that each ViewHolder copies when it is
 * created, reporting the row's layout position. Both view types inflate the same row layout and
 * bind the same way, so the mode switch only changes the type id.
 */
package com.jallatix.accuratemarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.accuratemarket.model.ShouCangManBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/** 按时间的收藏人 */
public class ShouCangManTimeListAdapter extends
		RecyclerView.Adapter<ShouCangManTimeListAdapter.ViewHolder> {

	private Context mContext;
	private MyItemClickListener mItemClickListener;
	// data
	public List<ShouCangManBean.CommonBean> datas = new ArrayList<ShouCangManBean.CommonBean>();

	// View type
	private static final int TYPE_COL = 0;
	private static final int TYPE_LINE = 1;
	private boolean mIsLine = true;

	public ShouCangManTimeListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * set data , you should set data before adapter attach recyclerView
	 * 
	 * @param datas
	 */
	public void setData(List<ShouCangManBean.CommonBean> datas) {
		// A null argument is replaced by an empty list so item counting and binding never
		// dereference null. Nothing is notified here, so the caller must refresh the view after
		// replacing data on an attached adapter.
		this.datas = datas;
		if (datas == null) {
			this.datas = new ArrayList<ShouCangManBean.CommonBean>();
		}

	}

	/**
	 * switch item type
	 * 
	 * @param isline
	 */
	public void switchMode(boolean isline) {
		mIsLine = isline;
	}

	/**
	 * check item type
	 */
	@Override
	public int getItemViewType(int position) {
		return mIsLine ? TYPE_LINE : TYPE_COL;
	}

	/**
	 * 创建视图
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ViewHolder vh = null;
		if (viewType == TYPE_LINE) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.accurt_item_layout, viewGroup, false);
			vh = new ViewHolder(view, mItemClickListener);
		} else {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.accurt_item_layout, viewGroup, false);
			vh = new ViewHolder(view, mItemClickListener);
		}
		return vh;
	}

	/**
	 * 设置item点击事件
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(MyItemClickListener listener) {
		// Holders copy the listener at construction, so it has to be set before the RecyclerView
		// creates its rows to reach all of them.
		this.mItemClickListener = listener;
	}

	/**
	 * 填充数据
	 */
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		ShouCangManBean.CommonBean shouCangManBean = datas.get(position);
		if (shouCangManBean != null) {
			
			// Glide is driven with the application context from x.app() rather than mContext, so
			// loads are not tied to a screen's lifecycle. The icon drawable shows until the
			// centre-cropped avatar arrives.
			Glide.with(x.app())
			.load(MyString.toSelecctImagPath(shouCangManBean.getAvatar()))
			.placeholder(R.drawable.icon)
			.centerCrop()
			.into(viewHolder.shoucang_item_image);
			
			viewHolder.goods_title.setText(shouCangManBean.getUserName());
			// getRegisterTime is turned into text with String.valueOf and converted by
			// MyString.strToDatestr. The result goes in the orange span after the grey label.
			String shopNum = "<font color=\"#727172\">收藏时间:</font><font color=\"#fe6c0c\">"
					+ MyString.strToDatestr(String.valueOf(shouCangManBean.getRegisterTime()))
							.toString() + "</font>";
			viewHolder.goods_price.setText((Html.fromHtml(shopNum)));
		}

	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * item的点击回调
	 */
	public interface MyItemClickListener {
		public void onItemClick(View view, int postion);
	}

	/**
	 * item 的ViewHolder
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView shoucang_item_image;
		public TextView goods_title, goods_price;
		private MyItemClickListener mListener;

		public ViewHolder(View view, MyItemClickListener listener) {
			super(view);
			this.mListener = listener;
			shoucang_item_image = (ImageView) view.findViewById(R.id.shoucang_item_image);
			goods_title = (TextView) view.findViewById(R.id.shouCangItemShopName);
			goods_price = (TextView) view.findViewById(R.id.shouCangItemJiage);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The position is read when the tap happens, so it matches the row's
						// current layout place even after the list has shifted.
						mListener.onItemClick(v, getLayoutPosition());
					}

				}
			});
		}
	}

}
