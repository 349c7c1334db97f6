/*
 * Holds one crowdfunding order as three parts: the order header in OrderBean, the receiver in
 * ShipBean, and the lines in OrderdetaillistBean. shipArea sits beside them. Amounts are fen as
 * text and status codes are text. Nothing here computes totals or checks values; members store and
 * return what they are given, and unset references stay null.
 */
package com.jallatix.crowdfunding.model;

import java.util.List;

/** One crowdfunding order: the order, its shipping address and its lines. */
public class orderDetail {
    /**
     * Null until set; check it before reading the header.
     */
    private OrderBean order;
    /**
     * Null until set; check it before reading receiver details.
     */
    private ShipBean ship;
    /**
     * Kept beside ship rather than inside ShipBean, so a display that joins the area and the
     * street must read both objects.
     */
    private String shipArea;
    /**
     * Null until set; check it for null and for emptiness before listing the lines.
     */
    private List<OrderdetaillistBean> orderdetaillist;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public ShipBean getShip() {
        return ship;
    }

    public void setShip(ShipBean ship) {
        this.ship = ship;
    }

    public String getShipArea() {
        return shipArea;
    }

    public void setShipArea(String shipArea) {
        this.shipArea = shipArea;
    }

    public List<OrderdetaillistBean> getOrderdetaillist() {
        return orderdetaillist;
    }

    public void setOrderdetaillist(List<OrderdetaillistBean> orderdetaillist) {
        this.orderdetaillist = orderdetaillist;
    }

    /** Amounts in fen; status "0" unpaid to "5". */
    public static class OrderBean {
        private String orderId;
        private String productId;
        /**
         * Fen as text: "800" is 8.00 yuan once parsed and divided by 100.
         */
        private String freight;
        /**
         * Fen as text; Integer.parseInt throws NumberFormatException on a null or empty value, so
         * guard it before arithmetic.
         */
        private String refundFee;
        /**
         * The quantity is text; parse it before use.
         */
        private String quantity;
        /**
         * The total in fen as stored; nothing here recomputes it from the quantity, the lines or
         * the freight.
         */
        private String totalSellFee;
        /**
         * Compared as text, with "0" meaning unpaid; the codes up to "5" are not range-checked
         * here.
         */
        private String status;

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

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public String getRefundFee() {
            return refundFee;
        }

        public void setRefundFee(String refundFee) {
            this.refundFee = refundFee;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getTotalSellFee() {
            return totalSellFee;
        }

        public void setTotalSellFee(String totalSellFee) {
            this.totalSellFee = totalSellFee;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public static class ShipBean {
        private String receiverName;
        private String receiverMobile;
        /**
         * The address as one string; it is not split into parts here.
         */
        private String receiverAddress;

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getReceiverMobile() {
            return receiverMobile;
        }

        public void setReceiverMobile(String receiverMobile) {
            this.receiverMobile = receiverMobile;
        }

        public String getReceiverAddress() {
            return receiverAddress;
        }

        public void setReceiverAddress(String receiverAddress) {
            this.receiverAddress = receiverAddress;
        }
    }

    /** One line: product, chosen property, remark, unit price in fen, quantity. */
    public static class OrderdetaillistBean {
        private String productName;
        /**
         * The chosen property as one string, not split into parts.
         */
        private String productProperty;
        private String remark;
        private String productImage;
        /**
         * No line total is held, so a caller parses both fields and multiplies: "1990" fen times
         * "2" gives 3980 fen, which is 39.80 yuan.
         */
        private String sellUnitPrice;
        private String quantity;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductProperty() {
            return productProperty;
        }

        public void setProductProperty(String productProperty) {
            this.productProperty = productProperty;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public String getSellUnitPrice() {
            return sellUnitPrice;
        }

        public void setSellUnitPrice(String sellUnitPrice) {
            this.sellUnitPrice = sellUnitPrice;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }
}
