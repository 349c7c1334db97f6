/*
 * Plain data holder for one listing item: message lines, isrc, shop name, minimum order, unit,
 * price type and credit. Most strings start as empty text, but shopname, salemin, metric and
 * credit start null until they are set. Width and height are fixed values rather than stored per
 * item.
 */
package com.jallatix.utils;

public class DuitangInfo {
    private String albid = "";
    private String msg = "";
    private String isrc = "";
    private String msgFirst = "";
    private String msgSecond = "";
    private String msgThree = "";
    private String msgFour = "";
    private String shopname; //店铺名字
    private String salemin; //最小起订量
    private String metric; //单位
    private String priceType = "";   //是否议价
    private String credit;//供应商信誉
    private int height;
    /**
     * Always returns 10, whatever the fields hold.
     */
    public int getWidth() {
        return 10;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIsrc() {
        return isrc;
    }

    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    /**
     * Always returns 10, like getWidth.
     */
    public int getHeight() {
        return 10;
    }

    public String getMsgFirst() {
        return msgFirst;
    }

    public void setMsgFirst(String msgFirst) {
        this.msgFirst = msgFirst;
    }

    public String getMsgSecond() {
        return msgSecond;
    }

    public void setMsgSecond(String msgSecond) {
        this.msgSecond = msgSecond;
    }

    public String getMsgThree() {
        return msgThree;
    }

    public void setMsgThree(String msgThree) {
        this.msgThree = msgThree;
    }

    public String getMsgFour() {
        return msgFour;
    }

    public void setMsgFour(String msgFour) {
        this.msgFour = msgFour;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getSalemin() {
        return salemin;
    }

    public void setSalemin(String salemin) {
        this.salemin = salemin;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
    	// Null or empty input falls back to the default unit "个", so once this setter has run,
    	// getMetric returns neither null nor empty. For example, setMetric("") stores "个" and
    	// setMetric("kg") stores "kg".
    	if(metric==null || metric.length() == 0){
    		this.metric = "个";
    	}else{
    		this.metric = metric;
    	}
    }

	public String getPriceType() {
		return priceType;
	}

	/**
	 * Stores the value as given, with no default applied, unlike setMetric.
	 */
	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

}
