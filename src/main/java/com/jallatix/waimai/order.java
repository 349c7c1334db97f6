/*
 * Serializable record of one food order, passed around as a single object, with public fields read
 * and written directly. The total in sumAll is the only field with a rule: its setter keeps it
 * strictly positive.
 */
package com.jallatix.waimai;

import java.io.Serializable;

/**
 * 用户点菜的订单
 * 
 */
public class order implements Serializable {

	private static final long serialVersionUID = 6436097532550158708L;

	public String orderid;

	public int ordertype;

	public int cheap;

	public String shopname;

	public String shopid;

	public String ordertime;

	public String sum;

	// 不大于0时记为0.01
	private String sumAll;


	public String is_commet;
	public String request_name;
	public String request_phone;
	public String request_address;
	public String send_info;
	public String loginid;
	public String shopPhone1;
	public String shopPhone2;
	public String shoplogo;
	public String order_status_time;
	public String send_time;
	public int pay_succ;
	public String pay_time;
	public int send_food_style;
	public int send_food_bill;
	public String send_food_count;
	public String send_food_name;
	public String send_food_price;
	public String send_food_extra;
	
	/**
	 * 退款原因
	 */
	public String cancel_why;
	
	
	public String getSumAll() {
		return sumAll;
	}

	public void setSumAll(String sumAll) {
		// Double.valueOf throws on null or non-numeric text, so callers must pass a number string.
		// For example, "-2" and "0" are both stored as "0.01", while "15.5" is kept unchanged.
		if(Double.valueOf(sumAll)<=0)
		{
			this.sumAll = "0.01";
		}
		else
		{
			this.sumAll = sumAll;
		}
	}



}
