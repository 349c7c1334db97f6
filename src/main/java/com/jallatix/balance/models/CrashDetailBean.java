/*
 * Holds one reply of fund movements: a totalCount and a list of records, each with a source, an
 * amount, a trade code, a time and an income flag. The count is stored apart from the list, so it
 * need not equal the list's size; both stay at their defaults (0 and null) until set.
 */
package com.jallatix.balance.models;

import java.util.List;

/**
 * 资金明细 login/trade/detail/list.htm
 */
public class CrashDetailBean {
    private int totalCount;
    private List<AccountListBean> accountList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<AccountListBean> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<AccountListBean> accountList) {
        this.accountList = accountList;
    }

    /**
     * One record; static, so it can be built without an outer CrashDetailBean instance.
     */
    public static class AccountListBean {
        private String accountSource;
        /**
         * A long, so an unset amount reads 0; the direction of the movement is held separately in
         * incomeFlag.
         */
        private long tradeAmount;
        private String tradeCode;
        private String tradeTime;
        // 收入为true，支出为false
        private boolean incomeFlag;

        public String getAccountSource() {
            return accountSource;
        }

        public void setAccountSource(String accountSource) {
            this.accountSource = accountSource;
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

        public boolean isIncomeFlag() {
            return incomeFlag;
        }

        public void setIncomeFlag(boolean incomeFlag) {
            this.incomeFlag = incomeFlag;
        }
    }
}
