/*
 * Lists cart entries on an order submission screen, and lets the user edit a memo for each entry.
 * onBindViewHolder fills the image, name, memo, quantity, unit price and total price. It wraps
 * that work in the adapter's isClick flag, which the memo's text watcher reads. Each ViewHolder
 * reports a memo save through onSaveMemoClick in three cases: the memo loses focus, the keyboard's
 * done or enter key is pressed, or the save button is tapped. Each report passes the memo text and
 * the quantity text shown in the row. A row tap goes to onItemClick.
 */
package com.jallatix.vegetables.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.MyString;
import com.jallatix.vegetables.model.MyCart;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class buyVegetablesSubmitAdapter extends RecyclerView.Adapter<buyVegetablesSubmitAdapter.ViewHolder> {
    public List<MyCart.DataBean> datas = new ArrayList<>();
    private buyVegetablesSubmitAdapter.MyItemClickListener mItemClickListener;
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.default_pic_loading)
            .setFailureDrawableId(R.drawable.default_pic_loading)
            .setRadius(5).build();
    private Context mContext;
    /**
     * Shared by all holders. It is false only while onBindViewHolder is writing into a row, so
     * text changes made by binding can be told apart from typing.
     */
    private boolean isClick;

    public buyVegetablesSubmitAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the list reference without notifying; the caller must refresh. Null is not allowed,
     * because getItemCount calls size().
     */
    public void setDatas(List<MyCart.DataBean> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vegetables_submit_list_item, viewGroup, false);
        // The listener is captured here, so set it before rows are created.
        ViewHolder holder = new ViewHolder(v, mItemClickListener);
        return holder;
    }

    public void setOnItemClickListener(buyVegetablesSubmitAdapter.MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MyCart.DataBean m = datas.get(position);
        if (m != null) {
            // Cleared before setting the memo text below, because setText on the EditText runs
            // afterTextChanged while binding.
            isClick = false;
            // The one-argument form of toSelecctImagPath is used here, unlike the two-argument
            // calls in the other adapters.
            x.image().bind(viewHolder.image, MyString.toSelecctImagPath(m.getPicture1()), imageOptions);
            viewHolder.title.setText(m.getProductName());
            viewHolder.memo.setText(m.getMemo());
            // The quantity is kept as text in the row. The memo save callbacks read it back from
            // this view, not from datas.
            viewHolder.count.setText(String.valueOf(m.getQuantity()));
            viewHolder.price.setText("￥" + AmountUtils.changeF2Y(m.getUnitPrice()));
            viewHolder.needPrice.setText("￥" + AmountUtils.changeF2Y(m.getTotalPrice()));
            // Set again once the row is filled, so later edits count as user input. A null entry
            // skips both assignments and leaves the row's old content.
            isClick = true;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Declared as an inner class rather than a static one, so the text watcher can read the
     * adapter's isClick field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private buyVegetablesSubmitAdapter.MyItemClickListener mListener;
        ImageView image;
        TextView title;
        TextView count;
        TextView price;
        TextView needPrice;

        EditText memo;
        Button saveMemo;

        public ViewHolder(View v, buyVegetablesSubmitAdapter.MyItemClickListener listener) {
            super(v);
            this.mListener = listener;

            this.image = (ImageView) v.findViewById(R.id.mct_submit_item_image);
            this.title = (TextView) v.findViewById(R.id.mct_submit_item_name);
            this.count = (TextView) v.findViewById(R.id.mct_submit_item_count);
            this.price = (TextView) v.findViewById(R.id.mct_submit_item_price);
            // The total price view is looked up by an id from the order detail layout, and it must
            // exist in this row layout.
            needPrice = (TextView) v.findViewById(R.id.mct_order_detail_need_price);

            memo = (EditText) v.findViewById(R.id.mct_cart_item_count_edit_memo);
            memo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isClick && s.toString().length() > 0) {
                        saveMemo.setVisibility(View.GONE);
                    } else {
                        saveMemo.setVisibility(View.GONE);
                    }
                }
            });

            // A save is sent only when focus leaves the memo, not when it arrives. Both this check
            // and the button hide are skipped when no listener is set.
            memo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mListener != null) {
                        if (!hasFocus) {
                            mListener.onSaveMemoClick(saveMemo, getLayoutPosition(), memo.getText().toString(), count.getText().toString());
                            saveMemo.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // The action id is logged before the done-or-enter check.
            memo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Logger.getLogger(getClass()).d("setOnEditorActionListener=%s", actionId);
                    // IME_ACTION_DONE covers keyboards that send an action. The KEYCODE_ENTER
                    // check covers hardware or key events, where event may be null for plain
                    // actions.
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        if (mListener != null) {
                            mListener.onSaveMemoClick(saveMemo, getLayoutPosition(), memo.getText().toString(), count.getText().toString());
                            saveMemo.setVisibility(View.GONE);
                        }
                        // Returns true for done or enter even when no listener is set, so the key
                        // is consumed either way. Other actions return false and keep their
                        // default handling.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // The button is looked up after the memo listeners that refer to it. Those listeners
            // read saveMemo only when they fire, which is after the constructor has finished.
            saveMemo = (Button) v.findViewById(R.id.mct_cart_item_count_submit_memo);
            saveMemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The button passes itself as the view, just as the focus and editor paths
                        // pass saveMemo, so every path hands the same view to onSaveMemoClick.
                        mListener.onSaveMemoClick(v, getLayoutPosition(), memo.getText().toString(), count.getText().toString());
                    }
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * The memo arguments are the EditText's current text and the quantity text, both read as
     * Strings at the moment of the event.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);

        public void onBuyCarClick(View view, int postion);

        public void onSaveMemoClick(View view, int postion, String memo, String count);
    }
}
