/*
 * Bean for one page of a conversation's history, filled by a JSON reader. count is the
 * conversation's total, while result.common holds only the page that was fetched, so count can
 * exceed common.size().
 */
package com.jallatix.chat.model;

import java.util.List;

/**
 * Reply of login/message/messageList.htm: the conversation's total message count and one page of
 * its messages (result.common).
 */
public class chatMsgList {

    /**
     * Total messages in the conversation across all pages, not the length of common.
     */
    private int count;
    private ResultBean result;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private List<CommonBean> common;

        public List<CommonBean> getCommon() {
            return common;
        }

        public void setCommon(List<CommonBean> common) {
            this.common = common;
        }

        /**
         * One message. type: 0 text, 1 image, 2 voice, 3 product, 4 red bag. time is
         * yyyyMMddHHmmss. local marks a row added on this device after a send; check is the
         * history screens' checkbox.
         */
        public static class CommonBean {

            private String id;
            /**
             * Decides how content and extra are read. For type 2, extra holds the JSON of the
             * extra class, giving the length in seconds.
             */
            private int type;
            private String content;
            private String from_UserId;
            private String to_UserId;
            private String from_Nick;
            /**
             * Fourteen digits, so ListSort, which compares values as numbers when both parse as
             * numbers, orders these times from earliest to latest.
             */
            private String time;
            /**
             * Per-type data kept as text. For a voice message it is the extra class's JSON.
             */
            private String extra;
            /**
             * Device-side state that starts false on every new object. It separates rows added
             * after a send from rows loaded from the reply.
             */
            private boolean local;
            /**
             * Selection state for the history screens, false on each new object until a screen
             * sets it.
             */
            private boolean check;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getFrom_UserId() {
                return from_UserId;
            }

            public void setFrom_UserId(String from_UserId) {
                this.from_UserId = from_UserId;
            }

            public String getTo_UserId() {
                return to_UserId;
            }

            public void setTo_UserId(String to_UserId) {
                this.to_UserId = to_UserId;
            }

            public String getFrom_Nick() {
                return from_Nick;
            }

            public void setFrom_Nick(String from_Nick) {
                this.from_Nick = from_Nick;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getExtra() {
                return extra;
            }

            public void setExtra(String extra) {
                this.extra = extra;
            }

            public boolean isLocal() {
                return local;
            }

            public void setLocal(boolean local) {
                this.local = local;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
