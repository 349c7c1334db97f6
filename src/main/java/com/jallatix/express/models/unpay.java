/*
 * Plain holder for a boolean access flag and an info text, with no checks in its accessors.
 */
package com.jallatix.express.models;

public class unpay {

    private boolean access;
    private String info;

    public boolean isAccess() {
        return access;
    }

    public void setAccess(boolean access) {
        this.access = access;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
