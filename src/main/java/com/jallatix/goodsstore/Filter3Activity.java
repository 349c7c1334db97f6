package com.jallatix.goodsstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.yunzhonggou.yiwukan.R;

@Deprecated
public class Filter3Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter3);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.filter3, menu);
		return true;
	}

}
