package com.jallatix.goodsstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the goods store screens' tests: sign-in as the login screen leaves it, toasts. */
public abstract class GoodsstoreTest extends AppTest {

    static android.content.SharedPreferences prefs() {
        return org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("jallatix.xml", android.content.Context.MODE_PRIVATE);
    }

    /** A login as the login screen saves it (userType "0" buyer, "1" seller), restored as the splash restores it. */
    static void logIn(String userType) {
        prefs().edit().putBoolean("logoutFlag", false).putString("uuid", "uuid-2001").putString("userId", "2001")
                .putString("nick", "买家小张").putString("userType", userType).putString("vip", "").commit();
        com.jallatix.utils.User.setUserBySp(prefs());
    }

    /** A buyer's login. */
    static void signIn() {
        logIn("0");
    }

    @After
    public void signOut() {
        com.jallatix.utils.User.userLogout(prefs());
    }

    /**
     * Lets requests to the stand-in answer, with the main looper's clock running (about 1.5 s,
     * longer while a request is still on its way, up to 15 s).
     */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        long last = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end || (requestsPending() && System.currentTimeMillis() < last)) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Text of the latest toast, plain or the app's own toast view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            View v = t.getView().findViewById(R.id.toast_message);
            if (v instanceof TextView) {
                return ((TextView) v).getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root that shows exactly this text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The intent a tab screen gives its tab with this tag (its content screen). */
    static Intent tabContent(android.app.TabActivity tabs, String tag) {
        org.robolectric.shadows.ShadowTabHost host = org.robolectric.shadow.api.Shadow.extract(tabs.getTabHost());
        org.robolectric.shadows.ShadowTabHost.ShadowTabSpec spec =
                org.robolectric.shadow.api.Shadow.extract(host.getSpecByTag(tag));
        return spec.getContentAsIntent();
    }

    /** Picks an entry of the "more" menu by its title, as a tap on it would. */
    static void menu(Activity a, int anchor, String title) {
        a.findViewById(anchor).performClick();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = findList(popup.getContentView());
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(((android.view.MenuItem) adapter.getItem(i)).getTitle().toString())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    private static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }


    /**
     * Puts a WeChat API stand-in in the screen's place of the WeChat API (its field "api"): it
     * keeps each request the screen sends and answers it as sent. Returns the kept requests.
     */
    public static java.util.List<Object> weChatRequests(Activity a) {
        final java.util.List<Object> sent = new java.util.concurrent.CopyOnWriteArrayList<Object>();
        Object api = java.lang.reflect.Proxy.newProxyInstance(AppTest.class.getClassLoader(),
                new Class<?>[] {com.tencent.mm.opensdk.openapi.IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                        return true;
                    }
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
                });
        try {
            java.lang.reflect.Field field = a.getClass().getDeclaredField("api");
            field.setAccessible(true);
            field.set(a, api);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return sent;
    }

}
