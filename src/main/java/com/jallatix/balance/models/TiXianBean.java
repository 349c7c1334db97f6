/*
 * Holds one page of withdrawal records: totalNum plus a list of entries giving bank type, card
 * number, apply time, amount and status. Only the nested entry implements Serializable; the page
 * holder does not, so a whole page cannot itself go through Java serialization.
 */
package com.jallatix.balance.models;

import java.io.Serializable;
import java.util.List;

/**
 * 提现记录 login/trade/cashdraw/{cpage}.htm
 */
public class TiXianBean {
    /**
     * Kept apart from tradeList, so it need not match the list's size.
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
     * Serializable on its own, so a single record can be serialized without its page; the version
     * id is pinned at 1.
     */
    public static class TradeListBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String bankType;
        private String cardNo;
        private String applyTime;
        private long transAmount;
        /**
         * Free text; no value is checked or limited here.
         */
        private String status;

        public String getBankType() {
            return bankType;
        }

        public void setBankType(String bankType) {
            this.bankType = bankType;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public long getTransAmount() {
            return transAmount;
        }

        public void setTransAmount(long transAmount) {
            this.transAmount = transAmount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
