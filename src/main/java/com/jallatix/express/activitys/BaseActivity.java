/*
 * Common base for the express screens: it binds the xUtils-annotated layout and views, creates
 * shared helpers and sends users without a uuid to the login screen. It also registers each
 * resumed activity with ActivityManager. Subclasses override setHandler to build mHandler. They
 * use toIntent, goBack and onBackPressed so that finishing an activity also pops it from the
 * manager and plays a slide animation.
 */
package com.jallatix.express.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.activity.MBaseActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.ActivityManager;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseActivity extends MBaseActivity {
	public LayoutInflater inflate;
	public Map<String, Object> map = new HashMap<>();
	public InputMethodManager immKeyboard;
	public int pageSize =10;
	/**
	 * Static, so one flag is shared by every subclass and instance.
	 */
	public static boolean isFresh = false;
	public Handler mHandler;
	public ImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies @ContentView and fills the @ViewInject fields; subclasses may touch those fields
		// only after calling super.onCreate.
		x.view().inject(this);
		// Runs before the subclass's own onCreate body, so a handler built in an override is ready
		// when that body starts.
		setHandler();
		inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		immKeyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// An empty uuid opens the login screen and finishes this one, but the subclass's onCreate
		// body still runs afterwards.
		if (User.uuid.length()==0){
			Intent intent = new Intent(x.app(), LoginActivity.class);
			toIntent(intent, true, true);
		}
	}

	public void setHandler() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers on every resume, not only on creation.
		ActivityManager.getActivityManager().pushActivity(this);

	}

	/**
	 * Builds a loading dialog that shows msg, fills its window and is not dismissed by a touch
	 * outside.
	 */
	private Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog_cre, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);


		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				AnimationUtils.loadAnimation(context,
						R.anim.loading_animation);

			}
		});
		return loadingDialog;

	}

	public void goBack(View view) {
		// Pops from the manager before finishing, with the right-hand slide that back navigation
		// uses throughout.
		ActivityManager.getActivityManager().popOneStackActivity(this);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityManager.getActivityManager().popOneStackActivity(this);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * @param target     需要跳转到的Activity
	 * @param isfinish   是否需要finish
	 * @param leftorright 动画样式
	 */
	public void toIntent(Intent target, boolean isfinish,boolean leftorright){
		startActivity(target);
		// Finishing also pops this activity from the manager, as goBack does.
		if (isfinish){
			finish();
			ActivityManager.getActivityManager().popOneStackActivity(this);
		}
		// true plays the push_left animations used for moving forward, false the push_right ones
		// used by goBack.
		if (leftorright){
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
