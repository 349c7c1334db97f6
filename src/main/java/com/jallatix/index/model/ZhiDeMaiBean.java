/*
 * Wraps one page of articles in two levels: the outer object holds only a page, and the page
 * carries the total and the article list. Reading an article therefore goes
 * getPage().getDatas().get(i), and any step can be null because no field is initialized.
 */
package com.jallatix.index.model;

import java.util.List;

/**
 * A page of 值得买 articles (promo/article_list/index.htm): the total and the articles.
 */
public class ZhiDeMaiBean {

    /**
     * Null until set; every read of total or datas has to go through it.
     */
    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public static class PageBean {

        /**
         * A count kept beside datas; nothing here checks it against the list size, and it is 0
         * when unset.
         */
        private int total;
        /**
         * Null until set, like page, and the getter returns this same list rather than a copy.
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

        /**
         * One article card. likeCount, unlikeCount and createTime are Strings, so sorting or
         * adding them needs parsing first.
         */
        public static class DatasBean {

            private String id;
            private String picture;
            private String title;
            private String introduction;
            private String userName;
            private String likeCount;
            private String unlikeCount;
            private String createTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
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

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(String likeCount) {
                this.likeCount = likeCount;
            }

            public String getUnlikeCount() {
                return unlikeCount;
            }

            public void setUnlikeCount(String unlikeCount) {
                this.unlikeCount = unlikeCount;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
