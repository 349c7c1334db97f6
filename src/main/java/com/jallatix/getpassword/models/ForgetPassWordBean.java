/*
 * Plain holder for the account lookup reply used in password recovery: a flag, a type, contact
 * fields and an optional list of loginId/userId pairs. It has no logic, so which fields are filled
 * for each type is left to the code that reads it.
 */
package com.jallatix.getpassword.models;

import java.util.List;

/**
 * Reply of public/forgetpassword/newgetUserInfo.htm. type "0" or "1": the account has a bound
 * mobile (one account in loginId/userId, or several in list); type "2": an e-mail account, its
 * address in loginId.
 */
public class ForgetPassWordBean {
	/**
	 * A primitive boolean, so a missing value reads as false, the same as an explicit false.
	 */
	private boolean flag;
	/**
	 * Held as text, so branching on it needs string comparison. Nothing here limits it to
	 * particular values, so readers need a fallback for anything unexpected.
	 */
	private String type;
	private String mobile;
	private String loginId;
	private String userId;
	private List<ListBean> list;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<ListBean> getList() {
		return list;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	public static class ListBean {
		private String loginId;
		private String userId;

		public String getLoginId() {
			return loginId;
		}

		public void setLoginId(String loginId) {
			this.loginId = loginId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
