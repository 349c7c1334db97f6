package com.jallatix.utils;

import android.content.res.Resources;

/**
 * The screen's size in pixels; the home screen sets the status bar height once it is known.
 */
public class HardInfo {

    public static int disWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int disHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static int disStatusBarHeight = 0;
}
