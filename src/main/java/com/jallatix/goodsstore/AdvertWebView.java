/*
 * Shows a web page in a WebView and routes recognised shop links to native screens. onCreate reads
 * the intent extras and configures the WebView. It then loads either the given URL or, in QR mode,
 * a bundled asset page, and installs a client. That client opens product, shop or balance
 * activities for matching links and lets other links load in place. In QR mode, onPageFinished
 * then hands the saved text to the page through a JavaScript call. The back button, the hardware
 * back key and onBackPressed all close the screen, first opening MainIndexActivity when the
 * isScreenAdvert extra was true.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.jallatix.balance.BuyerBalance;
import com.jallatix.balance.SellerBalance;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.Logger;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告页面广告展示
 */
public class AdvertWebView extends Activity {

    WebView advert_web_view;

    ImageButton advert_back;

    ImageButton advert_refresh;

    ProgressBar advert_loading;

    /**
     * Receives the starting URL and each link the client later leaves to the WebView to load.
     */
    List<String> url_list = new ArrayList<String>();

    /**
     * Set in onCreate from the targetid extra, then replaced by the asset page path in QR mode.
     * The refresh button reloads this value.
     */
    String url;

    /**
     * Set only in QR mode, where it keeps the original targetid text that onPageFinished passes
     * into the asset page.
     */
    String content;

    /**
     * The value "1" selects QR mode. Any other value, or a missing extra, loads the URL directly.
     */
    String erweima;

    private TextView layout_top_title;

    String title;

    boolean isScreenAdvert;//是否开屏广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advert_web);
        advert_loading = (ProgressBar) findViewById(R.id.advert_loading);
        layout_top_title = (TextView) findViewById(R.id.layout_top_title);
        // targetid carries the address to open, or in QR mode the text to display.
        url = getIntent().getStringExtra("targetid");
        //控制页面标题
        title = getIntent().getStringExtra("title");
        if (title != null) {
            layout_top_title.setText(title);
        } else {
            layout_top_title.setText("示例商城");
        }

        //二维码判断
        erweima = getIntent().getStringExtra("erweima");

        isScreenAdvert = getIntent().getBooleanExtra("isScreenAdvert", false);//是否开屏广告，未传时取false


        advert_web_view = (WebView) findViewById(R.id.advert_web_view);
        WebSettings webSettings = advert_web_view.getSettings();
        // JavaScript is needed both by the pages themselves and by the javascript: call that
        // onPageFinished uses to hand content to the QR page.
        webSettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        // 默认字体大小
        webSettings.setDefaultFontSize(14);

        // 让webview接受及支持html格式的页面自动适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        // Together with overview mode, a wide viewport lets pages laid out for larger screens
        // scale down to the view width.
        webSettings.setUseWideViewPort(true);


        // setDisplayZoomControls exists only from API 11, so older devices hide the zoom buttons
        // through setZoomControlGone instead.
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(false);
        } else {
            setZoomControlGone(advert_web_view);
        }

        //如果为二维码则使用
        if (erweima != null && erweima.equals("1")) {
            // The intent URL is kept as content, and the WebView loads the bundled erweima.html,
            // which receives that content once loading finishes.
            content = url;//二维码内容
            url = "file:///android_asset/erweima.html";
            url_list.add(url);
            advert_web_view.loadUrl(url);
        } else {
            url_list.add(url);
            advert_web_view.loadUrl(url);
        }

        // 如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖 webview的WebViewClient对象。
        advert_web_view.setWebViewClient(new WebViewClient() {
            // Runs after each page load. For URLs containing the product detail or hu paths the
            // whole body is skipped, so the spinner and the page are left as they are.
            @Override
            public void onPageFinished(WebView view, String url) {

                // 商品、商铺链接不执行
                if (url.indexOf("http://www.shop.example/product/detail/") < 0 && url.indexOf("http://www.shop.example/hu/") < 0) {


                    // 加载完页面
                    super.onPageFinished(view, url);
                    // 加载进度完成后执行

                    advert_loading.setVisibility(View.GONE);
                    // 二维码页面加载完成后传入内容
                    if (erweima != null && erweima.equals("1")) {
                        // 转义后放入JS字符串，避免内容中的引号破坏脚本
                        String safeContent = String.valueOf(content).replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                        // Backslashes are escaped first so that the backslashes added for quotes
                        // and line breaks are not doubled. For example, content it's becomes
                        // it\'s, and the call becomes setContent('it\'s'). A null content becomes
                        // the text null through String.valueOf.
                        advert_web_view.loadUrl("javascript:setContent('" + safeContent + "')");
                    }
                }
            }

            // Returning true means the link was handled by opening a native screen, and the
            // WebView stays on its page. Returning false lets the WebView load the link itself.
            // The checks run top to bottom and the first match wins.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.getLogger(getClass()).d("webview = %s", url);
                // Needs both the detail path and .html past the first character. shopid is the URL
                // with the prefix and .html removed, so .../product/detail/123.html gives 123.
                if (url.indexOf("http://www.shop.example/product/detail/") >= 0 && url.indexOf(".html") > 0) {
                    int end = url.indexOf(".html");
                    Intent intent = new Intent(AdvertWebView.this, Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", url.replaceAll("http://www.shop.example/product/detail/", "").replaceAll(".html", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://www.shop.example/hu/") >= 0) {
                    // hu links pass the whole URL as shopurl. The wap shop branches below instead
                    // pass the fixed shopurl fchl and the shop ID separately.
                    Intent intent = new Intent(AdvertWebView.this, StoreDetailViewActivity.class);
                    intent.putExtra("shopurl", url);
                    intent.putExtra("isAdvert", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("licaiz") >= 0) {
                    // Any URL containing licaiz opens SellerBalance when the static User.userType
                    // equals "1", and BuyerBalance otherwise.
                    if (User.userType.equals("1")) {
                        Intent intenbalance = new Intent(
                                AdvertWebView.this,
                                SellerBalance.class);
                        startActivity(intenbalance);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);

                    } else {

                        Intent intenbalance = new Intent(
                                AdvertWebView.this,
                                BuyerBalance.class);
                        startActivity(intenbalance);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }

                } else if (url.indexOf("http://wap.shop.example/productDetail.php?productID=") >= 0) {
                    //商品详情页
                    Intent intent = new Intent(AdvertWebView.this, Goods_Online_Detail_View.class);
                    // The text after productID= becomes shopid, so
                    // ...productDetail.php?productID=88 gives 88.
                    intent.putExtra("shopid", url.replace("http://wap.shop.example/productDetail.php?productID=", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://wap.shop.example/shopDetail.php?shopID=") >= 0) {
                    //店铺页
                    Intent intent = new Intent(AdvertWebView.this, StoreDetailViewActivity.class);
                    intent.putExtra("shopurl", "fchl");
                    intent.putExtra("isAdvert", true);
                    intent.putExtra("shopid", url.replace("http://wap.shop.example/shopDetail.php?shopID=", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://wap.shop.example/product/") >= 0) {
                    //商品详情页
                    Intent intent = new Intent(AdvertWebView.this, Goods_Online_Detail_View.class);
                    // The ID is everything after the prefix, so .../product/88 gives 88. A
                    // products/ URL does not contain this prefix and falls through to the next
                    // branch.
                    intent.putExtra("shopid", url.replaceAll("http://wap.shop.example/product/", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://wap.shop.example/products/") >= 0) {
                    //商品详情页
                    Intent intent = new Intent(AdvertWebView.this, Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", url.replaceAll("http://wap.shop.example/products/", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://wap.shop.example/shop/") >= 0) {
                    //店铺页
                    Intent intent = new Intent(AdvertWebView.this, StoreDetailViewActivity.class);
                    intent.putExtra("shopurl", "fchl");
                    intent.putExtra("isAdvert", true);
                    intent.putExtra("shopid", url.replaceAll("http://wap.shop.example/shop/", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://wap.shop.example/shops/") >= 0) {
                    //店铺页
                    Intent intent = new Intent(AdvertWebView.this, StoreDetailViewActivity.class);
                    intent.putExtra("shopurl", "fchl");
                    intent.putExtra("isAdvert", true);
                    intent.putExtra("shopid", url.replaceAll("http://wap.shop.example/shops/", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // 其他链接记录后在当前WebView中加载
                    url_list.add(url);
                    // Returning false keeps an unmatched link inside this WebView instead of
                    // handing it to an external browser.
                    return false;
                }
                return true;
            }
        });


        advert_back = (ImageButton) findViewById(R.id.advert_back);
        advert_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int size = 0;
                if (size > 1) {
                    advert_loading.setVisibility(View.VISIBLE);
                    advert_web_view.loadUrl(url_list.get(-1));
                    url_list.remove(-1);
                } else {
                    // Closes the screen. A splash advert first opens MainIndexActivity, so closing
                    // it leads to the main index.
                    if (isScreenAdvert) {//如果是开屏广告
                        Intent intent = new Intent(AdvertWebView.this, MainIndexActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {//如果为配置广告页调转这里，则finish
                        finish();
                        overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_right_out);
                    }

                }
            }
        });

        advert_refresh = (ImageButton) findViewById(R.id.advert_refresh);
        advert_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads the field url, which is the starting page or the QR asset page, not
                // necessarily the page now shown. onPageFinished hides the spinner again except on
                // product detail or hu URLs.
                advert_loading.setVisibility(View.VISIBLE);
                advert_web_view.loadUrl(url);
            }
        });
    }


    /**
     * 实体键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled, so holding the key does not open
        // MainIndexActivity repeatedly. The event is still passed on to super.onKeyDown
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isScreenAdvert) {//如果改页面是开屏广告
                Intent intent = new Intent(this, MainIndexActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            } else {//如果为配置广告页调转这里
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * for api < 11
     */
    public void setZoomControlGone(View mWebView2) {
        // Builds a new ZoomButtonsController for the view, hides its zoom controls and stores it
        // in WebView's private mZoomButtonsController field by reflection. A missing field or a
        // denied access is printed and ignored, leaving the default controls in place.
        try {
            Field mZoomButtonsController = WebView.class
                    .getDeclaredField("mZoomButtonsController");
            mZoomButtonsController.setAccessible(true);
            ZoomButtonsController mZoomButtonsController2 = new ZoomButtonsController(mWebView2);
            mZoomButtonsController2.getZoomControls().setVisibility(
                    View.GONE);
            try {
                mZoomButtonsController.set(mWebView2,
                        mZoomButtonsController2);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's page and resources when the activity is destroyed.
        advert_web_view.destroy();
    }

    @Override
    public void onBackPressed() {
        // Calls super first, then applies the same splash-advert routing as the back button and
        // the hardware key.
        super.onBackPressed();
        if (isScreenAdvert) {//如果改页面是开屏广告
            Intent intent = new Intent(this, MainIndexActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {//如果为配置广告页调转这里
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }
}
