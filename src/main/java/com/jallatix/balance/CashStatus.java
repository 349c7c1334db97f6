/*
 * Maps a withdrawal state number to its display name.
 */
package com.jallatix.balance;

/**
 * 提现状态
 */
public enum CashStatus {
	PROCESSING("处理中", 0), SUCCESS("处理成功", 1), FAIL("失败", 2);

	private String name;
	private int index;

	CashStatus(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public static String getName(int index) {
		for (CashStatus c : CashStatus.values()) {
			if (c.index == index) {
				return c.name;
			}
		}
		// Unknown numbers, such as 3, give an empty string.
		return "";
	}
}
