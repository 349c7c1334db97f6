/*
 * Nested JSON beans with only getters and setters. Any level stays null when its key is absent
 * from the response. Reach the entries through adwordBean and then adwordList, checking each for
 * null.
 */
package com.jallatix.throughtrain;

import java.util.List;

/**
 * My keyword promotions: adwordBean.adwordList, each with its keywords, total price in fen and
 * start and end times.
 */
public class AdwordListsBean {
    private AdwordBeanBean adwordBean;

    public AdwordBeanBean getAdwordBean() {
        return adwordBean;
    }

    public void setAdwordBean(AdwordBeanBean adwordBean) {
        this.adwordBean = adwordBean;
    }

    public static class AdwordBeanBean {
        private List<AdwordListBean> adwordList;

        public List<AdwordListBean> getAdwordList() {
            return adwordList;
        }

        public void setAdwordList(List<AdwordListBean> adwordList) {
            this.adwordList = adwordList;
        }

        public static class AdwordListBean {
            /**
             * Fen as text, so "5000" is 50.00 yuan after dividing by 100.
             */
            private String totalprice;
            /**
             * One string exactly as received; any splitting into separate keywords is left to the
             * caller.
             */
            private String keywords;
            /**
             * Start time as sent; nothing here parses or checks its format.
             */
            private String createtime;
            /**
             * End time, also a raw string; together with createtime it bounds the promotion
             * period.
             */
            private String maturitytime;

            public String getTotalprice() {
                return totalprice;
            }

            public void setTotalprice(String totalprice) {
                this.totalprice = totalprice;
            }

            public String getKeywords() {
                return keywords;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getMaturitytime() {
                return maturitytime;
            }

            public void setMaturitytime(String maturitytime) {
                this.maturitytime = maturitytime;
            }
        }
    }
}
