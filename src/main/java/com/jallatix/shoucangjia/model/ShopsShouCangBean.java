/*
 * Holds the favourite-shop list response that the fragment parses with fastjson. The outer object
 * carries the server's total count and one page of entries. Each nested ListBean is one favourite
 * entry. Fields are filled through the setters by matching JSON keys, so a field or setter name
 * decides which key it receives. The fragment reads only total, list, fid and shopId, and the
 * remaining fields go to the adapter or stay unread here.
 */
package com.jallatix.shoucangjia.model;

import java.util.List;

/**
 * A key missing from the JSON leaves an int field at 0 and an object field null, because fastjson
 * only calls the setters for keys that are present.
 */
public class ShopsShouCangBean {

    /**
     * Count across all pages, not the size of list; the fragment compares it with how many entries
     * it has gathered to decide whether to request another page, and 0 makes it show its empty
     * view.
     */
    private int total;
    /**
     * One page of entries, appended by the fragment to its own running list; null when the
     * response has no list key.
     */
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One favourite record as returned by the server, combining the favourite's own ids with the
     * shop's details.
     */
    public static class ListBean {

        private String marketInfo;
        /**
         * Id of the favourite record itself; the fragment passes it to the delete request as the
         * fids parameter.
         */
        private int fid;
        private String userId;
        private String favolitenType;
        private int favolitenId;
        /**
         * Id of the favourited shop; the fragment converts it to a string and sends it as the
         * shopid extra when a row is tapped.
         */
        private int shopId;
        /**
         * Fields typed Object accept any JSON value, whether null, a number, a string or a nested
         * object, without failing the parse.
         */
        private Object supplierId;
        private int boothId;
        private String shopName;
        private Object companyIdOrPersonId;
        private Object companyPersonType;
        private String mainProduct;
        private String companyUrl;
        private String introduction;
        private String pictureUrlA;
        private String pictureUrlSa;
        private String pictureUrlB;
        private String pictureUrlSb;
        private String pictureUrlC;
        private String pictureUrlSc;
        private String matingService;
        private String contacter;
        private String contacterPhoto;
        private String contacterPhotoS;
        private String telephone;
        private String mobile;
        private String telephoneServiceFlag;
        private String qq;
        private Object msn;
        private Object salesman;
        private String status;
        /**
         * Held as long so that numeric values larger than an int can hold parse without overflow.
         */
        private long createTime;
        private String createUser;
        private long updateTime;
        private Object updateUser;
        private int shopVersion;
        private String boothno;

        public String getMarketInfo() {
            return marketInfo;
        }

        public void setMarketInfo(String marketInfo) {
            this.marketInfo = marketInfo;
        }

        /**
         * Read by the delete dialog's confirm handler through the fragment's list.
         */
        public int getFid() {
            return fid;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getFavolitenType() {
            return favolitenType;
        }

        public void setFavolitenType(String favolitenType) {
            this.favolitenType = favolitenType;
        }

        public int getFavolitenId() {
            return favolitenId;
        }

        public void setFavolitenId(int favolitenId) {
            this.favolitenId = favolitenId;
        }

        /**
         * Read by the row click handler to open the shop detail screen.
         */
        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        /**
         * Callers get back whatever fastjson produced for the key, so they must check its runtime
         * type before casting.
         */
        public Object getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(Object supplierId) {
            this.supplierId = supplierId;
        }

        public int getBoothId() {
            return boothId;
        }

        public void setBoothId(int boothId) {
            this.boothId = boothId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public Object getCompanyIdOrPersonId() {
            return companyIdOrPersonId;
        }

        public void setCompanyIdOrPersonId(Object companyIdOrPersonId) {
            this.companyIdOrPersonId = companyIdOrPersonId;
        }

        public Object getCompanyPersonType() {
            return companyPersonType;
        }

        public void setCompanyPersonType(Object companyPersonType) {
            this.companyPersonType = companyPersonType;
        }

        public String getMainProduct() {
            return mainProduct;
        }

        public void setMainProduct(String mainProduct) {
            this.mainProduct = mainProduct;
        }

        public String getCompanyUrl() {
            return companyUrl;
        }

        public void setCompanyUrl(String companyUrl) {
            this.companyUrl = companyUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getPictureUrlA() {
            return pictureUrlA;
        }

        public void setPictureUrlA(String pictureUrlA) {
            this.pictureUrlA = pictureUrlA;
        }

        public String getPictureUrlSa() {
            return pictureUrlSa;
        }

        public void setPictureUrlSa(String pictureUrlSa) {
            this.pictureUrlSa = pictureUrlSa;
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

        public String getMatingService() {
            return matingService;
        }

        public void setMatingService(String matingService) {
            this.matingService = matingService;
        }

        public String getContacter() {
            return contacter;
        }

        public void setContacter(String contacter) {
            this.contacter = contacter;
        }

        public String getContacterPhoto() {
            return contacterPhoto;
        }

        public void setContacterPhoto(String contacterPhoto) {
            this.contacterPhoto = contacterPhoto;
        }

        public String getContacterPhotoS() {
            return contacterPhotoS;
        }

        public void setContacterPhotoS(String contacterPhotoS) {
            this.contacterPhotoS = contacterPhotoS;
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

        public String getTelephoneServiceFlag() {
            return telephoneServiceFlag;
        }

        public void setTelephoneServiceFlag(String telephoneServiceFlag) {
            this.telephoneServiceFlag = telephoneServiceFlag;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        /**
         * Like the other Object-typed properties, this may be null, a number, a string or a nested
         * fastjson object, depending on the reply.
         */
        public Object getMsn() {
            return msn;
        }

        public void setMsn(Object msn) {
            this.msn = msn;
        }

        public Object getSalesman() {
            return salesman;
        }

        public void setSalesman(Object salesman) {
            this.salesman = salesman;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * The value is passed through unchanged, with no unit conversion or formatting here.
         */
        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public Object getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(Object updateUser) {
            this.updateUser = updateUser;
        }

        public int getShopVersion() {
            return shopVersion;
        }

        public void setShopVersion(int shopVersion) {
            this.shopVersion = shopVersion;
        }

        public String getBoothno() {
            return boothno;
        }

        /**
         * As with every setter in this class, renaming it changes the JSON key it binds to, and
         * that key would then be silently ignored on parse.
         */
        public void setBoothno(String boothno) {
            this.boothno = boothno;
        }
    }
}
