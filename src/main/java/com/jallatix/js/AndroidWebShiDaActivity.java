/*
 * Loads the vote page into a JavaScript-enabled WebView and lets the system back key step through
 * the page's history before closing. The title bar's back button closes at once, and its search
 * button opens TopTenStoreSearch with a left-slide transition.
 */
package com.jallatix.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallatix.activity.TopTenStoreSearch;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

/**
 * The top-ten shops vote page (web). Its search button opens the booth search, where a shop is
 * found and voted for.
 */
public class AndroidWebShiDaActivity extends Activity {
	/**
	 * Built once, when the class loads, by passing the page address through MyString.server.
	 */
	public static final String URL = MyString.server("http://www.market.example/ranknew_all.html");
	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_shida);
		TextView title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("十大经营户");
		ImageButton back = (ImageButton) findViewById(R.id.top_nav1_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		Button search = (Button) findViewById(R.id.top_nav1_search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AndroidWebShiDaActivity.this, TopTenStoreSearch.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		web_view = (WebView) findViewById(R.id.web_view);
		web_view.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView rather than handing them
		// to an outside browser.
		web_view.setWebViewClient(new WebViewClient());
		web_view.loadUrl(URL);
	}

	/**
	 * Goes back one WebView page while history exists; only on the first page does back finish
	 * with the right-slide exit.
	 */
	@Override
	public void onBackPressed() {
		if (web_view.canGoBack()) {
			web_view.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
