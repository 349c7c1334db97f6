/*
 * Holds one page of top-up records: totalNum plus a list of entries with source, amount, trade
 * code and time, each kept exactly as set.
 */
package com.jallatix.balance.models;

import java.util.List;

/**
 * 充值记录 login/trade/prepaid/{cpage}.htm
 */
public class ReChargBean {
    /**
     * Stored apart from tradeList, so it can differ from the list's size.
     */
    private int totalNum;
    private List<TradeListBean> tradeList;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<TradeListBean> getTradeList() {
        return tradeList;
    }

    public void setTradeList(List<TradeListBean> tradeList) {
        this.tradeList = tradeList;
    }

    /**
     * A separate class from TiXianBean.TradeListBean despite the same simple name, so imports must
     * name the right outer class.
     */
    public static class TradeListBean {
        private String amountSource;
        /**
         * A long, so an unset amount reads as 0.
         */
        private long tradeAmount;
        private String tradeCode;
        private String tradeTime;

        public String getAmountSource() {
            return amountSource;
        }

        public void setAmountSource(String amountSource) {
            this.amountSource = amountSource;
        }

        public long getTradeAmount() {
            return tradeAmount;
        }

        public void setTradeAmount(long tradeAmount) {
            this.tradeAmount = tradeAmount;
        }

        public String getTradeCode() {
            return tradeCode;
        }

        public void setTradeCode(String tradeCode) {
            this.tradeCode = tradeCode;
        }

        public String getTradeTime() {
            return tradeTime;
        }

        public void setTradeTime(String tradeTime) {
            this.tradeTime = tradeTime;
        }
    }
}
