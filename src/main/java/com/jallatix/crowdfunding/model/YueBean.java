package com.jallatix.crowdfunding.model;

/**
 * The user's wallet for paying by balance: totalBalance in fen, accountPass empty while no pay
 * password is set.
 */
public class YueBean {

	private String totalBalance;
	private String accountPass;

	public String getTotalBalance() {
		return totalBalance;
	}

	public void setTotalBalance(String totalBalance) {
		this.totalBalance = totalBalance;
	}

	public String getAccountPass() {
		return accountPass;
	}

	public void setAccountPass(String accountPass) {
		this.accountPass = accountPass;
	}
}
