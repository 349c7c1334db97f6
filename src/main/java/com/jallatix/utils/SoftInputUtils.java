package com.jallatix.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏以及显示软键盘的工具类
 *
 */
public class SoftInputUtils {

    /**
     * 显示软键盘
     *
     * @param activity Activity
     */
    public static void showSoftInput(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Show for the focused view so an already open keyboard stays open; toggleSoftInput is
        // only used when no view holds focus.
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.showSoftInput(focusedView, 0);
        } else {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 隐藏软键盘
     *
     * @param activity Activity
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager inputMethodManager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // The decor view's token stands for the whole window, so no particular view has to hold
        // focus.
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

}
