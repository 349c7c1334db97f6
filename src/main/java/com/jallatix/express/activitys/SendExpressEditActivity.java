/*
 * Edits an existing express pickup booking. It loads the booking passed in the launching intent,
 * fills the receiver, sender, courier, weight and remark views from it, and posts the edited
 * fields back to the edit endpoint. Receiver, sender and courier are changed in child screens
 * started for a result, whose answers arrive in onActivityResult; receiver data is also exchanged
 * through static fields of ExpressActivity. spaceType 0 marks a domestic booking and 1 an
 * international one, which decides the fields sent, the checks applied and the pricing endpoint
 * asked. setFreight keeps freight current as inputs change, and toSubmit fetches a price first
 * whenever freight is empty, then calls submitOrder.
 */
package com.jallatix.express.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.models.ForeignExpressItem;
import com.jallatix.express.models.MarketType;
import com.jallatix.express.models.kuaidi;
import com.jallatix.express.models.orderDetail;
import com.jallatix.express.models.senderAddress;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.util.ToastUtil;
import com.jallatix.utils.MyString;
import com.jallatix.utils.StringsUtils;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改快递预约单页
 */
@ContentView(R.layout.activity_send_express_layout_edit)
public class SendExpressEditActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;

    /**
     * Placeholder row shown when no receiver is set; shou_layout is the filled receiver row, and
     * the two swap visibility.
     */
    @ViewInject(R.id.send_express_set_shou_layout)
    private LinearLayout set_shou_layout;
    @ViewInject(R.id.send_express_shou_name)
    private TextView shou_name;
    @ViewInject(R.id.send_express_shou_phone)
    private TextView shou_phone;
    @ViewInject(R.id.send_express_shou_city)
    private TextView shou_city;
    @ViewInject(R.id.send_express_shou_address)
    private TextView shou_address;
    @ViewInject(R.id.send_express_shou_layout)
    private LinearLayout shou_layout;

    /**
     * Placeholder and filled rows for the sender, swapped the same way as the receiver rows.
     */
    @ViewInject(R.id.send_express_set_ji_layout)
    private LinearLayout set_ji_layout;
    @ViewInject(R.id.send_express_ji_name)
    private TextView ji_name;
    @ViewInject(R.id.send_express_ji_phone)
    private TextView ji_phone;
    @ViewInject(R.id.send_express_ji_address)
    private TextView ji_address;
    @ViewInject(R.id.send_express_ji_boothno)
    private TextView ji_bothno;
    @ViewInject(R.id.send_express_ji_layout)
    private LinearLayout ji_layout;

    /**
     * Placeholder and filled rows for the courier; the placeholder comes back whenever templateId
     * is cleared.
     */
    @ViewInject(R.id.send_express_set_kuaidi_layout)
    private LinearLayout set_kuaidi_layout;
    @ViewInject(R.id.send_express_kuaidi_img)
    private ImageView kuaidi_img;
    @ViewInject(R.id.send_express_kuaidi_name)
    private TextView kuaidi_name;
    @ViewInject(R.id.send_express_kuaidi_area)
    private TextView kuaidi_area;
    @ViewInject(R.id.send_express_kuaidi_layout)
    private LinearLayout kuaidi_layout;

    /**
     * Full sender line built in setData by joining the market and floor text, the market door, the
     * market street and the booth, with no separators.
     */
    @ViewInject(R.id.send_express_detail_ji_new_address)
    private TextView ji_new_address;

    /**
     * Each edit re-runs setFreight through a watcher that setData attaches after it sets the
     * stored weight.
     */
    @ViewInject(R.id.send_express_weight)
    private EditText weight;
    @ViewInject(R.id.send_express_info)
    private EditText info;

    /**
     * Shown by toSubmit until the price or submit request settles; each failure path hides it
     * again.
     */
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    /**
     * Replaced by the company list from getKuaiDiData, where it is searched for the booking's
     * current courier.
     */
    List<kuaidi.KuaidiBean> kuaidilist = new ArrayList<>();
    /**
     * Booking being edited, read from the "express" intent extra; its id is sent by submitOrder,
     * and most setup reads its fields.
     */
    private orderDetail.CountBean epBean;

    /**
     * Shows the booking's stored price once in setData; later estimates go to kuaidi_area instead.
     */
    @ViewInject(R.id.send_express_freight)
    private TextView send_express_freight;

    @ViewInject(R.id.edit_send_express_Layout_foreignStyl)
    LinearLayout fLayout; // 邮寄形式

    @ViewInject(R.id.edit_send_express_rg_foreignStyl)
    RadioGroup foreignStyleRg; // 邮寄形式的单选按钮组

    /**
     * Required by toSubmit in both modes; it is trimmed before it is checked and before it is
     * sent.
     */
    @ViewInject(R.id.send_express_commodity)
    private EditText commodity;

    /**
     * Sent as picUrl by submitOrder. When the booking has no companyId, onCreate reads the courier
     * id from the third part.
     */
    String kuaidiInfo; //格式 公司名###图片地址###id
    /**
     * Price in hundredths of a yuan, held as a string and seeded from the booking. A null or empty
     * value makes toSubmit fetch a price before submitting.
     */
    String freight;
    /**
     * Counts setFreight requests; each request captures the incremented value, and its callback
     * compares that value against this field.
     */
    private int freightRequest;


    /**
     * Raw floor from the sender address, sent back unchanged inside senderAddress; jiFloor is the
     * display form with a floor suffix added.
     */
    private String jifloor;
    /**
     * Id of the chosen courier. Null means no courier is chosen: setFreight does nothing and the
     * courier placeholder row is shown.
     */
    private String templateId;
    /**
     * Market name set by toSubmit just before the price step; submitOrder places it in
     * senderAddress, so submitOrder has to run after toSubmit.
     */
    private String marName;
    /**
     * Market of the booking, either a numeric code looked up with MarketType.getName or a plain
     * name; sent as both submarket and senderMarket.
     */
    private String submarket;
    String jiFloor;
    private String kuaidiQu;
    /**
     * Courier key name, sent as expessCompany; set only when a courier is matched in getKuaiDiData
     * or picked from the list.
     */
    private String kuaidiname;
    private senderAddress senderAddr;
    /**
     * Domestic receiver province, city and district. In setData, international bookings briefly
     * hold country, state and city here before these are copied to ExpressActivity.
     */
    private String sheng;
    private String shi;
    private String xian;
    /**
     * Region id sent with domestic price requests and with the submit; while it is null,
     * setFreight returns without asking.
     */
    private String stateId;
    private String fileType = null; // 邮寄形式  文件  包裹 全部 国际专用

    /**
     * 0 for domestic and 1 for international. It is set from the booking's country, and later from
     * ExpressActivity.spaceType when the receiver changes.
     */
    private int spaceType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("修改快递单");
        // Every later step reads epBean, so the caller must put an orderDetail.CountBean under the
        // "express" extra.
        epBean = (orderDetail.CountBean) (getIntent().getSerializableExtra("express"));
        // Seeding freight with the stored price lets toSubmit go straight to submitOrder when
        // setFreight has not been triggered since.
        freight = epBean.getExpressPrice();

        // Country "9" is the international case. Only then is the mailing-form row shown and the
        // stored fileType restored.
        if (epBean.getCountry().equals("9")) {   //判断该单是否为国际单
            spaceType = 1;
            fileType = epBean.getFileType();
            fLayout.setVisibility(View.VISIBLE);

        } else {
            spaceType = 0;
            fLayout.setVisibility(View.GONE);
        }
        // A non-empty companyId is used first. Otherwise picUrl must split on "###" into exactly
        // three parts: "Name###pic.png###42" gives "42". Any other shape leaves templateId null
        // until getKuaiDiData may set it.
        if (epBean.getCompanyId() != null && epBean.getCompanyId().length() > 0) {
            templateId = epBean.getCompanyId();
        } else {
            String picUrl = epBean.getPicUrl();
            if (picUrl != null && picUrl.indexOf("###") > 0) {
                String[] kuaidi = picUrl.split("###");
                if (kuaidi.length == 3) {
                    templateId = kuaidi[2];
                }
            }
        }
        // The buttons are checked before the listener below is attached, so restoring the stored
        // form does not call setFreight. "all" checks the second button like "package", while
        // fileType itself stays "all".
        if (fileType != null) {
            if (fileType.equals("file")) {
                ((RadioButton) foreignStyleRg.getChildAt(0)).setChecked(true);
            } else if (fileType.equals("package")) {
                ((RadioButton) foreignStyleRg.getChildAt(1)).setChecked(true);
            } else if (fileType.equals("all")) {
                ((RadioButton) foreignStyleRg.getChildAt(1)).setChecked(true);
            }
        }
        // Choosing a form updates fileType and re-prices, since international prices depend on it.
        // An id other than the two buttons keeps fileType as it was but still re-prices.
        foreignStyleRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.edit_rb_foreignSty0:
                        fileType = "file";
                        break;
                    case R.id.edit_rb_foreignSty1:
                        fileType = "package";
                        break;
                }
                setFreight();
            }
        });
        // An edited booking already has a receiver, a sender and a courier, so the filled rows are
        // shown and the placeholders hidden.
        set_shou_layout.setVisibility(View.GONE);
        shou_layout.setVisibility(View.VISIBLE);

        set_ji_layout.setVisibility(View.GONE);
        ji_layout.setVisibility(View.VISIBLE);

        set_kuaidi_layout.setVisibility(View.GONE);
        kuaidi_layout.setVisibility(View.VISIBLE);

        // Opens a blank receiver editor under code 9999, passing only the mode.
        set_shou_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editShou = new Intent(SendExpressEditActivity.this, EditAddressActivity.class);
                editShou.putExtra("spaceType", spaceType);
                startActivityForResult(editShou, 9999);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Opens the receiver editor preloaded with the current receiver. Domestic values come from
        // this screen's views and fields, international ones from the ExpressActivity statics that
        // setData or the editor filled.
        shou_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editShou = new Intent(SendExpressEditActivity.this, EditAddressActivity.class);
                editShou.putExtra("spaceType", spaceType);
                switch (spaceType) {
                    case 0:
                        editShou.putExtra("name", shou_name.getText().toString().trim());
                        editShou.putExtra("phone", shou_phone.getText().toString().trim());
                        // The landline is taken from ExpressActivity, not from this booking.
                        editShou.putExtra("guhua", ExpressActivity.ShouGuhua);
                        editShou.putExtra("sheng", sheng);
                        editShou.putExtra("shi", shi);
                        editShou.putExtra("xian", xian);
                        editShou.putExtra("shengId", stateId);
                        editShou.putExtra("edit", true);
                        editShou.putExtra("address", shou_address.getText().toString().trim());
                        break;
                    case 1:
                        editShou.putExtra("edit", true);
                        editShou.putExtra("fname", ExpressActivity.ForeignSName);
                        editShou.putExtra("fcontry", ExpressActivity.ForeignContry);
                        editShou.putExtra("fsheng", ExpressActivity.ForeignSSheng);
                        editShou.putExtra("fshi", ExpressActivity.ForeignSShi);
                        editShou.putExtra("faddress", ExpressActivity.ForeignSAddress);
                        editShou.putExtra("femail", ExpressActivity.ForeignEmail);
                        break;
                }
                startActivityForResult(editShou, 9999);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Both sender rows open the sender list under code 8888 with the senderAddr field as an
        // extra.
        set_ji_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(SendExpressEditActivity.this, SenderAddrListActivity.class);
                sendIntent.putExtra("senderAddr", senderAddr);
                startActivityForResult(sendIntent, 8888);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        ji_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(SendExpressEditActivity.this, SenderAddrListActivity.class);
                sendIntent.putExtra("senderAddr", senderAddr);
                startActivityForResult(sendIntent, 8888);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // A courier list needs a sender, a receiver, a weight and, for international bookings, a
        // mailing form. The first missing item is reported and nothing is opened.
        set_kuaidi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ji_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请设置寄件人地址");
                } else if (shou_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请设置收件人地址");
                } else if (spaceType == 1 && fileType == null) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请选择邮件类型");
                } else if (weight.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请输入快件重量");
                } else {
                    Intent kuaidiIn = new Intent(SendExpressEditActivity.this, KuaidiListActivity.class);
                    kuaidiIn.putExtra("weight", weight.getText().toString().trim());
                    kuaidiIn.putExtra("spaceType", spaceType);
                    // Domestic lists are filtered by the receiver's stateId; international ones by
                    // fileType and the foreign country from ExpressActivity, sent under the same
                    // stateid key.
                    switch (spaceType) {
                        case 0:
                            kuaidiIn.putExtra("stateid", stateId);
                            break;
                        case 1:
                            kuaidiIn.putExtra("fileType", fileType);
                            kuaidiIn.putExtra("stateid", ExpressActivity.ForeignContry);
                            break;
                    }
                    startActivityForResult(kuaidiIn, 7777);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        // Same checks as the placeholder row, but weight is checked before the mailing form, so a
        // booking missing both reports the weight first.
        kuaidi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ji_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请设置寄件人地址");
                } else if (shou_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请设置收件人地址");
                } else if (weight.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请输入快件重量");
                } else if (spaceType == 1 && fileType == null) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请选择邮件类型");
                } else {
                    Intent kuaidiIn = new Intent(SendExpressEditActivity.this, KuaidiListActivity.class);
                    kuaidiIn.putExtra("weight", weight.getText().toString().trim());
                    kuaidiIn.putExtra("spaceType", spaceType);
                    switch (spaceType) {
                        case 0:
                            kuaidiIn.putExtra("stateid", stateId);
                            break;
                        case 1:
                            kuaidiIn.putExtra("fileType", fileType);
                            kuaidiIn.putExtra("stateid", ExpressActivity.ForeignContry);
                            break;
                    }
                    startActivityForResult(kuaidiIn, 7777);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        // Done or Enter on the weight field only hides the keyboard through immKeyboard; returning
        // true marks the action as handled.
        weight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (immKeyboard.isActive()) {
                        immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        // Same keyboard handling for the remark field.
        info.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (immKeyboard.isActive()) {
                        immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });


        // Fills the views from epBean once all click listeners exist; it also starts the company
        // lookup and attaches the weight watcher.
        setData();
    }

    /**
     * 设置页面数据
     */
    private void setData() {
        // Starts the async company lookup first. Its callback later fills the courier row and may
        // replace the templateId set in onCreate.
        getKuaiDiData();
        sheng = epBean.getState();
        shi = epBean.getCity();
        xian = epBean.getDistrict();
        // Publishing the mode lets the receiver editor and onActivityResult read it back from
        // ExpressActivity.
        ExpressActivity.spaceType = spaceType;
        switch (spaceType) {
            case 0:
                // A domestic state may hold province, city and district separated by spaces. An
                // empty city or district is filled from it only when it has exactly three parts:
                // state "P C D" with an empty city gives city "C" and district "D", and sheng then
                // keeps only "P".
                if (shi.length() == 0) {
                    if (sheng.split(" ").length == 3) {
                        shi = sheng.split(" ")[1];
                    }
                }
                if (xian.length() == 0) {
                    if (sheng.split(" ").length == 3) {
                        xian = sheng.split(" ")[2];
                    }
                }
                sheng = sheng.split(" ")[0];


                // These statics feed the receiver editor and the onResume refresh.
                ExpressActivity.ShouSheng = sheng;
                ExpressActivity.ShouShi = shi;
                ExpressActivity.ShouXian = xian;

                shou_phone.setText(epBean.getMobile());
                break;
            // International bookings keep country, state and city in the state, city and district
            // fields and the zip code in zipCode. They are copied into the Foreign statics that
            // the editor and submitOrder read.
            case 1:
                ExpressActivity.ForeignSName = epBean.getReceiveName();
                ExpressActivity.ForeignContry = sheng;
                ExpressActivity.ForeignSSheng = shi;
                ExpressActivity.ForeignSShi = xian;
                ExpressActivity.ForeignSAddress = epBean.getAddress();
                ExpressActivity.ForeignEmail = epBean.getZipCode();
                // For international bookings the phone row shows the zip code.
                shou_phone.setText("邮编：  " + epBean.getZipCode());
                break;
        }
        stateId = epBean.getStateid();
        shou_name.setText(epBean.getReceiveName());
        // The city line uses epBean's raw values, not the split sheng, shi and xian.
        shou_city.setText(epBean.getState() + " " + epBean.getCity() + " " + epBean.getDistrict());
        shou_address.setText(epBean.getAddress());

        // The stored courier string is kept, so an unchanged courier is resubmitted as it was.
        kuaidiInfo = epBean.getPicUrl();
        submarket = epBean.getSubmarket();
        try {
            // The sender address is comma-separated. One part is shown whole. Five parts are name,
            // market, floor, booth and phone: "N,3,2,A12,P" shows name N, the market named for
            // code 3, floor "2楼", booth A12 and phone P. Other counts use the same first four
            // positions and take the last part as the phone. Fewer than four parts throw, and the
            // catch takes over.
            String[] ji = epBean.getSenderAddress().split(",");
            if (ji.length == 1) {
                ji_address.setText(ji[0]);
            } else {
                if (ji.length == 5) {
                    ji_name.setText(ji[0]);
                    ji_phone.setText(ji[4]);

                    // jifloor keeps the raw floor for resubmission. jiFloor gets the 楼 suffix
                    // unless 楼 or 层 already appears after its first character, so "2" becomes "2楼"
                    // and "2层" stays.
                    jiFloor = ji[2];
                    jifloor = ji[2];
                    if (jiFloor != null) {
                        if (jiFloor.indexOf("楼") > 0 || jiFloor.indexOf("层") > 0) {
                        } else {
                            jiFloor = jiFloor + "楼";
                        }
                    } else {
                        jiFloor = "未知楼层";
                    }
                    // A numeric market is a code looked up in MarketType; any other text is shown
                    // as it is.
                    if (StringsUtils.isNumeric(ji[1])) {
                        ji_address.setText(MarketType.getName(Integer.valueOf(ji[1])) + " " + jiFloor);
                    } else {
                        ji_address.setText(ji[1] + " " + jiFloor);
                    }
                    ji_bothno.setText(ji[3]);

                } else {
                    jiFloor = ji[2];
                    jifloor = ji[2];
                    if (jiFloor != null) {
                        if (jiFloor.indexOf("楼") > 0 || jiFloor.indexOf("层") > 0) {
                        } else {
                            jiFloor = jiFloor + "楼";
                        }
                    } else {
                        jiFloor = "未知楼层";
                    }
                    ji_name.setText(ji[0]);
                    ji_phone.setText(ji[ji.length - 1]);

                    if (StringsUtils.isNumeric(ji[1])) {
                        ji_address.setText(MarketType.getName(Integer.valueOf(ji[1])) + " " + jiFloor);
                    } else {
                        ji_address.setText(ji[1] + " " + jiFloor);
                    }
                    ji_bothno.setText(ji[3]);
                }
            }
        } catch (Exception e) {
            // Any failure while parsing, such as a null address, too few parts or a market code
            // too large for an int, shows the raw sender text as the address.
            ji_address.setText(epBean.getSenderAddress());
        }
        // Built from whatever ji_address and ji_bothno hold after parsing, so on the fallback path
        // it starts with the raw sender text.
        ji_new_address.setText(ji_address.getText().toString() + epBean.getMarketDoor() + epBean.getMarketStreet() + ji_bothno.getText().toString());

        // The stored weight is set before the watcher is attached, so loading the form does not
        // re-price.
        weight.setText(epBean.getWeight());
        weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change calls setFreight, including clearing the field; setFreight ignores
                // an empty weight.
                setFreight();

            }
        });
        // expressPrice is in hundredths: "1250" shows as 12.50.
        send_express_freight.setText(String.format("%.2f", Double.valueOf(epBean.getExpressPrice()) / 100));
        info.setText(epBean.getRemark());
        commodity.setText(epBean.getCommodity());
    }

    /**
     * 快递-数据收集
     */
    private void getKuaiDiData() {
        // map is shared by the requests in this class, so each request clears and refills it
        // before it is sent.
        map.clear();
        map.put("uuid", User.uuid);
        map.put("country", epBean.getCountry());
        // Lists the couriers for the booking's country and selects the one whose name equals the
        // stored expessCompany.
        XUtilsHttp.Get(DataAPI.getExpressCompanyAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                kuaidi kuaidiJ = JSON.parseObject(result, kuaidi.class);
                if (kuaidiJ != null) {
                    kuaidilist = kuaidiJ.getKuaidi();
                    if (kuaidilist != null && kuaidilist.size() > 0) {
                        for (int i = 0; i < kuaidilist.size(); i++) {
                            kuaidi.KuaidiBean bean = kuaidilist.get(i);
                            // The first company with a matching name is used, and the loop breaks
                            // after it. With no match, kuaidi_name and kuaidiname are not filled
                            // and templateId stays as onCreate left it.
                            if (bean.getName().equals(epBean.getExpessCompany())) {

                                templateId = bean.getId();
                                kuaidiQu = bean.getQuyu();
                                // Four known names use bundled icons and fixed labels. Any other
                                // courier shows its companyName and loads its picUrl through
                                // Glide, with a placeholder while loading.
                                if (bean.getName().equals("shunfeng")) {
                                    kuaidi_img.setImageResource(R.mipmap.shunfeng);
                                    kuaidi_name.setText("顺丰快递");
                                } else if (bean.getName().equals("zhongtong")) {
                                    kuaidi_img.setImageResource(R.mipmap.zhongtong);
                                    kuaidi_name.setText("中通快递");
                                } else if (bean.getName().equals("shentong")) {
                                    kuaidi_img.setImageResource(R.mipmap.shentong);
                                    kuaidi_name.setText("申通快递");
                                } else if (bean.getName().equals("yunda")) {
                                    kuaidi_img.setImageResource(R.mipmap.yunda);
                                    kuaidi_name.setText("韵达快递");
                                } else {
                                    kuaidi_name.setText(bean.getCompanyName());
                                    Glide.with(x.app()).load(bean.getPicUrl()).placeholder(R.mipmap.kuaidi).into(kuaidi_img);
                                }
                                // The estimate shows the booking's stored price; a null or
                                // non-numeric price lands in the catch and leaves the area blank.
                                try {
                                    kuaidi_area.setText("预估运费：" + String.format("%.2f", (Double.valueOf(epBean.getExpressPrice())) / 100) + " 元");
                                } catch (Exception e) {
                                    kuaidi_area.setText("");
                                }
                                set_kuaidi_layout.setVisibility(View.GONE);
                                kuaidi_layout.setVisibility(View.VISIBLE);
                                kuaidiname = bean.getName();
                                break;
                            }
                        }
                    }

                }

            }
        });
    }

    /**
     * 获取收货人信息 快递公司信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, so each child screen must finish with 9999, 8888 or 7777 as its
        // result code; requestCode is not read.
        if (resultCode == 9999) {
            // A new receiver can change the price and the couriers offered, so the courier is
            // cleared and has to be picked again.
            set_kuaidi_layout.setVisibility(View.VISIBLE);
            kuaidi_layout.setVisibility(View.GONE);
            kuaidi_name.setText("");
            templateId = null;
            if (data != null) {
                // The editor reports the mode through ExpressActivity.spaceType, so here a booking
                // can switch between domestic and international.
                spaceType = ExpressActivity.spaceType;
                switch (spaceType) {
                    case 0:
                        fLayout.setVisibility(View.GONE);
                        try {
                            // Only the first space-separated part is the province. A null
                            // ShouSheng throws, and the catch then stores null.
                            sheng = ExpressActivity.ShouSheng.split(" ")[0];
                        } catch (Exception e) {
                            sheng = ExpressActivity.ShouSheng;
                        }
                        shi = ExpressActivity.ShouShi;
                        if (shi == null) {
                            shi = "";
                        }
                        // Every "null" substring is stripped, so a stored "null" becomes "" and is
                        // never shown.
                        shi = shi.replace("null", "");
                        xian = ExpressActivity.ShouXian;
                        if (xian == null) {
                            xian = "";
                        }
                        xian = xian.replace("null", "");
                        stateId = ExpressActivity.ShouShengId;
                        shou_name.setText(ExpressActivity.ShouName);
                        shou_phone.setText(ExpressActivity.ShouPhone);
                        // replaceAll removes any "null" left in the joined line: a null sheng with
                        // city C and district D gives " C D".
                        String ssx = sheng + " " + shi + " " + xian;
                        ssx = ssx.replaceAll("null", "");
                        shou_city.setText(ssx);
                        shou_address.setText(ExpressActivity.ShouAddress);

                        shou_layout.setVisibility(View.VISIBLE);
                        set_shou_layout.setVisibility(View.GONE);
                        setFreight();
                        break;
                    case 1:
                        fLayout.setVisibility(View.VISIBLE);
                        shou_name.setText(ExpressActivity.ForeignSName);
                        // ForeignEmail fills the phone row, and submitOrder sends it as zipCode.
                        shou_phone.setText(ExpressActivity.ForeignEmail);
                        String fss = ExpressActivity.ForeignContry + " " + ExpressActivity.ForeignSSheng + " " + ExpressActivity.ForeignSShi;
                        fss = fss.replaceAll("null", "");
                        shou_city.setText(fss);
                        shou_address.setText(ExpressActivity.ForeignSAddress);
                        shou_layout.setVisibility(View.VISIBLE);
                        set_shou_layout.setVisibility(View.GONE);
                        setFreight();
                        break;
                }
            }
        } else if (resultCode == 8888) {
            if (data != null) {
                // Only the name and phone come from the sender list. The address line is rebuilt
                // from the booking's submarket and raw floor, always with a tab and the 楼 suffix,
                // while the booth and jifloor stay unchanged.
                set_ji_layout.setVisibility(View.GONE);
                ji_layout.setVisibility(View.VISIBLE);
                ji_name.setText(data.getStringExtra("name"));
                ji_phone.setText(data.getStringExtra("phone"));
                if (StringsUtils.isNumeric(submarket)) {
                    ji_address.setText(MarketType.getName(Integer.valueOf(submarket)) + "\t" + jifloor + "楼");
                } else {
                    ji_address.setText(submarket + "\t" + jifloor + "楼");
                }
            }
        } else if (resultCode == 7777) {
            if (data != null) {
                // A null bean leaves the current courier as it is.
                kuaidi.KuaidiBean bean = (kuaidi.KuaidiBean) (data.getSerializableExtra("kuaidi"));
                if (bean != null) {
                    templateId = bean.getId();
                    kuaidiQu = bean.getQuyu();
                    // Same icon and label rules as getKuaiDiData, plus a fixed label for one more
                    // name; unknown couriers show an error image if their picture fails to load.
                    if (bean.getName().equals("shunfeng")) {
                        kuaidi_img.setImageResource(R.mipmap.shunfeng);
                        kuaidi_name.setText("顺丰快递");
                    } else if (bean.getName().equals("zhongtong")) {
                        kuaidi_img.setImageResource(R.mipmap.zhongtong);
                        kuaidi_name.setText("中通快递");
                    } else if (bean.getName().equals("shentong")) {
                        kuaidi_img.setImageResource(R.mipmap.shentong);
                        kuaidi_name.setText("申通快递");
                    } else if (bean.getName().equals("yunda")) {
                        kuaidi_img.setImageResource(R.mipmap.yunda);
                        kuaidi_name.setText("韵达快递");
                    } else if (bean.getName().equals("yuantong")) {
                        kuaidi_name.setText("圆通快递");
                    } else {
                        kuaidi_name.setText(bean.getCompanyName());
                        Glide.with(x.app()).load(bean.getPicUrl()).error(R.mipmap.kuaidi).into(kuaidi_img);
                    }


                    set_kuaidi_layout.setVisibility(View.GONE);
                    kuaidi_layout.setVisibility(View.VISIBLE);
                    kuaidiname = bean.getName();
                    // Rebuilt in the name###picture###id form that onCreate parses, and sent as
                    // picUrl; setFreight then prices the new courier.
                    kuaidiInfo = bean.getCompanyName() + "###" + bean.getPicUrl() + "###" + templateId;
                    setFreight();
                }
            }
        }
    }

    /**
     * 校验信息，必要时获取运费，再提交订单
     */
    public void toSubmit(View view) {
        // Without a login uuid the user is sent to LoginActivity, and nothing is checked or sent.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
            return;
        }

        // Checks run in order and stop at the first failure with a message; international bookings
        // also need a mailing form.
        switch (spaceType) {
            case 0:
                if (ji_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请设置寄件人地址");
                    return;
                }
                if (shou_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请设置收件人地址");
                    return;
                }
                // Domestic receivers need at least two parts in the city line and a city that is
                // non-empty once "null" is stripped. "P" alone fails the first test; "P  D" passes
                // the split but fails on the empty shi; "P C D" passes both.
                if (shou_city.getText().toString().split(" ").length < 2 || (shi != null && shi.replace("null", "").length() == 0)) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请填写市区县完善收货地址");
                    return;
                }
                if (weight.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请输入快件重量");
                    return;
                }
                if (kuaidi_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请设置快递信息");
                    return;
                }
                if (commodity.getText().toString().trim().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请输入托寄物名称");
                    return;
                }
                break;
            case 1:
                if (ji_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请设置寄件人地址");
                    return;
                }
                if (shou_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请设置收件人地址");
                    return;
                }
                // International receivers only need a non-empty city line.
                if (shou_city.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请填写州省市完善收货地址");
                    return;
                }

                if (weight.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请输入快件重量");
                    return;
                }
                if (kuaidi_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请设置快递信息");
                    return;
                }
                if (commodity.getText().toString().trim().length() == 0) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请输入托寄物名称");
                    return;
                }
                if (fileType == null) {
                    DefaultToast.shortToast(SendExpressEditActivity.this, "请选择邮件类型");
                    return;
                }
                break;
        }


        // The market name placed into senderAddress is looked up from the submarket code when it
        // is numeric. Otherwise submarket is used as it is.
        if (StringsUtils.isNumeric(submarket)) {
            marName = MarketType.getName(Integer.valueOf(submarket));
        } else {
            marName = submarket;
        }
        // The loading view stays up through the price request and submitOrder; each failure path
        // here hides it.
        loading_view.setVisibility(View.VISIBLE);
        // A price is fetched only when freight is empty, either because the booking had none or
        // because setFreight cleared it and no current response has arrived.
        if (freight == null || freight.length() == 0) {

            //判断该单是否为国际单
            switch (spaceType) {
                // The domestic price comes from the freight endpoint, keyed by courier, weight and
                // region; here the weight is sent as typed.
                case 0:
                    map.clear();
                    map.put("uuid", User.uuid);
                    map.put("templateId", templateId);
                    map.put("weight", weight.getText().toString());
                    map.put("stateid", stateId);
                    XUtilsHttp.Post(DataAPI.getFreightAPI, map, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // A reply must contain "freight" after its first character before it
                            // is parsed. The parsed value replaces freight, and then the order is
                            // submitted.
                            if (result.indexOf("freight") > 0) {
                                try {
                                    JSONObject js = new JSONObject(result);
                                    freight = js.getString("freight");
                                    submitOrder();
                                } catch (Exception e) {
                                    loading_view.setVisibility(View.GONE);
                                    DefaultToast.shortToast(SendExpressEditActivity.this, "获取运费失败，请查看信息是否填写有误");
                                }
                            } else {
                                loading_view.setVisibility(View.GONE);
                                DefaultToast.shortToast(SendExpressEditActivity.this, "获取运费失败，请查看信息是否填写有误");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            loading_view.setVisibility(View.GONE);
                            DefaultToast.shortToast(SendExpressEditActivity.this, "操作失败,请稍后重试");
                        }
                    });
                    break;
                case 1:
                    if (fileType == null) {
                        DefaultToast.shortToast(SendExpressEditActivity.this, "请选择邮件类型");
                        break;
                    }
                    map.clear();
                    map.put("uuid", User.uuid);
                    // International prices come from the company list for country 9, keyed by
                    // weight, form and foreign country. The entry whose id matches templateId
                    // carries the freight.
                    map.put("country", 9);
                    map.put("weight", MyString.ClearZeroFirst(weight.getText().toString()));
                    map.put("fileType", fileType);
                    map.put("stateid", ExpressActivity.ForeignContry);
                    XUtilsHttp.Post(DataAPI.getExpressCompanyAPI, map, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            Log.e("TAG", "onSuccess: " + result);
                            if (result.indexOf("freight") > 0) {
                                try {
                                    ForeignExpressItem foreignExpressItem = JSON.parseObject(result, ForeignExpressItem.class);
                                    int position = -1;
                                    // If several entries share templateId, the last match wins. If
                                    // none match, the freight counts as 0. A freight of 0 counts
                                    // as unavailable, so the courier is cleared and the order is
                                    // not submitted.
                                    for (int i = 0; i < foreignExpressItem.getKuaidi().size(); i++) {
                                        if (foreignExpressItem.getKuaidi().get(i).getId().equals(templateId)) {
                                            position = i;
                                        }
                                    }
                                    int freightS = position < 0 ? 0 : foreignExpressItem.getKuaidi().get(position).getFreight();
                                    if (freightS == 0) {
                                        set_kuaidi_layout.setVisibility(View.VISIBLE);
                                        kuaidi_layout.setVisibility(View.GONE);
                                        templateId = null;
                                        kuaidi_name.setText("");
                                        ToastUtil.show(SendExpressEditActivity.this, "获取国际费用异常");
                                        loading_view.setVisibility(View.GONE);
                                    } else {
                                        // freightS is an int in hundredths, so freight becomes a
                                        // whole-number string such as "5600".
                                        freight = String.valueOf(freightS);
                                        submitOrder();
                                    }
                                } catch (Exception e) {
                                    loading_view.setVisibility(View.GONE);
                                    DefaultToast.shortToast(SendExpressEditActivity.this, "获取运费失败，请查看信息是否填写有误");
                                }
                            } else {
                                loading_view.setVisibility(View.GONE);
                                DefaultToast.shortToast(SendExpressEditActivity.this, "获取运费失败，请查看信息是否填写有误");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            loading_view.setVisibility(View.GONE);
                            DefaultToast.shortToast(SendExpressEditActivity.this, "操作失败,请稍后重试");
                        }
                    });
                    break;
            }

        } else {
            submitOrder();
        }
    }

    /**
     * 订单提交
     */
    private void submitOrder() {
        // Five comma fields in the order setData parses for five parts: name, market name, raw
        // floor, booth and phone.
        String senderAddr = ji_name.getText().toString() + "," + marName + "," + jifloor + "," + ji_bothno.getText().toString() + "," + ji_phone.getText().toString();
        map.clear();
        map.put("id", epBean.getId());
        map.put("uuid", User.uuid);
        map.put("senderAddress", senderAddr);
        map.put("address", shou_address.getText().toString());
        map.put("receiveName", shou_name.getText().toString());
        map.put("remark", info.getText().toString());
        // Weight goes through MyString.ClearZeroFirst, as it does in setFreight.
        map.put("weight", MyString.ClearZeroFirst(weight.getText().toString()));
        map.put("submarket", submarket);
        map.put("commodity", commodity.getText().toString().trim());
        map.put("senderMarket", submarket);
        map.put("expessCompany", kuaidiname);
        map.put("picUrl", kuaidiInfo);
        map.put("stateid", stateId);
        // Domestic bookings send the literal country name, the split province, city and district,
        // and the mobile. International ones send country 9, the Foreign statics, the zip code and
        // fileType.
        switch (spaceType) {
            case 0:
                map.put("country", "中国");
                map.put("state", sheng);
                map.put("city", shi);
                map.put("district", xian);

                map.put("mobile", shou_phone.getText().toString());
                break;
            case 1:
                map.put("country", 9);
                map.put("state", ExpressActivity.ForeignContry);
                map.put("city", ExpressActivity.ForeignSSheng);
                map.put("district", ExpressActivity.ForeignSShi);

                map.put("zipCode", ExpressActivity.ForeignEmail); //邮编
                map.put("fileType", fileType);
                break;
        }
        // When MyString.isNumeric rejects freight, "0" is sent as the price.
        if (MyString.isNumeric(freight)) {
            map.put("expressPrice", freight);
        } else {
            map.put("expressPrice", "0");
        }
        XUtilsHttp.Post(DataAPI.EditExpressAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Replies are matched by substring in this order: missing booking, another owner,
                // wrong status, then success. A reply that contains several markers is handled by
                // the first one matched.
                if (result.indexOf("boNull") > 0) {
                    com.jallatix.utils.DefaultToast.longToast(SendExpressEditActivity.this, "预约单不存在");
                } else {
                    if (result.indexOf("userError") > 0) {
                        com.jallatix.utils.DefaultToast.longToast(SendExpressEditActivity.this, "非本人创建");
                    } else {
                        if (result.indexOf("statusError") > 0) {
                            com.jallatix.utils.DefaultToast.longToast(SendExpressEditActivity.this, "不是在预约状态下");
                        } else {
                            if (result.indexOf("success") > 0) {
                                // On success ExpressActivity.isChange is set, the result screen
                                // receives the price, and this screen finishes.
                                Intent intent = new Intent(SendExpressEditActivity.this, HairExpressActivity.class);
                                ExpressActivity.isChange = true;
                                intent.putExtra("freight", freight);
                                intent.putExtra("content", "您已成功修改快递预约单,请等待云中购客服上门取件");
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else {
                                DefaultToast.shortToast(SendExpressEditActivity.this, "操作失败,请重试");
                            }
                        }
                    }
                }
                // Runs after every branch, so the loading view is hidden on success too, just
                // before the screen closes.
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToast(SendExpressEditActivity.this, "操作失败,请稍后重试");
            }
        });
    }

    // 按收件地址是否为国际单及邮寄形式重新计算运费
    private void setFreight() {
        // This does nothing until a courier (templateId) and a weight are known. It runs on every
        // weight keystroke. Responses can come back in any order, and only the response to the
        // latest request sets freight. Until it arrives freight is empty, so submit asks again.
        if (templateId == null || weight.getText().toString().length() == 0) {
            return;
        }
        // The counter is raised and freight cleared before the mode checks, so after an early
        // return below freight stays empty and any older response in flight is ignored.
        final int request = ++freightRequest;
        freight = null;
        //判断该单是否为国际单
        switch (spaceType) {
            case 0:
                // Without a region there is nothing to price, and freight stays null until
                // toSubmit fetches it.
                if (stateId == null) {
                    return;
                }
                map.clear();
                map.put("uuid", User.uuid);
                map.put("templateId", templateId);
                map.put("weight", MyString.ClearZeroFirst(weight.getText().toString()));
                map.put("stateid", stateId);
                // No error handler is given here, so a failed request leaves freight null.
                XUtilsHttp.Post(DataAPI.getFreightAPI, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (request != freightRequest) {
                            return;
                        }
                        if (result.indexOf("freight") > 0) {
                            try {
                                JSONObject js = new JSONObject(result);
                                freight = js.getString("freight");
                                // The label shows hundredths as yuan: "1250" becomes 12.50. A
                                // non-numeric reply lands in the catch.
                                kuaidi_area.setText("预估运费：" + String.format("%.2f", (Double.valueOf(freight)) / 100) + " 元");
                            } catch (Exception e) {
                                DefaultToast.shortToast(SendExpressEditActivity.this, "获取运费失败，请查看信息是否填写有误");
                            }
                        } else {
                            DefaultToast.shortToast(SendExpressEditActivity.this, "获取运费失败，请查看信息是否填写有误");
                        }
                    }
                });
                break;
            case 1:
                // International pricing needs both a mailing form and a stateId before it asks.
                if (fileType == null || stateId == null) {
                    return;
                }
                map.clear();
                map.put("uuid", User.uuid);
                map.put("country", 9);
                map.put("weight", MyString.ClearZeroFirst(weight.getText().toString()));
                map.put("fileType", fileType);
                map.put("stateid", ExpressActivity.ForeignContry);
                Log.e("TAG", "setFreight: " + ExpressActivity.ForeignContry);
                XUtilsHttp.Post(DataAPI.getExpressCompanyAPI, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (request != freightRequest) {
                            return;
                        }
                        if (result.indexOf("freight") > 0) {
                            try {
                                ForeignExpressItem foreignExpressItem = JSON.parseObject(result, ForeignExpressItem.class);
                                int position = -1;
                                for (int i = 0; i < foreignExpressItem.getKuaidi().size(); i++) {
                                    // The last entry with a matching id wins. With no match, the
                                    // freight counts as 0. A result of 0 clears the
                                    // courier so the user must pick again.
                                    if (foreignExpressItem.getKuaidi().get(i).getId().equals(templateId)) {
                                        position = i;
                                    }
                                }
                                int freightS = position < 0 ? 0 : foreignExpressItem.getKuaidi().get(position).getFreight();
                                if (freightS == 0) {
                                    set_kuaidi_layout.setVisibility(View.VISIBLE);
                                    kuaidi_layout.setVisibility(View.GONE);
                                    templateId = null;
                                    kuaidi_name.setText("");
                                    ToastUtil.show(SendExpressEditActivity.this, "获取国际费用异常");
                                } else {
                                    // freightS is in hundredths, so 5600 shows as 56.00.
                                    freight = String.valueOf(freightS);
                                    kuaidi_area.setText("预估运费：" + String.format("%.2f", (Double.valueOf(freight)) / 100) + " 元");
                                }
                            } catch (Exception e) {
                                DefaultToast.shortToast(SendExpressEditActivity.this, "获取运费失败，请查看信息是否填写有误");
                            }
                        } else {
                            DefaultToast.shortToast(SendExpressEditActivity.this, "获取运费失败，请查看信息是否填写有误");
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // ExpressActivity.targetList is a one-shot flag: it is reset before use, so later resumes
        // do not apply the receiver again.
        if (ExpressActivity.targetList) {
            ExpressActivity.targetList = false;
            // The receiver is reapplied from the domestic ExpressActivity statics, the
            // mailing-form row is hidden and the courier cleared, as for result code 9999.
            spaceType = ExpressActivity.spaceType;
            try {
                // A null ShouSheng throws, and the catch then stores null.
                sheng = ExpressActivity.ShouSheng.split(" ")[0];
            } catch (Exception e) {
                sheng = ExpressActivity.ShouSheng;
            }
            fLayout.setVisibility(View.GONE);
            set_kuaidi_layout.setVisibility(View.VISIBLE);
            kuaidi_layout.setVisibility(View.GONE);
            templateId = null;
            kuaidi_name.setText("");
            shi = ExpressActivity.ShouShi;
            xian = ExpressActivity.ShouXian;
            stateId = ExpressActivity.ShouShengId;


            shou_name.setText(ExpressActivity.ShouName);
            shou_phone.setText(ExpressActivity.ShouPhone);
            // Any "null" in the joined line is removed before it is shown.
            String ssx = sheng + " " + shi + " " + xian;
            ssx = ssx.replaceAll("null", "");
            shou_city.setText(ssx);
            shou_address.setText(ExpressActivity.ShouAddress);

            shou_layout.setVisibility(View.VISIBLE);
            set_shou_layout.setVisibility(View.GONE);
            setFreight();
        }
    }

}
