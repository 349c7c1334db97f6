/*
 * Stand-in for the 360 app store's UpdateHelper (not rebuilt): there is never an update, so a
 * manual update check does nothing.
 */
package com.qihoo.updatesdk.lib;

public final class UpdateHelper {
    private static final UpdateHelper INSTANCE = new UpdateHelper();

    private UpdateHelper() {
    }

    public static UpdateHelper getInstance() {
        return INSTANCE;
    }

    public void manualUpdate(String packageName) {
    }
}
