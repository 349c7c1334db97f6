/*
 * Holds a nested, mutable data model: a root object that links a campaign-style record (price,
 * amount, start and end times), a shop block (shop, booth and a category list), a product detail
 * block with picture and sell-property lists, a freight string and a list of further campaign
 * records. Every type is a bean with an implicit no-argument constructor and one getter/setter
 * pair per field. Only getDetaill computes anything: it turns a null into an empty string on read.
 * All classes implement Serializable and the nested ones are static, so a graph can be built
 * without an outer instance and written with Java object serialization, provided any lists put
 * into it are themselves serializable. No call order is required, and any field left unset reads
 * as null, or as 0 and 0.0 for the four primitive fields.
 */
package com.jallatix.crowdfunding.model;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the object graph; it owns no logic and only links the five parts by reference. A freshly
 * constructed instance has every part null, so code reading a chain such as
 * getDetail().getProductBo() must check each level unless it filled them itself. No
 * serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field or a non-private method here or in a nested class therefore changes
 * that id, and streams written before the change fail to read back with InvalidClassException.
 */
public class crowdDetail implements Serializable{



    /**
     * Single campaign record with an int addRange. Its field set matches
     * CrowdfundingProductListBean one for one except for that field's type, so values cannot be
     * copied between the two without converting addRange.
     */
    private ProductZcBean productZc;
    /**
     * Shop-side block held as one reference, so a whole shop can be attached or cleared with a
     * single setShopinfo call; a null here hides the shop, booth and category data together.
     */
    private ShopinfoBean shopinfo;
    /**
     * Kept as text, and nothing in this class parses it. A caller needing a number must parse it
     * and handle bad input: Double.parseDouble("12.50") gives 12.5, while a null throws
     * NullPointerException and "abc" throws NumberFormatException.
     */
    private String freightval;
    /**
     * Product detail block; its nested ProductBoBean holds the only method in the whole graph that
     * applies a rule (getDetaill).
     */
    private DetailBean detail;
    /**
     * Further campaign records, held in the order the list was given. The list object is kept
     * exactly as passed, so later changes made through any other reference to it show up here.
     */
    private List<CrowdfundingProductListBean> crowdfundingProductList;

    /**
     * Returns the stored record itself rather than a copy, so setting fields on the result changes
     * this object's data.
     */
    public ProductZcBean getProductZc() {
        return productZc;
    }

    /**
     * Replaces the whole record by reference; null is accepted without a check and simply clears
     * it.
     */
    public void setProductZc(ProductZcBean productZc) {
        this.productZc = productZc;
    }

    public ShopinfoBean getShopinfo() {
        return shopinfo;
    }

    public void setShopinfo(ShopinfoBean shopinfo) {
        this.shopinfo = shopinfo;
    }

    public String getFreightval() {
        return freightval;
    }

    public void setFreightval(String freightval) {
        this.freightval = freightval;
    }

    /**
     * May be null, and inside it productBo, productPicList and productSellPropertyList can each be
     * null independently of the others, so readers check every level.
     */
    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * Hands out the live list: adding or removing entries through the returned reference edits
     * this object. The result is null if no list was ever set, which is distinct from an empty
     * list.
     */
    public List<CrowdfundingProductListBean> getCrowdfundingProductList() {
        return crowdfundingProductList;
    }

    /**
     * Stores the reference as given, null included. Java serialization of this object succeeds
     * only when the list's runtime class is serializable, as ArrayList is, because the declared
     * type List does not guarantee that.
     */
    public void setCrowdfundingProductList(List<CrowdfundingProductListBean> crowdfundingProductList) {
        this.crowdfundingProductList = crowdfundingProductList;
    }

    /**
     * Every field but addRange is a String, so prices, quantities, times and flags enter and leave
     * as text with no validation, and an unset field is null. No equals or hashCode is declared,
     * so Object's identity versions apply: two instances with identical values are unequal, and a
     * HashSet keeps both.
     */
    public static class ProductZcBean implements Serializable {

        /**
         * Identifier as text; two ids must be compared with equals, because == on Strings tests
         * object identity and can be false for equal text.
         */
        private String id;
        private String title;
        private String userId;
        private String picture;
        /**
         * Price held as text, alongside orgPrice further down. Any arithmetic or comparison
         * between them needs parsing first, because String.compareTo orders character by
         * character, which places "100" before "99".
         */
        private String price;
        private String metric;
        /**
         * startNum is text while addRange below is an int, so mixing them needs care:
         * Integer.parseInt(startNum) + addRange gives 15 for "10" and 5, whereas startNum +
         * addRange concatenates to "105".
         */
        private String startNum;
        /**
         * The only primitive in this class. It starts at 0 and can never be null, so an unset
         * value cannot be told apart from an explicit 0. The same-named field in
         * CrowdfundingProductListBean is a String instead.
         */
        private int addRange;
        private String amount;
        /**
         * Start, end and delivery times are kept as unparsed strings. Ordering them as strings is
         * chronological only when every value uses the same fixed-width format, so parse them
         * before comparing whenever that is not known.
         */
        private String startTime;
        private String endTime;
        private String deliverTime;
        /**
         * freedelivery and freightTemplateId also appear in ProductBoBean and
         * CrowdfundingProductListBean, and freightval sits on the root. The classes never
         * reconcile these copies, so each holds whatever its own setter last received.
         */
        private String freedelivery;
        private String freightTemplateId;
        /**
         * status and crowdfundingStatus are separate fields with separate setters; writing one
         * leaves the other untouched.
         */
        private String status;
        /**
         * createTime and updateTime are plain strings: no setter stamps them, so they change only
         * when their own setters are called.
         */
        private String createTime;
        private String updateTime;
        /**
         * version has no increment logic; nothing here changes it when other fields are set.
         */
        private String version;
        private String weight;
        private String tag;
        private String crowdfunding;
        private String remark;
        private String orgPrice;
        private String crowdfundingStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMetric() {
            return metric;
        }

        public void setMetric(String metric) {
            this.metric = metric;
        }

        public String getStartNum() {
            return startNum;
        }

        public void setStartNum(String startNum) {
            this.startNum = startNum;
        }

        /**
         * Returns 0 when never set, because int fields default to 0.
         */
        public int getAddRange() {
            return addRange;
        }

        /**
         * Takes an int, so a caller holding text must parse it first; Integer.parseInt throws
         * NumberFormatException on null or on input such as "5a".
         */
        public void setAddRange(int addRange) {
            this.addRange = addRange;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getDeliverTime() {
            return deliverTime;
        }

        public void setDeliverTime(String deliverTime) {
            this.deliverTime = deliverTime;
        }

        public String getFreedelivery() {
            return freedelivery;
        }

        public void setFreedelivery(String freedelivery) {
            this.freedelivery = freedelivery;
        }

        public String getFreightTemplateId() {
            return freightTemplateId;
        }

        public void setFreightTemplateId(String freightTemplateId) {
            this.freightTemplateId = freightTemplateId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getCrowdfunding() {
            return crowdfunding;
        }

        public void setCrowdfunding(String crowdfunding) {
            this.crowdfunding = crowdfunding;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOrgPrice() {
            return orgPrice;
        }

        public void setOrgPrice(String orgPrice) {
            this.orgPrice = orgPrice;
        }

        public String getCrowdfundingStatus() {
            return crowdfundingStatus;
        }

        public void setCrowdfundingStatus(String crowdfundingStatus) {
            this.crowdfundingStatus = crowdfundingStatus;
        }
    }

    /**
     * Groups shop, booth and category data. shop and shopbooth are single nested objects and
     * productUserSort is a typed list, while mmUserLesseeList, despite its name, is declared as
     * one String rather than a collection.
     */
    public static class ShopinfoBean implements Serializable {

        /**
         * shop and shopbooth are filled independently, so either can be null while the other is
         * set.
         */
        private ShopBean shop;
        private ShopboothBean shopbooth;
        private String mmUserLesseeList;
        /**
         * distance is text, so any ordering by distance must parse it first; compared as Strings,
         * "12" sorts before "3".
         */
        private String distance;
        private String defaultIntro;
        private List<ProductUserSortBean> productUserSort;

        public ShopBean getShop() {
            return shop;
        }

        public void setShop(ShopBean shop) {
            this.shop = shop;
        }

        public ShopboothBean getShopbooth() {
            return shopbooth;
        }

        public void setShopbooth(ShopboothBean shopbooth) {
            this.shopbooth = shopbooth;
        }

        public String getMmUserLesseeList() {
            return mmUserLesseeList;
        }

        public void setMmUserLesseeList(String mmUserLesseeList) {
            this.mmUserLesseeList = mmUserLesseeList;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getDefaultIntro() {
            return defaultIntro;
        }

        public void setDefaultIntro(String defaultIntro) {
            this.defaultIntro = defaultIntro;
        }

        /**
         * Live list reference, null until set. Callers iterating it must handle null as well as an
         * empty list.
         */
        public List<ProductUserSortBean> getProductUserSort() {
            return productUserSort;
        }

        /**
         * Replaces the whole list. No method adds a single entry, so callers add through the list
         * returned by getProductUserSort, which works only if that list is mutable.
         */
        public void setProductUserSort(List<ProductUserSortBean> productUserSort) {
            this.productUserSort = productUserSort;
        }

        /**
         * Largest bean in the graph. All fields are Strings except credit and integrityFraction,
         * which are doubles. It shares field names with ShopboothBean (bootharea, submarket,
         * marketCode, status), but the two are unlinked copies, and bootharea is a String here and
         * a double there.
         */
        public static class ShopBean implements Serializable {

            /**
             * shopId, boothId and userId are independent strings. Nothing ties boothId here to the
             * id held in ShopboothBean, so keeping them in step is up to whoever fills the graph.
             */
            private String shopId;
            private String boothId;
            private String userId;
            private String companyPersonType;
            private String companyIdOrPersonId;
            private String bootharea;
            /**
             * boothowners and boothOwners, on this line and the next, are two distinct fields
             * because Java names are case-sensitive. Each has its own accessor pair, so setting
             * one leaves the other null, and bean tools that map properties by name see two
             * separate properties.
             */
            private String boothowners;
            private String boothOwners;
            private String shopName;
            private String shopUrlId;
            private String boothids;
            private String telephone;
            private String mobile;
            private String email;
            private String qq;
            private String msn;
            private String contacter;
            private String contacterPhoto;
            private String contacterPhotoS;
            private String slogan;
            private String supplierId;
            private String status;
            private String salesman;
            private String telephoneServiceFlag;
            private String createUser;
            private String createTime;
            private String updateUser;
            private String updateTime;
            private String introduction;
            private String friendpassw;
            private String submarket;
            private String marketCode;
            private String pictureUrlA;
            private String pictureUrlB;
            private String pictureUrlC;
            private String pictureUrlSa;
            private String pictureUrlSb;
            private String pictureUrlSc;
            private String shopVersion;
            private String signstatus;
            private String shop3dpassword;
            private String activeDegree;
            private String mainindustry;
            /**
             * credit and integrityFraction are doubles, so both read 0.0 when never set and cannot
             * signal absence. Doubles also carry binary rounding: 0.1 + 0.2 evaluates to
             * 0.30000000000000004.
             */
            private double credit;
            private double integrityFraction;
            private String integritystatus;
            private String matingService;
            private String companyUrl;
            private String marketmanagerid;
            private String weixin;
            private String weixinCodeUrl;
            private String oldUserId;
            private String oldImportFlag;
            private String mainProduct;
            private String oldFlag;
            private String generatedate;
            private String productCount;
            private String investigation;
            private String notice;
            private String safemobile;
            private String videourl;
            private String sellRetail;
            /**
             * translateId also exists in ProductBoBean; the two are separate fields and setting
             * one does not update the other.
             */
            private String translateId;
            private String translatestatus;


            public String getShopId() {
                return shopId;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            public String getBoothId() {
                return boothId;
            }

            public void setBoothId(String boothId) {
                this.boothId = boothId;
            }

            public String getBootharea() {
                return bootharea;
            }

            public void setBootharea(String bootharea) {
                this.bootharea = bootharea;
            }

            public String getBoothids() {
                return boothids;
            }

            public void setBoothids(String boothids) {
                this.boothids = boothids;
            }

            /**
             * Reads only the all-lowercase boothowners field; getBoothOwners further down reads
             * the other one.
             */
            public String getBoothowners() {
                return boothowners;
            }

            public void setBoothowners(String boothowners) {
                this.boothowners = boothowners;
            }

            public String getCompanyIdOrPersonId() {
                return companyIdOrPersonId;
            }

            public void setCompanyIdOrPersonId(String companyIdOrPersonId) {
                this.companyIdOrPersonId = companyIdOrPersonId;
            }

            public String getCompanyPersonType() {
                return companyPersonType;
            }

            public void setCompanyPersonType(String companyPersonType) {
                this.companyPersonType = companyPersonType;
            }

            public String getCompanyUrl() {
                return companyUrl;
            }

            public void setCompanyUrl(String companyUrl) {
                this.companyUrl = companyUrl;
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

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getCreateUser() {
                return createUser;
            }

            public void setCreateUser(String createUser) {
                this.createUser = createUser;
            }

            /**
             * Returns the primitive, 0.0 by default, so "not supplied" and a real zero look the
             * same to callers.
             */
            public double getCredit() {
                return credit;
            }

            public void setCredit(double credit) {
                this.credit = credit;
            }

            public String getActiveDegree() {
                return activeDegree;
            }

            public void setActiveDegree(String activeDegree) {
                this.activeDegree = activeDegree;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getFriendpassw() {
                return friendpassw;
            }

            public void setFriendpassw(String friendpassw) {
                this.friendpassw = friendpassw;
            }

            public String getGeneratedate() {
                return generatedate;
            }

            public void setGeneratedate(String generatedate) {
                this.generatedate = generatedate;
            }

            /**
             * Same primitive default as credit: 0.0 until setIntegrityFraction is called.
             */
            public double getIntegrityFraction() {
                return integrityFraction;
            }

            public void setIntegrityFraction(double integrityFraction) {
                this.integrityFraction = integrityFraction;
            }

            public String getIntegritystatus() {
                return integritystatus;
            }

            public void setIntegritystatus(String integritystatus) {
                this.integritystatus = integritystatus;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getInvestigation() {
                return investigation;
            }

            public void setInvestigation(String investigation) {
                this.investigation = investigation;
            }

            public String getMainProduct() {
                return mainProduct;
            }

            public void setMainProduct(String mainProduct) {
                this.mainProduct = mainProduct;
            }

            public String getMainindustry() {
                return mainindustry;
            }

            public void setMainindustry(String mainindustry) {
                this.mainindustry = mainindustry;
            }

            public String getMarketCode() {
                return marketCode;
            }

            public void setMarketCode(String marketCode) {
                this.marketCode = marketCode;
            }

            public String getMarketmanagerid() {
                return marketmanagerid;
            }

            public void setMarketmanagerid(String marketmanagerid) {
                this.marketmanagerid = marketmanagerid;
            }

            public String getMatingService() {
                return matingService;
            }

            public void setMatingService(String matingService) {
                this.matingService = matingService;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getMsn() {
                return msn;
            }

            public void setMsn(String msn) {
                this.msn = msn;
            }

            public String getNotice() {
                return notice;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public String getOldFlag() {
                return oldFlag;
            }

            public void setOldFlag(String oldFlag) {
                this.oldFlag = oldFlag;
            }

            public String getOldImportFlag() {
                return oldImportFlag;
            }

            public void setOldImportFlag(String oldImportFlag) {
                this.oldImportFlag = oldImportFlag;
            }

            public String getOldUserId() {
                return oldUserId;
            }

            public void setOldUserId(String oldUserId) {
                this.oldUserId = oldUserId;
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

            public String getPictureUrlC() {
                return pictureUrlC;
            }

            public void setPictureUrlC(String pictureUrlC) {
                this.pictureUrlC = pictureUrlC;
            }

            public String getPictureUrlSa() {
                return pictureUrlSa;
            }

            public void setPictureUrlSa(String pictureUrlSa) {
                this.pictureUrlSa = pictureUrlSa;
            }

            public String getPictureUrlSb() {
                return pictureUrlSb;
            }

            public void setPictureUrlSb(String pictureUrlSb) {
                this.pictureUrlSb = pictureUrlSb;
            }

            public String getPictureUrlSc() {
                return pictureUrlSc;
            }

            public void setPictureUrlSc(String pictureUrlSc) {
                this.pictureUrlSc = pictureUrlSc;
            }

            public String getQq() {
                return qq;
            }

            public void setQq(String qq) {
                this.qq = qq;
            }

            public String getSafemobile() {
                return safemobile;
            }

            public void setSafemobile(String safemobile) {
                this.safemobile = safemobile;
            }

            public String getSalesman() {
                return salesman;
            }

            public void setSalesman(String salesman) {
                this.salesman = salesman;
            }

            public String getSellRetail() {
                return sellRetail;
            }

            public void setSellRetail(String sellRetail) {
                this.sellRetail = sellRetail;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getShopUrlId() {
                return shopUrlId;
            }

            public void setShopUrlId(String shopUrlId) {
                this.shopUrlId = shopUrlId;
            }

            public String getShopVersion() {
                return shopVersion;
            }

            public void setShopVersion(String shopVersion) {
                this.shopVersion = shopVersion;
            }

            /**
             * Reads a field declared at the bottom of the class. Java lets methods use fields
             * declared later, so the field's position has no effect here.
             */
            public String getShop3dediturl() {
                return shop3dediturl;
            }

            public void setShop3dediturl(String shop3dediturl) {
                this.shop3dediturl = shop3dediturl;
            }

            public String getShop3dpassword() {
                return shop3dpassword;
            }

            public void setShop3dpassword(String shop3dpassword) {
                this.shop3dpassword = shop3dpassword;
            }

            public String getShop3durl() {
                return shop3durl;
            }

            public void setShop3durl(String shop3durl) {
                this.shop3durl = shop3durl;
            }

            public String getSignstatus() {
                return signstatus;
            }

            public void setSignstatus(String signstatus) {
                this.signstatus = signstatus;
            }

            public String getSlogan() {
                return slogan;
            }

            public void setSlogan(String slogan) {
                this.slogan = slogan;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSupplierId() {
                return supplierId;
            }

            public void setSupplierId(String supplierId) {
                this.supplierId = supplierId;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getTelephoneServiceFlag() {
                return telephoneServiceFlag;
            }

            public void setTelephoneServiceFlag(String telephoneServiceFlag) {
                this.telephoneServiceFlag = telephoneServiceFlag;
            }

            public String getTranslateId() {
                return translateId;
            }

            public void setTranslateId(String translateId) {
                this.translateId = translateId;
            }

            public String getTranslatestatus() {
                return translatestatus;
            }

            public void setTranslatestatus(String translatestatus) {
                this.translatestatus = translatestatus;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getUpdateUser() {
                return updateUser;
            }

            public void setUpdateUser(String updateUser) {
                this.updateUser = updateUser;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            /**
             * Reads the camel-case boothOwners field, which is separate from the one read by
             * getBoothowners above. Renaming either field or accessor must keep the two pairs
             * distinct, or one value will silently shadow the other.
             */
            public String getBoothOwners() {
                return boothOwners;
            }

            public void setBoothOwners(String boothOwners) {
                this.boothOwners = boothOwners;
            }

            public String getWeixin() {
                return weixin;
            }

            public void setWeixin(String weixin) {
                this.weixin = weixin;
            }

            public String getWeixinCodeUrl() {
                return weixinCodeUrl;
            }

            public void setWeixinCodeUrl(String weixinCodeUrl) {
                this.weixinCodeUrl = weixinCodeUrl;
            }

            public String getProductCount() {
                return productCount;
            }

            public void setProductCount(String productCount) {
                this.productCount = productCount;
            }

            public String getVideourl() {
                return videourl;
            }

            public void setVideourl(String videourl) {
                this.videourl = videourl;
            }

            public String getSubmarket() {
                return submarket;
            }

            public void setSubmarket(String submarket) {
                this.submarket = submarket;
            }

            /**
             * These two fields sit after the accessors but are ordinary instance fields like the
             * rest; each has a getter and setter defined above.
             */
            private String shop3dediturl;
            private String shop3durl;

        }

        /**
         * Booth record with mostly String fields; bootharea is the one double. Several values come
         * as a plain field plus a field of the same name ending in str (subindustry and
         * subindustrystr, submarket and submarketstr). These are separate fields with no logic
         * linking them, so updating one leaves the other unchanged.
         */
        public static class ShopboothBean implements Serializable {

            private String id;
            private String outCodeBoothid;
            private String boothno;
            private String boothmodel;
            private String boothmodelAB;
            private String boothusagekind;
            private String boothusagetype;
            private String boothclass;
            private String subindustry;
            private String subindustrystr;
            private String submarket;
            private String submarketstr;
            private String marketInfo;
            private String subbolck;
            private String subfloor;
            /**
             * Stored as a double, unlike ShopBean's String bootharea. Copying between them needs
             * Double.parseDouble or String.valueOf, and String.valueOf(12.0) yields "12.0", not
             * "12".
             */
            private double bootharea;
            private String status;
            private String beginusagedate;
            private String endusagedate;
            private String sumtransfercount;
            private String sumrentday;
            private String islocked;
            private String ispledge;
            private String appraisalsPrice;
            private String boundBooth;
            private String boothGrade;
            private String boothQualifications;
            private String integrityIntegral;
            private String gmtCreate;
            private String gmtCreator;
            private String gmtModify;
            private String gmtModifier;
            private String isDeleted;
            private String isBoothSys;
            /**
             * longitude and latitude are text. With gLongitude and gLatitude below they form two
             * independent coordinate pairs, and no method converts between them or checks value
             * ranges.
             */
            private String longitude;
            private String latitude;
            /**
             * These names start with a lowercase g followed by an uppercase letter, which affects
             * the property names their accessors expose.
             */
            private String gLongitude;
            private String gLatitude;
            private String marketDoor;
            private String marketStreet;
            private String marketCode;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOutCodeBoothid() {
                return outCodeBoothid;
            }

            public void setOutCodeBoothid(String outCodeBoothid) {
                this.outCodeBoothid = outCodeBoothid;
            }

            public String getBoothno() {
                return boothno;
            }

            public void setBoothno(String boothno) {
                this.boothno = boothno;
            }

            public String getBoothmodel() {
                return boothmodel;
            }

            public void setBoothmodel(String boothmodel) {
                this.boothmodel = boothmodel;
            }

            public String getBoothusagetype() {
                return boothusagetype;
            }

            public void setBoothusagetype(String boothusagetype) {
                this.boothusagetype = boothusagetype;
            }

            public String getBoothusagekind() {
                return boothusagekind;
            }

            public void setBoothusagekind(String boothusagekind) {
                this.boothusagekind = boothusagekind;
            }

            public String getBoothclass() {
                return boothclass;
            }

            public void setBoothclass(String boothclass) {
                this.boothclass = boothclass;
            }

            public String getSubindustry() {
                return subindustry;
            }

            public void setSubindustry(String subindustry) {
                this.subindustry = subindustry;
            }

            public String getSubmarket() {
                return submarket;
            }

            public void setSubmarket(String submarket) {
                this.submarket = submarket;
            }

            public String getSubbolck() {
                return subbolck;
            }

            public void setSubbolck(String subbolck) {
                this.subbolck = subbolck;
            }

            public String getSubfloor() {
                return subfloor;
            }

            public void setSubfloor(String subfloor) {
                this.subfloor = subfloor;
            }

            /**
             * Returns 0.0 when unset, since the field is a primitive double.
             */
            public double getBootharea() {
                return bootharea;
            }

            public void setBootharea(double bootharea) {
                this.bootharea = bootharea;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getBeginusagedate() {
                return beginusagedate;
            }

            public void setBeginusagedate(String beginusagedate) {
                this.beginusagedate = beginusagedate;
            }

            public String getEndusagedate() {
                return endusagedate;
            }

            public void setEndusagedate(String endusagedate) {
                this.endusagedate = endusagedate;
            }

            public String getSumtransfercount() {
                return sumtransfercount;
            }

            public void setSumtransfercount(String sumtransfercount) {
                this.sumtransfercount = sumtransfercount;
            }

            public String getSumrentday() {
                return sumrentday;
            }

            public void setSumrentday(String sumrentday) {
                this.sumrentday = sumrentday;
            }

            public String getIslocked() {
                return islocked;
            }

            public void setIslocked(String islocked) {
                this.islocked = islocked;
            }

            public String getIspledge() {
                return ispledge;
            }

            public void setIspledge(String ispledge) {
                this.ispledge = ispledge;
            }

            public String getAppraisalsPrice() {
                return appraisalsPrice;
            }

            public void setAppraisalsPrice(String appraisalsPrice) {
                this.appraisalsPrice = appraisalsPrice;
            }

            public String getBoundBooth() {
                return boundBooth;
            }

            public void setBoundBooth(String boundBooth) {
                this.boundBooth = boundBooth;
            }

            public String getBoothGrade() {
                return boothGrade;
            }

            public void setBoothGrade(String boothGrade) {
                this.boothGrade = boothGrade;
            }

            public String getBoothQualifications() {
                return boothQualifications;
            }

            public void setBoothQualifications(String boothQualifications) {
                this.boothQualifications = boothQualifications;
            }

            public String getIntegrityIntegral() {
                return integrityIntegral;
            }

            public void setIntegrityIntegral(String integrityIntegral) {
                this.integrityIntegral = integrityIntegral;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public String getGmtCreator() {
                return gmtCreator;
            }

            public void setGmtCreator(String gmtCreator) {
                this.gmtCreator = gmtCreator;
            }

            public String getGmtModify() {
                return gmtModify;
            }

            public void setGmtModify(String gmtModify) {
                this.gmtModify = gmtModify;
            }

            public String getGmtModifier() {
                return gmtModifier;
            }

            public void setGmtModifier(String gmtModifier) {
                this.gmtModifier = gmtModifier;
            }

            public String getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(String isDeleted) {
                this.isDeleted = isDeleted;
            }

            public String getIsBoothSys() {
                return isBoothSys;
            }

            public void setIsBoothSys(String isBoothSys) {
                this.isBoothSys = isBoothSys;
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
             * Under the JavaBeans naming rule, Introspector.decapitalize leaves a name whose first
             * two letters are capitals unchanged. The property this pair exposes is therefore
             * GLongitude, not gLongitude, so tools that bind by property name must use GLongitude.
             */
            public String getGLongitude() {
                return gLongitude;
            }

            public void setGLongitude(String gLongitude) {
                this.gLongitude = gLongitude;
            }

            /**
             * Same naming rule as getGLongitude: the bean property is GLatitude, not the field
             * name gLatitude.
             */
            public String getGLatitude() {
                return gLatitude;
            }

            public void setGLatitude(String gLatitude) {
                this.gLatitude = gLatitude;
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

            public String getMarketCode() {
                return marketCode;
            }

            public void setMarketCode(String marketCode) {
                this.marketCode = marketCode;
            }


            public String getBoothmodelAB() {
                return boothmodelAB;
            }

            public void setBoothmodelAB(String boothmodelAB) {
                this.boothmodelAB = boothmodelAB;
            }

            public String getSubindustrystr() {
                return subindustrystr;
            }

            public void setSubindustrystr(String subindustrystr) {
                this.subindustrystr = subindustrystr;
            }

            public String getMarketInfo() {
                return marketInfo;
            }

            public void setMarketInfo(String marketInfo) {
                this.marketInfo = marketInfo;
            }

            public String getSubmarketstr() {
                return submarketstr;
            }

            public void setSubmarketstr(String submarketstr) {
                this.submarketstr = submarketstr;
            }

        }

        /**
         * Category entry in the shop's list. Every field is a String, including orderNo, so
         * ordering entries by it needs numeric parsing; as text, "10" sorts before "2".
         */
        public static class ProductUserSortBean implements Serializable {

            private String userId;
            private String typeId;
            private String typeName;
            private String typeEnname;
            private String orderNo;
            private String status;
            private String marketCode;
            /**
             * oldTypeId and typeId are separate fields; setting one does not change the other.
             */
            private String oldTypeId;

            public String getTypeId() {
                return typeId;
            }

            public void setTypeId(String typeId) {
                this.typeId = typeId;
            }

            public String getMarketCode() {
                return marketCode;
            }

            public void setMarketCode(String marketCode) {
                this.marketCode = marketCode;
            }

            public String getOldTypeId() {
                return oldTypeId;
            }

            public void setOldTypeId(String oldTypeId) {
                this.oldTypeId = oldTypeId;
            }

            /**
             * Returns the raw text. A comparator such as Comparator.comparingInt(b ->
             * Integer.parseInt(b.getOrderNo())) throws NumberFormatException on any null or
             * non-numeric entry.
             */
            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getTypeEnname() {
                return typeEnname;
            }

            public void setTypeEnname(String typeEnname) {
                this.typeEnname = typeEnname;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }

    /**
     * Product detail wrapper. productBo is a single nested object, and productPicList and
     * productSellPropertyList are typed lists. productPriceList, productRateList,
     * productExtendList, deliveryAreaFeeList and recommendProductList are plain Strings despite
     * their names, so each carries at most one text value and has no element type.
     */
    public static class DetailBean implements Serializable {

        private String id;
        /**
         * Single product record, null until setProductBo is called.
         */
        private ProductBoBean productBo;
        private String productPriceList;
        private String productRateList;
        private String productExtendList;
        private String deliveryAreaFeeList;
        private String recommendProductList;
        /**
         * sellCounts is text; numeric use needs parsing and a null check.
         */
        private String sellCounts;
        /**
         * Picture rows. Each ProductPicListBean repeats the five picture slots that ProductBoBean
         * also has, and no code keeps the two in step.
         */
        private List<ProductPicListBean> productPicList;
        /**
         * Sell-property rows, kept in the list's own order; nothing here sorts them by their
         * sortOrder field.
         */
        private List<ProductSellPropertyListBean> productSellPropertyList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns the live nested object. A chain such as getProductBo().getDetaill() throws
         * NullPointerException when productBo is unset, even though getDetaill itself never
         * returns null.
         */
        public ProductBoBean getProductBo() {
            return productBo;
        }

        public void setProductBo(ProductBoBean productBo) {
            this.productBo = productBo;
        }

        public String getProductPriceList() {
            return productPriceList;
        }

        public void setProductPriceList(String productPriceList) {
            this.productPriceList = productPriceList;
        }

        public String getProductRateList() {
            return productRateList;
        }

        public void setProductRateList(String productRateList) {
            this.productRateList = productRateList;
        }

        public String getProductExtendList() {
            return productExtendList;
        }

        public void setProductExtendList(String productExtendList) {
            this.productExtendList = productExtendList;
        }

        public String getDeliveryAreaFeeList() {
            return deliveryAreaFeeList;
        }

        public void setDeliveryAreaFeeList(String deliveryAreaFeeList) {
            this.deliveryAreaFeeList = deliveryAreaFeeList;
        }

        public String getRecommendProductList() {
            return recommendProductList;
        }

        public void setRecommendProductList(String recommendProductList) {
            this.recommendProductList = recommendProductList;
        }

        public String getSellCounts() {
            return sellCounts;
        }

        public void setSellCounts(String sellCounts) {
            this.sellCounts = sellCounts;
        }

        public List<ProductPicListBean> getProductPicList() {
            return productPicList;
        }

        /**
         * Stores the list reference as passed; replacing it discards the previous list without
         * touching its contents.
         */
        public void setProductPicList(List<ProductPicListBean> productPicList) {
            this.productPicList = productPicList;
        }

        public List<ProductSellPropertyListBean> getProductSellPropertyList() {
            return productSellPropertyList;
        }

        public void setProductSellPropertyList(List<ProductSellPropertyListBean> productSellPropertyList) {
            this.productSellPropertyList = productSellPropertyList;
        }

        /**
         * Main product record; all fields are Strings. Only getDetaill applies a rule (null
         * becomes empty); every other getter returns exactly what was last set, null included.
         */
        public static class ProductBoBean implements Serializable {

            private String id;
            private String sellType;
            private String title;
            private String goodsCode;
            private String goodsflag;
            private String picture;
            private String videoId;
            /**
             * picture plus picture1 through picture4 give five independent image slots. Nothing
             * makes them fill in order, so a reader must check each one for null.
             */
            private String picture1;
            private String picture2;
            private String picture3;
            private String picture4;
            private String introduction;
            /**
             * sellPrice is text, like price and orgPrice in ProductZcBean. new BigDecimal("19.90")
             * keeps both decimals exactly, which a double would not.
             */
            private String sellPrice;
            private String metric;
            /**
             * saleNumber is a String, so it is not incremented or summed here; any count
             * arithmetic must parse it first.
             */
            private String saleNumber;
            private String freight;
            private String userId;
            private String isaduit;
            private String priceType;
            private String barcode;
            private String freedelivery;
            private String productMode;
            private String sellFlag;
            private String creatTime;
            private String isRefund;
            private String freightTemplateId;
            private String translateId;
            /**
             * Backing field for getDetaill; it may be null until that getter runs.
             */
            private String detaill;
            private String marketCode;
            private String tags;
            private String defineType;
            private String updateTime;
            private String categorystauts;
            private String weightetc;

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
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getGoodsCode() {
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

            public String getFreight() {
                return freight;
            }

            public void setFreight(String freight) {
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
                return priceType;
            }

            public void setPriceType(String priceType) {
                this.priceType = priceType;
            }

            public String getBarcode() {
                return barcode;
            }

            public void setBarcode(String barcode) {
                this.barcode = barcode;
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

            public String getFreightTemplateId() {
                return freightTemplateId;
            }

            public void setFreightTemplateId(String freightTemplateId) {
                this.freightTemplateId = freightTemplateId;
            }

            public String getTranslateId() {
                return translateId;
            }

            public void setTranslateId(String translateId) {
                this.translateId = translateId;
            }

            /**
             * Lazy default: on the first call, a null field gets "" stored in it and returned, so
             * reading changes state. After that call the object serializes with "" instead of
             * null, and a caller can no longer tell "never set" from "set to empty".
             */
            public String getDetaill() {
                // Checks only for null; an empty or whitespace-only string passes through
                // unchanged.
                if (detaill == null) {
                    detaill = "";
                }
                // Never null at this point, since the branch above replaces null before the
                // return.
                return detaill;
            }

            /**
             * Accepts null, which the getter turns into "" on the next read. For example,
             * setDetaill(null) followed by getDetaill() returns "" and leaves the field holding
             * "".
             */
            public void setDetaill(String detaill) {
                this.detaill = detaill;
            }

            public String getMarketCode() {
                return marketCode;
            }

            public void setMarketCode(String marketCode) {
                this.marketCode = marketCode;
            }

            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public String getDefineType() {
                return defineType;
            }

            public void setDefineType(String defineType) {
                this.defineType = defineType;
            }

            public String getCategorystauts() {
                return categorystauts;
            }

            public void setCategorystauts(String categorystauts) {
                this.categorystauts = categorystauts;
            }

            public String getSellPrice() {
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

            public String getVideoId() {
                return videoId;
            }

            public void setVideoId(String videoId) {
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

        }

        /**
         * Picture row keyed by goodsid as text. picture is declared between picture2 and picture3,
         * but field order has no effect, since each field is reached only through its own
         * accessor.
         */
        public static class ProductPicListBean implements Serializable {

            private String goodsid;
            private String picture1;
            private String picture2;
            private String picture;
            private String picture3;
            private String picture4;
            private String marketCode;

            public String getGoodsid() {
                return goodsid;
            }

            public void setGoodsid(String goodsid) {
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

            public String getPicture4() {
                return picture4;
            }

            public void setPicture4(String picture4) {
                this.picture4 = picture4;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getMarketCode() {
                return marketCode;
            }

            public void setMarketCode(String marketCode) {
                this.marketCode = marketCode;
            }
        }
        /**
         * Sell-property row. productId links it to a product only as text, with no reference to a
         * ProductBoBean object, so matching rows to a product means comparing the strings with
         * equals.
         */
        public static class ProductSellPropertyListBean implements Serializable {

            private String id;
            private String productId;
            /**
             * pvalue and cvalue are two independent text values; the class neither splits nor
             * combines them.
             */
            private String pvalue;
            private String cvalue;
            private String marketCode;
            private String sortOrder;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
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

            public String getMarketCode() {
                return marketCode;
            }

            public void setMarketCode(String marketCode) {
                this.marketCode = marketCode;
            }

            /**
             * Returns text, so Comparator.comparing(ProductSellPropertyListBean::getSortOrder)
             * would place "10" ahead of "9". Parse the value before using it in a numeric order.
             */
            public String getSortOrder() {
                return sortOrder;
            }

            public void setSortOrder(String sortOrder) {
                this.sortOrder = sortOrder;
            }
        }
    }

    /**
     * Entry type for the root's list. It has the same twenty-four fields as ProductZcBean, but
     * addRange is a String here, so an unset value is null rather than 0. Converting an entry to a
     * ProductZcBean means copying each field and parsing addRange: Integer.parseInt("3") gives 3,
     * while a null addRange throws NumberFormatException.
     */
    public static class CrowdfundingProductListBean implements Serializable {

        private String id;
        private String title;
        private String userId;
        private String picture;
        private String price;
        private String metric;
        private String startNum;
        /**
         * String-typed counterpart of ProductZcBean's int addRange.
         */
        private String addRange;
        private String amount;
        private String startTime;
        private String endTime;
        private String deliverTime;
        private String freedelivery;
        private String freightTemplateId;
        private String status;
        private String createTime;
        private String updateTime;
        private String version;
        private String weight;
        private String tag;
        private String crowdfunding;
        private String remark;
        private String orgPrice;
        private String crowdfundingStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMetric() {
            return metric;
        }

        public void setMetric(String metric) {
            this.metric = metric;
        }

        public String getStartNum() {
            return startNum;
        }

        public void setStartNum(String startNum) {
            this.startNum = startNum;
        }

        /**
         * Returns text or null; unlike ProductZcBean.getAddRange, it never defaults to 0.
         */
        public String getAddRange() {
            return addRange;
        }

        /**
         * Accepts any string, including ones that are not numbers; nothing validates the value
         * here.
         */
        public void setAddRange(String addRange) {
            this.addRange = addRange;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getDeliverTime() {
            return deliverTime;
        }

        public void setDeliverTime(String deliverTime) {
            this.deliverTime = deliverTime;
        }

        public String getFreedelivery() {
            return freedelivery;
        }

        public void setFreedelivery(String freedelivery) {
            this.freedelivery = freedelivery;
        }

        public String getFreightTemplateId() {
            return freightTemplateId;
        }

        public void setFreightTemplateId(String freightTemplateId) {
            this.freightTemplateId = freightTemplateId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getCrowdfunding() {
            return crowdfunding;
        }

        public void setCrowdfunding(String crowdfunding) {
            this.crowdfunding = crowdfunding;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOrgPrice() {
            return orgPrice;
        }

        public void setOrgPrice(String orgPrice) {
            this.orgPrice = orgPrice;
        }

        public String getCrowdfundingStatus() {
            return crowdfundingStatus;
        }

        public void setCrowdfundingStatus(String crowdfundingStatus) {
            this.crowdfundingStatus = crowdfundingStatus;
        }
    }
}
