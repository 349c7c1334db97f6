package com.jallatix.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.AppTest;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet tests: a logged-in buyer as the login screen leaves utils.User, and small view helpers.
 */
public abstract class BalanceTest extends AppTest {

    @Before
    public void logIn() {
        User.uuid = "u1001";
        User.userId = "9";
        User.loginid = "zhangsan";
        User.mobile = "13800138000";
        User.mobileStatus = true;
        User.userType = "0";
        BaseActivity.payPassword = false;
    }

    /** Text of the last DefaultToast (a toast with its own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        return ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /** The first view showing this text, looking only into views that are not hidden. */
    static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view that shows this text (a button with an android:onClick handler). */
    static void click(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        // the row or button that holds the text takes the click
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen that the activity started last, checked by class and built from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Fails unless the view can be seen whole in its window, once a scroll view around it (if
     * any) has brought it in: shown, not squeezed to nothing, not covered by the window's edge.
     */
    static void assertOnScreen(String what, final View v) {
        assertNotNull(what, v);
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idleUntil(() -> !v.isLayoutRequested());
        android.graphics.Rect r = new android.graphics.Rect();
        boolean seen = v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(r)
                && r.width() == v.getWidth() && r.height() == v.getHeight();
        org.junit.Assert.assertTrue(what + " is not on screen: " + r + " of " + v.getWidth() + "x" + v.getHeight(), seen);
    }

    /** The top of the view in its window. */
    static int top(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
