/*
 * Help screen with a back button and a top-bar search button, which is hidden by default in the
 * layout and made visible here, then opens SearchActivity.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

/**
 * 帮助界面
 */
public class HelpActivity extends Activity {
	private ImageButton head_left_back;
	private Button top_about_search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);

		head_left_back = (ImageButton) findViewById(R.id.top_nav1_back);
		head_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		TextView title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("获取帮助");

		top_about_search = (Button) findViewById(R.id.top_nav1_search);
		top_about_search.setVisibility(View.VISIBLE);
		top_about_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iAbout = new Intent(HelpActivity.this, SearchActivity.class);
				// Brings an existing SearchActivity to the front instead of stacking a new
				// instance on each tap.
				iAbout.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The slide-left pair goes to AnimCommon rather than overridePendingTransition.
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(iAbout);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super finishes the activity first. The transition then replaces the default exit
		// animation with a slide to the right.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
