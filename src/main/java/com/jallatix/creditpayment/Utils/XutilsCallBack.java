package com.jallatix.creditpayment.Utils;

import org.xutils.common.Callback;

/**
 * Base of the request callbacks handed to XUtilsHttp: every method does nothing, callers
 * override what they need (onSuccess, often onError).
 */
public class XutilsCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

	@Override
	public void onSuccess(ResultType result) {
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
