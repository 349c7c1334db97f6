/*
 * Pairs an int price with a display string; the setters store values without checks, so an unset
 * price reads 0 and an unset rellPrice reads null.
 */
package com.jallatix.recharge;

public class showItem {
	/**
	 * 发送给后台的价格
	 */
	private int price;
	
	/**
	 * 显示给用户的价格
	 */
	private String rellPrice;
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getRellPrice() {
		return rellPrice;
	}
	public void setRellPrice(String rellPrice) {
		this.rellPrice = rellPrice;
	}
	

}
