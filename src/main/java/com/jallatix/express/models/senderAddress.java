/*
 * Serializable holder for a sender's registered address fields plus one default address and a list
 * of address entries, each kept in a nested bean. The reg getters turn a missing value into a
 * default and write that default back into the field, so reading changes state and later reads or
 * serialization see the replacement. The nested classes carry the same fields, but only ListBean
 * fills in defaults.
 */
package com.jallatix.express.models;

import java.io.Serializable;
import java.util.List;

public class senderAddress implements Serializable {

    private DefaultBean defaultAddress;
    private List<ListBean> list;
    private String regMarketStreet;

    public String getRegMarketStreet() {
        // Both a real null and the literal four-letter text "null" count as missing here. The
        // empty string is stored back into the field before it is returned.
        if (regMarketStreet == null || regMarketStreet.equals("null")) {
            regMarketStreet = "";
        }
        return regMarketStreet;
    }

    public void setRegMarketStreet(String regMarketStreet) {
        this.regMarketStreet = regMarketStreet;
    }

    public String getRegName() {
        if (regName == null || regName.equals("null")) {
            regName = "";
        }
        return regName;
    }

    public void setRegName(String regName) {
        this.regName = regName;
    }

    private String regName;

    public String getRegMarket() {
        if (regMarket == null || regMarket.equals("null")) {
            regMarket = "";
        }
        return regMarket;
    }

    public void setRegMarket(String regMarket) {
        this.regMarket = regMarket;
    }

    private String regMarket;

    public String getRegBoorhNo() {
        if (regBoorhNo == null || regBoorhNo.equals("null")) {
            regBoorhNo = "";
        }
        return regBoorhNo;
    }

    public void setRegBoorhNo(String regBoorhNo) {
        this.regBoorhNo = regBoorhNo;
    }

    private String regBoorhNo;

    /**
     * Unlike the other reg getters, a missing subfloor becomes the fixed placeholder text "未知楼层",
     * not an empty string.
     */
    public String getRegSubfloor() {
        if (regSubfloor == null || regSubfloor.equals("null")) {
            regSubfloor = "未知楼层";
        }
        return regSubfloor;
    }

    public void setRegSubfloor(String regSubfloor) {
        this.regSubfloor = regSubfloor;
    }

    private String regSubfloor;

    /**
     * Only a real null is replaced here, so the text "null" comes back as is, unlike the other reg
     * getters.
     */
    public String getRegMobile() {
        if (regMobile == null) {
            regMobile = "";
        }
        return regMobile;
    }

    public void setRegMobile(String regMobile) {
        this.regMobile = regMobile;
    }

    private String regMobile;

    public String getRegDoor() {
        if (regDoor == null || regDoor.equals("null")) {
            regDoor = "";
        }
        return regDoor;
    }

    public void setRegDoor(String regDoor) {
        this.regDoor = regDoor;
    }

    private String regDoor;


    /**
     * No default is applied, so this can return null when no default address was set.
     */
    public DefaultBean getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(DefaultBean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    /**
     * Returns the field's own list reference, so changes made by the caller show up in this
     * object. It is null until setList is called.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One saved address entry. Its type, submarket and floor getters replace a null with a default
     * and store it in the field.
     */
    public static class ListBean implements Serializable {
        private int id;
        private String userId;
        private String name;
        private String mobile;
        private String type;
        private String submarket;
        private String floor;
        private String boothNo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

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

        /**
         * A null type reads as "1" and stays "1" in the field afterwards.
         */
        public String getType() {
            if (type == null) {
                type = "1";
            }
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSubmarket() {
            // Only a real null is replaced here. The text "null" is not checked, unlike the outer
            // reg getters.
            if (submarket == null) {
                submarket = "";
            }
            return submarket;
        }

        public void setSubmarket(String submarket) {
            this.submarket = submarket;
        }

        public String getFloor() {
            if (floor == null) {
                floor = "";
            }
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getBoothNo() {
            return boothNo;
        }

        public void setBoothNo(String boothNo) {
            this.boothNo = boothNo;
        }


    }

    /**
     * Same fields as ListBean, but every getter returns the raw field. So type, submarket and
     * floor can be null here where ListBean would give "1" or "".
     */
    public static class DefaultBean implements Serializable {
        private int id;
        private String userId;
        private String name;
        private String mobile;
        private String type;
        private String submarket;
        private String floor;
        private String boothNo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSubmarket() {
            return submarket;
        }

        public void setSubmarket(String submarket) {
            this.submarket = submarket;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getBoothNo() {
            return boothNo;
        }

        public void setBoothNo(String boothNo) {
            this.boothNo = boothNo;
        }


    }
}
