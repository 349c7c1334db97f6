/*
 * Bean for a shop's coupon list, set field by field from the reply's JSON. Each CouponListBean
 * holds a status, the quantity left, a validity window and two amount limits.
 */
package com.jallatix.coupon;

import java.util.List;

/**
 * A shop's coupons, as coupon/shop/couponList.htm answers (read with fastjson).
 * Dates are yyyyMMddHHmmss; condition and conditionLimit are amounts in cents.
 */
public class couponBean {

    private List<CouponListBean> couponList;

    public List<CouponListBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponListBean> couponList) {
        this.couponList = couponList;
    }

    public static class CouponListBean {
        /**
         * Kept as the text the reply sends; this class defines no values for it.
         */
        private String status;
        private int leftQuantity;
        /**
         * Both dates are 14-digit text of the same length, so text order and numeric order both
         * follow time.
         */
        private String startDate;
        private String endDate;
        /**
         * In cents, so a value of 1000 stands for 10.00 in the main currency unit; conditionLimit
         * uses the same unit.
         */
        private int condition;
        private int conditionLimit;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getLeftQuantity() {
            return leftQuantity;
        }

        public void setLeftQuantity(int leftQuantity) {
            this.leftQuantity = leftQuantity;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getCondition() {
            return condition;
        }

        public void setCondition(int condition) {
            this.condition = condition;
        }

        public int getConditionLimit() {
            return conditionLimit;
        }

        public void setConditionLimit(int conditionLimit) {
            this.conditionLimit = conditionLimit;
        }
    }
}
