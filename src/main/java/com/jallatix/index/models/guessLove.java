/*
 * Holds one recommended entry as a wrapper around a single nested product object, with plain
 * getters and setters and no checks.
 */
package com.jallatix.index.models;

/**
 * One 猜你喜欢 entry: the product it shows.
 */
public class guessLove {

    /**
     * Null until set, so a reader must test it before reaching the picture, price or title.
     */
    private SearchProductBoBean searchProductBo;

    public SearchProductBoBean getSearchProductBo() {
        return searchProductBo;
    }

    public void setSearchProductBo(SearchProductBoBean searchProductBo) {
        this.searchProductBo = searchProductBo;
    }

    public static class SearchProductBoBean {

        private String picture1;
        /**
         * priceType is kept beside sellPrice as free text; this class does not interpret either
         * one or tie them together.
         */
        private String priceType;
        private String sellPrice;
        private String title;

        public String getPicture1() {
            return picture1;
        }

        public void setPicture1(String picture1) {
            this.picture1 = picture1;
        }

        public String getPriceType() {
            return priceType;
        }

        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
