/*
 * Holds one page of trade history. count is the total across all pages, while page carries only
 * this page's rows, so count and page.size() need not match. Each row is a PageBean of plain text
 * fields, and its getters and setters store and return values unchanged with no checks.
 */
package com.jallatix.creditpayment.models;

import java.util.List;

/** One page of trade records: the total and the trades. */
public class changerecord {
    /**
     * A primitive int, so an unset total reads 0. A caller paging by it gets 3 pages for 45 rows
     * at 20 a page under ceiling division, and 0 pages while it is unset.
     */
    private int count;
    /**
     * Null until set, so a caller iterating it must check for null as well as for an empty list.
     */
    private List<PageBean> page;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PageBean> getPage() {
        return page;
    }

    public void setPage(List<PageBean> page) {
        this.page = page;
    }

    /** One trade: type "1" I pay / "0" I collect, the other side, amount in fen, status "0" to "7" with its times. */
    public static class PageBean {
        private String id;
        /**
         * Compare as text against "1" or "0"; any other value, null included, matches neither
         * direction.
         */
        private String type;
        private String shopContacter;
        private String shopUserId;
        private String receiverName;
        private String receiverUserId;
        private String photo;
        /**
         * An amount in fen as text: "1250" is 1250 fen, which is 12.50 yuan once parsed and
         * divided by 100. Parsing a null or empty value throws NumberFormatException.
         */
        private String sellFee;
        /**
         * The status code is kept as text; nothing here checks its range or ties it to the time
         * fields below.
         */
        private String status;
        /**
         * This and the three times below are raw text from the reply; no parsing or ordering check
         * happens here.
         */
        private String createTime;
        private String updateTime;
        private String expectedTime;
        private String payTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getShopContacter() {
            return shopContacter;
        }

        public void setShopContacter(String shopContacter) {
            this.shopContacter = shopContacter;
        }

        public String getShopUserId() {
            return shopUserId;
        }

        public void setShopUserId(String shopUserId) {
            this.shopUserId = shopUserId;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getReceiverUserId() {
            return receiverUserId;
        }

        public void setReceiverUserId(String receiverUserId) {
            this.receiverUserId = receiverUserId;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getSellFee() {
            return sellFee;
        }

        public void setSellFee(String sellFee) {
            this.sellFee = sellFee;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getExpectedTime() {
            return expectedTime;
        }

        public void setExpectedTime(String expectedTime) {
            this.expectedTime = expectedTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }
    }
}
