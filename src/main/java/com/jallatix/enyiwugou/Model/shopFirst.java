/*
 * Pairs a shop's details with its booth record, as the shopdetail field of shopJson.
 */
package com.jallatix.enyiwugou.Model;

public class shopFirst {
    private shopDetails shop;
    private shopbooth shopBooth;

    public shopDetails getShop() {
        return shop;
    }

    public void setShop(shopDetails shop) {
        this.shop = shop;
    }

    public shopbooth getShopBooth() {
        return shopBooth;
    }

    public void setShopBooth(shopbooth shopBooth) {
        this.shopBooth = shopBooth;
    }
}
