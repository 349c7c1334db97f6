/*
 * Serializable holder that stores one product's fields as strings, with no parsing of dates,
 * amounts or rates. Most accessors plainly read and write a field. The exceptions are
 * setExceptrate and setProfitrate, which store the result of Fchlutils.trimzero, and
 * getProductstatus and getAddmoney, which replace a null field with a default and write it back.
 */
package com.jallatix.balance;

import com.jallatix.utils.Fchlutils;

import java.io.Serializable;

public class erhaoInfo implements Serializable {
    /**
     * A fixed serialVersionUID means Java serialization does not derive one from the class shape.
     * Instances written before a compatible field change can still be read.
     */
    private static final long serialVersionUID = 1L;
    private String pid;
    private String productname;
    private String productno;
    private String exceptrate;
    private String profitrate;
    private String selldatebegin;
    private String selldateend;
    private String publishdatebegin;
    private String publishdateend;
    private String productstatus;
    private String ptype;
    private String startmoney;
    private String addmoney;
    private String pmode;
    private String riskname;
    private String risklevel;
    private String publishsum;
    private String freeline;
    private String publishsumi;
    private String freelinei;
    private String maxeachsub;
    private String selldays;

    public String getSelldays() {
        return selldays;
    }

    public void setSelldays(String selldays) {
        this.selldays = selldays;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    /**
     * Stores the trimzero result rather than the argument, so getExceptrate returns the processed
     * string.
     */
    public void setExceptrate(String exceptrate) {
        this.exceptrate = Fchlutils.trimzero(exceptrate);
    }

    public String getProfitrate() {
        return profitrate;
    }

    /**
     * Same processing as setExceptrate, applied to the profit rate.
     */
    public void setProfitrate(String profitrate) {
        this.profitrate = Fchlutils.trimzero(profitrate);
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

    public String getProductstatus() {
        // A null status is replaced with "" and kept in the field. The getter therefore changes
        // state, and later reads and serialization see "" instead of null.
        if(productstatus==null){
            productstatus="";
        }
        return productstatus;
    }

    public void setProductstatus(String productstatus) {
        this.productstatus = productstatus;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getPmode() {
        return pmode;
    }

    public void setPmode(String pmode) {
        this.pmode = pmode;
    }

    public String getStartmoney() {
        return startmoney;
    }

    public void setStartmoney(String startmoney) {
        this.startmoney = startmoney;
    }

    public String getAddmoney() {
        // A null amount step defaults to "1" and is written back to the field. Later reads and the
        // serialized form carry "1" even though no setter was called.
        if(addmoney==null){
            addmoney="1";
        }
        return addmoney;
    }

    /**
     * Accepts null, which getAddmoney later turns into "1".
     */
    public void setAddmoney(String addmoney) {
        this.addmoney = addmoney;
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

    public String getPublishsum() {
        return publishsum;
    }

    public void setPublishsum(String publishsum) {
        this.publishsum = publishsum;
    }

    public String getFreeline() {
        return freeline;
    }

    public void setFreeline(String freeline) {
        this.freeline = freeline;
    }

    public String getPublishsumi() {
        return publishsumi;
    }

    public void setPublishsumi(String publishsumi) {
        this.publishsumi = publishsumi;
    }

    public String getFreelinei() {
        return freelinei;
    }

    public void setFreelinei(String freelinei) {
        this.freelinei = freelinei;
    }

    public String getMaxeachsub() {
        return maxeachsub;
    }

    public void setMaxeachsub(String maxeachsub) {
        this.maxeachsub = maxeachsub;
    }
}
