/*
 * Holds one product's detail as a tree of plain beans: top-level stock, price and order figures,
 * shop info, a DetailBean with the product record, picture list and price tiers, a
 * ProductJuNewBoBean block and a property list. Nearly every member is a field whose getter
 * returns it as stored and whose setter replaces it. Unset objects therefore read as null, unset
 * int and long as 0, and an unset boolean as false. Only two getters transform their value:
 * ProductDetailVOBean.getIntroduction and SdiProductsPriceListBean.getSellPrice. Names such as
 * sellType, the sell flag, userId, id, marketCode and the picture fields recur at several levels
 * as independent fields that no code here keeps in step.
 */
package com.jallatix.models;

import java.util.List;

/**
 * Counts are int, while unitprice and totalprice are String, so callers parse prices themselves.
 * Nothing here computes totalprice from unitprice and a quantity, or checks productSelltotal
 * against total or smallnum.
 */
public class detail2 {

    /**
     * Reads 0 when never set, the same as a real zero.
     */
    private int total; //总库存

    private ShopinfoBean shopinfo;
    private String loginId;
    private String unitprice;
    private DetailBean detail;
    private int bbsId;   //商家id
    private String totalprice;   //总价
    /**
     * Read through isIsJuFlag and written through setIsJuFlag. It is false until set, and nothing
     * here checks it against whether productJuNewBo is present.
     */
    private boolean isJuFlag;
    private int productSelltotal;   //订货量
    private int smallnum;   //起订量
    /**
     * This sellType is separate from ProductDetailVOBean.sellType; setting one leaves the other
     * unchanged.
     */
    private String sellType;
    private ProductJuNewBoBean productJuNewBo;
    /**
     * Kept as text, independently of ProductDetailVOBean.sellFlag, with no allowed values defined
     * in this class.
     */
    private String sellflag;   //是否定金
    /**
     * Null until set. The getter hands back the same list object, so adding to or removing from it
     * changes this bean.
     */
    private List<PropertyListBean> propertyList;


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns null until setShopinfo runs, so chained reads such as
     * getShopinfo().getShop().getShopName() need a null check at each level.
     */
    public ShopinfoBean getShopinfo() {
        return shopinfo;
    }

    public void setShopinfo(ShopinfoBean shopinfo) {
        this.shopinfo = shopinfo;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    /**
     * The same holds for getDetail; the product record sits two levels down, at
     * getDetail().getProductDetailVO().
     */
    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public int getBbsId() {
        return bbsId;
    }

    public void setBbsId(int bbsId) {
        this.bbsId = bbsId;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public boolean isIsJuFlag() {
        return isJuFlag;
    }

    public void setIsJuFlag(boolean isJuFlag) {
        this.isJuFlag = isJuFlag;
    }

    public int getProductSelltotal() {
        return productSelltotal;
    }

    public void setProductSelltotal(int productSelltotal) {
        this.productSelltotal = productSelltotal;
    }

    public int getSmallnum() {
        return smallnum;
    }

    public void setSmallnum(int smallnum) {
        this.smallnum = smallnum;
    }

    public String getSellType() {
        return sellType;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }

    public ProductJuNewBoBean getProductJuNewBo() {
        return productJuNewBo;
    }

    public void setProductJuNewBo(ProductJuNewBoBean productJuNewBo) {
        this.productJuNewBo = productJuNewBo;
    }

    public String getSellflag() {
        return sellflag;
    }

    public void setSellflag(String sellflag) {
        this.sellflag = sellflag;
    }

    public List<PropertyListBean> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<PropertyListBean> propertyList) {
        this.propertyList = propertyList;
    }

    /**
     * Pairs the shop record with shopbooth. shopbooth is typed Object, so its runtime type is
     * whatever was assigned, and a caller must check it before casting.
     */
    public static class ShopinfoBean {

        private ShopBean shop;
        private Object shopbooth;

        public ShopBean getShop() {
            return shop;
        }

        public void setShop(ShopBean shop) {
            this.shop = shop;
        }

        public Object getShopbooth() {
            return shopbooth;
        }

        public void setShopbooth(Object shopbooth) {
            this.shopbooth = shopbooth;
        }

        /**
         * Keeps telephone and mobile as separate strings beside the contacter name. marketCode is
         * an int while submarket is an Object, so the two must be read in different ways;
         * videourl, introduction and email are also plain Object.
         */
        public static class ShopBean {

            private Object videourl;
            private int shopId; //shopId
            private String telephone;
            private String contacter;
            private Object introduction;

            /**
             * Reads 0 when never set, which callers cannot tell apart from a real code of 0.
             */
            private int marketCode;  //卖家所在市场的code

            private String userId;

            private String shopName; //商家名

            private String mobile; //电话

            private Object email;

            private Object submarket;   //子市场

            /**
             * shopId is an int while userId is a String, so the two identifiers cannot be compared
             * directly.
             */
            public int getShopId() {
                return shopId;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public String getContacter() {
                return contacter;
            }

            public void setContacter(String contacter) {
                this.contacter = contacter;
            }

            public Object getEmail() {
                return email;
            }

            public void setEmail(Object email) {
                this.email = email;
            }

            public Object getIntroduction() {
                return introduction;
            }

            public void setIntroduction(Object introduction) {
                this.introduction = introduction;
            }

            public int getMarketCode() {
                return marketCode;
            }

            public void setMarketCode(int marketCode) {
                this.marketCode = marketCode;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public Object getVideourl() {
                return videourl;
            }

            public void setVideourl(Object videourl) {
                this.videourl = videourl;
            }

            public Object getSubmarket() {
                return submarket;
            }

            public void setSubmarket(Object submarket) {
                this.submarket = submarket;
            }
        }
    }

    /**
     * id and userId here are separate from the id and userId inside productDetailVO, and this code
     * does not keep the two copies equal.
     */
    public static class DetailBean {

        private ProductDetailVOBean productDetailVO;
        private int id;
        private String userId;
        /**
         * Both lists are null until set, and their getters return the stored lists themselves, not
         * copies.
         */
        private List<SdiProductsPicListBean> sdiProductsPicList;
        private 
        List<SdiProductsPriceListBean> sdiProductsPriceList;

        public ProductDetailVOBean getProductDetailVO() {
            return productDetailVO;
        }

        public void setProductDetailVO(ProductDetailVOBean productDetailVO) {
            this.productDetailVO = productDetailVO;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public List<SdiProductsPicListBean> getSdiProductsPicList() {
            return sdiProductsPicList;
        }

        public void setSdiProductsPicList(List<SdiProductsPicListBean> sdiProductsPicList) {
            this.sdiProductsPicList = sdiProductsPicList;
        }

        public List<SdiProductsPriceListBean> getSdiProductsPriceList() {
            return sdiProductsPriceList;
        }

        public void setSdiProductsPriceList(List<SdiProductsPriceListBean> sdiProductsPriceList) {
            this.sdiProductsPriceList = sdiProductsPriceList;
        }

        /**
         * Every getter returns its field as stored, except getIntroduction. sellPrice is an int
         * here but a String in SdiProductsPriceListBean, so comparing them needs a conversion on
         * one side.
         */
        public static class ProductDetailVOBean {
            private String sellType;
            /**
             * Kept as text, with no allowed values defined in this class.
             */
            private String freedelivery;
            private int freight;
            private int freightTemplateId;
            private Object goodsCode;
            private Object tags;
            /**
             * goodsflag, priceType, sellFlag, productMode and isRefund are all kept as String with
             * no accepted values defined here, so callers compare them as text.
             */
            private String goodsflag;
            private int translateId;
            private String userId;
            private String metric;
            /**
             * picture, picture1, picture2 and picture3 are four independent strings, and no getter
             * falls back from an empty one to another.
             */
            private String picture3;
            private String title;
            private String picture2;
            private String priceType;
            private String introduction;
            private String sellFlag;
            /**
             * An int that reads 0 when never set, unlike the String tier prices held in
             * sdiProductsPriceList.
             */
            private int sellPrice;
            private String picture1;
            private String picture;
            private int id;
            private String productMode;
            private String isRefund;
            /**
             * Read and written as stored; unlike introduction, it gets no null or "null" handling.
             */
            private String detaill;
            private String saleNumber;
            /**
             * An int defaulting to 0, unlike the Object-typed marketCode in the picture and price
             * beans.
             */
            private int marketCode; //商家所在市场的code

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getSellType() {
                return sellType;
            }

            public void setSellType(String sellType) {
                this.sellType = sellType;
            }

            public String getTitle() {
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

            /* 标题图 */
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

            public String getIntroduction() {
                // Writes "" back into the field, so a null introduction stays "" for every later
                // read.
                if (introduction == null){
                    introduction = "";
                }
                // Every occurrence of "null" is removed, even inside words, and only in the
                // returned copy; the field keeps it. For example, "nullabc" gives "abc" and
                // "annulled" gives "aned".
                return introduction.replace("null","");
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            /* 计量单位 */
            public String getMetric() {
                return metric;
            }

            public void setMetric(String metric) {
                this.metric = metric;
            }

            /* 销售编码 */
            public String getSaleNumber() {
                return saleNumber;
            }

            public void setSaleNumber(String saleNumber) {
                this.saleNumber = saleNumber;
            }

            /* 运费，见freedelivery */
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

            public String getPriceType() {
                return priceType;
            }

            public void setPriceType(String priceType) {
                this.priceType = priceType;
            }

            public String getFreedelivery() {
                return freedelivery;
            }

            public void setFreedelivery(String freedelivery) {
                this.freedelivery = freedelivery;
            }

            public String getProductMode() {
                return productMode;
            }

            public void setProductMode(String productMode) {
                this.productMode = productMode;
            }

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

            public Object getTags() {
                return tags;
            }

            public void setTags(Object tags) {
                this.tags = tags;
            }

            public int getSellPrice() {
                return sellPrice;
            }

            public void setSellPrice(int sellPrice) {
                this.sellPrice = sellPrice;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getIsRefund() {
                return isRefund;
            }

            public void setIsRefund(String isRefund) {
                this.isRefund = isRefund;
            }
        }

        /**
         * Mirrors the four picture fields of ProductDetailVOBean under goodsid. The two sets are
         * not kept in step by this code, and marketCode here is an Object.
         */
        public static class SdiProductsPicListBean {

            private int goodsid;

            private String picture1;

            private String picture2;

            private String picture3;

            private String picture;

            private Object marketCode;


            public int getGoodsid() {
                return goodsid;
            }

            public void setGoodsid(int goodsid) {
                this.goodsid = goodsid;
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

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public Object getMarketCode() {
                return marketCode;
            }

            public void setMarketCode(Object marketCode) {
                this.marketCode = marketCode;
            }
        }

        /**
         * Describes one price tier. startNumber is a String, endNumber an Object, conferPrice an
         * int and sellPrice a String, so reading a tier's range or price needs a parse or type
         * check for each field.
         */
        public static class SdiProductsPriceListBean {
            /**
             * endNumber : null
             * conferPrice : 700
             * startNumber : 5
             * sellPrice : 7
             * productId : 0
             * marketCode : null
             * sortOrder : 0
             */
            private int productId;

            private String startNumber;

            /**
             * Typed Object, so the caller must check for null and for the runtime type before
             * using it as a bound.
             */
            private Object endNumber;

            /**
             * Stored and returned as an int, with no link to sellPrice; any relation between the
             * two prices is left to callers.
             */
            private int conferPrice;

            private String sellPrice;

            private Object marketCode;

            /**
             * An int here, unlike PropertyListBean.sortOrder, which is a String.
             */
            private int sortOrder;

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            /**
             * Returned as text, so it must be parsed before numeric comparison; a plain string
             * compare puts "10" before "5".
             */
            public String getStartNumber() {
                return startNumber;
            }

            public void setStartNumber(String startNumber) {
                this.startNumber = startNumber;
            }

            public Object getEndNumber() {
                return endNumber;
            }

            public void setEndNumber(Object endNumber) {
                this.endNumber = endNumber;
            }

            /* 供货价格 */
            public int getConferPrice() {
                return conferPrice;
            }

            public void setConferPrice(int conferPrice) {
                this.conferPrice = conferPrice;
            }

            /* 商品价格 */
            public String getSellPrice() {
                // A null sellPrice reads as "0". Each "null" substring becomes "0", so "null"
                // gives "0". An empty string stays empty.
                if (sellPrice == null) {
                    return "0";
                }
                // The replacement covers every occurrence, not only a whole-string match, so
                // "5null" reads as "50"; the field itself keeps its stored text.
                return sellPrice.replace("null","0");
            }

            public void setSellPrice(String sellPrice) {
                this.sellPrice = sellPrice;
            }

            public Object getMarketCode() {
                return marketCode;
            }

            public void setMarketCode(Object marketCode) {
                this.marketCode = marketCode;
            }

            public int getSortOrder() {
                return sortOrder;
            }

            public void setSortOrder(int sortOrder) {
                this.sortOrder = sortOrder;
            }
        }
    }

    /**
     * Times are long, counts and prices are int, and most text-like fields, such as title, metric,
     * picture, tags and recommend, are plain Object whose runtime type depends on what was
     * assigned.
     */
    public static class ProductJuNewBoBean {

        private Object deliverPromise;
        private Object content;
        private Object activityCycle;
        private int id;
        /**
         * Stored only; no method here compares an order quantity against goodsNum or startNum.
         */
        private int goodsNum;   //起拼门槛
        private Object tags;
        private Object rejectReason;
        private Object metric;
        private Object title;
        private int startNum;   //单次订货量上限
        /**
         * startTime, endTime and onlineTime are read back as given, and each reads 0 when never
         * set. The class does not check that endTime follows startTime.
         */
        private long endTime;   //结束时间
        private int pid;  //聚商品id
        /**
         * oriPrice and price are plain ints, and no method here relates one to the other.
         */
        private int oriPrice;   //原价
        private long onlineTime;  //上线时间
        private Object marketingTitle;  //活动名
        private Object marketCode;
        /**
         * Stored as given; nothing in this class counts or updates it.
         */
        private int purchaseNum;  //排名? 里面有几条数据，就说明已有几个人购买
        private int price;  //拼团价格
        private Object recommend;   //推荐语
        private Object returnPromise;
        private long startTime;   //开始时间
        /**
         * userId is an Object here but a String in ShopBean, DetailBean and ProductDetailVOBean.
         */
        private Object userId;
        private Object picture;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public Object getUserId() {
            return userId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public Object getTitle() {
            return title;
        }

        public void setTitle(Object title) {
            this.title = title;
        }

        public Object getMarketingTitle() {
            return marketingTitle;
        }

        public void setMarketingTitle(Object marketingTitle) {
            this.marketingTitle = marketingTitle;
        }

        public Object getPicture() {
            return picture;
        }

        public void setPicture(Object picture) {
            this.picture = picture;
        }

        /* 拼团价格 */
        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        /* 商品原价 */
        public int getOriPrice() {
            return oriPrice;
        }

        public void setOriPrice(int oriPrice) {
            this.oriPrice = oriPrice;
        }

        /* 看上去像是起拼门槛 */
        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }

        /* 每次购买数上限 */
        public int getStartNum() {
            return startNum;
        }

        public void setStartNum(int startNum) {
            this.startNum = startNum;
        }

        /* 每个商品被购买了几次，不是具体单位 */
        public int getPurchaseNum() {
            return purchaseNum;
        }

        public void setPurchaseNum(int purchaseNum) {
            this.purchaseNum = purchaseNum;
        }

        public Object getDeliverPromise() {
            return deliverPromise;
        }

        public void setDeliverPromise(Object deliverPromise) {
            this.deliverPromise = deliverPromise;
        }

        public Object getReturnPromise() {
            return returnPromise;
        }

        public void setReturnPromise(Object returnPromise) {
            this.returnPromise = returnPromise;
        }

        public Object getRejectReason() {
            return rejectReason;
        }

        public void setRejectReason(Object rejectReason) {
            this.rejectReason = rejectReason;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(long onlineTime) {
            this.onlineTime = onlineTime;
        }

        public Object getActivityCycle() {
            return activityCycle;
        }

        public void setActivityCycle(Object activityCycle) {
            this.activityCycle = activityCycle;
        }

        public Object getTags() {
            return tags;
        }

        public void setTags(Object tags) {
            this.tags = tags;
        }

        public Object getRecommend() {
            return recommend;
        }

        public void setRecommend(Object recommend) {
            this.recommend = recommend;
        }

        public Object getMarketCode() {
            return marketCode;
        }

        public void setMarketCode(Object marketCode) {
            this.marketCode = marketCode;
        }

        public Object getMetric() {
            return metric;
        }

        public void setMetric(Object metric) {
            this.metric = metric;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }
    }

    /**
     * A single property row keyed by id and productId, with pvalue and cvalue as text. No getter
     * replaces an empty or null value.
     */
    public static class PropertyListBean {
        /**
         * productId : 755075
         * marketCode : null
         * sortOrder : 1
         * cvalue :
         * pvalue : 颜色
         * id : 853271
         */

        private int id;
        private int productId;
        private Object marketCode;
        /**
         * Held as a String, so a plain text sort puts "10" before "2"; parse it to get numeric
         * order.
         */
        private String sortOrder;
        private String pvalue;
        private String cvalue;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getPvalue() {
            return pvalue;
        }

        public void setPvalue(String pvalue) {
            this.pvalue = pvalue;
        }

        public String getCvalue() {
            return cvalue;
        }

        public void setCvalue(String cvalue) {
            this.cvalue = cvalue;
        }

        public Object getMarketCode() {
            return marketCode;
        }

        public void setMarketCode(Object marketCode) {
            this.marketCode = marketCode;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }
    }
}
