/*
 * Holds one shop list entry as five strings behind plain accessor pairs, with no validation and
 * every field null until its setter runs.
 */
package com.jallatix.enyiwugou.Model;

/** One shop of a list. */
public class shop {
    /**
     * Shares shopId, shopName, mainProduct and pictureUrlSb with shopDetails without any common
     * type, so a list entry cannot be passed where details are expected and each field must be
     * copied across.
     */
    private String shopId;
    private String shopName;
    private String mainProduct;
    private String marketinfo;
    private String pictureUrlSb;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(String mainProduct) {
        this.mainProduct = mainProduct;
    }

    public String getMarketinfo() {
        return marketinfo;
    }

    public void setMarketinfo(String marketinfo) {
        this.marketinfo = marketinfo;
    }

    public String getPictureUrlSb() {
        return pictureUrlSb;
    }

    public void setPictureUrlSb(String pictureUrlSb) {
        this.pictureUrlSb = pictureUrlSb;
    }
}
