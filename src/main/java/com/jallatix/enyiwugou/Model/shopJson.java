/*
 * Top-level wrapper for a shop detail reply, holding the shop and its booth.
 */
package com.jallatix.enyiwugou.Model;

public class shopJson {
    private shopFirst shopdetail;

    public shopFirst getShopdetail() {
        return shopdetail;
    }

    public void setShopdetail(shopFirst shopdetail) {
        this.shopdetail = shopdetail;
    }
}
