/*
 * Shows eight data-amount radio buttons in one RadioGroup and turns a map of priced amounts into
 * labels and enabled states. onCreateView inflates the layout, binds the buttons and calls
 * setUiFirst, which shows bare amounts with every button disabled. The host later passes a map to
 * setUiSecond: it adds a price line to each button whose fixed key is present, then calls
 * setRadioGroupState to enable only keys with a non-empty value. A newly checked button is
 * forwarded to the MyListener registered through listerRadioGroup. The public methods use fields
 * bound in onCreateView, so they only work after the view has been created.
 */
package com.jallatix.recharge.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yunzhonggou.yiwukan.R;

import java.util.Map;

/**
 * 充值界面的流量面值Fragment
 *
 */
public class RechargeLiuliangFragment extends Fragment {
    /**
     * Parent of all eight buttons; calling clearCheck on it unselects whichever button is
     * selected.
     */
    private RadioGroup radioGroup;
    /**
     * Each button is tied to one fixed key in setUiSecond and setRadioGroupState: 10M "300", 30M
     * "500", 70M "1000", 150M "2000", 500M "3000", 1G "5000", 2G "7000", 4G "13000".
     */
    private RadioButton liuliang_price10, liuliang_price30, liuliang_price70,
            liuliang_price150, liuliang_price500, liuliang_price1,
            liuliang_price2, liuliang_price4;

    /**
     * Resets to the state before any prices arrive: each button has a leading line break, then its
     * amount, zero top padding and is disabled, and the selection is cleared. It is called from
     * onCreateView and can be called again to reset the buttons.
     */
    public void setUiFirst() { // 设置页面默认值
        liuliang_price10.setPadding(5, 0, 5, 0);
        liuliang_price10.setText(Html.fromHtml(" <br/>" + "<big>10M</big>"));
        liuliang_price10.setEnabled(false);
        liuliang_price30.setPadding(5, 0, 5, 0);
        liuliang_price30.setText(Html.fromHtml(" <br/>" + "<big>30M</big>"));
        liuliang_price30.setEnabled(false);
        liuliang_price70.setPadding(5, 0, 5, 0);
        liuliang_price70.setText(Html.fromHtml("<br/>" + "<big>70M</big>"));
        liuliang_price70.setEnabled(false);
        liuliang_price150.setPadding(5, 0, 5, 0);
        liuliang_price150.setText(Html.fromHtml("<br/>" + "<big>150M</big>"));
        liuliang_price150.setEnabled(false);
        liuliang_price500.setPadding(5, 0, 5, 0);
        liuliang_price500.setText(Html.fromHtml("<br/>" + "<big>500M</big>"));
        liuliang_price500.setEnabled(false);
        liuliang_price1.setPadding(5, 0, 5, 0);
        liuliang_price1.setText(Html.fromHtml("<br/>" + "<big>1G</big>"));
        liuliang_price1.setEnabled(false);
        liuliang_price2.setPadding(5, 0, 5, 0);
        liuliang_price2.setText(Html.fromHtml("<br/>" + "<big>2G</big>"));
        liuliang_price2.setEnabled(false);
        liuliang_price4.setPadding(5, 0, 5, 0);
        liuliang_price4.setText(Html.fromHtml("<br/>" + "<big>4G</big>"));
        liuliang_price4.setEnabled(false);
        radioGroup.clearCheck();
    }

    /**
     * Each key is read as a number, divided by 100 and formatted to two decimals: key "300" gives
     * 3.0 and the label "面值:3.00元", and "13000" gives "面值:130.00元". Keys outside the eight are
     * ignored. A key that is not numeric makes Double.valueOf throw before any matching is done.
     * Buttons without an entry keep their earlier text.
     */
    public void setUiSecond(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // format：四舍五入
            String result = "面值:" + String.format("%.2f", Double.valueOf(entry.getKey()) / 100) + "元";
            if ("300".equals(entry.getKey())) {

                // The priced layout puts the amount first and the price second. Top padding 25
                // takes the place of the leading <br/> that setUiFirst uses.
                liuliang_price10.setPadding(5, 25, 5, 0);
                liuliang_price10.setText(Html.fromHtml("<big>10M</big>" + "<br/><small>" + result + "</small>"));

            } else if ("500".equals(entry.getKey())) {

                liuliang_price30.setPadding(5, 25, 5, 0);
                liuliang_price30.setText(Html.fromHtml("<big>30M</big>" + "<br/><small>" + result + "</small>"));

            } else if ("1000".equals(entry.getKey())) {

                liuliang_price70.setPadding(5, 25, 5, 0);
                liuliang_price70.setText(Html.fromHtml("<big>70M</big>" + "<br/><small>" + result + "</small>"));

            } else if ("2000".equals(entry.getKey())) {

                liuliang_price150.setPadding(5, 25, 5, 0);
                liuliang_price150.setText(Html.fromHtml("<big>150M</big>" + "<br/><small>" + result + "</small>"));

            } else if ("3000".equals(entry.getKey())) {

                liuliang_price500.setPadding(5, 25, 5, 0);
                liuliang_price500.setText(Html.fromHtml("<big>500M</big>" + "<br/><small>" + result + "</small>"));

            } else if ("5000".equals(entry.getKey())) {

                liuliang_price1.setPadding(5, 25, 5, 0);
                liuliang_price1.setText(Html.fromHtml("<big>1G</big>" + "<br/><small>" + result + "</small>"));

            } else if ("7000".equals(entry.getKey())) {

                liuliang_price2.setPadding(5, 25, 5, 0);
                liuliang_price2.setText(Html.fromHtml("<big>2G</big>" + "<br/><small>" + result + "</small>"));

            } else if ("13000".equals(entry.getKey())) {

                liuliang_price4.setPadding(5, 25, 5, 0);
                liuliang_price4.setText(Html.fromHtml("<big>4G</big>" + "<br/><small>" + result + "</small>"));

            }
        }
        // The enabled state is decided apart from the text, so a key that is present but maps to
        // null or "" still gets a price label and stays disabled.
        setRadioGroupState(map);
    }

    /**
     * Enables a button only when its key exists and its value is non-null and non-empty; every
     * other case disables it. A new map therefore also disables buttons that an earlier map
     * enabled. Labels and the selection are left as they are.
     */
    public void setRadioGroupState(Map<String, String> map) {
        // 是不是有没有返回的面值
        if (map.containsKey("300")) {
            if (map.get("300") != null && map.get("300").length() > 0) {
                liuliang_price10.setEnabled(true);
            } else {
                liuliang_price10.setEnabled(false);
            }
        } else {
            liuliang_price10.setEnabled(false);
        }
        if (map.containsKey("500")) {
            if (map.get("500") != null && map.get("500").length() > 0) {
                liuliang_price30.setEnabled(true);
            } else {
                liuliang_price30.setEnabled(false);
            }
        } else {
            liuliang_price30.setEnabled(false);
        }
        if (map.containsKey("1000")) {
            if (map.get("1000") != null && map.get("1000").length() > 0) {
                liuliang_price70.setEnabled(true);
            } else {
                liuliang_price70.setEnabled(false);
            }
        } else {
            liuliang_price70.setEnabled(false);
        }
        if (map.containsKey("2000")) {
            if (map.get("2000") != null && map.get("2000").length() > 0) {
                liuliang_price150.setEnabled(true);
            } else {
                liuliang_price150.setEnabled(false);
            }
        } else {
            liuliang_price150.setEnabled(false);
        }
        if (map.containsKey("3000")) {
            if (map.get("3000") != null && map.get("3000").length() > 0) {
                liuliang_price500.setEnabled(true);
            } else {
                liuliang_price500.setEnabled(false);
            }
        } else {
            liuliang_price500.setEnabled(false);
        }
        if (map.containsKey("5000")) {
            if (map.get("5000") != null && map.get("5000").length() > 0) {
                liuliang_price1.setEnabled(true);
            } else {
                liuliang_price1.setEnabled(false);
            }
        } else {
            liuliang_price1.setEnabled(false);
        }
        if (map.containsKey("7000")) {
            if (map.get("7000") != null && map.get("7000").length() > 0) {
                liuliang_price2.setEnabled(true);
            } else {
                liuliang_price2.setEnabled(false);
            }
        } else {
            liuliang_price2.setEnabled(false);
        }
        if (map.containsKey("13000")) {
            if (map.get("13000") != null && map.get("13000").length() > 0) {
                liuliang_price4.setEnabled(true);
            } else {
                liuliang_price4.setEnabled(false);
            }
        } else {
            liuliang_price4.setEnabled(false);
        }
    }

    /**
     * Only clears the selection; labels and enabled states stay unchanged.
     */
    public void setUiState() {
        radioGroup.clearCheck();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment
        // framework adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_recharge_liuliang, container, false);
        radioGroup = (RadioGroup) view.findViewById(R.id.fragment_recharge_liuliang_group);
        liuliang_price10 = (RadioButton) view.findViewById(R.id.liuliang_price10);
        liuliang_price30 = (RadioButton) view.findViewById(R.id.liuliang_price30);
        liuliang_price70 = (RadioButton) view.findViewById(R.id.liuliang_price70);
        liuliang_price150 = (RadioButton) view.findViewById(R.id.liuliang_price150);
        liuliang_price500 = (RadioButton) view.findViewById(R.id.liuliang_price500);
        liuliang_price1 = (RadioButton) view.findViewById(R.id.liuliang_price1);
        liuliang_price2 = (RadioButton) view.findViewById(R.id.liuliang_price2);
        liuliang_price4 = (RadioButton) view.findViewById(R.id.liuliang_price4);
        // The buttons must be bound before setUiFirst touches them.
        setUiFirst();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports checkedId -1, which falls to the default branch and leaves
                // isChecked false. Clearing the selection therefore never reaches the listener;
                // only a button that becomes checked does.
                boolean isChecked = false;
                switch (checkedId) {
                    case R.id.liuliang_price10:
                        isChecked = liuliang_price10.isChecked();
                        break;
                    case R.id.liuliang_price30:
                        isChecked = liuliang_price30.isChecked();
                        break;
                    case R.id.liuliang_price70:
                        isChecked = liuliang_price70.isChecked();
                        break;
                    case R.id.liuliang_price150:
                        isChecked = liuliang_price150.isChecked();
                        break;
                    case R.id.liuliang_price500:
                        isChecked = liuliang_price500.isChecked();
                        break;
                    case R.id.liuliang_price1:
                        isChecked = liuliang_price1.isChecked();
                        break;
                    case R.id.liuliang_price2:
                        isChecked = liuliang_price2.isChecked();
                        break;
                    case R.id.liuliang_price4:
                        isChecked = liuliang_price4.isChecked();
                        break;
                    default:
                        break;
                }
                if (isChecked) {
                    // The listener field is read on every event, so listerRadioGroup can be called
                    // before or after onCreateView.
                    if (myListener != null && group != null) {
                        myListener.checkedChanged(group, checkedId, isChecked);
                    }
                }
            }
        });
        return view;
    }

    /**
     *radioGroup选中
     *
     */
    public interface MyListener {
        /**
         * When called from this fragment, checkedId is one of the eight button ids and isChecked
         * is always true.
         */
        void checkedChanged(RadioGroup group, int checkedId, boolean isChecked);
    }

    /**
     * Holds one listener; a new registration replaces the old one, and null stops forwarding.
     */
    private MyListener myListener;

    public void listerRadioGroup(MyListener listener) {
        myListener = listener;
    }
}
