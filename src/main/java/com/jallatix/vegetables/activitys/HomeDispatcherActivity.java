/*
 * Runs the dispatcher's home screen. It loads the courier's profile and three order counts, shows
 * an optional notice banner, and lets the courier start a pickup or a delivery by scanning a code
 * or typing an order number. A pickup goes through a scan (request 100) or manual entry to
 * getGreens, and a delivery goes through a scan (request 200) or manual entry to orderDetail. Each
 * posts the order id and then fills one shared dialog, whose labels and buttons change with the
 * mode. scanOrderID, the shared request map and the dialog views are the state these paths share,
 * and a broadcast receiver reloads the counts when other screens report a delivered or returned
 * order.
 */
package com.jallatix.vegetables.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.CircleImageView;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.SoftInputUtils;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.vegetables.model.DispactcherBean;
import com.jallatix.vegetables.model.DispatchOrderDetailsBean;
import com.jallatix.vegetables.model.ScanQuHuoBean;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Activity whose layout, setup and listener hooks are supplied to BaseActivity through
 * getLayoutId, init, initView, initData and initListener.
 */
public class HomeDispatcherActivity extends BaseActivity {

    /**
     * Built once in initView and reused for both scan results; getGreens and orderDetail each
     * rewrite its labels and toggle quhuo_liner and vieworder_btn before showing it.
     */
    private Dialog scanDialog;
    private ImageButton backIamgeBtn;                                                  //返回
    private LinearLayout loadingView, daipeisongLiner, yisongdaLiner, tuihuoLiner, quhuoLiner, peisongLiner, no_login, nonet_layout;
    private TextView dispatcherName, daipeisongTv, yisongdaTv, tuihuoTv;
    private CircleImageView dispatcher_faceimage;
    private Button jiazai_again;
    private TextView greensName, greenNumber, orderDetails_tv, address_tv, detailed_address_tv, tv1, tv2, tv3,tv4;
    private LinearLayout quhuo_liner, service_time_liner;
    private Button lookorder_btn, gotoscan_btn, vieworder_btn;
    private ImageView product_image,miss_image;
    private TextView service_time_tv;
    ModifyBroadcast modifBroadcast;
    /**
     * Order id from the most recent successful pickup or detail response; the two dialog buttons
     * that open order details read it, so it is null until one of those responses succeeds.
     */
    String scanOrderID;
    /**
     * Most recent delivery-detail response, kept after orderDetail parses it.
     */
    DispatchOrderDetailsBean bean;
    /**
     * Most recent dispatcher profile and counts response, replaced on every getData success.
     */
    DispactcherBean dispactcherBean;

    /**
     * Scrolling notice text and its container; setGongGao hides the container unless the server
     * returns usable content.
     */
    private AutoMarqueeText service_info;
    private LinearLayout info_layout;

    //imageView 显示图片的配置
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .setIgnoreGif(false)
            .setFailureDrawableId(R.mipmap.userinfo_faceimg_bg)
            .setLoadingDrawableId(R.mipmap.userinfo_faceimg_bg).build();

    @Override
    protected int getLayoutId() {
        return R.layout.dispatch_layout;
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // A value of -1 is treated as a lost connection, so the loading overlay is hidden to keep
        // it from covering the screen while no response can arrive.
        if (netMobile == -1) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 2);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch rather than
        // the one that first created the activity.
        setIntent(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Both actions lead to the same getData refresh; the receiver stays registered until
        // onDestroy removes it.
        modifBroadcast = new ModifyBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mct_order_songda");
        intentFilter.addAction("mct_order_tuihuo");
        registerReceiver(modifBroadcast, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, so the receiver does not outlive the activity.
        unregisterReceiver(modifBroadcast);
    }

    @Override
    protected void initView() {
        backIamgeBtn = (ImageButton) findViewById(R.id.back_iamgeBtn);
        dispatcherName = (TextView) findViewById(R.id.dispatcher_name);
        daipeisongTv = (TextView) findViewById(R.id.daipeisong_tv);
        yisongdaTv = (TextView) findViewById(R.id.yisongda_tv);
        tuihuoTv = (TextView) findViewById(R.id.tuihuo_tv);
        daipeisongLiner = (LinearLayout) findViewById(R.id.daipeisong_liner);
        yisongdaLiner = (LinearLayout) findViewById(R.id.yisongda_liner);
        tuihuoLiner = (LinearLayout) findViewById(R.id.tuihuo_liner);
        quhuoLiner = (LinearLayout) findViewById(R.id.quhuo_liner);
        peisongLiner = (LinearLayout) findViewById(R.id.peisong_liner);
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        dispatcher_faceimage = (CircleImageView) findViewById(R.id.dispatcher_faceimage);
        no_login = (LinearLayout) findViewById(R.id.no_login);
        nonet_layout = (LinearLayout) findViewById(R.id.net_liner);
        jiazai_again = (Button) findViewById(R.id.jiazai_again);

        //扫描二维码dialog
        inflate = LayoutInflater.from(this);
        // Inflated with no parent, so the dialog's size comes from the LayoutParams passed to
        // setContentView below.
        View view = inflate.inflate(R.layout.scanquhuodialog_layout, null);

        scanDialog = new Dialog(this, R.style.dialog);
        scanDialog.setCancelable(true);
        // The dialog is five sixths of the screen wide, computed with integer math, e.g. 1080 px
        // gives 1080 * 5 / 6 = 900 px; its height wraps its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = scanDialog.getWindow().getAttributes();
        scanDialog.getWindow().setAttributes(lp);
        scanDialog.setContentView(view, params);
        scanDialog.getWindow().setGravity(Gravity.CENTER);
        // These lookups use the dialog's view, not the activity, because the fields below live
        // inside the scan dialog layout.
        greensName = (TextView) view.findViewById(R.id.greensName);
        greenNumber = (TextView) view.findViewById(R.id.greenNumber);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv4= (TextView) view.findViewById(R.id.tv4);
        orderDetails_tv = (TextView) view.findViewById(R.id.orderDetails_tv);
        address_tv = (TextView) view.findViewById(R.id.address_tv);
        detailed_address_tv = (TextView) view.findViewById(R.id.detailed_address_tv);
        quhuo_liner = (LinearLayout) view.findViewById(R.id.quhuo_liner);
        service_time_liner = (LinearLayout) view.findViewById(R.id.service_time_liner);
        lookorder_btn = (Button) view.findViewById(R.id.lookorder_btn);
        gotoscan_btn = (Button) view.findViewById(R.id.gotoscan_btn);
        vieworder_btn = (Button) view.findViewById(R.id.vieworder_btn);
        product_image = (ImageView) view.findViewById(R.id.product_image);
        miss_image= (ImageView) view.findViewById(R.id.miss_image);
        service_time_tv = (TextView) view.findViewById(R.id.service_time_tv);

        // The banner views belong to the activity layout, unlike the dialog views above.
        service_info = (AutoMarqueeText) findViewById(R.id.activity_mct_info_tv);
        info_layout = (LinearLayout) findViewById(R.id.activity_mct_info_layout);

    }


    @Override
    protected void initData() {
        // The profile request and the banner request are independent and may finish in either
        // order.
        getData();
        setGongGao();
    }

    /**
     * Fetches the notice text and decides whether the banner is shown; the click listener set
     * first does nothing.
     */
    private void setGongGao() {

        //帮助中心
        service_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Map<String, Object> map = new HashMap<>();
        // The request sends a single fixed cusid value; no user data is included.
        map.put("cusid", "5781");

        XUtilsHttp.Post(MyString.APP_SERVER_PATH + "common/service/detail.htm", map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject js = jsonObject.getJSONObject("helper");
                    // Only the exact sequence "&nbsp; <br />" is removed; other markup is left for
                    // Html.fromHtml to render.
                    String res = js.getString("cuscontent").replace("&nbsp; <br />", "");

                    // The banner is hidden for empty text and also when the text contains "null"
                    // anywhere, e.g. a body of "null" or "content null here".
                    if (res.length() == 0 || res.indexOf("null") > -1) {
                        info_layout.setVisibility(View.GONE);
                    } else {
                        service_info.setText(Html.fromHtml(res));
                        info_layout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    info_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network or server failure also hides the banner, so it only appears after a
                // successful parse.
                info_layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initListener() {
        backIamgeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide-right animation is applied after finish so the exit mirrors the
                // slide-left used for forward navigation.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while still offline, leaving the no-network layout visible.
                if (MyIo.isConnect(x.app())) {
                    getData();
                }
            }
        });

        // The three count rows open the same list screen and differ only in the "index" extra: 0
        // here, 1 for delivered, 2 for returns.
        daipeisongLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), DispatchingGreensListActivvity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        yisongdaLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), DispatchingGreensListActivvity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        tuihuoLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), DispatchingGreensListActivvity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // A pickup scan sends from "5" with request code 100; onActivityResult sends its result to
        // getGreens.
        quhuoLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), CaptureActivity.class);
                intent.putExtra("from", "5");
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // A delivery scan sends from "6" with request code 200; onActivityResult sends its result
        // to orderDetail.
        peisongLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), CaptureActivity.class);
                intent.putExtra("from", "6");
                startActivityForResult(intent, 200);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        lookorder_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the new screen starts so it is not left open when
                // the user returns.
                scanDialog.dismiss();
                Intent intent = new Intent(x.app(), DispatchOrderDetailsActivity.class);
                intent.putExtra("order", scanOrderID);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        miss_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanDialog.dismiss();
            }
        });
        // Lets the courier scan the next package straight from the pickup dialog, with the same
        // extras and request code as the pickup row.
        gotoscan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanDialog.dismiss();
                Intent intent = new Intent(x.app(), CaptureActivity.class);
                intent.putExtra("from", "5");
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Does the same as lookorder_btn; orderDetail shows this button and getGreens hides it, so
        // one of the two serves each mode.
        vieworder_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanDialog.dismiss();
                Intent intent = new Intent(x.app(), DispatchOrderDetailsActivity.class);
                intent.putExtra("order", scanOrderID);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code alone is not enough: 100 must come with result code 10000 and 200 with
        // 20000, so cancelled or other results and null data are ignored.
        if (requestCode == 100 && resultCode == 10000 && data != null) {
            String result = data.getStringExtra("result");
            // A missing "result" extra is also ignored rather than sent as a null order id.
            if (result != null) {
                getGreens(result);
            }
        }
        if (requestCode == 200 && resultCode == 20000 && data != null) {
            String result = data.getStringExtra("result");
            if (result != null) {
                orderDetail(result);
            }
        }
    }

    /**
     * Chooses between three states: an empty uuid shows the login prompt, no connection shows the
     * no-network layout, and otherwise the profile and counts are requested.
     */
    private void getData() {
        if (User.uuid.equals("")) {
            no_login.setVisibility(View.VISIBLE);
        } else {
            if (!MyIo.isConnect(x.app())) {
                nonet_layout.setVisibility(View.VISIBLE);
            } else {
                nonet_layout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);

                String dispatchURL = MyString.MCT_APP_SERVER + "login/delivery/index";
                // The map is shared with getGreens and orderDetail, so it is cleared first;
                // otherwise a leftover orderId from an earlier request would be sent too.
                map.clear();
                map.put("uuid", User.uuid);
                XUtilsHttp.Post(dispatchURL, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result, HomeDispatcherActivity.this);
                        // The overlay is hidden before parsing so it disappears whether the flag
                        // is true or false.
                        loadingView.setVisibility(View.GONE);
                        dispactcherBean = JSON.parseObject(result, DispactcherBean.class);
                        if (dispactcherBean.isResultFlag()) {
                            x.image().bind(dispatcher_faceimage, MyString.toSelecctImagPath(dispactcherBean.getData().getAvatar()), imageOptions);
                            dispatcherName.setText(dispactcherBean.getData().getUserName());
                            //待配送
                            daipeisongTv.setText(dispactcherBean.getData().getForShipping());
                            //今日已提货
                            yisongdaTv.setText(dispactcherBean.getData().getTodayHasBeenPickUp());
                            //待退货
                            tuihuoTv.setText(dispactcherBean.getData().getRefundCount());
                        } else {
                            // A false result flag shows the server's message and closes the screen
                            // instead of showing partial data.
                            DefaultToast.shortToastImage(x.app(), dispactcherBean.getMessage(), 2);
                            finish();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loadingView.setVisibility(View.GONE);
                        DefaultToast.shortToastImage(x.app(), "服务器错误！", 2);
                    }
                });
            }
        }
    }

    /**
     * Confirms a pickup for the scanned or typed order id; without a login it opens the login
     * screen and returns before any request is made.
     */
    private void getGreens(final String orderId) {
        if (User.uuid.equals("")) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return;
        }
        if (!MyIo.isConnect(x.app())) {
            DefaultToast.shortToastImage(x.app(), "检查网络是否有连接", 2);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            String scanResult = MyString.MCT_APP_SERVER + "login/delivery/take/package";

            map.clear();
            map.put("uuid", User.uuid);
            map.put("orderId", orderId);
            XUtilsHttp.Post(scanResult, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result, HomeDispatcherActivity.this);
                    loadingView.setVisibility(View.GONE);
                    ScanQuHuoBean scanQuHuoBean = JSON.parseObject(result, ScanQuHuoBean.class);
                    if (scanQuHuoBean.isResultFlag()) {
                        // The pending count is bumped locally instead of reloading: empty text
                        // becomes "1" and "3" becomes "4". This relies on the text being a plain
                        // integer, or Integer.valueOf throws.
                        if (daipeisongTv.getText().toString().length() == 0) {
                            daipeisongTv.setText("1");
                        } else {
                            String daipeisong = daipeisongTv.getText().toString();
                            daipeisongTv.setText("" + (Integer.valueOf(daipeisong) + 1));
                        }
                        // Stored for the dialog's view-order buttons, which read it after the
                        // dialog is shown.
                        scanOrderID = scanQuHuoBean.getData().getOrderId();
                        greensName.setText(scanQuHuoBean.getData().getProductName());
                        greenNumber.setText("x" + scanQuHuoBean.getData().getQuantity());
                        x.image().bind(product_image, MyString.toSelecctImagPath(scanQuHuoBean.getData().getProductImage()), imageOptions);
                        // In pickup mode the three rows show status, contact person and detailed
                        // address; orderDetail reuses the same views with other labels.
                        tv1.setText("订单状态：");
                        tv2.setText("联系人：");
                        tv3.setText("详细地址：");
                        // Maps the status code to a label: an empty string clears it, "0" to "6"
                        // each get a label, and any other code leaves the text from the previous
                        // dialog unchanged.
                        if (scanQuHuoBean.getData().getStatus().equals("")) {
                            orderDetails_tv.setText("");
                        } else if (scanQuHuoBean.getData().getStatus().equals("0")) {
                            orderDetails_tv.setText("已预约");
                        } else if (scanQuHuoBean.getData().getStatus().equals("1")) {
                            orderDetails_tv.setText("已接单");
                        } else if (scanQuHuoBean.getData().getStatus().equals("2")) {
                            orderDetails_tv.setText("已取件");
                        } else if (scanQuHuoBean.getData().getStatus().equals("3")) {
                            orderDetails_tv.setText("已送达");
                        } else if (scanQuHuoBean.getData().getStatus().equals("4")) {
                            orderDetails_tv.setText("已付款");
                        } else if (scanQuHuoBean.getData().getStatus().equals("5")) {
                            orderDetails_tv.setText("已退货");
                        } else if (scanQuHuoBean.getData().getStatus().equals("6")) {
                            orderDetails_tv.setText("已取消");
                        }
                        // address_tv holds the contact person here, matching the tv2 label set
                        // above.
                        address_tv.setText(scanQuHuoBean.getData().getContacter());
                        detailed_address_tv.setText(scanQuHuoBean.getData().getAddress());
                        // Pickup mode shows the pickup-only block and hides the view-order button;
                        // orderDetail does the reverse.
                        quhuo_liner.setVisibility(View.VISIBLE);
                        vieworder_btn.setVisibility(View.GONE);
                        service_time_tv.setText("2015-02-19");
                        scanDialog.show();
                    } else {
                        // On a false flag the server message is shown and the dialog is not
                        // opened, so its views keep their previous contents.
                        DefaultToast.shortToastImage(x.app(), scanQuHuoBean.getMessage(), 2);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    DefaultToast.shortToastImage(x.app(), "服务器错误！", 2);
                }
            });
        }
    }

    /**
     * Looks up an order for delivery and shows it in the shared dialog; it has the same login and
     * connection checks as getGreens but changes no counts.
     */
    private void orderDetail(final String orderId) {
        if (User.uuid.equals("")) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return;
        }
        if (!MyIo.isConnect(x.app())) {
            DefaultToast.shortToastImage(x.app(), "检查网络是否有连接", 2);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            String scanResult = MyString.MCT_APP_SERVER + "login/order/detail";
            map.clear();
            map.put("uuid", User.uuid);
            map.put("orderId", orderId);
            XUtilsHttp.Post(scanResult, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result, HomeDispatcherActivity.this);
                    loadingView.setVisibility(View.GONE);
                    bean = JSON.parseObject(result, DispatchOrderDetailsBean.class);
                    if (bean.isResultFlag()) {
                        scanOrderID = bean.getData().getOrderId();
                        greensName.setText(bean.getData().getProductName());
                        greenNumber.setText("x" + bean.getData().getQuantity());
                        x.image().bind(product_image, MyString.toSelecctImagPath(bean.getData().getProductImage()), imageOptions);
                        // In delivery mode the rows are relabelled as receiver, phone number and
                        // detailed address, so the same views carry different fields than in
                        // pickup mode.
                        tv1.setText("收货人：");
                        tv2.setText("联系电话：");
                        tv3.setText("详细地址：");
                        // orderDetails_tv takes the receiver name and address_tv the phone number
                        // here, matching the labels just set.
                        orderDetails_tv.setText(bean.getData().getContacter());
                        address_tv.setText(bean.getData().getMobile());
                        detailed_address_tv.setText(bean.getData().getAddress());
                        // Hides the pickup-only block and shows the view-order button, reversing
                        // what getGreens sets.
                        quhuo_liner.setVisibility(View.GONE);
                        vieworder_btn.setVisibility(View.VISIBLE);
                        scanDialog.show();
                    } else {
                        DefaultToast.shortToastImage(x.app(), bean.getMessage(), 2);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    DefaultToast.shortToastImage(x.app(), "服务器错误！", 2);
                }
            });
        }
    }

    // 手动输入订单号
    public void inputPS(View v) {
        // The single View parameter matches the android:onClick handler signature; type 2 selects
        // the delivery lookup.
        createToEditOrder(2);
    }

    public void inputQH(View v) {
        // Type 1 selects the pickup path, which also changes the sure-button label.
        createToEditOrder(1);
    }

    /**
     * Builds a new order-number dialog on each call; type 1 sends the entered id to getGreens and
     * any other type sends it to orderDetail.
     */
    private void createToEditOrder(final int type) {

        final Dialog dongdong = new Dialog(this, R.style.dialog);
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_edit_order_layout, null);
        dongdong.setContentView(v);

        dongdong.setCanceledOnTouchOutside(true);

        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);

        // Only the button caption differs between the two types; the layout and input field are
        // the same.
        if (type == 1) {
            sureButton.setText("取货");
        } else {
            sureButton.setText("配送");
        }

        final EditText edit = (EditText) v.findViewById(R.id.alter_dialog_edit_order);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dongdong.dismiss();
                // The keyboard is hidden only when the input manager is set and active at that
                // moment.
                if (immKeyboard != null && immKeyboard.isActive()) {
                    immKeyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a prompt and leaves the dialog open so the courier can retry.
                if (edit.getText().toString().length() == 0) {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "请输入订单号");
                } else {

                    // The request starts before the dialog closes; its response arrives later and
                    // opens scanDialog on success.
                    if (type == 1) {
                        getGreens(edit.getText().toString());
                    } else {
                        orderDetail(edit.getText().toString());
                    }
                    dongdong.dismiss();
                    SoftInputUtils.hideSoftInput(HomeDispatcherActivity.this);
                }

            }
        });

        dongdong.show();

        // Covers every way the dialog can close, including touching outside, so the keyboard is
        // hidden even when neither button was pressed.
        dongdong.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SoftInputUtils.hideSoftInput(HomeDispatcherActivity.this);
            }
        });
    }

    /**
     * Inner receiver registered in init; both handled actions reload the profile and counts
     * through getData, and other actions are ignored.
     */
    public class ModifyBroadcast extends BroadcastReceiver {

        /**
         * 刷新UI界面
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("mct_order_songda".equals(action)) {
                getData();
            } else if ("mct_order_tuihuo".equals(action)) {
                getData();
            }
        }

    }
}
