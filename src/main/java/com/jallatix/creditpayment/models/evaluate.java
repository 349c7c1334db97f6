/*
 * Holds one page of evaluations. count is the total across pages, and message lists this page's
 * trades. Each trade keeps the receiver's evaluation and the shop side's evaluation as separate
 * text pairs, each with its own time. All members are plain stored values with no checks.
 */
package com.jallatix.creditpayment.models;

import java.util.List;

/** One page of evaluations: the total and the trades with both sides' evaluations. */
public class evaluate {
    /**
     * A primitive int, so the total reads 0 until it is set.
     */
    private int count;
    /**
     * Null until set; check it before iterating.
     */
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

    /**
     * Distinct from messageList.MessageBean despite the shared simple name, so code using both
     * must qualify them by their outer class to avoid an import clash.
     */
    public static class MessageBean {
        private String id;
        private String receiverUserId;
        private String receiverName;
        private String receiverEvaluationTime;
        /**
         * The receiver's evaluation and its time are set independently of the shop side's pair
         * below, so one side can be filled while the other is still null.
         */
        private String receiverEvaluation;
        private String shopContacter;
        private String shopEvaluationTime;
        private String shopEvaluation;
        /**
         * The trade's creation time, separate from either evaluation time; all times here are
         * unparsed text.
         */
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReceiverUserId() {
            return receiverUserId;
        }

        public void setReceiverUserId(String receiverUserId) {
            this.receiverUserId = receiverUserId;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getReceiverEvaluationTime() {
            return receiverEvaluationTime;
        }

        public void setReceiverEvaluationTime(String receiverEvaluationTime) {
            this.receiverEvaluationTime = receiverEvaluationTime;
        }

        public String getReceiverEvaluation() {
            return receiverEvaluation;
        }

        public void setReceiverEvaluation(String receiverEvaluation) {
            this.receiverEvaluation = receiverEvaluation;
        }

        public String getShopContacter() {
            return shopContacter;
        }

        public void setShopContacter(String shopContacter) {
            this.shopContacter = shopContacter;
        }

        public String getShopEvaluationTime() {
            return shopEvaluationTime;
        }

        public void setShopEvaluationTime(String shopEvaluationTime) {
            this.shopEvaluationTime = shopEvaluationTime;
        }

        public String getShopEvaluation() {
            return shopEvaluation;
        }

        public void setShopEvaluation(String shopEvaluation) {
            this.shopEvaluation = shopEvaluation;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
