/*
 * Models the reply to a pick-up code lookup: flag and message wrap one order's DataBean rather
 * than a list. It carries the order id, receiver, address, product and status, with no amounts,
 * phone or times. Values are stored through plain getters and setters and keep Java defaults until
 * set.
 */
package com.jallatix.vegetables.model;

/** The order found by scanning a pick-up code. */
public class ScanQuHuoBean {
    private boolean resultFlag;
    private String message;
    /**
     * Null until set; read resultFlag and test this for null before using the order.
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

    public static class DataBean {
        private String orderId;
        private String address;
        private String contacter;
        private String productImage;
        private String productName;
        /**
         * Text status, compared with equals; nothing here restricts its values.
         */
        private String status;
        /**
         * 0 until set, so a missing quantity cannot be told apart from zero.
         */
        private int quantity;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
