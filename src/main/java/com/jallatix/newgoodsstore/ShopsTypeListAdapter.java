/*
 * Binds a list of ResultlistBean shops into RecyclerView rows, as full-width lines or half-width
 * tiles chosen by the static mIsLine flag, which starts in line mode here. onCreateViewHolder
 * inflates the layout for the view type that flag yields. The ViewHolder finds the child views and
 * routes taps on the row and on three thumbnail images to the MyItemClickListener.
 * onBindViewHolder fills the main picture, shop name, market info and main product. In line mode
 * it then shows up to three product thumbnails from the bean's srplist, and finally a badge picked
 * from the credit string.
 */
package com.jallatix.newgoodsstore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.newserach.model.ShopsBean.ResultlistBean;
import com.jallatix.newserach.model.ShopsBean.SrplistBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class ShopsTypeListAdapter extends RecyclerView.Adapter<ShopsTypeListAdapter.ViewHolder> {
	private static final int TYPE_LINE = 1;
	private static final int TYPE_COL = 0;
	private MyItemClickListener mItemClickListener;
	private Context mContext;
	public List<ResultlistBean> datas = new ArrayList<ResultlistBean>();
	/**
	 * Static and starting true, so every instance of this adapter begins in line mode and a
	 * switchMode call affects them all.
	 */
	public static boolean mIsLine = true; // 是否展示列表形式

	public ShopsTypeListAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(List<ResultlistBean> datas) {
		// Stores the caller's list reference rather than a copy.
		this.datas = datas;
	}

	/**
	 * 切换显示模式
	 */
	public static void switchMode(boolean isline) {
		mIsLine = isline;
	}

	/**
	 * 获取显示模式
	 */
	public static boolean GetswitchMode() {
		return mIsLine;
	}

	private boolean isPause;

	public void setPause(boolean Pause) {
		isPause = Pause;
		Logger.getLogger(getClass()).d("isPause 是否暂停了 = %s", isPause);
	}

	@Override
	public int getItemViewType(int position) {
		return mIsLine ? TYPE_LINE : TYPE_COL;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
		ViewHolder vholder = null;

		if (viewType == TYPE_LINE) {
			holder = new ViewHolder(
					LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goodsserach_item_line, viewGroup, false),
					mItemClickListener);
			vholder = (ViewHolder) holder;
		} else {
			holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.goodsserach_list_double, viewGroup, false), mItemClickListener);
			vholder = (ViewHolder) holder;
		}
		return vholder;
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		// Holders capture the listener when created, so it has to be set before the first holders
		// are built.
		mItemClickListener = listener;
	}

	// 最重要的方法，绑定执行 (非常类似getView)
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// A null bean skips binding entirely, so a recycled holder keeps its previous item's
		// content.
		final ResultlistBean bean = datas.get(position);

		// 给各个控件赋值
		if (bean != null) {

			if (mIsLine) {
				android.widget.LinearLayout.LayoutParams params_img = new android.widget.LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
						android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				params_img.setMargins(0, 0, 0, DensityUtils.dp2px(x.app(), 5));
				viewHolder.news_list.setLayoutParams(params_img);
				Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPictureUrlSb()))
						.placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.imageView);
			} else {
				// Odd positions get a 5dp left margin and even ones none, both with a 5dp bottom
				// margin; position 1 gets the left gap, position 2 does not.
				if (position % 2 == 1) {
					android.widget.LinearLayout.LayoutParams params_img = new android.widget.LinearLayout.LayoutParams(
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
					params_img.setMargins(DensityUtils.dp2px(x.app(), 5), 0, 0, DensityUtils.dp2px(x.app(), 5));
					viewHolder.news_list.setLayoutParams(params_img);
				} else {
					android.widget.LinearLayout.LayoutParams params_img = new android.widget.LinearLayout.LayoutParams(
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
					params_img.setMargins(0, 0, 0, DensityUtils.dp2px(x.app(), 5));
					viewHolder.news_list.setLayoutParams(params_img);
				}
				Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPictureUrlSb()))
						.override(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
						.placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.imageView);
			}
			// The holder's field names follow the goods adapter: sellPriceView here shows market
			// info and goodsTitleView the shop name.
			viewHolder.sellPriceView.setText(bean.getMarketinfo());
			viewHolder.goodsTitleView.setText(bean.getShopName());
			// A null main product hides the line; an empty string still shows the prefix with
			// nothing after it.
			if (bean.getMainProduct() != null) {
				viewHolder.metricTv.setVisibility(View.VISIBLE);
				viewHolder.metricTv.setText("主营：" + bean.getMainProduct());
			} else {
				viewHolder.metricTv.setVisibility(View.GONE);
			}
			// Thumbnails are handled only in line mode; in tile mode the thumbnail views stay as
			// the layout or an earlier bind left them.
			if (mIsLine) {
				if (bean.getSrplist() != null) {
					// Visibility is reset to VISIBLE before the size checks because a recycled
					// holder may have had these views hidden by an earlier row with fewer
					// products.
					viewHolder.splist_image_layout_all.setVisibility(View.VISIBLE);
					viewHolder.img2.setVisibility(View.VISIBLE);
					viewHolder.img3.setVisibility(View.VISIBLE);
					// Each thumbnail is a square a third of what is left once the pixel value
					// DensityUtil.dip2px gives for 40 is taken from the screen width; with 1080 px
					// and 120 px that is (1080 - 120) / 3 = 320, and the strip is given that
					// height.
					int width = (ScreenUtils.getScreenWidth(x.app()) - DensityUtil.dip2px(x.app(), 40)) / 3;
					android.widget.LinearLayout.LayoutParams params_img = new android.widget.LinearLayout.LayoutParams(
							android.widget.LinearLayout.LayoutParams.MATCH_PARENT, width);
					viewHolder.splist_image_layout.setLayoutParams(params_img);

					// Three or more products fill the slots from the first three entries, and two
					// or one leave the unused slots INVISIBLE so they still take up their space.
					// An empty list hides the whole strip. The 300 is passed with each picture
					// path to MyString.toSelecctImagPath.
					if (bean.getSrplist().size() >= 3) {
						Glide.with(mContext)
								.load(MyString.toSelecctImagPath(bean.getSrplist().get(0).getPicture1(), 300))
								.override(width, width).placeholder(R.drawable.default_pic_loading).centerCrop()
								.into(viewHolder.img1);
						Glide.with(mContext)
								.load(MyString.toSelecctImagPath(bean.getSrplist().get(1).getPicture1(), 300))
								.override(width, width).placeholder(R.drawable.default_pic_loading).centerCrop()
								.into(viewHolder.img2);
						Glide.with(mContext)
								.load(MyString.toSelecctImagPath(bean.getSrplist().get(2).getPicture1(), 300))
								.override(width, width).placeholder(R.drawable.default_pic_loading).centerCrop()
								.into(viewHolder.img3);
					} else if (bean.getSrplist().size() == 2) {
						Glide.with(mContext)
								.load(MyString.toSelecctImagPath(bean.getSrplist().get(0).getPicture1(), 300))
								.override(width, width).placeholder(R.drawable.default_pic_loading).centerCrop()
								.into(viewHolder.img1);
						Glide.with(mContext)
								.load(MyString.toSelecctImagPath(bean.getSrplist().get(1).getPicture1(), 300))
								.override(width, width).placeholder(R.drawable.default_pic_loading).centerCrop()
								.into(viewHolder.img2);
						viewHolder.img3.setVisibility(View.INVISIBLE);
					} else if (bean.getSrplist().size() == 1) {
						Glide.with(mContext)
								.load(MyString.toSelecctImagPath(bean.getSrplist().get(0).getPicture1(), 300))
								.override(width, width).placeholder(R.drawable.default_pic_loading).centerCrop()
								.into(viewHolder.img1);
						viewHolder.img2.setVisibility(View.INVISIBLE);
						viewHolder.img3.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.splist_image_layout_all.setVisibility(View.GONE);
					}
				} else {
					viewHolder.splist_image_layout_all.setVisibility(View.GONE);
				}
			}
			// Credit values "1.0" through "5.0" each select their own badge drawable, and any
			// other string, the empty one included, hides the badge. The match is on exact text,
			// so "1" does not match "1.0".
			if (bean.getCredit().equals("1.0")) {
				viewHolder.showvip.setVisibility(View.VISIBLE);
				viewHolder.showvip.setImageResource(R.drawable.jiangbei_huiyuan);
			} else if (bean.getCredit().equals("2.0")) {
				viewHolder.showvip.setVisibility(View.VISIBLE);
				viewHolder.showvip.setImageResource(R.drawable.gold_huiyuan);
			} else if (bean.getCredit().equals("3.0")) {
				viewHolder.showvip.setVisibility(View.VISIBLE);
				viewHolder.showvip.setImageResource(R.drawable.zuanshi_huiyuan);
			} else if (bean.getCredit().equals("4.0")) {
				viewHolder.showvip.setVisibility(View.VISIBLE);
				viewHolder.showvip.setImageResource(R.drawable.k_yingkahuiyuan);
			} else if (bean.getCredit().equals("5.0")) {
				viewHolder.showvip.setVisibility(View.VISIBLE);
				viewHolder.showvip.setImageResource(R.drawable.k_glay_glass);
			} else if (bean.getCredit().equals("")) {
				viewHolder.showvip.setVisibility(View.GONE);

			} else {
				viewHolder.showvip.setVisibility(View.GONE);
			}
		}

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout splist_image_layout;
		LinearLayout splist_image_layout_all;
		LinearLayout news_list;
		ImageView imageView, img1, img2, img3, showvip;
		TextView goodsTitleView;
		TextView sellPriceView;
		TextView metricTv;
		private MyItemClickListener mListener;

		public ViewHolder(View view, MyItemClickListener listener) {
			super(view);
			mListener = listener;
			news_list = (LinearLayout) view.findViewById(R.id.news_list);// 父控件布局
			splist_image_layout = (LinearLayout) view.findViewById(R.id.splist_image_layout);
			splist_image_layout_all = (LinearLayout) view.findViewById(R.id.splist_image_layout_all);
			showvip = (ImageView) view.findViewById(R.id.creditImage);
			imageView = (ImageView) view.findViewById(R.id.news_pic);
			img1 = (ImageView) view.findViewById(R.id.splist_image1);
			img2 = (ImageView) view.findViewById(R.id.splist_image2);
			img3 = (ImageView) view.findViewById(R.id.splist_image3);
			// Reads the static mode at construction: outside line mode the main picture becomes a
			// square of half the screen width, and the holder keeps that size if the mode later
			// changes.
			if (!mIsLine) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) / 2,
						ScreenUtils.getScreenWidth(x.app()) / 2);
				imageView.setLayoutParams(lp);
			}
			goodsTitleView = (TextView) view.findViewById(R.id.shopname_tv);
			goodsTitleView.setVisibility(View.VISIBLE);
			sellPriceView = (TextView) view.findViewById(R.id.dizhi_tv);
			sellPriceView.setVisibility(View.VISIBLE);
			metricTv = (TextView) view.findViewById(R.id.intro_tv);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// getLayoutPosition is read at tap time, so the listener gets the row's
						// current position.
						mListener.onItemClick(v, getLayoutPosition());

					}
				}
			});
			// 缩略图的点击 onItemToProduct
			img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {

						// Each thumbnail calls its own callback, so the listener learns the slot
						// from the method and the row from the position.
						mListener.onItemToProduct1(v, getLayoutPosition());
					}

				}
			});
			img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {

						mListener.onItemToProduct2(v, getLayoutPosition());
					}
				}

			});
			img3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemToProduct3(v, getLayoutPosition());
					}
				}
			});

		}

	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * Callbacks for a tap on the row and on each of its three thumbnail slots; this interface has
	 * no long-press callback.
	 */
	public static interface MyItemClickListener {
		public void onItemClick(View view, int postion);

		void onItemToProduct1(View v, int getLayoutPosition);

		void onItemToProduct2(View v, int getLayoutPosition);

		void onItemToProduct3(View v, int getLayoutPosition);
	}

}
