/*
 * Holds one page of notices. count is the total across pages, and message lists this page's
 * notices, each made of a remark, a creation time and the id of the credit-payment record it
 * concerns. Members only store and return values.
 */
package com.jallatix.creditpayment.models;

import java.util.List;

/** One page of notices: the total and the notices. */
public class messageList {
    private int count;
    private List<MessageBean> message;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MessageBean> getMessage() {
        return message;
    }

    public void setMessage(List<MessageBean> message) {
        this.message = message;
    }

    public static class MessageBean {
        private String remark;
        private String createTime;
        /**
         * Links the notice to a credit-payment record by id, kept as text; nothing here checks the
         * id.
         */
        private String credpayId;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCredpayId() {
            return credpayId;
        }

        public void setCredpayId(String credpayId) {
            this.credpayId = credpayId;
        }
    }
}
