/*
 * Holds six price strings distinguished by two-digit suffixes and a sale-number string, with plain
 * accessors and no parsing, so values stay exactly as given, null included.
 */
package com.jallatix.cart;

/**
 * Does not implement Serializable, unlike orderCommit and its nested classes, so an instance
 * stored in one of their Object fields makes Java serialization of that graph fail.
 */
public class priceBean {

    private String price23;
    private String price03;
    private String price10;
    private String price20;
    private String price13;
    private String price00;

    public String getPrice20() {
        return price20;
    }

    public void setPrice20(String price20) {
        this.price20 = price20;
    }

    public String getSalenum() {
        return salenum;
    }

    public void setSalenum(String salenum) {
        this.salenum = salenum;
    }

    public String getPrice23() {
        return price23;
    }

    public void setPrice23(String price23) {
        this.price23 = price23;
    }

    public String getPrice03() {
        return price03;
    }

    public void setPrice03(String price03) {
        this.price03 = price03;
    }

    public String getPrice10() {
        return price10;
    }

    public void setPrice10(String price10) {
        this.price10 = price10;
    }

    public String getPrice13() {
        return price13;
    }

    public void setPrice13(String price13) {
        this.price13 = price13;
    }

    public String getPrice00() {
        return price00;
    }

    public void setPrice00(String price00) {
        this.price00 = price00;
    }

    /**
     * Declared after all the accessors, which Java allows; its getter and setter sit near the top
     * of the class.
     */
    private String salenum;

}
