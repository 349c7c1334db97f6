/*
 * Lets the user pay one order by picking a payment route and carrying it through to a success
 * screen. onCreate reads the amount, order name, order id, pay time and user id from the launching
 * Intent. setUI wires the option rows, the balance switch and the submit button, and getYuE loads
 * the account balance. The chosen route is kept in pay_style. On submit, the code either confirms
 * a balance payment or fetches a trade number on a worker thread and passes it to mHandler, whose
 * message codes run the remaining steps: PayTask, PayActivity, or a web payment page in the popup
 * WebView. Those three routes end in message 101, which opens ChangeRecordItemActivity; balance
 * payment goes straight to MainActivity on success, and failures show a toast, often through
 * message 4444.
 */
package com.jallatix.creditpayment.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jallatix.alipay.OrderInfoUtil2_0;
import com.jallatix.alipay.PayResult;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.GetIpUtils;
import com.jallatix.creditpayment.Utils.HttpUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.CreatePopuWindow;
import com.jallatix.creditpayment.Views.ViewSwitch;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.MyString;
import com.jallatix.weixin.pay.PayActivity;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Uses mHandler, map, uuid and toIntent from BaseActivity. mHandler is assigned in setHandler, so
 * it must be set before submit, a callback or the receiver posts to it.
 */
public class ChangeOnlinePay extends BaseActivity {
    private SharedPreferences sp;
    private RadioButton waimai_online_pay_yinhangka_r;
    WebView dingdan_webview;
    /**
     * Holds the selected route: 0 balance, 1 PayTask, 2 PayActivity, 3 web payment through
     * yibaozhifu. The value 5 means nothing is chosen, which sends submit to its default toast.
     * Only the four row listeners and the balance switch write it.
     */
    private int pay_style = 5;
    private LinearLayout waimai_online_pay_yinhangka, waimai_online_pay_zhifubao, waimai_online_pay_weixin;
    private LinearLayout waimai_online_pay_yu_e;

    private RadioButton waimai_online_pay_zhifubao_r;
    private RadioButton waimai_online_pay_weixin_r;
    private ImageView waimai_online_pay_yinhangka_img, waimai_online_pay_zhifubao_img, waimai_online_pay_weixin_img;
    private ImageView waimai_online_pay_yue_img;
    private RadioButton waimai_online_pay_yue_r;
    private TextView waimai_online_pay_yue_text;
    private TextView waimai_online_pay_account;
    private TextView waimai_online_pay_yue_price;
    private Button waimai_online_pay_submit;
    private TextView waimai_online_pay_shopname;
    private TextView waimai_online_pay_price;
    private ProgressBar waimai_online_pay_loading;
    private ViewSwitch waimai_online_pay_yue;
    /**
     * Balance in hundredths, as returned by the account endpoint. getYuE divides it by 100 for
     * display, and submit compares it with the amount times 100. It stays 0 when the request or
     * the parse fails, so balance payment is then refused for any positive amount.
     */
    double balance = 0;
    /**
     * Popup that hosts dingdan_webview for the web route. Handler case 3 shows it, and it is
     * dismissed when the page reaches the success URL or the user taps the backdrop layout.
     */
    CreatePopuWindow payWindow;
    /**
     * These are filled from Intent extras in onCreate. zhifujine is parsed with Double.valueOf on
     * submit, so a null or non-numeric extra throws there. paytime must be parseable by
     * DateUtils.stringToUtilDate for the web route to get its timestamp.
     */
    private String detailId;
    private String payname;
    private String zhifujine;
    private String paytime;
    private String userid;

    /**
     * Base for the trade-number request, the PayTask notify URL and related endpoints;
     * MyString.server builds it.
     */
    public static final String urlPath = MyString.server("http://account.mall.example/");
    private LinearLayout loading_view;
    /**
     * Completes the PayActivity route: the broadcast registered in onCreate arrives here and,
     * after a 2000 ms delay, posts message 101, the shared success step.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            //统计：4、微信支付成功
            zhifuTongji("4");
            mHandler.sendEmptyMessageDelayed(101, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay_layout);

        sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
        Intent getData = this.getIntent();
        zhifujine = getData.getStringExtra("payprice");
        payname = getData.getStringExtra("payname");
        detailId = getData.getStringExtra("orderid");
        paytime = getData.getStringExtra("paytime");
        userid = getData.getStringExtra("userid");
        setUI();
        // Registration is paired with unregisterReceiver in onDestroy. Unregistering a receiver
        // that was never registered throws IllegalArgumentException, so the two calls must stay
        // together.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jallatix.weixin.pay.succ");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Builds the popup web view first, then the summary texts, the submit handler, the balance
     * switch and the option rows, and finally requests the balance. The order matters because
     * getYuE's callback writes to waimai_online_pay_yue_price, which must already be assigned.
     */
    private void setUI() {

        loading_view = (LinearLayout) this.findViewById(R.id.loading_view);
        TextView title = (TextView) findViewById(R.id.layout_top_title);
        title.setText("在线支付");

        /**
         *=============webivew 加载开始========
         *
         */
        View view_pay = null;
        // The popup's layout supplies dingdan_popu_webview, the progress bar and the backdrop
        // layout that are looked up below.
        payWindow = new CreatePopuWindow(this, R.layout.popupwindow_zhifu, R.id.dingdan_webview_layout, R.style.dialog, true);
        view_pay = payWindow.getView();
        dingdan_webview = (WebView) view_pay.findViewById(R.id.dingdan_popu_webview);
        dingdan_webview.setMinimumHeight(200);
        jallatix_prograss_bar_default = (RelativeLayout) view_pay.findViewById(R.id.jallatix_prograss_bar_default);
        // The WebView's user agent is captured once here so that yibaozhifu can send it as
        // pay_userua.
        ua = dingdan_webview.getSettings().getUserAgentString();

        RelativeLayout dingdan_webview_layout = (RelativeLayout) view_pay.findViewById(R.id.dingdan_webview_layout);
        // Tapping the backdrop around the web page closes the popup without finishing the payment.
        dingdan_webview_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWindow.dismiss();

            }
        });
        // The payment page needs script and DOM storage. Wide viewport together with overview mode
        // scales a desktop-width page to fit the popup.
        WebSettings webSettings = dingdan_webview.getSettings();
        // 开启JavaScript的支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultFontSize(20);
        // 是否缩小文本来满足屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 是否使用扩大视野
        webSettings.setUseWideViewPort(true);
        // Exposes InJavaScriptLocalObj to page script as window.local_obj, which the injected
        // script in onPageFinished calls.
        dingdan_webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        /**=============webivew 加载结束========**/
        waimai_online_pay_account = (TextView) findViewById(R.id.waimai_online_pay_account);
        waimai_online_pay_loading = (ProgressBar) this.findViewById(R.id.waimai_online_pay_loading);
        waimai_online_pay_shopname = (TextView) findViewById(R.id.waimai_online_pay_shopname);
        waimai_online_pay_shopname.setText(payname);

        waimai_online_pay_price = (TextView) findViewById(R.id.waimai_online_pay_price);
        waimai_online_pay_price.setText(Html.fromHtml("支付金额" + " <font color=\"#FE6C0C\"   style=\"font-size:30px\"><b>" + zhifujine + "元</b></font>"));
        waimai_online_pay_submit = (Button) findViewById(R.id.waimai_online_pay_submit);
        // Routes on pay_style. Route 0 is checked and confirmed locally; routes 1 to 3 first need
        // a trade number from the server for detailId.
        waimai_online_pay_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (pay_style) {
                    case 0:
                        // Converts the amount to hundredths to match balance. For example, "12.50"
                        // gives 1250.0, and a balance of 1000 then shows the insufficient-balance
                        // toast.
                        double sale = Double.valueOf(zhifujine) * 100;
                        if (balance < sale) {
                            DefaultToast.shortToast(ChangeOnlinePay.this, "余额不足,请选择其他支付方式");
                        } else {
                            createDialogYuEPay();
                        }
                        break;
                    case 1:
                        loading_view.setVisibility(View.VISIBLE);
                        // The trade-number request is a blocking network call, which Android
                        // forbids on the main thread, so it runs here and returns its result
                        // through mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String apiUrl = urlPath + "pay/credit/getTradeNo.html?orderId=" + detailId;
                                // Strips the JSON quotes around the trade number, so "\"T1\""
                                // becomes T1. The handler treats an empty result as a failure.
                                String orderD5 = HttpUtils.doGet(apiUrl).replace("\"", "");
                                Message msg = mHandler.obtainMessage();
                                // Route 1 posts code 2, which hands the trade number to pay().
                                msg.what = 2;
                                msg.obj = orderD5;
                                mHandler.sendMessage(msg);
                            }
                        }).start();
                        break;
                    case 2:
                        loading_view.setVisibility(View.VISIBLE);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String apiUrl = urlPath + "pay/credit/getTradeNo.html?orderId=" + detailId;
                                String orderD5 = HttpUtils.doGet(apiUrl).replace("\"", "");
                                Message msg = mHandler.obtainMessage();
                                // Route 2 posts code 4, which launches PayActivity with this trade
                                // number.
                                msg.what = 4;
                                msg.obj = orderD5;
                                mHandler.sendMessage(msg);
                            }
                        }).start();
                        break;
                    case 3:
                        loading_view.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String apiUrl = urlPath + "pay/credit/getTradeNo.html?orderId=" + detailId;
                                String orderD5 = HttpUtils.doGet(apiUrl).replace("\"", "");
                                Message msg = mHandler.obtainMessage();
                                // Route 3 posts code 3, which opens the popup and starts
                                // yibaozhifu.
                                msg.what = 3;
                                msg.obj = orderD5;
                                mHandler.sendMessage(msg);
                            }
                        }).start();
                        break;
                    default:
                        // Reached while pay_style is still 5, meaning no row has been chosen.
                        com.jallatix.creditpayment.Views.DefaultToast.longToast(ChangeOnlinePay.this, "请选择一个支付方式...");
                        break;
                }
            }
        });
        waimai_online_pay_yue = (ViewSwitch) findViewById(R.id.waimai_online_pay_yue);
        // The listener reads image and layout fields that are assigned further down in setUI, so
        // it relies on no change event firing before those assignments.
        waimai_online_pay_yue.setOnChangedListener(new ViewSwitch.OnChangedListener() {
            @Override
            public void OnChanged(ViewSwitch waimai_switch, boolean checkState) {
                // Switching off resets the route to 5 and restores the other rows to their
                // enabled, full-colour state, the same state set at the end of setUI.
                if (!checkState) {
                    pay_style = 5;
                    waimai_online_pay_yinhangka_img.setImageResource(R.mipmap.waimai_liang_yinhangka);
                    waimai_online_pay_zhifubao_img.setImageResource(R.drawable.ico_zhifubao);
                    waimai_online_pay_weixin_img.setImageResource(R.mipmap.waimai_liang_weixin);
                    waimai_online_pay_yinhangka.setEnabled(true);
                    waimai_online_pay_zhifubao.setEnabled(true);
                    waimai_online_pay_weixin.setEnabled(true);
                    waimai_online_pay_yue_text.setTextColor(Color.parseColor("#cccccc"));
                    waimai_online_pay_account.setTextColor(Color.parseColor("#cccccc"));
                } else {
                    // Switching on forces the balance route, disables the other three rows, clears
                    // their radio marks and greys their icons, so no other route can be picked
                    // while the switch is on.
                    pay_style = 0;
                    waimai_online_pay_yue_text.setTextColor(Color.parseColor("#FE6C0C"));
                    waimai_online_pay_account.setTextColor(Color.parseColor("#FE6C0C"));
                    waimai_online_pay_yinhangka.setEnabled(false);
                    waimai_online_pay_zhifubao.setEnabled(false);
                    waimai_online_pay_weixin.setEnabled(false);
                    waimai_online_pay_yinhangka_r.setBackgroundResource(0);
                    waimai_online_pay_zhifubao_r.setBackgroundResource(0);
                    waimai_online_pay_weixin_r.setBackgroundResource(0);
                    waimai_online_pay_yinhangka_img.setImageResource(R.mipmap.waimai_hui_yinhangka);
                    waimai_online_pay_zhifubao_img.setImageResource(R.mipmap.waimai_hui_zhifubao);
                    waimai_online_pay_weixin_img.setImageResource(R.mipmap.waimai_hui_weixin);
                }
            }
        });
        waimai_online_pay_yinhangka_img = (ImageView) findViewById(R.id.waimai_online_pay_yinhangka_img);
        waimai_online_pay_zhifubao_img = (ImageView) findViewById(R.id.waimai_online_pay_zhifubao_img);
        waimai_online_pay_weixin_img = (ImageView) findViewById(R.id.waimai_online_pay_weixin_img);
        waimai_online_pay_yue_img = (ImageView) findViewById(R.id.waimai_online_pay_yue_img);
        waimai_online_pay_zhifubao_r = (RadioButton) findViewById(R.id.waimai_online_pay_zhifubao_r);
        waimai_online_pay_weixin_r = (RadioButton) findViewById(R.id.waimai_online_pay_weixin_r);
        waimai_online_pay_yinhangka_r = (RadioButton) findViewById(R.id.waimai_online_pay_yinhangka_r);
        waimai_online_pay_yue_r = (RadioButton) findViewById(R.id.waimai_online_pay_yue_r);
        waimai_online_pay_yinhangka = (LinearLayout) findViewById(R.id.waimai_online_pay_yinhangka);
        waimai_online_pay_zhifubao = (LinearLayout) findViewById(R.id.waimai_online_pay_zhifubao);
        waimai_online_pay_weixin = (LinearLayout) findViewById(R.id.waimai_online_pay_weixin);
        waimai_online_pay_yu_e = (LinearLayout) findViewById(R.id.waimai_online_pay_yu_e);
        waimai_online_pay_yu_e.setVisibility(View.VISIBLE);
        // Each row click sets its route, marks only its own radio with sex_sel, clears the other
        // three and enables submit.
        waimai_online_pay_yinhangka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_style = 3;
                waimai_online_pay_yinhangka_r.setBackgroundResource(R.mipmap.sex_sel);
                waimai_online_pay_zhifubao_r.setBackgroundResource(0);
                waimai_online_pay_weixin_r.setBackgroundResource(0);
                waimai_online_pay_yue_r.setBackgroundResource(0);
                waimai_online_pay_submit.setEnabled(true);
                waimai_online_pay_submit.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.bluefont));
            }
        });
        waimai_online_pay_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_style = 1;
                waimai_online_pay_yinhangka_r.setBackgroundResource(0);
                waimai_online_pay_zhifubao_r.setBackgroundResource(R.mipmap.sex_sel);
                waimai_online_pay_weixin_r.setBackgroundResource(0);
                waimai_online_pay_yue_r.setBackgroundResource(0);
                waimai_online_pay_submit.setEnabled(true);
                waimai_online_pay_submit.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.bluefont));
            }
        });
        waimai_online_pay_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_style = 2;
                waimai_online_pay_yinhangka_r.setBackgroundResource(0);
                waimai_online_pay_zhifubao_r.setBackgroundResource(0);
                waimai_online_pay_yue_r.setBackgroundResource(0);
                waimai_online_pay_weixin_r.setBackgroundResource(R.mipmap.sex_sel);
                waimai_online_pay_submit.setEnabled(true);
                waimai_online_pay_submit.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.bluefont));
            }
        });
        // Selects the balance route like the switch does, but leaves the other rows enabled and
        // their icons unchanged.
        waimai_online_pay_yu_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_style = 0;
                waimai_online_pay_yinhangka_r.setBackgroundResource(0);
                waimai_online_pay_weixin_r.setBackgroundResource(0);
                waimai_online_pay_zhifubao_r.setBackgroundResource(0);
                waimai_online_pay_yue_r.setBackgroundResource(R.mipmap.sex_sel);
                waimai_online_pay_submit.setEnabled(true);
                waimai_online_pay_submit.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.bluefont));
            }
        });
        waimai_online_pay_yue_text = (TextView) findViewById(R.id.waimai_online_pay_yue_text);
        waimai_online_pay_yue_price = (TextView) findViewById(R.id.waimai_online_pay_yue_price);
        // Called only after waimai_online_pay_yue_price is assigned, because the success callback
        // writes the balance into it.
        getYuE();
        // Sets the initial full-colour, enabled state for the three non-balance rows.
        waimai_online_pay_yinhangka_img.setImageResource(R.mipmap.waimai_liang_yinhangka);
        waimai_online_pay_zhifubao_img.setImageResource(R.drawable.ico_zhifubao);
        waimai_online_pay_weixin_img.setImageResource(R.mipmap.waimai_liang_weixin);
        waimai_online_pay_yinhangka.setEnabled(true);
        waimai_online_pay_zhifubao.setEnabled(true);
        waimai_online_pay_weixin.setEnabled(true);

    }

    /**
     * 获取余额账户额度
     */
    private void getYuE() {
        // Without a session uuid, the account request is pointless: the user is sent to
        // LoginActivity, this screen finishes, and the return skips the request.
        if (uuid == null || uuid.length() == 0) {
            Intent intent = new Intent(ChangeOnlinePay.this, LoginActivity.class);
            startActivity(intent);
            ChangeOnlinePay.this.finish();
            return;
        }

        String getAccount = MyString.APP_SERVER_PATH + "login/neworder/account.htm?uuid=" + uuid;
        RequestParams params = new RequestParams(getAccount);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject getaccout = new JSONObject(result);
                    // getDouble throws if "balance" is missing or not numeric; the catch below
                    // then resets balance to 0.
                    balance = getaccout.getDouble("balance");
                    // Displays the balance in units with two decimals; for example, 1234 becomes
                    // 12.34.
                    waimai_online_pay_yue_price.setText("余额支付（" + String.format("%.2f", balance / 100.0) + "）");
                } catch (Exception e) {
                    balance = 0;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                balance = 0;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /*************************************
     * 支付宝支付操作
     */
    public void pay(String pice, String dingdanhao) {
        // Builds the order parameters from the amount, the trade number and payname, with the
        // notify URL under urlPath.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(pice, dingdanhao, payname, false, urlPath + "notify/alipay/app/new-api/order.html");
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        String sign = OrderInfoUtil2_0.getSign(params);
        // The order string sent to PayTask is the encoded parameters joined to the signature with
        // an ampersand.
        final String orderInfo = orderParam + "&" + sign;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment UI returns, so it runs on the thread started
                // below, and its result map reaches the handler as code 12.
                PayTask alipay = new PayTask((ChangeOnlinePay.this));
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 12;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //易宝支付
    private void yibaozhifu(String amount, String creattime, String identityid, String productdesc, String orderId) {
        String url = MyString.APP_SERVER_PATH + "pay/mobile_pay_fchl.htm";
        // map is shared with initYE, so it is cleared first to keep keys from an earlier request
        // out of this one.
        map.clear();
        map.put("pay_amount", amount);// 支付金额     总支付金额，分为单位
        map.put("pay_callbackurl", "http://account.mall.example/pay/credit/yibao.html");
        map.put("pay_fcallbackurl", "www.mallapp.example");
        map.put("pay_identityid", identityid);// 用户标识   用户唯一识别码
        map.put("pay_identitytype", "2");// 用户标识类型
        map.put("pay_orderid", orderId);  // 商户订单号
        map.put("other", identityid);  // 其他     其他特殊参数
        map.put("pay_terminaltype", "0");// 终端类型
        // Device id and local IP are read from the application context.
        map.put("pay_terminalid", Fchlutils.getDeviceId(x.app()));// 终端ID 终端身份识别码
        map.put("pay_productcatalog", "7");// 商品类目
        map.put("pay_productdesc", productdesc);// (必填)商品名称	商品描述。对商品列表描述
        map.put("pay_productname", productdesc);// (必填)商品名称	商品名称。对商品列表描述
        map.put("pay_userip", GetIpUtils.getLocalIpAddress(x.app())); //IP地址  用户IP地址
        // ua was captured from the WebView settings in setUI, so setUI must run before this
        // method.
        map.put("pay_userua", ua); //用户UA
        map.put("pay_merchantaccount", "YOUR_MERCHANT_ACCOUNT");// (必填)商户在易保支付的编号
        // creattime is a seconds-since-epoch string built in handler case 3.
        map.put("pay_transtime", creattime); //交易时间    时间戳

        // A server reply goes to handler code 14 to build the payment URL; a transport error goes
        // to 4444.
        XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                Message msg =mHandler.obtainMessage();
                msg.what=14;
                msg.obj= result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mHandler.sendEmptyMessage(4444);
            }
        });
    }

    @Override
    public void setHandler() {
        // Handles every code this class posts: 2, 3 and 4 carry trade numbers, 12 the PayTask
        // result, 14 the web payment reply, 101 success and 4444 failure.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                JSONObject js;
                switch (msg.what) {
                    case 2:
                        loading_view.setVisibility(View.GONE);
                        // An empty trade number means the lookup gave nothing usable, so PayTask
                        // is not started.
                        if(!msg.obj.toString().equals("")){
                            String shouquanma = msg.obj.toString();
                            pay(zhifujine, shouquanma);
                        }else{
                            com.jallatix.creditpayment.Views.DefaultToast.shortToast(ChangeOnlinePay.this, "支付失败，请重试。");
                        }
                        break;
                    case 4:
                        loading_view.setVisibility(View.GONE);
                        if(!msg.obj.toString().equals("")){
                            String wxorderid = msg.obj.toString();
                            // The amount is passed in hundredths and the trade number as the
                            // order. onActivityResult only calls super, so success on this route
                            // reaches the screen through the broadcast receiver.
                            Intent intent = new Intent(ChangeOnlinePay.this, PayActivity.class);
                            intent.putExtra("productName", payname);// 商品名称
                            intent.putExtra("orders", wxorderid);
                            intent.putExtra("chengxin", true);
                            intent.putExtra("result", "http://account.mall.example/pay/credit/wxpay.html");
                            intent.putExtra("payMoney", AmountUtils.changeY2F(zhifujine));// 金额单位转换元转分
                            startActivityForResult(intent, 1000);
                        } else {
                            mHandler.sendEmptyMessage(4444);
                        }
                        break;
                    case 3:
                        if(!msg.obj.toString().equals("")){
                            String yibaoorderid = msg.obj.toString();
                            // Opens the popup before the request is sent. loading_view stays
                            // visible until code 14 or 4444 hides it.
                            payWindow.showAtLocation((View) findViewById(R.id.waimai_pay_layout), Gravity.CENTER, 0, 0);
                            //易宝支付
                            String long_date = String.valueOf(DateUtils.stringToUtilDate(paytime).getTime() / 1000);
                            // Math.round removes floating error when converting to hundredths. For
                            // example, 0.29 * 100 is 28.999999999999996 as a double and rounds to
                            // 29.
                            yibaozhifu("" + Math.round(Double.valueOf(zhifujine) * 100), long_date, userid, payname, yibaoorderid);
                        }else{
                            mHandler.sendEmptyMessage(4444);
                        }
                        break;
                    case 4444:
                        loading_view.setVisibility(View.GONE);
                        com.jallatix.creditpayment.Views.DefaultToast.longToast(ChangeOnlinePay.this, "支付失败，请重试或选择其他支付方式");
                        break;
                    case 12:

                        // The map returned by payV2 is wrapped so its status and result fields can
                        // be read.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String result = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();

                        Logger.getLogger(getClass()).d("支付宝支付结果--result=%s", resultStatus);
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            //统计：支付宝支付成功
                            zhifuTongji("1");
                            // Success waits 1500 ms before message 101 shows the toast and leaves
                            // the screen.
                            mHandler.sendEmptyMessageDelayed(101,1500);
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            // 判断resultStatus 为"8000"则代表可能正在处理中
                            com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败
                            com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "支付失败");
                        }

                        break;
                    case 13:
                        com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "检查结果为：" + msg.obj);
                        break;
                    case 14:
                        loading_view.setVisibility(View.GONE);
                        try {
                            js = new JSONObject((String) msg.obj);
                            // The reply must contain mobilePayUrl, merchantaccount, data and
                            // encryptkey. Each of the last three is URL-encoded, so characters
                            // such as +, / and = reach the page intact. A missing key throws
                            // JSONException, which the catch turns into 4444.
                            String fullURL=js.getString("mobilePayUrl")+"?merchantaccount="+URLEncoder.encode(js.getString("merchantaccount"),"UTF-8")+"&data="+URLEncoder.encode(js.getString("data"),"UTF-8")+"&encryptkey="+URLEncoder.encode(js.getString("encryptkey"),"UTF-8");

                            dingdan_webview.setVisibility(View.VISIBLE);
                            dingdan_webview.loadUrl(fullURL);
                            // A new client is installed each time code 14 arrives. It watches for
                            // the success redirect and hides the progress bar when a page
                            // finishes.
                            dingdan_webview.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // Any URL containing mallapp after its first character counts
                                    // as the payment page's success redirect. The popup then
                                    // closes and message 101 follows 1500 ms later.
                                    if(url.indexOf("mallapp")>0){
                                      //统计：易宝支付成功
                                        zhifuTongji("2");
                                        mHandler.sendEmptyMessageDelayed(101,1500);
                                        payWindow.dismiss();
                                        dingdan_webview.setVisibility(View.GONE);
                                    }
                                    // Every URL, the success one included, is loaded inside this
                                    // WebView instead of an external browser, because the method
                                    // returns true.
                                    view.loadUrl(url);
                                    return true;
                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    // Passes the loaded page's HTML to local_obj.showSource
                                    // through the interface registered in setUI.
                                    view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                                    jallatix_prograss_bar_default.setVisibility(View.GONE);
                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(4444);
                        }
                        break;
                    case 101:
                        com.jallatix.creditpayment.Views.DefaultToast.shortToast(ChangeOnlinePay.this, "支付成功");
                        // Shows the toast first, then after 15 ms opens ChangeRecordItemActivity
                        // with status "3".
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(x.app(), ChangeRecordItemActivity.class);
                                intent.putExtra("status", "3");
                                toIntent(intent, true, false);
                            }

                        },15);
                        break;
                }
            }
        };
    }


    private void zhifuTongji(String type){


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate and the popup WebView created in setUI.
        unregisterReceiver(receiver);
        dingdan_webview.destroy();
    }

    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //html加载完成之后，安卓调用js中的函数
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            super.onPageFinished(view, url);

        }

    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
        }
    }

    //余额支付
    public void createDialogYuEPay() {
        // Confirmation dialog for a balance payment. It is reached only when balance covers the
        // amount, and tapping outside it cancels like the cancel button.
        final Dialog dialogYue = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        dialogYue.setContentView(v);
        dialogYue.setCanceledOnTouchOutside(true);

        TextView title = (TextView) v.findViewById(R.id.alter_dialog_title);
        Button submit = (Button) v.findViewById(R.id.alterDialog_sureButton);
        Button cancel = (Button) v.findViewById(R.id.alterDialog_cancelButton);

        TextView content = (TextView) v.findViewById(R.id.alter_dialog_content);
        content.setTextColor(Color.parseColor("#767676"));
        content.setText("\n支付金额为：" + zhifujine + "\n");

        title.setText("确定支付");
        submit.setText("确定");
        cancel.setText("取消");

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so the payment cannot be
                // submitted twice from it.
                dialogYue.dismiss();
                initYE();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogYue.dismiss();
            }
        });
        dialogYue.show();
    }

    String ua;
    RelativeLayout jallatix_prograss_bar_default;


    /**
     * 余额支付
     */
    private void initYE() {
        // Sends the order id, the session uuid and the amount to the balance payment endpoint.
        // transAmount is the raw amount string in units, not hundredths as on the other routes.
        String yu_e_pay = com.jallatix.creditpayment.Utils.MyString.payYuEAPI;
        // Clears the map shared with yibaozhifu so that keys from the web route are not sent here.
        map.clear();
        map.put("id", detailId);
        map.put("uuid", uuid);
        map.put("transAmount", zhifujine);
        Logger.getLogger(getClass()).d("payYuEAPI=%s", yu_e_pay);
        XUtilsHttp.Post(yu_e_pay, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.getLogger(getClass()).d("payYuEAPI--result=%s", result);
                JSONObject js;
                try {
                    js = new JSONObject(result);
                    // Maps the server's result code to a message. "success" goes to MainActivity;
                    // error, detailError, transAmountErr and userErr each get their own toast, and
                    // any other value gets the generic one.
                    if (js.getString("result").equals("success")) {
                        com.jallatix.creditpayment.Views.DefaultToast.longToast(ChangeOnlinePay.this, "支付成功");
                        Intent intent = new Intent(x.app(), MainActivity.class);
                        toIntent(intent, true, false);
                    } else if (js.getString("result").equals("error")) {
                        com.jallatix.creditpayment.Views.DefaultToast.longToast(ChangeOnlinePay.this, "支付失败,请重试或选择其他支付方式");
                    } else if (js.getString("result").equals("detailError")) {
                        com.jallatix.creditpayment.Views.DefaultToast.longToast(ChangeOnlinePay.this, "支付失败,交易信息错误");
                    } else if (js.getString("result").equals("transAmountErr")) {
                        com.jallatix.creditpayment.Views.DefaultToast.longToast(ChangeOnlinePay.this, "支付失败,金额错误");
                    } else if (js.getString("result").equals("userErr")) {
                        com.jallatix.creditpayment.Views.DefaultToast.longToast(ChangeOnlinePay.this, "支付失败,用户信息错误");
                    } else {
                        com.jallatix.creditpayment.Views.DefaultToast.longToast(ChangeOnlinePay.this, "支付失败,请重试或选择其他支付方式");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    com.jallatix.creditpayment.Views.DefaultToast.longToast(ChangeOnlinePay.this, "支付失败,请重试或选择其他支付方式");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors show the same generic failure text, and the user stays on this
                // screen to retry or pick another route.
                com.jallatix.creditpayment.Views.DefaultToast.longToast(ChangeOnlinePay.this, "支付失败,请重试或选择其他支付方式");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
