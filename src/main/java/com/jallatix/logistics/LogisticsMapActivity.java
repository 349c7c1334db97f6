/*
 * Shows one point on a map drawn by a bundled HTML page in a WebView. setUi reads a title, two
 * coordinate strings ln and ly, and a content text from the Intent, then enables JavaScript and
 * DOM storage and loads logistics_map.html from assets. Once that page finishes loading, it calls
 * the page's setPoint function with the three values escaped by escapeJs and hides the loading
 * layout.
 */
package com.jallatix.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

public class LogisticsMapActivity extends Activity {
	
	private WebView logistics_map;
	private LinearLayout map_load_layout;
	/**
	 * Coordinates and content are kept in fields because onPageFinished reads them after setUi has
	 * returned.
	 */
	private String ln;
	private String ly;
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_map);
		setUi();		
	}
	
	//（标题，经纬度，内容）
	public void setUi()
	{
		Intent intent = getIntent();
		TextView title=(TextView)findViewById(R.id.top_nav1_title);//动态标题
		title.setText(intent.getStringExtra("title"));
		ImageButton back_bt=(ImageButton)findViewById(R.id.top_nav1_back);
		back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		
		// 经纬度
		ln = intent.getStringExtra("ln");
		ly =intent.getStringExtra("ly");
		
		content = intent.getStringExtra("content");
		
		Log.e("----------",ln +"-----"+ly);
		//地图
		logistics_map=(WebView)findViewById(R.id.logistics_map);
		//地图加载布局
		map_load_layout=(LinearLayout)findViewById(R.id.map_load_layout);
		
		final WebSettings webSettings = logistics_map.getSettings();     
		webSettings.setDomStorageEnabled(true);     
		// JavaScript must be on both for the page's map code and for the javascript: call made in
		// onPageFinished.
		webSettings.setJavaScriptEnabled(true);     
		      
		JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
		// Binds a JavaScriptInterface object to page scripts under the name AndroidFunction; only
		// its methods marked @JavascriptInterface are reachable from the page.
		logistics_map.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
		logistics_map.loadUrl("file:///android_asset/logistics_map.html"); 		
		// The client is set after loadUrl, but the page loads asynchronously, so onPageFinished
		// still fires through this client.
		logistics_map.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("tel") > -1) {
					view.loadUrl(url);
				} 
				// Returning true for every URL stops the WebView from navigating on its own. Only
				// addresses containing tel are passed to loadUrl, and the rest are dropped.
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Each value is wrapped in single quotes, which is why escapeJs handles quotes,
				// backslashes and line breaks. A null value ends up as the word null inside the
				// quotes.
				logistics_map.loadUrl("javascript:setPoint('" + escapeJs(ln) + "','" + escapeJs(ly) + "','" + escapeJs(content) + "')");
				map_load_layout.setVisibility(View.GONE);
			}
		});
	}
	
	// 转义后拼入脚本中的单引号字符串
	private static String escapeJs(String value) {
		if (value == null) {
			// Null passes through unchanged, and the caller's concatenation turns it into the text
			// null.
			return null;
		}
		// A percent sign is written %25, as the WebView percent-decodes a javascript: address
		// before running it. Backslashes are doubled next. Otherwise the backslashes added for
		// quotes would be doubled too. For example, it's becomes it\'s.
		return value.replace("%", "%25").replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	/**
	 * Object bound to the page as AndroidFunction; it keeps the activity context handed over in
	 * setUi.
	 */
	class JavaScriptInterface {
        Context mContext;
        JavaScriptInterface(Context c) {
            mContext = c;
        }
        
        @JavascriptInterface
        public void showSource(String html) {}
    }
	
	@Override
	public void onBackPressed() {
		// Same exit as the back arrow: finish, then the right-slide transition.
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		super.onBackPressed();
	}
}
