/*
 * Feedback hub with two entries: one opens the feedback form, and the other opens a chat with a
 * fixed customer-service account id. If the logged-in user is that same account, a toast is shown
 * instead. Each resume registers the activity with ActivityManager.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.utils.ActivityManager;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

//意见反馈界面主入口
public class FeedbackActivity extends Activity {
	private LinearLayout feedback_bug, feedback_ps;
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_index);
		title = (TextView) findViewById(R.id.layout_top_title);
		title.setText("意见反馈");
		
		// 点击跳转提交意见界面
		feedback_bug = (LinearLayout) findViewById(R.id.feedback_bug);
		feedback_bug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(x.app(), ToSubmitFeedBack.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// 点击提交私信
		feedback_ps = (LinearLayout) findViewById(R.id.feedback_ps);
		feedback_ps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// 在线客服
					if (User.userId != null && User.userId.equals("example_service_001")) {
						DefaultToast.shortToast(FeedbackActivity.this, "不允许跟自己聊天");
					} else {
						Intent intent = new Intent(x.app(), OtherChatListActivity.class);
						intent.putExtra("otherId", "example_service_001");
						intent.putExtra("relatedName", "示例商城客服");
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
			}
		});
	}

	/**
	 * Public and takes a View. It closes the screen with the slide-right transition.
	 */
	public void goBack(View v) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just once, so the same instance is pushed again after each
		// return to this screen.
		ActivityManager.getActivityManager().pushActivity(this);
	}
}
