/*
 * Mutable data holder that groups a list of ad entries, a block of search parameters, an int count
 * and a list of result entries; each result entry can carry its own small list of picture and id
 * pairs. Everything is reached through getters and setters, and setters store the given reference
 * as is. Two getters replace a null field with an empty value and keep it, so callers can iterate
 * the ad list or read the credit string without a null check. The other fields are returned
 * exactly as set, including null.
 */
package com.jallatix.newserach.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The three nested classes are static, so each can be created on its own without an enclosing
 * ShopsBean instance.
 */
public class ShopsBean {


    /**
     * The element type is declared in GoodsBean, so the same entry class is shared with that
     * model; the field stays null until it is set or first read.
     */
    private List<GoodsBean.AdShopTreoughTrainListBean> adShopTreoughTrainList;
    private SearchParaBean searchPara;
    /**
     * Reads 0 when never set. It is a separate field from resultlist, and nothing here keeps it
     * equal to resultlist.size().
     */
    private int numfound;
    /**
     * Unlike the ad list, this has no lazy default: getResultlist returns null until a list is
     * set.
     */
    private List<ResultlistBean> resultlist;

    public List<GoodsBean.AdShopTreoughTrainListBean> getAdShopTreoughTrainList() {
        // Lazy default: a null field is replaced by a new empty ArrayList and stored. Repeated
        // calls then return that same list, so items a caller adds to it stay in this bean.
        if (adShopTreoughTrainList == null) {
            adShopTreoughTrainList = new ArrayList<>();
        }
        return adShopTreoughTrainList;
    }

    /**
     * Accepts null; the next getter call then swaps in a fresh empty list instead of returning
     * null.
     */
    public void setAdShopTreoughTrainList(List<GoodsBean.AdShopTreoughTrainListBean> adShopTreoughTrainList) {
        this.adShopTreoughTrainList = adShopTreoughTrainList;
    }

    public SearchParaBean getSearchPara() {
        return searchPara;
    }

    public void setSearchPara(SearchParaBean searchPara) {
        this.searchPara = searchPara;
    }

    public int getNumfound() {
        return numfound;
    }

    public void setNumfound(int numfound) {
        this.numfound = numfound;
    }

    public List<ResultlistBean> getResultlist() {
        return resultlist;
    }

    /**
     * The caller's list is kept by reference, so later changes to that list show through this
     * bean.
     */
    public void setResultlist(List<ResultlistBean> resultlist) {
        this.resultlist = resultlist;
    }

    /**
     * One result entry: mostly String fields plus several typed as Object. An Object field keeps
     * whatever value was assigned, with no conversion, so callers must check its type before
     * casting.
     */
    public static class ResultlistBean {

        private String shopId;
        private String userId;
        private String shopUrlId;
        private String shopName;
        private String pictureUrlSa;
        private String marketinfo;
        private String boothNo;
        /**
         * Object-typed, like subbolck, indexid, producttotal and yiwugoutotal; their getters
         * return whatever was assigned, or null.
         */
        private Object boothids;
        private String boothmodel;
        private String mainProduct;
        private String introduction;
        private String mobile;
        private String telephone;
        private String marketDoor;
        private String subfloor;
        private String marketStreet;
        private Object subbolck;
        private String submarket;
        private Object indexid;
        private String credit;
        private String pictureUrlA;
        private String pictureUrlB;
        private String pictureUrlSb;
        private String pictureUrlC;
        private String pictureUrlSc;
        private String contacter;
        private Object producttotal;
        /**
         * Coordinates are stored as Strings and must be parsed before any arithmetic; they are
         * null when unset.
         */
        private String longitude;
        private String latitude;
        /**
         * gLatitude and gLongitude form a second coordinate pair; nothing in this class relates it
         * to longitude and latitude.
         */
        private String gLongitude;
        private String gLatitude;
        private Object yiwugoutotal;
        /**
         * Per-entry list of SrplistBean items; like resultlist, it has no lazy default and may be
         * null.
         */
        private List<SrplistBean> srplist;

        public List<SrplistBean> getSrplist() {
            return srplist;
        }

        public void setSrplist(List<SrplistBean> srplist) {
            this.srplist = srplist;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getShopUrlId() {
            return shopUrlId;
        }

        public void setShopUrlId(String shopUrlId) {
            this.shopUrlId = shopUrlId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getPictureUrlSa() {
            return pictureUrlSa;
        }

        public void setPictureUrlSa(String pictureUrlSa) {
            this.pictureUrlSa = pictureUrlSa;
        }

        public String getMarketinfo() {
            return marketinfo;
        }

        public void setMarketinfo(String marketinfo) {
            this.marketinfo = marketinfo;
        }

        public String getBoothNo() {
            return boothNo;
        }

        public void setBoothNo(String boothNo) {
            this.boothNo = boothNo;
        }

        public Object getBoothids() {
            return boothids;
        }

        public void setBoothids(Object boothids) {
            this.boothids = boothids;
        }

        public String getBoothmodel() {
            return boothmodel;
        }

        public void setBoothmodel(String boothmodel) {
            this.boothmodel = boothmodel;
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

        public Object getProducttotal() {
            return producttotal;
        }

        public void setProducttotal(Object producttotal) {
            this.producttotal = producttotal;
        }

        public Object getYiwugoutotal() {
            return yiwugoutotal;
        }

        public void setYiwugoutotal(Object yiwugoutotal) {
            this.yiwugoutotal = yiwugoutotal;
        }

        public String getContacter() {
            return contacter;
        }

        public void setContacter(String contacter) {
            this.contacter = contacter;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getMarketDoor() {
            return marketDoor;
        }

        public void setMarketDoor(String marketDoor) {
            this.marketDoor = marketDoor;
        }

        public String getSubfloor() {
            return subfloor;
        }

        public void setSubfloor(String subfloor) {
            this.subfloor = subfloor;
        }

        public String getMarketStreet() {
            return marketStreet;
        }

        public void setMarketStreet(String marketStreet) {
            this.marketStreet = marketStreet;
        }

        public Object getSubbolck() {
            return subbolck;
        }

        public void setSubbolck(Object subbolck) {
            this.subbolck = subbolck;
        }

        public String getSubmarket() {
            return submarket;
        }

        public void setSubmarket(String submarket) {
            this.submarket = submarket;
        }

        public Object getIndexid() {
            return indexid;
        }

        public void setIndexid(Object indexid) {
            this.indexid = indexid;
        }

        public String getCredit() {
            // A null credit is turned into an empty string and stored, so this getter never
            // returns null. An explicit setCredit(null) is undone by the next read.
            if (credit == null) {
                credit = "";
            }
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public String getPictureUrlA() {
            return pictureUrlA;
        }

        public void setPictureUrlA(String pictureUrlA) {
            this.pictureUrlA = pictureUrlA;
        }

        public String getPictureUrlB() {
            return pictureUrlB;
        }

        public void setPictureUrlB(String pictureUrlB) {
            this.pictureUrlB = pictureUrlB;
        }

        public String getPictureUrlSb() {
            return pictureUrlSb;
        }

        public void setPictureUrlSb(String pictureUrlSb) {
            this.pictureUrlSb = pictureUrlSb;
        }

        public String getPictureUrlC() {
            return pictureUrlC;
        }

        public void setPictureUrlC(String pictureUrlC) {
            this.pictureUrlC = pictureUrlC;
        }

        public String getPictureUrlSc() {
            return pictureUrlSc;
        }

        public void setPictureUrlSc(String pictureUrlSc) {
            this.pictureUrlSc = pictureUrlSc;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        /**
         * Under the JavaBeans naming rule, a getter named getGLongitude maps to the property name
         * GLongitude, not to the field name gLongitude; the same holds for getGLatitude.
         */
        public String getGLongitude() {
            return gLongitude;
        }

        public void setGLongitude(String gLongitude) {
            this.gLongitude = gLongitude;
        }

        public String getGLatitude() {
            return gLatitude;
        }

        public void setGLatitude(String gLatitude) {
            this.gLatitude = gLatitude;
        }


    }

    /**
     * Holds query values: two Strings, two ints, seven booleans and many Object-typed fields. The
     * primitives read 0 or false when never set, so an unset flag cannot be told apart from an
     * explicit false, while the Object fields read null.
     */
    public static class SearchParaBean {

        /**
         * Stored as given; encodeQ is a separate field, and nothing here derives one from the
         * other.
         */
        private String q;
        private Object m;
        private Object f;
        private Object s;
        private Object ss;
        private Object r;
        /**
         * cpage is a primitive and reads 0 when unset, while pageSize is an Object and reads null,
         * so the two need different unset checks.
         */
        private int cpage;
        private Object pageSize;
        private Object st;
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
         * Primitive int, so it reads 0 when never set.
         */
        private int marketCode;
        /**
         * The boolean accessors use the is prefix, which JavaBeans accepts for primitive booleans.
         */
        private boolean boLangHui;
        private boolean qiye;
        private boolean yijiagou;
        private boolean guoJiGou;
        private boolean ywgou;
        private boolean filterSearch;
        private boolean ju;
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

        public int getCpage() {
            return cpage;
        }

        public void setCpage(int cpage) {
            this.cpage = cpage;
        }

        public Object getPageSize() {
            return pageSize;
        }

        public void setPageSize(Object pageSize) {
            this.pageSize = pageSize;
        }

        public Object getSt() {
            return st;
        }

        public void setSt(Object st) {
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

        public boolean isBoLangHui() {
            return boLangHui;
        }

        public void setBoLangHui(boolean boLangHui) {
            this.boLangHui = boLangHui;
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

        /**
         * Returned exactly as set; it is not computed from q.
         */
        public String getEncodeQ() {
            return encodeQ;
        }

        public void setEncodeQ(String encodeQ) {
            this.encodeQ = encodeQ;
        }
    }

    /**
     * Pair of picture1 and id Strings with no defaults; both stay null until set.
     */
    public static class SrplistBean {

        private String picture1;
        private String id;

        public String getPicture1() {
            return picture1;
        }

        public void setPicture1(String picture1) {
            this.picture1 = picture1;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
