package com.jallatix.throughtrain;

/**
 * The keyword price reply: whether the keywords can be promoted, the price per day, or the
 * server's message.
 */
public class ThroughTrainKeyWordsBean {
    private boolean resultFlag;
    private String price;
    private String message;

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
