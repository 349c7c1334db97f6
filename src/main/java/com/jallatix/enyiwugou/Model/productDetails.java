/*
 * Holds a product's detail fields as seven strings behind plain accessor pairs, each null until
 * set; it carries no shop or image list, which sit in the separate productShop and productImage
 * types.
 */
package com.jallatix.enyiwugou.Model;

/** A product's details: title, stock shown (saleNumber), price type ("1" priced), description and HTML detail. */
public class productDetails {
    private String title;
    /**
     * saleNumber is text, not a number; parse it before any arithmetic and expect null when it was
     * never set.
     */
    private String saleNumber;
    private String priceType;
    private String introduction;
    private String detaill;
    /**
     * picture and picture2 are separate fields with no rule tying them; setting one leaves the
     * other unchanged, and null if it was never set.
     */
    private String picture;
    private String picture2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSaleNumber() {
        return saleNumber;
    }

    public void setSaleNumber(String saleNumber) {
        this.saleNumber = saleNumber;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDetaill() {
        return detaill;
    }

    public void setDetaill(String detaill) {
        this.detaill = detaill;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPicture2() {
        return picture2;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }
}
