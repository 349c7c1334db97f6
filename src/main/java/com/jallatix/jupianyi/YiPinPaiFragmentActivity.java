/*
 * Reads the fenleiId extra and passes it, with tagname 全部, to a new YiPinPaiFragment in the shared
 * jupianyi layout. Both back controls go through onBackPressed, so each exit slides right.
 */
package com.jallatix.jupianyi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
 * The 一品牌 brand shops screen: hosts YiPinPaiFragment for the industry given by the extra
 * fenleiId ("0" for all).
 */
public class YiPinPaiFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jupianyi_fragment_activity);
		((TextView) findViewById(R.id.top_nav1_title)).setText("一品牌");
		findViewById(R.id.top_nav1_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Only on a fresh start: after a recreation the restored fragment already sits in the
		// container.
		if (savedInstanceState == null) {
			String fenleiId = getIntent().getStringExtra("fenleiId");
			Bundle data = new Bundle();
			// A missing extra becomes "0"; an empty string is passed on unchanged.
			data.putString("id", fenleiId == null ? "0" : fenleiId);
			data.putString("tagname", "全部");
			YiPinPaiFragment fragment = new YiPinPaiFragment();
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
