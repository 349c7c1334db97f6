/*
 * Models the exposure list reply as three nested holders: ExposureAlbum wraps DataBean, which
 * wraps ExposurePagerBean, whose datas list holds the DatasBean records. A reader walks
 * getData().getExposurePager().getDatas(), and any level is null when its part was never set, so
 * each step needs a null check. The nested classes are static, so each can be created and filled
 * without an outer instance.
 */
package com.jallatix.exposure.models;

import java.util.List;

/**
 * The exposure list reply: data.exposurePager holds the total and one page of records.
 */
public class ExposureAlbum {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ExposurePagerBean exposurePager;

        public ExposurePagerBean getExposurePager() {
            return exposurePager;
        }

        public void setExposurePager(ExposurePagerBean exposurePager) {
            this.exposurePager = exposurePager;
        }

        public static class ExposurePagerBean {
            /**
             * total is a primitive int, so a reply without it reads as 0, which cannot be told
             * apart from a genuine zero.
             */
            private int total;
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

            /**
             * setDatas stores the list reference itself and getDatas returns that same list, so
             * adding to the returned list changes this holder's contents.
             */
            public void setDatas(List<DatasBean> datas) {
                this.datas = datas;
            }

            /** One exposure: who is exposed (name, phone, stall), what, by whom and when (yyyyMMdd...). */
            public static class DatasBean {
                private String title;
                private String exposedName;
                /**
                 * exposedPhone is a long: leading zeros and separators cannot be kept, a missing
                 * value reads as 0, and showing it needs Long.toString or string concatenation.
                 */
                private long exposedPhone;
                private String exposedCompany;
                private String context;
                private String userName;
                /**
                 * updateTime is a long, not a date object; a missing value reads as 0, so check
                 * for 0 before formatting it.
                 */
                private long updateTime;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getExposedName() {
                    return exposedName;
                }

                public void setExposedName(String exposedName) {
                    this.exposedName = exposedName;
                }

                public long getExposedPhone() {
                    return exposedPhone;
                }

                public void setExposedPhone(long exposedPhone) {
                    this.exposedPhone = exposedPhone;
                }

                public String getExposedCompany() {
                    return exposedCompany;
                }

                public void setExposedCompany(String exposedCompany) {
                    this.exposedCompany = exposedCompany;
                }

                public String getContext() {
                    return context;
                }

                public void setContext(String context) {
                    this.context = context;
                }

                public String getUserName() {
                    return userName;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

                public long getUpdateTime() {
                    return updateTime;
                }

                public void setUpdateTime(long updateTime) {
                    this.updateTime = updateTime;
                }
            }
        }
    }
}
