/*
 * Models one order's detail reply: flag and message wrap a DataBean that gathers the product,
 * shop, contacts, ratings, status, the time of each step and the money figures. Only getters and
 * setters are present, so nothing derives one field from another or checks them against each
 * other. Text fields are null and numbers 0 until set, which a screen must tell apart from real
 * values, for instance an order shown before payTime has been set.
 */
package com.jallatix.vegetables.model;

/** One vegetables order as the buyer sees it. */
public class orderDetail {
    private boolean resultFlag;
    private String message;
    /**
     * Null until set; test it before reading any field of the order.
     */
    private DataBean data;

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /** Status "0" unpaid ... with the time of each step; amounts in fen. */
    public static class DataBean {
        private String orderId;
        private String productId;
        private String productName;
        private String productImage;
        private String shopName;
        private String address;
        /**
         * contacter and mobile sit apart from sellerMobile and the sender fields below, so each
         * party's phone is read from its own getter.
         */
        private String contacter;
        private String mobile;
        private String comments;
        /**
         * Both scores are text, so a rating widget must parse them, e.g. Float.parseFloat("4.5"),
         * and guard against null, which parseFloat rejects with NullPointerException.
         */
        private String orderScore;
        private String senderScore;
        /**
         * Only the status says which step was reached; the step times below are plain strings and
         * nothing here checks them against it.
         */
        private String status;
        private String remark;
        private String sellerId;
        private String sellerMobile;
        private String senderContactName;
        private String senderMobile;
        /**
         * senderUserid, senderContactName and senderMobile are three independent strings; nothing
         * here keeps them filled together.
         */
        private String senderUserid;
        /**
         * Six step times kept as raw strings; Waimai_Time_Utils.str2Date can turn text in the
         * "yyyy-MM-dd HH:mm:ss" form into a Date, but it returns the current time for null or
         * unreadable text, so pass only times that are set.
         */
        private String createTime;
        private String payTime;
        private String closeTime;
        private String queTime;
        private String receivedTime;
        private String sendTime;
        /**
         * Amounts are longs in the smallest unit and are all stored separately: sellUnitPrice 350
         * with quantity 4 makes 1400 if a screen multiplies them, yet totalSellFee is whatever was
         * set and is never recomputed here.
         */
        private long totalSellFee;
        private long totalConferFee;
        /**
         * discount is its own long; nothing here subtracts it from a total, so showing a net
         * figure means doing, e.g., 1400 - 200 = 1200 in the caller.
         */
        private long discount;
        private long sellUnitPrice;
        /**
         * Int units, 0 until set; sellUnitPrice * quantity is already computed in long because
         * sellUnitPrice is a long, which avoids int overflow.
         */
        private int quantity;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContacter() {
            return contacter;
        }

        public void setContacter(String contacter) {
            this.contacter = contacter;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getOrderScore() {
            return orderScore;
        }

        public void setOrderScore(String orderScore) {
            this.orderScore = orderScore;
        }

        public String getSenderScore() {
            return senderScore;
        }

        public void setSenderScore(String senderScore) {
            this.senderScore = senderScore;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSellerId() {
            return sellerId;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public String getSellerMobile() {
            return sellerMobile;
        }

        public void setSellerMobile(String sellerMobile) {
            this.sellerMobile = sellerMobile;
        }

        public String getSenderContactName() {
            return senderContactName;
        }

        public void setSenderContactName(String senderContactName) {
            this.senderContactName = senderContactName;
        }

        public String getSenderMobile() {
            return senderMobile;
        }

        public void setSenderMobile(String senderMobile) {
            this.senderMobile = senderMobile;
        }

        public String getSenderUserid() {
            return senderUserid;
        }

        public void setSenderUserid(String senderUserid) {
            this.senderUserid = senderUserid;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public String getQueTime() {
            return queTime;
        }

        public void setQueTime(String queTime) {
            this.queTime = queTime;
        }

        public String getReceivedTime() {
            return receivedTime;
        }

        public void setReceivedTime(String receivedTime) {
            this.receivedTime = receivedTime;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public long getTotalSellFee() {
            return totalSellFee;
        }

        public void setTotalSellFee(long totalSellFee) {
            this.totalSellFee = totalSellFee;
        }

        public long getTotalConferFee() {
            return totalConferFee;
        }

        public void setTotalConferFee(long totalConferFee) {
            this.totalConferFee = totalConferFee;
        }

        public long getDiscount() {
            return discount;
        }

        public void setDiscount(long discount) {
            this.discount = discount;
        }

        public long getSellUnitPrice() {
            return sellUnitPrice;
        }

        public void setSellUnitPrice(long sellUnitPrice) {
            this.sellUnitPrice = sellUnitPrice;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
