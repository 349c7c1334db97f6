package com.jallatix.creditpayment.Utils;

import android.content.Context;

/**
 * dp to pixels on the device's screen density.
 */
public class DensityUtils {

	public static int dp2px(Context context, float dpVal) {
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
