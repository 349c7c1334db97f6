/*
 * Shows one delivery order fetched from the server and lets the courier act on it: confirm receipt
 * with an optional discount, return the package, call the buyer, or open the online payment
 * screen. init reads the order id, creates the handler and registers a refresh receiver, initView
 * binds the views, and initData checks login and network before getData posts the uuid and
 * orderId. The parsed response is kept in bean and handed to the handler as message 1, which fills
 * the views according to the order status. The click listeners read that same bean. The shared
 * dialog's ok callback picks takeDelivery or cancleOrder from the istakeDelivery flag, and
 * takeDelivery sends the discountAmount set by youhui_sure.
 */
package com.jallatix.vegetables.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.buyerorder.views.MyDialog;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.vegetables.model.DispatchOrderDetailsBean;
import com.jallatix.vegetables.model.defRsult;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class DispatchOrderDetailsActivity extends BaseActivity {
    private ImageButton top_nav1_back;
    private TextView top_nav1_title;
    private LinearLayout loading_view, net_liner, no_login, callBuyer_liner;
    /**
     * Set in getData from the most recent parsed detail response, before its result flag is
     * checked. The handler and the click listeners read all order data from here.
     */
    DispatchOrderDetailsBean bean;
    private TextView pay_express_tv, orderNumber_tv, status_tv, buyer_info_tv, buyer_address_tv,
            productIntro_tv, productMoney_tv, yunfei_tv, youhui_tv, payMoney_tv,
            jianmianMoney_tv, orderTime_tv, tuihuo_tv, querenshouhuo_tv, status_time;
    private LinearLayout edit_price_layout;
    private ImageView product_image;
    private Button youhui_btn;
    private EditText edit_youhui;
    /**
     * Read from the "order" intent extra in init. getData, cancleOrder and takeDelivery all send
     * it as orderId.
     */
    private String orderId;
    private MyDialog myDialog;
    /**
     * Set to true by the confirm-receipt button and to false by the return button just before the
     * shared dialog is shown. The dialog's ok callback reads it to choose the request.
     */
    private boolean istakeDelivery;
    private TextView order_memo, productnumber, youhui_info, youhui_info_info;
    private TextWatcher textWatcher;
    private BroadcastReceiver orderSuccReceiver;
    /**
     * Compared with getTotalConferFee and added to the bean's fee fields, so it uses the same unit
     * as those fields, which are converted with changeF2Y for display. It stays 0 unless
     * youhui_sure has run, and takeDelivery posts it as discountAmount.
     */
    private long discountAmount;

    @Override
    protected int getLayoutId() {
        return R.layout.dispatchorderdetails_layout;
    }

    /**
     * When the base class reports -1, the loading view is hidden so it does not stay over the
     * page, and a network-failure toast is shown. Other values need no action here.
     */
    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        if (netMobile == -1) {
            if (loading_view.getVisibility() == View.VISIBLE) {
                loading_view.setVisibility(View.GONE);
            }
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 2);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Creates mHandler, which getData's success callback posts message 1 to, so the detail
        // page can be rendered.
        setHandler();
        orderId = getIntent().getStringExtra("order");
        // Shows the confirm button and its hint only while the discount field holds text, and
        // hides both when it is cleared. It is kept in a field so the handler can detach it when
        // the order's discount must not be edited.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    youhui_btn.setVisibility(View.VISIBLE);
                    youhui_info_info.setVisibility(View.VISIBLE);
                } else {
                    youhui_btn.setVisibility(View.GONE);
                    youhui_info_info.setVisibility(View.GONE);
                }
            }
        };
        // Refetches the order whenever an mct_order_pay broadcast arrives, so the handler rebuilds
        // the status, times and pay button from fresh data. It is registered here and unregistered
        // in onDestroy.
        orderSuccReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("mct_order_pay".equals(action)) {
                    getData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mct_order_pay");
        registerReceiver(orderSuccReceiver, intentFilter);
    }

    @Override
    protected void initView() {
        callBuyer_liner = (LinearLayout) findViewById(R.id.callBuyer_liner);//打电话
        productnumber = (TextView) findViewById(R.id.productnumber);//商品件数
        status_time = (TextView) findViewById(R.id.status_time);
        productIntro_tv = (TextView) findViewById(R.id.productIntro_tv);
        top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
        top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);

        net_liner = (LinearLayout) findViewById(R.id.net_liner);
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        no_login = (LinearLayout) findViewById(R.id.no_login);
        orderNumber_tv = (TextView) findViewById(R.id.orderNumber_tv);
        status_tv = (TextView) findViewById(R.id.status_tv);
        buyer_info_tv = (TextView) findViewById(R.id.buyer_info_tv);
        buyer_address_tv = (TextView) findViewById(R.id.buyer_address_tv);
        product_image = (ImageView) findViewById(R.id.product_image);
        productMoney_tv = (TextView) findViewById(R.id.productMoney_tv);
        yunfei_tv = (TextView) findViewById(R.id.yunfei_tv);
        youhui_tv = (TextView) findViewById(R.id.youhui_tv);
        payMoney_tv = (TextView) findViewById(R.id.payMoney_tv);
        jianmianMoney_tv = (TextView) findViewById(R.id.jianmianMoney_tv);
        orderTime_tv = (TextView) findViewById(R.id.orderTime_tv);

        tuihuo_tv = (TextView) findViewById(R.id.tuihuo_tv);
        pay_express_tv = (TextView) findViewById(R.id.pay_express_tv);
        order_memo = (TextView) findViewById(R.id.order_memo);
        edit_price_layout = (LinearLayout) findViewById(R.id.edit_price_layout);
        youhui_info = (TextView) findViewById(R.id.youhui_info);
        youhui_info_info = (TextView) findViewById(R.id.youhui_info_info);
        youhui_btn = (Button) findViewById(R.id.youhui_btn);
        // The button and hint start hidden, and textWatcher reveals them once the field has text.
        youhui_btn.setVisibility(View.GONE);
        youhui_info_info.setVisibility(View.GONE);
        youhui_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youhui_sure();
            }
        });
        querenshouhuo_tv = (TextView) findViewById(R.id.querenshouhuo_tv);
        myDialog = new MyDialog(this);
        edit_youhui = (EditText) findViewById(R.id.youhui_et);
        edit_youhui.addTextChangedListener(textWatcher);
        // The keyboard's Done action or an Enter key press runs the same check as the button.
        // Returning true consumes the event, and any other action returns false so default
        // handling continues.
        edit_youhui.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    youhui_sure();
                    handled = true;
                }
                return handled;
            }
        });

    }

    /**
     * Validates the typed discount with isNumeric2 and converts it with changeY2FByLong. It
     * rejects a discount that is not below totalConferFee. For example, with totalConferFee 1000,
     * a converted discount of 1000 gives 0 and is refused, while 999 is accepted. This only
     * updates the on-screen reduced amount; the server receives the value later through
     * takeDelivery.
     */
    public void youhui_sure() {
        if (!MyString.isNumeric2(edit_youhui.getText().toString())) {
            DefaultToast.shortToastImage(x.app(), "请输入正确的金额！", 2);
        } else {
            discountAmount = AmountUtils.changeY2FByLong(edit_youhui.getText().toString());
            if (bean.getData().getTotalConferFee() - discountAmount <= 0) {
                DefaultToast.shortToastImage(x.app(), "优惠金额必须小于订单价格！", 2);
            } else {
                // The reduced amount is totalSellFee minus totalConferFee plus the discount. For
                // example, sell 1200, confer 1000 and discount 200 show the converted value of
                // 400.
                jianmianMoney_tv.setText(AmountUtils.changeF2Y(bean.getData().getTotalSellFee() -
                        bean.getData().getTotalConferFee() + discountAmount));
                // immKeyboard comes from the base class. The keyboard is hidden only when it is
                // active, using the focused view's window token.
                if (immKeyboard != null && immKeyboard.isActive()) {
                    immKeyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Once the discount is accepted, the button and hint are hidden again until the
                // text changes.
                youhui_btn.setVisibility(View.GONE);
                youhui_info_info.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without a uuid the login prompt is shown. Without a connection the network error layout is
     * shown. Only when both are present is the order fetched.
     */
    @Override
    protected void initData() {
        top_nav1_title.setText("订单详情");
        if (User.uuid.equals("")) {
            no_login.setVisibility(View.VISIBLE);
        } else {
            if (MyIo.isConnect2(x.app())) {
                getData();
            } else {
                net_liner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts uuid and orderId to the order detail endpoint while the loading view is shown. The
     * success and error callbacks both hide the loading view.
     */
    private void getData() {
        loading_view.setVisibility(View.VISIBLE);
        String orderDetail = MyString.MCT_APP_SERVER + "login/order/detail";
        // map is the request map shared with cancleOrder and takeDelivery, so it is cleared first.
        // Without this, a leftover discountAmount key from another request would also be posted.
        map.clear();
        map.put("uuid", User.uuid);
        map.put("orderId", orderId);
        XUtilsHttp.Post(orderDetail, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result, DispatchOrderDetailsActivity.this);
                loading_view.setVisibility(View.GONE);
                // On a true result flag, rendering is handed to the handler through message 1. On
                // a false flag the server's message is toasted and the page closes with the
                // slide-out animation.
                bean = JSON.parseObject(result, DispatchOrderDetailsBean.class);
                if (bean.isResultFlag()) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    DefaultToast.shortToastImage(x.app(), bean.getMessage(), 2);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToastImage(x.app(), "服务器错误！", 2);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    protected void initListener() {
        top_nav1_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // One dialog serves both the return and the confirm-receipt actions. It is dismissed
        // first, and then istakeDelivery decides which request runs.
        myDialog.setMyDialogOnClick(new MyDialog.MyDialogOnClick() {
            @Override
            public void ok() {
                myDialog.dialog.dismiss();
                if (istakeDelivery) {
                    takeDelivery();
                } else {
                    cancleOrder();
                }
            }
        });
        //打电话联系买家
        callBuyer_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or non-numeric mobile number only gives a toast. Otherwise ACTION_DIAL
                // opens the dialer with the number filled in and does not place the call itself.
                if (bean.getData().getMobile().length() == 0 || !MyString.isNumeric(bean.getData().getMobile())) {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "获取电话失败");
                } else {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + bean.getData().getMobile()));
                    startActivity(phoneIntent);
                }
            }
        });
        tuihuo_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                istakeDelivery = false;
                myDialog.setTitle("提示");
                myDialog.setMessage("确认退货吗？");
                myDialog.dialog.show();
            }
        });
        querenshouhuo_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                istakeDelivery = true;
                myDialog.setTitle("提示");
                myDialog.setMessage("确认收货吗？");
                myDialog.dialog.show();
            }
        });
        pay_express_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the order id, the total sell fee converted with changeF2Y, a fixed pay
                // name, the user id and the current time from DateUtils to ChangeOnlineMCTPay.
                Intent intent = new Intent(x.app(), ChangeOnlineMCTPay.class);
                intent.putExtra("orderid", bean.getData().getOrderId());
                intent.putExtra("payprice", AmountUtils.changeF2Y(bean.getData().getTotalSellFee()));
                intent.putExtra("payname", "示例商城-买菜通支付");
                intent.putExtra("userid", User.userId);
                intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                toIntent(intent, false, true);
            }
        });
    }

    /**
     * Message 1 renders the loaded bean. Status "" clears the label, and statuses "0" to "6" each
     * set a label and build the status-time line from the matching timestamp. For any other
     * status, statusTimeStr stays empty and the status label keeps its previous text. When the
     * matching timestamp is 0, status_time is hidden; this method never makes it visible again.
     */
    private void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    String statusTimeStr = "";
                    orderNumber_tv.setText(bean.getData().getOrderId());
                    if (bean.getData().getStatus().equals("")) {
                        status_tv.setText("");
                    } else if (bean.getData().getStatus().equals("0")) {
                        status_tv.setText("已预约");
                        // The time line is HTML with two coloured font tags, a label and the
                        // formatted time, which Html.fromHtml turns into styled text later on.
                        statusTimeStr = "<font color=\"#393837\">预约时间: </font>" +
                                "<font color=\"#F34747\">" + DateUtils.parseToStringDateTime(bean.getData().getStartTime()) + "</font>";
                        if (bean.getData().getStartTime() == 0) {
                            status_time.setVisibility(View.GONE);
                        }
                    } else if (bean.getData().getStatus().equals("1")) {
                        status_tv.setText("已接单");
                        statusTimeStr = "<font color=\"#393837\">接单时间: </font>" +
                                "<font color=\"#F34747\">" + DateUtils.parseToStringDateTime(bean.getData().getReceivedTime()) + "</font>";
                        if (bean.getData().getReceivedTime() == 0) {
                            status_time.setVisibility(View.GONE);
                        }
                    } else if (bean.getData().getStatus().equals("2")) {
                        // Status "2" is the only one that shows confirm-receipt, hides the return
                        // button and shows the price-edit layout.
                        querenshouhuo_tv.setVisibility(View.VISIBLE);
                        tuihuo_tv.setVisibility(View.GONE);
                        edit_price_layout.setVisibility(View.VISIBLE);
                        status_tv.setText("已取件");
                        statusTimeStr = "<font color=\"#393837\">取件时间: </font>" +
                                "<font color=\"#F34747\">" + DateUtils.parseToStringDateTime(bean.getData().getSendTime()) + "</font>";
                        if (bean.getData().getSendTime() == 0) {
                            status_time.setVisibility(View.GONE);
                        }
                    } else if (bean.getData().getStatus().equals("3")) {
                        status_tv.setText("已送达");
                        statusTimeStr = "<font color=\"#393837\">送达时间: </font>" +
                                "<font color=\"#F34747\">" + DateUtils.parseToStringDateTime(bean.getData().getQueTime()) + "</font>";
                        //无付款时间即未付款
                        if (bean.getData().getPayTime() == null) {
                            pay_express_tv.setVisibility(View.VISIBLE);
                        } else {
                            pay_express_tv.setVisibility(View.GONE);
                        }
                        if (bean.getData().getQueTime() == 0) {
                            status_time.setVisibility(View.GONE);
                        }
                    } else if (bean.getData().getStatus().equals("4")) {
                        //无付款时间即未付款
                        if (bean.getData().getPayTime() == null) {
                            pay_express_tv.setVisibility(View.VISIBLE);
                            status_tv.setText("未付款");
                        } else {
                            pay_express_tv.setVisibility(View.GONE);
                            status_tv.setText("已付款");
                        }
                        statusTimeStr = "<font color=\"#393837\">送达时间: </font>" +
                                "<font color=\"#F34747\">" + DateUtils.parseToStringDateTime(bean.getData().getQueTime()) + "</font>";
                        if (bean.getData().getQueTime() == 0) {
                            status_time.setVisibility(View.GONE);
                        }
                    } else if (bean.getData().getStatus().equals("5")) {
                        status_tv.setText("已退货");
                        statusTimeStr = "<font color=\"#393837\">退货时间: </font>" +
                                "<font color=\"#F34747\">" + DateUtils.parseToStringDateTime(bean.getData().getRefundTime()) + "</font>";
                        if (bean.getData().getRefundTime() == 0) {
                            status_time.setVisibility(View.GONE);
                        }
                    } else if (bean.getData().getStatus().equals("6")) {
                        status_tv.setText("已取消");
                        statusTimeStr = "<font color=\"#393837\">取消时间: </font>" +
                                "<font color=\"#F34747\">" + DateUtils.parseToStringDateTime(bean.getData().getCloseTime()) + "</font>";
                        if (bean.getData().getCloseTime() == 0) {
                            status_time.setVisibility(View.GONE);
                        }
                    }
                    status_time.setText(Html.fromHtml(statusTimeStr));

                    buyer_address_tv.setText(bean.getData().getAddress());
                    buyer_info_tv.setText(bean.getData().getContacter() + "  " +
                            bean.getData().getMobile());
                    // The image path is built by toSelecctImagPath with 150. Glide shows the
                    // loading placeholder until the image arrives, then centre-crops it into the
                    // view.
                    Glide.with(x.app())
                            .load(MyString.toSelecctImagPath(bean.getData().getProductImage(), 150))
                            .placeholder(R.drawable.default_pic_loading)
                            .centerCrop()
                            .into(product_image);
                    productIntro_tv.setText(bean.getData().getProductName());
                    productnumber.setText("" + bean.getData().getQuantity());
                    // The product money line shows totalConferFee, while the pay amount shows
                    // totalSellFee. Both are converted with changeF2Y.
                    productMoney_tv.setText("￥" + AmountUtils.changeF2Y(bean.getData().getTotalConferFee()));
                    payMoney_tv.setText(AmountUtils.changeF2Y(bean.getData().getTotalSellFee()));
                    orderTime_tv.setText(DateUtils.parseToStringDateTime(bean.getData().getCreateTime()));
                    //仅已取件状态可修改优惠金额
                    if (!bean.getData().getStatus().equals("2")) {
                        edit_youhui.removeTextChangedListener(textWatcher);
                        edit_youhui.setText("￥" + AmountUtils.changeF2Y(bean.getData().getDiscount()));
                        if (bean.getData().getDiscount() > 0) {
                            youhui_info.setText("优惠金额");
                        } else {
                            youhui_info.setText("优惠金额");
                        }
                        edit_youhui.setEnabled(false);
                        edit_youhui.setBackgroundResource(0);
                    }
                    // Uses the same formula as youhui_sure, but with the discount stored on the
                    // server instead of the typed one.
                    jianmianMoney_tv.setText(AmountUtils.changeF2Y(bean.getData().getTotalSellFee()
                            - bean.getData().getTotalConferFee() + bean.getData().getDiscount()));
                    // A null remark hides the memo line. Any other value, even an empty one, is
                    // shown with the buyer-message prefix.
                    if (bean.getData().getRemark() == null) {
                        order_memo.setVisibility(View.GONE);
                    } else {
                        order_memo.setText("买家留言: " + bean.getData().getRemark());
                        order_memo.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Returns the package only when logged in and connected. On success it broadcasts
     * mct_order_tuihuo, toasts, and opens DispatchingGreensListActivvity with index 2. On a false
     * result flag it shows the server message and the page stays open.
     */
    private void cancleOrder() {
        if (User.uuid.equals("")){
            no_login.setVisibility(View.VISIBLE);
        }else {
            if (!MyIo.isConnect2(x.app())) {
                DefaultToast.shortToastImage(x.app(), "请检查网络是否有连接！", 2);
            } else {
                loading_view.setVisibility(View.VISIBLE);
                // Only uuid and orderId are posted, on the cleared shared map; no discount is sent
                // with a return.
                String cancleOrder = MyString.MCT_APP_SERVER + "login/delivery/refund/package";
                map.clear();
                map.put("uuid", User.uuid);
                map.put("orderId", orderId);
                XUtilsHttp.Post(cancleOrder, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result, DispatchOrderDetailsActivity.this);
                        loading_view.setVisibility(View.GONE);
                        defRsult res = JSON.parseObject(result, defRsult.class);
                        if (res.isResultFlag()) {
                            //退货后发广播
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("mct_order_tuihuo");
                            sendBroadcast(broadcastIntent);
                            DefaultToast.shortToastImage(x.app(), "退货成功！", 1);
                            Intent intent = new Intent(x.app(), DispatchingGreensListActivvity.class);
                            intent.putExtra("index", 2);
                            toIntent(intent, true, false);
                        } else {
                            DefaultToast.shortToastImage(x.app(), res.getMessage(), 2);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loading_view.setVisibility(View.GONE);
                        DefaultToast.shortToastImage(x.app(), "服务器错误,请稍后重试！", 2);
                    }
                });
            }
        }
    }

    /**
     * Confirms receipt only when logged in and connected. It posts discountAmount, which is 0
     * unless youhui_sure stored a value. On success it toasts, broadcasts mct_order_songda, and
     * opens DispatchingGreensListActivvity with index 1. On a false result flag it shows the
     * server message.
     */
    private void takeDelivery() {
        if (User.uuid.equals("")){
            no_login.setVisibility(View.VISIBLE);
        }else {
            if (!MyIo.isConnect2(x.app())) {
                DefaultToast.shortToastImage(x.app(), "请检查网络是否有连接！", 2);
            } else {
                loading_view.setVisibility(View.VISIBLE);
                String takeDelivery = MyString.MCT_APP_SERVER + "login/delivery/confirm/package";
                map.clear();
                map.put("uuid", User.uuid);
                map.put("orderId", orderId);
                map.put("discountAmount", discountAmount);
                XUtilsHttp.Post(takeDelivery, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result, DispatchOrderDetailsActivity.this);
                        loading_view.setVisibility(View.GONE);
                        defRsult defresult = JSON.parseObject(result, defRsult.class);
                        if (defresult.isResultFlag()) {
                            DefaultToast.shortToastImage(x.app(), "收货成功！", 1);
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("mct_order_songda");
                            sendBroadcast(broadcastIntent);
                            Intent intent = new Intent(x.app(), DispatchingGreensListActivvity.class);
                            intent.putExtra("index", 1);
                            toIntent(intent, true, false);
                        } else {
                            DefaultToast.shortToastImage(x.app(), defresult.getMessage(), 2);
                        }
                    }

                    // Errors keep the page open and only hide the loading view and show a retry
                    // toast, unlike getData, which closes the page.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loading_view.setVisibility(View.GONE);
                        DefaultToast.shortToastImage(x.app(), "服务器错误,请稍后重试！", 2);
                    }
                });
            }
        }
    }
    /**
     * Unregisters the receiver registered in init. The null check skips the call when init never
     * created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(orderSuccReceiver!= null) {
            unregisterReceiver(orderSuccReceiver);
        }
    }
}
