/*
 * Holds the login reply: the signed-in user as a UserBean and the trading partners as a list of
 * TransUserListBean. The two nested types overlap but differ. Only TransUserListBean is
 * Serializable and has loginId, email and commentCount, while UserBean alone has loginResult,
 * uuid, type and nick. Every member only stores and returns its value. Codes and counts are text,
 * so callers compare strings and parse them before using them as numbers.
 */
package com.jallatix.creditpayment.models;

import java.io.Serializable;
import java.util.List;

/**
 * The credit-payment login answer: the signed-in user (loginResult "SUCCESS" when the login
 * holds) and the users they have traded with (status, type and userType are codes sent as text;
 * counts are text too).
 */
public class loginprocess {

	/**
	 * Null until set; read getUser() only after checking it.
	 */
	private UserBean user;
	/**
	 * Null until set, so a caller must check for null as well as for an empty list before showing
	 * partners.
	 */
	private List<TransUserListBean> transUserList;

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public List<TransUserListBean> getTransUserList() {
		return transUserList;
	}

	public void setTransUserList(List<TransUserListBean> transUserList) {
		this.transUserList = transUserList;
	}

	/**
	 * Not Serializable, unlike TransUserListBean, so it cannot be passed in an intent as a
	 * Serializable extra as it stands.
	 */
	public static class UserBean {

		/**
		 * Test it with "SUCCESS".equals(getLoginResult()). The comparison is case-sensitive, and a
		 * null result fails it.
		 */
		private String loginResult;
		private String uuid;
		private String userId;
		/**
		 * userType, type and status are codes kept as text; this class stores them without
		 * checking their values.
		 */
		private String userType;
		private String type;
		private String status;
		private String name;
		private String nick;
		private String photo;
		private String mobile;
		private String contact;
		private String shopName;
		/**
		 * Counts are text: Integer.parseInt("12") gives 12, while a null or empty value throws
		 * NumberFormatException.
		 */
		private String transCount;
		private String dueCount;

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

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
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

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getContact() {
			return contact;
		}

		public void setContact(String contact) {
			this.contact = contact;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getTransCount() {
			return transCount;
		}

		public void setTransCount(String transCount) {
			this.transCount = transCount;
		}

		public String getDueCount() {
			return dueCount;
		}

		public void setDueCount(String dueCount) {
			this.dueCount = dueCount;
		}
	}

	/**
	 * A trading partner; handed between screens as an intent extra ("user").
	 */
	public static class TransUserListBean implements Serializable {

		/**
		 * Every field is a String, which keeps the class serializable; a field whose type is not
		 * Serializable would make passing it as an extra fail. No serialVersionUID is declared, so
		 * the JVM derives one from the class shape, and adding or renaming fields changes it.
		 */
		private String userId;
		private String loginId;
		private String userType;
		private String status;
		private String name;
		private String photo;
		private String mobile;
		private String email;
		private String contact;
		private String shopName;
		private String transCount;
		private String dueCount;
		/**
		 * Present only in this partner bean, not in UserBean; like the other counts it is text and
		 * must be parsed before arithmetic.
		 */
		private String commentCount;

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

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getContact() {
			return contact;
		}

		public void setContact(String contact) {
			this.contact = contact;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getTransCount() {
			return transCount;
		}

		public void setTransCount(String transCount) {
			this.transCount = transCount;
		}

		public String getDueCount() {
			return dueCount;
		}

		public void setDueCount(String dueCount) {
			this.dueCount = dueCount;
		}

		public String getCommentCount() {
			return commentCount;
		}

		public void setCommentCount(String commentCount) {
			this.commentCount = commentCount;
		}
	}
}
