package com.jallatix.db;

public class to_submit {
	public String spbz;// 备注
	public String property;// 属性
	public int count;// 产品数目
	public int productId;// 产品ID
	public String shopid;// 市场ID
	/**
	 * An int flag rather than a boolean, like toPay in shopping_cart_product_property.
	 */
	public int check;// 是否选中结算
}
