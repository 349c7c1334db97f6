/*
 * Holds a cart reply made of a result flag, a message, a select-all flag and a list of lines, each
 * line carrying product text, a quantity, prices and its own check flag. Both classes implement
 * Serializable so an instance can be written out whole, which also requires the List given to
 * setData to be serializable.
 */
package com.jallatix.vegetables.model;

import java.io.Serializable;
import java.util.List;

/** The vegetables cart reply; each line can be ticked for checkout and is handed on to the submit screen. */
public class MyCart implements Serializable {
    /**
     * With no declared serialVersionUID, Java derives one from each class's structure, so adding,
     * removing or renaming a field makes copies serialized earlier fail to read back.
     */
    private boolean resultFlag;
    private String message;
    /**
     * The select-all flag is stored on its own; setting it changes no line's check flag, so
     * callers keep it and the per-line flags in step.
     */
    private boolean clickAll;
    private List<DataBean> data;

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

    public boolean isClickAll() {
        return clickAll;
    }

    public void setClickAll(boolean clickAll) {
        this.clickAll = clickAll;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** One cart line: amounts in fen. */
    public static class DataBean implements Serializable {
        private String id;
        private String productId;
        private String productName;
        private String picture1;
        private String memo;
        private long quantity;
        private long unitPrice;
        /**
         * The line total is never computed from quantity and unitPrice here; with quantity 3 and
         * unitPrice 250 it reads 750 only after a caller sets it.
         */
        private long totalPrice;
        /**
         * Defaults to false, so a line built without setCheck starts unticked.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getPicture1() {
            return picture1;
        }

        public void setPicture1(String picture1) {
            this.picture1 = picture1;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public long getQuantity() {
            return quantity;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }

        public long getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(long unitPrice) {
            this.unitPrice = unitPrice;
        }

        public long getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(long totalPrice) {
            this.totalPrice = totalPrice;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
