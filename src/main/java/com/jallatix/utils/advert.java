/*
 * Plain bean for an advert entry, holding a type, a target id and an image.
 */
package com.jallatix.utils;

/**
 * 广告页的bean
 */
public class advert {


    /**
     * type :  Category  categoryid  physicalShopId  productId  eventid   Unknow appUrl
     */

    private String type;
    private String tragetid;
    private String img;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Never returns null: a null target id is replaced by "" and that value is kept in the field.
     */
    public String getTragetid() {
        if (tragetid == null) {
            tragetid = "";
        }
        return tragetid;
    }

    public void setTragetid(String tragetid) {
        this.tragetid = tragetid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
