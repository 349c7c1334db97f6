/*
 * Models a paged order-list reply: a success flag and a message wrap a DataBean, which holds a
 * total count and the current page's orders as DatasBean entries. The classes only store what
 * their setters are given, with no checks or conversions, and every field keeps its Java default
 * (false, 0 or null) until set. A caller therefore has to test getData() and getDatas() for null
 * before walking the list, and parse or format the text and number fields itself.
 */
package com.jallatix.vegetables.model;

import java.util.List;

/** One page of vegetables orders (buyer's or courier's). */
public class OrderBean {
    /**
     * Nothing here links this flag to data, so a reply can carry true with a null data, or false
     * with data set.
     */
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

    /**
     * Page wrapper: total and datas are set independently, so total need not equal datas.size(),
     * e.g. total 35 beside a list of 10.
     */
    public static class DataBean {
        private int total;
        /**
         * The list reference is stored and returned as is, not copied, so edits made through
         * getDatas() change this bean.
         */
        private List<DatasBean> datas;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<DatasBean> getDatas() {
            return datas;
        }

        public void setDatas(List<DatasBean> datas) {
            this.datas = datas;
        }

        /** One order: status, buyer contact, product, amounts in fen. */
        public static class DatasBean {
            private String orderId;
            private String productId;
            private String productName;
            private String productImage;
            /**
             * Status is text, so compare it with equals against string codes rather than parsing
             * it as a number.
             */
            private String status;
            private String contacter;
            private String mobile;
            private String address;
            /**
             * Both times are raw strings as received; nothing here parses or orders them.
             */
            private String createTime;
            private String payTime;
            /**
             * A long in the smallest unit: 1250 shows as 12.50 after dividing by 100.0, while
             * integer division by 100 would drop the 50.
             */
            private long totalSellFee;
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

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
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

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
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

            public long getTotalSellFee() {
                return totalSellFee;
            }

            public void setTotalSellFee(long totalSellFee) {
                this.totalSellFee = totalSellFee;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }
        }
    }
}
