package com.jallatix.creditpayment.Utils;

import android.app.Activity;
import android.content.Intent;

import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Base of the request callbacks handed to XUtilsHttp, as com.jallatix.utils.XutilsCallBack:
 * success is logged while JallatixApplication.isShowLog, the other methods do nothing; callers
 * override what they need.
 */
public class XutilsCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

	@Override
	public void onSuccess(ResultType result) {
		if (JallatixApplication.isShowLog) {
			Logger.getLogger(getClass()).d("  result=%s", result);
		}
	}

	/**
	 * Called by callers from onSuccess: a String answer containing "sessionId参数" means the login
	 * was lost, so the user is told and the login screen opens.
	 */
	public void onSuccess(ResultType result, Activity mContext) {
		if (result instanceof String && result.toString().indexOf("sessionId参数") >= 0) {
			DefaultToast.shortToast(x.app(), "请先登录");
			Intent intent = new Intent().setClassName(x.app(), "com.jallatix.getpassword.activitys.LoginActivity");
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
