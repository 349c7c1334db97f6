/*
 * Holds one page of the user's crowdfunding orders. totalCount counts all orders, and pager holds
 * this page's rows. Each row carries the order's own text fields and a nested ProductZCBean with
 * the project's progress. Prices and amounts are fen as text. Nothing is computed or checked here.
 */
package com.jallatix.crowdfunding.model;

import java.util.List;

/** One page of my crowdfunding orders: the total and the orders, each with its project. */
public class orderList {
    /**
     * A primitive int, so it reads 0 until set; it need not equal pager.size().
     */
    private int totalCount;
    /**
     * Null until set; check it for null and for emptiness.
     */
    private List<PagerBean> pager;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<PagerBean> getPager() {
        return pager;
    }

    public void setPager(List<PagerBean> pager) {
        this.pager = pager;
    }

    /** One order (prices in fen, status "0" unpaid ... "5") and the crowdfunding project it backs. */
    public static class PagerBean {
        private String orderId;
        /**
         * Compared as text, with "0" meaning unpaid; the value is not range-checked here.
         */
        private String status;
        /**
         * The total and the unit price are both fen as text; parse them before any arithmetic.
         */
        private String totalSellFee;
        private String sellUnitPrice;
        private String productName;
        private String productImage;
        /**
         * Null until set. The project fields sit in this nested object, not on the order row, so
         * check it before reading them.
         */
        private ProductZCBean productZC;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTotalSellFee() {
            return totalSellFee;
        }

        public void setTotalSellFee(String totalSellFee) {
            this.totalSellFee = totalSellFee;
        }

        public String getSellUnitPrice() {
            return sellUnitPrice;
        }

        public void setSellUnitPrice(String sellUnitPrice) {
            this.sellUnitPrice = sellUnitPrice;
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

        public ProductZCBean getProductZC() {
            return productZC;
        }

        public void setProductZC(ProductZCBean productZC) {
            this.productZC = productZC;
        }

        /** The project: its status (1 running), end time, unit, raised and target amounts in fen. */
        public static class ProductZCBean {
            /**
             * Compare as text against "1"; the code's other values are left open here.
             */
            private String crowdfundingStatus;
            /**
             * Raw text with no date parsing.
             */
            private String endTime;
            private String metric;
            /**
             * The amount raised so far, in fen. Progress is crowdfunding divided by amount: 3000
             * of 12000 gives 25%. Parse both values first, and check for an amount of "0" before
             * dividing.
             */
            private String crowdfunding;
            /**
             * The target in fen as text; nothing here checks that it is positive.
             */
            private String amount;

            public String getCrowdfundingStatus() {
                return crowdfundingStatus;
            }

            public void setCrowdfundingStatus(String crowdfundingStatus) {
                this.crowdfundingStatus = crowdfundingStatus;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getMetric() {
                return metric;
            }

            public void setMetric(String metric) {
                this.metric = metric;
            }

            public String getCrowdfunding() {
                return crowdfunding;
            }

            public void setCrowdfunding(String crowdfunding) {
                this.crowdfunding = crowdfunding;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }
    }
}
