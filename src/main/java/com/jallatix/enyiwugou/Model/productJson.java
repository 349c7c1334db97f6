/*
 * Models a product detail reply: top-level price and sale fields, a detail part with the product,
 * its pictures and its price rows, and a shopinfo part with the selling shop. Prices, counts and
 * flags are all held as strings, so any arithmetic needs an explicit conversion. smallnum,
 * unitprice and sellType appear both at the top level and inside detail, and the two copies are
 * kept separately. The two nested classes are non-static inner classes, so building one in code
 * needs an enclosing productJson instance.
 */
package com.jallatix.enyiwugou.Model;

import java.util.ArrayList;
import java.util.List;

public class productJson {
    private String bbsId;
    private String totalprice;
    private String smallnum;
    private detail detail;
    private List<productProperty> propertyList;
    private String sellType;
    private String sellflag;
    private String unitprice;
    private String defaultfreight;
    private shopinfo shopinfo;


    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getSmallnum() {
        return smallnum;
    }

    public void setSmallnum(String smallnum) {
        this.smallnum = smallnum;
    }

    public detail getDetail() {
        return detail;
    }

    public void setDetail(detail detail) {
        this.detail = detail;
    }

    public List<productProperty> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<productProperty> propertyList) {
        this.propertyList = propertyList;
    }

    public String getSellType() {
        return sellType;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }

    public String getSellflag() {
        return sellflag;
    }

    public void setSellflag(String sellflag) {
        this.sellflag = sellflag;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public String getDefaultfreight() {
        return defaultfreight;
    }

    public void setDefaultfreight(String defaultfreight) {
        this.defaultfreight = defaultfreight;
    }

    public shopinfo getShopinfo() {
        return shopinfo;
    }

    public void setShopinfo(shopinfo shopinfo) {
        this.shopinfo = shopinfo;
    }

    /**
     * Product section of the reply; each list holds pictures or price rows for this product.
     */
    public class detail {
          private productDetails productForApp;
          private List<productImage> sdiProductsPicList;
          private List<productPrice> sdiProductsPriceList;
          private String smallnum;

        private String unitprice;
        private String sellType;

        public productDetails getProductForApp() {
            return productForApp;
        }

        public void setProductForApp(productDetails productForApp) {
            this.productForApp = productForApp;
        }

        /**
         * Never returns null: a missing picture list is replaced by an empty list that is stored,
         * so callers can iterate without a null check.
         */
        public List<productImage> getSdiProductsPicList() {
            if(sdiProductsPicList==null){
                sdiProductsPicList=new ArrayList<>();
            }
            return sdiProductsPicList;
        }

        public void setSdiProductsPicList(List<productImage> sdiProductsPicList) {
            this.sdiProductsPicList = sdiProductsPicList;
        }

        /**
         * Unlike the picture list, this one may return null when no price rows were set.
         */
        public List<productPrice> getSdiProductsPriceList() {
            return sdiProductsPriceList;
        }

        public void setSdiProductsPriceList(List<productPrice> sdiProductsPriceList) {
            this.sdiProductsPriceList = sdiProductsPriceList;
        }

        public String getSmallnum() {
            return smallnum;
        }

        public void setSmallnum(String smallnum) {
            this.smallnum = smallnum;
        }

        public String getUnitprice() {
            return unitprice;
        }

        public void setUnitprice(String unitprice) {
            this.unitprice = unitprice;
        }

        public String getSellType() {
            return sellType;
        }

        public void setSellType(String sellType) {
            this.sellType = sellType;
        }


    }
    /**
     * Wraps the product's shop, so reading it takes getShopinfo().getShop().
     */
    public class shopinfo{
        private productShop shop;

        public productShop getShop() {
            return shop;
        }

        public void setShop(productShop shop) {
            this.shop = shop;
        }
    }

}
