/*
 * Shows one crowdfunding item loaded from the server by the "id" intent extra, and offers join,
 * details, FAQ and share actions. onCreate sets up the WeChat and QQ SDK handles and the QQ result
 * listener, then calls getData, which fetches the detail JSON, parses it into bean and calls setUI
 * only when the response holds "productZc". setUI fills the views from bean and only then wires
 * the join, FAQ and share buttons, so those handlers read a loaded bean. Sharing goes from
 * setShare's popup either to wxShare on a background thread or to QQShare, whose outcome returns
 * through onActivityResult into iUiListener.
 */
package com.jallatix.crowdfunding.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.crowdfunding.model.crowdDetail;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DateUtil;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.weixin.pay.Util;
import com.yunzhonggou.yiwukan.R;

import java.io.InputStream;
import java.net.URL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 众筹详情页面
 */
@ContentView(R.layout.activity_zhongchou_detail_layout)
public class ZhongchouDetailActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.detail_crowd_img)
    private ImageView img;
    @ViewInject(R.id.detail_crowd_name)
    private TextView name;
    @ViewInject(R.id.detail_crowd_type)
    private TextView type;
    @ViewInject(R.id.detail_crowd_price)
    private TextView price;
    @ViewInject(R.id.detail_crowd_metric)
    private TextView metric;
    @ViewInject(R.id.detail_crowd_metric1)
    private TextView metric1;
    @ViewInject(R.id.detail_crowd_count)
    private TextView count;
    @ViewInject(R.id.detail_crowd_mubiao)
    private TextView mubiao;
    @ViewInject(R.id.detail_crowd_jine)
    private TextView jine;
    @ViewInject(R.id.detail_crowd_jindu)
    private TextView jindu;
    @ViewInject(R.id.detail_crowd_day)
    private TextView day;
    @ViewInject(R.id.detail_crowd_progressbar)
    private ProgressBar progressbar;
    /**
     * Join button; onSuccess enables it, then setUI sets its text, colors and enabled state for
     * statuses 0, 1 and 2. Other statuses leave it enabled.
     */
    @ViewInject(R.id.detail_crowd_status)
    private Button btnstatus;
    @ViewInject(R.id.detail_crowd_det_btn)
    private Button detbtn;
    @ViewInject(R.id.layout_top_compalin)
    private Button faq;
    @ViewInject(R.id.layout_top_zhongchou_share)
    private ImageButton zhongchou_share;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    /**
     * Replaced by a new popup on every setShare call; the cancel and share handlers dismiss
     * whichever one is current.
     */
    CreatePopuWindow menuWindow; // 自定义的弹出框类
    LinearLayout store_weixin, store_pengyouquan, store_tengxunweibo, store_xinlangweibo, qq_share;
    private IWXAPI api;
    /**
     * QQ app id, used only by Tencent.createInstance in onCreate.
     */
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private Tencent mTencent;

    /**
     * Read from the "id" extra in onCreate; used in the detail request URL and in every share
     * link.
     */
    String detailId;

    /**
     * Null until a successful response containing "productZc" is parsed; setUI, Detail, the join
     * handler and QQShare all read it.
     */
    crowdDetail bean;
    /**
     * Full image path of the item, set in setUI and used by wxShare as the thumbnail source.
     */
    String beixunLogo;
    /**
     * Item title used as the WeChat message title; stays empty until setUI runs.
     */
    String shareContent = "";
    /**
     * WeChat app id; the same value must be used to create the IWXAPI and to register it.
     */
    String appID = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat handle is created and then registered with appID before any share can call
        // api.sendReq.
        api = WXAPIFactory.createWXAPI(this, appID, true);
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
        api.registerApp(appID);

        // detailId must be set before getData, because the request URL is built from it.
        detailId = getIntent().getStringExtra("id");
        getData();
        // Set in onCreate so it exists before any QQ share starts; QQShare passes it to the SDK
        // and onActivityResult hands it the result.
        iUiListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                DefaultToast.shortToastImage(x.app(), "分享成功！", 1);
            }

            @Override
            public void onError(UiError uiError) {
                DefaultToast.shortToastImage(x.app(), "分享失败！", 0);
            }

            @Override
            public void onCancel() {
                DefaultToast.shortToastImage(x.app(), "分享取消！", 0);
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the loading view and requests the detail page for detailId. The view is hidden only in
     * onSuccess; on a network error it stays visible while the page closes.
     */
    private void getData() {
        loading_view.setVisibility(View.VISIBLE);
        String getDetail = MyString.APP_SERVER_PATH + "crowdfunding/detail/" + detailId + ".htm";
        XUtilsHttp.Get(getDetail, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                // Both buttons are enabled for every successful response, including those that
                // then go to login or close the page.
                btnstatus.setEnabled(true);
                detbtn.setEnabled(true);
                // indexOf must be above 0, so a match at the very first character is rejected; a
                // JSON object starts with a brace, so the key always sits later in a valid
                // response.
                if (result.indexOf("productZc") > 0) {
                    bean = JSON.parseObject(result, crowdDetail.class);
                    setUI();
                } else if (result.indexOf("无效的会话,请获取合法的会话") >= 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    toIntent(intent, true, true);
                } else {
                    // Any other response closes the page through goBack(null) after a 1000 ms
                    // delay.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            goBack(null);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a failed request a toast is shown, then the page closes after the same 1000
                // ms delay.
                DefaultToast.shortToast(ZhongchouDetailActivity.this, "获取详情失败");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        goBack(null);
                    }
                }, 1000);
            }

        });
    }

    /**
     * Opens the detail screen with the item's detail text, or an empty string when productBo is
     * null, plus the item title. It reads bean, so it needs a loaded response.
     */
    public void Detail(View v) {
        Intent adintent = new Intent(this, ShowZhongchouDetailActivity.class);
        if (bean.getDetail().getProductBo() == null) {
            adintent.putExtra("detail", "");
        } else {
            adintent.putExtra("detail", bean.getDetail().getProductBo().getDetaill());
        }
        adintent.putExtra("title", bean.getProductZc().getTitle());
        toIntent(adintent, false, true);
    }

    /**
     * Fills the views from bean. crowdfundingStatus picks the label, day text and button state:
     * "1" running, "2" ended, "0" preview; "3" or any other value hides the label and leaves day
     * and button as they were.
     */
    private void setUI() {
        title.setText("众筹");
        Glide.with(this).load(MyString.toSelecctImagPath(bean.getProductZc().getPicture()))
                .placeholder(R.mipmap.default_pic_loading).centerCrop().into(img);
        beixunLogo = MyString.toSelecctImagPath(bean.getProductZc().getPicture());
        name.setText(bean.getProductZc().getTitle());
        shareContent = bean.getProductZc().getTitle();
        // equals is called on the status itself, so a response without crowdfundingStatus fails
        // here with a NullPointerException.
        if (bean.getProductZc().getCrowdfundingStatus().equals("3")) {
            type.setVisibility(View.GONE);
        } else if (bean.getProductZc().getCrowdfundingStatus().equals("1")) {
            type.setVisibility(View.VISIBLE);
            type.setText("众筹中");
            String html;
            // getTimeCha counts whole days, so 2.7 shows as 2 days. Zero or less shows "即将结束"
            // instead of a count.
            long shengDay = DateUtil.getTimeCha(bean.getProductZc().getEndTime());
            if (shengDay > 0) {
                html = "<font   color=\"#727172\">" + "剩余" + "</font>" + "<font  color=\"#fe6c0c\">" + shengDay
                        + "</font>" + "<font   color=\"#727172\">" + "天" + "</font>";
            } else {
                html = "<font  color=\"#fe6c0c\">" + "即将结束" + "</font>";
            }

            day.setText(Html.fromHtml(html));
            // Running items get a white, enabled button with deffont text; the ended and preview
            // branches below swap these colors and disable it.
            btnstatus.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.whitefont));
            btnstatus.setText("加入众筹");
            btnstatus.setTextColor(ContextCompat.getColor(x.app(), R.color.deffont));
            btnstatus.setEnabled(true);
        } else if (bean.getProductZc().getCrowdfundingStatus().equals("2")) {
            type.setVisibility(View.VISIBLE);
            type.setText("众筹结束");
            day.setText("");
            btnstatus.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.deffont));
            btnstatus.setText("众筹已结束");
            btnstatus.setTextColor(ContextCompat.getColor(x.app(), R.color.whitefont));
            btnstatus.setEnabled(false);
        } else if (bean.getProductZc().getCrowdfundingStatus().equals("0")) {
            type.setVisibility(View.VISIBLE);
            type.setText("预告");
            String html;
            // Days until the start time; a count of zero or less shows "即将开始" in place of a
            // number.
            long shengDay = DateUtil.getTimeChaZC(bean.getProductZc().getStartTime(), false);
            if (shengDay > 0) {
                // Example: with 3 days to go this renders "3天后开始", with the 3 in orange and the
                // rest in grey.
                html = "<font  color=\"#fe6c0c\">" + shengDay + "</font>" + "<font   color=\"#727172\">" + "天后开始" + "</font>";
            } else {
                html = "<font  color=\"#fe6c0c\">" + "即将开始" + "</font>";
            }
            day.setText(Html.fromHtml(html));
            btnstatus.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.deffont));
            btnstatus.setTextColor(ContextCompat.getColor(x.app(), R.color.whitefont));
            btnstatus.setText("众筹预热中");
            btnstatus.setEnabled(false);
        } else {
            type.setVisibility(View.GONE);
        }

        // Price arrives as a string in cents and is shown with two decimals, so "12345" becomes
        // "123.45".
        price.setText(String.format("%.2f", Double.valueOf(bean.getProductZc().getPrice()) / 100));
        metric.setText(bean.getProductZc().getMetric());
        metric1.setText(bean.getProductZc().getMetric());
        // Passed straight to setText as the start quantity, with no formatting.
        count.setText(bean.getProductZc().getStartNum());
        mubiao.setText(String.format("%.2f", Double.valueOf(bean.getProductZc().getAmount()) / 100) + "元");
        jine.setText(String.format("%.2f", Double.valueOf(bean.getProductZc().getCrowdfunding()) / 100) + "元");
        // Percent raised is crowdfunding divided by amount times 100; 4500 of 10000 gives 45.0,
        // shown as "45.00%". Both values are doubles, so an amount of "0" yields Infinity or NaN
        // rather than an exception.
        double baifenbi = (Double.valueOf(bean.getProductZc().getCrowdfunding())
                / Double.valueOf(bean.getProductZc().getAmount())) * 100;
        jindu.setText(String.format("%.2f", baifenbi) + "%");
        // The cast drops the fraction, so 45.99 becomes progress 45.
        progressbar.setProgress((int) baifenbi);
        // The listener is set for every status; for ended and preview items the button is
        // disabled, so it gets no clicks. bean is passed as an extra, so crowdCheck-free
        // crowdDetail must be Serializable or Parcelable for putExtra to accept it.
        btnstatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent pay = new Intent(ZhongchouDetailActivity.this, ZhongchouPayActivity.class);
                pay.putExtra("bean", bean);
                toIntent(pay, false, true);
            }
        });
        // The top bar button is shown and labeled FAQ only once data has loaded.
        faq.setText("FAQ");
        faq.setVisibility(View.VISIBLE);
        faq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowFAQDialog();
            }
        });
        // The share button appears only after setUI, so shareContent and beixunLogo are filled
        // before any share runs.
        zhongchou_share.setVisibility(View.VISIBLE);
        zhongchou_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setShare();
            }
        });
    }

    /**
     * Builds a new FAQ dialog on each call and keeps it in mobileShowDialog, so the OK button's
     * handler can dismiss it.
     */
    public void ShowFAQDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
        mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        // The dialog is 5/6 of the screen width; on a 1080 px wide screen that is 900 px, with
        // height wrapping the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        android.view.WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("众筹订单如何取消或退款？");
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.VISIBLE);
        alter_dialog_content.setText("支持者可以在众筹结束之前随时取消自己的众筹订单。取消订单后，示例商城会退款至支持者的账户余额；"
                + "若众筹失败， 则系统会自动退款到您的示例商城账户余额；众筹成功后的退款申请（非商品质量），请与众筹发起者协商。");
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }

    /**
     * popWindow分享
     */
    public void setShare() {
        // Builds a new share popup on each call and finds its entries before attaching handlers.
        menuWindow = new CreatePopuWindow(this, R.layout.popo_share, R.id.pop_share, R.style.AnimBottom, true);
        View view_share = menuWindow.getView();
        store_weixin = (LinearLayout) view_share.findViewById(R.id.store_weixin);
        store_pengyouquan = (LinearLayout) view_share.findViewById(R.id.store_pengyouquan);
        store_tengxunweibo = (LinearLayout) view_share.findViewById(R.id.store_tengxunweibo);
        store_xinlangweibo = (LinearLayout) view_share.findViewById(R.id.store_xinlangweibo);
        // The Sina Weibo entry is hidden, and its handler below only dismisses the popup.
        store_xinlangweibo.setVisibility(View.GONE);
        qq_share = (LinearLayout) view_share.findViewById(R.id.qq_share);
        Button cancel_share = (Button) view_share.findViewById(R.id.cancel_share);
        cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        store_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                // The first argument false sends the link to a WeChat chat; the Moments entry
                // below passes true for the timeline.
                wxShare(false, shareContent, beixunLogo,
                        "http://wap.shop.example/crowdfunding/products/" + detailId);
                com.jallatix.utils.DefaultToast.longToast(ZhongchouDetailActivity.this, "正在打开微信");
            }
        });
        store_pengyouquan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                wxShare(true, shareContent, beixunLogo,
                        "http://wap.shop.example/crowdfunding/products/" + detailId);
                com.jallatix.utils.DefaultToast.longToast(ZhongchouDetailActivity.this, "正在打开微信");
            }
        });
        qq_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                QQShare();
                DefaultToast.longToast(x.app(), "正在跳转到QQ");
            }
        });
        store_xinlangweibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                menuWindow.dismiss();
            }
        });
        // The popup is shown at the bottom center of the zhongchou_layout view.
        menuWindow.showAtLocation((View) this.findViewById(R.id.zhongchou_layout), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }

    /**
     * Builds the QQ share bundle from the item title, product page link and image path. QQ reports
     * the result through onActivityResult, which passes it to iUiListener.
     */
    private void QQShare() {
        String webURI = "http://wap.shop.example/crowdfunding/products/" + detailId;
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", bean.getProductZc().getTitle());
        params.putString("targetUrl", webURI);
        params.putString("imageUrl", MyString.toSelecctImagPath(bean.getProductZc().getPicture()));
        params.putString("appName", "示例商城APP分享");
        mTencent.shareToQQ(this, params, iUiListener);
    }

    /**
     * Runs on a new thread because it downloads the thumbnail over the network, which Android does
     * not allow on the main thread. The image is scaled to 100 by 100 and turned into thumbData
     * before the request is sent.
     */
    public void wxShare(final boolean isTimelineCb, final String goodsInfo, final String imageUrl,
                        final String googsUrl) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = googsUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);

                    msg.title = goodsInfo;
                    msg.description = "示例商城众筹 人人都拿批发价";
                    // Opens the image URL built from imageUrl by MyString.server; the stream is
                    // closed in the finally block even if decoding throws.
                    InputStream in = new URL(MyString.server(imageUrl)).openStream();
                    Bitmap bmp;
                    try {
                        bmp = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    // If decoding returned null, createScaledBitmap throws, and the catch below
                    // turns that into a printed stack trace and a failure toast.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                    // The full size bitmap is recycled once the scaled copy exists, freeing its
                    // memory before the request is built.
                    bmp.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // true selects the WeChat timeline (Moments), false a chat session.
                    req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    com.jallatix.utils.DefaultToast.shortToast(ZhongchouDetailActivity.this, "分享失败");
                }
            }
        }).start();
    }

    /**
     * Makes a transaction id from the type followed by the current milliseconds, so each request
     * gets a different id; a null type gives just the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * QQ share listener, created in onCreate; it shows a toast for success, error or cancel.
     */
    IUiListener iUiListener;

    /**
     * QQ share results arrive as activity results; Tencent.onActivityResultData decodes them and
     * calls iUiListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ分享结果回调
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
    }
}
