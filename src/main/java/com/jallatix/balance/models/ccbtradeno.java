/*
 * Holds a reply of an int code, a trade-number string in param and a message, with no logic of its
 * own.
 */
package com.jallatix.balance.models;

/**
 * 建行支付交易号 wireless/tradeno.html
 */
public class ccbtradeno {
    // 200：成功
    private int code;
    // 交易号
    private String param;
    /**
     * code is an int, so an unset one reads 0, not 200.
     */
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
