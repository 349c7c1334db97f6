/*
 * Serves as a base for xUtils request callbacks. onSuccess logs the result only while
 * JallatixApplication.isShowLog is set, and the other callbacks do nothing. The two-argument
 * onSuccess is not part of the callback interface, so it runs only when a subclass calls it. It
 * opens the login screen when the string result contains "sessionId参数".
 */
package com.jallatix.utils;

import android.app.Activity;
import android.content.Intent;

import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import org.xutils.common.Callback;
import org.xutils.x;

public class XutilsCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

	@Override
	public void onSuccess(ResultType result) {
		if (JallatixApplication.isShowLog) {
			Logger logger = Logger.getLogger(getClass());
			logger.d("  result=%s", result);
		}
	}

	public void onSuccess(ResultType result, Activity mContext) {
		// Only String results are checked; any other result type, or a string without that marker,
		// does nothing.
		if (result instanceof String && result.toString().indexOf("sessionId参数") >= 0) {
			DefaultToast.shortToast(x.app(), "请先登录");
			Intent intent = new Intent(x.app(), LoginActivity.class);
			mContext.startActivity(intent);
			mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}


	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	@Override
	public void onFinished() {


	}
}
