/*
 * Holds the profile reply on two levels: the outer bean carries the real-name check and points to
 * a nested UserBean with the account's own details. Nothing is computed or checked here. Every
 * setter stores its argument as given and every getter returns it unchanged, so nulls pass
 * straight through. Codes and numbers travel as text, so callers compare strings and parse them
 * before doing arithmetic.
 */
package com.jallatix.creditpayment.models;

/**
 * The user's profile (login/getUserInfo.htm): real-name check (realName, certificateno, whether
 * the user is a registered shop lessee) and the account's details in user (type "1" a seller;
 * sellRetail the digits 1-4 of the sale kinds; sex "1" male, "0" female).
 */
public class UserInfoBean {

	private String realName;
	private String certificateno;
	/**
	 * A primitive boolean, so a new bean reads false until setUserLessee is called, and an unset
	 * flag cannot be told apart from a real false.
	 */
	private boolean userLessee;
	/**
	 * Stays null until setUser is called, so a caller reading account details through getUser()
	 * must check for null first.
	 */
	private UserBean user;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCertificateno() {
		return certificateno;
	}

	public void setCertificateno(String certificateno) {
		this.certificateno = certificateno;
	}

	public boolean isUserLessee() {
		return userLessee;
	}

	public void setUserLessee(boolean userLessee) {
		this.userLessee = userLessee;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	/**
	 * Static nested, so it can be built without an outer UserInfoBean; the only link between the
	 * two is the reference the outer bean holds in user.
	 */
	public static class UserBean {

		/**
		 * Kept as text, so a seller check is a string comparison against "1"; calling
		 * "1".equals(getType()) also copes with a null type.
		 */
		private String type;
		private String loginId;
		private String name;
		private String nick;
		/**
		 * Held as "1" or "0" text; any other value, null included, matches neither code.
		 */
		private String sex;
		/**
		 * The raw text of the reply; no date parsing or format check happens here.
		 */
		private String birth;
		private String mobile;
		private String tel;
		private String qq;
		private String weixin;
		private String contacter;
		private String contacterMobile;
		private String notice;
		/**
		 * One character per sale kind, so a kind is tested by looking for its digit:
		 * "13".contains("3") is true and "13".contains("2") is false. Order and repeats are not
		 * normalised here.
		 */
		private String sellRetail;
		/**
		 * Text, not a number: Integer.parseInt("120") gives 120, while a null or empty value
		 * throws NumberFormatException, so guard the value before parsing.
		 */
		private String activePoints;
		private String operator;
		private String shopAddress;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getLoginId() {
			return loginId;
		}

		public void setLoginId(String loginId) {
			this.loginId = loginId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getBirth() {
			return birth;
		}

		public void setBirth(String birth) {
			this.birth = birth;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public String getWeixin() {
			return weixin;
		}

		public void setWeixin(String weixin) {
			this.weixin = weixin;
		}

		public String getContacter() {
			return contacter;
		}

		public void setContacter(String contacter) {
			this.contacter = contacter;
		}

		public String getContacterMobile() {
			return contacterMobile;
		}

		public void setContacterMobile(String contacterMobile) {
			this.contacterMobile = contacterMobile;
		}

		public String getNotice() {
			return notice;
		}

		public void setNotice(String notice) {
			this.notice = notice;
		}

		public String getSellRetail() {
			return sellRetail;
		}

		public void setSellRetail(String sellRetail) {
			this.sellRetail = sellRetail;
		}

		public String getActivePoints() {
			return activePoints;
		}

		public void setActivePoints(String activePoints) {
			this.activePoints = activePoints;
		}

		public String getOperator() {
			return operator;
		}

		public void setOperator(String operator) {
			this.operator = operator;
		}

		public String getShopAddress() {
			return shopAddress;
		}

		public void setShopAddress(String shopAddress) {
			this.shopAddress = shopAddress;
		}
	}
}
