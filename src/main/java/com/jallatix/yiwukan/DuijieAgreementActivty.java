/*
 * Shows the agreement text from its layout. Both the back button and the back key close the screen
 * with a slide to the right.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
 * The shop connection (对接) agreement that DuijieShenqingActivity asks the user to accept.
 */
public class DuijieAgreementActivty extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duijie_agreement);
		((TextView) findViewById(R.id.top_nav1_title)).setText("店铺对接协议");
		ImageButton top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so the closing uses this slide instead of the
				// default animation.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
