/*
 * Wraps one data object with three withdrawal settings, all held as Strings, so any numeric use
 * needs parsing first.
 */
package com.jallatix.balance.models;

/**
 * 提现权限 wireless/withdraw/user-auth.html
 */
public class tixianmodel {
    /**
     * Null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * type is text, so "2" and "24" compare as strings, and singleMax and dailyMax need parsing
     * before any comparison with amounts or counts.
     */
    public static class DataBean {
        // "2"：2小时到账，"24"：24小时到账
        private String type;
        // 单笔上限（元）
        private String singleMax;
        // 每天可提现次数
        private String dailyMax;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSingleMax() {
            return singleMax;
        }

        public void setSingleMax(String singleMax) {
            this.singleMax = singleMax;
        }

        public String getDailyMax() {
            return dailyMax;
        }

        public void setDailyMax(String dailyMax) {
            this.dailyMax = dailyMax;
        }
    }
}
