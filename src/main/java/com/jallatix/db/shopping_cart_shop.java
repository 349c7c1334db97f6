/*
 * One shop in the cart, with its ids, its name and the list of its shopping_cart_product entries.
 */
package com.jallatix.db;

import java.util.ArrayList;

/**
 * 购物车的数据表结构
 */
public class shopping_cart_shop {
	/** 自增ID,必须有 */
	public int id;
	/** 登录USERID */
	public String shopUserId;
	/** 店铺ID */
	public String shopId;
	/** 店铺名字 */
	public String shopName;
	public ArrayList<shopping_cart_product> shopping_cart_product_s;
}
