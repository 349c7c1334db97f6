/*
 * Holds one bank card's details as plain fields with getters and setters, and implements
 * Serializable so a whole card can go through Java object serialization.
 */
package com.jallatix.balance;

import java.io.Serializable;

/**
 * 银行卡信息
 */
public class bankInfo implements Serializable {
	/**
	 * Kept at 1; changing it makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String accountName;
	private String bankType;
	private String cardNo;
	/**
	 * cid and cardType are primitive longs, so an unset one reads as 0, never null.
	 */
	private long cid;
	private long cardType;
	private String mobileId;
	/**
	 * Starts as "" rather than null, so getStatus returns "" before any setStatus call.
	 */
	private String status = "";
	// "1" = 默认卡
	private String defaultno = "";

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getBankType() {
		return bankType;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public long getCardType() {
		return cardType;
	}

	public void setCardType(long cardType) {
		this.cardType = cardType;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDefaultno() {
		return defaultno;
	}

	public void setDefaultno(String defaultno) {
		this.defaultno = defaultno;
	}
}
