/*
 * Shows cart entries in RecyclerView rows with a selection checkbox, picture, name, unit price,
 * quantity and an editable memo, and reports each user action to a MyItemClickListener.
 * onBindViewHolder fills the views from MyCart.DataBean. The ViewHolder listeners pass the
 * callback the row position together with the memo and quantity text currently on screen. The
 * adapter's isClick field is shared by all holders because ViewHolder is an inner class. It stays
 * false while a row is bound, so setChecked and setText calls made by code neither reach the
 * listener nor reveal the submit button.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class buyVegetablesCartListAdapter extends RecyclerView.Adapter<buyVegetablesCartListAdapter.ViewHolder> {

    public List<MyCart.DataBean> datas = new ArrayList<>();
    private MyItemClickListener mItemClickListener;
    private Context mContext;

    /**
     * Guard flag. onBindViewHolder sets it false before filling views and true afterwards, and the
     * checkbox and memo watchers act only while it is true.
     */
    private boolean isClick;

    /**
     * One options object serves all rows. Loading and failure both show default_pic_loading, and
     * each image gets a corner radius of 5.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.default_pic_loading)
            .setFailureDrawableId(R.drawable.default_pic_loading)
            .setRadius(5)
            .build();

    public buyVegetablesCartListAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<MyCart.DataBean> datas) {
        this.datas = datas;
    }


    @Override
    public buyVegetablesCartListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vegetables_cart_list_item, viewGroup, false);
        // The listener is handed to the holder here, so setOnItemClickListener must be called
        // before the RecyclerView creates rows.
        ViewHolder vh = new ViewHolder(view, mItemClickListener);
        return vh;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(buyVegetablesCartListAdapter.ViewHolder viewHolder, int position) {
        MyCart.DataBean bean = datas.get(position);
        if (bean != null) {
            // Because the flag is false here, setText on memo fires afterTextChanged, which hides
            // submit. Likewise setChecked does not report a check change the user never made.
            isClick = false;
            x.image().bind(viewHolder.image, MyString.toSelecctImagPath(bean.getPicture1()), imageOptions);//得到标题的图片

            viewHolder.title.setText(bean.getProductName());//得到标题

            viewHolder.memo.setText(bean.getMemo());//填写的备注

            viewHolder.count.setText(String.valueOf(bean.getQuantity()));//得到数量

            // The unit price string is parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException. The result of AmountUtils.changeF2Y is shown after the ￥
            // sign.
            viewHolder.price.setText("￥" + AmountUtils.changeF2Y(Long.valueOf(bean.getUnitPrice())));//得到价格

            viewHolder.checkrb.setChecked(bean.isCheck());
            // Set back to true only after every view is filled. A null bean skips both
            // assignments, so the flag keeps its earlier value.
            isClick = true;

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Non-static, so its listeners can read the adapter's isClick flag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkrb;
        ImageView image;
        TextView title;
        TextView price;
        EditText memo; // 这个是备注
        TextView count;
        Button add; //默认的字母是加
        Button del; //默认是减
        Button submit;

        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            checkrb = view.findViewById(R.id.mct_cart_item_check);
            checkrb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // isClick filters out the change fired by setChecked during binding.
                    // CompoundButton also calls this only when the checked state actually changes.
                    if (isClick && mListener != null) {
                        mListener.onBuyCarCheckedChanged(isChecked, getLayoutPosition());
                    }
                }
            });
            image = view.findViewById(R.id.mct_cart_item_image);//图片
            title = view.findViewById(R.id.mct_cart_item_name);//商品名称
            count = view.findViewById(R.id.mct_cart_item_count_layout_count);//数量
            price = view.findViewById(R.id.mct_cart_item_price);//单价

            submit = view.findViewById(R.id.mct_cart_item_count_submit_memo);//确认添加
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Memo and count are read from the views at tap time, so the callback gets
                        // the text the user sees, not the bean's values. Hiding submit afterwards
                        // marks the memo as sent.
                        mListener.onBuyCarMemoChanged(v, getLayoutPosition(), memo.getText().toString(),
                                count.getText().toString());
                        submit.setVisibility(View.GONE);
                    }
                }
            });

            add = view.findViewById(R.id.mct_cart_item_count_layout_add);//加
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // memo is assigned further down this constructor, but this listener reads
                        // the field only when tapped, after construction has finished, so the
                        // field is set by then.
                        mListener.onBuyAddCarClick(view, getLayoutPosition(), memo.getText().toString(),
                                count.getText().toString());
                    }
                }
            });

            del = view.findViewById(R.id.mct_cart_item_count_layout_del);//减
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Neither add nor del edits count in this class. Each only reports the current
                    // memo and count text.
                    if (mListener != null) {
                        mListener.onBuyDelCarClick(view, getLayoutPosition(), memo.getText().toString(),
                                count.getText().toString());
                    }
                }
            });

            memo = view.findViewById(R.id.mct_cart_item_count_edit_memo);//备注
            memo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Submit appears only for a user edit that leaves text. Typing "no onions"
                    // shows it, while clearing the field or the setText during binding hides it.
                    if (isClick && editable.toString().length() > 0) {
                        submit.setVisibility(View.VISIBLE);
                    } else {
                        submit.setVisibility(View.GONE);
                    }
                }

            });

            memo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Logger.getLogger(getClass()).d("setOnEditorActionListener=%s", actionId);
                    // Handles the keyboard Done action or a hardware Enter key. event is null for
                    // plain IME actions, hence the check. Returning true consumes the action, and
                    // false lets other keys pass through.
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        if (mListener != null) {
                            mListener.onBuyCarMemoChanged(submit, getLayoutPosition(), memo.getText().toString(),
                                    count.getText().toString());
                            submit.setVisibility(View.GONE);
                        }
                        return true;
                    }
                    return false;
                }
            });

            memo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override

                // 购物车的memo发生了改变，需要重新编辑一些值
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mListener != null) {
                        // Losing focus sends the memo even if submit or Done already sent it, so
                        // the callback can receive the same memo more than once.
                        if (!hasFocus) {
                            mListener.onBuyCarMemoChanged(submit, getLayoutPosition(), memo.getText().toString(),
                                    count.getText().toString());
                            submit.setVisibility(View.GONE);
                        }
                    }
                }
            });

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Image, title and price all report onItemClick, and only the view
                        // argument tells which one was tapped.
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });

            price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * 设置Item点击监听
     */

    public interface MyItemClickListener {
        void onItemClick(View view, int position);

        void onBuyAddCarClick(View view, int position, String memo, String count);

        void onBuyDelCarClick(View view, int position, String memo, String count);

        void onBuyCarMemoChanged(View view, int position, String memo, String count);

        /**
         * Reached only for user changes, because binding holds isClick false.
         */
        void onBuyCarCheckedChanged(boolean isChecked, int position);
    }
}
