/*
 * Data model for a product detail payload, built from nested static beans with getters and
 * setters. It holds shop information, a detail block (the product's main record, a picture list, a
 * price list and a SKU list) and a list of product properties. Many getters replace a missing
 * value with a default and in most cases store it back into the field, so after the first call
 * later reads see the default; a setter can still overwrite it. Some fallbacks chain, such as
 * goodsCode falling back to the title and the later pictures falling back to earlier ones, so the
 * order of getter calls can change what is stored.
 */
package com.jallatix.models;

import java.util.ArrayList;
import java.util.List;

public class productModel {

    private long total;
    private ShopinfoBean shopinfo;
    private String loginId;
    private DetailBean detail;
    private String bbsId;
    private String totalprice;
    private long productSelltotal;
    private long smallnum;
    private String sellType;
    private String sellflag;
    private List<PropertyListBean> propertyList;
    private String unitprice;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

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

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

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

    public long getProductSelltotal() {
        return productSelltotal;
    }

    public void setProductSelltotal(long productSelltotal) {
        this.productSelltotal = productSelltotal;
    }

    public long getSmallnum() {
        return smallnum;
    }

    public void setSmallnum(long smallnum) {
        this.smallnum = smallnum;
    }

    public String getSellType() {
        return sellType;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }

    /**
     * A null sellflag becomes "" and is written back, so this never returns null and later reads
     * of the field also see "".
     */
    public String getSellflag() {
        if (sellflag==null)
            sellflag="";
        return sellflag;
    }

    public void setSellflag(String sellflag) {
        this.sellflag = sellflag;
    }

    /**
     * Creates and stores an empty list on the first call when none was set, so callers can iterate
     * or add without a null check. Items added to the returned list stay in this model, because
     * the same list object is returned each time.
     */
    public List<PropertyListBean> getPropertyList() {
        if (propertyList==null)
            propertyList=new ArrayList<>();
        return propertyList;
    }

    public void setPropertyList(List<PropertyListBean> propertyList) {
        this.propertyList = propertyList;
    }

    /**
     * Shop data for the product: the shop record and a shopbooth value. shopbooth is typed as
     * Object, so callers must check its runtime type before using it.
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
         * Contact and identity fields of the shop. Several fields are typed Object, so callers
         * must check their runtime type. shopId and marketCode are ints that read 0 when never
         * set.
         */
        public static class ShopBean {

            private int shopId;
            private String contacter;
            private Object email;
            private Object introduction;
            private int marketCode;
            private String mobile;
            private String shopName;
            private String telephone;
            private String userId;
            private Object videourl;
            private Object submarket;
            private Object facebook;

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

            public Object getFacebook() {
                return facebook;
            }

            public void setFacebook(Object facebook) {
                this.facebook = facebook;
            }
        }
    }

    /**
     * Groups the product's main record with three lists. Each list getter substitutes and stores
     * an empty list for null, so none of the three lists is null once it has been read through its
     * getter.
     */
    public static class DetailBean {

        private int id;
        private String userId;
        private ProductDetailVOBean productDetailVO;
        private List<SdiProductsPicListBean> sdiProductsPicList;
        /**
         * Declared with a wildcard element type, so elements can be read only as Object and
         * nothing but null can be added through this reference.
         */
        private List<?> sdiProductsPriceList;
        private List<ProductPropertySkuBoListBean> productPropertySkuBoList;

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

        public ProductDetailVOBean getProductDetailVO() {
            return productDetailVO;
        }

        public void setProductDetailVO(ProductDetailVOBean productDetailVO) {
            this.productDetailVO = productDetailVO;
        }

        /**
         * Same lazy empty-list rule as getPropertyList: the new list is stored, and additions
         * through the returned list are kept.
         */
        public List<SdiProductsPicListBean> getSdiProductsPicList() {
            if (sdiProductsPicList==null)
                sdiProductsPicList=new ArrayList<>();
            return sdiProductsPicList;
        }

        public void setSdiProductsPicList(List<SdiProductsPicListBean> sdiProductsPicList) {
            this.sdiProductsPicList = sdiProductsPicList;
        }

        public List<?> getSdiProductsPriceList() {
            if (sdiProductsPriceList==null)
                sdiProductsPriceList=new ArrayList<>();
            return sdiProductsPriceList;
        }

        public void setSdiProductsPriceList(List<?> sdiProductsPriceList) {
            this.sdiProductsPriceList = sdiProductsPriceList;
        }

        public List<ProductPropertySkuBoListBean> getProductPropertySkuBoList() {
            if (productPropertySkuBoList==null)
                productPropertySkuBoList=new ArrayList<>();
            return productPropertySkuBoList;
        }

        public void setProductPropertySkuBoList(List<ProductPropertySkuBoListBean> productPropertySkuBoList) {
            this.productPropertySkuBoList = productPropertySkuBoList;
        }

        /**
         * Main record of the product. sellPrice and freight are longs, and the int fields read 0
         * when unset. Several string getters fill in defaults: "0" for isaduit, priceType and
         * productMode, "1" for startNumber and saleNumber, and "" for title, picture1, picture and
         * innertype.
         */
        public static class ProductDetailVOBean {

            private int id;
            private String sellType;
            private String title;
            private String goodsCode;
            private String goodsflag;
            private int marketCode;
            private String picture1;
            private String picture2;
            private String picture3;
            private Object tags;
            private String introduction;
            private String metric;
            private String saleNumber;
            private long freight;
            private int translateId;
            private String isaduit;
            private String userId;
            private String priceType;
            private int freedelivery;
            private String detaill;
            private String productMode;
            private String sellFlag;
            private int freightTemplateId;
            private long sellPrice;
            private String picture;
            private String isRefund;
            private String weightetc;
            private Object isVirtual;
            private String innertype;
            private String startNumber;

            /**
             * Null becomes "0" and is stored, so an unset value reads the same as an explicit "0".
             */
            public String getIsaduit() {
                if (isaduit==null)
                    isaduit="0";
                return isaduit;
            }

            public void setIsaduit(String isaduit) {
                this.isaduit = isaduit;
            }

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
                if (title==null)
                    title="";
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Falls back to getTitle, which itself turns null into "", and stores the result.
             * Example: goodsCode null with title "Cup" gives "Cup"; if both are null, both fields
             * become "". Once goodsCode is filled, later changes to the title no longer reach it.
             */
            public String getGoodsCode() {
                if (goodsCode==null)
                    goodsCode=getTitle();
                return goodsCode;
            }

            public void setGoodsCode(String goodsCode) {
                this.goodsCode = goodsCode;
            }

            public String getGoodsflag() {
                return goodsflag;
            }

            public void setGoodsflag(String goodsflag) {
                this.goodsflag = goodsflag;
            }

            /**
             * Null becomes "" and is stored, so this never returns null.
             */
            public String getPicture1() {
                if (picture1==null)
                    picture1="";
                return picture1;
            }

            public void setPicture1(String picture1) {
                this.picture1 = picture1;
            }

            /**
             * Copies the picture1 field as it stands, not through getPicture1, so the fallback is
             * "" only if getPicture1 has already run. With both fields null and no earlier
             * getPicture1 call, the result is null. Once picture2 is filled, later changes to
             * picture1 no longer show here.
             */
            public String getPicture2() {
                if (picture2==null)
                    picture2=picture1;
                return picture2;
            }

            public void setPicture2(String picture2) {
                this.picture2 = picture2;
            }

            /**
             * Falls back to the picture2 field in the same way, so picture3 chains back to
             * picture1 only after getPicture2 has filled picture2. Example: picture1 "a.jpg" with
             * picture2 and picture3 null. Calling getPicture2 and then getPicture3 gives "a.jpg"
             * for both, while calling getPicture3 first returns null.
             */
            public String getPicture3() {
                if (picture3==null)
                    picture3=picture2;
                return picture3;
            }

            public void setPicture3(String picture3) {
                this.picture3 = picture3;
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

            /**
             * Returns "1" for null without storing it, so the field stays null and each call
             * repeats the check.
             */
            public String getSaleNumber() {
                return saleNumber==null?"1":saleNumber;
            }

            public void setSaleNumber(String saleNumber) {
                this.saleNumber = saleNumber;
            }

            public long getFreight() {
                return freight;
            }

            public void setFreight(long freight) {
                this.freight = freight;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            /**
             * Null becomes "0" and is stored, so callers comparing with "0" treat an absent price
             * type like an explicit "0".
             */
            public String getPriceType() {
                if (priceType==null)
                    priceType="0";
                return priceType;
            }

            public void setPriceType(String priceType) {
                this.priceType = priceType;
            }

            public int getFreedelivery() {
                return freedelivery;
            }

            public void setFreedelivery(int freedelivery) {
                this.freedelivery = freedelivery;
            }

            /**
             * Null becomes "0" and is stored, in the same way as getPriceType.
             */
            public String getProductMode() {
                if (productMode==null)
                    productMode="0";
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

            public long getSellPrice() {
                return sellPrice;
            }

            public void setSellPrice(long sellPrice) {
                this.sellPrice = sellPrice;
            }

            /**
             * Null becomes "" and is stored. This field is separate from picture1 to picture3 and
             * takes no fallback from them.
             */
            public String getPicture() {
                if (picture==null)
                    picture="";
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

            public String getWeightetc() {
                return weightetc;
            }

            public void setWeightetc(String weightetc) {
                this.weightetc = weightetc;
            }

            public Object getIsVirtual() {
                return isVirtual;
            }

            public void setIsVirtual(Object isVirtual) {
                this.isVirtual = isVirtual;
            }

            /**
             * Returns "" for null without writing it back, unlike most of the defaulting getters
             * in this class.
             */
            public String getInnertype() {
                return innertype==null?"":innertype;
            }

            public void setInnertype(String innertype) {
                this.innertype = innertype;
            }

            /**
             * Null becomes "1" and is stored. The value stays a String, so any numeric use needs
             * parsing by the caller.
             */
            public String getStartNumber() {
                if (startNumber==null)
                    startNumber="1";
                return startNumber;
            }

            public void setStartNumber(String startNumber) {
                this.startNumber = startNumber;
            }
        }

        /**
         * One entry of the product's picture list. These plain fields have no defaults, so every
         * picture getter here can return null, unlike the defaulting getters of
         * ProductDetailVOBean.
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
         * One SKU entry, with property name and value strings, an int productId, and price, stock
         * and buyNum as longs. All the numbers read 0 when never set.
         */
        public static class ProductPropertySkuBoListBean {

            private long buyNum;
            private long id;
            private int productId;
            private long price;
            private long stock;
            private String propertyNames;
            private String propertyValues;

            public long getBuyNum() {
                return buyNum;
            }

            public void setBuyNum(long buyNum) {
                this.buyNum = buyNum;
            }

            /**
             * setPrice has two overloads, taking long and int, and both store into the long price
             * field. A call with an int argument picks the int version, which widens the value
             * without changing it.
             */
            public void setPrice(long price) {
                this.price = price;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public long getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public long getStock() {
                return stock;
            }

            public void setStock(long stock) {
                this.stock = stock;
            }

            public String getPropertyNames() {
                return propertyNames;
            }

            public void setPropertyNames(String propertyNames) {
                this.propertyNames = propertyNames;
            }

            public String getPropertyValues() {
                return propertyValues;
            }

            public void setPropertyValues(String propertyValues) {
                this.propertyValues = propertyValues;
            }
        }
    }

    /**
     * One property row of the product, with string pvalue, cvalue and sortOrder and no defaults.
     * marketCode is typed Object, so callers must check its runtime type.
     */
    public static class PropertyListBean {

        private int id;
        private int productId;
        private String pvalue;
        private String cvalue;
        private Object marketCode;
        private String sortOrder;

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
