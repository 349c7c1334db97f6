package com.jallatix.utils;

/**
 * Blocking GET, as {@link MyIo#HttpGet(String)}.
 */
public class MyWifi {

    public static String HttpGet(String url) {
        return MyIo.HttpGet(url);
    }
}
