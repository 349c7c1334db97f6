package com.jallatix.laobanniang;

/**
 * Reply of beauty/addvote.htm: result tells whether the vote counted, info why not.
 */
public class toupiaoResult {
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
