/*
 * Holds nine string values, each behind a plain getter and setter pair with no parsing, checks or
 * defaults, so every field starts as null and returns exactly what was last set. The allUser and
 * allCount fields are declared after their accessors, which Java allows, and nothing ties the
 * fields to one another or fixes an order of calls.
 */
package com.jallatix.laobanniang;

public class tongji {
    
    /**
     * Every field is a String, so number-like values are kept as text and any conversion is left
     * to the caller.
     */
    private String sczl;
    private String siqu;
    private String huangy;
    private String sanqu;
    private String erqu;
    private String wuqu;
    private String yiqu;
    
    public String getYiqu() {
		return yiqu;
	}


	public void setYiqu(String yiqu) {
		this.yiqu = yiqu;
	}


	public String getAllUser() {
		return allUser;
	}


	public void setAllUser(String allUser) {
		this.allUser = allUser;
	}


	public String getAllCount() {
		return allCount;
	}


	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}

	private String allUser;
    private String allCount;
    
    public String getSczl() {
        return sczl;
    }


    public void setSczl(String sczl) {
        this.sczl = sczl;
    }


    public String getSiqu() {
        return siqu;
    }


    public void setSiqu(String siqu) {
        this.siqu = siqu;
    }


    public String getHuangy() {
        return huangy;
    }


    public void setHuangy(String huangy) {
        this.huangy = huangy;
    }


    public String getSanqu() {
        return sanqu;
    }


    public void setSanqu(String sanqu) {
        this.sanqu = sanqu;
    }


    public String getErqu() {
        return erqu;
    }


    public void setErqu(String erqu) {
        this.erqu = erqu;
    }


    public String getWuqu() {
        return wuqu;
    }


    public void setWuqu(String wuqu) {
        this.wuqu = wuqu;
    }
}
