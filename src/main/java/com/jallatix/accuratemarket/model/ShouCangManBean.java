/*
 * A plain holder with getters, setters and no checks, filled from a reply. Fields left unset stay
 * null or 0, so common is null, not an empty list, until it is set.
 */
package com.jallatix.accuratemarket.model;

import java.util.List;

/**
 * One page of the buyers who favourited the shop: the total (threadSum) and the buyers.
 */
public class ShouCangManBean {
    /**
     * Total for the whole search, which can differ from the size of common on a single page.
     */
    private int threadSum;
    private List<CommonBean> common;

    public int getThreadSum() {
        return threadSum;
    }

    public void setThreadSum(int threadSum) {
        this.threadSum = threadSum;
    }

    public List<CommonBean> getCommon() {
        return common;
    }

    public void setCommon(List<CommonBean> common) {
        this.common = common;
    }

    public static class CommonBean {
        /**
         * Kept as a string, not a number.
         */
        private String userId;
        private String userName;
        private String avatar;
        /**
         * Kept as the reply's text, not parsed into a date; callers format it themselves.
         */
        private String registerTime;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }
    }
}
