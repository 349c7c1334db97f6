/*
 * Shows text briefly as a Toast, using whatever Context the caller passes.
 */
package com.jallatix.index.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast.
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
