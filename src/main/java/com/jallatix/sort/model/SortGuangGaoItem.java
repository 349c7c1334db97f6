/*
 * JSON bean for the category banners: a count plus a common list, each of whose entries pairs an
 * image with a typeid and a typeurl.
 */
package com.jallatix.sort.model;

import java.util.List;

/**
 * The category page banners (AdvertSystem/show_type_list.php).
 */
public class SortGuangGaoItem {

    /**
     * Taken from the response as it is; nothing here checks it against the size of common.
     */
    private int count;
    private List<CommonBean> common;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CommonBean> getCommon() {
        return common;
    }

    public void setCommon(List<CommonBean> common) {
        this.common = common;
    }

    public static class CommonBean {

        /**
         * The banner image reference; typeid and typeurl are text, in the same form as in
         * SortDetailItem.CommonBean.
         */
        private String img;
        private String typeid;
        private String typeurl;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTypeid() {
            return typeid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public String getTypeurl() {
            return typeurl;
        }

        public void setTypeurl(String typeurl) {
            this.typeurl = typeurl;
        }
    }
}
