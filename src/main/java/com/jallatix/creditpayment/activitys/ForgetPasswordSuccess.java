/*
 * Confirmation screen shown after a password reset. It sets the title and gives one button that
 * builds an intent for LoginActivity and hands it to toIntent with two true flags.
 */
package com.jallatix.creditpayment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.forget_password_success)
public class ForgetPasswordSuccess extends BaseActivity{

	@ViewInject(R.id.layout_top_title)
	private TextView title;
	@ViewInject(R.id.goto_login)
	private Button goto_login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("找回密码");
		goto_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(x.app(), LoginActivity.class);
					toIntent(intent, true, true);
			}
		});
	}
}
