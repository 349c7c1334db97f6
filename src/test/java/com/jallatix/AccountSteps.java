package com.jallatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Steps the account tests share, and a login through the app's own login screen for tests of
 * other parts: loginAs("test") logs in the shop account, loginAs("buyer") the buyer account that
 * the backend stand-in answers (stubs/resources/backend/loginprocess.htm).
 */
public final class AccountSteps {
    private AccountSteps() {
    }

    /** Runs the main looper (delayed tasks too) until the condition holds; gives up after 15 s. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                if (condition.call() || System.currentTimeMillis() > end) {
                    return condition.call();
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets background work and the main looper run for about a second, longer while a request is
     * still on its way (up to 15 s).
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        for (int i = 0; i < 10 || (AppTest.requestsPending() && System.currentTimeMillis() < end); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, the app's own toast view or a plain one. */
    public static String toast() {
        return StartSteps.toast();
    }

    /** Builds the activity that the given one started last; fails when it started none. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // Across processes an intent travels as a parcel: the started screen gets a copy.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        T activity = Robolectric.buildActivity(type, copy).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The "mine" tab: MainIndexActivity started with address 4. */
    public static MainIndexActivity openMine() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainIndexActivity.class);
        start.putExtra("address", 4);
        MainIndexActivity main = Robolectric.buildActivity(MainIndexActivity.class, start).setup().get();
        settle();
        return main;
    }

    /** The login screen as the "mine" tab opens it: "登录/注册". */
    public static LoginActivity openLoginFromMine() {
        // Logged out first (as after QuitApp), so the tab offers the login; statics outlive a test.
        User.userLogout(RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE));
        MainIndexActivity main = openMine();
        main.findViewById(R.id.userinfo_nick_name).performClick();
        return next(main, LoginActivity.class);
    }

    /** Logs in through the login screen with the login name and a password; returns User.uuid. */
    public static String loginAs(String userName) {
        LoginActivity login = openLoginFromMine();
        ((TextView) login.findViewById(R.id.userNameEditText)).setText(userName);
        ((TextView) login.findViewById(R.id.passWordEditText)).setText("abc12345");
        login.findViewById(R.id.logInButton).performClick();
        final LoginActivity done = login;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.isFinishing();
            }
        });
        // The screens started on the way (the home screen after login) are not the caller's.
        while (shadowOf(done).getNextStartedActivity() != null) {
            continue;
        }
        return User.uuid;
    }
}
