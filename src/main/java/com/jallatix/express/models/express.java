/*
 * Models one page of bookings as an outer holder with the page's totals and a list of ListBean
 * rows, each row a flat set of booking fields behind plain accessor pairs. Nothing is validated:
 * strings stay null and primitives stay 0 or false until set. setList keeps the caller's list
 * reference, so getList hands back that same list. ListBean is a static nested class and can be
 * built without an outer instance.
 */
package com.jallatix.express.models;

import java.util.List;

/** reply of login/express/expressList.htm and login/work/express/expressList.htm: one page of bookings */
public class express {
    /**
     * count is an int and defaults to 0, while todayCount and percentage are strings that default
     * to null; a caller must parse the latter two and treat null separately before showing or
     * comparing them.
     */
    private int count;
    private String todayCount;
    private String percentage;
    /**
     * getList returns null until setList runs, so iterating rows needs a null check first.
     */
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTodayCount() {
        return todayCount;
    }

    public void setTodayCount(String todayCount) {
        this.todayCount = todayCount;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** one booking row */
    public static class ListBean {
        /**
         * id is a primitive int, so a row without an id reads as 0 and cannot be told apart from
         * an id of 0.
         */
        private int id;
        /**
         * status is text; comparing it with the constant on the left of equals keeps a null status
         * from throwing a NullPointerException.
         */
        private String status;
        /**
         * fee, expressPrice and weight hold numbers as strings; any sum, sort or comparison needs
         * parsing with a null and format check, since nothing here guarantees the text is numeric.
         */
        private String fee;
        private String expressPrice;
        private String weight;
        /**
         * country, state, city, district, address and zipCode are independent fields; a one-line
         * address must be joined by the caller, skipping nulls.
         */
        private String country;
        private String state;
        private String city;
        private String district;
        private String address;
        private String zipCode;
        private String receiveName;
        /**
         * mobile and phone are separate fields with no fallback between them, so either can be
         * null while the other is set.
         */
        private String mobile;
        private String phone;
        /**
         * picUrl is stored as given, with no check that it is a usable address.
         */
        private String picUrl;
        /**
         * The accessors keep the field's spelling, getExpessCompany and setExpessCompany, and the
         * same pair appears on orderDetail.CountBean.
         */
        private String expessCompany;
        /**
         * customerName and customerMobile form one pair and shopCustomer and shopCustomerTel
         * another; nothing here links them or copies one pair into the other.
         */
        private String customerName;
        private String customerMobile;
        /**
         * payType, speed and companyScore are strings, so codes and scores arrive as text and must
         * be matched or parsed as text by the caller.
         */
        private String payType;
        private String speed;
        private String companyScore;
        /**
         * createTime is a plain string with no format enforced here; sorting rows by it as text is
         * only correct if every value shares one fixed-width layout.
         */
        private String createTime;
        /**
         * telAppoint, autoFlag, vip and sendCount are strings too; a flag is text here, not a
         * boolean, so tests compare text, and sendCount needs parsing before arithmetic.
         */
        private String telAppoint;
        private String autoFlag;
        private String vip;
        private String sendCount;
        private String shopCustomer;
        private String shopCustomerTel;
        /**
         * trackingNo is kept as text, so leading zeros and letters survive, unlike the numeric id.
         */
        private String trackingNo;
        /**
         * senderAddress, marketDoor, marketStreet, commodity and remark are free text stored
         * unchanged.
         */
        private String senderAddress;
        private String marketDoor;
        private String marketStreet;
        private String commodity;
        private String remark;
        /**
         * isCheck defaults to false and changes only through setIsCheck. Under JavaBeans naming,
         * the getter isCheck() maps to a property named check while setIsCheck maps to isCheck, so
         * tools that pair accessors by property name treat them as two properties.
         */
        private boolean isCheck;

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

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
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

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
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

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerMobile() {
            return customerMobile;
        }

        public void setCustomerMobile(String customerMobile) {
            this.customerMobile = customerMobile;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getCompanyScore() {
            return companyScore;
        }

        public void setCompanyScore(String companyScore) {
            this.companyScore = companyScore;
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

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }
}
