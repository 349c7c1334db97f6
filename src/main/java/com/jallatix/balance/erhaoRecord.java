/*
 * Serializable holder of string fields for one account or holding record, together with product
 * details such as rates, sale and publish dates, and risk. proStatus is the only field normalised
 * on both sides: getter and setter each turn null into "". exceptrate passes through
 * Fchlutils.trimzero on set, while profitrate is stored exactly as given.
 */
package com.jallatix.balance;

import com.jallatix.utils.Fchlutils;

import java.io.Serializable;

public class erhaoRecord implements Serializable {
    /**
     * An explicit serialVersionUID keeps the serialized form tied to this value and not to a
     * computed hash of the fields.
     */
    private static final long serialVersionUID = 3213721387422412405L;
    private String aid;
    private String userId;
    private String balance;
    private String status;
    private String prdcode;
    private String yeBalance;
    private String allIncome;
    private String allOutcome;
    private String allInterest;
    private String yeInteres;
    private String certtype;
    private String userName;
    private String productno;
    private String productname;
    private String exceptrate;
    private String profitrate;
    private String selldatebegin;
    private String selldateend;
    private String publishdatebegin;
    private String publishdateend;
    private String selldays;
    private String ptype;
    private String riskname;
    private String risklevel;
    private String proStatus;

    public String getProStatus() {
        // Catches a null that reaches the field without going through the setter. The getter
        // writes "" back, so it changes state.
        if(proStatus == null) {
            this.proStatus = "";
        }
        return proStatus;
    }

    public void setProStatus(String proStatus) {
        // Null is stored as "", so a value set through here is never null.
        if(proStatus == null) {
            this.proStatus = "";
        }else {
            this.proStatus = proStatus;
        }

    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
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

    public String getYeBalance() {
        return yeBalance;
    }

    public void setYeBalance(String yeBalance) {
        this.yeBalance = yeBalance;
    }

    public String getAllIncome() {
        return allIncome;
    }

    public void setAllIncome(String allIncome) {
        this.allIncome = allIncome;
    }

    public String getAllOutcome() {
        return allOutcome;
    }

    public void setAllOutcome(String allOutcome) {
        this.allOutcome = allOutcome;
    }

    public String getAllInterest() {
        return allInterest;
    }

    public void setAllInterest(String allInterest) {
        this.allInterest = allInterest;
    }

    public String getYeInteres() {
        return yeInteres;
    }

    public void setYeInteres(String yeInteres) {
        this.yeInteres = yeInteres;
    }

    public String getCerttype() {
        return certtype;
    }

    public void setCerttype(String certtype) {
        this.certtype = certtype;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
        // The stored value is the trimzero result, so getExceptrate returns the processed string
        // and not the argument.
        this.exceptrate =  Fchlutils.trimzero(exceptrate);
    }

    public String getProfitrate() {
        return profitrate;
    }

    public void setProfitrate(String profitrate) {
        // Unlike setExceptrate, there is no trimzero call here, and the string is stored as
        // passed.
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

    public String getRiskname() {
        return riskname;
    }

    public void setRiskname(String riskname) {
        this.riskname = riskname;
    }

    public String getRisklevel() {
        return risklevel;
    }

    public void setRisklevel(String risklevel) {
        this.risklevel = risklevel;
    }
}
