package com.jallatix.accuratemarket.model;

/**
 * The signed-in seller's shop, as the shop-info reply gives it; precision marketing reads its id.
 */
public class ShopInfoBean {
    private String shopId;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
