/*
 * getCodeByName returns an empty string for every argument, and the private constructor stops
 * instances from being created.
 */
package com.jallatix.kuaidi100;

public class code {

    private code() {
    }

    public static String getCodeByName(String kuaidi) {
        return "";
    }
}
