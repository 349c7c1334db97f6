/*
 * Holds one record that combines an account's money totals with a financial product's descriptive
 * fields, as a mutable bean with a getter and a setter per field. Money amounts are doubles, while
 * rates, dates, day counts and risk data are kept as strings exactly as given. No method
 * validates, converts or relates one field to another, so callers own any consistency between
 * them.
 */
package com.jallatix.balance.models;

public class fixErhao {
	
	private String aid;
	/**
	 * Amounts are binary doubles, so a value like 0.1 is not stored exactly, and sums built from
	 * these fields can show small rounding drift.
	 */
	private double balance;     // 金额
	private String status;      // 状态
	private String prdcode;  // 产品编码
	private double yeBalance;   // 收益余额
	private double allIncome;   // 累计收益
	private double allOutcome;  // 累计支出
	private double allInterest; // 累计利息收益
	private double yeInteres;
	private String productno; //产品编号
	private String productname; // 产品名称
	/**
	 * Rates are kept as text, not numbers; nothing here parses them, so any percent sign or format
	 * from the source is kept as is.
	 */
	private String exceptrate; // 期望年化收益
	private String profitrate; // 当前实际年化收益
	/**
	 * The four date fields are plain strings with no format check and no check that begin comes
	 * before end.
	 */
	private String publishdatebegin; //发行起始日
	private String publishdateend; //发行终止日
	private String selldatebegin; //销售起始日
	private String selldateend; //销售终止日 
	/**
	 * Stored as given; it is not derived from selldatebegin and selldateend.
	 */
	private String selldays; //售卖天数
	private String ptype; //类型
	private String risklevel; //风险等级
	private String riskname; //风险名称
	
	/**
	 * Each getter returns its field unchanged; until a setter runs, doubles read 0.0 and strings
	 * read null.
	 */
	public String getAid() {
		return aid;
	}
	/**
	 * Setters overwrite without checks, so null, empty or negative values are accepted.
	 */
	public void setAid(String aid) {
		this.aid = aid;
	}
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPrdcode() {
		return prdcode;
	}
	public void setPrdcode(String prdcode) {
		this.prdcode = prdcode;
	}
	public double getYeBalance() {
		return yeBalance;
	}
	public void setYeBalance(double yeBalance) {
		this.yeBalance = yeBalance;
	}
	public double getAllIncome() {
		return allIncome;
	}
	public void setAllIncome(double allIncome) {
		this.allIncome = allIncome;
	}
	public double getAllOutcome() {
		return allOutcome;
	}
	public void setAllOutcome(double allOutcome) {
		this.allOutcome = allOutcome;
	}
	public double getAllInterest() {
		return allInterest;
	}
	public void setAllInterest(double allInterest) {
		this.allInterest = allInterest;
	}
	public double getYeInteres() {
		return yeInteres;
	}
	public void setYeInteres(double yeInteres) {
		this.yeInteres = yeInteres;
	}
	public String getProductno() {
		return productno;
	}
	public void setProductno(String productno) {
		this.productno = productno;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getExceptrate() {
		return exceptrate;
	}
	public void setExceptrate(String exceptrate) {
		this.exceptrate = exceptrate;
	}
	public String getProfitrate() {
		return profitrate;
	}
	public void setProfitrate(String profitrate) {
		this.profitrate = profitrate;
	}
	public String getSelldatebegin() {
		return selldatebegin;
	}
	public void setSelldatebegin(String selldatebegin) {
		this.selldatebegin = selldatebegin;
	}
	public String getSelldateend() {
		return selldateend;
	}
	public void setSelldateend(String selldateend) {
		this.selldateend = selldateend;
	}
	public String getPublishdatebegin() {
		return publishdatebegin;
	}
	public void setPublishdatebegin(String publishdatebegin) {
		this.publishdatebegin = publishdatebegin;
	}
	public String getPublishdateend() {
		return publishdateend;
	}
	public void setPublishdateend(String publishdateend) {
		this.publishdateend = publishdateend;
	}
	public String getSelldays() {
		return selldays;
	}
	public void setSelldays(String selldays) {
		this.selldays = selldays;
	}
	public String getPtype() {
		return ptype;
	}
	public void setPtype(String ptype) {
		this.ptype = ptype;
	}
	public String getRisklevel() {
		return risklevel;
	}
	public void setRisklevel(String risklevel) {
		this.risklevel = risklevel;
	}
	public String getRiskname() {
		return riskname;
	}
	public void setRiskname(String riskname) {
		this.riskname = riskname;
	}
	
}
