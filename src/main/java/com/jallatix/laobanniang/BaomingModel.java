package com.jallatix.laobanniang;

/**
 * Reply of login/beauty/enroll.htm: result tells whether the sign-up went through, info why not.
 */
public class BaomingModel {
    private boolean result;
    private String info;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
