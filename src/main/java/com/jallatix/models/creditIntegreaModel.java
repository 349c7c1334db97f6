/*
 * Holds a set of per-channel values as strings, plus a nested ExpressDetailBean and a separate
 * MCTBean type, each read through getters. Several getters replace a missing value with a default
 * and write that default back into the field. The first read therefore changes the object's state,
 * and later reads see the default. Defaults differ by field: some become "", others "0", and some
 * getters have none and can return null.
 */
package com.jallatix.models;

import android.text.TextUtils;

public class creditIntegreaModel {

    /**
     * food : 0
     * purchase : 0
     * cbe : 4
     * ju : 0
     * expressMarket : 0
     * express : 3
     * vip : 1,buyer5,4delivery_area6
     * expressDetail : {"auto":"4","market":"3","customer":"4","company":"5"}
     */

    private String food;      //餐饮采购
    /**
     * purchase, cbe, ju, expressMarket and express have plain getters with no default, so each
     * returns null when never set.
     */
    private String purchase;  //代理采购
    private String cbe;   //自动发货
    private String ju;       //聚
    private String expressMarket;   //市场分销
    private String express;     //日常分销
    private String vip; //vip
    private ExpressDetailBean expressDetail;

    public String getFood() {
        // TextUtils.isEmpty is true for both null and "", so in effect this only turns null into
        // "" and stores it; an empty value stays empty.
        if (TextUtils.isEmpty(food)){
            food = "";
        }
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public String getCbe() {
        return cbe;
    }

    public void setCbe(String cbe) {
        this.cbe = cbe;
    }

    public String getJu() {
        return ju;
    }

    public void setJu(String ju) {
        this.ju = ju;
    }

    public String getExpressMarket() {
        return expressMarket;
    }

    public void setExpressMarket(String expressMarket) {
        this.expressMarket = expressMarket;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getVip() {
        if(vip == null){
            vip = "";
        }
        // indexOf must be above 0, so a value starting with a comma, such as ",x", is kept whole.
        // Otherwise only the text before the first comma is kept and written back: "1,buyer5"
        // becomes "1", and the rest is gone for all later reads.
        if (vip.indexOf(",")>0){
            vip = vip.split(",")[0];
        }
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }


    public ExpressDetailBean getExpressDetail() {
        return expressDetail;
    }

    public void setExpressDetail(ExpressDetailBean expressDetail) {
        this.expressDetail = expressDetail;
    }

    /**
     * Defaults here are not uniform: getAuto gives "0" for null, getMarket and getCustomer give
     * "", and getCompany returns null as stored. Callers parsing these as numbers must handle ""
     * as well as "0".
     */
    public static class ExpressDetailBean {
        /**
         * auto : 4
         * market : 3
         * customer : 4
         * company : 5
         */

        private String auto; //自动发货
        private String market; //市场分销
        private String customer; //客户分销
        private String company; //公司分销

        public String getAuto() {
            if(auto == null){
                auto = "0";
            }
            return auto;
        }

        public void setAuto(String auto) {
            this.auto = auto;
        }

        public String getMarket() {
            if(market == null){
                market = "";
            }
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getCustomer() {
            if (customer == null){
                customer = "";
            }
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }
    }


    /**
     * Each getter treats null and "" alike and stores "0" back, so after one read none of these
     * three values is empty.
     */
    public static class MCTBean {
        private String buyer; //买手
        private String delivery_area; //配送区域
        private String supply; //供应市场

        public String getBuyer() {
            if (TextUtils.isEmpty(buyer)){
                buyer = "0";
            }
            return buyer;
        }

        public void setBuyer(String buyer) {
            this.buyer = buyer;
        }

        public String getDelivery_area() {
            if (TextUtils.isEmpty(delivery_area)){
                delivery_area = "0";
            }
            return delivery_area;
        }

        public void setDelivery_area(String delivery_area) {
            this.delivery_area = delivery_area;
        }

        public String getSupply() {
            if (TextUtils.isEmpty(supply)){
                supply = "0";
            }
            return supply;
        }

        public void setSupply(String supply) {
            this.supply = supply;
        }
    }
}
