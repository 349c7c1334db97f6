/*
 * Reads the isYxg extra once in onCreate and hides the goods/shops selector when it is set. A tap
 * on the search button calls search(). search() validates the keyword, starts
 * NewGoodsSerachActivity with the keyword and a searchid, and closes this screen.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jallatix.newserach.NewGoodsSerachActivity;
import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

/**
 * The keyword search entry: a keyword and what to search (goods or shops; 优选购 goods when
 * opened with isYxg), then the search results in NewGoodsSerachActivity.
 */
public class GoodsStoreSearchActivity extends Activity {

	EditText input;
	RadioButton shops;
	boolean isYxg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsstore_search_layout);
		isYxg = getIntent().getBooleanExtra("isYxg", false);
		input = (EditText) findViewById(R.id.goodsstore_search_input);
		shops = (RadioButton) findViewById(R.id.goodsstore_search_shops);
		// The selector is hidden when isYxg is set because search() then ignores the radio button
		// entirely.
		findViewById(R.id.goodsstore_search_type).setVisibility(isYxg ? View.GONE : View.VISIBLE);
		findViewById(R.id.top_nav1_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.goodsstore_search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		// The text is trimmed before the empty check, so input made only of spaces counts as empty
		// and shows the prompt toast instead of starting a search.
		String keywords = input.getText().toString().trim();
		if (keywords.length() == 0) {
			DefaultToast.shortToast(this, "请输入搜索内容");
			return;
		}
		Intent intent = new Intent(this, NewGoodsSerachActivity.class);
		intent.putExtra("keywords", keywords);
		// searchid is 2 whenever isYxg is set. Otherwise it is 1 if the shops button is checked,
		// else 0. For example, with isYxg false and shops unchecked, searchid is 0.
		intent.putExtra("searchid", isYxg ? 2 : (shops.isChecked() ? 1 : 0));
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Finishing after startActivity takes this screen off the back stack, so back from the
		// results screen skips it.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
