package com.jallatix.utils;

import android.content.Context;

/**
 * The installed version and the check whether the server's version is newer.
 */
public class UpdateTool {

    /** The installed versionCode (-1 if unknown). */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The installed versionName ("" if unknown). */
    public static String getVerName(Context context) {
        return MyString.getVersion(context);
    }

    /** True when the server's version code is higher than the installed one. */
    public static boolean isNew(int serverVersionCode, int currentVersionCode) {
        return serverVersionCode > currentVersionCode;
    }

    /** True when a network is connected. */
    public static boolean isNetworkAble(Context context) {
        return MyIo.isConnect(context);
    }
}
