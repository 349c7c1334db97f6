/*
 * Shows one of two texts from string resources, chosen by the intent's "from" extra. Leaving by
 * the back key or by goBack plays the same slide to the right.
 */
package com.jallatix.balance;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
 * 涌金钱包1号：服务协议（from "1"）或收益须知（from "2"）
 */
public class MoneyProtocolActivity extends Activity {

	private TextView title;//顶部标题
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_protocol_layout);
		title = (TextView) findViewById(R.id.layout_top_title);
		content = (TextView) findViewById(R.id.money_protocol_content);
		// Any other value, or no extra at all, shows the service agreement.
		if ("2".equals(getIntent().getStringExtra("from"))) {
			title.setText(R.string.money_protocol_income_title);
			content.setText(R.string.money_protocol_income);
		} else {
			title.setText(R.string.money_protocol_service_title);
			content.setText(R.string.money_protocol_service);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// Set after finishing, so a back-key exit slides the same way as goBack.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	//返回箭头，关闭当前页面
	public void goBack(View v) {
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
