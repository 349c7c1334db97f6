package com.jallatix.creditpayment.Utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's own IP address, sent to the payment services as the user's address.
 */
public class GetIpUtils {

	/**
	 * The first address of a non-loopback interface: IPv4 when useIPv4, else IPv6 (without its
	 * zone). "" when there is none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (addr.isLoopbackAddress()) {
						continue;
					}
					String sAddr = addr.getHostAddress();
					boolean isIPv4 = addr instanceof Inet4Address;
					if (useIPv4 && isIPv4) {
						return sAddr;
					} else if (!useIPv4 && !isIPv4) {
						int delim = sAddr.indexOf('%');
						return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The Wi-Fi address when connected by Wi-Fi, else the first IPv4 address.
	 */
	public static String getLocalIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
		int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		if (ip == 0) {
			return getIPAddress(true);
		}
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
