/*
 * Serializable row that cashRecord fills from each tradeList object and passes on as the "record"
 * extra. The cashRecord rows never set userId.
 */
package com.jallatix.balance;

import java.io.Serializable;

public class record_ implements Serializable {
    private static final long serialVersionUID = 1L;
    public String applyTime;
    public String remark;
    public String operateTime;
    public String bankBranch;
    public String cardNo;
    public long transAmount;
    public String status;
    public String userId;
    public String accountName;
    public String bankType;
}
