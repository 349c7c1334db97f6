package com.jallatix.express.models;

import java.util.List;

/** reply of getExpressCompany.htm for an international booking (country 9): freight per company */
public class ForeignExpressItem {
    private List<KuaidiBean> kuaidi;

    public List<KuaidiBean> getKuaidi() {
        return kuaidi;
    }

    public void setKuaidi(List<KuaidiBean> kuaidi) {
        this.kuaidi = kuaidi;
    }

    /** one company's freight in fen */
    public static class KuaidiBean {
        private String id;
        private int freight;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getFreight() {
            return freight;
        }

        public void setFreight(int freight) {
            this.freight = freight;
        }
    }
}
