/*
 * Loads one express order by id, shows its detail to a pickup worker, and drives the worker's
 * actions on it: accept, pick up with weight and price, save a tracking number, pay, cancel and
 * revoke. onCreate reads the order id, and getData posts it to the detail endpoint. getData parses
 * the reply into `detail`, copies a few top-level values onto `epBean`, and calls setUI. setUI
 * fills the views, shows the panel that matches the order status, and sets `statusType`. The
 * action handlers all read `epBean`, so none of them can work before a detail reply has been
 * parsed. Every request refills the inherited `map` after clearing it. Freight results are kept in
 * `freight` and `real_money` until toGoSubmit sends them.
 */
package com.jallatix.express.activitys;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.ZXingCode.CaptureActivity;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.models.ForeignExpressItem;
import com.jallatix.express.models.MarketType;
import com.jallatix.express.models.orderDetail;
import com.jallatix.express.models.pickup;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.util.ToastUtil;
import com.jallatix.kuaidi100.kuaidih5;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.StringsUtils;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.waimai.pickerview.OptionsPopupWindow;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cs_send_express_detail_layout)
public class CSExpressDetailActivity extends BaseActivity {
    @ViewInject(R.id.express_cs_detail_kuaidiimg)
    private ImageView kuaidi_img;

    @ViewInject(R.id.express_cs_detail_getuser)
    private TextView user;

    @ViewInject(R.id.express_cs_detail_gettimeorphone)
    private TextView gettimeorphone;

    @ViewInject(R.id.express_cs_detail_getphone)
    private TextView phone;

    @ViewInject(R.id.copy)
    private ImageView copy;

    @ViewInject(R.id.send_express_ji_custom_name)
    private TextView custom_name;

    @ViewInject(R.id.send_express_ji_custom_phone)
    private TextView custom_phone;

    @ViewInject(R.id.express_cs_detail_weight)
    private TextView weight;

    @ViewInject(R.id.express_cs_detail_info)
    private TextView info;

    @ViewInject(R.id.copy1)
    private ImageView copy1;

    @ViewInject(R.id.send_express_shou_name)
    private TextView shou_name;

    @ViewInject(R.id.send_express_shou_phone)
    private TextView shou_phone;
    @ViewInject(R.id.send_express_shou_guhua)
    private TextView shou_guhua;
    @ViewInject(R.id.send_express_shou_city)
    private TextView shou_city;

    @ViewInject(R.id.send_express_shou_address)
    private TextView shou_address;

    @ViewInject(R.id.copy2)
    private ImageView copy2;

    @ViewInject(R.id.send_express_ji_name)
    private TextView ji_name;

    @ViewInject(R.id.send_express_ji_phone)
    private TextView ji_phone;

    @ViewInject(R.id.send_express_ji_address)
    private TextView ji_address;

    @ViewInject(R.id.express_item_floor)
    private TextView floor;

    @ViewInject(R.id.express_item_boothno)
    private TextView boothno;

    @ViewInject(R.id.express_item_time)
    private TextView time;

    @ViewInject(R.id.express_item_call)
    private TextView call;//打电话给寄件员

    @ViewInject(R.id.send_express_ji_boothno)
    private TextView ji_bothno;
    @ViewInject(R.id.layout_top_right_1)
    private ImageButton chatMsg;

    @ViewInject(R.id.express_item_market)
    private TextView market;

    @ViewInject(R.id.send_express_detail_time1)
    private TextView time1;

    @ViewInject(R.id.send_express_detail_time2)
    private TextView time2;

    @ViewInject(R.id.send_express_detail_time3)
    private TextView time3;

    @ViewInject(R.id.send_express_detail_circle1)
    private View circle1;

    @ViewInject(R.id.send_express_detail_circle2)
    private View circle2;

    @ViewInject(R.id.send_express_detail_circle3)
    private View circle3;

    @ViewInject(R.id.send_express_detail_line2)
    private View line2;

    @ViewInject(R.id.send_express_detail_line3)
    private View line3;

    @ViewInject(R.id.send_express_detail_text1)
    private TextView text1;

    @ViewInject(R.id.send_express_detail_text2)
    private TextView text2;

    @ViewInject(R.id.send_express_detail_text3)
    private TextView text3;

    @ViewInject(R.id.send_express_detail_barcode)
    private ImageButton barcode_btn;

    @ViewInject(R.id.send_express_detail_edit_barcode)
    private ImageButton edit_barcode;

    /**
     * Tracking-number entry for the pickup step. A scan with request code 6666 fills it, and setUI
     * locks it when the order already has a number. toSubmit hands its text to checkOrder, and the
     * pickup request sends it.
     */
    @ViewInject(R.id.send_express_cs_detail_no)
    private EditText barcode;

    @ViewInject(R.id.send_express_detail_save_barcode)
    private Button save_barcode;

    @ViewInject(R.id.send_express_detail_show_style)
    private TextView show_style;

    @ViewInject(R.id.send_express_detail_show_pay)
    private TextView show_pay;

    /**
     * Tracking-number field in the payment panel. setStatus23 makes it editable only when the
     * order has no number yet. A scan with request code 9999 fills it, and toSaveCode sends its
     * text.
     */
    @ViewInject(R.id.send_express_cs_detail_show_no)
    private EditText show_no;

    @ViewInject(R.id.send_express_cs_detail_show_money)
    private TextView show_money;

    /**
     * Triggers the freight calculation in setFreight after the network, cargo-type and weight
     * checks in setUI's listener.
     */
    @ViewInject(R.id.send_express_cs_detail_jifei)
    private Button jifei;

    /**
     * Actual weight typed by the worker. It is sent to the freight endpoints and the pickup
     * endpoints as typed, and any edit resets `real_money` (see the watcher in setUI).
     */
    @ViewInject(R.id.send_express_cs_detail_real_weight)
    private EditText real_weight;

    /**
     * Price in yuan with two decimals. It is written by setFreight and reset by the weight
     * watcher. toGoSubmit reads it back as the fee.
     */
    @ViewInject(R.id.send_express_cs_detail_real_money)
    private TextView real_money;

    /**
     * Discount in yuan. A blank field counts as "0". setFreight multiplies it by 100 before
     * subtracting it from the freight, which is in cents.
     */
    @ViewInject(R.id.send_express_cs_detail_del_money)
    private EditText del_money;

    @ViewInject(R.id.send_express_cs_detail_commodity)
    private EditText commodity;

    @ViewInject(R.id.send_express_cs_detail_today_money)
    private TextView todayFavorable;

    @ViewInject(R.id.layout_show_to_cancel_order)
    private Button cancel_order;

    @ViewInject(R.id.layout_top_title)
    private TextView title;

    @ViewInject(R.id.layout_show_to_jiedan)
    private LinearLayout jiedan;

    @ViewInject(R.id.layout_show_to_qujian)
    private LinearLayout qujian;

    @ViewInject(R.id.layout_show_to_wanchengqujian)
    private LinearLayout wanchengqujian;

    @ViewInject(R.id.express_item_count)
    private TextView ji_count;

    @ViewInject(R.id.send_express_detail_style_layout)
    private LinearLayout style_layout;

    @ViewInject(R.id.dingdanquxiaotishi)
    private LinearLayout dingdanquxiaotishi;

    @ViewInject(R.id.dingdanquxiaotishi_time)
    private TextView dingdanquxiaotishi_time;

    @ViewInject(R.id.express_item_vip)
    private TextView ji_vip;

    @ViewInject(R.id.express_item_today_count)
    private TextView today_count;

    @ViewInject(R.id.express_item_weifu_count)
    private TextView weifu_count;

    /**
     * Disabled by toGoSubmit for the duration of a submission and enabled again on every failure
     * path, so a second tap cannot send a duplicate request while one is running.
     */
    @ViewInject(R.id.CS_Detail_submit)
    private Button CS_Detail_submit;// 确认接单

    @ViewInject(R.id.CS_Detail_chehui)
    private Button csDetailchehui;

    @ViewInject(R.id.CS_Detail_chehuiText)
    private TextView csDetailchehuiText;

    @ViewInject(R.id.allView)
    private RelativeLayout allView;

    @ViewInject(R.id.send_express_detail_rg_foreignStyl)
    private RadioGroup rgFreignStyl;

    @ViewInject(R.id.send_express_detail_pay_style_layout)
    private LinearLayout pay_style_layout;

    @ViewInject(R.id.send_express_detail_to_pay)
    private Button to_pay;

    @ViewInject(R.id.send_express_detail_style)
    private TextView to_select_pay;

    @ViewInject(R.id.layout_show_to_cancel_orderText)
    private TextView cancelText;

    /**
     * Made visible by setUI only for one courier code on non-foreign orders. While its checkbox is
     * ticked, the pickup request carries telAppoint "5".
     */
    @ViewInject(R.id.saveDaofuCheckBoxlayout)
    private LinearLayout saveDaofuCheckBoxlayout;
    @ViewInject(R.id.saveDaofuCheckBox)
    private CheckBox saveDaofuCheckBox;

    /**
     * Made visible when most requests start and hidden in their callbacks. toCancelOrder and
     * toRevokeOrder show a toast instead and leave it alone.
     */
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    /**
     * Order id taken from the launching intent's "oid" extra and sent as "id" to the detail
     * request.
     */
    private String oid;
    /**
     * List position from the launching intent, defaulting to 0. toJieDan hands it back unchanged
     * in its result intent.
     */
    private int postion;

    /**
     * Full parsed detail reply. setUI reads the today-discount and promo flag from it and reads
     * everything else through `epBean`.
     */
    orderDetail detail;
    /**
     * Order bean inside `detail`. getData adds companyId, todayCount and unPay to it, so setUI,
     * setFreight and every request builder read one object.
     */
    private orderDetail.CountBean epBean;
    /**
     * Floor text cut from the sender address, with the floor suffix added when missing. It stays
     * null if parsing fails before the floor part, and setUI then substitutes "".
     */
    String Strfloor;

    @ViewInject(R.id.express_cs_detail_order)
    private TextView express_cs_detail_order;

    @ViewInject(R.id.express_cs_detail_where)
    private TextView order_where;

    @ViewInject(R.id.express_cs_detail_bianhao)
    private TextView express_cs_detail_bianhao;

    OptionsPopupWindow pwOptions;
    /**
     * Last freight in cents returned by setFreight, sent as "expressPrice". It is "" until a
     * calculation succeeds.
     */
    String freight = "";
    int spaceType = 0; //是否是国外件 0 否 1 是
    /**
     * Cargo type for foreign orders. setUI takes it from the order, and the radio group changes it
     * to "file" or "package". The foreign freight request sends it, and the pricing button insists
     * on one of those two values.
     */
    private String fileType = null;
    /**
     * Labels for the payment-method picker. The position chosen there becomes
     * `to_select_pay_result`.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Discount text with blank normalized to "0". setFreight and toGoSubmit rewrite it before each
     * use, so a stale value is not carried between calls.
     */
    private String del_money_Str = "0";
    private String to_select_pay_result = "";
    /**
     * Chooses the submit path in toGoSubmit. setUI sets it to 1 only for status "2" or "3" orders
     * that have no fee and are not foreign; that path updates the pickup. Every other status
     * leaves 0, which is the first-pickup path.
     */
    private int statusType = 0;
    /**
     * Template id saved by setFreight so the asynchronous foreign-freight callback can find the
     * matching company in the reply.
     */
    private String temp;
    /**
     * Tracking number sent by the update path. toSubmit copies it from `barcode` and clears it
     * when the order already has a number, so an existing number is not sent again.
     */
    private String upTrack;
    /**
     * getData runs asynchronously. The keyboard-hiding listener is attached at once, before any
     * detail has arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("快件详情");
        oid = getIntent().getStringExtra("oid");
        postion = getIntent().getIntExtra("postion", 0);
        getData();
        //上下左右滑动时，隐藏键盘的方法
               qujian.setOnTouchListener(new View.OnTouchListener() {
                   @Override
                   public boolean onTouch(View v, MotionEvent event) {
                       // Returning false leaves the touch unconsumed, so scrolling and child
                       // clicks in the pickup panel still work after the keyboard is hidden.
                       if(immKeyboard.isActive()){
                           immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                       }
                       return false;
                   }
               });

    }

    private void getData() {

        // An empty uuid opens the login screen, and the detail request below is still posted.
        if (User.uuid.length() == 0) {
            // 本地没有用户信息，跳转到登录
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        }
        loading_view.setVisibility(View.VISIBLE);
        map.clear();
        map.put("uuid", User.uuid);
        map.put("id", oid);
        String url = MyString.APP_SERVER_PATH + "login/express/detail.htm";
        XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Success means "id" occurs after the first character, as in a JSON object reply
                // beginning with "{". A reply without it falls through to the session check and
                // then the failure branch.
                if (result != null && result.indexOf("id") > 0) {
                    loading_view.setVisibility(View.GONE);
                    detail = JSON.parseObject(result, orderDetail.class);
                    // Country "9" marks a foreign order, per the comments on `spaceType` and in
                    // setFreight. Every foreign-specific branch in this class tests the same
                    // value.
                    if (detail.getCount().getCountry().equals("9")) {
                        spaceType = 1;
                    } else {
                        spaceType = 0;
                    }
                    // The count bean does not carry these three top-level reply fields, so they
                    // are copied onto it before setUI reads them from `epBean`.
                    epBean = detail.getCount();
                    epBean.setCompanyId(detail.getCompanyId());
                    epBean.setTodayCount(detail.getTodayCount());
                    epBean.setUnPay(detail.getUnPay());
                    // setUI runs only after `epBean` is complete. Any action started before this
                    // line would read a null `epBean`.
                    setUI();
                } else if (result.indexOf("无效的会话,请获取合法的会话") >= 0) {
                    // 跳转到登录界面
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    toIntent(intent, true, true);
                } else {
                    DefaultToast.shortToast(CSExpressDetailActivity.this, "获取详情失败");
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            goBack(null);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Runs once per successful detail load. It fills every section from `epBean`, attaches the
     * click handlers, and picks the visible panel and `statusType` from the order status.
     */
    private void setUI() {
        // Starts from the order's own cargo type. For "all" this stays "all" until the radio group
        // fires a change.
        fileType = epBean.getFileType();
        if (epBean.getCountry().equals("9")) {
            style_layout.setVisibility(View.VISIBLE);
            // Both "package" and "all" check the second button. Because the change listener is
            // attached only afterwards, this preselection does not change `fileType` or trigger a
            // freight call.
            if ("file".equals(epBean.getFileType())) {
                ((RadioButton)rgFreignStyl.getChildAt(0)).setChecked(true);
            } else if ("package".equals(epBean.getFileType())) {
                ((RadioButton)rgFreignStyl.getChildAt(1)).setChecked(true);
            } else if ("all".equals(epBean.getFileType())) {
                ((RadioButton)rgFreignStyl.getChildAt(1)).setChecked(true);
            }

            // Each user change of cargo type recalculates the freight at once. setFreight returns
            // quietly while no weight has been entered.
            rgFreignStyl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.detail_rb_foreignSty0:
                            fileType = "file";
                            break;
                        case R.id.detail_rb_foreignSty1:
                            fileType = "package";
                            break;
                    }
                    setFreight();
                }
            });

        } else {
            style_layout.setVisibility(View.GONE);
        }
        // The discount comes in cents. For example, "350" is shown as 今日已优惠3.50元; a non-numeric
        // value clears the line.
        if (MyString.isNumeric(detail.getTodayFavorable())) {
            todayFavorable.setText("今日已优惠" + String.format("%.2f", Double.valueOf(detail.getTodayFavorable()) / 100) + "元");
        } else {
            todayFavorable.setText("");
        }

        // Only the exact string "1" shows the promo tag; anything else, including null, hides it.
        if ("1".equals(detail.getCount().getIsPromo())) {
            express_cs_detail_order.setVisibility(View.VISIBLE);
            express_cs_detail_order.setText("优选购订单");
        } else {
            express_cs_detail_order.setVisibility(View.GONE);
        }


        // telAppoint "3" and "4" get their own source labels, and any other value is shown as the
        // app source.
        if (epBean.getTelAppoint().equals("3")) {
            order_where.setText("来源：网站");
        } else if (epBean.getTelAppoint().equals("4")) {
            order_where.setText("来源：自送");
        } else {
            order_where.setText("来源：APP");
        }

        // An order that already has a tracking number shows it and stops the field taking focus,
        // so it cannot be replaced here. toSubmit relies on this when it skips the duplicate
        // check.
        if (epBean.getTrackingNo().length() > 0) {
            barcode.setText(epBean.getTrackingNo());
            barcode.setFocusable(false);
        }
        express_cs_detail_bianhao.setText("编号：\t" + epBean.getId());


        chatMsg.setImageResource(R.drawable.msg_white);
        chatMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the order's creator is also its customer there is no other party, so the
                // chat is refused.
                if (epBean.getCreateUser().equals(epBean.getCustomerUserid())) {
                    com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "不允许跟自己聊天");
                } else {
                    Intent intent = new Intent(x.app(), OtherChatListActivity.class);
                    // If the current user created the order, the chat partner is the customer,
                    // labelled "name(mobile)". Otherwise it is the creator, labelled with the
                    // sender-name text, which the address parsing further down in setUI has filled
                    // by the time anyone can tap.
                    if (epBean.getCreateUser().equals(User.userId)) {
                        intent.putExtra("otherId", epBean.getCustomerUserid());
                        intent.putExtra("relatedName", epBean.getCustomerName() + "("
                                + epBean.getCustomerMobile() + ")");
                    } else {
                        intent.putExtra("otherId", epBean.getCreateUser());
                        intent.putExtra("relatedName", ji_name.getText().toString());
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        ji_vip.setText(epBean.getVip());
        ji_count.setText(epBean.getSendCount());
        today_count.setText(epBean.getTodayCount());
        weifu_count.setText(epBean.getUnPay());

        custom_name.setText("市场客服：" + epBean.getShopCustomer());
        custom_phone.setText(epBean.getShopCustomerTel());
        custom_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dialing starts only when the trimmed number has more than five characters, so an
                // empty or placeholder value opens no dialer.
                if (custom_phone.getText().toString().trim().length() > 5) {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + custom_phone.getText().toString()));
                    startActivity(phoneIntent);
                }
            }
        });
        // Single-level picker with two payment labels. The second and third levels are passed as
        // null and their labels left blank.
        pwOptions = new OptionsPopupWindow<String>(this);
        options1Items.add("线上支付");
        options1Items.add("工作人员代付");
        //三级联动效果
        pwOptions.setPicker(options1Items, null, null, true);
        //设置选择的三级单位
        pwOptions.setLabels("", "", "");
        pwOptions.setSelectOptions(0, 0, 0);
        //监听确定选择按钮
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                to_select_pay_result = String.valueOf(options1);

                String tx = options1Items.get(options1);
                to_select_pay.setText(tx);
            }
        });

        //选择支付方式
        to_select_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwOptions.showAtLocation(to_select_pay, Gravity.BOTTOM, 0, 0);
            }
        });

        //到付
        if (epBean.getExpessCompany().indexOf("shunfeng") > -1 && !"9".equals(epBean.getCountry())) {
            // The pay-on-delivery checkbox is offered only when the company code contains one
            // courier code and the order is not foreign. Otherwise the row keeps its layout
            // visibility.
            saveDaofuCheckBoxlayout.setVisibility(View.VISIBLE);
        }

        //订单状态为0 的时候那图片为快递 名字为客服 手机为预约时间
        if (epBean.getStatus().equals("0")) {
            // A picture URL has the form "name###imageUrl", optionally followed by a template id.
            // indexOf > 0 requires the separator after the first character. A value such as "a###"
            // splits into one part, so kuaidis[1] throws and the catch falls back to the default
            // icon and the customer name.
            if (epBean.getPicUrl() != null && epBean.getPicUrl().indexOf("###") > 0) {
                try {
                    String kuaidis[] = epBean.getPicUrl().split("###");
                    Glide.
                            with(this).
                            load(kuaidis[1]).
                            placeholder(R.mipmap.kuaidi).
                            into(kuaidi_img);
                    user.setText(kuaidis[0]);
                } catch (Exception e) {
                    kuaidi_img.setImageResource(R.mipmap.kuaidi);
                    user.setText(epBean.getCustomerName());
                }
            } else if (epBean.getExpessCompany().equals("shunfeng")) {
                kuaidi_img.setImageResource(R.mipmap.shunfeng);
                user.setText("顺丰快递");
            } else if (epBean.getExpessCompany().equals("zhongtong")) {
                kuaidi_img.setImageResource(R.mipmap.zhongtong);
                user.setText("中通快递");
            } else if (epBean.getExpessCompany().equals("shentong")) {
                kuaidi_img.setImageResource(R.mipmap.shentong);
                user.setText("申通快递");
            } else if (epBean.getExpessCompany().equals("yunda")) {
                kuaidi_img.setImageResource(R.mipmap.yunda);
                user.setText("韵达快递");
            } else if (epBean.getExpessCompany().equals("yuantong")) {
                user.setText("圆通快递");
            } else {
                user.setText(epBean.getCustomerName());
            }

            // For status "0" the second header row shows the creation time as the appointment
            // time, converted from yyyyMMddHHmmss to yyyy-MM-dd HH:mm.
            gettimeorphone.setText("预约时间：");

            phone.setText(DateUtils.parseToStrDate(epBean.getCreateTime(), "yyyyMMddHHmmss" , "yyyy-MM-dd HH:mm"));
        } else {
            // For any other status the header names the customer and offers the customer's mobile
            // as a dialable number.
            user.setText(epBean.getCustomerName());
            gettimeorphone.setText("电话：");


            phone.setText(epBean.getCustomerMobile());
            phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (phone.getText().toString().trim().length() > 0) {
                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + phone.getText().toString()));
                        startActivity(phoneIntent);
                    }
                }
            });

            // Same picture-URL rule as the status "0" header, but only the icon is set here; the
            // name stays the customer name.
            if (epBean.getPicUrl() != null && epBean.getPicUrl().indexOf("###") > 0) {
                try {
                    String kuaidis[] = epBean.getPicUrl().split("###");
                    Glide.
                            with(this).
                            load(kuaidis[1]).
                            placeholder(R.mipmap.kuaidi).
                            into(kuaidi_img);
                } catch (Exception e) {
                    kuaidi_img.setImageResource(R.mipmap.kuaidi);
                }
            } else if (epBean.getExpessCompany().equals("shunfeng")) {
                kuaidi_img.setImageResource(R.mipmap.shunfeng);
            } else if (epBean.getExpessCompany().equals("zhongtong")) {
                kuaidi_img.setImageResource(R.mipmap.zhongtong);
            } else if (epBean.getExpessCompany().equals("shentong")) {
                kuaidi_img.setImageResource(R.mipmap.shentong);
            } else if (epBean.getExpessCompany().equals("yunda")) {
                kuaidi_img.setImageResource(R.mipmap.yunda);
            } else {
                kuaidi_img.setImageResource(R.mipmap.kuaidi);
            }

        }
        copy = (ImageView) findViewById(R.id.copy);
        copy1 = (ImageView) findViewById(R.id.copy1);
        copy2 = (ImageView) findViewById(R.id.copy2);
        // Copies the order id to the clipboard and confirms it with a toast that repeats the
        // copied text.
        copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("oderId", String.valueOf(epBean.getId()));
                mClipboardManager.setPrimaryClip(mClipData);
                com.jallatix.utils.DefaultToast.shortToastImage(x.app(), "已复制编号:" + String.valueOf(epBean.getId()), 1);
            }
        });
        // Copies the sender name and phone joined with no separator; the receiver button below
        // does the same for the receiver.
        copy1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("oderId", ji_name.getText().toString() + ji_phone.getText().toString());
                mClipboardManager.setPrimaryClip(mClipData);
                com.jallatix.utils.DefaultToast.shortToastImage(x.app(), "已复制寄件人信息:" + ji_name.getText().toString() + ji_phone.getText().toString(), 1);
            }
        });

        copy2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("oderId", shou_name.getText().toString() + shou_phone.getText().toString());
                mClipboardManager.setPrimaryClip(mClipData);
                com.jallatix.utils.DefaultToast.shortToastImage(x.app(), "已复制收件人信息:" + shou_name.getText().toString() + shou_phone.getText().toString(), 1);
            }
        });
        shou_name.setText(epBean.getReceiveName());
        // Foreign orders show the zip code in the receiver phone slot and attach no dial action to
        // it.
        if (epBean.getCountry().equals("9")) {
            shou_phone.setText(epBean.getZipCode());
        } else {
            shou_phone.setText(epBean.getMobile());
            shou_phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (shou_phone.getText().toString().trim().length() > 0) {
                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + shou_phone.getText().toString()));
                        startActivity(phoneIntent);
                    }
                }
            });
        }

        // The landline row is shown and made dialable only when the order has a landline;
        // otherwise it keeps its layout visibility.
        if (epBean.getPhone().length() > 0) {
            shou_guhua.setVisibility(View.VISIBLE);
            shou_guhua.setText(epBean.getPhone());
            shou_guhua.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (shou_guhua.getText().toString().trim().length() > 0) {
                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + shou_guhua.getText().toString()));
                        startActivity(phoneIntent);
                    }
                }
            });
        }

        // State, city and district are joined with single spaces, and any null part appears as the
        // text "null".
        shou_city.setText(epBean.getState() + " " + epBean.getCity() + " " + epBean.getDistrict());

        shou_address.setText(epBean.getAddress());

        // Sender address is comma-separated as name, market, floor, booth and phone. For example,
        // "x,12,3,B5,555" gives name x, the name of market 12, floor "3" plus the floor suffix,
        // booth B5 and phone 555.
        try {
            String ji[] = epBean.getSenderAddress().split(",");
            // A one-part address has no structure, so the whole string is shown as the address and
            // the other sender fields keep their layout text.
            if (ji.length == 1) {
                ji_address.setText(ji[0]);
            } else if (ji.length == 5) {
                ji_name.setText(ji[0]);
                Strfloor = ji[2];
                // The floor suffix is added unless 楼 or 层 appears after the first character. So
                // "3" becomes "3楼" and "3层" is kept, while a floor starting with 楼 still gets the
                // suffix.
                if (Strfloor.indexOf("楼") > 0 || Strfloor.indexOf("层") > 0) {
                } else {
                    Strfloor = Strfloor + "楼";
                }
                ji_phone.setText(ji[4]);
                if (StringsUtils.isNumeric(ji[1])) {
                    ji_address.setText(MarketType.getName(Integer.valueOf(ji[1])) + " " + Strfloor);
                } else {
                    ji_address.setText(ji[1] + " " + Strfloor);
                }
                ji_bothno.setText(ji[3]);
                market.setText(ji[1]);
                // 楼层信息
                floor.setText(Strfloor);
                boothno.setText(ji[3]);
            } else {
                // Any other part count uses the last part as the phone. With fewer than four
                // parts, an index throws partway through, and the catch shows the raw address;
                // fields already set before the throw keep their values.
                ji_name.setText(ji[0]);
                Strfloor = ji[2];
                if (Strfloor.indexOf("楼") > 0 || Strfloor.indexOf("层") > 0) {
                } else {
                    Strfloor = Strfloor + "楼";
                }
                ji_phone.setText(ji[ji.length - 1]);
                if (StringsUtils.isNumeric(ji[1])) {
                    ji_address.setText(MarketType.getName(Integer.valueOf(ji[1])) + " " + Strfloor);
                } else {
                    ji_address.setText(ji[1] + " " + Strfloor);
                }
                ji_bothno.setText(ji[3]);
                market.setText(ji[1]);
                // 楼层信息
                floor.setText(Strfloor);
                boothno.setText(ji[3]);
            }
        } catch (Exception e) {
            ji_address.setText(epBean.getSenderAddress());
        }
        // Replaces whatever the parsing wrote with the raw market part, floor, market door, market
        // street and booth, joined with no separators. When parsing failed, the market and booth
        // views contribute their layout text.
        ji_address.setText(market.getText().toString() + (Strfloor == null ? "" : Strfloor) + epBean.getMarketDoor() + epBean.getMarketStreet() + boothno.getText().toString());
        ji_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ji_phone.getText().toString().trim().length() > 0) {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + ji_phone.getText().toString()));
                    startActivity(phoneIntent);
                }
            }
        });
        weight.setText(epBean.getWeight());
        info.setText(epBean.getRemark());
        // Timeline times for creation, receipt and fetch. Each is converted from yyyyMMddHHmmss to
        // MM-dd HH:mm.
        time1.setText(DateUtils.parseToStrDate(epBean.getCreateTime(), "yyyyMMddHHmmss" , "MM-dd HH:mm"));
        time2.setText(DateUtils.parseToStrDate(epBean.getReceiveTime(), "yyyyMMddHHmmss" , "MM-dd HH:mm"));
        time3.setText(DateUtils.parseToStrDate(epBean.getTetchTime(), "yyyyMMddHHmmss" , "MM-dd HH:mm"));

        // 设置时间轴效果
        if (time1.getText().toString().length() > 0) {
            // A timeline step turns orange only when its formatted time is non-empty. Each step is
            // tested on its own, so a later step can light up without an earlier one.
            time1.setTextColor(ContextCompat.getColor(x.app(), R.color.orangefont));
            circle1.setBackgroundResource(R.drawable.circle_orange);
            text1.setTextColor(ContextCompat.getColor(x.app(), R.color.orangefont));
        }
        if (time2.getText().toString().length() > 0) {
            time2.setTextColor(ContextCompat.getColor(x.app(), R.color.orangefont));
            circle2.setBackgroundResource(R.drawable.circle_orange);
            line2.setBackgroundResource(R.color.orangefont);
            text2.setTextColor(ContextCompat.getColor(x.app(), R.color.orangefont));
        }
        if (time3.getText().toString().length() > 0) {
            time3.setTextColor(ContextCompat.getColor(x.app(), R.color.orangefont));
            circle3.setBackgroundResource(R.drawable.circle_orange);
            line3.setBackgroundResource(R.color.orangefont);
            text3.setTextColor(ContextCompat.getColor(x.app(), R.color.orangefont));
        }

        // The estimated price comes in cents. For example, "1250" is shown as 预估运费12.50元. A
        // non-numeric value throws here and stops the rest of setUI.
        time.setText("预估运费" + String.format("%.2f", Double.valueOf(epBean.getExpressPrice()) / 100) + "元");
        // Dials the sender phone parsed from the sender address, not the customer mobile.
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ji_phone.getText().toString().trim().length() > 0) {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + ji_phone.getText().toString()));
                    startActivity(phoneIntent);
                }
            }
        });

        // Status picks the visible panel. "0" shows the accept panel. "1" shows the pickup panel.
        // "2" and "3" show the payment panel when there is a fee or the order is foreign, and
        // otherwise the pickup panel on the update path. "7" shows the payment panel for a
        // pay-on-delivery order. "4" shows the paid panel. "5" shows the cancel notice. Anything
        // else hides every panel.
        if (epBean.getStatus().equals("0")) {
            //等待 接单 都是0 状态的
            statusType = 0;
            jiedan.setVisibility(View.VISIBLE); // 接单页面
            qujian.setVisibility(View.GONE); //取件页面
            wanchengqujian.setVisibility(View.GONE);//完成取件页面
            cancel_order.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
        } else if (epBean.getStatus().equals("1")) {
            // Status "1" reuses the first-pickup path (statusType 0) with the revoke button still
            // available in the pickup panel.
            statusType = 0;
            chatMsg.setVisibility(View.VISIBLE);
            jiedan.setVisibility(View.GONE); // 接单页面
            qujian.setVisibility(View.VISIBLE); //取件页面
            wanchengqujian.setVisibility(View.GONE);//完成取件页面
        } else if (epBean.getStatus().equals("2")) {
            //到付 国际件有付款状态 走付款流程
            if (epBean.getFee() != null || "9".equals(epBean.getCountry())) {
                // With a fee or a foreign destination the order moves to payment: the unpaid
                // label, the pay button and the tracking-number section replace the pickup panel.
                statusType = 0;
                setStatus23("未付款");
                jiedan.setVisibility(View.GONE); // 接单页面
                qujian.setVisibility(View.GONE); //取件页面
                to_pay.setVisibility(View.VISIBLE);
                pay_style_layout.setVisibility(View.VISIBLE);
                wanchengqujian.setVisibility(View.VISIBLE);//完成取件页面
            } else {
                // With no fee on a non-foreign order the pickup panel is shown again without the
                // revoke controls, and statusType 1 makes toGoSubmit update the existing pickup
                // rather than create one.
                chatMsg.setVisibility(View.VISIBLE);
                jiedan.setVisibility(View.GONE); // 接单页面
                qujian.setVisibility(View.VISIBLE); //取件页面
                csDetailchehui.setVisibility(View.GONE);
                csDetailchehuiText.setVisibility(View.GONE);
                wanchengqujian.setVisibility(View.GONE);//完成取件页面
                statusType = 1;
            }

        } else if (epBean.getStatus().equals("3")) {
            if (epBean.getFee() != null || "9".equals(epBean.getCountry())) {
                setStatus23("未付款");
                statusType = 0;
                jiedan.setVisibility(View.GONE); // 接单页面
                qujian.setVisibility(View.GONE); //取件页面
                to_pay.setVisibility(View.VISIBLE);
                pay_style_layout.setVisibility(View.VISIBLE);
                wanchengqujian.setVisibility(View.VISIBLE);//完成取件页面
            } else {
                chatMsg.setVisibility(View.VISIBLE);
                jiedan.setVisibility(View.GONE); // 接单页面
                qujian.setVisibility(View.VISIBLE); //取件页面
                csDetailchehui.setVisibility(View.GONE);
                csDetailchehuiText.setVisibility(View.GONE);
                wanchengqujian.setVisibility(View.GONE);//完成取件页面
                statusType = 1;
            }

        } else if (epBean.getStatus().equals("7")) {
            // Status "7" shows the payment panel with the pay-on-delivery label, and toPay asks
            // for confirmation before paying.
            setStatus23("到付");
            statusType = 0;
            jiedan.setVisibility(View.GONE); // 接单页面
            qujian.setVisibility(View.GONE); //取件页面
            to_pay.setVisibility(View.VISIBLE);
            pay_style_layout.setVisibility(View.VISIBLE);
            wanchengqujian.setVisibility(View.VISIBLE); //完成取件页面
        } else if (epBean.getStatus().equals("4")) {
            // Status "4" is shown as paid with the pay time. The pay button is hidden but the
            // payment details stay visible.
            cancel_order.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            setStatus23("已付款" + "\t\t" + DateUtils.parseToStrDate(epBean.getPayTime(), "yyyyMMddHHmmss" , "yyyy-MM-dd HH:mm"));
            jiedan.setVisibility(View.GONE); // 接单页面
            qujian.setVisibility(View.GONE); //取件页面
            to_pay.setVisibility(View.GONE);
            pay_style_layout.setVisibility(View.VISIBLE);
            wanchengqujian.setVisibility(View.VISIBLE);//完成取件页面
            statusType = 0;
        } else if (epBean.getStatus().equals("5")) {
            cancel_order.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            // The cancel notice is shown, and its time line is hidden when the cancel time does
            // not convert to a non-empty string.
            dingdanquxiaotishi.setVisibility(View.VISIBLE);
            String cancelTime = DateUtils.parseToStrDate(epBean.getCancelTime(), "yyyyMMddHHmmss" , "yyyy-MM-dd HH:mm");
            if (cancelTime == null || cancelTime.length() == 0) {
                dingdanquxiaotishi_time.setVisibility(View.GONE);
            } else {
                dingdanquxiaotishi_time.setText("取消时间" + cancelTime);
            }

            statusType = 0;
            jiedan.setVisibility(View.GONE); // 接单页面
            qujian.setVisibility(View.GONE); //取件页面
            to_pay.setVisibility(View.GONE);
            pay_style_layout.setVisibility(View.GONE);
            wanchengqujian.setVisibility(View.GONE); //完成取件页面
        } else {
            cancel_order.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            jiedan.setVisibility(View.GONE); // 接单页面
            qujian.setVisibility(View.GONE); //取件页面
            to_pay.setVisibility(View.GONE);
            pay_style_layout.setVisibility(View.GONE);
            wanchengqujian.setVisibility(View.GONE); //完成取件页面
            statusType = 0;
        }

        // 设置快递单号
        barcode_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scanning is refused once the order has a tracking number. Otherwise the scanner
                // opens with request code 6666, and onActivityResult writes its result into
                // `barcode`.
                if (epBean.getTrackingNo().length() > 0) {
                    com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "单号已录入");
                } else {
                    Intent intent = new Intent(x.app(), CaptureActivity.class);
                    intent.putExtra("from", "4");
                    CSExpressDetailActivity.this.startActivityForResult(intent, 6666);
                    CSExpressDetailActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        // Uses a single-line text keyboard of the email-address variation for the tracking number,
        // which mixes letters and digits.
        barcode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        real_weight.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any weight edit puts the price back to "0.0". A price computed for an older
                // weight therefore cannot be submitted, because toGoSubmit rejects prices below
                // 0.01 wherever it checks them.
                real_money.setText("0.0");
            }
        });
        jifei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pricing button first needs a connection and, for a foreign order, an
                // explicit cargo type. An order whose type is still "all" is stopped here until
                // the radio group is changed.
                if (!MyIo.isConnect(CSExpressDetailActivity.this)) {
                    com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "请检查网络");
                } else {//国外件（国家为9）需先选择货物类型
                    if (epBean.getCountry().equals("9") && (!fileType.equals("file") && !fileType.equals("package"))) {
                        ToastUtil.show(CSExpressDetailActivity.this, "请选择货物类型");
                    } else {
                        // A blank weight is rejected here with a message, whereas setFreight would
                        // return silently.
                        if (real_weight.getText().toString().trim().length() == 0) {
                            com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "请输入合适的重量");
                        } else {
                            setFreight();
                        }

                    }
                }
            }
        });
        // The price field is display only; its value comes from setFreight. It starts at the 0.0
        // placeholder a weight change sets, so a pickup without weight sends an empty fee.
        real_money.setEnabled(false);
        real_money.setText("0.0");
        // Prefills the goods description from the order so the mandatory goods-name check in
        // toGoSubmit passes unless the worker clears it.
        commodity.setText(epBean.getCommodity());
    }


    /**
     * Fills the shared payment section for statuses that show it. The fee in cents becomes
     * two-decimal yuan; for example, "880" is shown as 8.80. The argument becomes the
     * payment-state label.
     */
    private void setStatus23(String fukuan) {
        chatMsg.setVisibility(View.VISIBLE);
        show_money.setText(String.format("%.2f", Double.valueOf(epBean.getFee()) / 100));

        //实际状态快递单号显示
        if (epBean.getTrackingNo().trim().length() == 0) {
            // 未录入快递单号
            show_no.setText("");
            // Without a tracking number the field is bordered and focusable, and the scan and save
            // buttons appear so the worker can add one.
            show_no.setBackgroundResource(R.drawable.button_border_gray);
            show_no.setFocusable(true);
            save_barcode.setVisibility(View.VISIBLE);
            edit_barcode.setVisibility(View.VISIBLE);
            // Uses request code 9999, so onActivityResult writes the scan into `show_no` rather
            // than into the pickup field.
            edit_barcode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(x.app(), CaptureActivity.class);
                    intent.putExtra("from", "4");
                    CSExpressDetailActivity.this.startActivityForResult(intent, 9999);
                    CSExpressDetailActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            // 保存条形码信息
            save_barcode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toSaveCode();
                }
            });

        } else {
            // 已录入快递单号
            save_barcode.setVisibility(View.GONE);
            // With a tracking number the field turns into read-only text with a view suffix. Its
            // click passes the raw number, not the displayed text, to the tracking page.
            edit_barcode.setVisibility(View.GONE);
            show_no.setBackgroundResource(0);
            show_no.setFocusable(false);
            show_no.setText(epBean.getTrackingNo() + "(查看)");

            show_no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent tokuaidi100 = new Intent(CSExpressDetailActivity.this, kuaidih5.class);
                    tokuaidi100.putExtra("type", "meiyou");
                    tokuaidi100.putExtra("postid", epBean.getTrackingNo());
                    tokuaidi100.putExtra("callbackurl", "http://www.shop.example/kuaidi100/fchl.com");
                    CSExpressDetailActivity.this.startActivity(tokuaidi100);
                    CSExpressDetailActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

        }

        show_pay.setText(fukuan);

        // Pay type "0", "1" and "3" have fixed labels; any other value, including a missing one,
        // is shown as waiting for payment.
        if (epBean.getPayType().equals("0")) {
            show_style.setText("用户支付");

        } else if (epBean.getPayType().equals("1")) {
            show_style.setText("工作人员代付");
        } else if (epBean.getPayType().equals("3")) {
            show_style.setText("自动支付");
        } else {
            show_style.setText("等待支付");
        }
    }

    /**
     * 接单
     *
     * @param v
     */
    public void toJieDan(View v) {
        // 接单请求
        loading_view.setVisibility(View.VISIBLE);
        map.clear();
        // Accepts the order by posting its id with the session uuid. The loading view is hidden in
        // both callbacks.
        map.put("id", epBean.getId());
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(DataAPI.CStakingAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                // The reply markers are searched with indexOf > 0, so they must appear after the
                // first character, as inside a JSON object.
                if (result.indexOf("success") > 0) {
                    com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "接单成功");
                    Intent resIntent = new Intent(x.app(), CSTakeExpressActivity.class);
                    resIntent.putExtra("postion", postion);
                    // Result code 2000 with the unchanged list position is returned before
                    // finishing.
                    setResult(2000, resIntent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else if (result.indexOf("hasTaked") > 0) {
                    // When the order has already been handled, the same result is returned after a
                    // 100 ms delay on `mHandler`, so the long toast is posted first.
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "订单已被处理");
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent resIntent = new Intent(x.app(), CSTakeExpressActivity.class);
                            resIntent.putExtra("postion", postion);
                            setResult(2000, resIntent);
                            finish();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    }, 100);
                } else {
                    // Any other reply leaves the screen open so the worker can try again.
                    com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "接单失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "网络错误");
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 保存快递单号
     */
    private void toSaveCode() {
        loading_view.setVisibility(View.VISIBLE);
        map.clear();
        // Saves the tracking number typed or scanned into `show_no` for an order that is already
        // in the payment panel.
        map.put("id", epBean.getId());
        map.put("uuid", User.uuid);
        map.put("trackingNo", show_no.getText().toString());
        // Foreign orders send their own country value, and every other order sends the fixed value
        // "8".
        if ("9".equals(epBean.getCountry())) {
            map.put("country", epBean.getCountry());
        } else {
            map.put("country", "8");
        }
        XUtilsHttp.Post(MyString.APP_SERVER_PATH + "login/work/express/updateTrackingNo.htm", map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                Logger.getLogger(getClass()).d("保存快递单号 =%s", result);
                // On success the field is locked as in setUI's saved-number state, but `epBean`
                // still has no number, so the view suffix and tracking-page link appear only after
                // the detail is loaded again.
                if (result.indexOf("success") > 0) {
                    com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "保存成功");
                    save_barcode.setVisibility(View.GONE);
                    edit_barcode.setVisibility(View.GONE);
                    show_no.setBackgroundResource(0);
                    show_no.setFocusable(false);
                    // 返回时重新刷新
                    CSMainActivity.isChange = true;
                    // Sets the static refresh flag and tab index on CSMainActivity before the user
                    // leaves this screen.
                    CSMainActivity.which = 1;
                } else if (result.indexOf("numError") > 0) {
                    // A "numError" reply means the number was rejected as a duplicate or
                    // malformed; the field stays editable for another try.
                    com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "取件失败,快递单号重复或格式不正确");
                } else {
                    com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "接单失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "保存失败");
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 支付，到付件先弹框确认
     */
    public void toPay(View v) {
        // Pay-on-delivery orders (status "7") need the confirmation dialog first; every other
        // payable status goes straight to message 999 on `mHandler`.
        if (epBean.getStatus().equals("7")) {
            ShowDaoFuDialog();
        } else {
            mHandler.sendEmptyMessage(999);
        }
    }

    /**
     * 接单
     */
    public void toSubmit(View v) {
        // An empty uuid opens the login screen, and the submission below still continues.
        if (User.uuid.length() == 0) {
            // 本地没有用户信息，跳转到登录
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        }
        // 有快递单号, 且已经输入了过，检测是否重复
        upTrack = barcode.getText().toString();
        // A blank tracking number skips the duplicate check and submits directly.
        if (barcode.getText().toString().trim().length() > 0) {
            // The order already carries a number, which setUI locked into the field, so `upTrack`
            // is cleared to keep the update path from resending it.
            if (epBean.getTrackingNo().length() > 0) {
                upTrack = "";
                toGoSubmit();
            } else {
                // A new number must first pass the server check; checkOrder calls toGoSubmit only
                // on a success reply.
                checkOrder(epBean.getExpessCompany(), barcode.getText().toString());
            }
        } else {
            toGoSubmit();
        }

    }


    /**
     * 确定接单
     */
    private void toGoSubmit() {
        // 禁用
        CS_Detail_submit.setEnabled(false);
        // Update path (statusType 1). Discount, weight, price and goods name are all required and
        // valid here. Each failure shows a toast, re-enables the submit button and stops.
        if (statusType == 1) {
            // 确认快递重量，执行接单程序
            try {
                // A blank discount counts as 0. A negative or non-numeric discount is rejected.
                if (del_money.getText().toString().length() == 0) {
                    del_money_Str = "0";
                } else {
                    del_money_Str = del_money.getText().toString().trim();
                }
                if (Double.valueOf(del_money_Str) < 0) {
                    com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                    CS_Detail_submit.setEnabled(true);
                    return;
                }
            } catch (Exception e) {
                com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                CS_Detail_submit.setEnabled(true);
                return;
            }
            if (real_weight.getText().toString().trim().length() == 0) {
                com.jallatix.utils.DefaultToast.shortToast(this, "请先输入实际重量");
                CS_Detail_submit.setEnabled(true);
            } else {
                try {
                    // The weight must parse and be at least 0.001, so "0" and a lone "." are both
                    // refused.
                    if (Double.valueOf(real_weight.getText().toString()) < 0.001) {
                        com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的重量");
                        CS_Detail_submit.setEnabled(true);
                        return;
                    }
                } catch (Exception e) {
                    com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的重量");
                    CS_Detail_submit.setEnabled(true);
                    return;
                }
                if (real_money.getText().toString().length() == 0) {
                    com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                    CS_Detail_submit.setEnabled(true);
                } else {
                    try {
                        // The price must be at least 0.01. The "0.0" placeholder left by a weight
                        // edit is refused until the pricing button succeeds again.
                        if (Double.valueOf(real_money.getText().toString()) < 0.01) {
                            com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                            CS_Detail_submit.setEnabled(true);
                            return;
                        }
                    } catch (Exception e) {
                        com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                        CS_Detail_submit.setEnabled(true);
                        return;
                    }

                    if (commodity.getText().toString().trim().length() == 0) {
                        com.jallatix.utils.DefaultToast.shortToast(this, "请输入托寄物名称");
                        CS_Detail_submit.setEnabled(true);
                    } else {
                        loading_view.setVisibility(View.VISIBLE);
                        map.clear();
                        map.put("id", epBean.getId());
                        // Sends `upTrack`, which toSubmit cleared when the order already had a
                        // number.
                        map.put("trackingNo", upTrack);
                        map.put("weight", real_weight.getText().toString());
                        map.put("commodity", commodity.getText().toString().trim());
                        // The freight goes in cents as returned by setFreight, and the fee in yuan
                        // with two decimals. For example, price text "15" is sent as "15.00".
                        map.put("expressPrice", freight);
                        map.put("fee", String.format("%.2f", Double.valueOf(real_money.getText().toString())));
                        map.put("uuid", User.uuid);
                        // The extra field is sent only when the checkbox is ticked, and is left
                        // out otherwise.
                        if (saveDaofuCheckBox.isChecked()) {
                            map.put("telAppoint", "5");//5表示到付件
                        }
                        XUtilsHttp.Post(DataAPI.CSUpDatapickupAPI, map, new XutilsCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                loading_view.setVisibility(View.GONE);
                                JSONObject js;
                                try {
                                    // The reply is read as JSON. A missing "flag" or a non-JSON
                                    // reply throws and is treated like a failure.
                                    js = new JSONObject(result);
                                    String flag = js.getString("flag");
                                    if ("success".equals(flag)) {
                                        com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "更新订单成功");
                                        // On success the main screen is opened on tab 1, with the
                                        // same index set in its static field and in the intent
                                        // extra.
                                        CSMainActivity.isChange = true;
                                        Intent target = new Intent(x.app(), CSMainActivity.class);
                                        CSMainActivity.which = 1;
                                        target.putExtra("which", 1);
                                        toIntent(target, true, false);
                                    } else {
                                        com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "更新订单失败");
                                        CS_Detail_submit.setEnabled(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "更新订单失败");
                                    CS_Detail_submit.setEnabled(true);
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "网络错误");
                                loading_view.setVisibility(View.GONE);
                                CS_Detail_submit.setEnabled(true);
                            }
                        });
                    }
                }
            }
        } else {
            // First-pickup path (statusType 0). Foreign and pay-on-delivery orders need a valid
            // discount, weight and price, with the same limits as the update path.
            if ("9".equals(epBean.getCountry()) || saveDaofuCheckBox.isChecked()) {
                try {
                    if (del_money.getText().toString().length() == 0) {
                        del_money_Str = "0";
                    } else {
                        del_money_Str = del_money.getText().toString().trim();
                    }
                    if (Double.valueOf(del_money_Str) < 0) {
                        com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                        CS_Detail_submit.setEnabled(true);
                        return;
                    }
                } catch (Exception e) {
                    com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                    CS_Detail_submit.setEnabled(true);
                    return;
                }
                if (real_weight.getText().toString().trim().length() == 0) {
                    com.jallatix.utils.DefaultToast.shortToast(this, "请先输入实际重量");
                    CS_Detail_submit.setEnabled(true);
                    return;
                } else {
                    try {
                        if (Double.valueOf(real_weight.getText().toString()) < 0.001) {
                            com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的重量");
                            CS_Detail_submit.setEnabled(true);
                            return;
                        }
                    } catch (Exception e) {
                        com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的重量");
                        CS_Detail_submit.setEnabled(true);
                        return;
                    }
                }
                if (real_money.getText().toString().length() == 0) {
                    com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                    CS_Detail_submit.setEnabled(true);
                    return;
                } else {
                    try {
                        if (Double.valueOf(real_money.getText().toString()) < 0.01) {
                            com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                            CS_Detail_submit.setEnabled(true);
                            return;
                        }
                    } catch (Exception e) {
                        com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                        CS_Detail_submit.setEnabled(true);
                        return;
                    }
                }
            }
            // 确认快递重量和重量和价格
            if (del_money.getText().toString().length() == 0) {
                // Normalizes the discount again for the non-foreign, non-pay-on-delivery case,
                // where the block above did not run.
                del_money_Str = "0";
            } else {
                del_money_Str = del_money.getText().toString().trim();
            }

            if (commodity.getText().toString().trim().length() == 0) {
                com.jallatix.utils.DefaultToast.shortToast(this, "请输入托寄物名称");
                CS_Detail_submit.setEnabled(true);
            } else {
                // For other orders the weight is optional, but once a weight is entered the price
                // must also be at least 0.01.
                if (real_weight.getText().toString().trim().length() > 0) {
                    try {
                        if (Double.valueOf(real_money.getText().toString()) < 0.01) {
                            com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                            CS_Detail_submit.setEnabled(true);
                            return;
                        }
                    } catch (Exception e) {
                        com.jallatix.utils.DefaultToast.shortToast(this, "请先设置正确的价格");
                        CS_Detail_submit.setEnabled(true);
                        return;
                    }
                }
                loading_view.setVisibility(View.VISIBLE);
                map.clear();
                map.put("id", epBean.getId());
                // Unlike the update path, this sends the field text as is, even when the order
                // already had a number.
                map.put("trackingNo", barcode.getText().toString());
                map.put("weight", real_weight.getText().toString());
                map.put("commodity", commodity.getText().toString().trim());
                map.put("expressPrice", freight);
                // The fee is sent only when positive, so a "0.0" price on an order without a
                // weight is sent as an empty fee.
                if (Double.valueOf(real_money.getText().toString()) > 0) {
                    map.put("fee", String.format("%.2f", Double.valueOf(real_money.getText().toString())));
                } else {
                    map.put("fee", "");
                }
                map.put("uuid", User.uuid);
                if (saveDaofuCheckBox.isChecked()) {
                    map.put("telAppoint", "5");//5表示到付件
                }
                XUtilsHttp.Post(DataAPI.CSpickupAPI, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        loading_view.setVisibility(View.GONE);
                        // Both the success and "numError" markers are found with indexOf > 0.
                        // Success is tested first, so a reply containing both counts as success.
                        if (result.indexOf("success") > 0) {
                            com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "接单成功");
                            // A success reply that also carries "nearestBooth" is parsed as a
                            // pickup. A non-empty booth list opens the distance screen with the
                            // weight, pickup, order id and price; an empty or missing list falls
                            // back to the main screen on tab 0.
                            if (result.indexOf("nearestBooth") > 0) {
                                pickup pup = JSON.parseObject(result, pickup.class);
                                if (pup != null
                                        && pup.getNearestBooth() != null && pup.getNearestBooth().size() > 0) {
                                    // 有附近摊位，跳转到距离接单页面
                                    CSMainActivity.isChange = true;
                                    CSMainActivity.which = 0;
                                    // Resets this static flag on the distance screen before
                                    // starting it with the pickup data.
                                    CSDistanceExpressActivity.isPay=false;
                                    Intent target = new Intent(x.app(), CSDistanceExpressActivity.class);
                                    target.putExtra("weight", real_weight.getText().toString());
                                    target.putExtra("pickup", pup);
                                    target.putExtra("orderid", String.valueOf(epBean.getId()));
                                    target.putExtra("payprice", String.format("%.2f", Double.valueOf(real_money.getText().toString())));
                                    toIntent(target, true, true);
                                } else {
                                    CSMainActivity.isChange = true;
                                    Intent target = new Intent(x.app(), CSMainActivity.class);
                                    CSMainActivity.which = 0;
                                    target.putExtra("which", 0);
                                    toIntent(target, true, false);
                                }
                            } else {
                                CSMainActivity.isChange = true;
                                Intent target = new Intent(x.app(), CSMainActivity.class);
                                CSMainActivity.which = 0;
                                target.putExtra("which", 0);
                                toIntent(target, true, false);
                            }

                        } else if (result.indexOf("numError") > 0) {
                            // The submit button is re-enabled here and in the generic failure
                            // branch so the worker can correct the number and retry.
                            com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "取件失败,快递单号重复或格式不正确");
                            CS_Detail_submit.setEnabled(true);
                        } else {
                            com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "接单失败");
                            CS_Detail_submit.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        com.jallatix.utils.DefaultToast.shortToast(CSExpressDetailActivity.this, "网络错误");
                        loading_view.setVisibility(View.GONE);
                        CS_Detail_submit.setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * Works out the price for the entered weight. It finds a template id, posts either the foreign
     * or the domestic freight request, then subtracts the discount and writes the result into
     * `real_money`. Every failure disables the price field, and most also clear it.
     */
    private void setFreight() {
        //stateid 收件人的市
        String templateId = "";
        // The company id is preferred. Otherwise the template id is the third "###" part of the
        // picture URL.
        if (epBean.getCompanyId() != null && epBean.getCompanyId().length() > 0) {
            templateId = epBean.getCompanyId();
        } else {
            String picUrl = epBean.getPicUrl();
            if (picUrl != null && picUrl.indexOf("###") > 0) {
                String kuaidi[] = picUrl.split("###");
                // Only a picture URL with exactly three parts yields a template id. "name###img"
                // gives none, and the calculation stops below.
                if (kuaidi.length == 3) {
                    templateId = kuaidi[2];
                }
            }
        }
        // Without a template id or a receiver state id no request is posted; a long toast is shown
        // and the price field disabled.
        if (templateId == null || templateId.length() == 0 || epBean.getStateid() == null) {
            // 缺少计算运费所需数据
            com.jallatix.utils.DefaultToast.longToast(this, "计算运费失败，请联系研发人员补齐数据!");
            real_money.setEnabled(false);
            return;
        } else {
            // A blank weight ends the call silently, so a cargo-type change made before any weight
            // is entered posts nothing.
            if (real_weight.getText().toString().trim().length() == 0) {
                // 未输入重量时不做处理
                return;
            }
            if (del_money.getText().toString().trim().length() == 0) {
                del_money_Str = "0";
            } else {
                del_money_Str = del_money.getText().toString().trim();
            }
            // Kept in a field so the asynchronous callback below can compare it with the company
            // ids in the reply.
            temp = templateId;
            // Foreign orders are priced per cargo type, sending the receiver state name rather
            // than its id, and the reply lists companies with their freights.
            if (epBean.getCountry().equals("9")) { //9国外
                loading_view.setVisibility(View.VISIBLE);
                map.clear();
                map.put("uuid", User.uuid);
                map.put("country", "9");
                map.put("fileType", fileType);
                map.put("stateid", epBean.getState());
                map.put("weight", real_weight.getText().toString());
                XUtilsHttp.Post(DataAPI.getExpressCompanyAPI, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        loading_view.setVisibility(View.GONE);
                        // The reply must contain "freight" after its first character. Otherwise
                        // the price field is disabled and cleared.
                        if (result.indexOf("freight") > 0) {
                            try {
                                ForeignExpressItem foreignExpressItem = JSON.parseObject(result, ForeignExpressItem.class);
                                int position = 0;
                                // Picks the last company whose id equals the template id. When
                                // none matches, position stays 0 and the first company's freight
                                // is used. An empty list throws, and the catch reports the
                                // failure.
                                for (int i = 0; i < foreignExpressItem.getKuaidi().size(); i++) {
                                    if (foreignExpressItem.getKuaidi().get(i).getId().equals(temp)) {
                                        position = i;
                                    }
                                }
                                freight = foreignExpressItem.getKuaidi().get(position).getFreight() + "";
                                // Freight is in cents and the discount in yuan. For example, a
                                // freight of 2000 with discount "5" gives 2000 - 500 = 1500, shown
                                // as "15.00".
                                double realPrice = Double.valueOf(freight) - Double.valueOf(del_money_Str) * 100;
                                // A zero freight counts as missing data; the field is disabled and
                                // its previous text left in place.
                                if (Double.valueOf(freight) == 0) {
                                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "计算运费失败，请联系研发人员补齐数据!");
                                    real_money.setEnabled(false);
                                } else {
                                    // A discount that uses up the whole freight clears both the
                                    // price and the discount. For example, a freight of 2000 with
                                    // discount "20" gives 0 and is refused.
                                    if (realPrice <= 0) {
                                        com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "实际价格不能小于0");
                                        real_money.setText("");
                                        del_money.setText("");
                                    } else {
                                        real_money.setText(String.format("%.2f", Double.valueOf(realPrice / 100)));
                                    }
                                }
                            } catch (Exception e) {
                                com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "计算运费失败，请联系研发人员补齐数据!");
                                real_money.setEnabled(false);
                                real_money.setText("");
                            }
                        } else {
                            com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "计算运费失败，请联系研发人员补齐数据!");
                            real_money.setEnabled(false);
                            real_money.setText("");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loading_view.setVisibility(View.GONE);
                        com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "计算运费失败，请联系研发人员补齐数据!");
                        real_money.setEnabled(false);
                        // A failed request leaves "0.0" rather than "", which the submit checks
                        // also reject as below 0.01.
                        real_money.setText("0.0");
                    }
                });
            } else { //国内
                // Domestic orders are priced from the template id, the weight, the receiver state
                // id and the order id. The reply carries one "freight" field, and the discount is
                // subtracted in the same way as for foreign orders.
                loading_view.setVisibility(View.VISIBLE);
                map.clear();
                map.put("uuid", User.uuid);
                map.put("templateId", templateId);
                map.put("weight", real_weight.getText().toString());
                map.put("stateid", epBean.getStateid());
                map.put("expressId", epBean.getId());
                XUtilsHttp.Post(DataAPI.getFreightAPI, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        loading_view.setVisibility(View.GONE);
                        if (result.indexOf("freight") > 0) {
                            try {
                                JSONObject js = new JSONObject(result);
                                freight = js.getString("freight");
                                double realPrice = Double.valueOf(freight) - Double.valueOf(del_money_Str) * 100;
                                if (Double.valueOf(freight) == 0) {
                                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "计算运费失败，请联系研发人员补齐数据!");
                                    real_money.setEnabled(false);
                                } else {
                                    if (realPrice <= 0) {
                                        com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "实际价格不能小于0");
                                        real_money.setText("");
                                        del_money.setText("");
                                    } else {
                                        real_money.setText(String.format("%.2f", Double.valueOf(realPrice / 100)));
                                    }
                                }
                            } catch (Exception e) {
                                com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "计算运费失败，请联系研发人员补齐数据!");
                                real_money.setEnabled(false);
                                real_money.setText("");
                            }
                        } else {
                            com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "计算运费失败，请联系研发人员补齐数据!");
                            real_money.setEnabled(false);
                            real_money.setText("");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loading_view.setVisibility(View.GONE);
                        com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "计算运费失败，请联系研发人员补齐数据!");
                        real_money.setEnabled(false);
                        real_money.setText("0.0");
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6666 is the pickup scan and fills `barcode`. Both scans need result code
        // 6666 and a result of only letters and digits; anything else gives a mismatch toast.
        if (requestCode == 6666 && resultCode == 6666 && data != null) {
            String result = data.getStringExtra("result");
            if (result != null && MyString.isLetterDigit(result)) {
                barcode.setText(result);
            } else {
                com.jallatix.utils.DefaultToast.shortToast(this, "扫描结果不符合");
            }
        }
        // 在快递详情中-保存快递单号
        if (requestCode == 9999 && resultCode == 6666 && data != null) {
            String result = data.getStringExtra("result");
            if (result != null && MyString.isLetterDigit(result)) {
                show_no.setText(result);
            } else {
                com.jallatix.utils.DefaultToast.shortToast(this, "扫描结果不符合");
            }
        }
    }

    @Override
    public void setHandler() {
        // `mHandler` is replaced with one that handles message 999, sent by toPay and by the
        // pay-on-delivery dialog, by opening the online payment screen for this order.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 999) {
                    Intent intent = new Intent(x.app(), ChangeOnlinePay.class);
                    intent.putExtra("orderid", String.valueOf(epBean.getId()));
                    // The amount is the order fee converted from cents to two-decimal yuan, not
                    // the price field on this screen.
                    intent.putExtra("payprice", String.format("%.2f", Double.valueOf(epBean.getFee()) / 100));

                    intent.putExtra("payname", "示例购");
                    intent.putExtra("comefrom", true);
                    intent.putExtra("userid", User.userId);
                    // The pay time sent along is the current time as formatted by
                    // DateUtils.toDatabaseDateFormat.
                    intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                    toIntent(intent, false, true);
                }
            }
        };
    }

    private void ShowDaoFuDialog() {
        // The confirmation dialog for pay-on-delivery orders. It can be dismissed by tapping
        // outside or pressing back, and only the confirm button continues to payment.
        final Dialog daofuDialog = new Dialog(CSExpressDetailActivity.this, R.style.dialog);
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alterdialog_layout, null);
        daofuDialog.setContentView(v);
        daofuDialog.setCanceledOnTouchOutside(true);
        daofuDialog.setCancelable(true);
        ((TextView) v.findViewById(R.id.alter_dialog_title)).setText("提示");
        ((TextView) v.findViewById(R.id.alter_dialog_content)).setText("该单是到付件，您确认继续支付");
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daofuDialog.dismiss();
                // The dialog is dismissed before posting message 999, so it is gone when the
                // payment screen opens.
                mHandler.sendEmptyMessage(999);
            }
        });
        Button alterDialog_cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        alterDialog_cancelButton.setText("取消");
        alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daofuDialog.dismiss();
            }
        });
        daofuDialog.show();
    }

    /**
     * 取消预约
     */
    public void toCancel(View v) {
        ShowDialog();
    }

    public void ShowDialog() {
        // Builds the cancel confirmation from the shared alert layout; confirming dismisses it and
        // calls toCancelOrder.
        final Dialog exitShowDialog = new Dialog(CSExpressDetailActivity.this, R.style.dialog);
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alterdialog_layout, null);
        exitShowDialog.setContentView(v);
        exitShowDialog.setCanceledOnTouchOutside(true);
        exitShowDialog.setCancelable(true);
        ((TextView) v.findViewById(R.id.alter_dialog_title)).setText("提示");
        ((TextView) v.findViewById(R.id.alter_dialog_content)).setText("确认取消预约单");
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitShowDialog.dismiss();
                toCancelOrder();
            }
        });
        Button alterDialog_cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        alterDialog_cancelButton.setText("取消");
        alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitShowDialog.dismiss();
            }
        });
        exitShowDialog.show();

    }

    private void toCancelOrder() {
        // No loading view is shown; the long toast is the only feedback until the reply arrives.
        com.jallatix.utils.DefaultToast.longToast(this, "正在执行");
        map.clear();
        map.put("uuid", User.uuid);
        // Sends the fixed user type "2" with the order id and session.
        map.put("userType", "2");
        map.put("id", epBean.getId());
        XUtilsHttp.Post(DataAPI.CancelExpressAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The reply markers are checked in this order and the first match wins, so an
                // error marker outranks a "success" elsewhere in the same reply.
                if (result.indexOf("boNull") > 0) {
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "预约单不存在");
                } else if (result.indexOf("userError") > 0) {
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "非本人创建");
                } else if (result.indexOf("statusError") > 0) {
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "不是在预约状态下");
                } else if (result.indexOf("success") > 0) {
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "取消成功");
                    // On success the main screen opens on tab 0, with its refresh flag set.
                    Intent target = new Intent(x.app(), CSMainActivity.class);
                    CSMainActivity.isChange = true;
                    CSMainActivity.which = 0;
                    target.putExtra("which", 0);
                    toIntent(target, true, false);
                } else {
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "未知错误,请稍后重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "未知错误,请稍后重试");
            }
        });
    }

    public void gotoPay() {
        // Asks before paying. Confirm opens the online payment screen without a price extra.
        // Cancel sends the user to tab 0 of the main screen instead of just closing the dialog.
        final Dialog exitShowDialog = new Dialog(CSExpressDetailActivity.this, R.style.dialog);
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alterdialog_layout, null);
        exitShowDialog.setContentView(v);
        exitShowDialog.setCanceledOnTouchOutside(true);
        exitShowDialog.setCancelable(true);
        ((TextView) v.findViewById(R.id.alter_dialog_title)).setText("提示");
        ((TextView) v.findViewById(R.id.alter_dialog_content)).setText("确认去支付该订单");
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(x.app(), ChangeOnlinePay.class);
                intent.putExtra("orderid", String.valueOf(epBean.getId()));

                intent.putExtra("payname", "示例购");
                intent.putExtra("comefrom", true);
                intent.putExtra("userid", User.userId);
                intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                toIntent(intent, true, true);
                exitShowDialog.dismiss();
            }
        });
        Button alterDialog_cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        alterDialog_cancelButton.setText("取消");
        alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSMainActivity.isChange = true;
                Intent target = new Intent(x.app(), CSMainActivity.class);
                CSMainActivity.which = 0;
                target.putExtra("which", 0);
                toIntent(target, true, false);
                exitShowDialog.dismiss();
            }
        });
        exitShowDialog.show();

    }

    /**
     * 撤销预约
     */
    public void toRecall(final View vvv) {
        // Asks before giving the order back. The content line says other workers can then take it.
        final Dialog RecallDialog = new Dialog(CSExpressDetailActivity.this, R.style.dialog);
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alterdialog_layout, null);
        RecallDialog.setContentView(v);
        RecallDialog.setCanceledOnTouchOutside(true);
        RecallDialog.setCancelable(true);
        ((TextView) v.findViewById(R.id.alter_dialog_title)).setText("确认撤销此预约单");
        ((TextView) v.findViewById(R.id.alter_dialog_content)).setText("撤销预约单后，其他专员可以继续接该预约单");
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The revoke request is posted before the dialog is dismissed; both happen in the
                // same click.
                toRevokeOrder();
                RecallDialog.dismiss();
            }
        });
        Button alterDialog_cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        alterDialog_cancelButton.setText("取消");
        alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecallDialog.dismiss();
            }
        });
        RecallDialog.show();

    }

    private void toRevokeOrder() {
        // Like toCancelOrder, but the success marker is "true" and the missing-order marker is
        // "idNull".
        com.jallatix.utils.DefaultToast.longToast(this, "正在执行");
        map.clear();
        map.put("uuid", User.uuid);
        map.put("id", epBean.getId());
        XUtilsHttp.Post(DataAPI.CSrevokeAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result.indexOf("idNull") > 0) {
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "预约单不存在");
                } else if (result.indexOf("userError") > 0) {
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "非本人创建");
                } else if (result.indexOf("statusError") > 0) {
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "不是在预约状态下");
                } else if (result.indexOf("true") > 0) {
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "撤销成功");
                    Intent target = new Intent(x.app(), CSMainActivity.class);
                    CSMainActivity.isChange = true;
                    CSMainActivity.which = 0;
                    target.putExtra("which", 0);
                    toIntent(target, true, false);
                } else {
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "未知错误,请稍后重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "未知错误,请稍后重试");
            }
        });
    }

    /**
     * Asks the server whether the tracking number is valid and unused for the order's company. The
     * parameters are the company code and the tracking number, sent as "expressName" and
     * "trackingNo".
     */
    private void checkOrder(String companyId, String orderid) {
        loading_view.setVisibility(View.VISIBLE);
        map.clear();
        map.put("uuid", User.uuid);
        map.put("expressName", companyId);
        map.put("trackingNo", orderid);
        XUtilsHttp.Post(DataAPI.checkExpressNoAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                // Only a success reply moves on to toGoSubmit, which rebuilds `map` for the pickup
                // request after this reply has been handled.
                if (result.indexOf("success") > 0) {
                    toGoSubmit();
                } else {
                    // A rejected number, or an error, re-enables the submit button and leaves the
                    // typed number in place for correction.
                    CS_Detail_submit.setEnabled(true);
                    com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "快递单号重复或错误,请重新输入");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CS_Detail_submit.setEnabled(true); //网络错误 显示按钮
                com.jallatix.utils.DefaultToast.longToast(CSExpressDetailActivity.this, "快递单号重复或错误,请重新输入");
                loading_view.setVisibility(View.GONE);
            }
        });
    }
}
