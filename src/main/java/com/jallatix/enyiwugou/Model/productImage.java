package com.jallatix.enyiwugou.Model;

/** One picture of a product: normal (picture2) and large (picture3). */
public class productImage {
    private String picture2;
    private String picture3;

    public String getPicture2() {
        return picture2;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public String getPicture3() {
        return picture3;
    }

    public void setPicture3(String picture3) {
        this.picture3 = picture3;
    }
}
