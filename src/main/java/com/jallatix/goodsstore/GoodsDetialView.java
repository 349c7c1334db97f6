/*
 * Shows a goods description passed as an HTML fragment in the "goodsDetailString" extra, wrapped
 * in a minimal page and rendered in a WebView with zoom and JavaScript enabled. The top back
 * button and the system back key both finish with the same right-slide transition.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
  * @description 商品详情
  * GoodsDetialView
 */
public class GoodsDetialView extends Activity {

	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detial_view);
		ImageButton backButton = (ImageButton)findViewById(R.id.top_nav1_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			    overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		Button search = (Button)findViewById(R.id.top_nav1_search);
		TextView titleTextView = (TextView)findViewById(R.id.top_nav1_title);
		titleTextView.setText("商品详情");
		setWebView();
	}
	private void setWebView() {
        String detialString=getIntent().getStringExtra("goodsDetailString");
        // The extra is inserted as markup inside a div without escaping; a missing extra becomes
        // the text "null" through string concatenation.
        String data="<html><body><div>"+detialString+"</div></body></html>";
		webView =(WebView) findViewById(R.id.goodsDetialWebView);

		// With about:blank as the base, relative links in the fragment have no page address to
		// resolve against.
		webView.loadDataWithBaseURL("about:blank",data, "text/html","utf-8", null);   //加载数据
		WebSettings webSettings = webView.getSettings();   
		webSettings.setBuiltInZoomControls(true);   //设置使页面支持缩放
		webSettings.setDefaultFontSize(20);
		webSettings.setLoadWithOverviewMode(true);	
		//设置WebView属性，能够执行Javascript脚本  
		webView.getSettings().setJavaScriptEnabled(true);  

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	    // Replaces the default exit animation with the right-slide pair used by the back button.
	    overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	

}
