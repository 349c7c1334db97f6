/*
 * Holds one page of product results: a total count, a page size, a secrecy string and a list of
 * ProductdetaillistBean entries, all exposed through plain getters and setters.
 */
package com.jallatix.goodsstore;

import com.jallatix.utils.MyString;

import java.util.List;

public class shop_product_bean {

    /**
     * totalCount and pageSize are stored exactly as they are set; nothing in this class checks
     * them against the size of productdetaillist.
     */
    private int totalCount;
    private int pageSize;
    private String secrecy;
    private List<ProductdetaillistBean> productdetaillist;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSecrecy() {
        return secrecy;
    }

    public void setSecrecy(String secrecy) {
        this.secrecy = secrecy;
    }

    public List<ProductdetaillistBean> getProductdetaillist() {
        return productdetaillist;
    }

    public void setProductdetaillist(List<ProductdetaillistBean> productdetaillist) {
        this.productdetaillist = productdetaillist;
    }

    /**
     * Describes one product entry; getSellPrice is the only accessor that changes data, and every
     * other getter returns its field exactly as stored.
     */
    public static class ProductdetaillistBean {

        private String id;
        private String title;
        /**
         * Declared as Object, so whatever value setNewtitle receives is returned unchanged with no
         * conversion.
         */
        private Object newtitle;
        private String sellPrice;
        private String picture1;
        private String picture2;
        private String priceType;
        private int videoId;
        private String startNum;
        private String metric;
        private boolean isAd;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getNewtitle() {
            return newtitle;
        }

        public void setNewtitle(Object newtitle) {
            this.newtitle = newtitle;
        }

        public String getSellPrice() {
            // When MyString.isNumeric rejects the stored price, the field itself is overwritten
            // with "0", so this read and every later one return "0"; for example, "abc" becomes
            // "0" on the first call.
            if (!MyString.isNumeric(sellPrice)) {
                sellPrice = "0";
            }
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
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

        public String getPriceType() {
            return priceType;
        }

        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public String getStartNum() {
            return startNum;
        }

        public void setStartNum(String startNum) {
            this.startNum = startNum;
        }

        public String getMetric() {
            return metric;
        }

        public void setMetric(String metric) {
            this.metric = metric;
        }

        /**
         * The getter name isIsAd is formed from the field name isAd.
         */
        public boolean isIsAd() {
            return isAd;
        }

        public void setIsAd(boolean isAd) {
            this.isAd = isAd;
        }
    }
}
