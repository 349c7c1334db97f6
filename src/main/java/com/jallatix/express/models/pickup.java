/*
 * Holds a list of booking records, each a flat set of text fields plus an integer id, with no
 * logic beyond getting and setting. The outer class and the record class both implement
 * Serializable, so a filled instance, with its list and records, can travel as one Intent extra.
 * The List object stored must itself be a serializable implementation for that to work. No
 * serialVersionUID is declared, so Java computes the default one from the class shape, and it
 * changes whenever a field is added, removed or renamed.
 */
package com.jallatix.express.models;

import java.io.Serializable;
import java.util.List;

/** reply of login/work/express/pickup.htm: the bookings waiting at the booth nearest to the one just picked up; handed on as a Serializable extra */
public class pickup implements Serializable {
    /**
     * Stays null until setNearestBooth is called. The getter returns this same list object, so a
     * caller that changes the list changes this instance's contents.
     */
    private List<NearestBoothBean> nearestBooth;

    public List<NearestBoothBean> getNearestBooth() {
        return nearestBooth;
    }

    /**
     * Keeps the reference exactly as given, with no copy and no null check; null and an empty list
     * are both stored unchanged.
     */
    public void setNearestBooth(List<NearestBoothBean> nearestBooth) {
        this.nearestBooth = nearestBooth;
    }

    /** one booking at the nearest booth */
    public static class NearestBoothBean implements Serializable {
        /**
         * The only numeric field. It reads 0 when never set, which cannot be told apart from a
         * real id of 0.
         */
        private int id;
        private String status;
        /**
         * fee, expressPrice, weight and sendCount hold numbers as text. Nothing here parses or
         * checks them, so the unit and format are whatever the sender supplied, and callers must
         * parse them and handle null or malformed values themselves.
         */
        private String fee;
        private String expressPrice;
        private String weight;
        private String address;
        private String receiveName;
        private String mobile;
        private String phone;
        private String picUrl;
        /**
         * The field and its accessors share the spelling expessCompany. A mapper that binds by
         * property name matches on that exact spelling, so renaming it here changes which key
         * fills it.
         */
        private String expessCompany;
        /**
         * Kept as a raw string; no date parsing or time zone handling happens in this class.
         */
        private String createTime;
        /**
         * telAppoint, autoFlag and vip act as flags but are held as text. A check must compare
         * strings, for example with equals, rather than test a boolean, and null must be handled
         * as a separate case.
         */
        private String telAppoint;
        private String autoFlag;
        private String vip;
        private String sendCount;
        private String shopCustomer;
        private String shopCustomerTel;
        private String trackingNo;
        private String senderAddress;
        private String marketDoor;
        private String marketStreet;
        private String commodity;
        private String remark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getExpressPrice() {
            return expressPrice;
        }

        public void setExpressPrice(String expressPrice) {
            this.expressPrice = expressPrice;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getExpessCompany() {
            return expessCompany;
        }

        public void setExpessCompany(String expessCompany) {
            this.expessCompany = expessCompany;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTelAppoint() {
            return telAppoint;
        }

        public void setTelAppoint(String telAppoint) {
            this.telAppoint = telAppoint;
        }

        public String getAutoFlag() {
            return autoFlag;
        }

        public void setAutoFlag(String autoFlag) {
            this.autoFlag = autoFlag;
        }

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getSendCount() {
            return sendCount;
        }

        public void setSendCount(String sendCount) {
            this.sendCount = sendCount;
        }

        public String getShopCustomer() {
            return shopCustomer;
        }

        public void setShopCustomer(String shopCustomer) {
            this.shopCustomer = shopCustomer;
        }

        public String getShopCustomerTel() {
            return shopCustomerTel;
        }

        public void setShopCustomerTel(String shopCustomerTel) {
            this.shopCustomerTel = shopCustomerTel;
        }

        public String getTrackingNo() {
            return trackingNo;
        }

        public void setTrackingNo(String trackingNo) {
            this.trackingNo = trackingNo;
        }

        public String getSenderAddress() {
            return senderAddress;
        }

        public void setSenderAddress(String senderAddress) {
            this.senderAddress = senderAddress;
        }

        public String getMarketDoor() {
            return marketDoor;
        }

        public void setMarketDoor(String marketDoor) {
            this.marketDoor = marketDoor;
        }

        public String getMarketStreet() {
            return marketStreet;
        }

        public void setMarketStreet(String marketStreet) {
            this.marketStreet = marketStreet;
        }

        public String getCommodity() {
            return commodity;
        }

        public void setCommodity(String commodity) {
            this.commodity = commodity;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
