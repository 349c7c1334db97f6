/*
 * Shows a web page in a WebView, chosen by the intent extras url, isMap and isThreed. When isMap
 * is set, url is not the page itself: a worker thread fetches it, strips quote characters from the
 * reply and posts the result to handler. The handler then loads that address, or shows a no-map
 * message when it is empty. Otherwise url is loaded at once, and isThreed picks the title for a
 * 360° shop view or a market map.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallatix.utils.MyIo;
import com.yunzhonggou.yiwukan.R;

public class WebViewActivity extends Activity {
    WebView mWebView;
    String url = "";
    ImageButton top_nav1_back;
    SharedPreferences sp;
    TextView top_nav1_title;
    TextView textView;
    ProgressBar mapPb;
    /**
     * Set by setHandler() on the main thread, before init() starts the worker that posts to it.
     */
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        boolean isMap = intent.getBooleanExtra("isMap",false);
        boolean isThreed = intent.getBooleanExtra("isThreed",false);
        Log.i("isThreed", "" + isThreed);
        top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
        top_nav1_title = (TextView)findViewById(R.id.top_nav1_title);
        top_nav1_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        //初始化webview
        mWebView = (WebView)findViewById(R.id.webViewForThreeD);
        textView = (TextView)findViewById(R.id.ditu_tishi);
        mapPb = (ProgressBar)findViewById(R.id.mapPb);

        // Lays the page out at its own viewport width and then zooms out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if(mWebView != null){
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    // mapPb is hidden when a page finishes loading, in either branch of onCreate.
                    mapPb.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }
            });
        }

        // Must run before init(), whose worker thread posts its result to handler.
        setHandler();
        if(isMap) {
            init(url);
            top_nav1_title.setText("商场地图");
        }else{
            mWebView.loadUrl(url);
            if(isThreed) {
                top_nav1_title.setText("商铺360°全景");
            }else{
                top_nav1_title.setText("商场地图");
            }
        }
    }

    private void init(final String urlMap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = MyIo.HttpGet(urlMap);
                // Removes every double-quote character, not only surrounding ones; for example, a
                // reply of "\"abc\"" becomes abc.
                url = url.replace("\"","");
                Message msg = new Message();
                msg.what = 0;
                msg.obj = url;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void setHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String mapUrl = msg.obj.toString();
                        // An empty reply means there is no map. No page loads, so onPageFinished
                        // never fires, and mapPb has to be hidden here.
                        if (mapUrl.equals("")) {
                            textView.setVisibility(View.VISIBLE);
                            mapPb.setVisibility(View.GONE);
                            textView.setText("暂无该市场地图");
                        } else {
                            mWebView.loadUrl(mapUrl);
                            textView.setVisibility(View.GONE);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }
}
