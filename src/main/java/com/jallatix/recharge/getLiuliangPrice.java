/*
 * Plain data holder with no logic. getLiuliangPrice wraps one LianlianRequestBoBean, which keeps
 * ret_code, ret_msg, account_no, province_code, isp_id, a shelf_info string and a list of
 * ShelfInfoTraficBean entries. Every setter stores its argument as given and every getter returns
 * the stored value, so unset String and List fields read as null and unset int fields read as 0.
 * ShelfInfoBean sits beside them, but no field in these types has that type.
 */
package com.jallatix.recharge;

import java.util.List;

public class getLiuliangPrice {

	/**
	 * Null until setLianlianRequestBo is called; reading nested fields through the getter before
	 * then throws NullPointerException.
	 */
	private LianlianRequestBoBean lianlianRequestBo;

	public LianlianRequestBoBean getLianlianRequestBo() {
		return lianlianRequestBo;
	}

	public void setLianlianRequestBo(LianlianRequestBoBean lianlianRequestBo) {
		this.lianlianRequestBo = lianlianRequestBo;
	}

	/**
	 * Unlike getPrice.LianlianRequestBoBean, this one adds shelf_info_trafic and returns
	 * province_code exactly as stored, with no null-to-empty conversion.
	 */
	public static class LianlianRequestBoBean {

		private String ret_code;
		private String ret_msg;
		private String account_no;
		private String province_code;
		private String isp_id;
		/**
		 * Kept as raw text; nothing here parses it into ShelfInfoBean.
		 */
		private String shelf_info;
		/**
		 * The getter returns this same list object and the setter keeps the caller's list. Changes
		 * made through either reference are therefore seen by the bean.
		 */
		private List<ShelfInfoTraficBean> shelf_info_trafic;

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

		public String getProvince_code() {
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

		public List<ShelfInfoTraficBean> getShelf_info_trafic() {
			return shelf_info_trafic;
		}

		public void setShelf_info_trafic(List<ShelfInfoTraficBean> shelf_info_trafic) {
			this.shelf_info_trafic = shelf_info_trafic;
		}

		/**
		 * Eleven independent String slots named by number, from value300 to value28000. Each is
		 * read and written on its own, with no checks.
		 */
		public static class ShelfInfoBean {

			private String value300;
			private String value5000;
			private String value10000;
			private String value3000;
			private String value7000;
			private String value28000;
			private String value13000;
			private String value1000;
			private String value500;
			private String value2000;
			private String value18000;

			public String getValue300() {
				return value300;
			}

			public void setValue300(String value300) {
				this.value300 = value300;
			}

			public String getValue5000() {
				return value5000;
			}

			public void setValue5000(String value5000) {
				this.value5000 = value5000;
			}

			public String getValue10000() {
				return value10000;
			}

			public void setValue10000(String value10000) {
				this.value10000 = value10000;
			}

			public String getValue3000() {
				return value3000;
			}

			public void setValue3000(String value3000) {
				this.value3000 = value3000;
			}

			public String getValue7000() {
				return value7000;
			}

			public void setValue7000(String value7000) {
				this.value7000 = value7000;
			}

			public String getValue28000() {
				return value28000;
			}

			public void setValue28000(String value28000) {
				this.value28000 = value28000;
			}

			public String getValue13000() {
				return value13000;
			}

			public void setValue13000(String value13000) {
				this.value13000 = value13000;
			}

			public String getValue1000() {
				return value1000;
			}

			public void setValue1000(String value1000) {
				this.value1000 = value1000;
			}

			public String getValue500() {
				return value500;
			}

			public void setValue500(String value500) {
				this.value500 = value500;
			}

			public String getValue2000() {
				return value2000;
			}

			public void setValue2000(String value2000) {
				this.value2000 = value2000;
			}

			public String getValue18000() {
				return value18000;
			}

			public void setValue18000(String value18000) {
				this.value18000 = value18000;
			}
		}

		/**
		 * One entry of shelf_info_trafic, holding two int prices and the two strings data and
		 * data_type.
		 */
		public static class ShelfInfoTraficBean {

			/**
			 * This is a primitive int, so an entry that never had it set reads 0 rather than null;
			 * the same holds for face_price.
			 */
			private int sale_price;
			private String data_type;
			private String data;
			private int face_price;

			public int getSale_price() {
				return sale_price;
			}

			public void setSale_price(int sale_price) {
				this.sale_price = sale_price;
			}

			public String getData_type() {
				return data_type;
			}

			public void setData_type(String data_type) {
				this.data_type = data_type;
			}

			public String getData() {
				return data;
			}

			public void setData(String data) {
				this.data = data;
			}

			public int getFace_price() {
				return face_price;
			}

			public void setFace_price(int face_price) {
				this.face_price = face_price;
			}
		}
	}

}
