/*
 * Models the booking detail reply: the outer holder wraps one CountBean booking in count, beside
 * five strings of summary figures. Only the static nested CountBean is Serializable, so handing
 * the booking to another screen means passing getCount(), not the outer holder. Every field sits
 * behind a plain accessor pair; strings start null, id starts 0 and nothing is validated.
 */
package com.jallatix.express.models;

import java.io.Serializable;

/** reply of login/express/detail.htm: one booking with the figures shown beside it */
public class orderDetail {
    /**
     * count holds a CountBean, not a number; getCount() returns null until setCount runs, so a
     * chain such as getCount().getId() needs a null check.
     */
    private CountBean count;
    /**
     * expressMobile, todayCount, unPay and companyId are also fields of CountBean; the two copies
     * are set independently and nothing here keeps them equal, so a caller must decide which level
     * it reads.
     */
    private String expressMobile;
    /**
     * todayFavorable and unPay are text; parse them before any arithmetic, handling null.
     */
    private String todayFavorable;
    private String unPay;
    private String todayCount;
    private String companyId;

    public CountBean getCount() {
        return count;
    }

    public void setCount(CountBean count) {
        this.count = count;
    }

    public String getExpressMobile() {
        return expressMobile;
    }

    public void setExpressMobile(String expressMobile) {
        this.expressMobile = expressMobile;
    }

    public String getTodayFavorable() {
        return todayFavorable;
    }

    public void setTodayFavorable(String todayFavorable) {
        this.todayFavorable = todayFavorable;
    }

    public String getUnPay() {
        return unPay;
    }

    public void setUnPay(String unPay) {
        this.unPay = unPay;
    }

    public String getTodayCount() {
        return todayCount;
    }

    public void setTodayCount(String todayCount) {
        this.todayCount = todayCount;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /** the booking; handed between screens as a Serializable extra */
    public static class CountBean implements Serializable {
        /**
         * With no serialVersionUID declared, Java derives the stream id from this class's fields,
         * so adding, removing or retyping any of them makes previously serialized copies
         * unreadable.
         */
        private int id;
        /**
         * status is text; compare it with the constant on the left of equals so that a null status
         * does not throw.
         */
        private String status;
        /**
         * fee, expressPrice and weight hold numbers as text; sums or comparisons need parsing with
         * a null and format check.
         */
        private String fee;
        private String expressPrice;
        private String weight;
        /**
         * fileType is stored as given, with no allowed set of values enforced here.
         */
        private String fileType;
        /**
         * trackingNo is text, so leading zeros and letters are kept as received.
         */
        private String trackingNo;
        /**
         * getExpessCompany and setExpessCompany keep the field's spelling, matching
         * express.ListBean; code moving data between the two must copy field by field, since the
         * types are unrelated.
         */
        private String expessCompany;
        private String picUrl;
        /**
         * When this CountBean is passed on alone, its own companyId is the only one the receiver
         * sees; the outer holder's companyId stays behind.
         */
        private String companyId;
        /**
         * country, state and stateid sit side by side; state and stateid are independent strings,
         * so changing one does not update the other.
         */
        private String country;
        private String state;
        private String stateid;
        /**
         * city, district, address and zipCode are separate parts; building a one-line address is
         * the caller's job, skipping nulls.
         */
        private String city;
        private String district;
        private String address;
        private String zipCode;
        private String receiveName;
        /**
         * mobile and phone have no fallback between them; either may be null while the other is
         * set.
         */
        private String mobile;
        private String phone;
        /**
         * senderAddress, submarket, marketDoor, marketStreet, commodity and remark are free text
         * kept unchanged.
         */
        private String senderAddress;
        private String submarket;
        private String marketDoor;
        private String marketStreet;
        private String commodity;
        private String remark;
        /**
         * customerUserid, customerName, customerMobile and createUser are separate fields; nothing
         * here ties them together or checks that they agree.
         */
        private String customerUserid;
        private String customerName;
        private String customerMobile;
        private String createUser;
        /**
         * payType, telAppoint, speed, companyScore, isPromo, vip and sendCount are strings, so
         * flags, scores and counts arrive as text and must be matched or parsed as text.
         */
        private String payType;
        private String telAppoint;
        private String speed;
        private String companyScore;
        private String isPromo;
        private String vip;
        private String sendCount;
        /**
         * shopCustomer and shopCustomerTel are a pair separate from the customer fields above,
         * with no link between them.
         */
        private String shopCustomer;
        private String shopCustomerTel;
        /**
         * expressMobile, todayCount and unPay repeat names from the outer holder; since only
         * CountBean travels as an extra, a receiving screen sees just these copies.
         */
        private String expressMobile;
        private String todayCount;
        private String unPay;
        /**
         * createTime, tetchTime, receiveTime, payTime and cancelTime are plain strings with no
         * format enforced; each stays null until set, so a step not yet reached shows as null, and
         * sorting by them as text only works if all share one fixed-width layout.
         */
        private String createTime;
        private String tetchTime;
        private String receiveTime;
        private String payTime;
        private String cancelTime;

        /**
         * id is a primitive int and reads 0 when the reply carries none, so 0 cannot tell a
         * missing booking apart from a real id of 0.
         */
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

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getTrackingNo() {
            return trackingNo;
        }

        public void setTrackingNo(String trackingNo) {
            this.trackingNo = trackingNo;
        }

        public String getExpessCompany() {
            return expessCompany;
        }

        public void setExpessCompany(String expessCompany) {
            this.expessCompany = expessCompany;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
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

        public String getSenderAddress() {
            return senderAddress;
        }

        public void setSenderAddress(String senderAddress) {
            this.senderAddress = senderAddress;
        }

        public String getSubmarket() {
            return submarket;
        }

        public void setSubmarket(String submarket) {
            this.submarket = submarket;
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

        public String getCustomerUserid() {
            return customerUserid;
        }

        public void setCustomerUserid(String customerUserid) {
            this.customerUserid = customerUserid;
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

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getTelAppoint() {
            return telAppoint;
        }

        public void setTelAppoint(String telAppoint) {
            this.telAppoint = telAppoint;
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

        public String getIsPromo() {
            return isPromo;
        }

        public void setIsPromo(String isPromo) {
            this.isPromo = isPromo;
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

        public String getExpressMobile() {
            return expressMobile;
        }

        public void setExpressMobile(String expressMobile) {
            this.expressMobile = expressMobile;
        }

        public String getTodayCount() {
            return todayCount;
        }

        public void setTodayCount(String todayCount) {
            this.todayCount = todayCount;
        }

        public String getUnPay() {
            return unPay;
        }

        public void setUnPay(String unPay) {
            this.unPay = unPay;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTetchTime() {
            return tetchTime;
        }

        public void setTetchTime(String tetchTime) {
            this.tetchTime = tetchTime;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getCancelTime() {
            return cancelTime;
        }

        public void setCancelTime(String cancelTime) {
            this.cancelTime = cancelTime;
        }
    }
}
