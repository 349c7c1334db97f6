package com.jallatix.enyiwugou.Activity;

import android.os.Bundle;

import com.jallatix.enyiwugou.Fragment.fragment_index;
import com.yunzhonggou.yiwukan.R;

/**
 * The English market browser's home: the markets and their floors (fragment_index), whose back
 * button closes this screen.
 */
public class EnglishMainActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_english_main);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.english_main_content, new fragment_index()).commit();
		}
	}
}
