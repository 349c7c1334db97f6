package com.jallatix.db;

/**
 * 购物车的数据表结构
 */
public class shopping_cart_product_property {
	/** 自增ID,必须有 */
	public int id;
	/***是否选中结算**/
	public int toPay=0;
	/** 商品ID */
	public int productId;
	/**多属性ID*/
	public int productSl;
	/** 备注 */
	public String productBz;
	/** 提货属性 */
	public String productProperty;
	/** 售价 */
	public String productPrice;
	/** 产品预提价 */
	public String productGetPrice;
	/**1件包含**/
	public String smallNum;
	/**1支包含**/
	public String bigNum;
}
