package com.jallatix.index.util;

import android.os.Build;

/**
 * The vendor system the phone runs: "sys_emui" (Huawei), "sys_miui" (Xiaomi) or "sys_other".
 */
public class getSys {

	public static String getSystem() {
		String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		if (maker.contains("huawei") || maker.contains("honor")) {
			return "sys_emui";
		} else if (maker.contains("xiaomi")) {
			return "sys_miui";
		}
		return "sys_other";
	}
}
