package com.jallatix.index.util;

import android.content.Context;

import org.xutils.x;

/**
 * dip to pixels on the device's screen density; the one-argument form uses the application.
 */
public class DensityUtil {

	public static int dip2px(float dpValue) {
		return dip2px(x.app(), dpValue);
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
