/*
 * Holds one product list entry as six text fields behind plain accessor pairs; nothing is
 * validated and every field is null until its setter runs.
 */
package com.jallatix.enyiwugou.Model;

/** One product of a list: sell type ("1" priced), price in fen, minimum order. */
public class product {
    private String id;
    private String title;
    private String picture2;
    /**
     * Price, sell type and minimum order are all kept as strings, so arithmetic or numeric
     * comparison needs parsing first, and a missing value arrives as null rather than zero.
     */
    private String sellPrice;
    private String sellType;
    private String startNumber;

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

    public String getPicture2() {
        return picture2;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getSellType() {
        return sellType;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }

    public String getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(String startNumber) {
        this.startNumber = startNumber;
    }
}
