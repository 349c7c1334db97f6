package com.jallatix.balance;

import android.os.Bundle;
import android.widget.TextView;

import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

/**
 * 付款（商户）：出示本人付款账号
 */
public class MyCodePayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_code_pay_layout);
		TextView title = (TextView) findViewById(R.id.layout_top_title);
		title.setText("付款");
		TextView code = (TextView) findViewById(R.id.my_code_pay_code);
		code.setText(User.loginid);
	}
}
