/*
 * Models the category reply: besides flag and message, data is a plain list of names as strings,
 * stored and returned without copying and null until set.
 */
package com.jallatix.vegetables.model;

import java.util.List;

/** The vegetables categories, shown as tabs. */
public class category {
    private boolean resultFlag;
    private String message;
    private List<String> data;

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

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
