/*
 * Shows the QR-login outcome text passed in the "result" extra; the user can close the screen or
 * go to MainIndexActivity, and both paths finish this screen.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

public class CodeLoginSuccActivity extends Activity {
	
	private TextView layout_top_title,code_login_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima_login_result);
		layout_top_title=(TextView) findViewById(R.id.layout_top_title);
		code_login_result=(TextView) findViewById(R.id.code_login_result);
		layout_top_title.setText("扫码登录结果");
		String result = getIntent().getStringExtra("result");
		// A missing extra gives null, which TextView displays as empty text.
		code_login_result.setText(result);
	}

	public void goBack(View vv){
		CodeLoginSuccActivity.this.finish();
		CodeLoginSuccActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * Finishing after starting the main screen means Back from there does not return to this
	 * result page.
	 */
	public void GoIndex(View vv){
		Intent intent = new Intent(this,MainIndexActivity.class);
		startActivity(intent);
		CodeLoginSuccActivity.this.finish();
		CodeLoginSuccActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
