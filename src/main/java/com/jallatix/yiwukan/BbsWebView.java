/*
 * Shows one image, named by the "url" intent extra, inside a WebView by wrapping it in a small
 * generated HTML page loaded against an about:blank base. The on-screen back button and the system
 * back key both close the screen with a slide-right animation.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

public class BbsWebView extends Activity {
	
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_web_view);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.top_nav1_back);
		backButton.setOnClickListener( new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		finish();
	    		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	    	}
	    });
		
		Button button = (Button) findViewById(R.id.top_nav1_search);
		TextView title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("图片");
		
		setWebView();
	}
	
	private void setWebView(){
		String url = getIntent().getStringExtra("url");
		// Escape the URL so it cannot break out of the src attribute
		String safeUrl = url == null ? null : TextUtils.htmlEncode(url);
		// A missing extra leaves safeUrl null, and concatenation writes it into src as the text
		// null.
		String html = "<html><body><div><img src=\"" + safeUrl + "\" /></div></body></html>";
		
		webView = (WebView) findViewById(R.id.bbsWebView);
		// The page is loaded from the string itself, with no network fetch for the HTML; only the
		// img src names a remote resource.
		webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8",
				null);
		
		// Built-in zoom lets the user pinch-zoom the image, and overview mode first fits the page
		// to the view's width.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultFontSize(20);
		webView.getSettings().setLoadWithOverviewMode(true);
		
		webView.getSettings().setJavaScriptEnabled(true);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
