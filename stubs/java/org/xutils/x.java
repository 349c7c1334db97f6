/*
 * Stand-in for xUtils3's entry class (org.xutils.x): a small working replacement written from the
 * app's calls. Only the members that the app calls are here.
 */
package org.xutils;

import android.app.Application;

import org.xutils.common.TaskController;
import org.xutils.db.DbManagerImpl;

public final class x {
    private static Application app;

    private x() {
    }

    public static Application app() {
        return app;
    }

    public static HttpManager http() {
        return HttpManager.INSTANCE;
    }

    public static ImageManager image() {
        return ImageManager.INSTANCE;
    }

    public static ViewInjector view() {
        return ViewInjector.INSTANCE;
    }

    public static TaskController task() {
        return TaskController.INSTANCE;
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return DbManagerImpl.getInstance(daoConfig);
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
