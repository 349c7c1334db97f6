/*
 * Holds a product's seller as four strings behind plain accessor pairs, each null until set.
 */
package com.jallatix.enyiwugou.Model;

/** The seller of a product. */
public class productShop {
    private String shopName;
    private String fcontacter;
    private String fcontactermobile;
    /**
     * shopId, shopName and the two contact fields also appear on shopDetails, but the types are
     * unrelated, so moving data between them means copying each field.
     */
    private String shopId;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getFcontacter() {
        return fcontacter;
    }

    public void setFcontacter(String fcontacter) {
        this.fcontacter = fcontacter;
    }

    public String getFcontactermobile() {
        return fcontactermobile;
    }

    public void setFcontactermobile(String fcontactermobile) {
        this.fcontactermobile = fcontactermobile;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
