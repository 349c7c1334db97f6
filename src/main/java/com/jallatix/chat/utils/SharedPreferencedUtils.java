package com.jallatix.chat.utils;

import android.content.Context;

/**
 * Integer settings of the chat screens (e.g. the emotion panel's current page), kept in the
 * app's own preferences file.
 */
public class SharedPreferencedUtils {

    private static final String FILE_NAME = "chat_prefs";

    public static void setInteger(Context context, String key, int value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
