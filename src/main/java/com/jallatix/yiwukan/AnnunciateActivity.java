/*
 * Shows a notice page titled "公告" in a WebView, loading the address returned by MyString.server.
 * The top-left back button and the system back key both close the screen with a right-slide
 * animation. It also opens the "jallatix.xml" preferences and an editor for them.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

public class AnnunciateActivity extends Activity{
	WebView mWebView;
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
         setContentView(R.layout.annunciate_activity);
         ((TextView)findViewById(R.id.top_nav1_title)).setText("公告");
         
         // Opened in private mode, so only this app can read the file.
         sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		 spEditor = sp.edit();
         
		// 左上角返回按钮
         ImageButton head_left_back = (ImageButton)findViewById(R.id.top_nav1_back);
         head_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnnunciateActivity.this.finish();
				AnnunciateActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		  });
		
         mWebView = (WebView)findViewById(R.id.annunciate_webView);
		 mWebView.loadUrl(MyString.server("http://203.0.113.12:15221/android_appPush.html"));
	}
	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		// finish and the animation are set first; the superclass call then runs the default back
		// handling.
		super.onBackPressed();
	}
}
