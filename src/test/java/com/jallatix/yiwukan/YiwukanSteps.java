package com.jallatix.yiwukan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jallatix.utils.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Steps the forum, user-centre and info-page tests share. */
public final class YiwukanSteps {
    private YiwukanSteps() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
    }

    /**
     * The login the login screen saves (the shop account of loginprocess.htm#userName=test when
     * userType is "1", the buyer otherwise), restored the way the splash restores it.
     */
    public static void logIn(String userType) {
        boolean seller = "1".equals(userType);
        prefs().edit().putBoolean("logoutFlag", false)
                .putString("uuid", seller ? "uuid-seller-1001" : "uuid-buyer-2001")
                .putString("userId", seller ? "20001" : "20002")
                .putString("bbsId", seller ? "30001" : "30002")
                .putString("nick", seller ? "测试商铺" : "测试买家")
                .putString("shopId", seller ? "1001" : "")
                .putString("userType", userType).commit();
        User.setUserBySp(prefs());
    }

    public static void logOut() {
        User.userLogout(prefs());
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The intent the activity started last; fails when it is not for the given screen. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** Builds the screen that the given one started last, from the intent it built. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    public static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /**
     * Whether the view shows on the laid-out screen once a user scrolls to it: visible, and some of
     * it inside the window.
     */
    public static boolean onScreen(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The text of the latest toast: the app's own toast view (DefaultToast) or a plain one. */
    public static String toast() {
        return com.jallatix.StartSteps.toast();
    }

    /** The shown field under root whose hint is the given text; null if none. */
    public static EditText field(View root, String hint) {
        if (root instanceof EditText && root.isShown() && hint.equals(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = field(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
