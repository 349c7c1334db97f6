/*
 * Binds a list of PrslistBean goods into RecyclerView rows, each either a full-width line layout
 * or a half-width tile chosen by the static mIsLine flag. getItemViewType turns that flag into a
 * view type, and onCreateViewHolder inflates the matching layout. The ViewHolder constructor then
 * finds the child views and routes row taps, long presses and look_type_btn taps to the
 * MyItemClickListener set beforehand. onBindViewHolder sets margins, loads the picture with Glide
 * and fills title and price. It also shows or hides the long-press panel with a slide driven by
 * each bean's check and animation flags.
 */
package com.jallatix.newgoodsstore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.newserach.model.GoodsBean.PrslistBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class GoodsTypeListAdapter extends RecyclerView.Adapter<GoodsTypeListAdapter.ViewHolder> {
	private static final int TYPE_LINE = 1;
	private static final int TYPE_COL = 0;
	private MyItemClickListener mItemClickListener;
	private Context mContext;
	/**
	 * Slides a view from one of its own heights above its place down into place, and is played
	 * when a checked bean is bound with its animation flag set; both animations are single
	 * instances shared by every row and given 500 ms in the constructor.
	 */
	Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, //
			0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
			-1f, Animation.RELATIVE_TO_SELF, 0f);

	/**
	 * The reverse of mShowAction: slides the view from its place up by its own height, played for
	 * an unchecked bean whose animation flag is set.
	 */
	Animation mHiddenAction = new TranslateAnimation(//
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
	public List<PrslistBean> datas = new ArrayList<PrslistBean>();
	/**
	 * Static, so one value governs every instance of this adapter; it picks the view type and also
	 * the image size set in the ViewHolder constructor.
	 */
	public static boolean mIsLine = false; // 是否展示列表形式

	public GoodsTypeListAdapter(Context context) {
		mShowAction.setDuration(500);
		mHiddenAction.setDuration(500);
		mContext = context;
	}

	public void setDatas(List<PrslistBean> datas) {
		// Keeps the caller's list reference itself, so later edits to that list show up in
		// getItemCount and binding.
		this.datas = datas;
	}

	/**
	 * 切换显示模式
	 */
	public static void switchMode(boolean isline) {
		// From now on every instance reports the new view type; holders already built keep the
		// layout they were inflated with.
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
			holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.youxuangou_list_line_index, viewGroup, false), mItemClickListener);
			vholder = (ViewHolder) holder;
		} else {
			holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.youxuangou_list_shuang_index, viewGroup, false), mItemClickListener);
			vholder = (ViewHolder) holder;
		}
		return vholder;
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		// Each ViewHolder receives the listener when it is created, so it must be set before
		// holders are built; holders made earlier keep whatever listener they got, possibly null.
		mItemClickListener = listener;
	}

	// 最重要的方法，绑定执行 (非常类似getView)
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// A null bean skips all binding, leaving a recycled holder's views showing its previous
		// item.
		final PrslistBean bean = datas.get(position);

		// 给各个控件赋值
		if (bean != null) {

			// Line mode stretches the picture frame to full width with a 5dp bottom margin and
			// lets Glide size the image to the view.
			if (mIsLine) {
				android.widget.LinearLayout.LayoutParams params_img = new android.widget.LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
						android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				params_img.setMargins(0, 0, 0, DensityUtils.dp2px(x.app(), 5));
				viewHolder.news_list.setLayoutParams(params_img);
				Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPicture2()))
						.placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.imageView);
			} else {
				// In tile mode odd positions get a 5dp left margin and even ones none, both with a
				// 5dp bottom margin; position 3 has the left gap, position 4 does not. The picture
				// is then decoded as a square half the screen width wide.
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
				Glide.with(mContext).load(MyString.toSelecctImagPath(bean.getPicture2()))
						.override(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
						.placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.imageView);
			}
			viewHolder.goodsTitleView.setText(bean.getTitle());
			// The animation flag is cleared after each bind, so the slide plays once per change of
			// check state and not again whenever the row is rebound while scrolling.
			if (bean.isCheck()) {
				viewHolder.onLongClick_liner.setVisibility(View.VISIBLE);
				if (bean.isAnimation()) {
					viewHolder.onLongClick_liner.startAnimation(mShowAction);
				}
				bean.setAnimation(false);
			} else {
				viewHolder.onLongClick_liner.setVisibility(View.GONE);
				if (bean.isAnimation()) {
					viewHolder.onLongClick_liner.startAnimation(mHiddenAction);
				}
				bean.setAnimation(false);
			}
			// Price type "0" replaces the price with a fixed text and hides the quantity line.
			if ("0".equals(bean.getPriceType())) {
				viewHolder.sellPriceView.setText("价格请联系商家");
				viewHolder.metricTv.setVisibility(View.GONE);
			} else {
				// The sell price string is parsed as a number and divided by 100, so "1999" shows
				// as "¥19.99"; an empty start quantity clears the line instead of showing a bare
				// suffix.
				viewHolder.sellPriceView.setText("¥" + String.format("%.2f", Double.valueOf(bean.getSellPrice()) / 100));
				viewHolder.metricTv.setVisibility(View.VISIBLE);
				if (bean.getStartNum().equals("")) {
					viewHolder.metricTv.setText("");
				} else {
					viewHolder.metricTv.setText(bean.getStartNum() + "个起购");
				}
			}

		}

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout onLongClick_liner;
		Button look_type_btn;
		FrameLayout news_list;
		ImageView imageView;
		TextView goodsTitleView;
		TextView sellPriceView;
		TextView metricTv;
		private MyItemClickListener mListener;

		public ViewHolder(View view, MyItemClickListener listener) {
			super(view);
			mListener = listener;
			news_list = (FrameLayout) view.findViewById(R.id.news_list);
			imageView = (ImageView) view.findViewById(R.id.news_pic);
			// Reads the static mode at construction: outside line mode the picture becomes a
			// square of half the screen width minus 10 pixels, 530 px on a 1080 px screen.
			if (!mIsLine) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) / 2 - 10,
						ScreenUtils.getScreenWidth(x.app()) / 2 - 10);
				imageView.setLayoutParams(lp);
			}
			onLongClick_liner = (LinearLayout) view.findViewById(R.id.onLongClick_liner);
			look_type_btn = (Button) view.findViewById(R.id.look_type_btn);
			goodsTitleView = (TextView) view.findViewById(R.id.news_title);
			goodsTitleView.setVisibility(View.VISIBLE);
			sellPriceView = (TextView) view.findViewById(R.id.news_message);
			sellPriceView.setVisibility(View.VISIBLE);
			metricTv = (TextView) view.findViewById(R.id.metricTv);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// getLayoutPosition is read at tap time, so the callback gets the row's
						// current position rather than the one it was bound with.
						mListener.onItemClick(v, getLayoutPosition());

					}
				}
			});

			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (mListener != null) {
						mListener.onItemLongClick(v, getLayoutPosition());
					}
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			});

			look_type_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onLookTypeClick(v, getLayoutPosition());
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
	 * Callbacks for a tap on the row, a tap on look_type_btn and a long press, each given the
	 * tapped view and its layout position.
	 */
	public static interface MyItemClickListener {
		public void onItemClick(View view, int postion);

		void onLookTypeClick(View v, int getLayoutPosition);

		void onItemLongClick(View view, int getLayoutPosition);
	}

}
