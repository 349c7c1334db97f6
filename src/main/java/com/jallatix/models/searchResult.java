/*
 * Holds one search result as a tree of mutable beans: one parameter bean, two int counters and
 * three lists whose elements are static nested bean types. Apart from PrslistBean.getPriceType,
 * every accessor only reads or assigns its own field, with no validation, copying or cross-field
 * checks. Values go in through setters and come out through getters exactly as stored, so the same
 * object references are shared between this result and its callers. ShoplistBean nests two further
 * beans, and AdShopTreoughTrainListBean repeats the field set of ShoplistBean.SearchShopBoBean as
 * a separate type. No call order is required, and unset fields keep Java defaults: 0, false or
 * null.
 */
package com.jallatix.models;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one gives an instance whose two counters
 * are 0 and whose searchPara and three lists are null; everything is filled in afterwards through
 * the setters. Because the class name starts in lower case, nested types are written as
 * searchResult.PrslistBean and so on.
 */
public class searchResult {

    /**
     * Null until setSearchPara runs; getSearchPara then hands back the very SearchParaBean object
     * that was stored, so edits made through it change this result too.
     */
    private SearchParaBean searchPara;
    /**
     * Plain counter with no link to shoplist: setting it does not resize the list, and setting the
     * list does not update it, so a value of 5 can sit beside a list of any length, or a null one.
     */
    private int shopfound;
    /**
     * Same independence as shopfound, here against prslist; for example setNumfound(120) with a
     * 20-element prslist is stored as given, with no check that one matches the other.
     */
    private int numfound;
    /**
     * Defaults to null, not an empty list, so a caller that loops over getPrslist() without a null
     * check throws NullPointerException on a result whose list was never set.
     */
    private List<PrslistBean> prslist;
    /**
     * Elements are ShoplistBean wrappers rather than flat shop fields, so reaching a shop name
     * takes two getters and two possible nulls: the element's searchShopBo and then its field.
     */
    private List<ShoplistBean> shoplist;
    /**
     * Element type AdShopTreoughTrainListBean carries the same fields as
     * ShoplistBean.SearchShopBoBean, but directly at list level instead of wrapped in a
     * ShoplistBean.
     */
    private List<AdShopTreoughTrainListBean> adShopTreoughTrainList;

    public SearchParaBean getSearchPara() {
        return searchPara;
    }

    /**
     * Stores the reference it is given, including null, which puts the result back to its unset
     * state.
     */
    public void setSearchPara(SearchParaBean searchPara) {
        this.searchPara = searchPara;
    }

    public int getShopfound() {
        return shopfound;
    }

    public void setShopfound(int shopfound) {
        this.shopfound = shopfound;
    }

    /**
     * Returns 0 both for a result that found nothing and for one whose counter was never set.
     */
    public int getNumfound() {
        return numfound;
    }

    public void setNumfound(int numfound) {
        this.numfound = numfound;
    }

    /**
     * Returns the stored reference itself; adding or removing elements through the returned list
     * changes what every later call sees, since no defensive copy is made here.
     */
    public List<PrslistBean> getPrslist() {
        return prslist;
    }

    /**
     * Keeps the caller's list object as is, including null; if the caller keeps modifying its list
     * after this call, those changes show through getPrslist.
     */
    public void setPrslist(List<PrslistBean> prslist) {
        this.prslist = prslist;
    }

    /**
     * Same sharing as getPrslist: the returned list is the stored one, not a copy.
     */
    public List<ShoplistBean> getShoplist() {
        return shoplist;
    }

    public void setShoplist(List<ShoplistBean> shoplist) {
        this.shoplist = shoplist;
    }

    public List<AdShopTreoughTrainListBean> getAdShopTreoughTrainList() {
        return adShopTreoughTrainList;
    }

    /**
     * Like the other list setters, assignment only: no copying, filtering or null replacement, so
     * passing null puts the field back to its unset state.
     */
    public void setAdShopTreoughTrainList(List<AdShopTreoughTrainListBean> adShopTreoughTrainList) {
        this.adShopTreoughTrainList = adShopTreoughTrainList;
    }

    /**
     * Static nested type, so it can be built on its own with new searchResult.SearchParaBean() and
     * attached later through setSearchPara; it keeps no reference to any enclosing searchResult.
     */
    public static class SearchParaBean {

        private String q;
        private Object m;
        private Object f;
        private Object s;
        private Object ss;
        private Object r;
        /**
         * Stored without bounds checks: 0, negative or very large page numbers are kept exactly as
         * set, and 0 is also what an unset field reports.
         */
        private int cpage;
        /**
         * Also unchecked; because 0 is both the default and an accepted value, this field cannot
         * tell an unset size from one set to 0.
         */
        private int pageSize;
        private String st;
        /**
         * Like the other Object-typed fields in this file, it accepts a value of any type and
         * returns it as Object; a reader has to test and cast, and casting to the wrong type
         * throws ClassCastException.
         */
        private Object stp;
        private Object edp;
        private Object whichpage;
        private Object blh_year;
        private Object plistcachedkey;
        private Object shopAdIds;
        private Object productAdIds;
        private Object freight;
        private Object is3d;
        private Object waimao;
        private Object keywordId;
        /**
         * Declared int here, whereas SearchShopBoBean and AdShopTreoughTrainListBean declare
         * marketCode as Object, so moving the value between them needs boxing one way and a type
         * check and cast the other.
         */
        private int marketCode;
        /**
         * Each boolean in this run defaults to false when unset and is read through an is-prefixed
         * getter, the form JavaBeans introspection recognises for boolean properties.
         */
        private boolean qiye;
        private boolean yijiagou;
        private boolean guoJiGou;
        private boolean ywgou;
        private boolean filterSearch;
        private boolean ju;
        private boolean boLangHui;
        /**
         * Stored independently of every other field: no setter here derives it or keeps it in
         * step, so it holds whatever was last passed to setEncodeQ, or null.
         */
        private String encodeQ;

        public String getQ() {
            return q;
        }

        public void setQ(String q) {
            this.q = q;
        }

        public Object getM() {
            return m;
        }

        public void setM(Object m) {
            this.m = m;
        }

        public Object getF() {
            return f;
        }

        public void setF(Object f) {
            this.f = f;
        }

        public Object getS() {
            return s;
        }

        public void setS(Object s) {
            this.s = s;
        }

        public Object getSs() {
            return ss;
        }

        public void setSs(Object ss) {
            this.ss = ss;
        }

        public Object getR() {
            return r;
        }

        public void setR(Object r) {
            this.r = r;
        }

        /**
         * Reports 0 for a bean whose page was never set, the same as after an explicit
         * setCpage(0).
         */
        public int getCpage() {
            return cpage;
        }

        public void setCpage(int cpage) {
            this.cpage = cpage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getSt() {
            return st;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public Object getStp() {
            return stp;
        }

        public void setStp(Object stp) {
            this.stp = stp;
        }

        public Object getEdp() {
            return edp;
        }

        public void setEdp(Object edp) {
            this.edp = edp;
        }

        public Object getWhichpage() {
            return whichpage;
        }

        public void setWhichpage(Object whichpage) {
            this.whichpage = whichpage;
        }

        /**
         * With the underscore kept in the accessor names, JavaBeans introspection derives the
         * property name blh_year from this getter and setter pair, matching the field name.
         */
        public Object getBlh_year() {
            return blh_year;
        }

        public void setBlh_year(Object blh_year) {
            this.blh_year = blh_year;
        }

        public Object getPlistcachedkey() {
            return plistcachedkey;
        }

        public void setPlistcachedkey(Object plistcachedkey) {
            this.plistcachedkey = plistcachedkey;
        }

        public Object getShopAdIds() {
            return shopAdIds;
        }

        public void setShopAdIds(Object shopAdIds) {
            this.shopAdIds = shopAdIds;
        }

        public Object getProductAdIds() {
            return productAdIds;
        }

        public void setProductAdIds(Object productAdIds) {
            this.productAdIds = productAdIds;
        }

        public Object getFreight() {
            return freight;
        }

        public void setFreight(Object freight) {
            this.freight = freight;
        }

        public Object getIs3d() {
            return is3d;
        }

        public void setIs3d(Object is3d) {
            this.is3d = is3d;
        }

        public Object getWaimao() {
            return waimao;
        }

        public void setWaimao(Object waimao) {
            this.waimao = waimao;
        }

        public Object getKeywordId() {
            return keywordId;
        }

        public void setKeywordId(Object keywordId) {
            this.keywordId = keywordId;
        }

        public int getMarketCode() {
            return marketCode;
        }

        public void setMarketCode(int marketCode) {
            this.marketCode = marketCode;
        }

        public boolean isQiye() {
            return qiye;
        }

        public void setQiye(boolean qiye) {
            this.qiye = qiye;
        }

        public boolean isYijiagou() {
            return yijiagou;
        }

        public void setYijiagou(boolean yijiagou) {
            this.yijiagou = yijiagou;
        }

        public boolean isGuoJiGou() {
            return guoJiGou;
        }

        public void setGuoJiGou(boolean guoJiGou) {
            this.guoJiGou = guoJiGou;
        }

        public boolean isYwgou() {
            return ywgou;
        }

        public void setYwgou(boolean ywgou) {
            this.ywgou = ywgou;
        }

        public boolean isFilterSearch() {
            return filterSearch;
        }

        public void setFilterSearch(boolean filterSearch) {
            this.filterSearch = filterSearch;
        }

        public boolean isJu() {
            return ju;
        }

        public void setJu(boolean ju) {
            this.ju = ju;
        }

        public boolean isBoLangHui() {
            return boLangHui;
        }

        public void setBoLangHui(boolean boLangHui) {
            this.boLangHui = boLangHui;
        }

        public String getEncodeQ() {
            return encodeQ;
        }

        public void setEncodeQ(String encodeQ) {
            this.encodeQ = encodeQ;
        }
    }

    /**
     * Static nested bean for one element of prslist; it carries its own copies of fields such as
     * shopName, boothNo, telephone and mobile that also appear in SearchShopBoBean, and nothing
     * here keeps the two in agreement.
     */
    public static class PrslistBean {

        private Object indexid;
        private String id;
        /**
         * Primitive int, so an element with no shop set reports 0; callers cannot tell that apart
         * from a shop whose id really is 0.
         */
        private int shopId;
        private Object sellType;
        private String title;
        private Object goodsModel;
        private Object goodsCode;
        private Object spec;
        private Object material;
        private Object purpose;
        private Object productArea;
        private Object defineType;
        private Object tags;
        /**
         * picture1 and picture2 are String while picture3, picture4 and picture are Object, so
         * reading the last three needs a type check and cast before any string use.
         */
        private String picture1;
        private String picture2;
        private Object picture3;
        private Object picture4;
        private Object picture;
        private String introduction;
        private String metric;
        private Object recommFlag;
        private String userId;
        /**
         * createTime and updateTime are raw long values; this class neither formats nor compares
         * them, and neither is tied to updtime further down.
         */
        private long createTime;
        private long updateTime;
        private Object productMode;
        private Object translateId;
        private Object orderby;
        private Object categorystatus;
        private Object innertype;
        private Object stick;
        /**
         * A long holds whole numbers only, so a fractional amount cannot be stored here as is; the
         * setter accepts every long value, negatives included.
         */
        private long sellPrice;
        /**
         * The only field in this file whose getter replaces null; see getPriceType.
         */
        private String priceType;
        private String shopName;
        private String mainProduct;
        private String contacter;
        private String submarket;
        private String boothNo;
        private Object subbolck;
        /**
         * String here but int subFloor, with different letter case, in SearchShopBoBean and
         * AdShopTreoughTrainListBean, so copying between them needs a conversion, and
         * Integer.parseInt throws NumberFormatException on a non-numeric string.
         */
        private String subfloor;
        private String subindustry;
        private Object subindustrystr;
        private String telephone;
        private String mobile;
        private Object qq;
        private Object tel400;
        private Object money400;
        private double credit;
        private Object longitude;
        private Object latitude;
        /**
         * The lone lowercase g before an uppercase letter gives accessors named getGLongitude and
         * setGLongitude, from which JavaBeans introspection derives the property name GLongitude
         * rather than gLongitude; anything matching by property name sees that spelling.
         */
        private Object gLongitude;
        private Object gLatitude;
        private String shopUrlId;
        private String marketDoor;
        private String marketStreet;
        private String marketinfo;
        private String boothModel;
        private Object listPAdOrder;
        private Object plistadorder_i;
        private Object sellCounts;
        private Object score;
        private int startNum;
        /**
         * A long kept separately from updateTime; setting one leaves the other untouched.
         */
        private long updtime;

        public Object getIndexid() {
            return indexid;
        }

        public void setIndexid(Object indexid) {
            this.indexid = indexid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public Object getSellType() {
            return sellType;
        }

        public void setSellType(Object sellType) {
            this.sellType = sellType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getGoodsModel() {
            return goodsModel;
        }

        public void setGoodsModel(Object goodsModel) {
            this.goodsModel = goodsModel;
        }

        public Object getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(Object goodsCode) {
            this.goodsCode = goodsCode;
        }

        public Object getSpec() {
            return spec;
        }

        public void setSpec(Object spec) {
            this.spec = spec;
        }

        public Object getMaterial() {
            return material;
        }

        public void setMaterial(Object material) {
            this.material = material;
        }

        public Object getPurpose() {
            return purpose;
        }

        public void setPurpose(Object purpose) {
            this.purpose = purpose;
        }

        public Object getProductArea() {
            return productArea;
        }

        public void setProductArea(Object productArea) {
            this.productArea = productArea;
        }

        public Object getDefineType() {
            return defineType;
        }

        public void setDefineType(Object defineType) {
            this.defineType = defineType;
        }

        public Object getTags() {
            return tags;
        }

        public void setTags(Object tags) {
            this.tags = tags;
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

        public Object getPicture3() {
            return picture3;
        }

        public void setPicture3(Object picture3) {
            this.picture3 = picture3;
        }

        public Object getPicture4() {
            return picture4;
        }

        public void setPicture4(Object picture4) {
            this.picture4 = picture4;
        }

        public Object getPicture() {
            return picture;
        }

        public void setPicture(Object picture) {
            this.picture = picture;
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

        public Object getRecommFlag() {
            return recommFlag;
        }

        public void setRecommFlag(Object recommFlag) {
            this.recommFlag = recommFlag;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public Object getProductMode() {
            return productMode;
        }

        public void setProductMode(Object productMode) {
            this.productMode = productMode;
        }

        public Object getTranslateId() {
            return translateId;
        }

        public void setTranslateId(Object translateId) {
            this.translateId = translateId;
        }

        public Object getOrderby() {
            return orderby;
        }

        public void setOrderby(Object orderby) {
            this.orderby = orderby;
        }

        public Object getCategorystatus() {
            return categorystatus;
        }

        public void setCategorystatus(Object categorystatus) {
            this.categorystatus = categorystatus;
        }

        public Object getInnertype() {
            return innertype;
        }

        public void setInnertype(Object innertype) {
            this.innertype = innertype;
        }

        public Object getStick() {
            return stick;
        }

        public void setStick(Object stick) {
            this.stick = stick;
        }

        public long getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(long sellPrice) {
            this.sellPrice = sellPrice;
        }

        /**
         * Replaces a null field with the empty string and writes that back before returning, so
         * this getter has a side effect: on a fresh bean the first call returns "" and leaves
         * priceType non-null from then on. Callers never get null here, while anything reading the
         * field without this getter sees null until the first call.
         */
        public String getPriceType() {
            // Checked on every call, so after setPriceType(null) the next get again returns "" and
            // stores it.
            if (priceType==null){
                priceType="";
            }
            return priceType;
        }

        /**
         * Accepts null without complaint; a null stored here is visible only until the next
         * getPriceType call turns it into "".
         */
        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getMainProduct() {
            return mainProduct;
        }

        public void setMainProduct(String mainProduct) {
            this.mainProduct = mainProduct;
        }

        public String getContacter() {
            return contacter;
        }

        public void setContacter(String contacter) {
            this.contacter = contacter;
        }

        public String getSubmarket() {
            return submarket;
        }

        public void setSubmarket(String submarket) {
            this.submarket = submarket;
        }

        public String getBoothNo() {
            return boothNo;
        }

        public void setBoothNo(String boothNo) {
            this.boothNo = boothNo;
        }

        public Object getSubbolck() {
            return subbolck;
        }

        public void setSubbolck(Object subbolck) {
            this.subbolck = subbolck;
        }

        public String getSubfloor() {
            return subfloor;
        }

        public void setSubfloor(String subfloor) {
            this.subfloor = subfloor;
        }

        public String getSubindustry() {
            return subindustry;
        }

        public void setSubindustry(String subindustry) {
            this.subindustry = subindustry;
        }

        public Object getSubindustrystr() {
            return subindustrystr;
        }

        public void setSubindustrystr(Object subindustrystr) {
            this.subindustrystr = subindustrystr;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public Object getQq() {
            return qq;
        }

        public void setQq(Object qq) {
            this.qq = qq;
        }

        public Object getTel400() {
            return tel400;
        }

        public void setTel400(Object tel400) {
            this.tel400 = tel400;
        }

        public Object getMoney400() {
            return money400;
        }

        public void setMoney400(Object money400) {
            this.money400 = money400;
        }

        public double getCredit() {
            return credit;
        }

        public void setCredit(double credit) {
            this.credit = credit;
        }

        public Object getLongitude() {
            return longitude;
        }

        public void setLongitude(Object longitude) {
            this.longitude = longitude;
        }

        public Object getLatitude() {
            return latitude;
        }

        public void setLatitude(Object latitude) {
            this.latitude = latitude;
        }

        /**
         * Paired with setGLongitude; getGLatitude here and the g-prefixed accessors in both shop
         * beans follow the same naming.
         */
        public Object getGLongitude() {
            return gLongitude;
        }

        public void setGLongitude(Object gLongitude) {
            this.gLongitude = gLongitude;
        }

        public Object getGLatitude() {
            return gLatitude;
        }

        public void setGLatitude(Object gLatitude) {
            this.gLatitude = gLatitude;
        }

        public String getShopUrlId() {
            return shopUrlId;
        }

        public void setShopUrlId(String shopUrlId) {
            this.shopUrlId = shopUrlId;
        }

        public String getMarketDoor() {
            return marketDoor;
        }

        public void setMarketDoor(String marketDoor) {
            this.marketDoor = marketDoor;
        }

        public String getMarketStreet() {
            return marketStreet;
        }

        public void setMarketStreet(String marketStreet) {
            this.marketStreet = marketStreet;
        }

        public String getMarketinfo() {
            return marketinfo;
        }

        public void setMarketinfo(String marketinfo) {
            this.marketinfo = marketinfo;
        }

        public String getBoothModel() {
            return boothModel;
        }

        public void setBoothModel(String boothModel) {
            this.boothModel = boothModel;
        }

        public Object getListPAdOrder() {
            return listPAdOrder;
        }

        public void setListPAdOrder(Object listPAdOrder) {
            this.listPAdOrder = listPAdOrder;
        }

        public Object getPlistadorder_i() {
            return plistadorder_i;
        }

        public void setPlistadorder_i(Object plistadorder_i) {
            this.plistadorder_i = plistadorder_i;
        }

        public Object getSellCounts() {
            return sellCounts;
        }

        public void setSellCounts(Object sellCounts) {
            this.sellCounts = sellCounts;
        }

        public Object getScore() {
            return score;
        }

        public void setScore(Object score) {
            this.score = score;
        }

        public int getStartNum() {
            return startNum;
        }

        public void setStartNum(int startNum) {
            this.startNum = startNum;
        }

        public long getUpdtime() {
            return updtime;
        }

        public void setUpdtime(long updtime) {
            this.updtime = updtime;
        }
    }

    /**
     * Static nested bean for one element of shoplist: instead of holding shop fields directly, it
     * wraps a SearchShopBoBean and a TransactionCountsBoBean, either of which may be null, plus a
     * few fields of its own.
     */
    public static class ShoplistBean {

        private Object indexid;
        /**
         * Null until set, so reading getSearchShopBo().getShopName() on an element without a shop
         * bean throws NullPointerException.
         */
        private SearchShopBoBean searchShopBo;
        private Object searchQiyeBo;
        private Object ordernum;
        /**
         * Field named isAdv with accessors isIsAdv and setIsAdv; JavaBeans introspection strips
         * the is prefix once, so the property it reports is isAdv, and the field defaults to
         * false.
         */
        private boolean isAdv;
        /**
         * Like searchShopBo, null until set, so getTransactionCountsBo().getSellCount() needs a
         * null check first.
         */
        private TransactionCountsBoBean transactionCountsBo;

        public Object getIndexid() {
            return indexid;
        }

        public void setIndexid(Object indexid) {
            this.indexid = indexid;
        }

        public SearchShopBoBean getSearchShopBo() {
            return searchShopBo;
        }

        public void setSearchShopBo(SearchShopBoBean searchShopBo) {
            this.searchShopBo = searchShopBo;
        }

        public Object getSearchQiyeBo() {
            return searchQiyeBo;
        }

        public void setSearchQiyeBo(Object searchQiyeBo) {
            this.searchQiyeBo = searchQiyeBo;
        }

        public Object getOrdernum() {
            return ordernum;
        }

        public void setOrdernum(Object ordernum) {
            this.ordernum = ordernum;
        }

        public boolean isIsAdv() {
            return isAdv;
        }

        public void setIsAdv(boolean isAdv) {
            this.isAdv = isAdv;
        }

        public TransactionCountsBoBean getTransactionCountsBo() {
            return transactionCountsBo;
        }

        public void setTransactionCountsBo(TransactionCountsBoBean transactionCountsBo) {
            this.transactionCountsBo = transactionCountsBo;
        }

        /**
         * Nested two levels deep and static at both levels, so it is written
         * searchResult.ShoplistBean.SearchShopBoBean and can be created without any outer
         * instance.
         */
        public static class SearchShopBoBean {

            private int shopId;
            private String userId;
            private String shopName;
            private String mainProduct;
            private String introduction;
            private long createTime;
            private long updateTime;
            /**
             * Kept as a single String with no splitting or validation in this class.
             */
            private String boothIds;
            private Object marketCode;
            private int integrityFraction;
            private double credit;
            private String subMarket;
            /**
             * Declared int here, against String subfloor in PrslistBean, so values of the two do
             * not assign directly to each other.
             */
            private int subFloor;
            private String subIndustry;
            private String boothNo;
            private String pictureUrlSa;
            private String pictureUrlA;
            private Object passwd3d;
            private String contacter;
            private String telephone;
            private String mobile;
            private String shopUrlId;
            private String marketDoor;
            private String marketStreet;
            private String boothModel;
            private String boothmodelAB;
            private Object longitude;
            private Object latitude;
            /**
             * Declared in latitude-then-longitude order, the reverse of PrslistBean; declaration
             * order has no effect on the accessors, which are matched by name.
             */
            private Object gLatitude;
            private Object gLongitude;
            private String slogan;

            public int getShopId() {
                return shopId;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getMainProduct() {
                return mainProduct;
            }

            public void setMainProduct(String mainProduct) {
                this.mainProduct = mainProduct;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public String getBoothIds() {
                return boothIds;
            }

            public void setBoothIds(String boothIds) {
                this.boothIds = boothIds;
            }

            public Object getMarketCode() {
                return marketCode;
            }

            public void setMarketCode(Object marketCode) {
                this.marketCode = marketCode;
            }

            public int getIntegrityFraction() {
                return integrityFraction;
            }

            public void setIntegrityFraction(int integrityFraction) {
                this.integrityFraction = integrityFraction;
            }

            /**
             * Primitive double, so an unset credit reads as 0.0, the same as a real score of zero.
             */
            public double getCredit() {
                return credit;
            }

            public void setCredit(double credit) {
                this.credit = credit;
            }

            public String getSubMarket() {
                return subMarket;
            }

            public void setSubMarket(String subMarket) {
                this.subMarket = subMarket;
            }

            public int getSubFloor() {
                return subFloor;
            }

            public void setSubFloor(int subFloor) {
                this.subFloor = subFloor;
            }

            public String getSubIndustry() {
                return subIndustry;
            }

            public void setSubIndustry(String subIndustry) {
                this.subIndustry = subIndustry;
            }

            public String getBoothNo() {
                return boothNo;
            }

            public void setBoothNo(String boothNo) {
                this.boothNo = boothNo;
            }

            public String getPictureUrlSa() {
                return pictureUrlSa;
            }

            public void setPictureUrlSa(String pictureUrlSa) {
                this.pictureUrlSa = pictureUrlSa;
            }

            public String getPictureUrlA() {
                return pictureUrlA;
            }

            public void setPictureUrlA(String pictureUrlA) {
                this.pictureUrlA = pictureUrlA;
            }

            public Object getPasswd3d() {
                return passwd3d;
            }

            public void setPasswd3d(Object passwd3d) {
                this.passwd3d = passwd3d;
            }

            public String getContacter() {
                return contacter;
            }

            public void setContacter(String contacter) {
                this.contacter = contacter;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getShopUrlId() {
                return shopUrlId;
            }

            public void setShopUrlId(String shopUrlId) {
                this.shopUrlId = shopUrlId;
            }

            public String getMarketDoor() {
                return marketDoor;
            }

            public void setMarketDoor(String marketDoor) {
                this.marketDoor = marketDoor;
            }

            public String getMarketStreet() {
                return marketStreet;
            }

            public void setMarketStreet(String marketStreet) {
                this.marketStreet = marketStreet;
            }

            public String getBoothModel() {
                return boothModel;
            }

            public void setBoothModel(String boothModel) {
                this.boothModel = boothModel;
            }

            public String getBoothmodelAB() {
                return boothmodelAB;
            }

            public void setBoothmodelAB(String boothmodelAB) {
                this.boothmodelAB = boothmodelAB;
            }

            public Object getLongitude() {
                return longitude;
            }

            public void setLongitude(Object longitude) {
                this.longitude = longitude;
            }

            public Object getLatitude() {
                return latitude;
            }

            public void setLatitude(Object latitude) {
                this.latitude = latitude;
            }

            public Object getGLatitude() {
                return gLatitude;
            }

            public void setGLatitude(Object gLatitude) {
                this.gLatitude = gLatitude;
            }

            public Object getGLongitude() {
                return gLongitude;
            }

            public void setGLongitude(Object gLongitude) {
                this.gLongitude = gLongitude;
            }

            public String getSlogan() {
                return slogan;
            }

            public void setSlogan(String slogan) {
                this.slogan = slogan;
            }
        }

        /**
         * Static nested bean attached to a ShoplistBean through setTransactionCountsBo; it holds
         * one int and three Object fields.
         */
        public static class TransactionCountsBoBean {

            private Object id;
            private Object userId;
            /**
             * The only non-Object field in this bean; an unset bean reports sellCount 0, the same
             * as a real count of zero.
             */
            private int sellCount;
            private Object originFlag;

            /**
             * Returns Object, so a caller needs a type check and cast before using the value as a
             * number or string.
             */
            public Object getId() {
                return id;
            }

            public void setId(Object id) {
                this.id = id;
            }

            public Object getUserId() {
                return userId;
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }

            public int getSellCount() {
                return sellCount;
            }

            public void setSellCount(int sellCount) {
                this.sellCount = sellCount;
            }

            public Object getOriginFlag() {
                return originFlag;
            }

            public void setOriginFlag(Object originFlag) {
                this.originFlag = originFlag;
            }
        }
    }

    /**
     * Repeats the 31 fields of ShoplistBean.SearchShopBoBean with the same names and types, but as
     * an unrelated class with no shared supertype, so an instance of one cannot be assigned or
     * cast to the other; copying means calling each getter and setter pair, and a field added to
     * one type is not present in the other.
     */
    public static class AdShopTreoughTrainListBean {

        private int shopId;
        private String userId;
        private String shopName;
        private String mainProduct;
        private String introduction;
        private long createTime;
        private long updateTime;
        private String boothIds;
        private Object marketCode;
        private int integrityFraction;
        private double credit;
        private String subMarket;
        /**
         * int here, as in SearchShopBoBean, unlike the String subfloor of PrslistBean.
         */
        private int subFloor;
        private String subIndustry;
        private String boothNo;
        private String pictureUrlSa;
        private String pictureUrlA;
        private Object passwd3d;
        private String contacter;
        private String telephone;
        private String mobile;
        private String shopUrlId;
        private String marketDoor;
        private String marketStreet;
        private String boothModel;
        private String boothmodelAB;
        private Object longitude;
        private Object latitude;
        private Object gLatitude;
        private Object gLongitude;
        private String slogan;

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getMainProduct() {
            return mainProduct;
        }

        public void setMainProduct(String mainProduct) {
            this.mainProduct = mainProduct;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getBoothIds() {
            return boothIds;
        }

        public void setBoothIds(String boothIds) {
            this.boothIds = boothIds;
        }

        public Object getMarketCode() {
            return marketCode;
        }

        public void setMarketCode(Object marketCode) {
            this.marketCode = marketCode;
        }

        public int getIntegrityFraction() {
            return integrityFraction;
        }

        public void setIntegrityFraction(int integrityFraction) {
            this.integrityFraction = integrityFraction;
        }

        public double getCredit() {
            return credit;
        }

        public void setCredit(double credit) {
            this.credit = credit;
        }

        public String getSubMarket() {
            return subMarket;
        }

        public void setSubMarket(String subMarket) {
            this.subMarket = subMarket;
        }

        public int getSubFloor() {
            return subFloor;
        }

        public void setSubFloor(int subFloor) {
            this.subFloor = subFloor;
        }

        public String getSubIndustry() {
            return subIndustry;
        }

        public void setSubIndustry(String subIndustry) {
            this.subIndustry = subIndustry;
        }

        public String getBoothNo() {
            return boothNo;
        }

        public void setBoothNo(String boothNo) {
            this.boothNo = boothNo;
        }

        public String getPictureUrlSa() {
            return pictureUrlSa;
        }

        public void setPictureUrlSa(String pictureUrlSa) {
            this.pictureUrlSa = pictureUrlSa;
        }

        public String getPictureUrlA() {
            return pictureUrlA;
        }

        public void setPictureUrlA(String pictureUrlA) {
            this.pictureUrlA = pictureUrlA;
        }

        public Object getPasswd3d() {
            return passwd3d;
        }

        public void setPasswd3d(Object passwd3d) {
            this.passwd3d = passwd3d;
        }

        public String getContacter() {
            return contacter;
        }

        public void setContacter(String contacter) {
            this.contacter = contacter;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getShopUrlId() {
            return shopUrlId;
        }

        public void setShopUrlId(String shopUrlId) {
            this.shopUrlId = shopUrlId;
        }

        public String getMarketDoor() {
            return marketDoor;
        }

        public void setMarketDoor(String marketDoor) {
            this.marketDoor = marketDoor;
        }

        public String getMarketStreet() {
            return marketStreet;
        }

        public void setMarketStreet(String marketStreet) {
            this.marketStreet = marketStreet;
        }

        public String getBoothModel() {
            return boothModel;
        }

        public void setBoothModel(String boothModel) {
            this.boothModel = boothModel;
        }

        public String getBoothmodelAB() {
            return boothmodelAB;
        }

        public void setBoothmodelAB(String boothmodelAB) {
            this.boothmodelAB = boothmodelAB;
        }

        public Object getLongitude() {
            return longitude;
        }

        public void setLongitude(Object longitude) {
            this.longitude = longitude;
        }

        public Object getLatitude() {
            return latitude;
        }

        public void setLatitude(Object latitude) {
            this.latitude = latitude;
        }

        public Object getGLatitude() {
            return gLatitude;
        }

        public void setGLatitude(Object gLatitude) {
            this.gLatitude = gLatitude;
        }

        public Object getGLongitude() {
            return gLongitude;
        }

        public void setGLongitude(Object gLongitude) {
            this.gLongitude = gLongitude;
        }

        /**
         * Last accessor pair; like every other getter in this type, it returns the field
         * unchanged, null if setSlogan was never called.
         */
        public String getSlogan() {
            return slogan;
        }

        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }
    }
}
