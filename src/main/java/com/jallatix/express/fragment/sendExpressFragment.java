/*
 * Builds and sends a pickup order for an express parcel. The sender comes from a server lookup or
 * a sender-list screen. The receiver comes from an address editor whose values arrive through
 * static fields on ExpressActivity, and the courier from a list screen that returns a serialized
 * bean. Picker screens are opened with startActivityForResult, and onActivityResult writes their
 * answers into views and into fields such as stateId, templateId, submarket and fileType, which
 * later requests read. setFreight re-prices on each relevant change and toSubmit validates,
 * fetches a price if none is held, then calls submitOrder. Most requests reuse the inherited map,
 * clearing it just before filling it; the notice request builds its own.
 */
package com.jallatix.express.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jallatix.bbs.Blog_theme;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.activitys.EditAddressActivity;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.express.activitys.ExpressServicesProtocolActivity;
import com.jallatix.express.activitys.HairExpressActivity;
import com.jallatix.express.activitys.KuaidiListActivity;
import com.jallatix.express.activitys.SenderAddrListActivity;
import com.jallatix.express.models.ForeignExpressItem;
import com.jallatix.express.models.MarketType;
import com.jallatix.express.models.kuaidi;
import com.jallatix.express.models.senderAddress;
import com.jallatix.express.models.unpay;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.util.ToastUtil;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_send_express_layout)
public class sendExpressFragment extends BaseFragment {

    /**
     * Courier details joined as company name, picture URL and id with "###" separators when a
     * courier is picked; sent as picUrl in the order.
     */
    String kuaidiInfo;
    /**
     * The picked bean's short name, the value compared against the four bundled icons; sent as
     * expessCompany.
     */
    private String kuaidiname;
    /**
     * Gates the unpaid-order check in setUserVisibleHint. It is set false when an existing
     * receiver is edited or the sender or courier screen is opened, and back to true at the start
     * of onActivityResult, so no check runs while such a picker is pending.
     */
    boolean isRequest = true;
    @ViewInject(R.id.send_express_set_ji_layout)
    private LinearLayout set_ji_layout;
    @ViewInject(R.id.send_express_ji_layout)
    private LinearLayout ji_layout;
    @ViewInject(R.id.send_express_ji_name)
    private TextView ji_name;
    @ViewInject(R.id.send_express_ji_phone)
    private TextView ji_phone;
    @ViewInject(R.id.send_express_ji_address)
    private TextView ji_address;
    @ViewInject(R.id.send_express_ji_boothno)
    private TextView ji_bothno;
    @ViewInject(R.id.send_express_detail_ji_new_address)
    private TextView ji_new_address;

    @ViewInject(R.id.send_express_set_shou_layout)
    private LinearLayout set_shou_layout;
    @ViewInject(R.id.send_express_shou_layout)
    private LinearLayout shou_layout;
    @ViewInject(R.id.send_express_shou_name)
    private TextView shou_name;
    @ViewInject(R.id.send_express_shou_phone)
    private TextView shou_phone;
    @ViewInject(R.id.send_express_shou_city)
    private TextView shou_city;
    @ViewInject(R.id.send_express_shou_address)
    private TextView shou_address;
    @ViewInject(R.id.send_express_shou_guhua)
    private TextView shou_guhua;

    @ViewInject(R.id.send_express_freight)
    private TextView send_express_freight;

    @ViewInject(R.id.send_express_set_kuaidi_layout)
    private LinearLayout set_kuaidi_layout;
    @ViewInject(R.id.send_express_kuaidi_layout)
    private LinearLayout kuaidi_layout;
    @ViewInject(R.id.send_express_kuaidi_img)
    private ImageView kuaidi_img;
    @ViewInject(R.id.send_express_kuaidi_name)
    private TextView kuaidi_name;
    @ViewInject(R.id.send_express_kuaidi_area)
    private TextView kuaidi_area;

    @ViewInject(R.id.send_express_weight)
    private EditText weight;

    @ViewInject(R.id.send_express_info)
    private EditText info;
    @ViewInject(R.id.send_express_commodity)
    private EditText commodity;

    @ViewInject(R.id.send_express_submit)
    private Button submit;

    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    @ViewInject(R.id.unpay_info)
    private TextView unpay_info;
    @ViewInject(R.id.unpay_btn)
    private Button unpay_btn;
    @ViewInject(R.id.unpay_layout)
    private RelativeLayout unpay_layout;
    @ViewInject(R.id.send_express_Layout_foreignStyl)
    LinearLayout fLayout;
    @ViewInject(R.id.send_express_rg_foreignStyl)
    RadioGroup foreignStyleRg;
    /**
     * 0 selects the receiver held in ExpressActivity's Shou* fields, 1 the Foreign* fields plus a
     * parcel type. It is copied from ExpressActivity.spaceType on receiver results and in
     * onResume, and any other value skips every switch that branches on it.
     */
    private int spaceType=0;
    /**
     * Market name resolved from submarket in toSubmit and written into the sender string by
     * submitOrder, so submitOrder depends on that step having run first.
     */
    private String marName;


    //公告
    @ViewInject(R.id.activity_main_service_info)
    private AutoMarqueeText service_info;
    @ViewInject(R.id.activity_main_service_info_layout)
    private LinearLayout service_layout;

    @ViewInject(R.id.check_text_view_big)
    private CheckedTextView check_text_view_big;
    @ViewInject(R.id.check_text_view_early)
    private CheckedTextView check_text_view_early;
    @ViewInject(R.id.express_to_services_protocol)
    private TextView express_to_services_protocol;//查看服务协议
    @ViewInject(R.id.express_services_protocol)
    private CheckBox express_services_protocol;

    /**
     * Sender record from getAddress, passed to the sender list screen as an extra; null until that
     * request returns a body longer than 20 characters.
     */
    private senderAddress senderAddr;
    /**
     * Full sender line built in getAddress: market and floor, optional door and street parts, then
     * booth number.
     */
    String JiAddress;

    /**
     * stateId, sheng, shi and xian come from receiver results, templateId and kuaidiQu from the
     * courier result, jifloor and submarket from the sender. A null templateId means no courier is
     * chosen, which setFreight treats as nothing to price.
     */
    private String stateId, shi, sheng, xian, templateId, kuaidiQu, jifloor, submarket;
    /**
     * Latest price string from the server, divided by 100 for display. Null or empty makes
     * toSubmit fetch a price before submitting.
     */
    String freight;
    /**
     * Incremented for each setFreight request and whenever the receiver changes. A reply is used
     * only if its captured number still equals this; typing "1" then "12" issues requests 5 and 6,
     * and a late reply for 5 is ignored.
     */
    private int freightSeq;

    /**
     * "file" or "package" from the radio group, null until one is checked; required before pricing
     * or submitting when spaceType is 1.
     */
    private String fileType;

    /**
     * Wires the form, loads the notice line and hides the loading overlay. setUI also starts the
     * sender lookup, so sender views may fill in after this returns.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setUI();

        setGongGao();

        // The overlay starts hidden; toSubmit shows it, and each request path hides it again on
        // success, failure or error.
        loading_view.setVisibility(View.GONE);

        //防止穿到fragment底布局
        unpay_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch on the overlay, so nothing beneath it reacts
                // while it is visible.
                return true;
            }
        });

        // Each tag toggles its own label, followed by a comma, in the remark box. Any existing
        // copy is removed before one is appended, so the label appears once. With label X and
        // remark "abc,", checking gives "abc,X," and unchecking gives "abc," again.
        check_text_view_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_text_view_big.isChecked()) {
                    check_text_view_big.setChecked(false);
                    info.setText(info.getText().toString().replaceAll(check_text_view_big.getText().toString() + ",", ""));
                } else {
                    check_text_view_big.setChecked(true);
                    info.setText(info.getText().toString().replaceAll(check_text_view_big.getText().toString() + ",", "") + check_text_view_big.getText().toString() + ",");
                }
                // setText resets the cursor, so it is moved after the text to let typing continue
                // at the end.
                info.setSelection(info.getText().toString().length());
            }
        });
        // The same toggle as the first tag, for the second tag's label.
        check_text_view_early.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_text_view_early.isChecked()) {
                    check_text_view_early.setChecked(false);
                    info.setText(info.getText().toString().replaceAll(check_text_view_early.getText().toString() + ",", ""));
                } else {
                    check_text_view_early.setChecked(true);
                    info.setText(info.getText().toString().replaceAll(check_text_view_early.getText().toString() + ",", "") + check_text_view_early.getText().toString() + ",");
                }
                info.setSelection(info.getText().toString().length());
            }
        });
        info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied remark box unchecks both tags, keeping their state in line with the
                // text.
                if (info.getText().toString().length() == 0) {
                    check_text_view_big.setChecked(false);
                    check_text_view_early.setChecked(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows a server-supplied notice in the marquee and opens a forum screen with a fixed fid when
     * it is tapped. The row is hidden when the content is empty, contains a literal "null", fails
     * to parse, or the request errors.
     */
    private void setGongGao() {
        service_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Blog_theme.class);
                intent.putExtra("fid", "247");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("cusid", "5562");
        // The notice request uses its own local map, not the shared one, so it cannot disturb
        // another request being built.
        XUtilsHttp.Post(MyString.APP_SERVER_PATH + "common/service/detail.htm", map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject js = new JSONObject(result);
                    String res = js.getJSONObject("helper").getString("cuscontent");
                    // Non-breaking-space entities, break tags and plain spaces are stripped before
                    // the emptiness test, so content made only of those counts as empty;
                    // "&nbsp;<br />" becomes "" and hides the row.
                    res = res.replaceAll("&nbsp;", "").replaceAll("<br />", "").replaceAll(" ", "");
                    if (res.length() == 0 || res.indexOf("null") > -1) {
                        service_layout.setVisibility(View.GONE);
                    } else {
                        service_layout.setVisibility(View.VISIBLE);
                        // The remaining markup is rendered through Html.fromHtml.
                        service_info.setText(Html.fromHtml(res));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    service_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                service_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Attaches listeners for the protocol link, parcel type, receiver, sender, courier, weight,
     * remark and submit controls, then starts the sender lookup. Nothing is fetched for the
     * receiver here.
     */
    private void setUI() {
        //快递服务协议
        express_to_services_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        express_to_services_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ExpressServicesProtocolActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Picking a parcel type sets fileType and re-prices at once, since the price request for
        // spaceType 1 sends it.
        foreignStyleRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_foreignSty0:
                        fileType = "file";
                        break;
                    case R.id.rb_foreignSty1:
                        fileType = "package";
                        break;
                }
                setFreight();
            }
        });

        // First receiver entry passes only spaceType, with no existing values; the result is
        // handled under the 9999 branch of onActivityResult.
        set_shou_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(x.app(), EditAddressActivity.class);
                intent.putExtra("spaceType", spaceType);
                startActivityForResult(intent, 9999);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Editing an existing receiver passes its current values with edit set to true. spaceType
        // 0 sends the visible name, phone and address plus the region parts kept in this class; 1
        // sends the Foreign* static values.
        shou_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRequest=false;
                Intent intent = new Intent(getActivity(), EditAddressActivity.class);
                intent.putExtra("spaceType", spaceType);
                switch (spaceType) {
                    case 0:
                        intent.putExtra("name", shou_name.getText().toString().trim());
                        intent.putExtra("phone", shou_phone.getText().toString().trim());
                        intent.putExtra("guhua", ExpressActivity.ShouGuhua);
                        intent.putExtra("sheng", sheng);
                        intent.putExtra("shi", shi);
                        intent.putExtra("xian", xian);
                        intent.putExtra("shengId", stateId);
                        intent.putExtra("edit", true);
                        intent.putExtra("address", shou_address.getText().toString().trim());
                        break;
                    case 1:
                        intent.putExtra("edit", true);
                        intent.putExtra("fname", ExpressActivity.ForeignSName);
                        intent.putExtra("fcontry", ExpressActivity.ForeignContry);
                        intent.putExtra("fsheng", ExpressActivity.ForeignSSheng);
                        intent.putExtra("fshi", ExpressActivity.ForeignSShi);
                        intent.putExtra("faddress", ExpressActivity.ForeignSAddress);
                        intent.putExtra("femail", ExpressActivity.ForeignEmail);
                        break;
                }

                startActivityForResult(intent, 9999);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Both sender rows open the same list and pass the current sender record; the answer is
        // handled under the 8888 branch of onActivityResult.
        set_ji_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRequest=false;
                Intent intent = new Intent(getActivity(), SenderAddrListActivity.class);
                intent.putExtra("senderAddr", senderAddr);
                startActivityForResult(intent, 8888);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ji_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRequest=false;
                Intent intent = new Intent(getActivity(), SenderAddrListActivity.class);
                intent.putExtra("senderAddr", senderAddr);
                startActivityForResult(intent, 8888);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Before opening the courier list, checks sender name, receiver name, trimmed weight and,
        // for spaceType 1, the parcel type, stopping at the first missing one with a toast. The
        // list receives weight, spaceType and a region key: stateId for 0, the foreign country
        // value for 1.
        set_kuaidi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ji_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请设置寄件人地址");
                    return;
                }
                if (shou_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请设置收件人地址");
                    return;
                }

                if (weight.getText().toString().trim().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请输入快件重量");
                    return;
                }

                if(spaceType == 1 && fileType==null){
                    DefaultToast.shortToast(x.app(), "请选择邮件类型");
                    return;
                }
                isRequest=false;
                Intent intent = new Intent(getActivity(), KuaidiListActivity.class);
                intent.putExtra("weight", weight.getText().toString().trim());
                intent.putExtra("spaceType",spaceType);
                switch (spaceType){
                    case 0:
                        intent.putExtra("stateid", stateId);
                        break;
                    case 1:
                        intent.putExtra("fileType", fileType);
                        intent.putExtra("stateid", ExpressActivity.ForeignContry);
                        break;
                }

                startActivityForResult(intent, 7777);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Same checks and extras as the empty courier row above, used when changing an already
        // chosen courier.
        kuaidi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ji_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请设置寄件人地址");
                    return;
                }
                if (shou_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请设置收件人地址");
                    return;
                }

                if (weight.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请输入快件重量");
                    return;
                }

                if(spaceType == 1 && fileType==null){
                    DefaultToast.shortToast(x.app(), "请选择邮件类型");
                    return;
                }
                isRequest=false;
                Intent intent = new Intent(getActivity(), KuaidiListActivity.class);
                intent.putExtra("weight", weight.getText().toString().trim());
                intent.putExtra("spaceType",spaceType);
                switch (spaceType){
                    case 0:
                        intent.putExtra("stateid", stateId);
                        break;
                    case 1:
                        intent.putExtra("fileType", fileType);
                        intent.putExtra("stateid", ExpressActivity.ForeignContry);
                        break;
                }
                startActivityForResult(intent, 7777);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // The sender lookup starts only after the sender rows have their listeners.
        getAddress();

        // Done or Enter hides the keyboard and is consumed; other actions return false and get
        // default handling.
        weight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (immKeyboard.isActive()) {
                        immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every weight edit re-prices; with no courier chosen yet, setFreight returns without
            // a request.
            @Override
            public void afterTextChanged(Editable s) {
                setFreight();
            }
        });

        info.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (immKeyboard.isActive()) {
                        immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSubmit();
            }
        });

    }


    /**
     * Loads the user's saved sender by uuid. A null body or one of 20 characters or fewer is taken
     * as no sender and shows the set-sender row; otherwise the body is parsed into senderAddress
     * and shown.
     */
    private void getAddress() {
        map.clear();
        map.put("uuid", User.uuid);
        String url = DataAPI.senderAddressAPI;
        XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (result == null || result.length() <= 20) {
                    set_ji_layout.setVisibility(View.VISIBLE);
                    ji_layout.setVisibility(View.GONE);
                } else {
                    set_ji_layout.setVisibility(View.GONE);
                    ji_layout.setVisibility(View.VISIBLE);
                    // RegMarket must be a numeric string for Integer.valueOf, and RegDoor and
                    // RegMarketStreet must be non-null for their length checks below.
                    senderAddress addr = JSON.parseObject(result, senderAddress.class);
                    senderAddr = addr;
                    // A record without a registration name falls back to the set-sender row,
                    // though the default-address step below still runs.
                    if (addr.getRegName() != null) {
                        submarket = addr.getRegMarket();
                        jifloor = addr.getRegSubfloor();
                        ji_name.setText(addr.getRegName());
                        ji_phone.setText(addr.getRegMobile());
                        // The address line is the market name, a tab, the floor and a floor suffix
                        // character.
                        ji_address.setText(MarketType.getName(Integer.valueOf(addr.getRegMarket())) + "\t" + jifloor + "楼");
                        submarket = addr.getRegMarket();
                        ji_bothno.setText(addr.getRegBoorhNo());

                        // Door and street each get their suffix character only when non-empty.
                        // With door "" and street "3", the door adds nothing and the street adds
                        // "3" plus its suffix.
                        String door = addr.getRegDoor().length() == 0 ? "" : addr.getRegDoor() + "门";
                        String street = addr.getRegMarketStreet().length() == 0 ? "" : addr.getRegMarketStreet() + "街";

                        JiAddress = ji_address.getText().toString() + door + street + addr.getRegBoorhNo();
                        ji_new_address.setText(JiAddress);
                    } else {
                        set_ji_layout.setVisibility(View.VISIBLE);
                        ji_layout.setVisibility(View.GONE);
                    }

                    // A default address with a name overrides the shown sender name and phone,
                    // after the registration values above; it changes only those two views, not
                    // submarket or floor.
                    if (addr.getDefaultAddress() != null && addr.getDefaultAddress().getName() != null) {
                        ji_name.setText(addr.getDefaultAddress().getName());
                        ji_phone.setText(addr.getDefaultAddress().getMobile());
                    }
                }
            }
        });
    }

    /**
     * Branches on the result code. 9999 reloads the receiver from ExpressActivity's static fields,
     * 8888 takes the sender from the intent extras, and 7777 takes the chosen courier bean.
     * isRequest is reset first so the unpaid-order check resumes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        isRequest=true;
        if (resultCode == 9999) {
            // Any receiver change drops the chosen courier and held price and bumps freightSeq so
            // pending quote replies are ignored; this runs even when data is null.
            set_kuaidi_layout.setVisibility(View.VISIBLE);
            kuaidi_layout.setVisibility(View.GONE);
            kuaidi_name.setText("");
            templateId = null;
            freight = null;
            freightSeq++;
            if (data != null) {
                // spaceType follows the editor's choice, so a switch between 0 and 1 changes which
                // fields later requests send.
                spaceType = ExpressActivity.spaceType;

                switch (spaceType) {
                    case 0:
                        fLayout.setVisibility(View.GONE);
                        try {
                            // Keeps the first space-separated part of the province, so "A B" gives
                            // "A". If ShouSheng is null the split throws and the null is kept as
                            // it is.
                            sheng = ExpressActivity.ShouSheng.split(" ")[0];
                        } catch (Exception e) {
                            sheng = ExpressActivity.ShouSheng;
                        }

                        shi = ExpressActivity.ShouShi;
                        if (shi == null) {
                            shi = "";
                        }
                        // Null becomes empty, and a literal "null" inside the text is removed too,
                        // so "nullX" becomes "X".
                        shi = shi.replace("null", "");

                        xian = ExpressActivity.ShouXian;
                        if (xian == null) {
                            xian = "";
                        }
                        xian = xian.replace("null", "");

                        stateId = ExpressActivity.ShouShengId;
                        shou_name.setText(ExpressActivity.ShouName);
                        shou_phone.setText(ExpressActivity.ShouPhone);
                        if (ExpressActivity.ShouGuhua != null && ExpressActivity.ShouGuhua.length() > 0) {
                            shou_guhua.setVisibility(View.VISIBLE);
                            shou_guhua.setText(ExpressActivity.ShouGuhua);
                        } else {
                            shou_guhua.setVisibility(View.GONE);
                        }

                        // The region line joins province, city and county with single spaces and
                        // strips "null". With empty city and county it is "A  ", which toSubmit
                        // rejects.
                        String ssx = sheng + " " + shi + " " + xian;
                        ssx = ssx.replaceAll("null", "");
                        shou_city.setText(ssx);

                        shou_address.setText(ExpressActivity.ShouAddress);
                        shou_layout.setVisibility(View.VISIBLE);
                        set_shou_layout.setVisibility(View.GONE);


                        // setFreight returns without a request here, since templateId was cleared
                        // above.
                        setFreight();
                        break;
                    case 1:
                        // The parcel-type row is shown only for spaceType 1.
                        fLayout.setVisibility(View.VISIBLE);
                        shou_name.setText(ExpressActivity.ForeignSName);
                        // For spaceType 1 the phone row shows ForeignEmail, and submitOrder later
                        // sends the same value as zipCode.
                        shou_phone.setText(ExpressActivity.ForeignEmail);
                        shou_guhua.setVisibility(View.GONE);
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
                set_ji_layout.setVisibility(View.GONE);
                ji_layout.setVisibility(View.VISIBLE);


                ji_name.setText(data.getStringExtra("name"));
                ji_phone.setText(data.getStringExtra("phone"));
                // The sender list also hands back the picked sender's market, floor and booth,
                // which the order is sent with. The address line reuses JiAddress as built in
                // getAddress.
                submarket = data.getStringExtra("submarket");
                jifloor = data.getStringExtra("floor");
                ji_bothno.setText(data.getStringExtra("boothno"));
                // Integer.valueOf throws here if the returned submarket is null or not numeric.
                ji_address.setText(MarketType.getName(Integer.valueOf(submarket)) + "\t" + jifloor + "楼");
                ji_new_address.setText(JiAddress);

            }
        } else if (resultCode == 7777) {
            if (data != null) {
                // The courier list returns the bean as a Serializable extra; a missing bean leaves
                // the current courier unchanged.
                kuaidi.KuaidiBean bean = (kuaidi.KuaidiBean) data.getSerializableExtra("kuaidi");
                if (bean != null) {
                    templateId = bean.getId();
                    kuaidiQu = bean.getQuyu();
                    // Four short names map to bundled icons and fixed labels. Any other courier
                    // shows its company name and loads its picture with Glide, falling back to a
                    // generic icon on error.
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
                        Glide.with(x.app())
                                .load(bean.getPicUrl())
                                .error(R.mipmap.kuaidi)
                                .into(kuaidi_img);
                    }

                    try {
                        // The bean's freight divided by 100 with two decimals, so "1250" shows
                        // 12.50; a null or non-numeric value leaves the line empty.
                        kuaidi_area.setText("预估运费：" + String.format("%.2f", Double.valueOf(bean.getFreight()) / 100) + " 元");
                    } catch (Exception e) {
                        kuaidi_area.setText("");
                    }

                    set_kuaidi_layout.setVisibility(View.GONE);
                    kuaidi_layout.setVisibility(View.VISIBLE);

                    kuaidiname = bean.getName();
                    // Joins company name, picture URL and id with "###", for example "C###u###7",
                    // later sent as picUrl.
                    kuaidiInfo = bean.getCompanyName() + "###" + bean.getPicUrl() + "###" + bean.getId();

                    // Re-prices with the new templateId; the server's quote replaces the bean's
                    // estimate when it arrives.
                    setFreight();
                }


            }
        }
    }

    /**
     * An empty uuid opens login instead. Otherwise fields are validated for the current spaceType,
     * stopping at the first failure with a toast, then the protocol box is checked. The order is
     * sent with the held price, or a price is fetched first.
     */
    public void toSubmit() {
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
            return;
        }
        switch (spaceType) {
            case 0:
                if (ji_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请设置寄件人地址");
                    return;
                }
                if (shou_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请设置收件人地址");
                    return;
                }

                // split drops trailing empty parts, so "A  " gives one part and fails. A shi that
                // is empty after removing "null" also fails, even when the split gives two parts.
                String[] shouCity = shou_city.getText().toString().split(" ");
                if (shouCity.length < 2 || (shi!=null && shi.replace("null", "").length() == 0)) {
                    DefaultToast.shortToast(x.app(), "请填写市区县完善收货地址");
                    return;
                }

                if (weight.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请输入快件重量");
                    return;
                }

                if (kuaidi_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请设置快递信息");
                    return;
                }
                if (commodity.getText().toString().trim().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请输入托寄物名称");
                    return;
                }
                break;
            case 1:
                if (ji_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请设置寄件人地址");
                    return;
                }
                if (shou_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请设置收件人地址");
                    return;
                }

                if (shou_city.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请填写州省市完善收货地址");
                    return;
                }

                if (weight.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请输入快件重量");
                    return;
                }

                if (kuaidi_name.getText().toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请设置快递信息");
                    return;
                }
                if (commodity.getText().toString().trim().length() == 0) {
                    DefaultToast.shortToast(x.app(), "请输入托寄物名称");
                    return;
                }
                // spaceType 1 orders also need a parcel type.
                if(fileType==null){
                    DefaultToast.shortToast(x.app(), "请选择邮件类型");
                    return;
                }

                break;
        }
        if (!express_services_protocol.isChecked()) {
            DefaultToast.shortToast(getActivity(), "请同意《示例商城用户服务协议》");
        } else {
            // submarket comes from getAddress or the sender list and must be a numeric string, or
            // Integer.valueOf throws before the overlay is shown.
            marName = MarketType.getName(Integer.valueOf(submarket));

            // The overlay stays up until the price or order request finishes.
            loading_view.setVisibility(View.VISIBLE);

            // A freight already fetched by setFreight is reused and the order is submitted at
            // once. Otherwise it is fetched first and the order is submitted with it.
            if (freight == null || freight.length() == 0) {
                switch (spaceType) {
                    case 0:
                        // Mirrors setFreight's request for spaceType 0 but sends the weight text
                        // unchanged; on success the order is sent straight away.
                        map.clear();
                        map.put("uuid", User.uuid);
                        map.put("templateId", templateId);
                        map.put("weight", weight.getText().toString());
                        map.put("stateid", stateId);
                        XUtilsHttp.Post(DataAPI.getFreightAPI, map, new XutilsCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                // indexOf greater than 0 requires the key after the first
                                // character, which holds for a JSON object body; a body without it
                                // counts as failure and hides the overlay.
                                if (result.indexOf("freight") > 0) {
                                    try {
                                        JSONObject js = new JSONObject(result);
                                        freight = js.getString("freight");

                                        submitOrder();
                                    } catch (Exception e) {
                                        loading_view.setVisibility(View.GONE);
                                        DefaultToast.shortToast(x.app(), "获取运费失败，请查看信息是否填写有误");
                                    }
                                } else {
                                    loading_view.setVisibility(View.GONE);
                                    DefaultToast.shortToast(x.app(), "获取运费失败，请查看信息是否填写有误");
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                loading_view.setVisibility(View.GONE);
                                DefaultToast.shortToast(x.app(), "操作失败,请稍后重试");
                            }
                        });
                        break;
                    case 1:
                        if(fileType ==null){
                            DefaultToast.shortToast(x.app(), "请选择邮件类型");
                            return;
                        }
                        map.clear();
                        map.put("uuid", User.uuid);
                        map.put("country", 9);
                        map.put("weight", MyString.ClearZeroFirst(weight.getText().toString()));
                        map.put("fileType",fileType);
                        map.put("stateid", ExpressActivity.ForeignContry);



                        String s1 = MyString.APP_SERVER_PATH + "login/express/getExpressCompany.htm";
                        XUtilsHttp.Post(DataAPI.getExpressCompanyAPI, map, new XutilsCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                if (result.indexOf("freight") > 0) {
                                    try {
                                        // Finds the entry whose id equals templateId. The last
                                        // match wins and, with no match, position stays 0 so the
                                        // first entry's price is used. An empty list throws and
                                        // lands in the catch.
                                        ForeignExpressItem foreignExpressItem = JSON.parseObject(result,ForeignExpressItem.class);
                                        int position=0;
                                        for(int i=0;i<foreignExpressItem.getKuaidi().size();i++){

                                            if(foreignExpressItem.getKuaidi().get(i).getId().equals(templateId)){
                                                 position = i;
                                            }
                                        }
                                        int freightS = foreignExpressItem.getKuaidi().get(position).getFreight();
                                        // A zero price clears the courier choice so the user must
                                        // pick again, and hides the overlay without sending the
                                        // order.
                                        if(freightS==0){
                                            loading_view.setVisibility(View.GONE);
                                            set_kuaidi_layout.setVisibility(View.VISIBLE);
                                            kuaidi_layout.setVisibility(View.GONE);
                                            templateId = null;
                                            kuaidi_name.setText("");
                                            ToastUtil.show(getContext(),"获取国际费用异常");
                                        }else{
                                            freight = String.valueOf(freightS);
                                            submitOrder();


                                        }
                                    } catch (Exception e) {
                                        loading_view.setVisibility(View.GONE);
                                        DefaultToast.shortToast(x.app(), "获取运费失败，请查看信息是否填写有误");
                                    }
                                } else {
                                    loading_view.setVisibility(View.GONE);
                                    DefaultToast.shortToast(x.app(), "获取运费失败，请查看信息是否填写有误");
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                loading_view.setVisibility(View.GONE);
                                DefaultToast.shortToast(x.app(), "操作失败,请稍后重试");
                            }
                        });
                        break;
                }

            } else {
                // The held price came from an earlier setFreight reply that passed the sequence
                // check.
                submitOrder();
            }
        }
    }

    /**
     * Posts the order with the values gathered so far; callers must already have set marName,
     * submarket and freight. On success it opens the confirmation screen and finishes the host
     * activity.
     */
    private void submitOrder() {

        // The sender string is five comma-separated fields: name, market name, floor, booth,
        // phone. Commas are removed from name and phone and replaced by "、" in the booth number,
        // keeping the count at five; name "Li,Ming" becomes "LiMing".
        String senderAddr = ji_name.getText().toString().replaceAll(",", "") + "," + marName + "," + jifloor + "," + ji_bothno.getText().toString().replaceAll(",", "、") + "," + ji_phone.getText().toString().replaceAll(",", "");
        map.clear();
        map.put("uuid", User.uuid);
        map.put("senderAddress", senderAddr);
        map.put("address", shou_address.getText().toString());
        map.put("receiveName", shou_name.getText().toString());
        map.put("remark", info.getText().toString());
        map.put("weight", MyString.ClearZeroFirst(weight.getText().toString()));
        map.put("submarket", submarket);
        map.put("commodity", commodity.getText().toString().trim());


        // submarket is sent twice, as submarket and senderMarket, and stateId is sent for both
        // spaceTypes.
        map.put("senderMarket", submarket);
        map.put("expessCompany", kuaidiname);
        map.put("picUrl", kuaidiInfo);
        map.put("stateid", stateId);
        map.put("type", "2");
        // spaceType 0 sends the literal country name with the receiver's region and phones. 1
        // sends the country value 9, the foreign country, state and city as state, city and
        // district, ForeignEmail as zipCode, the parcel type and empty phones.
        switch (spaceType) {
            case 0:
                map.put("country", "中国");
                map.put("state", sheng);
                map.put("city", shi);
                map.put("district", xian);
                map.put("mobile", shou_phone.getText().toString());
                map.put("phone", shou_guhua.getText().toString());
                break;
            case 1:
                map.put("country", 9);
                map.put("state", ExpressActivity.ForeignContry);
                map.put("city", ExpressActivity.ForeignSSheng);
                map.put("district", ExpressActivity.ForeignSShi);
                map.put("zipCode", ExpressActivity.ForeignEmail);
                map.put("fileType",fileType);
                map.put("mobile", "");
                map.put("phone", "");
                break;
        }
        // A price that MyString.isNumeric rejects is sent as "0".
        if (MyString.isNumeric(freight)) {
            map.put("expressPrice", freight);
        } else {
            map.put("expressPrice", "0");
        }

        XUtilsHttp.Post(DataAPI.hairExpressAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A body with "id" after its first character is success. Otherwise one with "info"
                // shows the server's message, and anything else shows a generic toast. The overlay
                // is hidden after each case.
                if (result.indexOf("id") > 0) {
                    Intent intent = new Intent(getActivity(), HairExpressActivity.class);
                    // The shared static flag is set before the confirmation screen starts and the
                    // host finishes.
                    ExpressActivity.isChange = true;
                    intent.putExtra("freight", freight);
                    intent.putExtra("content", "您已成功预约快递取件,请等待示例商城客服上门取件");
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (result.indexOf("info") > 0) {
                    unpay upay = JSON.parseObject(result, unpay.class);
                    if (upay != null && upay.getInfo() != null && upay.getInfo().length() > 0) {
                        DefaultToast.longToast(getActivity(), upay.getInfo());
                    } else {
                        DefaultToast.shortToast(x.app(), "操作失败,请稍后重试");
                    }
                } else {
                    DefaultToast.shortToast(x.app(), "操作失败,请重试");
                }
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToast(x.app(), "操作失败,请稍后重试");
            }
        });
    }

    /**
     * Requests a quote only when a courier is chosen and the weight is non-empty. Each call takes
     * a new sequence number and clears freight first, so until the reply arrives toSubmit fetches
     * a price itself; replies for older numbers are dropped.
     */
    private void setFreight() {
        if (templateId != null && weight.getText().toString().length() != 0) {
            final int seq = ++freightSeq;
            freight = null;
            switch (spaceType) {
                case 0:
                    // With no receiver region yet, returns after the counter bump, so earlier
                    // pending replies are still discarded and freight stays null.
                    if (stateId == null)
                        return;
                    map.clear();
                    map.put("uuid", User.uuid);
                    map.put("templateId", templateId);
                    map.put("weight", MyString.ClearZeroFirst(weight.getText().toString()));
                    map.put("stateid", stateId);
                    XUtilsHttp.Post(DataAPI.getFreightAPI, map, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            if (seq != freightSeq) {
                                return;
                            }
                            if (result.indexOf("freight") > 0) {
                                try {
                                    JSONObject js = new JSONObject(result);
                                    freight = js.getString("freight");
                                    // Shown as the quote divided by 100 with two decimals, so
                                    // "800" becomes 8.00; a non-numeric quote goes to the catch
                                    // and toasts.
                                    kuaidi_area.setText("预估运费：" + String.format("%.2f", Double.valueOf(freight) / 100) + " 元");
                                } catch (Exception e) {
                                    DefaultToast.shortToast(x.app(), "获取运费失败，请查看信息是否填写有误");
                                }
                            } else {
                                DefaultToast.shortToast(x.app(), "获取运费失败，请查看信息是否填写有误");
                            }
                        }
                    });
                    break;
                case 1:
                    // Pricing for spaceType 1 needs a parcel type; without one no request is sent.
                    if(fileType ==null){
                        return;
                    }
                    map.clear();
                    map.put("uuid", User.uuid);
                    map.put("country", 9);
                    map.put("weight", MyString.ClearZeroFirst(weight.getText().toString()));
                    map.put("fileType",fileType);
                    map.put("stateid", ExpressActivity.ForeignContry);



                    String s1 = MyString.APP_SERVER_PATH + "login/express/getExpressCompany.htm";
                    XUtilsHttp.Post(DataAPI.getExpressCompanyAPI, map, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            if (seq != freightSeq) {
                                return;
                            }
                            if (result.indexOf("freight") > 0) {
                                try {
                                    ForeignExpressItem foreignExpressItem = JSON.parseObject(result,ForeignExpressItem.class);
                                    int position=0;
                                    for(int i=0;i<foreignExpressItem.getKuaidi().size();i++){

                                        // Same lookup as in toSubmit: the last id match wins,
                                        // otherwise the first entry is used.
                                        if(foreignExpressItem.getKuaidi().get(i).getId().equals(templateId)){
                                            position = i;
                                        }
                                    }
                                    int freightS = foreignExpressItem.getKuaidi().get(position).getFreight();
                                    // A zero price drops the courier choice; unlike toSubmit there
                                    // is no overlay to hide here.
                                    if(freightS==0){
                                        set_kuaidi_layout.setVisibility(View.VISIBLE);
                                        kuaidi_layout.setVisibility(View.GONE);
                                        templateId = null;
                                        kuaidi_name.setText("");
                                        ToastUtil.show(getContext(),"获取国际费用异常");
                                    }else{
                                        freight = String.valueOf(freightS);
                                        kuaidi_area.setText("预估运费：" + String.format("%.2f", Double.valueOf(freight) / 100) + " 元");

                                    }
                                } catch (Exception e) {
                                    DefaultToast.shortToast(x.app(), "获取运费失败，请查看信息是否填写有误");
                                }
                            } else {
                                DefaultToast.shortToast(x.app(), "获取运费失败，请查看信息是否填写有误");
                            }
                        }
                    });
                    break;
            }

        }
    }

    /**
     * Runs the unpaid-order check on each visibility change, whether shown or hidden, unless a
     * picker is pending and isRequest is false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //跟fragment是否可见有关的代码
        if (isRequest)
            getPermession();
    }

    /**
     * When ExpressActivity.targetList is set, takes the receiver from the Shou* statics once; the
     * flag is cleared first so later resumes skip this. Courier and price are reset as in
     * onActivityResult, and the parcel-type row is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ExpressActivity.targetList) {

            ExpressActivity.targetList = false;
            spaceType = ExpressActivity.spaceType;
            try {
                sheng = ExpressActivity.ShouSheng.split(" ")[0];
            } catch (Exception e) {
                sheng = ExpressActivity.ShouSheng;
            }

            fLayout.setVisibility(View.GONE);
            set_kuaidi_layout.setVisibility(View.VISIBLE);
            kuaidi_layout.setVisibility(View.GONE);
            templateId = null;
            freight = null;
            freightSeq++;
            kuaidi_name.setText("");

            // Unlike the result handler, shi and xian are used as they are; null parts become
            // "null" in the region line and are stripped below.
            shi = ExpressActivity.ShouShi;

            xian = ExpressActivity.ShouXian;


            stateId = ExpressActivity.ShouShengId;
            shou_name.setText(ExpressActivity.ShouName);
            shou_phone.setText(ExpressActivity.ShouPhone);
            if (ExpressActivity.ShouGuhua != null && ExpressActivity.ShouGuhua.length() > 0) {
                shou_guhua.setVisibility(View.VISIBLE);
                shou_guhua.setText(ExpressActivity.ShouGuhua);
            } else {
                shou_guhua.setVisibility(View.GONE);
            }

            String ssx = sheng + " " + shi + " " + xian;
            ssx = ssx.replaceAll("null", "");
            shou_city.setText(ssx);

            shou_address.setText(ExpressActivity.ShouAddress);
            shou_layout.setVisibility(View.VISIBLE);
            set_shou_layout.setVisibility(View.GONE);

            // No request follows, since templateId was just cleared above.
            setFreight();

        }
    }

    //是否有未支付的单子
    private void getPermession() {
        // Asks whether the user has an unpaid order. Only a body containing "access" after its
        // first character is parsed, and a non-empty info message shows the overlay with that
        // text.
        map.clear();
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(DataAPI.unPayAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result.indexOf("access") > 0) {
                    unpay upay = JSON.parseObject(result, unpay.class);
                    if (upay.getInfo() != null && upay.getInfo().length() > 0) {
                        unpay_info.setText(upay.getInfo());

                        // access true gives a button that hides the overlay. false gives a pay
                        // button that calls setCurrent(2) on the host ExpressActivity and leaves
                        // the overlay shown.
                        if (upay.isAccess()) {
                            unpay_btn.setText("知\t道\t了");
                            unpay_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    unpay_layout.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            unpay_btn.setText("去\t付\t款");
                            unpay_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((ExpressActivity) getActivity()).setCurrent(2);
                                }
                            });
                        }
                        // The blocking overlay is shown only after its text and button action are
                        // set.
                        unpay_layout.setVisibility(View.VISIBLE);
                    } else {
                        unpay_layout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
