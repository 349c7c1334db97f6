/*
 * Models the courier company list reply: the outer holder keeps a list of KuaidiBean entries, and
 * only the nested KuaidiBean is Serializable, so one company can be passed on as an extra while
 * the outer holder cannot. Every field is null or 0 until its setter runs.
 */
package com.jallatix.express.models;

import java.io.Serializable;
import java.util.List;

/** reply of login/express/getExpressCompany.htm: the courier companies with their estimated freight */
public class kuaidi {
    /**
     * The field shares its name with the class; setKuaidi keeps the caller's list reference, and
     * getKuaidi returns null until it is set.
     */
    private List<KuaidiBean> kuaidi;

    public List<KuaidiBean> getKuaidi() {
        return kuaidi;
    }

    public void setKuaidi(List<KuaidiBean> kuaidi) {
        this.kuaidi = kuaidi;
    }

    /** one courier company; handed between screens as a Serializable extra */
    public static class KuaidiBean implements Serializable {
        /**
         * Unrelated to ForeignExpressItem.KuaidiBean, which has the same simple name but only id
         * and freight; the import decides which one a file means.
         */
        private String id;
        private String name;
        private String companyName;
        private String picUrl;
        /**
         * freight is an int, so a missing value reads as 0, the same as a real zero freight.
         */
        private int freight;
        private String quyu;
        private String score;
        private String remark;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getFreight() {
            return freight;
        }

        public void setFreight(int freight) {
            this.freight = freight;
        }

        public String getQuyu() {
            return quyu;
        }

        public void setQuyu(String quyu) {
            this.quyu = quyu;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
