/*
 * Holds a friend-list response: a count plus a result made of a thread sum and a list of
 * CommonBean rows. Each row carries user and friend ids, nicknames, photos, labels, content, a
 * create time, a type and two unread counters. The classes are plain getter and setter holders,
 * except that the unread and label getters normalize their field on read and write the normalized
 * value back. Callers should read those values through the getters, since the raw fields may still
 * hold the input as it was set.
 */
package com.jallatix.chat.model;

import com.jallatix.utils.MyString;

import java.util.List;

public class friendList {

    private ResultBean result;
    private int count;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static class ResultBean {

        private ThreadSumBean threadSum;
        private List<CommonBean> common;

        public ThreadSumBean getThreadSum() {
            return threadSum;
        }

        public void setThreadSum(ThreadSumBean threadSum) {
            this.threadSum = threadSum;
        }

        public List<CommonBean> getCommon() {
            return common;
        }

        public void setCommon(List<CommonBean> common) {
            this.common = common;
        }

        public static class ThreadSumBean {

            private int threads;

            public int getThreads() {
                return threads;
            }

            public void setThreads(int threads) {
                this.threads = threads;
            }
        }

        /**
         * One row of the list; field names are kept as they stand, TYPE and ID are ints, and every
         * other field is a String.
         */
        public static class CommonBean {

            private int ID;
            private String USER_ID;
            private String FRIEND_ID;
            private String CONTENT;
            private String CREATE_TIME;
            private String FRIEND_NICK;
            private String FRIEND_PHOTO;
            private int TYPE;
            private String USER_PHOTO;
            private String USER_NICK;
            private String FRIEND_LABEL;
            private String USER_UNREAD;

            /**
             * Any value that MyString.isNumeric rejects is replaced by "0" and stored, so after
             * the first call the field itself holds "0"; a numeric string such as "3" comes back
             * unchanged.
             */
            public String getUSER_UNREAD() {
                if (!MyString.isNumeric(USER_UNREAD))
                    USER_UNREAD = "0";
                return USER_UNREAD;
            }

            public void setUSER_UNREAD(String USER_UNREAD) {
                this.USER_UNREAD = USER_UNREAD;
            }

            /**
             * Same rule as getUSER_UNREAD, applied to FRIEND_UNREAD.
             */
            public String getFRIEND_UNREAD() {
                if (!MyString.isNumeric(FRIEND_UNREAD))
                    FRIEND_UNREAD = "0";
                return FRIEND_UNREAD;
            }

            public void setFRIEND_UNREAD(String FRIEND_UNREAD) {
                this.FRIEND_UNREAD = FRIEND_UNREAD;
            }

            private String FRIEND_UNREAD;

            public String getUSER_NICK() {
                return USER_NICK;
            }

            public void setUSER_NICK(String USER_NICK) {
                this.USER_NICK = USER_NICK;
            }


            public String getUSER_PHOTO() {
                return USER_PHOTO;
            }

            public void setUSER_PHOTO(String USER_PHOTO) {
                this.USER_PHOTO = USER_PHOTO;
            }


            public int getTYPE() {
                return TYPE;
            }

            public void setTYPE(int TYPE) {
                this.TYPE = TYPE;
            }

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getUSER_ID() {
                return USER_ID;
            }

            public void setUSER_ID(String USER_ID) {
                this.USER_ID = USER_ID;
            }

            public String getFRIEND_ID() {
                return FRIEND_ID;
            }

            public void setFRIEND_ID(String FRIEND_ID) {
                this.FRIEND_ID = FRIEND_ID;
            }

            public String getCONTENT() {
                return CONTENT;
            }

            public void setCONTENT(String CONTENT) {
                this.CONTENT = CONTENT;
            }

            public String getCREATE_TIME() {
                return CREATE_TIME;
            }

            public void setCREATE_TIME(String CREATE_TIME) {
                this.CREATE_TIME = CREATE_TIME;
            }

            public String getFRIEND_NICK() {
                return FRIEND_NICK;
            }

            public void setFRIEND_NICK(String FRIEND_NICK) {
                this.FRIEND_NICK = FRIEND_NICK;
            }

            public String getFRIEND_PHOTO() {
                return FRIEND_PHOTO;
            }

            public void setFRIEND_PHOTO(String FRIEND_PHOTO) {
                this.FRIEND_PHOTO = FRIEND_PHOTO;
            }

            /**
             * Null or the exact text "null" becomes an empty string and is written back to the
             * field; the comparison is case-sensitive, so "NULL" is kept.
             */
            public String getUSER_LABEL() {
                if (USER_LABEL == null || USER_LABEL.equals("null"))
                    USER_LABEL = "";
                return USER_LABEL;
            }

            public void setUSER_LABEL(String USER_LABEL) {
                this.USER_LABEL = USER_LABEL;
            }

            private String USER_LABEL;

            /**
             * Same normalization as getUSER_LABEL, applied to FRIEND_LABEL.
             */
            public String getFRIEND_LABEL() {
                if (FRIEND_LABEL == null || FRIEND_LABEL.equals("null"))
                    FRIEND_LABEL = "";
                return FRIEND_LABEL;
            }

            public void setFRIEND_LABEL(String FRIEND_LABEL) {
                this.FRIEND_LABEL = FRIEND_LABEL;
            }


            /**
             * Goes through getUSER_LABEL, so null or "null" counts as no label, and calling this
             * also normalizes the stored field.
             */
            public boolean isHaveUSER_LABLE() {
                return getUSER_LABEL().length() != 0;
            }

            /**
             * Same check for FRIEND_LABEL: true only for a label that is non-empty after
             * normalization.
             */
            public boolean isHaveFRIEND_LABEL() {
                return getFRIEND_LABEL().length() != 0;
            }
        }
    }
}
