/*
 * Lists the city names from the logistics_city string array. A tap opens LogisticsActivity with
 * that city's name and isShow false, sliding in from the right, while the title bar's back button
 * finishes with a right-slide exit.
 */
package com.jallatix.logistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
 * City picker of the freight lines: a tapped city opens the lines that go to it (LogisticsActivity
 * with the extra cityName, filtered).
 */
public class LogisticsCityActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_city_activity);
		((TextView) findViewById(R.id.top_nav1_title)).setText("选择城市");
		findViewById(R.id.top_nav1_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// Final so the click listener can read it. The tapped position indexes straight into this
		// array, which the adapter shows in the same order.
		final String[] cities = getResources().getStringArray(R.array.logistics_city);
		ListView list = (ListView) findViewById(R.id.logistics_city_lv);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LogisticsCityActivity.this, LogisticsActivity.class);
				// The picked city is passed as its display text, not as an id.
				intent.putExtra("isShow", false);
				intent.putExtra("cityName", cities[position]);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
}
