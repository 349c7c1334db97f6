package com.jallatix.index;

import com.jallatix.crowdfunding.activitys.ChangeOnlinePay;

/**
 * Pays the membership upgrade (extras payprice, payname, userid, paytime from MemberRecharge) on
 * the online payment screen that the pay pages of this kind share.
 */
public class ChangeOnlineVIPPay extends ChangeOnlinePay {
}
