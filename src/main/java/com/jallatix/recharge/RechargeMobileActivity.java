/*
 * Lets the user enter or pick a mobile number, looks up the number's carrier and the sale price of
 * each denomination from the server, and places a recharge order for the chosen face value. Eleven
 * typed digits, or a number prefilled in setUI from saved history or User.mobile, lead to getData.
 * Its reply fills priceMap and state, and setPrice then enables only the denomination buttons that
 * have a price. Checking a button sets facePrice and realPrice and enables submit, which calls
 * toRechargeFee to create the order and open ChangeOnlinePay with the order id and amounts. The
 * isClear flag is shared between the reset code and the radio group listener, so that programmatic
 * clearCheck calls compute no price.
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
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.activity.NetBaseActivity;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 话费充值-输入手机号码
 */
public class RechargeMobileActivity extends NetBaseActivity {

    /**
     * Gray and disabled during resets and lookups; the radio listener turns it orange and enabled
     * once a denomination is checked.
     */
    private Button submit;
    /**
     * Filled from the price reply as province code and carrier id separated by a space, and
     * emptied on every reset.
     */
    private TextView state;            //号码归属地及运营商
    /**
     * When true, the radio group listener ignores check changes, so no price is looked up while
     * the screen is being reset. Apart from setPrice restoring it after its own reset, only
     * afterTextChanged sets it back to false, right before a lookup for eleven digits.
     */
    private boolean isClear = false;   //是否需要清空数据
    /**
     * Set true by every radio group change, including the ones ignored because of isClear, and set
     * false by setPrice.
     */
    private boolean isCheck;           //是否选中了充值面额
    private PriceRadioGroup radioGroup;  //面额组

    /**
     * Shows what the checked denomination costs, as 实付 followed by yuan with two decimals; emptied
     * on reset.
     */
    private TextView real_price;      //实付价格
    /**
     * Each button maps to a priceMap key equal to its face value in yuan times 100, so price10
     * uses 1000 and price500 uses 50000.
     */
    private TextCenterRadioButton price10, price20, price30, price50, price100, price200, price300, price500;

    private PhoneEditView phone_text;
    /**
     * Made visible while a price lookup or an order request is running, and hidden again in their
     * callbacks.
     */
    private LinearLayout loading_view;

    /**
     * Face value in yuan as text, set by the radio listener and sent as facePrice in the order
     * request.
     */
    private String facePrice;//面值
    /**
     * Sale price in yuan with two decimals, derived from priceMap by the radio listener and passed
     * to the payment screen as payprice.
     */
    private String realPrice;//实际价格

    /**
     * Keys are face values in cents and values are sale prices in cents, both as strings parsed
     * from shelf_info. The map is cleared before each lookup. The TreeMap sorts keys as strings
     * (10000 before 2000), which does not matter because setPrice handles each key on its own.
     */
    private TreeMap<String, String> priceMap = new TreeMap<>();

    /**
     * Filled by initData with one showItem per denomination, using amounts in cents that match the
     * priceMap keys.
     */
    private List<showItem> list = new ArrayList<>();

    /**
     * 动态获取联系人的权限
     */
    private static final String EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_CONTACTS;

    /**
     * Fetched in onCreate and used to hide the soft keyboard after prices load, after a
     * denomination is checked, and on pause; every use checks it for null first.
     */
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_mobile);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setHandler();
        // Runs after imm is set; it wires all views and may start a price lookup for a prefilled
        // number.
        setUI();

        // Asks for the contacts permission at start so that getContactors can open the picker.
        // Code 1 here is a permission request, which Android reports separately from the picker's
        // activity result, although that also uses 1.
        if (ContextCompat.checkSelfPermission(this, EXTERNAL_STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            //申请授权，第二个参数为要申请的权限，第三个参数为requestCode 允许多个请求的一个标志
            ActivityCompat.requestPermissions(this, new String[]{EXTERNAL_STORAGE_PERMISSION}, 1);
        }
    }

    private void setHandler() {

    }

    /**
     * Text of the number most recently sent to getData from afterTextChanged, with its spaces.
     */
    String mobile;

    /**
     * Opens the system contact picker with request code 1 when READ_CONTACTS is granted, and
     * otherwise only shows a toast; the picked contact arrives in onActivityResult.
     */
    public void getContactors(View v) {
        boolean permission = hasExternalStoragePermission(this);
        if (permission) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 1);
        } else {
            DefaultToast.longToast(RechargeMobileActivity.this, "没有获取联系人权限，请先获取该权限");
        }
    }

    /**
     * Handles only request code 1, the contact picker, and ignores a null intent. Otherwise the
     * number from getContactPhone is set into phone_text with the caret at the end. Because the
     * text watcher is already attached, that setText also triggers a lookup when the number has
     * eleven digits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Uri uri = data.getData();
                    String num = null;
                    // Queries the contact URI returned by the picker; only the first row is read.
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        num = getContactPhone(cursor);
                        phone_text.setText(num);
                        phone_text.setSelection(phone_text.getText().toString().length());
                    } else {
                        DefaultToast.longToast(RechargeMobileActivity.this, "获取联系人失败,请检查是否有读取联系人权限");
                    }
                    // The cursor is closed on both branches.
                    cursor.close();
                }
                break;
        }
    }

    /**
     * @param cursor
     * @return 手机号码
     */
    private String getContactPhone(Cursor cursor) {
        // HAS_PHONE_NUMBER is read as an int; when it is zero the phone table is not queried and
        // result stays empty.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String result = "";
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            // The contact id is joined into the selection string of the phone table query on
            // CONTACT_ID.
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phone.moveToFirst()) {
                // Walks every phone row of the contact, and each row overwrites result, so the
                // number returned is the one on the last row.
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    result = phoneNumber;
                }
            }
            if (!phone.isClosed()) {
                phone.close();
            }
        }
        // Results longer than five characters are regrouped as 3-4-4: spaces are stripped, the
        // first three characters are taken, then blocks of four, each after a space. For
        // 12345678901 the loop appends 123 (i=3), then 4567 (i=7), then 8901 (i=11), giving 123
        // 4567 8901. A 13-digit input ends with a short block, as in 123 4567 8901 23. Shorter
        // results come back unchanged, including the empty string when there is no number.
        if (result != null && result.length() > 5) {
            String newStr = result.replace(" ", "");
            StringBuilder sb = new StringBuilder();
            // i counts the characters of newStr already consumed; the loop stops once i reaches or
            // passes the length.
            for (int i = 0; i < newStr.length(); ) {
                if (i == 0) {
                    sb.append(newStr.length() > 3 ? newStr.substring(0, 3) : newStr);
                    i += 3;
                } else {
                    if (i > 0) {
                        sb.append(" ");
                        if (i + 4 <= newStr.length()) {
                            sb.append(newStr.substring(i, i + 4));
                        } else {
                            sb.append(newStr.substring(i, newStr.length()));
                        }
                        i += 4;
                    }
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Looks up the carrier and prices for the number in phone_text. Blank text does nothing, and
     * text that MyString.isMobile rejects resets the screen with a toast. Otherwise it posts uuid
     * and the number without spaces to getPrice.htm and handles the reply asynchronously in the
     * callbacks.
     */
    private void getData() {
        if (phone_text.getText().toString().trim().length() != 0) {
            if (!MyString.isMobile(phone_text.getTextWithoutSpace())) {
                // Set before clearCheck so that the radio listener ignores the change it causes.
                isClear = true;
                real_price.setText("");
                state.setText("");
                submit.setEnabled(false);
                submit.setBackgroundResource(R.drawable.button_gray);
                price10.setText(Html.fromHtml(" <br/><big>10元</big>"));
                price10.setEnabled(false);
                price20.setText(Html.fromHtml(" <br/><big>20元</big>"));
                price20.setEnabled(false);
                price30.setText(Html.fromHtml("<br/><big>30元</big>"));
                price30.setEnabled(false);
                price50.setText(Html.fromHtml("<br/><big>50元</big>"));
                price50.setEnabled(false);
                price100.setText(Html.fromHtml("<br/><big>100元</big>"));
                price100.setEnabled(false);
                price200.setText(Html.fromHtml("<br/><big>200元</big>"));
                price200.setEnabled(false);
                price300.setText(Html.fromHtml("<br/><big>300元</big>"));
                price300.setEnabled(false);
                price500.setText(Html.fromHtml("<br/><big>500元</big><br/>"));
                price500.setEnabled(false);
                radioGroup.clearCheck();
                DefaultToast.shortToast(RechargeMobileActivity.this, "请检查手机号码是否正确");
                return;
            }
            // Prices for the previous number are dropped so that only the new reply fills the map.
            priceMap.clear();
            loading_view.setVisibility(View.VISIBLE);
            // Submit stays disabled while the lookup runs.
            submit.setBackgroundResource(R.drawable.button_gray);
            submit.setEnabled(false);
            String url = MyString.APP_SERVER_PATH + "login/recharge/mobile/getPrice.htm";
            RequestParams params = new RequestParams(url);
            params.addParameter("uuid", User.uuid);
            params.addParameter("accountNo", phone_text.getText().toString().replaceAll(" ", "").trim());
            Logger.getLogger(getClass()).d("recharge-mobile=%s", params.toString());
            x.http().post(params, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);
                    // Submit is enabled here only briefly: setPrice disables it again until a
                    // denomination is checked, and the failure branch disables it outright.
                    submit.setBackgroundResource(R.drawable.button_orange);
                    submit.setEnabled(true);
                    // A reply that contains the sessionId marker text is treated as an expired
                    // login: the login screen starts and this activity finishes with a slide-left
                    // transition.
                    if (result.indexOf("sessionId参数") > 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        getPrice price = JSON.parseObject(result, getPrice.class);
                        // The reply counts as usable only when it parses and getLianlianRequestBo
                        // has a non-empty province code.
                        if (price != null && price.getLianlianRequestBo().getProvince_code().length() > 0) {
                            state.setText(price.getLianlianRequestBo().getProvince_code() + " " + price.getLianlianRequestBo().getIsp_id());
                            String shopInfo = price.getLianlianRequestBo().getShelf_info();
                            // shelf_info is parsed by hand: braces and double quotes are removed,
                            // pairs are split on commas and each pair on its colon. For
                            // {"1000":"998","2000":"1990"} priceMap gets 1000 to 998 and 2000 to
                            // 1990, which setPrice shows as 9.98 and 19.90 yuan. A null value or
                            // one holding only braces leaves priceMap empty.
                            if (shopInfo != null && shopInfo.replace("{", "").replace("}", "").length() > 0) {
                                String[] psList = shopInfo.replace("{", "").replace("}", "").replaceAll("\"", "").split(",");
                                for (int i = 0; i < psList.length; i++) {
                                    String[] csList = psList[i].split(":");
                                    priceMap.put(csList[0], csList[1]);
                                }
                            }
                            // Runs even when priceMap is empty, in which case every denomination
                            // stays disabled.
                            setPrice();
                        } else {
                            // For an unusable reply, does the same reset as for a rejected number
                            // and shows a failure toast.
                            isClear = true;
                            submit.setEnabled(false);
                            submit.setBackgroundResource(R.drawable.button_gray);
                            real_price.setText("");
                            state.setText("");
                            price10.setText(Html.fromHtml(" <br/><big>10元</big>"));
                            price10.setEnabled(false);
                            price20.setText(Html.fromHtml(" <br/><big>20元</big>"));
                            price20.setEnabled(false);
                            price30.setText(Html.fromHtml("<br/><big>30元</big>"));
                            price30.setEnabled(false);
                            price50.setText(Html.fromHtml("<br/><big>50元</big>"));
                            price50.setEnabled(false);
                            price100.setText(Html.fromHtml("<br/><big>100元</big>"));
                            price100.setEnabled(false);
                            price200.setText(Html.fromHtml("<br/><big>200元</big>"));
                            price200.setEnabled(false);
                            price300.setText(Html.fromHtml("<br/><big>300元</big>"));
                            price300.setEnabled(false);
                            price500.setText(Html.fromHtml("<br/><big>500元</big><br/>"));
                            price500.setEnabled(false);
                            radioGroup.clearCheck();
                            DefaultToast.shortToast(RechargeMobileActivity.this, "获取手机信息失败,请检查手机号码是否正确");
                        }
                    }
                }

                // On a network or server failure, hides loading and resets the screen as in the
                // failure branch. Submit ends gray and disabled, because the later calls override
                // the first two.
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
                    price10.setText(Html.fromHtml(" <br/><big>10元</big>"));
                    price10.setEnabled(false);
                    price20.setText(Html.fromHtml(" <br/><big>20元</big>"));
                    price20.setEnabled(false);
                    price30.setText(Html.fromHtml("<br/><big>30元</big>"));
                    price30.setEnabled(false);
                    price50.setText(Html.fromHtml("<br/><big>50元</big>"));
                    price50.setEnabled(false);
                    price100.setText(Html.fromHtml("<br/><big>100元</big>"));
                    price100.setEnabled(false);
                    price200.setText(Html.fromHtml("<br/><big>200元</big>"));
                    price200.setEnabled(false);
                    price300.setText(Html.fromHtml("<br/><big>300元</big>"));
                    price300.setEnabled(false);
                    price500.setText(Html.fromHtml("<br/><big>500元</big><br/>"));
                    price500.setEnabled(false);
                    radioGroup.clearCheck();
                    DefaultToast.shortToast(x.app(), "获取充值信息失败");
                }
            });
        }

    }

    /**
     * Binds views and listeners, sets the disabled starting state and prefills a number. The
     * prefill happens before the TextWatcher is added, so its setText does not reach the watcher
     * and getData is called directly. Later setText calls, from the contact picker or the length
     * trim, do go through the watcher.
     */
    private void setUI() {
        loading_view = (LinearLayout) findViewById(R.id.loading_view);

        ImageButton head_left_back = (ImageButton) findViewById(R.id.layout_top_btn);
        state = (TextView) findViewById(R.id.input_recharge_mobile_state);
        real_price = (TextView) findViewById(R.id.input_recharge_mobile_real_price);
        submit = (Button) findViewById(R.id.input_recharge_mobile_submit);

        // No number has been priced yet, so submit starts gray and disabled.
        submit.setEnabled(false);
        submit.setBackgroundResource(R.drawable.button_gray);

        head_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        TextView top_title = (TextView) findViewById(R.id.layout_top_title);
        top_title.setText("话费充值");

        phone_text = (PhoneEditView) findViewById(R.id.input_recharge_mobile_edit);

        radioGroup = (PriceRadioGroup) findViewById(R.id.input_recharge_mobile_group);
        // Reads group.getCheckedRadioButtonId rather than checkedId. When isClear is false it sets
        // facePrice to the yuan value and realPrice to priceMap's cents divided by 100 with two
        // decimals, then enables submit and hides the keyboard. For example, key 1000 with value
        // 998 gives 9.98 and the label 实付 9.98元. The guard matters because clearCheck also reaches
        // this listener with no button checked: no case matches, but submit would still be
        // enabled.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isCheck = true;
                if (!isClear) {
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.price10:
                            facePrice = "10";
                            // The lookup relies on setPrice, which enables a button only when its
                            // key is in priceMap.
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("1000")) / 100);
                            String result10 = "实付 " + realPrice + "元";
                            real_price.setText(result10);
                            break;
                        case R.id.price20:
                            facePrice = "20";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("2000")) / 100);
                            String result20 = "实付 " + realPrice + "元";
                            real_price.setText(result20);
                            break;
                        case R.id.price30:
                            facePrice = "30";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("3000")) / 100);
                            String result30 = "实付 " + realPrice + "元";
                            real_price.setText(result30);
                            break;
                        case R.id.price50:
                            facePrice = "50";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("5000")) / 100);
                            String result50 = "实付 " + realPrice + "元";
                            real_price.setText(result50);
                            break;
                        case R.id.price100:
                            facePrice = "100";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("10000")) / 100);
                            String result100 = "实付 " + realPrice + "元";
                            real_price.setText(result100);
                            break;
                        case R.id.price200:
                            facePrice = "200";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("20000")) / 100);
                            String result200 = "实付 " + realPrice + "元";
                            real_price.setText(result200);
                            break;
                        case R.id.price300:
                            facePrice = "300";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("30000")) / 100);
                            String result300 = "实付 " + realPrice + "元";
                            real_price.setText(result300);
                            break;
                        case R.id.price500:
                            facePrice = "500";
                            realPrice = String.format("%.2f", Double.valueOf(priceMap.get("50000")) / 100);
                            String result500 = "实付 " + realPrice + "元";
                            real_price.setText(result500);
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
        // The buttons get their plain face-value labels and stay disabled until setPrice supplies
        // prices.
        price10 = (TextCenterRadioButton) findViewById(R.id.price10);
        price20 = (TextCenterRadioButton) findViewById(R.id.price20);
        price30 = (TextCenterRadioButton) findViewById(R.id.price30);
        price50 = (TextCenterRadioButton) findViewById(R.id.price50);
        price100 = (TextCenterRadioButton) findViewById(R.id.price100);
        price200 = (TextCenterRadioButton) findViewById(R.id.price200);
        price300 = (TextCenterRadioButton) findViewById(R.id.price300);
        price500 = (TextCenterRadioButton) findViewById(R.id.price500);
        price10.setText(Html.fromHtml(" <br/><big>10元</big>"));
        price10.setEnabled(false);
        price20.setText(Html.fromHtml(" <br/><big>20元</big>"));
        price20.setEnabled(false);
        price30.setText(Html.fromHtml("<br/><big>30元</big>"));
        price30.setEnabled(false);
        price50.setText(Html.fromHtml("<br/><big>50元</big>"));
        price50.setEnabled(false);
        price100.setText(Html.fromHtml("<br/><big>100元</big>"));
        price100.setEnabled(false);
        price200.setText(Html.fromHtml("<br/><big>200元</big>"));
        price200.setEnabled(false);
        price300.setText(Html.fromHtml("<br/><big>300元</big>"));
        price300.setEnabled(false);
        price500.setText(Html.fromHtml("<br/><big>500元</big><br/>"));
        price500.setEnabled(false);
        // A number saved under recharge_mobile in SPUtils is used when it has more than five
        // characters; it is regrouped 3-4-4 as in getContactPhone and priced at once.
        String history = (String) SPUtils.get(x.app(), "recharge_mobile", "");
        if (null != history && history.length() > 5) {
            String newStr = history.replace(" ", "");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < newStr.length(); ) {
                if (i == 0) {
                    sb.append(newStr.length() > 3 ? newStr.substring(0, 3) : newStr);
                    i += 3;
                } else {
                    if (i > 0) {
                        sb.append(" ");
                        if (i + 4 <= newStr.length()) {
                            sb.append(newStr.substring(i, i + 4));
                        } else {
                            sb.append(newStr.substring(i, newStr.length()));
                        }
                        i += 4;
                    }
                }
            }
            history = sb.toString();
            phone_text.setText(history);
            getData();
        } else {
            // With no saved number, User.mobile is used only when it is exactly eleven characters,
            // and it is regrouped the same way.
            if (User.mobile != null && User.mobile.length() == 11) {
                history = User.mobile;
                String newStr = history.replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < newStr.length(); ) {
                    if (i == 0) {
                        sb.append(newStr.length() > 3 ? newStr.substring(0, 3) : newStr);
                        i += 3;
                    } else {
                        if (i > 0) {
                            sb.append(" ");
                            if (i + 4 <= newStr.length()) {
                                sb.append(newStr.substring(i, i + 4));
                            } else {
                                sb.append(newStr.substring(i, newStr.length()));
                            }
                            i += 4;
                        }
                    }
                }
                history = sb.toString();
                phone_text.setText(history);
                getData();
            }
        }
        // Only afterTextChanged acts, and it looks at the whole text after each edit.
        phone_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Digits are counted without spaces in ss, while trimming works on the raw text s.
                String ss = s.toString().replaceAll(" ", "").trim();
                int lensrc = ss.length();
                int lenresult = s.length();
                // More than eleven digits: the last character of the raw text is dropped, the text
                // is set again and the caret moved to the end. Setting the text re-enters this
                // watcher, so a long paste is cut one character per pass until eleven digits
                // remain.
                if (lensrc > 11) {
                    phone_text.setText(s.toString().substring(0, lenresult - 1));
                    phone_text.setSelection(phone_text.getText().toString().length());
                } else {
                    // With exactly eleven digits, isClear is cleared so that later checks compute
                    // prices, the text is stored in mobile and getData runs.
                    if (lensrc == 11 && phone_text.getText().toString() != mobile) {
                        isClear = false;
                        mobile = phone_text.getText().toString();
                        getData();
                    } else {
                        // Any other count, including an empty field, resets the screen, and the
                        // toast is shown on every such edit.
                        isClear = true;
                        submit.setEnabled(false);
                        submit.setBackgroundResource(R.drawable.button_gray);
                        real_price.setText("");
                        state.setText("");
                        price10.setText(Html.fromHtml(" <br/><big>10元</big>"));
                        price10.setEnabled(false);
                        price20.setText(Html.fromHtml(" <br/><big>20元</big>"));
                        price20.setEnabled(false);
                        price30.setText(Html.fromHtml("<br/><big>30元</big>"));
                        price30.setEnabled(false);
                        price50.setText(Html.fromHtml("<br/><big>50元</big>"));
                        price50.setEnabled(false);
                        price100.setText(Html.fromHtml("<br/><big>100元</big>"));
                        price100.setEnabled(false);
                        price200.setText(Html.fromHtml("<br/><big>200元</big>"));
                        price200.setEnabled(false);
                        price300.setText(Html.fromHtml("<br/><big>300元</big>"));
                        price300.setEnabled(false);
                        price500.setText(Html.fromHtml("<br/><big>500元</big><br/>"));
                        price500.setEnabled(false);
                        radioGroup.clearCheck();
                        DefaultToast.shortToast(RechargeMobileActivity.this, "请检查手机号码是否正确");
                    }
                }
            }
        });
        // Loading is shown before toRechargeFee runs; only the request callbacks hide it.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading_view.setVisibility(View.VISIBLE);
                toRechargeFee();
            }
        });
    }

    //按价格表显示各面额的售价
    private void setPrice() {
        // Rebuilds the denomination buttons from priceMap. isClear is forced true around
        // clearCheck so that the listener ignores the uncheck, and is then restored. Every button
        // is reset to its plain disabled label, and submit stays disabled until the user checks
        // one.
        boolean wasClear = isClear;
        isClear = true;
        radioGroup.clearCheck();
        isClear = wasClear;
        isCheck = false;
        submit.setEnabled(false);
        submit.setBackgroundResource(R.drawable.button_gray);
        real_price.setText("");
        price10.setText(Html.fromHtml(" <br/><big>10元</big>"));
        price10.setEnabled(false);
        price20.setText(Html.fromHtml(" <br/><big>20元</big>"));
        price20.setEnabled(false);
        price30.setText(Html.fromHtml("<br/><big>30元</big>"));
        price30.setEnabled(false);
        price50.setText(Html.fromHtml("<br/><big>50元</big>"));
        price50.setEnabled(false);
        price100.setText(Html.fromHtml("<br/><big>100元</big>"));
        price100.setEnabled(false);
        price200.setText(Html.fromHtml("<br/><big>200元</big>"));
        price200.setEnabled(false);
        price300.setText(Html.fromHtml("<br/><big>300元</big>"));
        price300.setEnabled(false);
        price500.setText(Html.fromHtml("<br/><big>500元</big><br/>"));
        price500.setEnabled(false);
        // Each key is matched against the eight face values in cents. A matching button gets two
        // lines, the face value and 售价 with the price in yuan (value 1990 becomes 19.90), plus top
        // padding of 25, and is enabled. Keys matching no button are skipped.
        for (Map.Entry<String, String> entry : priceMap.entrySet()) {
            String result = "售价:" + String.format("%.2f", Double.valueOf(entry.getValue()) / 100) + "元";
            if ("1000".equals(entry.getKey())) {
                price10.setPadding(5, 25, 5, 0);
                price10.setText(Html.fromHtml("<big>10元</big><br/><small>" + result + "</small>"));
                price10.setEnabled(true);
            } else if ("2000".equals(entry.getKey())) {
                price20.setPadding(5, 25, 5, 0);
                price20.setText(Html.fromHtml("<big>20元</big><br/><small>" + result + "</small>"));
                price20.setEnabled(true);
            } else if ("3000".equals(entry.getKey())) {
                price30.setPadding(5, 25, 5, 0);
                price30.setText(Html.fromHtml("<big>30元</big><br/><small>" + result + "</small>"));
                price30.setEnabled(true);
            } else if ("5000".equals(entry.getKey())) {
                price50.setPadding(5, 25, 5, 0);
                price50.setText(Html.fromHtml("<big>50元</big><br/><small>" + result + "</small>"));
                price50.setEnabled(true);
            } else if ("10000".equals(entry.getKey())) {
                price100.setPadding(5, 25, 5, 0);
                price100.setText(Html.fromHtml("<big>100元</big><br/><small>" + result + "</small>"));
                price100.setEnabled(true);
            } else if ("20000".equals(entry.getKey())) {
                price200.setPadding(5, 25, 5, 0);
                price200.setText(Html.fromHtml("<big>200元</big><br/><small>" + result + "</small>"));
                price200.setEnabled(true);
            } else if ("30000".equals(entry.getKey())) {
                price300.setPadding(5, 25, 5, 0);
                price300.setText(Html.fromHtml("<big>300元</big><br/><small>" + result + "</small>"));
                price300.setEnabled(true);
            } else if ("50000".equals(entry.getKey())) {
                price500.setPadding(5, 25, 5, 0);
                price500.setText(Html.fromHtml("<big>500元</big><br/><small>" + result + "</small>"));
                price500.setEnabled(true);
            }
        }
        // Hides the keyboard once the prices are shown.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the activity leaves the foreground.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // finish and the right-slide transition run before the default back handling.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    //初始化数据
    private void initData() {
        // Builds the list of eight showItem entries with amounts in cents, the same values used as
        // priceMap keys.
        showItem item1 = new showItem();
        item1.setPrice(1000);
        list.add(item1);

        showItem item2 = new showItem();
        item2.setPrice(2000);
        list.add(item2);

        showItem item3 = new showItem();
        item3.setPrice(3000);
        list.add(item3);

        showItem item4 = new showItem();
        item4.setPrice(5000);
        list.add(item4);

        showItem item5 = new showItem();
        item5.setPrice(10000);
        list.add(item5);

        showItem item6 = new showItem();
        item6.setPrice(20000);
        list.add(item6);

        showItem item7 = new showItem();
        item7.setPrice(30000);
        list.add(item7);

        showItem item8 = new showItem();
        item8.setPrice(50000);
        list.add(item8);
    }

    /**
     * 生成充值订单
     * accountNo
     * facePrice
     */
    private void toRechargeFee() {
        // Creates an order for facePrice and the number without spaces; fewer than eleven
        // characters only shows a toast. A reply with the session marker goes to login as in
        // getData. A reply with an order id opens ChangeOnlinePay with the order id, face value,
        // sale price, number, user id and the current time from DateUtils.
        if (phone_text.getTextWithoutSpace().length() < 11) {
            DefaultToast.shortToast(RechargeMobileActivity.this, "请检查手机号码是否正确");
        } else {
            String url = MyString.APP_SERVER_PATH + "login/recharge/mobile/order.htm";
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
                        // This path sets the transition through AnimCommon.set rather than
                        // overridePendingTransition.
                        AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        orderInfo info = JSON.parseObject(result, orderInfo.class);
                        // The order counts as created only when the parsed object and
                        // getOtherRechargeOrderBo are present and the id is non-empty; otherwise a
                        // retry toast is shown.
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
                            DefaultToast.shortToast(RechargeMobileActivity.this, "获取订单失败，请重试");
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // A failure only hides loading; the prices and selection stay as they were, so
                    // submit can be tapped again.
                    loading_view.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * 联系人权限的判断
     *
     * @param context
     * @return
     */
    private static boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission checks READ_CONTACTS for the calling process or this app;
        // the result is true only when it is granted.
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
