/*
 * Lets the user enter or pick a mobile number, fetches phone-credit and data-package prices for
 * it, and places a recharge order for the amount chosen on the current tab. The number field's
 * watcher and the cached or account number call getData, which sends two price requests. Each
 * reply fills one price map and hands it to its tab fragment through setUiSecond. Radio choices in
 * the fragments come back through listeners that set facePrice and realPrice from those maps. The
 * submit button calls toRechargeFee, which posts to the order URL for the current tab and opens
 * ChangeOnlinePay with the order id.
 */
package com.jallatix.recharge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.recharge.fragments.RechargeHuaFeiFragment;
import com.jallatix.recharge.fragments.RechargeLiuliangFragment;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the click listener only for the two tab radio buttons; the back button, submit button
 * and number field get their own anonymous listeners in initData.
 */
public class RechargeMobileActivityNew extends NetBaseFragmentActivity implements
        View.OnClickListener {

    private static final String EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_CONTACTS;
    private ViewPager viewPager;
    private RadioButton button0;
    private RadioButton button1;
    /**
     * Holds the two pages in tab order, phone credit at index 0 and data at index 1, so an index
     * here matches mPosition and the ViewPager page.
     */
    private Fragment[] fragments = new Fragment[2];
    private TextView state;
    private TextView real_price;
    private Button submit;
    private RechargeHuaFeiFragment fragment0;
    private RechargeLiuliangFragment fragment1;
    private InputMethodManager imm;
    private PhoneEditView phone_text;
    private LinearLayout loading_view;

    /**
     * Face value in yuan, such as "10", of the chosen amount, or null when nothing is chosen;
     * toRechargeFee refuses to order while it is null.
     */
    private String facePrice = null;
    /**
     * Amount to pay, formatted with two decimals from a price-map value; it goes to the pay screen
     * as "payprice".
     */
    private String realPrice;
    private boolean isCheck;
    /**
     * When true, the data tab's radio listener ignores selections, so a stale or invalid number
     * shows no price; the two flags below follow the same rule for the phone-credit tab.
     */
    private boolean isClear = false;
    private boolean isCheckH;
    private boolean isClearH = false;
    /**
     * Last eleven-digit text sent for prices, spaces included, which the watcher compares against
     * to tell a new number from the same one.
     */
    String mobile;
    /**
     * Data-package prices keyed by face value in cents, such as "300" for a 3 yuan package, with
     * the pay amount in cents as the value.
     */
    private TreeMap<String, String> priceMap = new TreeMap<>();
    /**
     * Phone-credit prices in the same key and value form as priceMap, filled from the rechargeType
     * 1 reply.
     */
    private TreeMap<String, String> priceMapHua = new TreeMap<>();
    private List<showItem> list = new ArrayList<>();
    /**
     * Page index last reported by onPageSelected; toRechargeFee uses it to pick the order URL, and
     * it stays 0 until the user changes page.
     */
    private int mPosition;
    private static final String TAG = "RechargeMobileActivityNew";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initData looks up every view with
        // findViewById.
        setContentView(R.layout.activity_recharge_mobile_activity_new);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initData assigns viewPager and builds the fragments, so it has to run before the adapter
        // is set below.
        initData();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Asks for contacts access early with request code 1; getContactors checks the
            // permission again each time a contact is picked.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
        viewPager.setAdapter(new mViewPagerAdapter(getSupportFragmentManager()));

    }


    /**
     * 获取价格
     */
    private void getData() {
        // An empty or all-space field does nothing, leaving the current prices and button state as
        // they are.
        if (phone_text.getText().toString().trim().length() != 0) {
            boolean checkPhone = MyString.isMobile(phone_text.getTextWithoutSpace());
            if (!checkPhone) {
                // An invalid number blocks both tabs: the flags stop the radio listeners, the
                // price text is cleared and the fragments return to their first state.
                isClear = true;
                isClearH = true;
                real_price.setText("");
                state.setText("");
                submit.setEnabled(false);
                submit.setBackgroundResource(R.drawable.button_gray);
                fragment1.setUiFirst();
                fragment0.setUiFirst();
                DefaultToast.shortToast(RechargeMobileActivityNew.this, "请检查手机号码是否正确");
            } else {
                // Both maps are emptied before the requests, so prices for a previous number can't
                // survive into the new replies.
                priceMap.clear();
                priceMapHua.clear();
                loading_view.setVisibility(View.VISIBLE);
                submit.setBackgroundResource(R.drawable.button_gray);
                submit.setEnabled(false);
                // Two requests go to the same URL and differ only in rechargeType: 1 fills
                // priceMapHua for phone credit, and 2 below fills priceMap for data.
                String urlH = MyString.APP_SERVER_PATH + "login/recharge/mobile/getPrice.htm";
                RequestParams paramsH = new RequestParams(urlH);
                paramsH.addParameter("uuid", User.uuid);
                // The number goes to the server with every space removed, so "138 0013 8000" is
                // sent as "13800138000".
                paramsH.addParameter("accountNo", phone_text.getText().toString().replaceAll(" ", "").trim());
                paramsH.addParameter("rechargeType", 1);
                Logger.getLogger(getClass()).d("recharge-mobile=%s", paramsH.toString());

                x.http().post(paramsH, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // Each reply hides the loading view and re-enables submit on its own, so
                        // the first of the two replies to arrive does this and the other repeats
                        // it.
                        loading_view.setVisibility(View.GONE);
                        submit.setBackgroundResource(R.drawable.button_orange);
                        submit.setEnabled(true);
                        // A reply whose text contains "sessionId参数" after its first character
                        // sends the user to LoginActivity and closes this screen instead of
                        // parsing prices.
                        if (result.indexOf("sessionId参数") > 0) {
                            Intent intent = new Intent(x.app(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            getPrice price = JSON.parseObject(result, getPrice.class);
                            // A reply counts as valid only when the parsed object has a non-empty
                            // province code; the state label then shows province code and ISP id,
                            // and whichever reply arrives last sets the label.
                            if (price != null && price.getLianlianRequestBo().getProvince_code().length() > 0) {
                                state.setText(price.getLianlianRequestBo().getProvince_code()
                                        + " " + price.getLianlianRequestBo().getIsp_id());
                                String shopInfo = price.getLianlianRequestBo().getShelf_info();
                                // Turns the shelf text into map entries by dropping braces and
                                // quotes, then splitting on commas and colons;
                                // {"1000":"998","2000":"1995"} becomes 1000 → 998 and 2000 → 1995.
                                if (shopInfo != null && shopInfo.replace("{", "").replace("}", "").length() > 0) {
                                    String[] psList = shopInfo.replace("{", "").replace("}", "").replaceAll("\"", "").split(",");
                                    for (int i = 0; i < psList.length; i++) {
                                        String[] csList = psList[i].split(":");
                                        priceMapHua.put(csList[0], csList[1]);
                                    }
                                }
                                setPrice();

                            } else {
                                // Only the phone-credit tab is blocked here; the data reply
                                // handles its own tab, so one tab can stay usable when the other
                                // fails.
                                isClearH = true;
                                submit.setEnabled(false);
                                submit.setBackgroundResource(R.drawable.button_gray);
                                real_price.setText("");
                                state.setText("");
                                fragment0.setUiFirst();
                                DefaultToast.shortToast(RechargeMobileActivityNew.this, "获取手机信息失败,请检查手机号码是否正确");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loading_view.setVisibility(View.GONE);
                        // Submit is enabled and then disabled again at once, so after an error the
                        // button ends disabled and gray.
                        submit.setBackgroundResource(R.drawable.button_orange);
                        submit.setEnabled(true);
                        isClearH = true;
                        submit.setEnabled(false);
                        submit.setBackgroundResource(R.drawable.button_gray);
                        real_price.setText("");
                        state.setText("");
                        fragment0.setUiFirst();

                        DefaultToast.shortToast(RechargeMobileActivityNew.this, "获取话费充值信息失败");
                    }
                });



                String url = MyString.APP_SERVER_PATH + "login/recharge/mobile/getPrice.htm";
                RequestParams params = new RequestParams(url);
                params.addParameter("uuid", User.uuid);
                Log.e("TAG", "getData: " + User.userId);
                params.addParameter("accountNo", phone_text.getText().toString().replaceAll(" ", "").trim());
                params.addParameter("rechargeType", 2);
                Logger.getLogger(getClass()).d("recharge-mobile=%s", params.toString());

                // Same request and parsing as above for rechargeType 2, filling priceMap and the
                // data fragment instead.
                x.http().post(params, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        loading_view.setVisibility(View.GONE);
                        submit.setBackgroundResource(R.drawable.button_orange);
                        submit.setEnabled(true);
                        if (result.indexOf("sessionId参数") > 0) {
                            Intent intent = new Intent(x.app(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            getLiuliangPrice price = JSON.parseObject(result, getLiuliangPrice.class);
                            if (price != null && price.getLianlianRequestBo().getProvince_code().length() > 0) {
                                state.setText(price.getLianlianRequestBo().getProvince_code()
                                        + " " + price.getLianlianRequestBo().getIsp_id());
                                String shopInfo = price.getLianlianRequestBo().getShelf_info();
                                if (shopInfo != null && shopInfo.replace("{", "").replace("}", "").length() > 0) {
                                    String[] psList = shopInfo.replace("{", "").replace("}", "").replaceAll("\"", "").split(",");
                                    for (int i = 0; i < psList.length; i++) {
                                        String[] csList = psList[i].split(":");
                                        priceMap.put(csList[0], csList[1]);
                                    }
                                }
                                setLiuPrice();

                            } else {
                                isClear = true;
                                submit.setEnabled(false);
                                submit.setBackgroundResource(R.drawable.button_gray);
                                real_price.setText("");
                                state.setText("");
                                fragment1.setUiFirst();
                                DefaultToast.shortToast(RechargeMobileActivityNew.this, "获取手机信息失败,请检查手机号码是否正确");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loading_view.setVisibility(View.GONE);
                        submit.setBackgroundResource(R.drawable.button_orange);
                        submit.setEnabled(true);

                        isClear = true;
                        submit.setEnabled(false);
                        submit.setBackgroundResource(R.drawable.button_gray);
                        real_price.setText("");
                        state.setText("");
                        fragment1.setUiFirst();
                        DefaultToast.shortToast(RechargeMobileActivityNew.this, "获取流量充值信息失败");
                    }
                });
            }
        }
    }

    /**
     * 话费
     */

    private void setPrice() {
        // Called after the phone-credit map is filled: enables submit, gives the fragment the map
        // through setUiSecond and hides the keyboard so the amount choices are in view.
        isCheckH = true;
        submit.setEnabled(true);
        submit.setBackgroundResource(R.drawable.button_orange);
        fragment0.setUiSecond(priceMapHua);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 流量
     */

    private void setLiuPrice() {
        // Does for the data tab and priceMap what setPrice does for the phone-credit tab.
        isCheck = true;
        submit.setEnabled(true);
        submit.setBackgroundResource(R.drawable.button_orange);
        fragment1.setUiSecond(priceMap);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void initData() {
        viewPager = findViewById(R.id.input_recharge_mobile_viewPager);
        // Both fragments are created here once and kept in fields, so the listeners below and
        // getData always reach the same two instances the adapter shows.
        fragment0 = new RechargeHuaFeiFragment();
        fragments[0] = fragment0;

        fragment1 = new RechargeLiuliangFragment();
        fragments[1] = fragment1;

        button0 = findViewById(R.id.input_recharge_mobile_button0);
        button1 = findViewById(R.id.input_recharge_mobile_button1);
        // The phone-credit tab starts checked to match page 0, which the ViewPager shows first.
        button0.setChecked(true);
        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        loading_view = findViewById(R.id.loading_view);
        ImageButton head_left_back = findViewById(R.id.layout_top_btn);
        state = findViewById(R.id.input_recharge_mobile_state);
        real_price = findViewById(R.id.input_recharge_mobile_real_price);
        submit = findViewById(R.id.input_recharge_mobile_submit);
        // Submit starts disabled and gray until a price reply arrives.
        submit.setEnabled(false);
        submit.setBackgroundResource(R.drawable.button_gray);
        head_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen with the right-push animation, the same one onBackPressed
                // uses.
                RechargeMobileActivityNew.this.finish();
                RechargeMobileActivityNew.this.overridePendingTransition(
                        R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        /**
         * 导航栏标题
         */
        TextView head_center_title = findViewById(R.id.layout_top_title);
        head_center_title.setText("话费/流量充值");

        phone_text = findViewById(R.id.input_recharge_mobile_edit);
        // Data-tab selections come back here; each case sets the face value in yuan and divides
        // the cents price by 100, so "liuliang_price10" gives facePrice "3" and a map value "295"
        // shows "实付 2.95元".
        fragment1.listerRadioGroup(new RechargeLiuliangFragment.MyListener() {
            @Override
            public void checkedChanged(RadioGroup group, int checkedId, boolean isChecked) {
                isCheck = true;
                // Selections are ignored while isClear is set or when the callback reports an
                // unchecked button, so no price appears for an invalid number.
                if (!isClear && isChecked) {
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.liuliang_price10:
                            facePrice = "3";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("300")) / 100);
                            String result = "实付 " + realPrice + "元";
                            real_price.setText(result);

                            break;
                        case R.id.liuliang_price30:
                            facePrice = "5";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("500")) / 100);
                            String result1 = "实付 " + realPrice + "元";
                            real_price.setText(result1);
                            break;

                        case R.id.liuliang_price70:
                            facePrice = "10";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("1000")) / 100);
                            String result2 = "实付 " + realPrice + "元";
                            real_price.setText(result2);
                            break;
                        case R.id.liuliang_price150:
                            facePrice = "20";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("2000")) / 100);
                            String result3 = "实付 " + realPrice + "元";
                            real_price.setText(result3);
                            break;
                        case R.id.liuliang_price500:
                            facePrice = "30";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("3000")) / 100);
                            String result4 = "实付 " + realPrice + "元";
                            real_price.setText(result4);
                            break;
                        case R.id.liuliang_price1:
                            facePrice = "50";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("5000")) / 100);
                            String result5 = "实付 " + realPrice + "元";
                            real_price.setText(result5);
                            break;
                        case R.id.liuliang_price2:
                            facePrice = "70";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("7000")) / 100);
                            String result6 = "实付 " + realPrice + "元";
                            real_price.setText(result6);
                            break;
                        case R.id.liuliang_price4:
                            facePrice = "130";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("13000")) / 100);
                            String result7 = "实付 " + realPrice + "元";
                            real_price.setText(result7);
                            break;
                    }
                    // Any accepted selection enables submit, even one whose id matches no case and
                    // so leaves the previous facePrice in place.
                    submit.setEnabled(true);
                    submit.setBackgroundResource(R.drawable.button_orange);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            }
        });
        // Phone-credit selections work the same way against priceMapHua; "haufei_price10" gives
        // facePrice "10" and looks up key "1000".
        fragment0.listerRadioGroup(new RechargeHuaFeiFragment.MyListener() {
            @Override
            public void checkedChanged(RadioGroup group, int checkedId, boolean isChecked) {
                isCheckH = true;
                if (!isClearH && isChecked) {
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.haufei_price10:
                            facePrice = "10";
                            realPrice = String.format("%.2f", Double.valueOf(priceMapHua.get("1000")) / 100);
                            String result1 = "实付 " + realPrice + "元";
                            real_price.setText(result1);
                            break;
                        case R.id.haufei_price20:
                            facePrice = "20";
                            realPrice = String.format("%.2f", Double.valueOf(priceMapHua.get("2000")) / 100);
                            String result2 = "实付 " + realPrice + "元";
                            real_price.setText(result2);
                            break;
                        case R.id.haufei_price30:
                            facePrice = "30";
                            realPrice = String.format("%.2f", Double.valueOf(priceMapHua.get("3000")) / 100);
                            String result3 = "实付 " + realPrice + "元";
                            real_price.setText(result3);
                            break;
                        case R.id.haufei_price50:
                            facePrice = "50";
                            realPrice = String.format("%.2f", Double.valueOf(priceMapHua.get("5000")) / 100);
                            String result4 = "实付 " + realPrice + "元";
                            real_price.setText(result4);
                            break;
                        case R.id.haufei_price100:
                            facePrice = "100";
                            realPrice = String.format("%.2f", Double.valueOf(priceMapHua.get("10000")) / 100);
                            String result5 = "实付 " + realPrice + "元";
                            real_price.setText(result5);
                            break;
                        case R.id.haufei_price200:
                            facePrice = "200";
                            realPrice = String.format("%.2f", Double.valueOf(priceMapHua.get("20000")) / 100);
                            String result6 = "实付 " + realPrice + "元";
                            real_price.setText(result6);
                            break;
                        case R.id.haufei_price300:
                            facePrice = "300";
                            realPrice = String.format("%.2f", Double.valueOf(priceMapHua.get("30000")) / 100);
                            String result7 = "实付 " + realPrice + "元";
                            real_price.setText(result7);
                            break;
                        case R.id.haufei_price500:
                            facePrice = "500";
                            realPrice = String.format("%.2f", Double.valueOf(priceMapHua.get("50000")) / 100);
                            String result8 = "实付 " + realPrice + "元";
                            real_price.setText(result8);
                            break;
                    }
                    submit.setEnabled(true);
                    submit.setBackgroundResource(R.drawable.button_orange);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            }
        });

        //判断是否有缓存
        String history = (String) SPUtils.get(x.app(), "recharge_mobile", "");
        // A cached number longer than five characters wins over the account number; otherwise
        // User.mobile is used only when it is exactly eleven characters.
        if (history != null && history.length() > 5) {

            // Regroups the digits as 3-4-4 with spaces: "13800138000" appends "138", then " 0013"
            // at index 3, then " 8000" at index 7, and stops at 11, giving "138 0013 8000".
            String newStr = history.replace(" ", "");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < newStr.length(); ) {
                if (i == 0) {
                    sb.append(newStr.length() > 3 ? newStr.substring(0, 3) : newStr);
                    i += 3;
                    continue;
                } else if (i > 0) {
                    sb.append(" ");
                    if (i + 4 <= newStr.length()) {
                        sb.append(newStr.substring(i, i + 4));
                    } else {
                        sb.append(newStr.substring(i, newStr.length()));
                    }
                    i += 4;
                }
                history = sb.toString();
            }

            // The text is set and getData called before the TextWatcher is attached below, so this
            // first fetch runs only through the direct call and mobile stays unset.
            phone_text.setText(history);
            getData();
        } else {
            if (User.mobile != null && User.mobile.length() == 11) {
                history = User.mobile;
                String newStr = history.replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < newStr.length(); ) {
                    if (i == 0) {
                        sb.append(newStr.length() > 3 ? newStr.substring(0, 3) : newStr);
                        i += 3;
                        continue;
                    } else if (i > 0) {
                        sb.append(" ");
                        if (i + 4 <= newStr.length()) {
                            sb.append(newStr.substring(i, i + 4));
                        } else {
                            sb.append(newStr.substring(i, newStr.length()));
                        }
                        i += 4;
                    }
                    history = sb.toString();
                }
                phone_text.setText(history);
                getData();
            }
        }

        // Attached after the start-up number is filled in, so only later edits, pasted text and
        // picked contacts reach it.
        phone_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts digits with spaces removed, while lenresult counts the raw text with
                // spaces, so trimming works on the displayed string.
                String ss = s.toString().replaceAll(" ", "").trim();
                int lensrc = ss.length();
                int lenresult = s.length();
                if (lensrc > 11) {
                    // More than eleven digits drops the last raw character; setText runs this
                    // watcher again, so a longer number is cut one character per pass until eleven
                    // digits remain and the eleven-digit branch fetches prices.
                    phone_text.setText(s.toString().substring(0, lenresult - 1));
                    phone_text.setSelection(phone_text.getText().toString().length());
                } else if (lensrc == 11 && phone_text.getText().toString() != mobile) {
                    // Exactly eleven digits lifts the block on both tabs and fetches prices for
                    // the number.
                    isClear = false;
                    isClearH = false;
                    // Another number drops the amount chosen for the previous one.
                    if (!phone_text.getText().toString().equals(mobile)) {
                        facePrice = null;
                        real_price.setText("");
                        fragment0.setUiState();
                        fragment1.setUiState();
                    }
                    // Stored after the comparison above so the next eleven-digit edit is compared
                    // against the number just fetched.
                    mobile = phone_text.getText().toString();
                    getData();
                } else if (lensrc == 1 && Integer.valueOf(s.toString()).intValue() != 1) {
                    DefaultToast.shortToast(RechargeMobileActivityNew.this, "请检查手机号码是否正确");
                } else {
                    // Any other length, such as a number still being typed, blocks both tabs and
                    // resets them to their first state until eleven digits are present.
                    isClear = true;
                    isClearH = true;
                    submit.setEnabled(false);
                    submit.setBackgroundResource(R.drawable.button_gray);
                    real_price.setText("");   //实付
                    state.setText("");

                    fragment1.setUiFirst();
                    fragment0.setUiFirst();
                }
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading view goes up before the checks in toRechargeFee. Those checks and
                // the order callbacks hide it.
                loading_view.setVisibility(View.VISIBLE);
                // toRechargeFee also reads facePrice and mPosition, so a tab swipe that clears
                // facePrice makes this submit stop at the amount check.
                toRechargeFee();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mPosition and the two radio buttons matched to the page, whether the page
                // changed by swipe or by onClick.
                mPosition = position;
                switch (position) {
                    case 0:
                        button0.setChecked(true);
                        button1.setChecked(false);
                        break;
                    case 1:
                        button1.setChecked(true);
                        button0.setChecked(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling means the page is moving to a new tab, so the chosen amount is cleared
                // on both fragments; a face value from one tab's map must not be ordered on the
                // other.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    facePrice = null;
                    realPrice = null;
                    real_price.setText("");
                    fragment0.setUiState();
                    fragment1.setUiState();

                }
            }
        });
    }

    private void toRechargeFee() {
        // Checks run in order: fewer than eleven digits first, then a missing amount; each failure
        // hides the loading view the submit click showed.
        if (phone_text.getTextWithoutSpace().length() < 11) {
            loading_view.setVisibility(View.GONE);
            DefaultToast.shortToast(this, "请检查手机号码是否正确");
        } else if (facePrice == null) {
            loading_view.setVisibility(View.GONE);
            DefaultToast.shortToast(this, "请选择充值金额");
        } else {
            String url = null;
            // Page 0 orders phone credit and page 1 orders data; facePrice was set by the listener
            // of whichever tab was shown when the amount was chosen.
            switch (mPosition) {
                case 0:
                    url = MyString.APP_SERVER_PATH + "login/recharge/mobile/order.htm";
                    break;
                case 1:
                    url = MyString.APP_SERVER_PATH + "login/recharge/mobile/trafic/order.htm";
                    break;
            }
            RequestParams params = new RequestParams(url);

            params.addParameter("uuid", User.uuid);

            params.addParameter("facePrice", facePrice);

            params.addParameter("accountNo", phone_text.getTextWithoutSpace());

            Logger.getLogger(getClass()).d("toRechargeFee = %s", params.toString());

            x.http().post(params, new XutilsCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);
                    Logger.getLogger(getClass()).d("toRechargeFee result= %s", result);
                    if (result.indexOf("sessionId参数") > 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                        AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        orderInfo info = JSON.parseObject(result, orderInfo.class);
                        // An order counts as created only when the reply has an order object with
                        // a non-empty id; that id and the shown amounts go to ChangeOnlinePay, and
                        // the payment time is taken when the reply arrives.
                        if (info != null && info.getOtherRechargeOrderBo() != null && info.getOtherRechargeOrderBo().getId().length() != 0) {
                            Intent intent = new Intent(x.app(), ChangeOnlinePay.class);
                            intent.putExtra("orderid", info.getOtherRechargeOrderBo().getId());
                            intent.putExtra("srcprice", facePrice);
                            intent.putExtra("payprice", realPrice);
                            intent.putExtra("payname", phone_text.getTextWithoutSpace());
                            intent.putExtra("userid", User.userId);
                            intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            DefaultToast.shortToast(RechargeMobileActivityNew.this, "获取订单失败，请重试");
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // A failed order request only hides the loading view and shows no message.
                    loading_view.setVisibility(View.GONE);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Switching the page here fires onPageSelected and the scroll-state callback, which update
        // mPosition and clear the chosen amount.
        switch (v.getId()) {
            case R.id.input_recharge_mobile_button0:
                viewPager.setCurrentItem(0);
                break;
            case R.id.input_recharge_mobile_button1:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }


    /**
     * Returns the prebuilt fragments instead of creating new ones, so getItem(position) always
     * gives the instance the listeners in initData talk to.
     */
    class mViewPagerAdapter extends FragmentStatePagerAdapter {

        public mViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

    }


    public void getContactors(View v) {
        // Checks contacts access at click time and, when it is granted, opens the contact picker
        // with request code 1, which onActivityResult handles.
        boolean permission = hasExternalStoragePermission(this);
        if (permission) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 1);
        } else {
            DefaultToast.longToast(RechargeMobileActivityNew.this, "没有获取联系人权限，请先获取该权限");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // A cancelled pick returns null data and leaves the field unchanged.
                if (data != null) {
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                    // An empty cursor means no contact row could be read, so the user is told and
                    // the method returns early.
                    if (!cursor.moveToFirst()) {
                        DefaultToast.longToast(RechargeMobileActivityNew.this, "获取联系人失败,请检查是否有读取联系人权限");
                        cursor.close();
                        return;
                    }
                    String num = getContactPhone(cursor);
                    cursor.close();
                    // Setting the text fires the TextWatcher, so a picked eleven-digit number
                    // fetches prices with no further step.
                    phone_text.setText(num);
                    phone_text.setSelection(phone_text.getText().toString().length());
                }
                break;
        }
    }

    private String getContactPhone(Cursor cursor) {

        // HAS_PHONE_NUMBER is read from the picked contact row; zero skips the phone query and
        // leaves the result empty.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

        int phoneNum = cursor.getInt(phoneColumn);

        String result = "";
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);

            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            @SuppressWarnings("deprecation")
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null,
                    null);
            if (phone.moveToFirst()) {
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    result = phoneNumber;
                }
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
        // Results of five characters or fewer, including the empty result when the contact has no
        // number, come back unchanged; longer ones get the same 3-4-4 spacing as the cached
        // number.
        if (result != null && result.length() > 5) {

            String newStr = result.replace(" ", "");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < newStr.length(); ) {
                if (i == 0) {
                    sb.append(newStr.length() > 3 ? newStr.substring(0, 3) : newStr);
                    i += 3;
                } else if (i > 0) {
                    sb.append(" ");
                    if (i + 4 <= newStr.length()) {
                        sb.append(newStr.substring(i, i + 4));
                    } else {
                        sb.append(newStr.substring(i, newStr.length()));
                    }
                    i += 4;
                }
            }
            result = sb.toString();
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses focus, for example when the picker or the
        // pay screen opens.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same right-push exit animation as the header back button.
        finish();
        overridePendingTransition(
                R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();

    }

    /**
     * 判断是否有该权限
     */
    private static boolean hasExternalStoragePermission(Context context) {
        // Returns true only when contacts-read permission is granted to the caller or to this app.
        int perm = context.checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS);
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
