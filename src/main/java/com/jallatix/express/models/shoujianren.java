/*
 * Holds one page of recipient records together with an integer count, as plain get/set fields with
 * no logic. Unlike the pickup model it does not implement Serializable, so an instance cannot be
 * put into an Intent extra as a Serializable unless that is added.
 */
package com.jallatix.express.models;

import java.util.List;

/** reply of login/express/receiverAddress.htm and searchOrder.htm: one page of recipient history */
public class shoujianren {
    /**
     * Nothing here ties count to list.size(). The two are set independently, and either may stay
     * at its default of 0 or null.
     */
    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** one recipient */
    public static class ListBean {
        private String receiveName;
        private String mobile;
        private String phone;
        /**
         * state and stateid are separate text fields, and nothing checks that they agree. Code
         * that changes one should set the other as well.
         */
        private String state;
        private String stateid;
        private String city;
        private String district;
        private String address;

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

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStateid() {
            return stateid;
        }

        public void setStateid(String stateid) {
            this.stateid = stateid;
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
    }
}
