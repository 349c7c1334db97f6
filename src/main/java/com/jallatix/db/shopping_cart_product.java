package com.jallatix.db;

import java.util.ArrayList;

/**
 * 购物车的数据表结构
 */
public class shopping_cart_product {
	/** 自增ID,必须有 */
	public int id;
	/** 商品ID */
	public int productId;
	/** 商品名字 */
	public String productName;
	/** 商品链接 */
	public String productUrl;
	/**市场CODE*/
	public String marketCode;
	/***竞拍价**/
	public String juprice;
	/***第几位**/
	public String jugoodsNum;
	/***价格级**/
	public String jumaxNum;
	/**开始数量**/
	public String justartNum;
	/**结束时间**/
	public String juendTime;
	/**是否为竞拍**/
	public String isJuPianYi;
	/**
	 * Null until a caller assigns it. The price and quantity fields above are strings and need
	 * parsing before any arithmetic.
	 */
	public ArrayList<shopping_cart_product_property> shopping_cart_product_property_s;
}
