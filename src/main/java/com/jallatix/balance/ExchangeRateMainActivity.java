/*
 * Shows the exchange-rate layout under the title 汇率. Its back button closes the page with a slide
 * to the right.
 */
package com.jallatix.balance;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
 * Exchange rates entry of the old personal centre (MoreActivity): a titled page with a way back.
 */
public class ExchangeRateMainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_rate);
		TextView title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("汇率");
		ImageButton back = (ImageButton) findViewById(R.id.top_nav1_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Set right after finish so the page leaves to the right rather than with the
				// default transition.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
}
