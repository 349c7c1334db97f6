package com.jallatix.alipay;

/**
 * The pay server's answer to a trade number request: message "success" and the number in param.
 */
public class getTNo {

	private String message;
	private String param;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
