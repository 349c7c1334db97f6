/*
 * The credit-card banks, the same entries as BankList without SPDB and PSBC, and with no lookup by
 * code.
 */
package com.jallatix.balance;

/**
 * 支持的银行（信用卡）：名称、图标（assets/bank/&lt;pic&gt;.png）、银行代码
 */
public enum BankListX {
	ICBC("工商银行", "icbc", "ICBC"), ABC("农业银行", "abc", "ABC"), BOC("中国银行", "boc", "BOC"),
	CCB("建设银行", "ccb", "CCB"), BCM("交通银行", "bcm", "BCM"), CMB("招商银行", "cmb", "CMB"),
	CIB("兴业银行", "cib", "CIB"), CEB("光大银行", "ceb", "CEB"), CMBC("民生银行", "cmbc", "CMBC"),
	CITIC("中信银行", "citic", "CITIC");

	private String bankName;
	private String bankPic;
	private String bankCode;

	BankListX(String bankName, String bankPic, String bankCode) {
		this.bankName = bankName;
		this.bankPic = bankPic;
		this.bankCode = bankCode;
	}

	/**
	 * values() hands back a new array on each call, so callers may change it freely.
	 */
	public static BankListX[] getBankList() {
		return BankListX.values();
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankPic() {
		return bankPic;
	}

	public String getBankCode() {
		return bankCode;
	}
}
