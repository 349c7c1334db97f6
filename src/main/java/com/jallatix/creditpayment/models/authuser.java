/*
 * Pairs the reply text with the matched users. The list reuses loginprocess.TransUserListBean, so
 * a found user is Serializable and is handled like a trading partner.
 */
package com.jallatix.creditpayment.models;

import java.util.List;

/** The user search reply: a message and the users found. */
public class authuser {
    private String message;
    private List<loginprocess.TransUserListBean> lessList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<loginprocess.TransUserListBean> getLessList() {
        return lessList;
    }

    public void setLessList(List<loginprocess.TransUserListBean> lessList) {
        this.lessList = lessList;
    }
}
