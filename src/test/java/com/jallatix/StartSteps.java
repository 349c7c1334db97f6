package com.jallatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Steps the start tests share: the main tab screen as its callers open it, a session restored the
 * way the splash restores it (User.setUserBySp over the saved login), and lookups in the screen.
 */
public final class StartSteps {
    private StartSteps() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
    }

    /** The login a login screen saves, restored by User.setUserBySp; userType "0" buyer, "1" seller. */
    public static void logIn(String userType) {
        logIn(userType, "2001");
    }

    /** As logIn(userType), as the user with this id (session "uuid-" + id). */
    public static void logIn(String userType, String userId) {
        prefs().edit().putBoolean("logoutFlag", false).putString("uuid", "uuid-" + userId).putString("userId", userId)
                .putString("nick", "买家小张").putString("userType", userType).putString("vip", "").commit();
        User.setUserBySp(prefs());
    }

    public static void logOut() {
        User.userLogout(prefs());
    }

    /** MainIndexActivity started with the extra address, as its callers start it. */
    public static MainIndexActivity openTab(int address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainIndexActivity.class);
        intent.putExtra("address", address);
        MainIndexActivity main = Robolectric.buildActivity(MainIndexActivity.class, intent).setup().get();
        settle();
        return main;
    }

    /**
     * Lets background requests to the stand-in answer and the main looper run (about 1.5 s, longer
     * while a request is still on its way, up to 15 s).
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        for (int i = 0; i < 12 || (AppTest.requestsPending() && System.currentTimeMillis() < end); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the activity started last; fails unless it opens the given screen. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("expected " + screen.getSimpleName() + " to start", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The mine tab's shortcut with this name in the grid (found by its text), the page scrolled as a
     * swipe scrolls it until the entry is whole on screen; null when the grid lays out no such entry.
     */
    public static TextView shortcut(MainIndexActivity main, int grid, String name) {
        TextView entry = text(main.findViewById(grid), name);
        if (entry == null) {
            return null;
        }
        View page = main.findViewById(grid);
        while (!(page instanceof android.widget.FrameLayout)) {
            page = (View) page.getParent();
        }
        View cell = row(entry);
        int[] at = new int[2];
        int[] top = new int[2];
        cell.getLocationInWindow(at);
        page.getLocationInWindow(top);
        page.scrollBy(0, Math.max(0, at[1] + cell.getHeight() - top[1] - page.getHeight()));
        settle();
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(name + " is off screen", cell.getGlobalVisibleRect(shown) && shown.height() == cell.getHeight());
        return entry;
    }

    /** The list row (the RecyclerView's child) that holds the view. */
    public static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The picture addresses of the image carousels (ImageCycleView) under root. */
    public static java.util.List<String> carouselPictures(View root) {
        java.util.List<String> urls = new java.util.ArrayList<String>();
        if (root instanceof com.jallatix.utils.ImageCycleView) {
            try {
                java.lang.reflect.Field adverts = com.jallatix.utils.ImageCycleView.class.getDeclaredField("mAdvert");
                adverts.setAccessible(true);
                for (Object ad : (java.util.List<?>) adverts.get(root)) {
                    urls.add(((com.jallatix.utils.advert) ad).getImg());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                urls.addAll(carouselPictures(((ViewGroup) root).getChildAt(i)));
            }
        }
        return urls;
    }

    /** The text of the latest toast: the app's own toast view or a plain one. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        View view = ShadowToast.getLatestToast().getView();
        if (view != null && view.findViewById(R.id.toast_message) != null) {
            return ((TextView) view.findViewById(R.id.toast_message)).getText().toString();
        }
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
