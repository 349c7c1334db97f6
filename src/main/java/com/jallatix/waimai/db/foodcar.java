package com.jallatix.waimai.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One dish in the takeaway cart of a signed-in user (loginid) at one shop: how many, at what
 * price (yuan, as text).
 */
@Table(name = "foodcar")
public class foodcar {
	@Column(name = "id", isId = true, autoGen = true)
	public int id;
	@Column(name = "foodid")
	public String foodid;
	@Column(name = "foodname")
	public String foodname;
	@Column(name = "foodprice")
	public String foodprice;
	@Column(name = "foodcount")
	public int foodcount;
	@Column(name = "shopid")
	public String shopid;
	@Column(name = "loginid")
	public String loginid;
}
