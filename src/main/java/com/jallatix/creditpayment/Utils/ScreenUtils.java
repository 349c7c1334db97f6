package com.jallatix.creditpayment.Utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Height of an image of width x height pixels shown across the full screen width.
	 */
	public static int getImgHeight(Context context, int width, int height) {
		return getScreenWidth(context) * height / width;
	}
}
