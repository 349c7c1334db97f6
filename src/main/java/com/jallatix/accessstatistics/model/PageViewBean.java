/*
 * Holds a page-view statistics result as shop flow, industry share and date parts, with the
 * shop-flow part keeping a single String, entry. Every getter returns its field as stored, so any
 * part left unset reads as null and nothing creates defaults.
 */
package com.jallatix.accessstatistics.model;

public class PageViewBean {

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

    /**
     * Null until setDate runs, since there is no lazy default as in AccesstatsicsHomeBean.
     */
    public DateBean getDate() {
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    /**
     * entry is one raw String with no parsing or validation here, so an empty or null value passes
     * straight through to callers.
     */
    public static class BaseShopFlowBean {

        private String entry;

        public String getEntry() {
            return entry;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }
    }

    /**
     * Field for field the same as the industry-share classes in the sibling beans, yet a separate
     * nested type, so copying between them has to go through the getters and setters.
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
     * dateNum, beforeDate and currentDate stay Strings, so comparing or ordering dates means
     * parsing them first.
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
