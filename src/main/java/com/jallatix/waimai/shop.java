/*
 * Serializable shop record, filled from server JSON and passed between screens as one object. Its
 * collected flag is private and is set from a string, so any usable marker value counts as
 * collected.
 */
package com.jallatix.waimai;

import java.io.Serializable;

/**
 * 商家实体类
 */
public class shop implements Serializable {

	private static final long serialVersionUID = -5809678010511358319L;

	public String id;

	public String shopname;

	public String address;

	public String sale_price;

	public String start_time;

	public String end_time;

	public String is_runing;

	public String shop_msg;

	public String count;

	public String content;

	public String sale_phone1;

	public String sale_phone2;

	public String sale_extra_price;

	public String market_ids;

	public String shop_logo;

	private boolean iscollect;// 判断是否收藏过

	public String shop_content;
	public String userid;
	public String food_style;


	public boolean getIscollect() {
		return iscollect;
	}

	/**
	 * A null, empty or literal "null" string clears the flag. Any other text sets it, so "0" or
	 * "false" still count as collected.
	 */
	public void setIscollect(String iscollect) {
		if (iscollect == null || iscollect.length() <= 0
				|| iscollect.equals("null")) {
			this.iscollect = false;
		} else {
			this.iscollect = true;
		}
	}

}
