package com.jallatix.waimai;

/**
 * How an order is paid (send_food_style): 1 online, 0 cash on delivery.
 */
public class PayType {

	public static String getName(int sendFoodStyle) {
		return sendFoodStyle == 1 ? "在线支付" : "货到付款";
	}
}
