package com.jallatix.footprint.models;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A product the user looked at, kept in the per-user database USERID + "footprint.db": one row
 * per product (pId), time is the day of the last visit (yyyyMMdd), price in fen, priceType "0"
 * when the price is asked of the seller.
 */
@Table(name = "footdb")
public class footdb {
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "pId")
	private int pId;
	@Column(name = "time")
	private String time;
	@Column(name = "price")
	private long price;
	@Column(name = "priceType")
	private String priceType;
	@Column(name = "img")
	private String img;
	@Column(name = "title")
	private String title;

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
