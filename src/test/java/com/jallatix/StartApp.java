/*
 * Launches one screen under Robolectric and reports what ends up shown. start builds the first
 * activity, then follows each screen that starts another and finishes itself, for up to five hops.
 * The main looper then runs for a while so server answers can arrive. Finally print lists the
 * visible texts and the decor view is drawn into a PNG.
 */
package com.jallatix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app under Robolectric with the backend stand-in running (not part of the normal test
 * run): the LAUNCHER activity, or the activity named by the system property "activity". It follows
 * what each screen starts while it finishes itself (the splash), prints the texts the last screen
 * shows and saves a picture of it to target/start.png.
 *
 * mvn -q test -Dtest=StartApp [-Dactivity=com.jallatix.index.MainIndexActivity]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {com.jallatix.yiwukan.RealTabs.Activity.class, com.jallatix.yiwukan.RealTabs.Host.class,
        com.jallatix.yiwukan.RealTabs.Spec.class, com.jallatix.yiwukan.RealTabs.NoSandbox.class})
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the app's checks for storage access report it as granted from the
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.length() > 0) {
            intent = new Intent().setClassName(app, name);
        } else {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            // Takes the first launcher activity the package declares. With no match, get(0) throws
            // IndexOutOfBoundsException.
            intent = main.setClassName(app, found.get(0).activityInfo.name);
        }
        Activity activity = start(intent);
        for (int i = 0; i < 5; i++) {
            // Two seconds of looper clock let a splash's delayed start fire. A splash that starts
            // the home screen and finishes hands over to it; a screen that stays open ends the
            // loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || !activity.isFinishing()) {
                break;
            }
            activity = start(next);
        }
        // The condition is never true, so this runs the main looper for the full 15 seconds of
        // idleUntil before the screen is read.
        idleUntil(() -> false);
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // still gets a 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("== start " + intent);
        // The class named in the intent must be an Activity subclass, or asSubclass throws
        // ClassCastException. setup brings the activity to the resumed, visible state.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            // An empty edit field prints its hint in brackets instead: a hint "name" prints as
            // "[name]".
            if (text.length() == 0 && v instanceof EditText && t.getHint() != null) {
                text = "[" + t.getHint() + "]";
            }
            if (text.length() > 0) {
                System.out.println(text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
