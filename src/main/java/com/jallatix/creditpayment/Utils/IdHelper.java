/*
 * Each getter looks up a resource id by name and type in the app's own package through
 * Resources.getIdentifier, which returns 0 when no such resource exists.
 */
package com.jallatix.creditpayment.Utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package.
 */
public class IdHelper {

	public static int getLayout(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewID(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawable(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getAnim(Context context, String name) {
		return getId(context, name, "anim");
	}

	public static int getString(Context context, String name) {
		return getId(context, name, "string");
	}

	/**
	 * For example, getLayout(context, "item_emotion") searches the type "layout" in the context's
	 * package.
	 */
	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
