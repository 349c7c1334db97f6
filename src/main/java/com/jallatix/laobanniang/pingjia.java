/*
 * Maps the comment list reply to a list of rows. Each row holds the author's name, the text and
 * the creation time, all as strings.
 */
package com.jallatix.laobanniang;

import java.util.List;

/**
 * Reply of beauty/comments_list.htm: the comments on one contestant.
 */
public class pingjia {
    /**
     * Null until set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String fromUserName;
        private String content;
        /**
         * createTime is kept as plain text; this class does no date parsing.
         */
        private String createTime;

        public String getFromUserName() {
            return fromUserName;
        }

        public void setFromUserName(String fromUserName) {
            this.fromUserName = fromUserName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
