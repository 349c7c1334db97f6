/*
 * Models the delivery address reply and form: a flag plus a DataBean of name, mobile, address and
 * place fields, with no message field unlike the other replies. Both classes implement
 * Serializable, so any field added must itself be serializable or marked transient, otherwise
 * serializing throws NotSerializableException.
 */
package com.jallatix.vegetables.model;

import java.io.Serializable;

/** The buyer's delivery address; a new one starts with empty data to fill in. */
public class senderAddress implements Serializable {
    private boolean resultFlag;
    /**
     * Starts as an empty DataBean, so getData() is not null on a new object and its fields can be
     * filled directly; only setData(null) brings null back.
     */
    private DataBean data = new DataBean();

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private String mobile;
        private String address;
        private String market;
        /**
         * market and marketString are set separately; nothing here keeps the two in step.
         */
        private String marketString;
        private String street;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getMarketString() {
            return marketString;
        }

        public void setMarketString(String marketString) {
            this.marketString = marketString;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }
    }
}
