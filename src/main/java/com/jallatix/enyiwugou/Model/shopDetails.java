/*
 * Holds a shop's full record as nine strings behind plain accessor pairs: contact fields, the 3D
 * view address, its id and its picture. Nothing is validated and each field stays null until set.
 */
package com.jallatix.enyiwugou.Model;

/** A shop's details and its 3D view address. */
public class shopDetails {
    private String shopName;
    private String mainProduct;
    /**
     * fcontacter, fcontactermobile, femail and telephone are separate fields; no accessor falls
     * back from one to another, so a caller that shows a contact must handle each one being null
     * on its own.
     */
    private String fcontacter;
    private String fcontactermobile;
    private String femail;
    private String telephone;
    /**
     * shop3durl is stored as given; nothing here checks that it is a well-formed address before a
     * caller loads it.
     */
    private String shop3durl;
    private String shopId;
    private String pictureUrlSb;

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

    public String getFemail() {
        return femail;
    }

    public void setFemail(String femail) {
        this.femail = femail;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getShop3durl() {
        return shop3durl;
    }

    public void setShop3durl(String shop3durl) {
        this.shop3durl = shop3durl;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getPictureUrlSb() {
        return pictureUrlSb;
    }

    public void setPictureUrlSb(String pictureUrlSb) {
        this.pictureUrlSb = pictureUrlSb;
    }
}
