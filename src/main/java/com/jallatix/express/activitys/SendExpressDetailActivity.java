/*
 * Shows the detail of one express order, identified by the "oid" intent extra. It posts the
 * session uuid and that id to the detail endpoint, parses the reply with fastjson into epBean, and
 * setUI then fills the receiver, sender, courier, fee and three-step timeline views. The order's
 * status string decides which buttons appear, and statuses 2, 3, 4 and 7 share their layout
 * through setStatus23. Leaving the screen to edit, rate or cancel sets isRefreshToData, so
 * onResume fetches the detail again exactly once. Cancel and pay run as messages 99 and 999
 * through the handler installed by setHandler.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.models.MarketType;
import com.jallatix.express.models.orderDetail;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.kuaidi100.kuaidih5;
import com.jallatix.utils.MyString;
import com.jallatix.utils.StringsUtils;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fields marked ViewInject are bound to views by id and are used right after super.onCreate, so
 * that binding must already have happened by then.
 */
@ContentView(R.layout.activity_send_express_detail_layout)
public class SendExpressDetailActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    /**
     * Circles and connecting lines of the three-step timeline; setUI turns a step orange when its
     * time is filled in or when its status matches.
     */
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

    /**
     * Receiver fields. shou_phone and shou_email swap visibility based on the country code, and
     * the dial listeners read the phone and landline text back from these views.
     */
    @ViewInject(R.id.send_express_detail_shou_name)
    private TextView shou_name;
    @ViewInject(R.id.send_express_detail_shou_phone)
    private TextView shou_phone;
    @ViewInject(R.id.send_express_detail_shou_city)
    private TextView shou_city;
    @ViewInject(R.id.send_express_detail_shou_adress)
    private TextView shou_address;
    @ViewInject(R.id.send_express_detail_shou_guhua)
    private TextView shou_guhua;
    @ViewInject(R.id.send_express_detail_shou_Email)
    private TextView shou_email;
    @ViewInject(R.id.express_detail_country_style)
    private TextView country_style;
    /**
     * Sender fields, filled by splitting the comma-separated sender address in setUI. The copy
     * text, the chat labels and ji_new_address all read back ji_name, ji_phone and ji_address.
     */
    @ViewInject(R.id.send_express_detail_ji_name)
    private TextView ji_name;
    @ViewInject(R.id.send_express_detail_ji_phone)
    private TextView ji_phone;
    @ViewInject(R.id.send_express_detail_ji_address)
    private TextView ji_address;
    @ViewInject(R.id.send_express_detail_ji_boothno)
    private TextView ji_bothno;
    @ViewInject(R.id.send_express_detail_ji_new_address)
    private TextView ji_new_address;
    /**
     * Courier area: once the order leaves status 0, kuaidi_user shows the tracking number and
     * kuaidi_phone shows the pickup person.
     */
    @ViewInject(R.id.send_express_detail_kuaidi_user)
    private TextView kuaidi_user;
    @ViewInject(R.id.send_express_detail_kuaidi_phone)
    private TextView kuaidi_phone;
    @ViewInject(R.id.send_express_detail_kuaidi_show)
    private Button kuaidi_show;
    @ViewInject(R.id.send_express_detail_kuaidi_img)
    private ImageView kuaidi_img;
    @ViewInject(R.id.send_express_detail_kuaidi_name)
    private TextView kuaidi_name;
    /**
     * Fee and payment area, written only by setStatus23. Money strings are divided by 100 and
     * shown with two decimals.
     */
    @ViewInject(R.id.send_express_detail_show_money)
    private TextView show_money;
    @ViewInject(R.id.send_express_detail_show_pay)
    private TextView show_pay;
    @ViewInject(R.id.send_express_detail_show_pay_layout)
    private LinearLayout show_pay_layout;
    @ViewInject(R.id.send_express_detail_show_style)
    private TextView show_style;
    @ViewInject(R.id.send_express_detail_show_no)
    private TextView show_no;
    @ViewInject(R.id.send_express_detail_pay)
    private Button pay;
    @ViewInject(R.id.send_express_detail_kefu)
    private Button detail_kefu;
    @ViewInject(R.id.send_express_detail_kefupeople)
    private Button kefupeople;
    @ViewInject(R.id.send_express_detail_freight)
    private TextView detail_freight;

    @ViewInject(R.id.send_express_detail_weight)
    private TextView weight;
    @ViewInject(R.id.send_express_detail_memo)
    private TextView info;
    @ViewInject(R.id.send_express_detail_time1)
    private TextView time1;
    @ViewInject(R.id.send_express_detail_time2)
    private TextView time2;
    @ViewInject(R.id.send_express_detail_time3)
    private TextView time3;
    @ViewInject(R.id.send_express_detail_text1)
    private TextView text1;
    @ViewInject(R.id.send_express_detail_text2)
    private TextView text2;
    @ViewInject(R.id.send_express_detail_text3)
    private TextView text3;
    /**
     * Cancel and edit buttons for the booking; setUI shows both for statuses 0 and 1 and hides
     * cancel for every other status.
     */
    @ViewInject(R.id.send_express_detail_cancel_yuyue)
    private Button cancel_yuyue;
    @ViewInject(R.id.send_express_detail_yuyue_edit)
    private Button yuyue_edit;
    @ViewInject(R.id.layout_top_right_1)
    private ImageButton chatMsg;

    @ViewInject(R.id.send_express_detail_wait)
    private Button waitJ;

    /**
     * setStatus23 sets the visibility of these rating buttons only for status 4, hiding each one
     * once its rating exists.
     */
    @ViewInject(R.id.send_express_detail_pingjia)
    private Button pingjia;
    @ViewInject(R.id.send_express_detail_pingjia_gongsi)
    private Button pingjia_gongsi;

    @ViewInject(R.id.express_detail_where)
    private TextView order_where;
    @ViewInject(R.id.express_detail_bianhao)
    private TextView express_detail_bianhao;

    /**
     * Covers the content while the detail request runs; only the successful-parse branch hides it
     * again.
     */
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    /**
     * Pickup-finished layout, shown for statuses 3, 4 and 7 and hidden for 0, 1, 5 and unknown
     * statuses; status 2 leaves it as laid out.
     */
    @ViewInject(R.id.layout_show_to_wanchengqujian)
    private LinearLayout wanchengqujian;

    /**
     * Cancelled-order notice and its time, made visible only for status 5.
     */
    @ViewInject(R.id.dingdanquxiaotishi)
    private LinearLayout dingdanquxiaotishi;
    @ViewInject(R.id.dingdanquxiaotishi_time)
    private TextView dingdanquxiaotishi_time;
    /**
     * Order id read from the "oid" extra and sent as "id" in the detail request.
     */
    private String oid;
    /**
     * Parsed order detail; it is null until the first successful fetch, and LookWuliu guards
     * against that null.
     */
    private orderDetail.CountBean epBean;
    /**
     * Floor part of the sender address; setUI appends the floor character when the text lacks one.
     */
    String jiFloor;

    @ViewInject(R.id.copy)
    private ImageView copy;
    @ViewInject(R.id.copy1)
    private ImageView copy1;
    @ViewInject(R.id.copy2)
    private ImageView copy2;
    /**
     * Chat shortcut next to the pickup person, shown only when the order has a customer mobile.
     */
    @ViewInject(R.id.send_express_detail_kuaidi_msg)
    private ImageView msgSlect;

    /**
     * Reads the order id and starts the first fetch. onResume also runs after this, but it skips
     * fetching because isRefreshToData starts false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("快件详情");
        oid = getIntent().getStringExtra("oid");
        getData();
    }

    /**
     * Set before opening screens that may change the order (edit, rate, cancel), so the next
     * onResume refetches once; it is cleared before that fetch.
     */
    boolean isRefreshToData = false;

    /**
     * Refetches only when a screen opened from here set the flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRefreshToData) {
            isRefreshToData = false;
            getData();
        }
    }

    /**
     * Posts uuid and order id and dispatches on the raw reply. A body containing "id" after its
     * first character is parsed and shown. The invalid-session text sends the user to login.
     * Anything else shows a failure toast and leaves the screen after one second.
     */
    private void getData() {
        // With no session uuid there is nothing to request, so the user goes to login before any
        // network call.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
            return;
        }
        loading_view.setVisibility(View.VISIBLE);
        // The inherited map is also filled by toCancelOrder, so it is cleared to drop keys from a
        // previous request.
        map.clear();
        map.put("uuid", User.uuid);
        map.put("id", oid);
        String url = MyString.APP_SERVER_PATH
                + "login/express/detail.htm";
        XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // indexOf > 0 means "id" must appear after position 0; a reply such as {"id":...}
                // has it at index 2. A null reply fails both tests and lands in the last branch.
                if (result != null && result.indexOf("id") > 0) {
                    loading_view.setVisibility(View.GONE);
                    orderDetail detail = JSON.parseObject(result,
                            orderDetail.class);
                    epBean = detail.getCount();
                    // The express mobile sits at the top level of the reply rather than inside
                    // count. It is copied into epBean because toTalk reads it there.
                    epBean.setExpressMobile(detail.getExpressMobile());
                    setUI();
                } else if (result != null && result.indexOf("无效的会话,请获取合法的会话") >= 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    toIntent(intent, true, true);
                } else {
                    DefaultToast.shortToast(SendExpressDetailActivity.this,
                            "获取详情失败");
                    // goBack runs 1000 ms after the failure toast is shown.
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
     * Fills every view from epBean and attaches listeners. It runs after each successful fetch, so
     * listeners are replaced rather than stacked. Visibility set on an earlier run stays unless
     * this run sets it again.
     */
    private void setUI() {
        String country = epBean.getCountry();
        String zipCode = epBean.getZipCode();
        // Country code "9" shows the zip code instead of the receiver mobile and labels the order
        // international; any other code is labelled domestic.
        if (country.equals("9")) {
            shou_phone.setVisibility(View.GONE);
            shou_email.setVisibility(View.VISIBLE);
            shou_email.setText("邮编：  " + zipCode);
            country_style.setText("国际快递");
        } else {
            shou_phone.setVisibility(View.VISIBLE);
            shou_email.setVisibility(View.GONE);
            country_style.setText("国内快递");
        }

        // telAppoint "3" and "4" select the two named sources; every other value is shown as the
        // app source.
        if (epBean.getTelAppoint().equals("3")) {
            order_where.setText("来源：网站");
        } else if (epBean.getTelAppoint().equals("4")) {
            order_where.setText("来源：自送");
        } else {
            order_where.setText("来源：APP");
        }

        express_detail_bianhao.setText("编号：\t" + epBean.getId());
        copy = (ImageView) findViewById(R.id.copy);
        copy1 = (ImageView) findViewById(R.id.copy1);
        copy2 = (ImageView) findViewById(R.id.copy2);

        // The three copy icons put the order id, sender name plus phone, or receiver name plus
        // phone on the clipboard. Names and phones are read from the views at click time, so they
        // match what setUI last wrote.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("oderId", String.valueOf(epBean.getId()));
                mClipboardManager.setPrimaryClip(mClipData);
                com.jallatix.utils.DefaultToast.shortToastImage(x.app(), "已复制编号:" + String.valueOf(epBean.getId()), 1);
            }
        });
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

        chatMsg.setImageResource(R.drawable.msg_white);

        // Title-bar chat icon; the other party is chosen relative to the logged-in user.
        chatMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the creator and the assigned customer are the same account, the chat would
                // target oneself, so it is refused with a toast.
                if (epBean.getCreateUser().equals(epBean.getCustomerUserid())) {
                    com.jallatix.utils.DefaultToast.shortToast(SendExpressDetailActivity.this, "不允许跟自己聊天");
                } else {
                    Intent intent = new Intent(x.app(), OtherChatListActivity.class);
                    // When the current user created the order, the chat goes to the customer,
                    // labelled by name and mobile. Otherwise it goes to the creator, labelled by
                    // the sender name parsed from the address.
                    if (epBean.getCreateUser().equals(User.userId)) {
                        intent.putExtra("otherId", epBean.getCustomerUserid());
                        intent.putExtra("relatedName", epBean.getCustomerName() + "(" + epBean.getCustomerMobile() + ")");
                    } else {
                        intent.putExtra("otherId", epBean.getCreateUser());
                        intent.putExtra("relatedName", ji_name.getText().toString());
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        // Same routing as the title icon, but the labels carry the pickup prefix and fall back to
        // the mobile in parentheses when the customer name is empty.
        if (epBean.getCustomerMobile() != null && epBean.getCustomerMobile().length() > 0) {
            msgSlect.setVisibility(View.VISIBLE);
            msgSlect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (epBean.getCreateUser().equals(epBean.getCustomerUserid())) {
                        com.jallatix.utils.DefaultToast.shortToast(SendExpressDetailActivity.this, "不允许跟自己聊天");
                    } else {
                        Intent intent = new Intent(x.app(), OtherChatListActivity.class);
                        if (epBean.getCreateUser().equals(User.userId)) {
                            intent.putExtra("otherId", epBean.getCustomerUserid());
                            if (epBean.getCustomerName() != null && epBean.getCustomerName().length() > 0) {
                                intent.putExtra("relatedName", "揽件人：" + epBean.getCustomerName());
                            } else {
                                intent.putExtra("relatedName", "揽件人：" + "(" + epBean.getCustomerMobile() + ")");
                            }
                        } else {
                            intent.putExtra("otherId", epBean.getCreateUser());
                            intent.putExtra("relatedName", "揽件人：" + ji_name.getText().toString());
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            });
        }

        // A picUrl of the form name###imageUrl overrides the company code; indexOf > 0 requires a
        // non-empty name before the separator.
        if (epBean.getPicUrl() != null && epBean.getPicUrl().indexOf("###") > 0) {
            try {
                // Example: "Foo###img.png" gives name "Foo" and image "img.png". "Foo###" splits
                // to one element, so kuaidis[1] throws and the catch keeps the default image
                // without setting the name.
                String[] kuaidis = epBean.getPicUrl().split("###");
                Glide.with(this)
                        .load(kuaidis[1])
                        .placeholder(R.mipmap.kuaidi)
                        .into(kuaidi_img);
                kuaidi_name.setText(kuaidis[0]);
            } catch (Exception e) {
                kuaidi_img.setImageResource(R.mipmap.kuaidi);
            }
        } else if (epBean.getExpessCompany().equals("shunfeng")) {
            kuaidi_img.setImageResource(R.mipmap.shunfeng);
            kuaidi_name.setText("顺丰快递");
        } else if (epBean.getExpessCompany().equals("zhongtong")) {
            kuaidi_img.setImageResource(R.mipmap.zhongtong);
            kuaidi_name.setText("中通快递");
        } else if (epBean.getExpessCompany().equals("shentong")) {
            kuaidi_img.setImageResource(R.mipmap.shentong);
            kuaidi_name.setText("申通快递");
        } else if (epBean.getExpessCompany().equals("yunda")) {
            kuaidi_img.setImageResource(R.mipmap.yunda);
            kuaidi_name.setText("韵达快递");
        } else {
            kuaidi_img.setImageResource(R.mipmap.kuaidi);
        }
        shou_name.setText(epBean.getReceiveName());
        shou_phone.setText(epBean.getMobile());
        // Tapping the receiver phone opens the dialer with the number prefilled; blank text does
        // nothing.
        shou_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shou_phone.getText().toString().trim().length() > 0) {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
                            + shou_phone.getText().toString()));
                    startActivity(phoneIntent);
                }
            }
        });
        // The landline view is made visible and tappable only when phone is non-empty.
        if (epBean.getPhone().length() > 0) {
            shou_guhua.setVisibility(View.VISIBLE);
            shou_guhua.setText(epBean.getPhone());
            shou_guhua.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shou_guhua.getText().toString().trim().length() > 0) {
                        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
                                + shou_guhua.getText().toString()));
                        startActivity(phoneIntent);
                    }
                }
            });
        }
        shou_city.setText(epBean.getState() + " " + epBean.getCity() + " "
                + epBean.getDistrict());
        shou_address.setText(epBean.getAddress());
        // senderAddress is comma-separated, and its part count picks the layout. One part is a
        // plain address. Five parts are name, market, floor, booth and phone. Any other count is
        // read as name, market, floor and booth, with the phone taken from the last part.
        try {
            String[] ji = epBean.getSenderAddress().split(",");
            if (ji.length == 1) {
                ji_address.setText(ji[0]);
            } else if (ji.length == 5) {
                ji_name.setText(ji[0]);
                ji_phone.setText(ji[4]);
                jiFloor = ji[2];
                if (jiFloor != null) {
                    // A floor that already contains either floor character after its first
                    // position keeps its text; "5层" stays as is, while "5" gets 楼 appended.
                    if (jiFloor.indexOf("楼") > 0 || jiFloor.indexOf("层") > 0) {// 如果包含“楼”就不加楼
                    } else {
                        jiFloor = jiFloor + "楼";
                    }
                } else {
                    jiFloor = "未知楼层";
                }
                // A numeric market part is an id resolved through MarketType.getName; a
                // non-numeric part is shown as given.
                if (StringsUtils.isNumeric(ji[1])) {
                    ji_address.setText(MarketType.getName(Integer.valueOf(ji[1])) + " " + jiFloor);
                } else {
                    ji_address.setText(ji[1] + " " + jiFloor);
                }
                ji_bothno.setText(ji[3]);
            } else {
                jiFloor = ji[2];
                if (jiFloor != null) {
                    if (jiFloor.indexOf("楼") > 0 || jiFloor.indexOf("层") > 0) {// 如果包含“楼”就不加楼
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
        } catch (Exception e) {
            ji_address.setText(epBean.getSenderAddress());
        }
        // Must follow the parsing above: it joins what was written into ji_address and ji_bothno
        // with the market door and street.
        ji_new_address.setText(ji_address.getText().toString() + epBean.getMarketDoor() + epBean.getMarketStreet() + ji_bothno.getText().toString());
        weight.setText(epBean.getWeight());
        info.setText(epBean.getRemark());
        // expressPrice is divided by 100 with two decimals, so "1250" becomes "12.50".
        detail_freight.setText("" + String.format("%.2f", (Double.valueOf(epBean
                .getExpressPrice()) / 100)));
        // Times arrive as yyyyMMddHHmmss and are shown as MM-dd HH:mm. The checks below use the
        // formatted text to decide whether a step has happened.
        time1.setText(DateUtils.parseToStrDate(epBean.getCreateTime(),
                "yyyyMMddHHmmss", "MM-dd HH:mm"));
        time2.setText(DateUtils.parseToStrDate(epBean.getReceiveTime(),
                "yyyyMMddHHmmss", "MM-dd HH:mm"));
        time3.setText(DateUtils.parseToStrDate(epBean.getTetchTime(),
                "yyyyMMddHHmmss", "MM-dd HH:mm"));
        // Steps one and two light up when their time is set or status is "1"; step three lights up
        // when its time is set or status is "2". Steps two and three also colour the line leading
        // to them.
        if (time1.getText().toString().length() > 0
                || epBean.getStatus().equals("1")) {
            time1.setTextColor(ContextCompat.getColor(x.app(),
                    R.color.orangefont));
            circle1.setBackgroundResource(R.drawable.circle_orange);
            text1.setTextColor(ContextCompat.getColor(x.app(),
                    R.color.orangefont));
        }
        if (time2.getText().toString().length() > 0
                || epBean.getStatus().equals("1")) {
            time2.setTextColor(ContextCompat.getColor(x.app(),
                    R.color.orangefont));
            circle2.setBackgroundResource(R.drawable.circle_orange);
            line2.setBackgroundResource(R.color.orangefont);
            text2.setTextColor(ContextCompat.getColor(x.app(),
                    R.color.orangefont));
        }
        if (time3.getText().toString().length() > 0
                || epBean.getStatus().equals("2")) {
            time3.setTextColor(ContextCompat.getColor(x.app(),
                    R.color.orangefont));
            circle3.setBackgroundResource(R.drawable.circle_orange);
            line3.setBackgroundResource(R.color.orangefont);
            text3.setTextColor(ContextCompat.getColor(x.app(),
                    R.color.orangefont));
        }
        // Status chooses the action area. "0" and "1" allow edit and cancel. "2", "3", "7" and "4"
        // go through setStatus23 with a payment label. "5" shows the cancellation notice. Any
        // other value hides cancel and the pickup layout.
        if (epBean.getStatus().equals("0")) {
            detail_kefu.setText("联系快递通专员");
            waitJ.setVisibility(View.GONE);
            waitJ.setText("等待客服接单");
            cancel_yuyue.setVisibility(View.VISIBLE);
            yuyue_edit.setVisibility(View.VISIBLE);
            // Editing passes the whole epBean as the "express" extra and marks the detail for
            // refetch on return.
            yuyue_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRefreshToData = true;
                    Intent intent = new Intent(x.app(),
                            SendExpressEditActivity.class);
                    intent.putExtra("express", epBean);
                    toIntent(intent, false, true);
                }
            });
            wanchengqujian.setVisibility(View.GONE);
            kuaidi_user.setText("");
            kuaidi_phone.setText("等待分配");
            kuaidi_show.setVisibility(View.GONE);
        } else if (epBean.getStatus().equals("1")) {
            detail_kefu.setText("联系快递通专员");
            detail_kefu.setVisibility(View.VISIBLE);
            chatMsg.setVisibility(View.VISIBLE);
            waitJ.setVisibility(View.GONE);
            waitJ.setText("等待客服取件");
            cancel_yuyue.setVisibility(View.VISIBLE);
            yuyue_edit.setVisibility(View.VISIBLE);
            yuyue_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRefreshToData = true;
                    Intent intent = new Intent(x.app(),
                            SendExpressEditActivity.class);
                    intent.putExtra("express", epBean);
                    toIntent(intent, false, true);
                }
            });
            wanchengqujian.setVisibility(View.GONE);
            kuaidi_user.setText(epBean.getTrackingNo());
            if (epBean.getCustomerName() != null && epBean.getCustomerName().length() > 0) {
                kuaidi_phone.setText("揽件人：" + epBean.getCustomerName());
            } else if (epBean.getCustomerMobile() != null && epBean.getCustomerMobile().length() > 0) {
                kuaidi_phone.setText("揽件人：" + epBean.getCustomerMobile());
            } else {
                kuaidi_phone.setText("等待接单...");
            }
            kuaidi_show.setVisibility(View.GONE);

        } else if (epBean.getStatus().equals("2")) {
            kefupeople.setVisibility(View.VISIBLE);
            setStatus23("未付款");
            cancel_yuyue.setVisibility(View.GONE);
        } else if (epBean.getStatus().equals("3")) {
            kefupeople.setVisibility(View.VISIBLE);
            setStatus23("未付款");
            cancel_yuyue.setVisibility(View.GONE);
            wanchengqujian.setVisibility(View.VISIBLE);
        } else if (epBean.getStatus().equals("7")) {
            setStatus23("到付");
            cancel_yuyue.setVisibility(View.GONE);
            wanchengqujian.setVisibility(View.VISIBLE);
        } else if (epBean.getStatus().equals("4")) {
            kefupeople.setVisibility(View.VISIBLE);
            setStatus23("已付款" + "\t\t" + DateUtils.parseToStrDate(epBean.getPayTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
            show_pay_layout.setVisibility(View.VISIBLE);
            wanchengqujian.setVisibility(View.VISIBLE);
            cancel_yuyue.setVisibility(View.GONE);
        } else if (epBean.getStatus().equals("5")) {
            detail_kefu.setText("联系快递通专员");
            dingdanquxiaotishi.setVisibility(View.VISIBLE);
            cancel_yuyue.setVisibility(View.GONE);
            String cancelTime = DateUtils.parseToStrDate(epBean.getCancelTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm");
            // An empty formatted cancel time hides the time line instead of showing a bare label.
            if (cancelTime == null || cancelTime.length() == 0) {
                dingdanquxiaotishi_time.setVisibility(View.GONE);
            } else
                dingdanquxiaotishi_time.setText("取消时间" + cancelTime);
            waitJ.setVisibility(View.GONE);
            waitJ.setText("预约单已取消");
            wanchengqujian.setVisibility(View.GONE);
            kuaidi_user.setText("");
            kuaidi_phone.setText("等待分配");
            kuaidi_show.setVisibility(View.GONE);
        } else {
            cancel_yuyue.setVisibility(View.GONE);
            wanchengqujian.setVisibility(View.GONE);
        }
        // The cancel listener is attached for every status, but the button is visible only for 0
        // and 1.
        cancel_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialog();
            }
        });

        // Both rating screens receive the order id as a string and mark the detail for refetch, so
        // the rating buttons update on return.
        pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefreshToData = true;
                Intent intent = new Intent(x.app(), CommetExpressActivity.class);
                intent.putExtra("orderid", String.valueOf(epBean.getId()));
                toIntent(intent, false, true);
            }
        });
        pingjia_gongsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefreshToData = true;
                Intent intent = new Intent(x.app(), CommetExpressCompanyActivity.class);
                intent.putExtra("orderid", String.valueOf(epBean.getId()));
                toIntent(intent, false, true);
            }
        });
    }

    /**
     * Shared layout for statuses 2, 3, 4 and 7. It shows the company-service button, tracking
     * number, pickup person and fee, and writes fukuan as the payment label. Status "4" then gets
     * rating and payment-type display; the others get the pay button.
     */
    private void setStatus23(String fukuan) {
        detail_kefu.setText("联系快递公司客服");
        detail_kefu.setVisibility(View.VISIBLE);
        chatMsg.setVisibility(View.VISIBLE);
        kuaidi_user.setText(epBean.getTrackingNo());
        if (epBean.getCustomerName() != null && epBean.getCustomerName().length() > 0) {
            kuaidi_phone.setText("揽件人：" + epBean.getCustomerName());
        } else if (epBean.getCustomerMobile() != null && epBean.getCustomerMobile().length() > 0) {
            kuaidi_phone.setText("揽件人：" + epBean.getCustomerMobile());
        } else {
            kuaidi_phone.setText("等待接单...");
        }

        kuaidi_show.setVisibility(View.VISIBLE);
        // Fee is shown only when present and not "0"; "1999" shows as 19.99. Otherwise show_money
        // keeps its previous text.
        if (epBean.getFee() != null && !"0".equals(epBean.getFee()))
            show_money.setText(String.format("%.2f",(Double.valueOf(epBean.getFee()) / 100)));
        show_pay.setText(fukuan);
        if (epBean.getStatus().equals("4")) {
            // A non-null speed, or a non-empty company score, means that rating was given, so the
            // matching button is hidden.
            if (epBean.getSpeed() != null)
                pingjia.setVisibility(View.GONE);
            else
                pingjia.setVisibility(View.VISIBLE);
            if (epBean.getCompanyScore() != null && epBean.getCompanyScore().length() > 0)
                pingjia_gongsi.setVisibility(View.GONE);
            else
                pingjia_gongsi.setVisibility(View.VISIBLE);
            // payType "0", "1" and "3" show a payer label; any other value shows the pay layout
            // instead.
            if (epBean.getPayType().equals("0")) {
                show_style.setVisibility(View.VISIBLE);
                show_style.setText("用户支付");
            } else if (epBean.getPayType().equals("1")) {
                show_style.setVisibility(View.VISIBLE);
                show_style.setText("工作人员代付");
            } else if (epBean.getPayType().equals("3")) {
                show_style.setVisibility(View.VISIBLE);
                show_style.setText("自动支付");
            } else {
                show_pay_layout.setVisibility(View.VISIBLE);
            }
        } else {
            // The pay button is shown only with a fee other than "0". Message 999, which parses
            // the fee, is sent only from this button and the dialog it opens.
            if(epBean.getFee()!=null&&!"0".equals(epBean.getFee()))
                pay.setVisibility(View.VISIBLE);
           else
                pay.setVisibility(View.GONE);
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status "7" asks for confirmation first through ShowDaoFuDialog; both paths
                    // end in message 999.
                    if (epBean.getStatus().equals("7")) {
                        ShowDaoFuDialog();
                    } else
                        mHandler.sendEmptyMessage(999);
                }
            });
        }
    }

    /**
     * Dispatches by view id. For detail_kefu: statuses 2, 3 and 4 dial the express mobile, 0 shows
     * a toast, and any other status dials the customer mobile. kefupeople dials the customer
     * mobile for any status but 0. A missing number opens MobileShowDialog.
     */
    public void toTalk(View v) {
        switch (v.getId()) {
            case R.id.send_express_detail_kefu:
                if (epBean.getStatus().equals("2") || epBean.getStatus().equals("3") || epBean.getStatus().equals("4")) {
                    if (epBean.getExpressMobile() != null && epBean.getExpressMobile().length() > 0) {
                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + epBean.getExpressMobile()));
                        startActivity(phoneIntent);
                    } else {
                        MobileShowDialog();
                    }
                } else if (epBean.getStatus().equals("0")) {
                    com.jallatix.utils.DefaultToast.shortToast(this, "还没有客服接单");
                } else {
                    if (epBean.getCustomerMobile() != null && epBean.getCustomerMobile().length() > 0) {
                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + epBean.getCustomerMobile()));
                        startActivity(phoneIntent);
                    } else {
                        MobileShowDialog();
                    }
                }
                break;
            case R.id.send_express_detail_kefupeople:
                if (epBean.getStatus().equals("0")) {
                    com.jallatix.utils.DefaultToast.shortToast(this, "还没有客服接单");
                } else {
                    if (epBean.getCustomerMobile() != null && epBean.getCustomerMobile().length() > 0) {
                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + epBean.getCustomerMobile()));
                        startActivity(phoneIntent);
                    } else {
                        MobileShowDialog();
                    }
                }
                break;
        }
    }

    /**
     * 查看物流
     */
    public void LookWuliu(View v) {
        // Opens the tracking web screen with the tracking number as postid; before the detail has
        // loaded it does nothing.
        if (epBean != null) {
            Intent tokuaidi100 = new Intent(this, kuaidih5.class);
            tokuaidi100.putExtra("type", "meiyou");
            tokuaidi100.putExtra("postid", epBean.getTrackingNo());
            tokuaidi100.putExtra("callbackurl", "http://www.shop.example/kuaidi100/fchl.com");
            startActivity(tokuaidi100);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Fallback used when no contact number is known. Confirming opens the dialer with the
     * custom_phone string resource; the cancel button closes the dialog.
     */
    public void MobileShowDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);

        final Dialog mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);

        // Width is five sixths of the screen width, so 1080 px gives 900.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (ScreenUtils.getScreenWidth(x.app()) * 5 / 6), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);

        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView show_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        show_title.setText("获取客服电话失败，是否拨打示例商城服务热线");

        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
                        + getString(R.string.custom_phone)));
                startActivity(phoneIntent);
            }
        });

        Button alterDialog_cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        alterDialog_cancelButton.setVisibility(View.VISIBLE);
        View alterDialog_cancelButton_line = v.findViewById(R.id.alterDialog_cancelButton_line);
        alterDialog_cancelButton_line.setVisibility(View.VISIBLE);
        alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();

    }

    /**
     * 取消订单提示框
     */
    public void ShowDialog() {
        // Cancel confirmation. The sure button dismisses first, then posts 99, so toCancelOrder
        // runs from the handler.
        final Dialog exitShowDialog = new Dialog(this, R.style.dialog);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.alterdialog_layout, null);
        exitShowDialog.setContentView(v);
        exitShowDialog.setCanceledOnTouchOutside(true);
        exitShowDialog.setCancelable(true);

        TextView show_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        show_title.setText("提示");

        TextView text = (TextView) v.findViewById(R.id.alter_dialog_content);
        text.setText("确认取消预约单");

        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitShowDialog.dismiss();
                mHandler.sendEmptyMessage(99);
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

    /**
     * 包含到付的支付提示
     */
    private void ShowDaoFuDialog() {
        // Confirmation for paying a 到付 order; confirming posts 999, the same message a direct pay
        // tap sends.
        final Dialog daofuDialog = new Dialog(this, R.style.dialog);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.alterdialog_layout, null);
        daofuDialog.setContentView(v);
        daofuDialog.setCanceledOnTouchOutside(true);
        daofuDialog.setCancelable(true);

        TextView show_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        show_title.setText("提示");

        TextView text = (TextView) v.findViewById(R.id.alter_dialog_content);
        text.setText("该单是到付件，您确认继续支付");

        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daofuDialog.dismiss();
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
     * Replaces mHandler with one that reacts to two codes: 99 cancels the order and 999 opens
     * online payment.
     */
    @Override
    public void setHandler() {
        super.setHandler();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 99) {
                    toCancelOrder();
                } else if (msg.what == 999) {
                    Intent intent = new Intent(x.app(), ChangeOnlinePay.class);
                    intent.putExtra("orderid", String.valueOf(epBean.getId()));
                    // Fee is sent as a two-decimal string, so "500" becomes "5.00"; paytime is the
                    // value of DateUtils.toDatabaseDateFormat turned into a string.
                    intent.putExtra("payprice", String.format("%.2f",(Double.valueOf(epBean.getFee()) / 100)));
                    intent.putExtra("payname", "示例商城");
                    intent.putExtra("comefrom", false);
                    intent.putExtra("userid", User.userId);
                    intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                    toIntent(intent, false, true);
                }
            }
        };
    }

    /**
     * Posts the cancel request for epBean's id and maps the reply to a toast by marker words.
     * Error markers are tested before "success", and a reply matching none gets the generic retry
     * toast.
     */
    private void toCancelOrder() {
        // Set before the request, so returning to this screen refetches whatever state the server
        // now holds.
        isRefreshToData = true;
        com.jallatix.utils.DefaultToast.longToast(this, "正在执行");
        map.clear();
        map.put("uuid", User.uuid);
        map.put("id", epBean.getId());
        XUtilsHttp.Post(
                DataAPI.CancelExpressAPI, map,
                new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // Each marker counts only when indexOf finds it after position 0.
                        if (result.indexOf("boNull") > 0) {
                            com.jallatix.utils.DefaultToast.longToast(SendExpressDetailActivity.this,
                                    "预约单不存在");
                        } else if (result.indexOf("userError") > 0) {
                            com.jallatix.utils.DefaultToast.longToast(SendExpressDetailActivity.this,
                                    "非本人创建");
                        } else if (result.indexOf("statusError") > 0) {
                            com.jallatix.utils.DefaultToast.longToast(SendExpressDetailActivity.this,
                                    "不是在预约状态下");
                        } else if (result.indexOf("success") > 0) {
                            com.jallatix.utils.DefaultToast.longToast(SendExpressDetailActivity.this,
                                    "取消成功");
                            // On success the list screen is flagged to reload and opened with
                            // which set to 1, both in the static field and as an extra.
                            ExpressActivity.isChange = true;
                            Intent target = new Intent(x.app(), ExpressActivity.class);
                            ExpressActivity.isChange = true;
                            ExpressActivity.which = 1;
                            target.putExtra("which", 1);
                            toIntent(target, true, false);
                        } else {
                            com.jallatix.utils.DefaultToast.longToast(SendExpressDetailActivity.this,
                                    "未知错误,请稍后重试");
                        }
                    }

                    // Request failures show the same generic retry toast as an unrecognised reply.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        com.jallatix.utils.DefaultToast.longToast(SendExpressDetailActivity.this,
                                "未知错误,请稍后重试");
                    }
                });
    }


}
