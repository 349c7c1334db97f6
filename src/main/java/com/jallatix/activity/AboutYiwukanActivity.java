/*
 * Shows a plain about screen without a title bar and sets the header text from a string resource.
 * Leaving by the header back button or the system back key both close the screen with the same
 * right-slide transition.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

public class AboutYiwukanActivity extends Activity {
	private ImageButton head_left_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		head_left_back = (ImageButton) findViewById(R.id.top_nav1_back);
		// overridePendingTransition is called after finish so that the slide animation replaces
		// the default closing transition.
		head_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		TextView top_title = (TextView) findViewById(R.id.top_nav1_title);
		top_title.setText(R.string.setting_about);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
