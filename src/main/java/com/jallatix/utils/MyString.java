package com.jallatix.utils;

/**
 * The app's server addresses, keys and string helpers.
 */
public class MyString {

    /**
     * The one address setting: the system property jallatix.server (for example
     * http://127.0.0.1:8080) takes the place of the scheme and host of every server address that
     * goes through {@link #server(String)}. Unset, the addresses stay as written.
     */
    public static final String SERVER_PROPERTY = "jallatix.server";

    public static String server(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.length() == 0 || url == null) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
    }

    public static String APP_SERVER_PATH = server("http://app.market.example/");
    public static String APP_SERVER_PATH_IP = server("http://203.0.113.10:85/");
    public static String MCT_APP_SERVER = server("http://mct.market.example/");
    public static String APP_EN_SERVER_PATH = server("https://app.market-portal.example/en/");
}
