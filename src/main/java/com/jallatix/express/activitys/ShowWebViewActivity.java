/*
 * Shows a web page whose address and heading come from the launching Intent's "url" and "title"
 * extras, with a loading panel shown while it loads. onCreate sets the heading, configures the
 * WebView, makes the panel visible and starts the load. It then installs a client that drops every
 * link navigation, so the first page stays in view, and hides the panel once a page finishes.
 */
package com.jallatix.express.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_webview_layout)
public class ShowWebViewActivity extends BaseActivity {

	@ViewInject(R.id.web_view)
	private WebView webview;
	@ViewInject(R.id.loading_view)
	private LinearLayout loading_view;
	@ViewInject(R.id.layout_top_title)
	private TextView title;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String titles = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		title.setText(titles);
 
		WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultFontSize(14);
        // Overview mode together with a wide viewport zooms pages laid out for a wide screen out
        // until they fit the view's width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        loading_view.setVisibility(View.VISIBLE);
		webview.loadUrl(url);
	 
		webview.setWebViewClient(new WebViewClient(){

			// 拦截所有跳转，页面内链接不在当前WebView中打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
			 @Override  
	            public void onPageFinished(WebView view, String url) {
	                loading_view.setVisibility(View.GONE);  
	            }  
		});
	}

}
