/*
 * Models one page of review replies as an int count and a list of ListBean entries, each holding a
 * score and a text, both kept as strings.
 */
package com.jallatix.express.models;

import java.util.List;

/** reply of login/express/getCompanyEvaluate.htm: one page of a courier company's reviews */
public class kuaidiPingjia {
    /**
     * count defaults to 0 and list to null, so a reply missing the list needs a null check before
     * iterating.
     */
    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** one review */
    public static class ListBean {
        /**
         * companyScore is text; parse it before any average or numeric display, handling null.
         */
        private String companyScore;
        private String companyContent;

        public String getCompanyScore() {
            return companyScore;
        }

        public void setCompanyScore(String companyScore) {
            this.companyScore = companyScore;
        }

        public String getCompanyContent() {
            return companyContent;
        }

        public void setCompanyContent(String companyContent) {
            this.companyContent = companyContent;
        }
    }
}
