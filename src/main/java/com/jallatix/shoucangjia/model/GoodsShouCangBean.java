/*
 * Holds one decoded page of favourites as two bean levels that are filled only through their
 * setters. The outer object carries a page count and the row list. Each ListBean row carries two
 * integer keys and four text fields.
 */
package com.jallatix.shoucangjia.model;

import java.util.List;

/**
 * fastjson maps one page of login/favoliten/jsonMap_productlist.htm onto this class: total is the
 * count over all pages, list holds the favourite goods of the page. Prices are in fen.
 */
public class GoodsShouCangBean {
    /**
     * Counts entries on every page, so it is not the size of list; a page can hold fewer rows than
     * this.
     */
    private int total;
    /**
     * Stays null when the JSON has no list key, because nothing here gives it a default.
     */
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One favourite row; each field is copied from the JSON key of the same name.
     */
    public static class ListBean {
        private int fid;
        private int id;
        private String title;
        private String picture;
        private String sellType;
        /**
         * Kept as text, so parse it before doing arithmetic; "1999" is 1999 fen, shown as 19.99
         * yuan after dividing by 100.
         */
        private String sellPrice;

        public int getFid() {
            return fid;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getSellType() {
            return sellType;
        }

        public void setSellType(String sellType) {
            this.sellType = sellType;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }
    }
}
