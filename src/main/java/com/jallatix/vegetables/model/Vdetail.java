/*
 * Models one product detail reply: flag and message wrap a DataBean with the product's text,
 * contact, price, stock, sale flag and five image fields. Values are stored as given through
 * getters and setters, with no parsing or checks, so types differ from the list model: price here
 * is text, while vegetablesBean holds it as a long.
 */
package com.jallatix.vegetables.model;

/** One vegetable: stock (saleNumber), on sale (sellFlag 1), price in fen, supplier and photos. */
public class Vdetail {
    private boolean resultFlag;
    private String message;
    /**
     * Null until set; read resultFlag and test this before using the detail.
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
        private String title;
        private String introduction;
        private String metric;
        private String freight;
        private String contactName;
        /**
         * photo plus four numbered picture slots, each a separate string; unset slots stay null,
         * so a gallery has to skip nulls instead of assuming every slot has an image.
         */
        private String photo;
        private String picture1;
        private String picture2;
        private String picture3;
        private String picture4;
        /**
         * Text, not a number: Long.parseLong is needed before arithmetic, and it throws
         * NumberFormatException on null, empty or decimal text such as "3.5".
         */
        private String unitPrice;
        /**
         * Int count, 0 until set, which reads the same as out of stock; check resultFlag first.
         */
        private int saleNumber;
        /**
         * Nothing here limits it to 0 and 1, so test it with == 1, not != 0, to keep the meaning
         * given above.
         */
        private int sellFlag;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getMetric() {
            return metric;
        }

        public void setMetric(String metric) {
            this.metric = metric;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getPicture1() {
            return picture1;
        }

        public void setPicture1(String picture1) {
            this.picture1 = picture1;
        }

        public String getPicture2() {
            return picture2;
        }

        public void setPicture2(String picture2) {
            this.picture2 = picture2;
        }

        public String getPicture3() {
            return picture3;
        }

        public void setPicture3(String picture3) {
            this.picture3 = picture3;
        }

        public String getPicture4() {
            return picture4;
        }

        public void setPicture4(String picture4) {
            this.picture4 = picture4;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(String unitPrice) {
            this.unitPrice = unitPrice;
        }

        public int getSaleNumber() {
            return saleNumber;
        }

        public void setSaleNumber(int saleNumber) {
            this.saleNumber = saleNumber;
        }

        public int getSellFlag() {
            return sellFlag;
        }

        public void setSellFlag(int sellFlag) {
            this.sellFlag = sellFlag;
        }
    }
}
