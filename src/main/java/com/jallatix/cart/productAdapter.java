/*
 * Shows a list of CartBean cart items in a RecyclerView and turns each row's edits into calls on a
 * MyItemClickListener. setData replaces the shared datas list. Each ViewHolder copies the listener
 * when it is built, so setOnItemClickListener has to be called before rows are created. Row
 * handlers find their bean in datas by layout position minus one, update its count, remark or
 * checked state, and then pass the cart and item ids to the listener. onBindViewHolder fills the
 * views from the bean and toggles isClick so that the checkbox listener skips the checked state it
 * sets itself.
 */
package com.jallatix.cart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class productAdapter extends RecyclerView.Adapter<productAdapter.ViewHolder> {

	/**
	 * Both view types inflate the same layout in onCreateViewHolder, so they differ only in the
	 * type value RecyclerView uses to pool holders.
	 */
	private static final int TYPE_LINE = 1;
	private static final int TYPE_COL = 0;
	ImageOptions imageOptions;
	/**
	 * Shared by every ViewHolder's handlers, which index it by layout position minus one; it is
	 * public, so callers can also replace it directly and bypass the null check in setData.
	 */
	public List<CartBean> datas = new ArrayList<>();

	private Context mContext;
	private MyItemClickListener mItemClickListener;
	private boolean mIsLine = true;
	/**
	 * One flag for the whole adapter: false while onBindViewHolder sets the checkbox from the
	 * bean, so the checked listener ignores that change, and true once binding has set it, so
	 * later user taps are forwarded.
	 */
	private boolean isClick;

	public productAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the given list itself rather than a copy and swaps null for an empty list so
	 * getItemCount can call size(); no change notification is sent here.
	 */
	public void setData(List<CartBean> datas) {
		this.datas = datas;
		if (this.datas == null) {
			this.datas = new ArrayList<>();
		}
	}

	/**
	 * Only records the mode; rows already on screen keep their view type until the adapter is
	 * refreshed.
	 */
	public void switchMode(boolean isline) {
		mIsLine = isline;
	}

	/**
	 * Looks up each row view once and attaches all listeners in the constructor; every listener
	 * finds the bean through getLayoutPosition when its event fires, so a recycled holder acts on
	 * the item now at its position.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView title, property,price,saleprice;
		public EditText count,memo;
		public ImageView img;
		public CheckBox check;
		public Button del,add,cart_pro_item_memo_yijia_layout,cart_pro_item_memo_error_layout,save;
		public LinearLayout fuCount;
		public TextView error;
		private MyItemClickListener mListener;

		public ViewHolder(View view, MyItemClickListener listener) {
			super(view);
			// Captured once, so a later setOnItemClickListener call does not reach holders that
			// already exist.
			mListener = listener;
			check = (CheckBox) view.findViewById(R.id.cart_pro_item_check);
			img = (ImageView) view.findViewById(R.id.cart_pro_item_img);
			title = (TextView) view.findViewById(R.id.cart_pro_item_title);
			error = (TextView) view.findViewById(R.id.cart_pro_item_error);
			memo = (EditText)view.findViewById(R.id.cart_pro_item_memo);
			cart_pro_item_memo_yijia_layout = (Button)view.findViewById(R.id.cart_pro_item_memo_yijia_layout);
			cart_pro_item_memo_yijia_layout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override public boolean onLongClick(View v) {
					if (mListener != null) {
						// Every handler maps the layout position to a data index by subtracting
						// one for the XRecyclerView's refresh header at row 0; onBindViewHolder
						// is given the data index directly.
						mListener.onLongClick(datas.get(getLayoutPosition() -1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid(),getLayoutPosition()-1);}
					return false;
				}
			});
			cart_pro_item_memo_error_layout = (Button)view.findViewById(R.id.cart_pro_item_memo_error_layout);
			cart_pro_item_memo_error_layout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override public boolean onLongClick(View v) {
					if (mListener != null) {
						mListener.onLongClick(datas.get(getLayoutPosition() -1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid(),getLayoutPosition()-1);}
					return false;
				}
			});
			fuCount = (LinearLayout) view.findViewById(R.id.cart_pro_item_count_layout);
			// Runs on every memo change, including memo.setText in onBindViewHolder, so binding
			// also shows the save button and sends onchangeMemo; Integer.valueOf needs the count
			// field to hold an integer at that moment.
			memo.addTextChangedListener(new TextWatcher() {
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override public void afterTextChanged(Editable s) {
					save.setVisibility(View.VISIBLE);
					if (mListener != null) {
						mListener.onchangeMemo(datas.get(getLayoutPosition() -1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid(), Integer.valueOf(count.getText().toString()) ,memo.getText().toString());
					}
					datas.get(getLayoutPosition() - 1).setRemark(memo.getText().toString());
				}
			});
			save = (Button)view.findViewById(R.id.cart_pro_item_memo_save);
			// Sends the memo to onSaveMemo, copies it into the bean's remark and hides the button
			// until the next edit.
			save.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSaveMemo(datas.get(getLayoutPosition() -1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid(), Integer.valueOf(count.getText().toString()) ,memo.getText().toString());
					}
					datas.get(getLayoutPosition() - 1).setRemark(memo.getText().toString());
					save.setVisibility(View.INVISIBLE);
				}
			});
			count = (EditText) view.findViewById(R.id.cart_pro_item_count);
			// On Done or Enter, an empty or "0" count becomes 1. The text is then parsed and
			// written back, so "007" shows as "7". The bean's itemnum is updated before
			// onChangeCount reads it. Returning true consumes the action.
			count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// 修改回车键功能
					if (actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
						// 处理事件
						if ((count.getText().toString().length() == 0) || (count.getText().toString().equals("0"))) {
							count.setText("1");
						}
						int d = Integer.valueOf(count.getText().toString());
						count.setText(String.valueOf(d));
						datas.get(getLayoutPosition() -1).setItemnum(d);
						if (mListener != null) {
							mListener.onChangeCount(datas.get(getLayoutPosition() -1).getJsonPriceAll(),datas.get(getLayoutPosition() - 1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid(), Integer.valueOf(count.getText().toString()),datas.get(getLayoutPosition() - 1).getProductMode(),datas.get(getLayoutPosition() - 1).getProductProperty(),datas.get(getLayoutPosition() - 1).getRemark());
						}
						return true;
					}
					return false;
				}
			});

			count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override public void onFocusChange(View v, boolean hasFocus) {
					// 这个if判断是如果获取了焦点，在此不做任何操作，判断失去了焦点进行的操作。
					if (!hasFocus) {
						if ((count.getText().toString().length() == 0) || (count.getText().toString().equals("0"))) {
							count.setText("1");
						}
						int d = Integer.valueOf(count.getText().toString());
						count.setText(String.valueOf(d));
						// Focus can be lost when the position is past the end of datas or the
						// holder has none, so the item is only updated inside the list.
						if (getLayoutPosition() >= 1 && getLayoutPosition() - 1 < datas.size()) {
							datas.get(getLayoutPosition() - 1).setItemnum(d);
							if (mListener != null) {
								mListener.onChangeCount(datas.get(getLayoutPosition() -1).getJsonPriceAll(),datas.get(getLayoutPosition() - 1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid(), Integer.valueOf(count.getText().toString()),datas.get(getLayoutPosition() - 1).getProductMode(),datas.get(getLayoutPosition() - 1).getProductProperty(),datas.get(getLayoutPosition() - 1).getRemark());
							}
						}
					}
				}
			});

			count.addTextChangedListener(new TextWatcher() {
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override public void afterTextChanged(Editable s) {}
			});
			price = (TextView) view.findViewById(R.id.cart_pro_item_price);
			property = (TextView) view.findViewById(R.id.cart_pro_item_property_name);
			saleprice = (TextView) view.findViewById(R.id.cart_pro_item_property_price);

			del = (Button) view.findViewById(R.id.cart_pro_item_count_del);
			// Empty text, or text containing a minus sign, is reset to 1 first. The decrement runs
			// 200 ms later. At 1 nothing changes and the button is only re-enabled, so the count
			// stays at least 1. For example, 3 becomes 2, the bean's itemnum is set to 2 and
			// onChangeCount receives 2.
			del.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (count.getText().toString().length() == 0){
						count.setText("1");
					}
					if(count.getText().toString().indexOf("-") > -1)
					{
						count.setText("1");
					}
					del.postDelayed(new Runnable() {
						@Override public void run() {
							int d = Integer.valueOf(count.getText().toString());
							if (d == 1) {
								del.setEnabled(true);
							} else {
								d--;
								count.setText(String.valueOf(d));;
								datas.get(getLayoutPosition() - 1).setItemnum(d);
								if (mListener != null) {
									mListener.onChangeCount(datas.get(getLayoutPosition() -1).getJsonPriceAll(),datas.get(getLayoutPosition() - 1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid(), Integer.valueOf(count.getText().toString()),datas.get(getLayoutPosition() - 1).getProductMode(),datas.get(getLayoutPosition()-1).getProductProperty(),datas.get(getLayoutPosition() - 1).getRemark());
								}
								del.setEnabled(true);
							}

						}
					}, 200);
					// Disabled right after the runnable is scheduled, so taps during the 200 ms
					// wait are ignored; both branches of the runnable enable it again.
					del.setEnabled(false);
				}
			});
			add = (Button) view.findViewById(R.id.cart_pro_item_count_add);
			// Same reset and 200 ms delay as the minus button but with no upper bound: 5 becomes
			// 6, is stored in the bean and is sent to onChangeCount.
			add.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (count.getText().toString().length() == 0){
						count.setText("1");
					}
					if(count.getText().toString().indexOf("-") > -1)
					{
						count.setText("1");
					}
					add.postDelayed(new Runnable() {
						@Override public void run() {
							int d = Integer.valueOf(count.getText().toString());
							d++;
							count.setText(String.valueOf(d));;
							datas.get(getLayoutPosition() - 1).setItemnum(d);
							if (mListener != null) {
								mListener.onChangeCount(datas.get(getLayoutPosition() -1).getJsonPriceAll(),datas.get(getLayoutPosition() - 1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid(), Integer.valueOf(count.getText().toString()),datas.get(getLayoutPosition() - 1).getProductMode(),datas.get(getLayoutPosition()-1).getProductProperty(),datas.get(getLayoutPosition() - 1).getRemark());
							}
							add.setEnabled(true);
						}
					}, 200);
					add.setEnabled(false);
				}
			});

			// Tapping the title or the image both call onToProduct with the row's cart and item
			// ids.
			title.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (mListener != null) {
						mListener.onToProduct(datas.get(getLayoutPosition() -1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid());
					}
				}
			});
			img.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (mListener != null) {
						mListener.onToProduct(datas.get(getLayoutPosition() -1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid());
					}
				}
			});
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				// Skipped while isClick is false. Otherwise the bean's checked flag is always
				// updated, but the listener is called only when MyString.isNumeric accepts the
				// count text, because that text is parsed for the call.
				@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isClick) {
						check.setChecked(isChecked);
						datas.get(getLayoutPosition() - 1).setCheckProperty(isChecked);
						if (mListener != null && MyString.isNumeric(count.getText().toString())) {
							mListener.onCheckedChanged(datas.get(getLayoutPosition() - 1).getCartId(), datas.get(getLayoutPosition() - 1).getItemid(), Integer.valueOf(count.getText().toString()), check.isChecked(), datas.get(getLayoutPosition() - 1).getJsonPriceAll(), datas.get(getLayoutPosition() - 1).getProductMode(), datas.get(getLayoutPosition() - 1).getProductProperty());
						}
					}
				}
			});
			// Long presses on the image, the whole row and either memo button all report the data
			// index; returning false leaves the event unconsumed.
			img.setOnLongClickListener(new View.OnLongClickListener() {
				@Override public boolean onLongClick(View v) {
					if (mListener != null) {
						mListener.onLongClick(datas.get(getLayoutPosition() -1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid(),getLayoutPosition()-1);}
					return false;
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override public boolean onLongClick(View v) {
					if (mListener != null) {
						mListener.onLongClick(datas.get(getLayoutPosition() -1).getCartId(),datas.get(getLayoutPosition() - 1).getItemid(),getLayoutPosition()-1);}
					return false;
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Every position gets the same type, chosen by the mode set in switchMode.
		return mIsLine ? TYPE_LINE : TYPE_COL;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		if (type == TYPE_LINE) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.adapter_cart_pro_item, viewGroup, false);
			return new ViewHolder(view, this.mItemClickListener);
		} else {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.adapter_cart_pro_item, viewGroup, false);
			return new ViewHolder(view, this.mItemClickListener);

		}
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		isClick = false;
		CartBean d = datas.get(position);
		if (d != null) {
			Glide.with(mContext).load(MyString.toSelecctImagPath(d.getItempicture())).placeholder(R.drawable.default_pic_loading).centerCrop().into(viewHolder.img);
			if(d.getErrorInfo().length() == 0){
				viewHolder.error.setVisibility(View.GONE);
			}else{
				viewHolder.error.setVisibility(View.VISIBLE);
				viewHolder.error.setText(d.getErrorInfo());
			}
			viewHolder.title.setText(d.getItemname());
			// The count is set before the memo, so the memo watcher triggered a few lines later
			// finds an integer to parse.
			viewHolder.count.setText(String.valueOf(d.getItemnum()));
			// Prices are stored in hundredths. With itemprice 1250 and itemnum 3, the line total
			// is 3750 / 100, shown as ￥：37.50, and the unit price shown below is ￥：12.50.
			viewHolder.price.setText("￥：" + String.format("%.2f",Double.valueOf(Double.valueOf(d.getItemprice() * d.getItemnum()) / 100d)));
			// The property string is rendered as HTML markup, not plain text.
			viewHolder.property.setText(Html.fromHtml(d.getProductProperty()));
			viewHolder.saleprice.setText("￥：" + String.format("%.2f",Double.valueOf(Double.valueOf(d.getItemprice()) / 100d)));
			viewHolder.memo.setText(d.getRemark());
			if(JallatixApplication.isShowLog){
				Logger.getLogger(getClass()).d("getJsonPriceAll = %s",d.getJsonPriceAll());
			}
			viewHolder.check.setChecked(d.isCheckProperty());
			// Hidden after memo.setText, whose watcher has just made it visible, so a freshly
			// bound row starts without the save button.
			viewHolder.save.setVisibility(View.GONE);
			// Set only after setChecked, so from now on only user changes to the checkbox are
			// forwarded.
			isClick = true;
			// && binds tighter than ||, so this reads (isaduit is "1" and sellFlag is not "0") or
			// productMode is "2". For example, isaduit "0" with productMode "2" takes this branch.
			// A priceType of "0" then shows the yijia button, and any other value hides both
			// buttons; every other row shows only the error button.
			if(d.getIsaduit().equals("1") && !d.getSellFlag().equals("0") || d.getProductMode().equals("2")) {
				if("0".equals(d.getPriceType())){
					viewHolder.cart_pro_item_memo_yijia_layout.setVisibility(View.VISIBLE);
					viewHolder.cart_pro_item_memo_error_layout.setVisibility(View.GONE);
				}else{
					viewHolder.cart_pro_item_memo_error_layout.setVisibility(View.GONE);
					viewHolder.cart_pro_item_memo_yijia_layout.setVisibility(View.GONE);
				}
			}else{
				viewHolder.cart_pro_item_memo_error_layout.setVisibility(View.VISIBLE);
				viewHolder.cart_pro_item_memo_yijia_layout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		return this.datas.size();
	}

	/**
	 * Count and check callbacks receive the ids and values read from the row's bean after the
	 * handler has updated it.
	 */
	public interface MyItemClickListener {

		 void onCheckedChanged(long cartId, long itemId, long itemnum, boolean check, String jsonPriceAll, String productMode, String productProperty);
		 /**
		  * itemNum is the normalised count that has already been written into the bean's itemnum.
		  */
		 void onChangeCount(String jsonPriceAll, long cartId, long itemid, long itemNum, String productMode, String productPropert, String remark);
		 void onToProduct(long cartId, long itemid);
		 void onAddCount(long cartId, long itemid);
		 void onDelCount(long cartId, long itemid);
		 /**
		  * position is the data index, the layout position minus one.
		  */
		 void onLongClick(long cartId, long itemId,long position);
		 /**
		  * onchangeMemo fires on every memo change, binding included, while onSaveMemo fires only
		  * from the save button.
		  */
		 void onchangeMemo(long cartId, long itemId, long itemNum, String Memo);
		 void onSaveMemo(long cartId, long itemId, long itemNum, String Memo);
	}
}
