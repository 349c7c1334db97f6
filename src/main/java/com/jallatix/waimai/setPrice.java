package com.jallatix.waimai;

import java.math.BigDecimal;

/**
 * Prices (yuan as text) as BigDecimal for exact sums; an empty or missing price counts as 0.
 */
public class setPrice {

	public static BigDecimal getBigDecimal(String price) {
		if (price == null || price.trim().length() == 0) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(price.trim());
	}
}
