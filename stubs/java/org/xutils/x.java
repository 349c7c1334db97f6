/*
 * Stand-in for xUtils3's entry class (org.xutils.x): a small working replacement written from the
 * app's calls. Only the members that the app calls are here.
 */
package org.xutils;

import android.app.Application;

public final class x {
    private static Application app;

    private x() {
    }

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
