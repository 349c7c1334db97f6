/*
 * Stand-in for xUtils3's task controller (org.xutils.common.TaskController): run() on a background
 * thread, post() on the main thread. Only the members that the app calls are here.
 */
package org.xutils.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class TaskController {
    public static final TaskController INSTANCE = new TaskController();

    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-task");
            t.setDaemon(true);
            return t;
        }
    });
    private Handler main;

    private TaskController() {
    }

    /** Runs the runnable on a background thread. */
    public void run(Runnable runnable) {
        pool.execute(runnable);
    }

    /** Runs the runnable on the main thread. */
    public void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    private synchronized Handler mainHandler() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }
}
