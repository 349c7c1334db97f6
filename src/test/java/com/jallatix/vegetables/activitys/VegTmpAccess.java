package com.jallatix.vegetables.activitys;

/** Temporary (not committed). */
public class VegTmpAccess {
    public static android.app.Activity detail(String t) {
        return VegetablesDetailTest.openFromList(t);
    }
}
