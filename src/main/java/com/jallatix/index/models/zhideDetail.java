/*
 * Holds one article's recommended product inside a single wrapper field, so a reader calls
 * getPromoProductBo() first and then reads its title, detail, price, counts and product id.
 */
package com.jallatix.index.models;

/**
 * One 值得买 article (promo/article_detail.htm) and the product it recommends.
 */
public class zhideDetail {

    /**
     * Null until set; a reader must test it before reading any product field.
     */
    private PromoProductBoBean promoProductBo;

    public PromoProductBoBean getPromoProductBo() {
        return promoProductBo;
    }

    public void setPromoProductBo(PromoProductBoBean promoProductBo) {
        this.promoProductBo = promoProductBo;
    }

    public static class PromoProductBoBean {

        private String title;
        private String detail;
        /**
         * Unlike the String prices in the list beans, price here is a long that reads 0 when
         * unset, so 0 cannot tell a missing price from a zero one.
         */
        private long price;
        /**
         * These counts are ints defaulting to 0, whereas the article list entries hold the same
         * counts as Strings.
         */
        private int likeCount;
        private int unlikeCount;
        /**
         * productId stays a String, matching the id fields of the other beans.
         */
        private String productId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getUnlikeCount() {
            return unlikeCount;
        }

        public void setUnlikeCount(int unlikeCount) {
            this.unlikeCount = unlikeCount;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }
}
