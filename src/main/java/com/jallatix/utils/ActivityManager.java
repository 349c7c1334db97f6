package com.jallatix.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's own stack of open screens: screens push themselves, and one can be finished and
 * taken off.
 */
public class ActivityManager {

    private static Stack<Activity> activityStack;
    private static ActivityManager instance;

    private ActivityManager() {
    }

    public static ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /** Finishes the screen and takes it off the stack. */
    public void popOneStackActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            if (activityStack != null) {
                activityStack.remove(activity);
            }
        }
    }

    /** Puts the screen on the stack (once). */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }
}
