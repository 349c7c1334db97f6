package com.jallatix.models;

/**
 * The user's own customer-service agent (login/customer/myCustomer.htm). An empty loginName
 * means none is assigned; yiwugouuserid is the agent's chat id, empty when the agent can't be
 * chatted with in the app.
 */
public class myCustomer {

	private Operator operator;

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public static class Operator {
		private String loginName;
		private String realName;
		private String contactTel;
		private String workphoto;
		private String yiwugouuserid;

		public String getLoginName() {
			return loginName;
		}

		public void setLoginName(String loginName) {
			this.loginName = loginName;
		}

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getContactTel() {
			return contactTel;
		}

		public void setContactTel(String contactTel) {
			this.contactTel = contactTel;
		}

		public String getWorkphoto() {
			return workphoto;
		}

		public void setWorkphoto(String workphoto) {
			this.workphoto = workphoto;
		}

		public String getYiwugouuserid() {
			return yiwugouuserid;
		}

		public void setYiwugouuserid(String yiwugouuserid) {
			this.yiwugouuserid = yiwugouuserid;
		}
	}
}
