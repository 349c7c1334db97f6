/*
 * Entry screen for the security password: ChangePass opens UserPassEdit and ForgetPass opens
 * UserPassForget with a left-slide transition. goback and the back key close it with a right-slide
 * transition.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yunzhonggou.yiwukan.R;

public class UserSafeBalance extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_safe_balance_layout);
	}

	@Override
	public void goback(View w) {
		finish();

		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void ChangePass(View w) {
		Intent target = new Intent(this, UserPassEdit.class);
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void ForgetPass(View w) {
		Intent target = new Intent(this, UserPassForget.class);
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onBackPressed() {
		// finish runs before super.onBackPressed, so the right-slide exit animation is set for
		// this screen.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}
