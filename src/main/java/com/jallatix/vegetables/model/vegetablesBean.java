/*
 * Models a paged product-list reply: flag and message wrap a DataBean with a total count and the
 * current page's products as DatasBean entries. Everything is stored as given through getters and
 * setters, with Java defaults until set, so callers test data and datas for null.
 */
package com.jallatix.vegetables.model;

import java.util.List;

/** One page of vegetables of a category. */
public class vegetablesBean {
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
         * Set apart from datas, so total need not equal datas.size(); e.g. total 42 with a page of
         * 20.
         */
        private int total;
        /**
         * Kept and returned by reference, not copied.
         */
        private List<DatasBean> datas;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<DatasBean> getDatas() {
            return datas;
        }

        public void setDatas(List<DatasBean> datas) {
            this.datas = datas;
        }

        /** One product: price in fen and how many were sold. */
        public static class DatasBean {
            private String id;
            private String title;
            private String introduction;
            /**
             * Only the first picture is carried in a list entry; Vdetail carries picture2 to
             * picture4 as well.
             */
            private String picture1;
            /**
             * A long here, while Vdetail holds unitPrice as text; e.g. 350 shows as 3.50 after
             * dividing by 100.0.
             */
            private long unitPrice;
            /**
             * Int count, 0 until set, stored as given.
             */
            private int salesVolume;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getPicture1() {
                return picture1;
            }

            public void setPicture1(String picture1) {
                this.picture1 = picture1;
            }

            public long getUnitPrice() {
                return unitPrice;
            }

            public void setUnitPrice(long unitPrice) {
                this.unitPrice = unitPrice;
            }

            public int getSalesVolume() {
                return salesVolume;
            }

            public void setSalesVolume(int salesVolume) {
                this.salesVolume = salesVolume;
            }
        }
    }
}
