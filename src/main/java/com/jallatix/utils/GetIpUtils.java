/*
 * Walks each network interface and each of its addresses in the order the system lists them, skips
 * loopback ones, and returns the first address of the asked family as text. It returns "" when
 * none matches or the lookup throws.
 */
package com.jallatix.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * The device's own IP address, sent with payment requests.
 */
public class GetIpUtils {

    /** The first non-loopback address (IPv4 or IPv6 as asked), "" if none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else if (!isIPv4) {
                            int delim = sAddr.indexOf('%');
                            // The zone after '%' is cut off and the rest is upper-cased, so
                            // "fe80::1%wlan0" gives "FE80::1".
                            return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
