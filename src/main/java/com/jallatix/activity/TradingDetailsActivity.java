/*
 * Shows the current user's transaction details in a WebView, loading a fixed address with
 * User.uuid appended. Before loading, initData checks connectivity and login and shows one of
 * three things: the net_liner retry panel, the no_login prompt, or the page under a loading
 * overlay. The retry button repeats the same checks. The WebViewClient set in initListener hides
 * the overlay when the page finishes and keeps the view on that page.
 */
package com.jallatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class TradingDetailsActivity extends BaseActivity {

    private ImageButton top_nav1_back;
    private TextView top_nav1_title;
    private WebView web_view;
    private LinearLayout loading_view;
    private LinearLayout net_liner;
    private LinearLayout no_login;
    private Button jiazai_again;
    // the current User.uuid is appended when the page is loaded
    private static final String tradingURL = "https://wap.mall.example/user-integral-detail?uuid=";

    @Override
    protected int getLayoutId() {
        return R.layout.tradingdetailslyaout;
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        if (netMobile == -1) {
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 0);
        }
    }

    @Override
    protected void init(Bundle savedState) {

    }

    @Override
    protected void initView() {
        top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
        top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
        web_view = (WebView) findViewById(R.id.web_view);
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        net_liner = (LinearLayout) findViewById(R.id.net_liner);
        no_login = (LinearLayout) findViewById(R.id.no_login);
        jiazai_again = (Button) findViewById(R.id.jiazai_again);
    }

    @Override
    protected void initData() {
        top_nav1_title.setText("交易详情");
        // The overlay is shown before any check; each branch that does not load the page hides it
        // again, and otherwise onPageFinished does.
        loading_view.setVisibility(View.VISIBLE);
        WebSettings webSettings = web_view.getSettings();
        // JavaScript and DOM storage are enabled for the loaded page, and the wide viewport with
        // overview mode fits its layout to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultFontSize(20);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Offline, nothing is loaded and the retry panel takes the place of the overlay.
        if (!MyIo.isConnect2(x.app())) {
            net_liner.setVisibility(View.VISIBLE);
            loading_view.setVisibility(View.GONE);
        } else {
            // A uuid that is empty or shorter than 10 characters counts as not logged in; the
            // retry handler repeats this exact test, so the two must be changed together.
            if (User.uuid.equals("") || User.uuid.length() < 10) {
                no_login.setVisibility(View.VISIBLE);
                loading_view.setVisibility(View.GONE);
            } else {
                web_view.loadUrl(tradingURL + User.uuid);
            }
        }
    }

    @Override
    protected void initListener() {
        no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TradingDetailsActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing retry while still offline does nothing and leaves the panel visible.
                if (MyIo.isConnect2(x.app())) {
                    net_liner.setVisibility(View.GONE);
                    if (User.uuid.equals("") || User.uuid.length() < 10) {
                        no_login.setVisibility(View.VISIBLE);
                    } else {
                        loading_view.setVisibility(View.VISIBLE);
                        web_view.loadUrl(tradingURL + User.uuid);
                    }
                }
            }
        });
        top_nav1_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        web_view.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Also hides the overlay that the retry handler shows before reloading.
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation started from inside the page, so the
                // view stays on the details page and the link is not opened elsewhere.
                return true;
            }
        });
    }
}
