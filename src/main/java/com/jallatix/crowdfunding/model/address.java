/*
 * Holds one delivery address as plain text fields plus a selection flag. The setters store values
 * unchanged and the getters return them. Only isSelect carries local state; the other fields
 * mirror the address as given.
 */
package com.jallatix.crowdfunding.model;

/**
 * A delivery address of the user (aid is its id); isSelect marks the one chosen for the order.
 */
public class address {

	private String aid;
	private String receiveName;
	private String mobile;
	private String state;
	private String city;
	private String district;
	private String address;
	/**
	 * A primitive boolean, false for each new address until setIsSelect(true). Nothing here clears
	 * the flag on other addresses, so keeping a single selection is the caller's job.
	 */
	private boolean isSelect;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
