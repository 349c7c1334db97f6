/*
 * Lets a logged-in user book a courier pickup by collecting a sender, a recipient, a courier and a
 * parcel weight, quoting the freight and posting the order. onCreate wires each form row to a
 * picker screen and loads the sender list through getAddress. onActivityResult fills the form from
 * the picker results. A new recipient, a new courier or a weight edit calls setFreight, which
 * clears the cached quote and requests a new one. toSubmit validates the form, checks the sender
 * market against the courier's pickup area, fetches a quote if none is cached, and then calls
 * submitOrder, which posts the order using the fields and the shared request map.
 */
package com.jallatix.express.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.models.MarketType;
import com.jallatix.express.models.kuaidi;
import com.jallatix.express.models.senderAddress;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.StringsUtils;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Each form row has two layouts: a "set_" prompt shown while the value is missing, and a filled
 * layout shown once a value is chosen. The code always switches them as a pair, one GONE and the
 * other VISIBLE.
 */
@ContentView(R.layout.activity_send_express_layout)
public class SendExpressActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.send_express_set_shou_layout)
    private LinearLayout set_shou_layout;
    @ViewInject(R.id.send_express_shou_layout)
    private LinearLayout shou_layout;
    @ViewInject(R.id.send_express_set_ji_layout)
    private LinearLayout set_ji_layout;
    @ViewInject(R.id.send_express_ji_layout)
    private LinearLayout ji_layout;
    @ViewInject(R.id.send_express_shou_city)
    private TextView shou_city;
    @ViewInject(R.id.send_express_shou_name)
    private TextView shou_name;
    @ViewInject(R.id.send_express_shou_phone)
    private TextView shou_phone;
    @ViewInject(R.id.send_express_shou_address)
    private TextView shou_address;
    @ViewInject(R.id.send_express_ji_name)
    private TextView ji_name;
    @ViewInject(R.id.send_express_ji_phone)
    private TextView ji_phone;
    @ViewInject(R.id.send_express_ji_address)
    private TextView ji_address;
    @ViewInject(R.id.send_express_ji_boothno)
    private TextView ji_bothno;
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
    @ViewInject(R.id.send_express_freight)
    private TextView send_express_freight;

    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    /**
     * Recipient value returned in the extra "sheng". It is shown in shou_city and sent as the
     * order's state.
     */
    private String sheng;
    private String shi;
    private String qu;
    /**
     * Sender floor, taken from the default address, the registration data or the sender picker. It
     * becomes the third field of the sender string in submitOrder.
     */
    private String jifloor;
    /**
     * setFreight needs this value: no quote is requested until the recipient screen has set it.
     */
    private String stateId;//收件人省份id
    /**
     * Parsed sender list from getAddress, passed to SenderAddrListActivity in the extra
     * senderAddr. It is null until getAddress gets a long enough reply.
     */
    private senderAddress senderAddr;//发件人地址列表集合
    /**
     * Raw quote string from the server, in hundredths of the displayed amount. Null or empty means
     * there is no current quote, and toSubmit then fetches one before posting.
     */
    String freight;//运费
    /**
     * Counts quote requests. Each setFreight call takes the next number, so only the newest reply
     * may write freight.
     */
    private int freightSeq;
    /**
     * Courier company name and picture URL joined by "###". It is sent as kuaidiInfo with the
     * order.
     */
    String kuaidiInfo;
    /**
     * Sender market: either a numeric code that is resolved through MarketType.getName, or a
     * market name as text. StringsUtils.isNumeric decides which.
     */
    private String submarket;//市场名称
    /**
     * Resolved in toSubmit and read again by submitOrder, so submitOrder must only run after that
     * step.
     */
    private String marName;//市场区域
    /**
     * Null until a courier is chosen, and a null value blocks every quote request.
     */
    private String templateId;//快递ID
    private String kuaidiname;
    /**
     * Pickup area text of the chosen courier. toSubmit matches it by substring against the sender
     * market.
     */
    private String kuaidiQu;//快递取件区域

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields are read right after this call, so they must be bound by then.
        super.onCreate(savedInstanceState);
        title.setText("发快递");

        //点击设置收件人，去填写收货人信息
        set_shou_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt and the filled recipient row both open the same editor with request
                // code 9999, so a recipient can be edited again after it is set.
                Intent edit = new Intent(SendExpressActivity.this, EditAddressActivity.class);
                startActivityForResult(edit, 9999);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        shou_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edit = new Intent(SendExpressActivity.this, EditAddressActivity.class);
                startActivityForResult(edit, 9999);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //点击设置寄件人，有地址列表进行选择
        set_ji_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the loaded list, which is still null if getAddress has not answered yet.
                Intent edit = new Intent(SendExpressActivity.this, SenderAddrListActivity.class);
                edit.putExtra("senderAddr", senderAddr);
                startActivityForResult(edit, 8888);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ji_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edit = new Intent(SendExpressActivity.this, SenderAddrListActivity.class);
                edit.putExtra("senderAddr", senderAddr);
                startActivityForResult(edit, 8888);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //设置快递
        set_kuaidi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt and the filled courier row both open the courier list; the chosen
                // bean comes back in onActivityResult.
                Intent edit = new Intent(SendExpressActivity.this, KuaidiListActivity.class);
                startActivityForResult(edit, 7777);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        kuaidi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edit = new Intent(SendExpressActivity.this, KuaidiListActivity.class);
                startActivityForResult(edit, 7777);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Sender data is requested once, when the screen is created. The sender row stays in
        // prompt state until a usable reply arrives.
        getAddress();

        weight.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Done or Enter hides the soft keyboard and returns true to consume the action. Any
            // other action returns false, so the default handling runs.
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (immKeyboard.isActive()) {
                        immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        //输入变化时候，计算快递价格
        weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke starts a new quote request. freightSeq
                // stops a slow earlier reply from overwriting a newer one.
                setFreight();
            }
        });

        // Same keyboard handling as the weight field.
        info.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (immKeyboard.isActive()) {
                        immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 获取寄件人地址列表
    private void getAddress() {
        // map is a shared request map, so it is cleared first to avoid sending keys left over from
        // an earlier request.
        map.clear();
        map.put("uuid", User.uuid);
        String url = DataAPI.senderAddressAPI;
        XUtilsHttp.Post(url, map,new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // A reply of 20 characters or fewer is taken to mean there is no sender data, and
                // the set-sender prompt stays visible.
                if(result!=null&&result.length()>20){
                    set_ji_layout.setVisibility(View.GONE);
                    ji_layout.setVisibility(View.VISIBLE);
                    senderAddress addr = JSON.parseObject(result, senderAddress.class);
                    senderAddr=addr;
                    // Order of preference: the default address if it has a name, then the
                    // registration data if it has a name, otherwise the prompt.
                    if(addr.getDefaultAddress()!=null&&addr.getDefaultAddress().getName()!=null){
                        submarket=addr.getDefaultAddress().getSubmarket();
                        ji_name.setText(addr.getDefaultAddress().getName());
                        ji_phone.setText(addr.getDefaultAddress().getMobile());
                        jifloor=addr.getDefaultAddress().getFloor();
                        // A numeric submarket is turned into a market name; a text value is shown
                        // as it is. This branch joins the market and floor without the tab used in
                        // the other branches.
                        if (StringsUtils.isNumeric(submarket)){
                            ji_address.setText(MarketType.getName(Integer.valueOf(addr.getDefaultAddress().getSubmarket()))+addr.getDefaultAddress().getFloor());
                        }else{
                            ji_address.setText(addr.getDefaultAddress().getSubmarket()+addr.getDefaultAddress().getFloor());
                        }
                        ji_bothno.setText(addr.getDefaultAddress().getBoothNo());
                    }else if(addr.getRegName()!=null){
                        // The registration fields fill the same state as the default address: the
                        // market goes into submarket and the subfloor into jifloor.
                        submarket=addr.getRegMarket();
                        jifloor=addr.getRegSubfloor();
                        ji_name.setText(addr.getRegName());
                        ji_phone.setText(addr.getRegMobile());
                        ji_address.setText(MarketType.getName(Integer.valueOf(addr.getRegMarket()))+"\t"+jifloor);
                        submarket=addr.getRegMarket();
                        ji_bothno.setText(addr.getRegBoorhNo());
                    }else{
                        set_ji_layout.setVisibility(View.VISIBLE);
                        ji_layout.setVisibility(View.GONE);
                    }
                }else{
                    set_ji_layout.setVisibility(View.VISIBLE);
                    ji_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are chosen by result code, not request code, so each picker must finish with
        // 9999, 8888 or 7777 as its result code for its data to be used. A null intent is ignored.
        if (resultCode == 9999) {//更新收件人信息
            if (data != null) {
                sheng = data.getStringExtra("sheng");
                shi = data.getStringExtra("shi");
                qu = data.getStringExtra("qu");
                stateId = data.getStringExtra("shengId");
                shou_name.setText(data.getStringExtra("name"));
                shou_phone.setText(data.getStringExtra("phone"));
                shou_city.setText(sheng);
                shou_address.setText(data.getStringExtra("address"));
                shou_layout.setVisibility(View.VISIBLE);
                set_shou_layout.setVisibility(View.GONE);

                // A new recipient province id changes the quote, so the quote is recomputed.
                setFreight();

            }
        } else if (resultCode == 8888) {//更新寄件人信息
            if (data != null) {
                set_ji_layout.setVisibility(View.GONE);
                ji_layout.setVisibility(View.VISIBLE);
                jifloor=data.getStringExtra("floor");
                submarket=data.getStringExtra("submarket");
                ji_name.setText(data.getStringExtra("name"));
                ji_phone.setText(data.getStringExtra("phone"));
                ji_bothno.setText(data.getStringExtra("boothno"));
                // Same market name rule as in getAddress, but here the market and floor are joined
                // with a tab.
                if (StringsUtils.isNumeric(submarket)){
                    ji_address.setText(MarketType.getName(Integer.valueOf(submarket))+"\t"+jifloor);
                }else{
                    ji_address.setText(submarket+"\t"+jifloor);
                }
            }
        }else if(resultCode==7777){//更新快递信息
            if(data!=null){
                // The courier list returns a serializable kuaidi.KuaidiBean in the extra "kuaidi".
                // A null bean leaves the form unchanged.
                kuaidi.KuaidiBean bean=(kuaidi.KuaidiBean) data.getSerializableExtra("kuaidi");
                if(bean!=null){
                    templateId = bean.getId();
                    kuaidiQu=bean.getQuyu();
                    // Glide shows the kuaidi placeholder image until the courier picture has
                    // loaded.
                    Glide.with(this).load(bean.getPicUrl()).placeholder(R.mipmap.kuaidi).into(kuaidi_img);
                    kuaidi_name.setText(bean.getCompanyName());
                    kuaidi_area.setText(bean.getQuyu());
                    set_kuaidi_layout.setVisibility(View.GONE);
                    kuaidi_layout.setVisibility(View.VISIBLE);
                    kuaidiname = bean.getName();
                    kuaidiInfo=bean.getCompanyName()+"###"+bean.getPicUrl();

                    // A new templateId changes the quote, so the quote is recomputed.
                    setFreight();
                }
            }
        }

    }

    //点击提交
    public void toSubmit(View v) {
        // Without a login, the login screen is opened and nothing is submitted.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
            return;
        }
        // Checks run in this order and stop at the first empty field, each with its own toast.
        // Each check reads the text shown on screen, not the stored ids.
        if (kuaidi_name.getText().toString().length() == 0) {
            DefaultToast.shortToast(SendExpressActivity.this, "请设置快递信息");
        } else if (ji_name.getText().toString().length() == 0) {
            DefaultToast.shortToast(SendExpressActivity.this, "请设置寄件人地址");
        } else if (shou_name.getText().toString().length() == 0) {
            DefaultToast.shortToast(SendExpressActivity.this, "请设置收件人地址");
        }else if (weight.getText().toString().length() == 0) {
            DefaultToast.shortToast(SendExpressActivity.this, "请输入快件重量");
        }else {
            // 寄件市场可能是编号，也可能已是市场名称
            if (StringsUtils.isNumeric(submarket)) {
                marName = MarketType.getName(Integer.valueOf(submarket));
            } else {
                marName = submarket;
            }
            // The sender market must fall inside the courier's pickup area. "一区东" is tested before
            // "一区" because it contains it. For 一区, "一区东" is removed from kuaidiQu first: an area
            // of only "一区东" fails, while "一区东一区" passes. A market that matches none of these names
            // skips the check.
            if (marName.indexOf("一区东")>=0){
                if(kuaidiQu==null||kuaidiQu.indexOf("一区东")<0){
                    DefaultToast.shortToast(SendExpressActivity.this,"寄件人地址不在快递接件范围");
                    return;
                }
            }else if(marName.indexOf("一区")>=0){
                if(kuaidiQu==null||kuaidiQu.replace("一区东","").indexOf("一区")<0){
                    DefaultToast.shortToast(SendExpressActivity.this,"寄件人地址不在快递接件范围");
                    return;
                }
            }else if(marName.indexOf("二区")>=0){
                if(kuaidiQu==null||kuaidiQu.indexOf("二区")<0){
                    DefaultToast.shortToast(SendExpressActivity.this,"寄件人地址不在快递接件范围");
                    return;
                }
            }else if(marName.indexOf("三区")>=0){
                if(kuaidiQu==null||kuaidiQu.indexOf("三区")<0){
                    DefaultToast.shortToast(SendExpressActivity.this,"寄件人地址不在快递接件范围");
                    return;
                }
            }else if(marName.indexOf("四区")>=0){
                if(kuaidiQu==null||kuaidiQu.indexOf("四区")<0){
                    DefaultToast.shortToast(SendExpressActivity.this,"寄件人地址不在快递接件范围");
                    return;
                }
            }else if(marName.indexOf("五区")>=0){
                if(kuaidiQu==null||kuaidiQu.indexOf("五区")<0){
                    DefaultToast.shortToast(SendExpressActivity.this,"寄件人地址不在快递接件范围");
                    return;
                }
            }else if(marName.indexOf("篁园")>=0){
                if(kuaidiQu==null||kuaidiQu.indexOf("篁园")<0){
                    DefaultToast.shortToast(SendExpressActivity.this,"寄件人地址不在快递接件范围");
                    return;
                }
            }

            // The loading view stays visible until the quote or order request ends, and each
            // failure path hides it again.
            loading_view.setVisibility(View.VISIBLE);
            // freight is empty when setFreight has cleared it and its reply has not arrived yet,
            // or when no quote was ever made. In that case a quote is fetched first, and
            // submitOrder runs from its callback.
            if (freight==null||freight.length() == 0) {
                map.clear();
                map.put("uuid", User.uuid);
                map.put("templateId", templateId);
                map.put("weight", weight.getText().toString());
                map.put("stateid", stateId);
                XUtilsHttp.Post(DataAPI.getFreightAPI, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // indexOf > 0 requires the word to appear after the first character, as it
                        // does in a JSON object such as {"freight":...}.
                        if (result.indexOf("freight") > 0) {
                            JSONObject js = null;
                            try {
                                js = new JSONObject(result);
                                freight = js.getString("freight");
                                // An exception thrown by submitOrder at this point is also caught,
                                // and it is reported as a failed quote.
                                submitOrder();

                            } catch (Exception e) {
                                loading_view.setVisibility(View.GONE);
                                DefaultToast.shortToast(SendExpressActivity.this, "获取运费失败，请查看信息是否填写有误");
                            }
                        } else {
                            loading_view.setVisibility(View.GONE);
                            DefaultToast.shortToast(SendExpressActivity.this, "获取运费失败，请查看信息是否填写有误");
                        }

                    }

                    @Override
                    public void onError(Throwable ex,boolean isOnCallback) {
                        super.onError(ex,isOnCallback);
                        // A network error only hides the loading view; this handler shows no
                        // toast.
                        loading_view.setVisibility(View.GONE);
                    }

                });
            }else{
                submitOrder();
            }

        }
    }

    //提交运单
    private void submitOrder(){
        // This local string shadows the senderAddr field. It has five comma-separated fields:
        // name, market, floor, booth and phone. Commas are removed from the name and phone, and
        // commas in the booth become 、, so a booth "A1,A2" is sent as "A1、A2" and the field count
        // stays five.
        String senderAddr = ji_name.getText().toString().replaceAll(",", "") + "," + marName + "," + jifloor + "," + ji_bothno.getText().toString().replaceAll(",", "、") + "," + ji_phone.getText().toString().replaceAll(",", "");

        map.clear();
        map.put("uuid", User.uuid);                       //用户id

        map.put("senderAddress", senderAddr);                   //寄件人的地址，格式为 姓名,市场,楼层,档口,电话

        map.put("country", "中国");                       //收件人国家

        map.put("state", sheng);                          //收件人省份

        // Only the province is sent for the recipient. City, district, zip code and phone go as
        // empty strings.
        map.put("city", "");                              //收件人城市

        map.put("district", "");                          //收件人地区

        map.put("address", shou_address.getText().toString());                         //收件人详细地址

        map.put("zipCode", "");                           //收件人邮编

        map.put("receiveName", shou_name.getText().toString());                        //收件人姓名

        map.put("mobile", shou_phone.getText().toString());                            //收件人手机

        map.put("phone", "");                             //收件人电话
        map.put("remark", info.getText().toString());                              //备注
        map.put("weight", weight.getText().toString());                            //重量
        // The same submarket value is sent as both submarket and senderMarket.
        map.put("submarket", submarket);                           //寄件地址

        map.put("senderMarket", submarket);                        //寄件市场

        map.put("expessCompany", kuaidiname);                      //快递公司名称

        map.put("stateid", stateId);                           //省级id

        // This is the raw server string, not the divided amount shown on screen.
        map.put("expressPrice", freight);                      //运费

        map.put("kuaidiInfo", kuaidiInfo);

        XUtilsHttp.Post(DataAPI.hairExpressAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Success is judged only by "id" appearing after the first character of the reply.
                if (result.indexOf("id") > 0) {
                    Intent edit = new Intent(SendExpressActivity.this, HairExpressActivity.class);
                    // Sets the static ExpressActivity.isChange flag before this screen finishes.
                    ExpressActivity.isChange = true;
                    edit.putExtra("freight", freight);
                    edit.putExtra("content", "您已成功预约快递取件,请等待云中购客服上门取件");
                    startActivity(edit);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else{
                    DefaultToast.shortToast(SendExpressActivity.this,"操作失败,请重试");
                }
                // Runs on both branches, so the loading view is hidden after the success path and
                // after the failure toast.
                loading_view.setVisibility(View.GONE);

            }

            @Override
            public void onError(Throwable ex,boolean isOnCallback) {
                super.onError(ex,isOnCallback);
                loading_view.setVisibility(View.GONE);

            }
        });
    }

    private void setFreight() {
        // Takes a new sequence number and clears freight at once, so a submit made before the
        // reply arrives fetches its own quote.
        final int seq = ++freightSeq;
        freight = null;
        // No request is sent until the courier, the weight and the province id are all set.
        // freight stays null until then.
        if (templateId != null && weight.getText().toString().length() != 0&&stateId!=null) {
            map.clear();
            map.put("uuid", User.uuid);
            map.put("templateId", templateId);
            map.put("weight", weight.getText().toString());
            map.put("stateid", stateId);
            XUtilsHttp.Post(DataAPI.getFreightAPI, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);

                    if (result.indexOf("freight") > 0) {
                        JSONObject js = null;
                        try {
                            js = new JSONObject(result);
                            // A reply whose seq is no longer the latest is dropped. Typing 1 and
                            // then 12 issues seq 1 and seq 2, so a late reply for seq 1 is
                            // ignored.
                            if (seq != freightSeq) {
                                return;
                            }
                            freight = js.getString("freight");
                            // The raw value is in hundredths, so "1250" is shown as 12.50. A
                            // non-numeric value throws here and is caught below, which shows the
                            // failure toast.
                            send_express_freight.setText(String.format("%.2f",Double.valueOf(freight)/100));

                        } catch (Exception e) {
                            DefaultToast.shortToast(SendExpressActivity.this, "获取运费失败，请查看信息是否填写有误");
                        }
                    } else {
                        DefaultToast.shortToast(SendExpressActivity.this, "获取运费失败，请查看信息是否填写有误");
                    }

                }

            });

        }

    }


}
