/*
 * Same kind of holder as getLiuliangPrice, but without the entry list or ShelfInfoBean. getPrice
 * wraps one LianlianRequestBoBean of six String fields, and its only logic is in getProvince_code.
 */
package com.jallatix.recharge;

public class getPrice {

	private LianlianRequestBoBean lianlianRequestBo;

	public LianlianRequestBoBean getLianlianRequestBo() {
		return lianlianRequestBo;
	}

	public void setLianlianRequestBo(LianlianRequestBoBean lianlianRequestBo) {
		this.lianlianRequestBo = lianlianRequestBo;
	}

	public static class LianlianRequestBoBean {

		private String ret_code;
		private String ret_msg;
		private String account_no;
		private String province_code;
		private String isp_id;
		private String shelf_info;

		public String getRet_code() {
			return ret_code;
		}

		public void setRet_code(String ret_code) {
			this.ret_code = ret_code;
		}

		public String getRet_msg() {
			return ret_msg;
		}

		public void setRet_msg(String ret_msg) {
			this.ret_msg = ret_msg;
		}

		public String getAccount_no() {
			return account_no;
		}

		public void setAccount_no(String account_no) {
			this.account_no = account_no;
		}

		/**
		 * Maps both null and the text "null" to "", and writes "" back into the field, so after
		 * one read the stored value itself is "". Example: after setProvince_code("null"), the
		 * getter returns "". Other values, including " null" with a space, pass through unchanged.
		 */
		public String getProvince_code() {
			if (province_code==null||province_code.equals("null"))
			{
				province_code="";
			}
			return province_code;
		}

		public void setProvince_code(String province_code) {
			this.province_code = province_code;
		}

		public String getIsp_id() {
			return isp_id;
		}

		public void setIsp_id(String isp_id) {
			this.isp_id = isp_id;
		}

		public String getShelf_info() {
			return shelf_info;
		}

		public void setShelf_info(String shelf_info) {
			this.shelf_info = shelf_info;
		}


	}



}
