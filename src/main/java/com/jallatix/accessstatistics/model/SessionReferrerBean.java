/*
 * Holds a referrer statistics result in the shared shape of shop flow, industry share and date.
 * Its shop-flow part has a String refererExLink plus three nested objects. Of these, only
 * RefererPvBean has fields, three int counts, while RefererUvBean and RefererSearchEgBean are
 * empty. Every getter returns the stored reference, so unset parts read as null.
 */
package com.jallatix.accessstatistics.model;

public class SessionReferrerBean {

    private BaseShopFlowBean baseShopFlow;
    private IndustryShareBean industryShare;
    private DateBean date;

    public BaseShopFlowBean getBaseShopFlow() {
        return baseShopFlow;
    }

    public void setBaseShopFlow(BaseShopFlowBean baseShopFlow) {
        this.baseShopFlow = baseShopFlow;
    }

    public IndustryShareBean getIndustryShare() {
        return industryShare;
    }

    public void setIndustryShare(IndustryShareBean industryShare) {
        this.industryShare = industryShare;
    }

    public DateBean getDate() {
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    public static class BaseShopFlowBean {

        private String refererExLink;
        /**
         * Null until setRefererPv runs, so callers must check it before reading the counts.
         */
        private RefererPvBean refererPv;
        private RefererUvBean refererUv;

        public String getRefererExLink() {
            return refererExLink;
        }

        public void setRefererExLink(String refererExLink) {
            this.refererExLink = refererExLink;
        }

        public RefererPvBean getRefererPv() {
            return refererPv;
        }

        public void setRefererPv(RefererPvBean refererPv) {
            this.refererPv = refererPv;
        }

        public RefererUvBean getRefererUv() {
            return refererUv;
        }

        public void setRefererUv(RefererUvBean refererUv) {
            this.refererUv = refererUv;
        }

        public RefererSearchEgBean getRefererSearchEg() {
            return refererSearchEg;
        }

        public void setRefererSearchEg(RefererSearchEgBean refererSearchEg) {
            this.refererSearchEg = refererSearchEg;
        }

        /**
         * Declared after its accessors, which is fine because field order inside a Java class does
         * not affect the getter and setter above.
         */
        private RefererSearchEgBean refererSearchEg;

        /**
         * extL, dire and sEng are primitive ints, so they are never null and read 0 on a new
         * instance. A zero count and a count that was never set therefore look the same.
         */
        public static class RefererPvBean {

            private int extL;
            private int dire;
            private int sEng;

            public int getExtL() {
                return extL;
            }

            public void setExtL(int extL) {
                this.extL = extL;
            }

            public int getDire() {
                return dire;
            }

            public void setDire(int dire) {
                this.dire = dire;
            }

            /**
             * The accessor pair is spelled getsEng and setsEng, with a lowercase s after get and
             * set, so any code matching on accessor names must use that spelling.
             */
            public int getsEng() {
                return sEng;
            }

            public void setsEng(int sEng) {
                this.sEng = sEng;
            }
        }

        /**
         * Has no fields, so an instance carries no data and getRefererSearchEg only tells whether
         * one was set.
         */
        public static class RefererSearchEgBean {
        }

        /**
         * Empty like RefererSearchEgBean, so an instance holds nothing beyond its presence.
         */
        public static class RefererUvBean {
        }
    }

    /**
     * Has the same five String fields as the other industry-share classes, but is its own nested
     * type.
     */
    public static class IndustryShareBean {

        private String industrySharePv;
        private String industry;
        private String industryShareOrder;
        private String industryShareTurnOver;
        private String industryShareUv;

        public String getIndustryShareTurnOver() {
            return industryShareTurnOver;
        }

        public void setIndustryShareTurnOver(String industryShareTurnOver) {
            this.industryShareTurnOver = industryShareTurnOver;
        }

        public String getIndustryShareOrder() {
            return industryShareOrder;
        }

        public void setIndustryShareOrder(String industryShareOrder) {
            this.industryShareOrder = industryShareOrder;
        }

        public String getIndustryShareUv() {
            return industryShareUv;
        }

        public void setIndustryShareUv(String industryShareUv) {
            this.industryShareUv = industryShareUv;
        }

        public String getIndustrySharePv() {
            return industrySharePv;
        }

        public void setIndustrySharePv(String industrySharePv) {
            this.industrySharePv = industrySharePv;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }
    }

    /**
     * Its own DateBean type, holding dateNum, beforeDate and currentDate as unparsed Strings.
     */
    public static class DateBean {

        private String dateNum;
        private String beforeDate;
        private String currentDate;

        public String getCurrentDate() {
            return currentDate;
        }

        public void setCurrentDate(String currentDate) {
            this.currentDate = currentDate;
        }

        public String getBeforeDate() {
            return beforeDate;
        }

        public void setBeforeDate(String beforeDate) {
            this.beforeDate = beforeDate;
        }

        public String getDateNum() {
            return dateNum;
        }

        public void setDateNum(String dateNum) {
            this.dateNum = dateNum;
        }
    }
}
