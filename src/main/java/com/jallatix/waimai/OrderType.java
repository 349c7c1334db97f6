package com.jallatix.waimai;

/**
 * Names of a takeaway order's status as the order screens switch on it: 0 waiting for the shop,
 * 1 accepted, 4 cancelled by the user, 5 refused by the shop, 7 refunded, others done.
 */
public class OrderType {

	public static String getName(int ordertype) {
		switch (ordertype) {
		case 0:
			return "等待餐厅确认";
		case 1:
			return "餐厅已接单";
		case 4:
			return "订单已取消";
		case 5:
			return "餐厅已驳回";
		case 7:
			return "已退款";
		default:
			return "交易完成";
		}
	}
}
