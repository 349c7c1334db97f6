/*
 * Holds a behavior statistics result in the same three-part shape as AccesstatsicsHomeBean, but
 * its shop-flow part carries only two Strings, wordCountMap and typeCountMap. All three getters
 * return the stored reference directly, so each part is null until its setter runs. Unlike
 * AccesstatsicsHomeBean.getDate, there is no lazy DateBean here.
 */
package com.jallatix.accessstatistics.model;

public class BehaviorBean {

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
        // Returns null when no DateBean was set, so callers must check before reading dateNum or
        // the two dates.
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    /**
     * Both values are declared as plain Strings, and this class does no parsing of them, so any
     * decoding is up to the caller.
     */
    public static class BaseShopFlowBean {

        private String wordCountMap;
        private String typeCountMap;

        public String getTypeCountMap() {
            return typeCountMap;
        }

        public void setTypeCountMap(String typeCountMap) {
            this.typeCountMap = typeCountMap;
        }

        public String getWordCountMap() {
            return wordCountMap;
        }

        public void setWordCountMap(String wordCountMap) {
            this.wordCountMap = wordCountMap;
        }
    }

    /**
     * Has the same five industry-share Strings as the other beans but is a separate type, so
     * instances cannot be passed between bean classes.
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
     * Its own DateBean type, so code that handles dates from several beans must read the three
     * Strings from each type separately.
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
