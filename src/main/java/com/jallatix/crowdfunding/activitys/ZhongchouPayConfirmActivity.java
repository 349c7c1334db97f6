/*
 * Shows a confirmation screen for a crowdfunding purchase, with one editable row for each option
 * that arrived with a positive quantity. onCreate reads the product bean and the per-option count
 * map from the intent. It then fills the header in setUI, builds the rows in setProperty and
 * totals them in showCountPrice. Each quantity edit writes back into treemapCount and recomputes
 * the total count CSum and the price through setCountPrice, while memo edits go into treemapMemo.
 * The submit button checks CSum against the product's starting quantity, then forwards the bean,
 * the map with memos attached, and CSum to ZhongchouSubmitActivity.
 */
package com.jallatix.crowdfunding.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.ReboundScrollView;
import com.jallatix.crowdfunding.model.crowdDetail;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.SerializableMap;
import com.yunzhonggou.yiwukan.R;

import java.util.Iterator;
import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zhongchou_pay_confirm_layout)
public class ZhongchouPayConfirmActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.activity_zhongchou_pay_img)
    private ImageView img;
    @ViewInject(R.id.activity_zhongchou_pay_shopname)
    private TextView shopname;
    @ViewInject(R.id.activity_zhongchou_pay_name)
    private TextView name;
    @ViewInject(R.id.activity_zhongchou_pay_price)
    private TextView price;
    @ViewInject(R.id.activity_zhongchou_pay_meritc)
    private TextView metric;
    @ViewInject(R.id.activity_zhongchou_pay_meritc1)
    private TextView metric1;
    @ViewInject(R.id.activity_zhongchou_pay_count)
    private TextView count;
    @ViewInject(R.id.activity_zhongchou_pay_submit)
    private Button submit;
    @ViewInject(R.id.activity_zhongchou_pay_goumai_count)
    private TextView all_count;
    @ViewInject(R.id.activity_zhongchou_pay_all_price)
    private TextView all_price;
    @ViewInject(R.id.layout_product_property_select)
    private LinearLayout property_select;
    @ViewInject(R.id.removekey)
    private ReboundScrollView removekey;

    /**
     * Step for the plus and minus buttons and the multiple that typed quantities must keep; setUI
     * replaces it with the product's add range, or leaves it at 1 if reading that throws.
     */
    int addRange = 1;

    crowdDetail bean;
    SerializableMap serializableMap;
    /**
     * Running total of all positive option quantities; the count passed in the intent is
     * overwritten once setProperty re-sums the map.
     */
    int CSum;
    /**
     * Marks whether the multiples hint has been shown yet, so only the first row built displays
     * it.
     */
    int first = 0;

    /**
     * Maps option name to quantity, held as text; being a TreeMap, its keys are walked in sorted
     * order, so rows, totals and the next screen's lists all follow one order.
     */
    TreeMap<String, String> treemapCount = new TreeMap<>();
    /**
     * Maps option name to buyer memo; an entry appears only after that option's memo field is
     * edited, and it is handed on inside serializableMap at submit.
     */
    TreeMap<String, String> treemapMemo = new TreeMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (crowdDetail) getIntent().getSerializableExtra("bean");
        CSum = getIntent().getIntExtra("count", 0);
        serializableMap = (SerializableMap) getIntent().getSerializableExtra("treeMap");
        treemapCount = serializableMap.getTreemap();

        // setUI must run before setProperty, because it sets addRange, which each row's hint and
        // step buttons read.
        setUI();
        setProperty();

        showCountPrice();
    }

    private void setProperty() {
        Iterator<String> itCount = treemapCount.keySet().iterator();

        // The rebuild starts from an empty container and zeroed counters, so neither CSum nor the
        // hint flag carries over from an earlier build.
        property_select.removeAllViews();
        CSum = 0;
        first = 0;
        while (itCount.hasNext()) {
            final String key = itCount.next();
            int count = 0;
            try {
                // A value that is not a number counts as 0, so that option gets no row.
                count = Integer.valueOf(treemapCount.get(key));
            } catch (Exception e) {

            }
            // Options at zero or below are skipped entirely and cannot be raised on this screen.
            if (count > 0) {
                CSum += count;
                try {
                    View vv = inflate.inflate(R.layout.zhongchou_property_item_select_confirm, null);
                    TextView shuxing = (TextView) vv.findViewById(R.id.activity_zhongchou_pay_qingdan_shuxing);
                    shuxing.setText(key);
                    if (first == 0) {
                        TextView range = (TextView) vv.findViewById(R.id.zhongchou_property_layout_range);
                        // Hint text telling the buyer that purchases go only in multiples of
                        // addRange.
                        range.setText("只能按" + addRange + "的倍数购买");
                        range.setVisibility(View.VISIBLE);
                        first++;
                    }

                    final EditText memo = (EditText) vv.findViewById(R.id.zhongchou_property_layout_memo);
                    memo.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Logger.getLogger(getClass()).d("edit  afterTextChanged", memo.getText().toString());
                            // A memo cleared to empty is stored as a single space rather than
                            // removed, so the key keeps an entry.
                            if (memo.getText().toString().length() == 0) {
                                treemapMemo.put(key, " ");
                            } else {
                                treemapMemo.put(key, memo.getText().toString());
                            }
                        }
                    });

                    final EditText edit = (EditText) vv.findViewById(R.id.zhongchou_property_layout_count);
                    edit.setTag(shuxing.getText().toString());

                    // The field is filled before its watcher is attached, so this initial value
                    // does not trigger setCountPrice.
                    edit.setText(String.valueOf(count));
                    edit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Logger.getLogger(getClass()).d("edit  afterTextChanged", edit.getText().toString());
                            int intrange = 0;
                            try {
                                // Unparseable text, such as an empty field, is reset to "0"; that
                                // setText re-enters this watcher with a valid value before the
                                // outer call continues.
                                intrange = Integer.valueOf(edit.getText().toString());
                            } catch (Exception e) {
                                edit.setText("0");
                            }
                            // Quantities off the step are replaced by one step, not rounded: with
                            // addRange 5, typing 7 gives 7 % 5 = 2, so the field becomes "5". The
                            // nested call from that setText and this call both then run
                            // setCountPrice on the current text.
                            if (intrange % addRange != 0)
                                edit.setText(String.valueOf(addRange));
                            setCountPrice(key, edit);
                        }
                    });
                    final Button add = (Button) vv.findViewById(R.id.zhongchou_property_layout_add);
                    add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (edit.getText().toString().length() == 0)
                                edit.setText("0");
                            // The button is disabled for 200 ms after each tap and re-enabled
                            // through mHandler, so rapid taps cannot pile up increments.
                            add.setEnabled(false);
                            edit.setText(String.valueOf(Integer.valueOf(edit.getText().toString()) + addRange));
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    add.setEnabled(true);

                                }
                            }, 200);
                        }
                    });
                    final Button del = (Button) vv.findViewById(R.id.zhongchou_property_layout_del);
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (edit.getText().toString().length() == 0)
                                edit.setText("0");
                            int intrange = Integer.valueOf(edit.getText().toString());
                            // At zero nothing is subtracted; starting from 5 with a step of 5, one
                            // tap reaches 0 and the next does nothing.
                            if (intrange != 0) {
                                del.setEnabled(false);
                                edit.setText(String.valueOf(Integer.valueOf(edit.getText().toString()) - addRange));
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        del.setEnabled(true);

                                    }
                                }, 200);
                            }
                        }
                    });

                    property_select.addView(vv);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Stores the edited text under its option key, then re-sums every positive quantity into CSum
     * and refreshes the count and total price views.
     */
    private void setCountPrice(String keyValue, EditText edit) {
        treemapCount.put(keyValue, edit.getText().toString());
        Iterator<String> itCount = treemapCount.keySet().iterator();
        CSum = 0;
        while (itCount.hasNext()) {
            String key = itCount.next();
            int count = 0;
            try {
                count = Integer.valueOf(treemapCount.get(key));
            } catch (Exception e) {

            }
            if (count > 0) {
                CSum += count;
            }
        }
        all_count.setText(String.valueOf(CSum));
        // Price is held in hundredths of the displayed unit: price "1250" with CSum 3 gives 1250 *
        // 3 / 100 = 37.50, shown as "￥37.50".
        all_price.setText("￥" + String.format("%.2f", Double.valueOf(Double.valueOf(bean.getProductZc().getPrice()) * CSum / 100)));
    }

    /**
     * Does the same summation as setCountPrice without writing any edit back; onCreate calls it
     * once, after the rows are first built.
     */
    private void showCountPrice() {
        Iterator<String> itCount = treemapCount.keySet().iterator();
        CSum = 0;
        while (itCount.hasNext()) {
            String key = itCount.next();
            int count = 0;
            try {
                count = Integer.valueOf(treemapCount.get(key));
            } catch (Exception e) {

            }
            if (count > 0) {
                CSum += count;
            }
        }
        all_count.setText(String.valueOf(CSum));
        all_price.setText("￥" + String.format("%.2f", Double.valueOf(Double.valueOf(bean.getProductZc().getPrice()) * CSum / 100)));
    }

    private void setUI() {
        // Touching the scroll area hides the soft keyboard if it is open; returning false lets the
        // scroll view still handle the touch.
        removekey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (immKeyboard.isActive()) //如果开启
                    immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                return false;
            }
        });
        title.setText("确认商品");
        try {
            addRange = bean.getProductZc().getAddRange();
        } catch (Exception e) {
            addRange = 1;
        }

        x.image().bind(img, MyString.toSelecctImagPath(bean.getProductZc().getPicture()), imageOptions);
        name.setText(bean.getProductZc().getTitle());
        shopname.setText(bean.getShopinfo().getShop().getShopName());
        // Unit price in the same hundredths form, so "1250" shows as "12.50".
        price.setText(String.format("%.2f", Double.valueOf(Double.valueOf(bean.getProductZc().getPrice()) / 100)));
        metric.setText(bean.getProductZc().getMetric());
        metric1.setText(bean.getProductZc().getMetric());
        // The product's starting quantity is shown here and enforced as the minimum on submit.
        count.setText(bean.getProductZc().getStartNum());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs a non-zero total that also reaches the starting quantity; each
                // failed check shows a short toast and stays on this screen.
                if (CSum == 0) {
                    DefaultToast.shortToast(ZhongchouPayConfirmActivity.this, "数量不能为0");
                    return;
                }
                int smallNum = Integer.valueOf(bean.getProductZc().getStartNum());
                if (CSum < smallNum) {
                    DefaultToast.shortToast(ZhongchouPayConfirmActivity.this, "数量不能小于最小购买数量");
                    return;
                }
                // The memos travel inside the same SerializableMap as the counts, so the next
                // screen gets both from one extra.
                serializableMap.setTreemapMemo(treemapMemo);
                Intent pay = new Intent(ZhongchouPayConfirmActivity.this, ZhongchouSubmitActivity.class);
                pay.putExtra("bean", bean);
                pay.putExtra("treeMap", serializableMap);
                pay.putExtra("count", CSum);
                toIntent(pay, false, true);
            }
        });
    }

    /**
     * Supplies the Handler that the plus and minus buttons use to re-enable themselves after 200
     * ms.
     */
    @Override
    public void setHandler() {
        mHandler = new Handler();
    }

}
