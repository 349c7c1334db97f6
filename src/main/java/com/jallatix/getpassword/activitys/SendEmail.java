/*
 * Sets a fixed title and shows the address the caller passed in. The back arrow and system back
 * close the screen with a right-slide animation. The login button opens LoginActivity and closes
 * this screen.
 */
package com.jallatix.getpassword.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
 * Password recovery of an e-mail account: tells the user that the reset mail goes to the
 * account's address (extra "email") and leads back to the login screen.
 */
public class SendEmail extends Activity {
	private ImageButton back;
	private TextView title, email_address;
	private Button goto_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_email_layout);
		back = (ImageButton) findViewById(R.id.top_nav1_back);
		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("找回密码");
		email_address = (TextView) findViewById(R.id.email_address);
		// Shows the extra exactly as passed. If the caller left out "email", getStringExtra
		// returns null and the TextView shows empty.
		email_address.setText(getIntent().getStringExtra("email"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		goto_login = (Button) findViewById(R.id.goto_login);
		goto_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LoginActivity is started before this screen finishes, so this screen leaves the
				// back stack and pressing back from login does not come back here.
				Intent intent = new Intent(SendEmail.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}
