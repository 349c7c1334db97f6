/*
 * Holds one statistics result in three parts: shop traffic figures, industry share figures and a
 * date range. Each part is a static nested class of plain String fields with getters and setters.
 * Only getDate guards against absence, creating an empty DateBean on first access, while
 * getBaseShopFlow and getIndustryShare return null until set. All figures arrive and leave as
 * Strings, so any arithmetic or formatting is left to callers, and an unset field reads as null.
 */
package com.jallatix.accessstatistics.model;

public class AccesstatsicsHomeBean {

    /**
     * Null until setBaseShopFlow is called, because getBaseShopFlow has no fallback, unlike
     * getDate.
     */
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
        // Lazily fills in an empty DateBean, so callers may chain getDate().getCurrentDate()
        // without a null check. Even after setDate(null) the next call makes a fresh one, though
        // its three fields are still null.
        if(date == null){
            date = new DateBean();
        }
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    /**
     * Ten independent String fields: uv, stayTime, bounce, ip and pv, each with a matching Average
     * field. Nothing is parsed or validated, so an empty or non-numeric value passes through
     * unchanged.
     */
    public static class BaseShopFlowBean {

        private String uv;
        private String stayTime;
        private String bounceAverage;
        private String stayTimeAverage;
        private String uvAverage;
        private String pv;
        private String bounce;
        private String ip;
        private String ipAverage;
        private String pvAverage;

        public String getIpAverage() {
            return ipAverage;
        }

        public void setIpAverage(String ipAverage) {
            this.ipAverage = ipAverage;
        }

        public String getStayTime() {
            return stayTime;
        }

        public void setStayTime(String stayTime) {
            this.stayTime = stayTime;
        }

        public String getUv() {
            return uv;
        }

        public void setUv(String uv) {
            this.uv = uv;
        }

        public String getUvAverage() {
            return uvAverage;
        }

        public void setUvAverage(String uvAverage) {
            this.uvAverage = uvAverage;
        }

        public String getPvAverage() {
            return pvAverage;
        }

        public void setPvAverage(String pvAverage) {
            this.pvAverage = pvAverage;
        }

        public String getBounceAverage() {
            return bounceAverage;
        }

        public void setBounceAverage(String bounceAverage) {
            this.bounceAverage = bounceAverage;
        }

        public String getPv() {
            return pv;
        }

        public void setPv(String pv) {
            this.pv = pv;
        }

        public String getBounce() {
            return bounce;
        }

        public void setBounce(String bounce) {
            this.bounce = bounce;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getStayTimeAverage() {
            return stayTimeAverage;
        }

        public void setStayTimeAverage(String stayTimeAverage) {
            this.stayTimeAverage = stayTimeAverage;
        }
    }

    /**
     * Five String fields for the industry and its share of pv, uv, orders and turnover. Like the
     * other nested classes it is static, so it can be built without an outer AccesstatsicsHomeBean
     * instance.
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
     * Separate from the DateBean types nested in BehaviorBean, PageViewBean and
     * SessionReferrerBean despite the same three fields, so an instance of one cannot be assigned
     * to another. dateNum, beforeDate and currentDate are kept as Strings with no format imposed
     * here.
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
