package com.jallatix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Shared test base: starts the backend stand-in once (it sets jallatix.server, so every server
 * address of the app points at it) before any of the app's classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        BackendServer.start();
    }

    /**
     * FileProvider caches its roots per authority in a static map that outlives the test whose
     * storage folder it read; each test has a new folder, so the cache goes before each test.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Glide's engine keeps each load in flight (by picture and size) until its answer is handled on
     * the main looper; an answer posted as an earlier test ended went with that test's looper, and
     * a later load of the same picture would join the dead one and never finish. Each test starts
     * with none in flight (a load still running just finishes for its own views).
     */
    @Before
    public void forgetGlideLoadsInFlight() throws ReflectiveOperationException {
        java.lang.reflect.Field glide = com.bumptech.glide.Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        if (glide.get(null) == null) {
            return;
        }
        java.lang.reflect.Field engine = com.bumptech.glide.Glide.class.getDeclaredField("engine");
        engine.setAccessible(true);
        java.lang.reflect.Field jobs = com.bumptech.glide.load.engine.Engine.class.getDeclaredField("jobs");
        jobs.setAccessible(true);
        ((java.util.Map<?, ?>) jobs.get(engine.get(glide.get(null)))).clear();
    }

    /**
     * xUtils keeps each opened database in a static map too, so rows one test saved (an order
     * marked paid) would show in the next; each test opens its databases afresh.
     */
    @Before
    public void forgetOpenDatabases() throws ReflectiveOperationException {
        java.lang.reflect.Field open = org.xutils.db.DbManagerImpl.class.getDeclaredField("INSTANCES");
        open.setAccessible(true);
        synchronized (org.xutils.db.DbManagerImpl.class) {
            ((java.util.Map<?, ?>) open.get(null)).clear();
        }
    }

    /**
     * Background work of the app (a request, a thread posting to a handler) still running when a
     * test ends would post into the next test's main looper, onto views and statics of a finished
     * test (seen: a traversal from such a post run while the next test set up its application).
     * Each test lets its own background work end (up to 10 s); what it posted then goes with the
     * test's main looper.
     */
    @org.junit.After
    public void letBackgroundWorkEnd() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (appThreadRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    protected static boolean appThreadRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement e : t.getValue()) {
                if (e.getClassName().startsWith("com.jallatix.") || e.getClassName().startsWith("org.xutils.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first shown view under v described as the text (a button whose image carries its word), or null. */
    protected static android.view.View described(android.view.View v, String text) {
        if (v.isShown() && text.contentEquals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = described(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Runs the main looper's tasks until the condition holds, giving background work (HTTP answers)
     * time to arrive; gives up after 15 seconds. Returns the condition's last value.
     */
    protected static boolean idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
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
     * As idleUntil, but the main looper's clock runs on with the wait (20 ms a round), so tasks
     * posted with a delay (postDelayed, sendEmptyMessageDelayed) run too.
     */
    protected static boolean runUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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
     * Whether a request of the app is still on its way to or from the stand-in: a thread running
     * the app's or xUtils' code is in network code.
     */
    protected static boolean requestsPending() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean net = false;
            boolean app = false;
            for (StackTraceElement e : stack) {
                net |= e.getClassName().startsWith("java.net.") || e.getClassName().startsWith("sun.net.");
                app |= e.getClassName().startsWith("com.jallatix.") || e.getClassName().startsWith("org.xutils.");
            }
            if (net && app) {
                return true;
            }
        }
        return false;
    }
}
