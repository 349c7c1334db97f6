/*
 * Holds a page of buyer orders: numfound plus a list of orders, each with shop and time fields,
 * fee strings, close and status flags, carrier fields, and two nested lists for goods lines and
 * complaints. Every fee and price is a String, so any sum or comparison needs parsing first;
 * nothing here computes one. Each nested type is a static class distinct from its namesake in
 * DingDanXqBean, so the two trees can't share instances.
 */
package com.jallatix.buyerorder.model;

import java.util.List;

/**
 * Reply of login/neworder/buy/index.htm: the buyer's orders of one page. Fees are in fen,
 * times are yyyyMMddHHmmss.
 */
public class DingDanBean {
    /**
     * Stored apart from resultlist, so it can differ from the size of one page's list.
     */
    private int numfound;
    /**
     * Null until setResultlist is called; the getter returns the stored list itself, not a copy.
     */
    private List<ResultlistBean> resultlist;

    public int getNumfound() {
        return numfound;
    }

    public void setNumfound(int numfound) {
        this.numfound = numfound;
    }

    public List<ResultlistBean> getResultlist() {
        return resultlist;
    }

    public void setResultlist(List<ResultlistBean> resultlist) {
        this.resultlist = resultlist;
    }

    /**
     * One order; details and complains stay null until set, so a reader must check before
     * iterating either.
     */
    public static class ResultlistBean {
        private String orderId;
        private String sellerId;
        /**
         * The shop name sits on each order here; the detail reply puts it in ShopInfoBean instead.
         */
        private String shopName;
        /**
         * startTime, createTime and payTime are three separate raw strings; nothing here orders,
         * parses or validates them.
         */
        private String startTime;
        private String createTime;
        private String payTime;
        /**
         * In fen, so the string "12345" stands for 123.45 yuan; totalSellFee and freight are kept
         * apart and never added together here.
         */
        private String totalSellFee;
        private String freight;
        /**
         * closeFlag and status are separate free-text strings with no values checked here.
         */
        private String closeFlag;
        private String status;
        /**
         * Carrier name and shipment number sit directly on the order here, while DingDanXqBean
         * keeps them in its ShipBean.
         */
        private String companyName;
        private String shipNo;
        private List<DetailsBean> details;
        private List<ComplainsBean> complains;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getSellerId() {
            return sellerId;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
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

        public String getTotalSellFee() {
            return totalSellFee;
        }

        public void setTotalSellFee(String totalSellFee) {
            this.totalSellFee = totalSellFee;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public String getCloseFlag() {
            return closeFlag;
        }

        public void setCloseFlag(String closeFlag) {
            this.closeFlag = closeFlag;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getShipNo() {
            return shipNo;
        }

        public void setShipNo(String shipNo) {
            this.shipNo = shipNo;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }

        public List<ComplainsBean> getComplains() {
            return complains;
        }

        public void setComplains(List<ComplainsBean> complains) {
            this.complains = complains;
        }

        /**
         * One goods line; it carries its own orderId, where the detail reply's line type has
         * productId instead.
         */
        public static class DetailsBean {
            private String orderId;
            private String productName;
            /**
             * Image reference held as a string; nothing here loads it.
             */
            private String productImage;
            private String productProperty;
            /**
             * The only int in this line; pairing it with sellUnitPrice needs the price parsed,
             * e.g. quantity 3 and "250" multiply to 750 fen.
             */
            private int quantity;
            private String sellUnitPrice;
            private String remark;

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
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

            public String getProductProperty() {
                return productProperty;
            }

            public void setProductProperty(String productProperty) {
                this.productProperty = productProperty;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public String getSellUnitPrice() {
                return sellUnitPrice;
            }

            public void setSellUnitPrice(String sellUnitPrice) {
                this.sellUnitPrice = sellUnitPrice;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }

        /**
         * One complaint, with the same fields as DingDanXqBean.OrderBean.ComplainsBean but a
         * distinct type, so values must be copied field by field to move between them.
         */
        public static class ComplainsBean {
            /**
             * A fen string like the order fees, e.g. "500" is 5.00 yuan.
             */
            private String refundFee;
            private String complaintTime;
            /**
             * complaintTime and updateTime are separate strings; nothing here keeps one after the
             * other.
             */
            private String updateTime;
            private String remark;
            private String feedback;

            public String getRefundFee() {
                return refundFee;
            }

            public void setRefundFee(String refundFee) {
                this.refundFee = refundFee;
            }

            public String getComplaintTime() {
                return complaintTime;
            }

            public void setComplaintTime(String complaintTime) {
                this.complaintTime = complaintTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getFeedback() {
                return feedback;
            }

            public void setFeedback(String feedback) {
                this.feedback = feedback;
            }
        }
    }
}
