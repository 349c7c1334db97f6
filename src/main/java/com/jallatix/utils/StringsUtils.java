package com.jallatix.utils;

/**
 * String checks, the same rules as {@link MyString}.
 */
public class StringsUtils {

    public static boolean isNumeric(String str) {
        return MyString.isNumeric(str);
    }

    public static String formatAuthorid(String authorid) {
        return MyString.formatAuthorid(authorid);
    }
}
