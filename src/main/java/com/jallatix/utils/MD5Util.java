package com.jallatix.utils;

/**
 * MD5 of a text (UTF-8) as 32 lower-case hex digits, as the sign parameters want it.
 */
public class MD5Util {

    public static String md5(String str) {
        return Md5.md5(str).toLowerCase();
    }
}
