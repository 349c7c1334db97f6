/*
 * Plain bean for the blacklist reply, filled by a JSON reader through its setters. DataBean and
 * BlackSetBean nest the same way the reply nests data.blackSet.
 */
package com.jallatix.chat.model;

import java.util.List;

/**
 * Reply of login/message/getblacklist.htm: message "SUCCESS" and the blocked users in
 * data.blackSet.
 */
public class BlakListItem {

    private String message;
    private DataBean data;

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

    /**
     * Wrapper matching the reply's data object; its only content is the list of blocked users.
     */
    public static class DataBean {

        private List<BlackSetBean> blackSet;

        public List<BlackSetBean> getBlackSet() {
            return blackSet;
        }

        public void setBlackSet(List<BlackSetBean> blackSet) {
            this.blackSet = blackSet;
        }

        /**
         * One blocked user: id, nickname and avatar, each kept as text exactly as the reply gives
         * it.
         */
        public static class BlackSetBean {

            private String userId;
            private String nick;
            private String avatar;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getNick() {
                return nick;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
