/*
 * A plain holder, filled from the reply, with getters, setters and no checks. apply stays null
 * until set.
 */
package com.jallatix.activity;

/**
 * Reply of login/shop//relocate/index.htm: the latest booth relocation application and the booth
 * it moves to.
 */
public class ApplyRecordBean {
	private ApplyBean apply;
	/**
	 * Booth description kept as one plain string.
	 */
	private String boothInfo;

	public ApplyBean getApply() {
		return apply;
	}

	public void setApply(ApplyBean apply) {
		this.apply = apply;
	}

	public String getBoothInfo() {
		return boothInfo;
	}

	public void setBoothInfo(String boothInfo) {
		this.boothInfo = boothInfo;
	}

	public static class ApplyBean {
		private String boothmodel;
		private String boothno;
		/**
		 * Kept as the reply's text, with no mapping to named states here.
		 */
		private String status;
		/**
		 * Kept as a raw long, 0 until set.
		 */
		private long createTime;

		public String getBoothmodel() {
			return boothmodel;
		}

		public void setBoothmodel(String boothmodel) {
			this.boothmodel = boothmodel;
		}

		public String getBoothno() {
			return boothno;
		}

		public void setBoothno(String boothno) {
			this.boothno = boothno;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
	}
}
