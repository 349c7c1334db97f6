/*
 * Lets the user pick option values and quantities for a crowdfunding item, shows the running
 * total, and passes the chosen quantities on to the confirmation screen. onCreate reads the item
 * from the intent, and setUI fills in the header and hands off to setProperty, which builds one
 * radio group per option property and one quantity row per value of the last property (setCount).
 * Each quantity change goes through setCountPrice, which stores the count in treemapCount under a
 * key built from the selections in treemap, then recomputes CSum and the total. Switching a radio
 * option calls setCountPriceReal, which refills the quantity fields from treemapCount for the new
 * selection. Submit checks CSum and sends bean, treemapCount and CSum onward.
 */
package com.jallatix.crowdfunding.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Views.CircleImageView;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.crowdfunding.model.crowdDetail;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.SerializableMap;
import com.jallatix.waimai.MyViewGroup;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zhongchou_pay_layout)
public class ZhongchouPayActivity extends BaseActivity {

    @ViewInject(R.id.activity_zhongchou_pay_img)
    private CircleImageView img;

    @ViewInject(R.id.activity_zhongchou_pay_name)
    private TextView name;

    @ViewInject(R.id.activity_zhongchou_pay_price)
    private TextView price;

    @ViewInject(R.id.activity_zhongchou_pay_meritc)
    private TextView metric;

    @ViewInject(R.id.activity_zhongchou_pay_meritc1)
    private TextView metric1;

    @ViewInject(R.id.activity_zhongchou_pay_meritc2)
    private TextView metric2;


    @ViewInject(R.id.activity_zhongchou_pay_count)
    private TextView count;

    @ViewInject(R.id.layout_top_title)
    private TextView title;

    @ViewInject(R.id.layout_product_property)
    private LinearLayout product_property;

    @ViewInject(R.id.activity_zhongchou_pay_qingdan)
    private TextView qingdan;

    @ViewInject(R.id.layout_product_property_select)
    private LinearLayout property_select;

    @ViewInject(R.id.activity_zhongchou_pay_all_money)
    private TextView all_money;

    @ViewInject(R.id.activity_zhongchou_pay_sum)
    private TextView sum;

    @ViewInject(R.id.activity_zhongchou_pay_submit)
    private Button submit;

    @ViewInject(R.id.removekey)
    private RelativeLayout removekey;

    @ViewInject(R.id.removekey1)
    private LinearLayout removekey1;

    /**
     * Item read from the intent extra "bean"; setUI and setProperty are only reached when it is
     * non-null.
     */
    crowdDetail bean;
    /**
     * Step size for every quantity field; the add and remove buttons move by it, and any typed
     * value that is not a multiple of it is replaced by it.
     */
    int addRange = 1;//购买倍数

    /**
     * Total of all stored quantities, recomputed from scratch on each change; submit reads it for
     * its minimum checks and forwards it as "count".
     */
    int CSum = 0;//选中商品数量

    /**
     * One field per value of the count property, or a single field when there are no properties;
     * setCountPriceReal walks this list to refill the fields.
     */
    List<EditText> editListSet = new ArrayList<EditText>();//有几种商品就有几个EditText

    /**
     * Property label (text plus ":") to its selected value, including the count property's label
     * once a quantity has been edited; TreeMap order fixes the order of parts in combination keys.
     */
    TreeMap<String, String> treemap = new TreeMap<String, String>();
    /**
     * Combination key (values joined by ":") to the quantity text entered for it; entries whose
     * count drops to 0 stay in the map.
     */
    TreeMap<String, String> treemapCount = new TreeMap<String, String>();
    /**
     * Label (with its trailing ":") of the property shown as count rows.
     */
    String countLabel;


    /**
     * Reused buffer for building the combination key in setCountPrice; it is cleared at the start
     * of each call.
     */
    StringBuilder tempSb = new StringBuilder();
    /**
     * params_btn is used for the property label TextViews, params_btn1 for the rows in the
     * selected-items list.
     */
    LinearLayout.LayoutParams params_btn, params_btn1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or null extra leaves the screen unfilled and with no listeners attached.
        bean = (crowdDetail) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            setUI();
        }
    }


    /**
     * Fills the header from bean.getProductZc(), builds the property controls, and wires the list
     * toggle and submit; the layout params must exist before setProperty runs, because it uses
     * them.
     */
    private void setUI() {
        params_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_btn.setMargins(20, 10, 0, 0);
        params_btn1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_btn1.setMargins(10, 5, 10, 5);

        removekey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸时收起软键盘

                if (immKeyboard.isActive()) {
                    immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                // Returning false leaves the touch unconsumed, so the views underneath still get
                // it after the keyboard is hidden.
                return false;
            }
        });
        removekey1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸时收起软键盘

                if (immKeyboard.isActive()) {
                    immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                return false;
            }
        });
        title.setText("众筹详情");

        x.image().bind(img, MyString.toSelecctImagPath(bean.getProductZc().getPicture()), imageOptions);

        name.setText(bean.getProductZc().getTitle());
        // A failure while reading the step falls back to 1, so every quantity is then allowed.
        try {
            addRange = bean.getProductZc().getAddRange();
        } catch (Exception e) {
            addRange = 1;
        }
        // The stored price is divided by 100 for display; for example "1999" shows as 19.99.
        price.setText(String.format("%.2f", (Double.valueOf(bean.getProductZc().getPrice()) / 100)));
        metric.setText(bean.getProductZc().getMetric());
        metric1.setText(bean.getProductZc().getMetric());
        metric2.setText(bean.getProductZc().getMetric());
        // The minimum purchase count is shown here, and submit enforces it.
        count.setText(bean.getProductZc().getStartNum());
        setProperty();

        // Shows or hides the list of combinations with a non-zero quantity that setCountPrice
        // builds.
        qingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择详情
                if (property_select.getVisibility() == View.VISIBLE) {
                    property_select.setVisibility(View.GONE);
                } else {
                    property_select.setVisibility(View.VISIBLE);
                }

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero total is rejected first, then a total below the start number; for
                // example, with a start number of 10 and CSum 8 the second message is shown.
                if (CSum == 0) {
                    DefaultToast.shortToast(ZhongchouPayActivity.this, "数量不能为0");

                } else {
                    int smallNum = Integer.valueOf(bean.getProductZc().getStartNum());
                    if (CSum < smallNum) {
                        DefaultToast.shortToast(ZhongchouPayActivity.this, "数量不能小于最小购买数量");
                    } else {
                        // The whole treemapCount goes to the next screen, zero-count combinations
                        // included, together with the item and the total.
                        SerializableMap myMap = new SerializableMap();
                        myMap.setTreemap(treemapCount);
                        Intent pay = new Intent(ZhongchouPayActivity.this, ZhongchouPayConfirmActivity.class);
                        pay.putExtra("bean", bean);//商品信息
                        pay.putExtra("treeMap", myMap);//选中商品数据属性
                        pay.putExtra("count", CSum);//选中商品全部数量

                        toIntent(pay, false, true);
                    }
                }


            }
        });
    }

    /**
     * Takes one of three layouts depending on how many sell properties the item has: with two or
     * more, every property but the last becomes a radio group and the last becomes count rows;
     * with exactly one, it becomes count rows; with none, a single plain quantity row is built.
     */
    private void setProperty() {

        final List<crowdDetail.DetailBean.ProductSellPropertyListBean> propertyList = bean.getDetail().getProductSellPropertyList();
        if (propertyList.size() > 1) {
            for (int i = 0; i < propertyList.size(); i++) {

                // Only the final property is given quantity fields; the earlier ones only pick a
                // value.
                if (i < propertyList.size() - 1) {
                    try {
                        final TextView tv = new TextView(this);
                        tv.setLayoutParams(params_btn);
                        tv.setText(propertyList.get(i).getPvalue() + ":");
                        String[] cvalue = propertyList.get(i).getCvalue().split(":"); //规格
                        // The first value is stored as selected before any click, so combination
                        // keys always have a part for this property.
                        treemap.put(tv.getText().toString(), cvalue[0]);//默认选中第一个规格

                        MyViewGroup group = new MyViewGroup(this);
                        for (int c = 0; c < cvalue.length; c++) {
                            RadioButton tempButton = new RadioButton(this);
                            tempButton.setBackgroundResource(R.drawable.property_radio);
                            tempButton.setButtonDrawable(android.R.color.transparent);
                            tempButton.setText(cvalue[c]);
                            tempButton.setTextColor(getResources().getColor(R.color.orangefont));
                            tempButton.setGravity(Gravity.CENTER);
                            group.addView(tempButton);
                            // The default check is made before the change listener is attached
                            // below, so it does not trigger setCountPriceReal.
                            if (c == 0) {
                                group.check(tempButton.getId());

                            }
                        }
                        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {

                                // The checked button is looked up within the whole property
                                // container, and its text becomes this property's value.
                                RadioButton rb = (RadioButton) product_property.findViewById(checkedId);
                                String waterIn = rb.getText().toString();

                                Logger.getLogger(getClass()).d("tempButton = %s  tv.getText().toString() =%s", waterIn, tv.getText().toString());

                                // The new value must be stored before setCountPriceReal runs,
                                // because that method builds its lookup keys from treemap.
                                treemap.put(tv.getText().toString(), waterIn);
                                //按选中规格还原各输入框数量
                                setCountPriceReal(waterIn);

                            }
                        });
                        product_property.addView(tv);
                        product_property.addView(group);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setCount(propertyList.get(i));
                }
            }
        } else if (propertyList.size() == 1) {
            setCount(propertyList.get(0));
        } else {
            // With no properties, one row labelled "数量:" is built, and its count is stored under
            // the fixed key "数量" rather than a combination key.
            try {
                View vv = inflate.inflate(R.layout.zhongchou_property_item_pv, null);
                final TextView tvname = (TextView) vv.findViewById(R.id.zhongchou_property_layout_name);
                tvname.setText("数量:");
                TextView range = (TextView) vv.findViewById(R.id.zhongchou_property_layout_range);
                range.setText("只能按" + addRange + "的倍数购买");
                range.setVisibility(View.VISIBLE);

                final EditText edit = (EditText) vv.findViewById(R.id.zhongchou_property_layout_count);
                // The tag is this field's value name; setCountPriceReal uses it to rebuild the key
                // for the field.
                edit.setTag(tvname.getText().toString());
                editListSet.add(edit);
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
                        int intrange = 0;                                                                 //默认为0
                        try {
                            intrange = Integer.valueOf(edit.getText().toString());
                        } catch (Exception e) {
                            // Unparsable text, such as an emptied field, is replaced by "0"; that
                            // setText runs this watcher again before this call goes on, so the
                            // stored count is then "0".
                            edit.setText("0");
                        }
                        // Example with addRange 5: typing 12 gives 12 % 5 = 2, so the field is
                        // reset to 5; typing 15 is kept.
                        if (intrange % addRange != 0) {
                            edit.setText(String.valueOf(addRange));
                        }
                        // There are no combinations to list in this layout, so the list toggle is
                        // hidden.
                        qingdan.setVisibility(View.GONE);
                        treemapCount.put("数量", edit.getText().toString());
                        //计算价格
                        Iterator<String> itCount = treemapCount.keySet().iterator();//遍历键

                        CSum = 0;                         //重置
                        while (itCount.hasNext()) {
                            String key1 = itCount.next();
                            int count = 0;
                            try {
                                count = Integer.valueOf(treemapCount.get(key1));                           //数量
                            } catch (Exception e) {

                            }

                            // Assignment rather than addition works here only because "数量" is the
                            // only key that this path ever puts in treemapCount.
                            CSum = count;

                        }
                        sum.setText("" + CSum);
                        // The total is price times CSum divided by 100; for example 1999 × 3 / 100
                        // gives 59.97.
                        all_money.setText(String.format("%.2f", Double.valueOf(bean.getProductZc().getPrice()) * CSum / 100));


                    }
                });
                final Button add2 = (Button) vv.findViewById(R.id.zhongchou_property_layout_add);
                add2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty field is treated as 0 before adding, so the parse on the next
                        // line has digits to read.
                        if (edit.getText().toString().length() == 0) {
                            edit.setText("0");
                        }
                        // The button is disabled for 200 ms, so rapid taps add only one step each;
                        // re-enabling goes through mHandler, which setHandler creates.
                        add2.setEnabled(false);
                        edit.setText(String.valueOf(Integer.valueOf(edit.getText().toString()) + addRange));
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                add2.setEnabled(true);

                            }
                        }, 200);
                    }
                });

                final Button del = (Button) vv.findViewById(R.id.zhongchou_property_layout_del);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (edit.getText().toString().length() == 0) {
                            edit.setText("0");
                        }
                        // Subtraction happens only from a non-zero value, so a field that holds a
                        // multiple of addRange never goes below 0.
                        if (Integer.valueOf(edit.getText().toString()) != 0) {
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
                product_property.addView(vv);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Adds a label row for the property, then one quantity row per value from its ":"-separated
     * list. Every edit is recorded through setCountPrice under the combination made of the current
     * radio choices plus this row's value.
     */
    private void setCount(crowdDetail.DetailBean.ProductSellPropertyListBean bean) {

        try {
            final TextView tv = new TextView(this);
            tv.setLayoutParams(params_btn);
            tv.setText(bean.getPvalue() + ":");
            // Saved for setCountPriceReal, which must put each field's value under this label to
            // rebuild its key; when there are several properties, this runs while the last one is
            // built, so it is set before any radio change can fire.
            countLabel = tv.getText().toString();
            String[] cvalue = bean.getCvalue().split(":"); //规格

            product_property.addView(tv);

            for (int c = 0; c < cvalue.length; c++) {
                View vv = inflate.inflate(R.layout.zhongchou_property_item_pv, null);
                final TextView tvname = (TextView) vv.findViewById(R.id.zhongchou_property_layout_name);
                tvname.setText(cvalue[c]);
                // Only the first row shows the step hint, since the same step applies to every
                // row.
                if (c == 0) {
                    TextView range = (TextView) vv.findViewById(R.id.zhongchou_property_layout_range);
                    range.setText("只能按" + addRange + "的倍数购买");
                    range.setVisibility(View.VISIBLE);
                }


                final EditText edit = (EditText) vv.findViewById(R.id.zhongchou_property_layout_count);
                edit.setTag(tvname.getText().toString());
                editListSet.add(edit);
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
                        int intrange = 0;                                                                 //默认为0
                        try {
                            intrange = Integer.valueOf(edit.getText().toString());
                        } catch (Exception e) {
                            edit.setText("0");
                        }
                        // Non-multiples are snapped to one step, as in the no-property row; the
                        // setText re-enters this watcher with the snapped value.
                        if (intrange % addRange != 0) {
                            edit.setText(String.valueOf(addRange));
                        }
                        // This row's value becomes the count property's part of the key before
                        // setCountPrice builds it.
                        treemap.put(tv.getText().toString(), tvname.getText().toString());
                        qingdan.setVisibility(View.VISIBLE);
                        // The field's text at this point is already validated, since any reset
                        // made above has run through this watcher first.
                        setCountPrice(edit);
                    }
                });
                final Button add2 = (Button) vv.findViewById(R.id.zhongchou_property_layout_add);
                add2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (edit.getText().toString().length() == 0) {
                            edit.setText("0");
                        }
                        add2.setEnabled(false);
                        edit.setText(String.valueOf(Integer.valueOf(edit.getText().toString()) + addRange));
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                add2.setEnabled(true);

                            }
                        }, 200);
                    }
                });

                final Button del = (Button) vv.findViewById(R.id.zhongchou_property_layout_del);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (edit.getText().toString().length() == 0) {
                            edit.setText("0");
                        }
                        if (Integer.valueOf(edit.getText().toString()) != 0) {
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
                product_property.addView(vv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Creates mHandler, which the add and remove buttons use to re-enable themselves after their
     * 200 ms pause.
     */
    @Override
    public void setHandler() {
        mHandler = new Handler();
    }


    /**
     * Stores the given field's quantity under the key for the current selection, then rebuilds the
     * selected-items list, CSum and the total from everything in treemapCount.
     */
    private void setCountPrice(EditText edit) {
        Iterator<String> it = treemap.keySet().iterator();//遍历键
        tempSb.delete(0, tempSb.length());
        while (it.hasNext()) {
            String key1 = it.next();
            tempSb.append(treemap.get(key1)).append(":");
        }

        // Removes the trailing ":"; callers always put an entry into treemap first, so the buffer
        // is never empty here.
        tempSb.delete(tempSb.length() - 1, tempSb.length());
        // Example: treemap {"A:"→"red", "B:"→"L"} gives the key "red:L"; the parts follow the
        // sorted order of the labels, not the order on screen.
        treemapCount.put(tempSb.toString(), edit.getText().toString()); //更新该规格组合的数量


        Iterator<String> itCount = treemapCount.keySet().iterator();//遍历键
        property_select.removeAllViews();
        // CSum is reset, so only the loop below sets the total; the list is cleared just above for
        // the same reason.
        CSum = 0;
        while (itCount.hasNext()) {
            String key1 = itCount.next();
            int count = 0;
            try {
                count = Integer.valueOf(treemapCount.get(key1));                           //数量
            } catch (Exception e) {

            }
            // Combinations left at 0 stay in the map but are skipped here, so they are neither
            // listed nor counted.
            if (count > 0) {
                //当大于0 才是真正选中
                CSum += count;
                View vv = inflate.inflate(R.layout.zhongchou_property_item_select, null);
                vv.setLayoutParams(params_btn1);
                TextView shuxing = (TextView) vv.findViewById(R.id.activity_zhongchou_pay_qingdan_shuxing);

                shuxing.setText(key1);
                TextView shuliang = (TextView) vv.findViewById(R.id.activity_zhongchou_pay_qingdan_shuliang);
                shuliang.setText(count + metric.getText().toString());
                property_select.addView(vv);
            }

        }
        // The total uses the same arithmetic as the no-property row: price × CSum / 100.
        sum.setText("" + CSum);
        all_money.setText(String.format("%.2f", Double.valueOf(bean.getProductZc().getPrice()) * CSum / 100));
    }


    /**
     * 切换规格后，按已保存的数量还原各输入框
     *
     * @param radioText 选中的规格
     */
    private void setCountPriceReal(String radioText) {
        //还原默认值
        for (int i = 0; i < editListSet.size(); i++) {
            // Each field takes the quantity stored under the current combination with the field's
            // option name as the count part. Fields with no such key are reset to "0".
            boolean isHave = false;
            // Each setText below runs that field's watcher, which stores the field's value in
            // treemap and calls setCountPrice again with the value just restored.
            EditText ed = editListSet.get(i); //获取edittext
            // A copy is used, so building the lookup key does not change the live selection.
            TreeMap<String, String> combo = new TreeMap<String, String>(treemap);
            // The field's tag holds its value name, and it replaces the count part of the key that
            // this field would have stored under.
            combo.put(countLabel, (String) ed.getTag());
            StringBuilder comboSb = new StringBuilder();
            for (String label : combo.keySet()) {
                comboSb.append(combo.get(label)).append(":");
            }
            // combo always holds at least the count entry, so there is a trailing ":" to remove.
            comboSb.delete(comboSb.length() - 1, comboSb.length());
            Iterator<String> itCount = treemapCount.keySet().iterator();//遍历全部已选属性组合
            Logger.getLogger(getClass()).d("treemapCount = %s  ", treemapCount);
            while (itCount.hasNext()) {
                String key = itCount.next();
                // Only the key built exactly as setCountPrice builds it matches.
                if (key.equals(comboSb.toString())) {
                    isHave = true;
                    // Restoring the stored text re-runs the watcher and so rewrites the same count
                    // under the same key.
                    ed.setText(treemapCount.get(key));
                    break;
                }

            }

            if (!isHave) {
                ed.setText("0");
            }
        }

    }
}
