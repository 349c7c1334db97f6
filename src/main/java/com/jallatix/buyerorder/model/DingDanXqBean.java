/*
 * Holds the detail reply as five top-level parts: the order, the shipping block, a shipArea
 * string, one tracking entry and the seller's shop. Each part is set independently and stays null
 * until its setter is called, so a reply with only some parts leaves the others null. The order
 * holds buyer fields and two fee strings plus nested goods and complaint lists; its nested types
 * are separate classes from the like-named ones in DingDanBean. Fees and prices are Strings, so
 * any arithmetic needs parsing first.
 */
package com.jallatix.buyerorder.model;

import java.util.List;

/**
 * Reply of login/neworder/detail.htm: one order with its goods, shipping, latest tracking
 * line and the seller's shop. Fees are in fen, times are yyyyMMddHHmmss.
 */
public class DingDanXqBean {
    /**
     * Null until set, so readers check it before reaching its nested lists.
     */
    private OrderBean order;
    /**
     * Null until setShip is called; separate from shipInfo, which holds the tracking text.
     */
    private ShipBean ship;
    /**
     * A plain string beside ShipBean rather than inside it; receiverAddress holds its own separate
     * text.
     */
    private String shipArea;
    /**
     * A single entry, not a list, so only one time and text pair is held.
     */
    private ShipInfoBean shipInfo;
    /**
     * Null until set; its shopName is the only shop name in this reply, since OrderBean has none.
     */
    private ShopInfoBean shopInfo;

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

    public ShipInfoBean getShipInfo() {
        return shipInfo;
    }

    public void setShipInfo(ShipInfoBean shipInfo) {
        this.shipInfo = shipInfo;
    }

    public ShopInfoBean getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    /**
     * Unlike DingDanBean.ResultlistBean it carries buyer fields and totalConferFee, and has no
     * shop name, start time or carrier fields.
     */
    public static class OrderBean {
        private String orderId;
        /**
         * buyerId and buyerUserName are separate strings; neither is checked against the other.
         */
        private String buyerId;
        private String buyerUserName;
        private String sellerId;
        /**
         * createTime and payTime are raw strings; there is no startTime here, unlike the list
         * reply.
         */
        private String createTime;
        private String payTime;
        /**
         * totalConferFee and totalSellFee are two separate fen strings, e.g. "9900" is 99.00 yuan;
         * nothing here relates them to each other or to freight.
         */
        private String totalConferFee;
        private String totalSellFee;
        private String freight;
        /**
         * closeFlag and status are free text with no values checked here.
         */
        private String closeFlag;
        private String status;
        /**
         * details and complains are null until set, so check both before iterating.
         */
        private List<DetailsBean> details;
        private List<ComplainsBean> complains;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getBuyerId() {
            return buyerId;
        }

        public void setBuyerId(String buyerId) {
            this.buyerId = buyerId;
        }

        public String getBuyerUserName() {
            return buyerUserName;
        }

        public void setBuyerUserName(String buyerUserName) {
            this.buyerUserName = buyerUserName;
        }

        public String getSellerId() {
            return sellerId;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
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

        public String getTotalConferFee() {
            return totalConferFee;
        }

        public void setTotalConferFee(String totalConferFee) {
            this.totalConferFee = totalConferFee;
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
         * One goods line; it has productId where DingDanBean's line type has orderId, so the two
         * aren't interchangeable.
         */
        public static class DetailsBean {
            private String productId;
            /**
             * productName, productImage and productProperty are kept as given; the image string is
             * not loaded here.
             */
            private String productName;
            private String productImage;
            private String productProperty;
            /**
             * The only int here; combining it with sellUnitPrice needs the price parsed, e.g.
             * quantity 2 and "1999" multiply to 3998 fen.
             */
            private int quantity;
            private String sellUnitPrice;
            private String remark;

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
         * Same five fields as DingDanBean.ResultlistBean.ComplainsBean but a separate type, so
         * moving values between them means copying each field.
         */
        public static class ComplainsBean {
            /**
             * A fen string like the other fees, e.g. "250" is 2.50 yuan.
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

    /**
     * Receiver contact plus carrier name and shipment number; DingDanBean keeps the carrier fields
     * on each order instead.
     */
    public static class ShipBean {
        private String receiverName;
        /**
         * A String, so leading zeros or a "+" survive as given.
         */
        private String receiverMobile;
        /**
         * Full address text as given; shipArea is held outside this class.
         */
        private String receiverAddress;
        /**
         * This remark belongs to shipping, separate from the remarks on goods lines and
         * complaints.
         */
        private String remark;
        private String companyName;
        private String shipNo;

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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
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
    }

    /**
     * One time and text pair; there is no field for earlier entries.
     */
    public static class ShipInfoBean {
        /**
         * Raw time string; nothing here parses it.
         */
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }

    /**
     * Holds shop name, phone and two free-text fields; no seller id is kept here, only on
     * OrderBean.
     */
    public static class ShopInfoBean {
        private String shopName;
        /**
         * A String, so leading zeros or a "+" are kept as given.
         */
        private String mobile;
        /**
         * marketInfo and mainProduct are free text with no format checked here.
         */
        private String marketInfo;
        private String mainProduct;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMarketInfo() {
            return marketInfo;
        }

        public void setMarketInfo(String marketInfo) {
            this.marketInfo = marketInfo;
        }

        public String getMainProduct() {
            return mainProduct;
        }

        public void setMainProduct(String mainProduct) {
            this.mainProduct = mainProduct;
        }
    }
}
