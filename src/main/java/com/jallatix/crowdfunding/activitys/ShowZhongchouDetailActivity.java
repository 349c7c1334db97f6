/*
 * Shows an HTML detail from the "detail" intent extra in a WebView, with the "title" extra in the
 * header. The HTML has style attributes and "<br />" tags removed and images widened to full
 * width, is wrapped in a 30px div and loaded against about:blank. A loading view stays visible
 * until the page finishes, and taps on links inside the page do not navigate.
 */
package com.jallatix.crowdfunding.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_webview_layout)
public class ShowZhongchouDetailActivity extends BaseActivity {
    @ViewInject(R.id.web_view)
    private WebView webview;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    private static final String regEx_style = "style=\"[^\"]+\""; //定义style的正则表达式

    @ViewInject(R.id.layout_top_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titles=getIntent().getStringExtra("title");
        String detail=getIntent().getStringExtra("detail");
        // Only an empty string is replaced by the failure message.
        if("".equals(detail)){
            detail="获取该商品详情失败";
        }
        title.setText(titles);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultFontSize(20);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        loading_view.setVisibility(View.VISIBLE);

        String data = "<html><body><div style=\"font-size:30px;margin:0 auto;\">" + delHTMLTag(detail) + "</div></body></html>";
        webview.loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", null);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page attempts, so links stay on this
                // content.
                return true;
            }
        });


    }
    /**
     * 基本功能：去除style属性和换行标签，并让图片按宽度铺满
     * @param htmlStr
     * @return String
     */
    public static String delHTMLTag(String htmlStr){
        // Matches style="..." with no inner double quotes, case-insensitively; e.g. <p
        // style="color:red">x</p> becomes <p >x</p>.
        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll("");
        htmlStr=htmlStr.trim();
        //去除换行标签
        htmlStr=htmlStr.replaceAll("<br />", "");
        //图片宽度铺满父布局
        htmlStr=htmlStr.replaceAll("<img", "<img  width=\"100%\" ");
        return htmlStr; //返回去掉style的文本
    }
}
