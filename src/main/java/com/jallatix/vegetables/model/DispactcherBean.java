/*
 * Wraps a result flag and a message around one nested record that holds a picture reference, a
 * user name and three figures, each stored and returned exactly as given.
 */
package com.jallatix.vegetables.model;

/** The courier's home figures: to ship, picked up today, returns. */
public class DispactcherBean {
    private boolean resultFlag;
    private String message;
    /**
     * Stays null until setData is called, so callers check it before reading the nested figures.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String avatar;
        private String userName;
        private String forShipping;
        /**
         * The figures are strings rather than numbers, so a value such as "12" must be parsed
         * before any arithmetic, and a missing one reads as null, not 0.
         */
        private String todayHasBeenPickUp;
        private String refundCount;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getForShipping() {
            return forShipping;
        }

        public void setForShipping(String forShipping) {
            this.forShipping = forShipping;
        }

        public String getTodayHasBeenPickUp() {
            return todayHasBeenPickUp;
        }

        public void setTodayHasBeenPickUp(String todayHasBeenPickUp) {
            this.todayHasBeenPickUp = todayHasBeenPickUp;
        }

        public String getRefundCount() {
            return refundCount;
        }

        public void setRefundCount(String refundCount) {
            this.refundCount = refundCount;
        }
    }
}
