/*
 * Displays a web page full-screen in a WebView, such as the 3D view URL built by
 * ShopDetailActivity. The URL comes from the "url" extra. JavaScript and DOM storage are enabled
 * before loading. Wide viewport and overview mode make the page scale to fit the screen width.
 */
package com.jallatix.enyiwugou.Activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

public class Show3DActivity extends BaseActivity {
    String url;
    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_view);
        initTopView();
        url = getIntent().getStringExtra("url");
        mWebview = (WebView) findViewById(R.id.showview);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // Built-in zoom controls are off, and the default text size is raised to 20 for pages that
        // do not set their own.
        webSettings.setDefaultFontSize(20);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        mWebview.loadUrl(url);
    }

    private void initTopView() {
        TextView layout_top_title = (TextView) findViewById(R.id.layout_top_title);
        layout_top_title.setText(getString(R.string.show_view));
    }
}
