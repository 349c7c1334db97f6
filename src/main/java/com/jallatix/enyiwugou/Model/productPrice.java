/*
 * Holds one price row of a product: a start and end number, two prices and a sort order, all
 * stored as strings.
 */
package com.jallatix.enyiwugou.Model;

public class productPrice {
   private  String productId;
   private  String startNumber;
    private String endNumber;
    private  String conferPrice;
    private  String sellPrice;
    private  String sortOrder;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStartNumber() {

        return startNumber;
    }

    public void setStartNumber(String startNumber) {
        this.startNumber = startNumber;
    }

    public String getEndNumber() {
        return endNumber;
    }

    public void setEndNumber(String endNumber) {
        this.endNumber = endNumber;
    }

    public String getConferPrice() {
        return conferPrice;
    }

    public void setConferPrice(String conferPrice) {
        this.conferPrice = conferPrice;
    }

    /**
     * A missing sell price becomes "0" and is stored, so this getter never returns null while the
     * other getters can.
     */
    public String getSellPrice() {
        if(sellPrice==null){
            sellPrice="0";
        }
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
