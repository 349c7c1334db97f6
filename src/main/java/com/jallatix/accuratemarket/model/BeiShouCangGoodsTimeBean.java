/*
 * A plain holder with getters, setters and no checks, filled from a reply. Fields left unset stay
 * null or 0, so common is null, not an empty list, until it is set.
 */
package com.jallatix.accuratemarket.model;

import java.util.List;

/**
 * One page of the shop's goods that buyers have favourited: the total (threadSum) and the goods,
 * each with how many buyers favourited it.
 */
public class BeiShouCangGoodsTimeBean {
    /**
     * Total for the whole search, which can differ from the size of common on a single page.
     */
    private int threadSum;
    private List<CommonBean> common;

    public int getThreadSum() {
        return threadSum;
    }

    public void setThreadSum(int threadSum) {
        this.threadSum = threadSum;
    }

    public List<CommonBean> getCommon() {
        return common;
    }

    public void setCommon(List<CommonBean> common) {
        this.common = common;
    }

    public static class CommonBean {
        /**
         * Identifier kept as a string under this exact spelling.
         */
        private String favolitenId;
        private String pic;
        private String title;
        /**
         * 0 until set.
         */
        private int count;

        public String getFavolitenId() {
            return favolitenId;
        }

        public void setFavolitenId(String favolitenId) {
            this.favolitenId = favolitenId;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
