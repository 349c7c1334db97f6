/*
 * Wraps a result flag and a message around one nested order record that mixes text fields, long
 * time stamps, an int quantity and long money amounts. Every accessor passes its value in or out
 * unchanged, so any formatting of times or amounts for display happens in callers. No field is
 * derived from or checked against another: status, the times and the amounts are each whatever was
 * last set.
 */
package com.jallatix.vegetables.model;

/** One order as the courier sees it, with the time of each step; amounts in fen. */
public class DispatchOrderDetailsBean {
    private boolean resultFlag;
    private String message;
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

    public static class DataBean {
        private String orderId;
        private String address;
        private String contacter;
        private String mobile;
        private String productImage;
        private String productName;
        private String remark;
        /**
         * Status is free text; nothing here checks it against the time fields, so a status and the
         * step times can disagree.
         */
        private String status;
        /**
         * Unset long times stay 0, so a reader cannot tell a step that was never reached from one
         * recorded at time 0.
         */
        private long closeTime;
        private long createTime;
        /**
         * Unlike the other times, payment time is a string, so it cannot be compared or sorted
         * numerically alongside them and stays null when absent.
         */
        private String payTime;
        private long queTime;
        private long receivedTime;
        private long refundTime;
        private long sendTime;
        private long startTime;
        /**
         * Quantity is an int while the amounts are long, so quantity * totalSellFee is computed in
         * long; 1000 items at 5000 fen give 5,000,000 fen without touching int limits.
         */
        private int quantity;
        /**
         * Discount and the two totals are separate stored values; none is computed from another,
         * so a figure such as totalSellFee minus discount must be worked out by the caller.
         */
        private long discount;
        private long totalConferFee;
        private long totalSellFee;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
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

        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public long getCloseTime() {
            return closeTime;
        }

        public void setCloseTime(long closeTime) {
            this.closeTime = closeTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        /**
         * Like the other long time getters, this returns 0 when the value was never set.
         */
        public long getQueTime() {
            return queTime;
        }

        public void setQueTime(long queTime) {
            this.queTime = queTime;
        }

        public long getReceivedTime() {
            return receivedTime;
        }

        public void setReceivedTime(long receivedTime) {
            this.receivedTime = receivedTime;
        }

        public long getRefundTime() {
            return refundTime;
        }

        public void setRefundTime(long refundTime) {
            this.refundTime = refundTime;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public long getDiscount() {
            return discount;
        }

        public void setDiscount(long discount) {
            this.discount = discount;
        }

        public long getTotalConferFee() {
            return totalConferFee;
        }

        public void setTotalConferFee(long totalConferFee) {
            this.totalConferFee = totalConferFee;
        }

        public long getTotalSellFee() {
            return totalSellFee;
        }

        public void setTotalSellFee(long totalSellFee) {
            this.totalSellFee = totalSellFee;
        }
    }
}
