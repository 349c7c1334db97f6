/*
 * Shows the express service agreement as a web page: onCreate sets the header title, turns on zoom
 * with the smallest text size in the injected WebView, and loads a document whose address passes
 * through MyString.server. goBack closes the screen with a slide-right transition.
 */
package com.jallatix.express.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 快递协议
 */
@ContentView(R.layout.activity_express_services_protocol)
public class ExpressServicesProtocolActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.express_protocol_web)
    private WebView express_protocol_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("示例商城商户安全用邮协议");
        WebSettings webSettings = express_protocol_web.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
        express_protocol_web.loadUrl(MyString.server("http://203.0.113.12:15222/doc/kdxy.html"));
    }

    @Override
    public void goBack(View view) {
        finish();
        // Must follow finish() so the closing transition uses these slide animations rather than
        // the default ones.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
