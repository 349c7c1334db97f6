/*
 * Plain holder for a login reply: a result text, a session uuid and profile fields such as ids,
 * nick, contact details, shop and avatar. It has no logic; every field is settable and starts as
 * null or false.
 */
package com.jallatix.getpassword.models;

/**
 * Reply of public/sms/login.htm: the login result and the profile of the logged-in user.
 */
public class LoginSucc {
	/**
	 * The outcome is text, not a boolean. Callers must compare its value, and a missing field
	 * leaves it null.
	 */
	private String loginResult;
	private String uuid;
	private String nick;
	private String userId;
	private String loginId;
	private String email;
	private String mobile;
	private String bbsId;
	private String userType;
	/**
	 * signStatus and mobileStatus are primitive booleans, so when the reply omits them they read
	 * as false, not as unknown.
	 */
	private boolean signStatus;
	private String userStatus;
	/**
	 * shopId and shopName are separate strings. Nothing keeps them consistent, and either may be
	 * null for a user without a shop.
	 */
	private String shopId;
	private String shopName;
	private String avatar;
	private boolean mobileStatus;
	/**
	 * The field and its accessors share the spelling creditIntegrea. A mapper binding by property
	 * name uses that exact name, so renaming it changes which key fills it. The value is held as
	 * text with no parsing.
	 */
	private String creditIntegrea;

	public String getLoginResult() {
		return loginResult;
	}

	public void setLoginResult(String loginResult) {
		this.loginResult = loginResult;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBbsId() {
		return bbsId;
	}

	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public boolean isSignStatus() {
		return signStatus;
	}

	public void setSignStatus(boolean signStatus) {
		this.signStatus = signStatus;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isMobileStatus() {
		return mobileStatus;
	}

	public void setMobileStatus(boolean mobileStatus) {
		this.mobileStatus = mobileStatus;
	}

	public String getCreditIntegrea() {
		return creditIntegrea;
	}

	public void setCreditIntegrea(String creditIntegrea) {
		this.creditIntegrea = creditIntegrea;
	}
}
