/*
 * Holds one page of shop search hits; the count field is named shopfound here, not numfound.
 */
package com.jallatix.enyiwugou.Model;

import java.util.List;

public class searchShopList {
    private String shopfound;
    private List<searchShopFirst>shoplist;

    public String getShopfound() {
        return shopfound;
    }

    public void setShopfound(String shopfound) {
        this.shopfound = shopfound;
    }

    public List<searchShopFirst> getShoplist() {
        return shoplist;
    }

    public void setShoplist(List<searchShopFirst> shoplist) {
        this.shoplist = shoplist;
    }
}
