package com.jallatix.waimai;

/**
 * The receiver's title from an address's sex: 1 (the default) 先生, 2 女士.
 */
public class SexType {

	public static String getName(int sex) {
		return sex == 2 ? "女士" : "先生";
	}
}
