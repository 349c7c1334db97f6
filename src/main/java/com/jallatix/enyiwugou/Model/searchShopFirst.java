/*
 * Holds one shop search hit. Its inner shopinfo pairs the shop's details with its booth, and it is
 * a separate class from productJson.shopinfo.
 */
package com.jallatix.enyiwugou.Model;

public class searchShopFirst {
   private shopinfo shopDetail;

    public shopinfo getShopDetail() {
        return shopDetail;
    }

    public void setShopDetail(shopinfo shopDetail) {
        this.shopDetail = shopDetail;
    }

    public class shopinfo{
      private shopDetails shop;
     private  shopbooth shopbooth;

        public shopDetails getShop() {
            return shop;
        }

        public void setShop(shopDetails shop) {
            this.shop = shop;
        }

        /**
         * The fully qualified return and parameter types name the same shopbooth model as the
         * field.
         */
        public com.jallatix.enyiwugou.Model.shopbooth getShopbooth() {
            return shopbooth;
        }

        public void setShopbooth(com.jallatix.enyiwugou.Model.shopbooth shopbooth) {
            this.shopbooth = shopbooth;
        }
    }
}
