/*
 * Holds one page of the deals list reply: a count plus the deal rows, with each row made of four
 * strings.
 */
package com.jallatix.jupianyi;

import java.util.List;

/**
 * A page of 巨便宜 deals (cheap/cheaplist2new.htm): the total and the deals.
 */
public class jupianyi {

    /**
     * The total number of matches, which can be larger than the size of resultlist when more pages
     * remain.
     */
    private int numfound;
    /**
     * Null until set, so a reader should be ready for null as well as for an empty list.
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
     * One deal. Price stays as text, so this class does no rounding or parsing.
     */
    public static class ResultlistBean {

        private String pid;
        private String picture;
        private String price;
        private String title;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
