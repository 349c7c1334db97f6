/*
 * Saves and reads single values in the private preferences file. Both methods choose the typed
 * SharedPreferences call from the runtime class of the value or the default, so a key has to be
 * read with a default of the same type it was written with. SharedPreferences throws
 * ClassCastException when a key holds a different type.
 */
package com.jallatix.creditpayment.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's preferences file "jallatix.xml", the one the login screens write
 * (defLoginUserName, defLoginPassWord...). The default's type picks the type read.
 */
public class SPUtils {

	public static final String FILE_NAME = "jallatix.xml";

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type is stored as its text. A Double 1.5 becomes "1.5", and a null becomes
			// "null", so such a value can only be read back with a String default.
			editor.putString(key, String.valueOf(object));
		}
		// apply puts the value in memory at once and writes the file in the background, so a
		// following get already sees it.
		editor.apply();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A default of another type, or a null default, returns null without reading the file.
		return null;
	}
}
