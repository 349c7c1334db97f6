/*
 * Serializable data holder with public fields for one entry: trade time, code and amount, income
 * flag, balance, creation time, current-month flag.
 */
package com.jallatix.balance;

import java.io.Serializable;

public class logList implements Serializable {
    private static final long serialVersionUID = 4936816551036373839L;
    public boolean isNowMonth;
    public String tradeTime;
    public double tradeAmount;
    public boolean incomeFlag;
    public double balance;
    public String tradeCode;
    public String createTime;
}
