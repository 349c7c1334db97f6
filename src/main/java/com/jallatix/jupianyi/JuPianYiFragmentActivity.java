/*
 * Shows a title bar and one JuPianYiFragment, given the arguments id "" and tagname 全部. Back from
 * either the title button or the system key leaves with a right-slide animation.
 */
package com.jallatix.jupianyi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
 * The 巨便宜 deals screen: hosts JuPianYiFragment with all deal tags (an empty tag id).
 */
public class JuPianYiFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jupianyi_fragment_activity);
		((TextView) findViewById(R.id.top_nav1_title)).setText("巨便宜");
		findViewById(R.id.top_nav1_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// After a recreation the fragment manager restores the earlier fragment, so adding only on
		// a fresh start avoids a second copy.
		if (savedInstanceState == null) {
			Bundle data = new Bundle();
			data.putString("id", "");
			data.putString("tagname", "全部");
			JuPianYiFragment fragment = new JuPianYiFragment();
			fragment.setArguments(data);
			getSupportFragmentManager().beginTransaction().add(R.id.jupianyi_fragment_content, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
