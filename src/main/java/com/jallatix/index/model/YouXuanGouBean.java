/*
 * Holds one page of products as plain mutable data: a count plus a list of nested product entries,
 * each reached only through its getter and setter. Nothing is validated or computed, and every
 * field stays at its Java default (0 or null) until a setter runs.
 */
package com.jallatix.index.model;

import java.util.List;

/**
 * A page of 优选购 products (promo/product_list/index.htm): the total and the products.
 */
public class YouXuanGouBean {

    /**
     * Stored apart from resultlist; nothing here ties it to that list's size, and it reads 0 if
     * never set.
     */
    private int numfound;
    /**
     * Null until set, so callers must check before iterating; the getter hands back this same list
     * reference, so changes made through it show up here.
     */
    private List<ResultlistBean> resultlist;

    public int getNumfound() {
        return numfound;
    }

    public void setNumfound(int numfound) {
        this.numfound = numfound;
    }

    public List<ResultlistBean> getResultlist() {
        return resultlist;
    }

    public void setResultlist(List<ResultlistBean> resultlist) {
        this.resultlist = resultlist;
    }

    /**
     * One product entry; every field, including numeric-looking ones such as sellPrice and
     * startNum, is a String, so any arithmetic on them needs parsing first.
     */
    public static class ResultlistBean {
        private String id;
        private String picture2;
        private String title;
        /** In cents. */
        private String sellPrice;
        private String startNum;
        private String metric;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPicture2() {
            return picture2;
        }

        public void setPicture2(String picture2) {
            this.picture2 = picture2;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public String getStartNum() {
            return startNum;
        }

        public void setStartNum(String startNum) {
            this.startNum = startNum;
        }

        public String getMetric() {
            return metric;
        }

        public void setMetric(String metric) {
            this.metric = metric;
        }
    }
}
