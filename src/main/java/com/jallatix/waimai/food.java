/*
 * Menu item record; the adapter raises and lowers count on each tap.
 */
package com.jallatix.waimai;

public class food {
	public String name,info,img,price,sale_price,commet,id,shopid,shopname,salecount;
	public int count=0;
}
