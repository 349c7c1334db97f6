/*
 * Holds a reply made of an int code, a message and a nested data object whose five String fields
 * are ThirdSysID, TxCode, RequestType, Data and Auth. Nothing is checked or derived; each getter
 * returns what its setter stored, or the default.
 */
package com.jallatix.balance.models;

/**
 * 建行支付参数 wireless/ccbpay/account.html
 */
public class ccbPrams {
    // 0：成功
    private int code;
    private String message;
    /**
     * Null until setData is called, so readers must check it before calling its getters.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Its fields start with a capital letter, so the setters assign them without this.: the
     * lower-case parameter names don't shadow them.
     */
    public static class DataBean {
        private String ThirdSysID;
        private String TxCode;
        private String RequestType;
        private String Data;
        private String Auth;

        public String getThirdSysID() {
            return ThirdSysID;
        }

        public void setThirdSysID(String thirdSysID) {
            ThirdSysID = thirdSysID;
        }

        public String getTxCode() {
            return TxCode;
        }

        public void setTxCode(String txCode) {
            TxCode = txCode;
        }

        public String getRequestType() {
            return RequestType;
        }

        public void setRequestType(String requestType) {
            RequestType = requestType;
        }

        public String getData() {
            return Data;
        }

        public void setData(String data) {
            Data = data;
        }

        public String getAuth() {
            return Auth;
        }

        public void setAuth(String auth) {
            Auth = auth;
        }
    }
}
