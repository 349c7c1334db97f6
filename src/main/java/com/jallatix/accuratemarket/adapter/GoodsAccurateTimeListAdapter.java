/*
 * Feeds a RecyclerView with collected-goods entries. Each row shows an image loaded through
 * xUtils, the title, and an HTML-coloured collection count. Callers supply the list with setData
 * and a click listener with setOnItemClickListener. onCreateViewHolder hands the current listener
 * to each ViewHolder, whose row click reports the item's layout position. The line or column mode
 * only changes the reported view type, because both types inflate the same row layout.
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

import com.jallatix.accuratemarket.model.BeiShouCangGoodsTimeBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/** 按时间对应的商品 */
public class GoodsAccurateTimeListAdapter extends RecyclerView.Adapter<GoodsAccurateTimeListAdapter.ViewHolder> {
	/**
	 * Shared by every bind; the same drawable appears while the image loads and if it fails.
	 */
	public ImageOptions imageOptions = new ImageOptions.Builder()
			.setFailureDrawableId(R.drawable.default_pic_loading).setLoadingDrawableId(R.drawable.default_pic_loading).build();

	private Context mContext;
	private MyItemClickListener mItemClickListener;
	// data
	public List<BeiShouCangGoodsTimeBean.CommonBean> datas = new ArrayList<BeiShouCangGoodsTimeBean.CommonBean>();

	// View type
	private static final int TYPE_COL = 0;
	private static final int TYPE_LINE = 1;
	private boolean mIsLine = true;

	public GoodsAccurateTimeListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * set data , you should set data before adapter attach recyclerView
	 * 
	 * @param datas
	 */
	public void setData(List<BeiShouCangGoodsTimeBean.CommonBean> datas) {
		// A null argument becomes an empty list, so getItemCount and onBindViewHolder never see
		// null. No change notification is sent here, so updates made after the adapter is attached
		// need one from the caller.
		this.datas = datas;
		if (datas == null) {
			this.datas = new ArrayList<BeiShouCangGoodsTimeBean.CommonBean>();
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
		// Every position gets the same type, picked by the current mode; switching mode does not
		// itself rebind rows already on screen.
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
		// Must be called before rows are created, because each ViewHolder copies the listener when
		// it is built; a later call does not reach holders that already exist.
		this.mItemClickListener = listener;
	}

	/**
	 * 填充数据
	 */
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		BeiShouCangGoodsTimeBean.CommonBean commonBean = datas.get(position);
		if (commonBean != null) {
			// The image path passes through MyString.toSelecctImagPath before binding. A null
			// entry skips all binding, so the row keeps whatever content it last held.
			x.image().bind(viewHolder.shoucang_item_image, MyString.toSelecctImagPath(commonBean.getPic()),imageOptions);
				viewHolder.goods_title.setText(commonBean.getTitle());
				// The label and the count sit in font tags of different colours, and Html.fromHtml
				// turns them into styled spans. For example, a count of 5 renders as the grey
				// label followed by an orange 5.
				String shopNum = "<font color=\"#727172\">被收藏次数:</font><font color=\"#fe6c0c\">"
						+ commonBean.getCount() + "</font>";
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
						// getLayoutPosition is read at click time, so the index is the row's
						// current place in the list and not the position it was bound at.
						mListener.onItemClick(v, getLayoutPosition());
					}

				}
			});
		}
	}

}
