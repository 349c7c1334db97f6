package com.jallatix.vegetables.model;

/** A plain reply: whether it worked, the server's message and any data (an order id list on submit). */
public class defRsult {
    private boolean resultFlag;
    private String message;
    private Object data;

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
