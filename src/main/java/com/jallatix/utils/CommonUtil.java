package com.jallatix.utils;

import android.os.Environment;

/**
 * Where the app keeps its files: external storage when mounted.
 */
public class CommonUtil {

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage root with a trailing "/". */
    public static String getRootFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
