/*
 * Wraps a success flag and a message around a nested page of comment entries, every field stored
 * and returned by plain accessors with no checks or conversion. Callers read isResultFlag and
 * getMessage before going into getData, whose entry list stays null when never set.
 */
package com.jallatix.vegetables.model;

import java.util.List;

/** One page of a product's comments with the buyer's two scores. */
public class CommentsBean {
    private boolean resultFlag;
    private String message;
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
        /**
         * The total is kept apart from the list, so it can differ from datas.size(), for example
         * 45 against a page of 10; nothing here ties the two together.
         */
        private int total;
        private List<DatasBean> datas;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * The stored list is returned as is, so changes made through it alter this bean's entries.
         */
        public List<DatasBean> getDatas() {
            return datas;
        }

        public void setDatas(List<DatasBean> datas) {
            this.datas = datas;
        }

        public static class DatasBean {
            private String buyerId;
            private String comments;
            /**
             * Both scores are held as text, so any numeric comparison or averaging needs parsing
             * by the caller first.
             */
            private String orderScore;
            private String senderScore;

            public String getBuyerId() {
                return buyerId;
            }

            public void setBuyerId(String buyerId) {
                this.buyerId = buyerId;
            }

            public String getComments() {
                return comments;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }

            public String getOrderScore() {
                return orderScore;
            }

            public void setOrderScore(String orderScore) {
                this.orderScore = orderScore;
            }

            public String getSenderScore() {
                return senderScore;
            }

            public void setSenderScore(String senderScore) {
                this.senderScore = senderScore;
            }
        }
    }
}
