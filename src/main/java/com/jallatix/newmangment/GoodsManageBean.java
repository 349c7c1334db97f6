/*
 * Models a goods-list response: an int threadSum alongside a list of CommonBean records, each
 * holding the fields of one goods item as strings, ints and untyped Objects. The records flow into
 * GoodsManageAdapter, which reads picture1, sellFlag, title, priceType, sellPrice and updateTime
 * to fill each row. Most accessors just read or write their field. getTitle, getPriceType and
 * getSellPrice instead replace a null field with a default and store it back, so reads after the
 * first see the same value.
 */
package com.jallatix.newmangment;

import java.util.List;

public class GoodsManageBean {

    private int threadSum;
    /**
     * Null until setCommon is called; getCommon hands back that same list reference.
     */
    private List<CommonBean> common;

    public int getThreadSum() {
        return threadSum;
    }

    public void setThreadSum(int threadSum) {
        this.threadSum = threadSum;
    }

    public List<CommonBean> getCommon() {
        return common;
    }

    /**
     * Replaces the list reference without copying; passing it on to the adapter's setDatas leaves
     * both holding one shared list.
     */
    public void setCommon(List<CommonBean> common) {
        this.common = common;
    }

    /**
     * One goods record; reference fields read as null until set, apart from the three defaulting
     * getters.
     */
    public static class CommonBean {

        /**
         * Declared as Object, like barcode, defineType and categorystauts, so a caller must check
         * the runtime type before using the value.
         */
        private Object goodsCode;
        private String userId;
        private String id;
        private String title;
        private String detaill;
        /**
         * The adapter branches on "0" and "1" here; unlike title and price, this field gets no
         * default, so getSellFlag can return null.
         */
        private String sellFlag;
        private String goodsflag;
        private String picture;
        /**
         * The only picture field the adapter loads, after passing it through
         * MyString.toSelecctImagPath; picture and picture2 to picture4 are carried but not
         * displayed there.
         */
        private String picture1;
        private String picture2;
        private String picture3;
        private String picture4;
        private String introduction;
        private String metric;
        private String saleNumber;
        /**
         * freight and the other int fields fall back to 0 when never set, which reads the same as
         * an explicit 0.
         */
        private int freight;
        private int innertype;
        private String isaduit;
        /**
         * Kept as the raw string; the adapter converts it with MyString.strToDatestr and shows the
         * first 16 characters.
         */
        private String updateTime;
        /**
         * "0" makes the adapter show the negotiable-price text instead of a number; any other
         * value sends it on to format sellPrice.
         */
        private String priceType;
        private Object barcode;
        private int freedelivery;
        private String productMode;
        private int freightTemplateId;
        /**
         * A decimal string the adapter divides by 100 for display, so "2599" appears as 25.99.
         */
        private String sellPrice;
        private String tags;
        private String creatTime;
        private Object defineType;
        private Object categorystauts;
        private int videoId;
        private int translateId;
        private String isRefund;
        private String weightetc;
        private String reason;
        private String isVirtual;
        private int marketCode;
        private String sellType;
        private int startNumber;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSellType() {
            return sellType;
        }

        public void setSellType(String sellType) {
            this.sellType = sellType;
        }

        public String getTitle() {
            // Writing "" back into the field means the adapter's setText never gets null; a later
            // setTitle(null) is undone again on the next read.
            if (title==null){
                title = "";
            }
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(Object goodsCode) {
            this.goodsCode = goodsCode;
        }

        public String getGoodsflag() {
            return goodsflag;
        }

        public void setGoodsflag(String goodsflag) {
            this.goodsflag = goodsflag;
        }

        public String getPicture1() {
            return picture1;
        }

        public void setPicture1(String picture1) {
            this.picture1 = picture1;
        }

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

        public String getPicture4() {
            return picture4;
        }

        public void setPicture4(String picture4) {
            this.picture4 = picture4;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getMetric() {
            return metric;
        }

        public void setMetric(String metric) {
            this.metric = metric;
        }

        public String getSaleNumber() {
            return saleNumber;
        }

        public void setSaleNumber(String saleNumber) {
            this.saleNumber = saleNumber;
        }

        public int getFreight() {
            return freight;
        }

        public void setFreight(int freight) {
            this.freight = freight;
        }



        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getIsaduit() {
            return isaduit;
        }

        public void setIsaduit(String isaduit) {
            this.isaduit = isaduit;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getPriceType() {
            // Defaults to "0", so a record missing its price type is shown as negotiable; with
            // both priceType and sellPrice absent this yields "0" and the adapter never reads
            // sellPrice.
            if (priceType==null){
                priceType = "0";
            }
            return priceType;
        }

        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }

        public Object getBarcode() {
            return barcode;
        }

        public void setBarcode(Object barcode) {
            this.barcode = barcode;
        }

        public int getFreedelivery() {
            return freedelivery;
        }

        public void setFreedelivery(int freedelivery) {
            this.freedelivery = freedelivery;
        }

        public String getProductMode() {
            return productMode;
        }

        public void setProductMode(String productMode) {
            this.productMode = productMode;
        }

        /**
         * Returns the field as it is, null included.
         */
        public String getSellFlag() {
            return sellFlag;
        }

        public void setSellFlag(String sellFlag) {
            this.sellFlag = sellFlag;
        }

        public int getFreightTemplateId() {
            return freightTemplateId;
        }

        public void setFreightTemplateId(int freightTemplateId) {
            this.freightTemplateId = freightTemplateId;
        }


        public int getTranslateId() {
            return translateId;
        }

        public void setTranslateId(int translateId) {
            this.translateId = translateId;
        }

        public String getDetaill() {
            return detaill;
        }

        public void setDetaill(String detaill) {
            this.detaill = detaill;
        }

        public int getMarketCode() {
            return marketCode;
        }

        public void setMarketCode(int marketCode) {
            this.marketCode = marketCode;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public Object getDefineType() {
            return defineType;
        }

        public void setDefineType(Object defineType) {
            this.defineType = defineType;
        }

        public Object getCategorystauts() {
            return categorystauts;
        }

        public void setCategorystauts(Object categorystauts) {
            this.categorystauts = categorystauts;
        }

        public String getSellPrice() {
            // Defaulting to "0" keeps Double.valueOf in the adapter from receiving null; with
            // priceType set to something other than "0", a missing price displays as 0.00.
            if (sellPrice==null){
                sellPrice = "0";
            }
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public String getCreatTime() {
            return creatTime;
        }

        public void setCreatTime(String creatTime) {
            this.creatTime = creatTime;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public String getIsRefund() {
            return isRefund;
        }

        public void setIsRefund(String isRefund) {
            this.isRefund = isRefund;
        }

        public String getWeightetc() {
            return weightetc;
        }

        public void setWeightetc(String weightetc) {
            this.weightetc = weightetc;
        }

        public String getIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(String isVirtual) {
            this.isVirtual = isVirtual;
        }

        public int getInnertype() {
            return innertype;
        }

        public void setInnertype(int innertype) {
            this.innertype = innertype;
        }

        public int getStartNumber() {
            return startNumber;
        }

        public void setStartNumber(int startNumber) {
            this.startNumber = startNumber;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

    }
}
