/*
 * JSON bean for a category listing: a single common list whose entries each carry a numeric id, a
 * display name in type, and the text fields typeid and typeurl.
 */
package com.jallatix.sort.model;

import java.util.List;

/**
 * Categories (show_type_list.htm): the top ones (uppertype 0) or the sub-categories of one (uppertype its id).
 */
public class SortDetailItem {

    /**
     * Stays null if the JSON has no common key.
     */
    private List<CommonBean> common;

    public List<CommonBean> getCommon() {
        return common;
    }

    public void setCommon(List<CommonBean> common) {
        this.common = common;
    }

    public static class CommonBean {

        private int id;
        /**
         * The display name that SortGridViewAdapter puts in each grid cell.
         */
        private String type;
        /**
         * Held as text, unlike the integer id above.
         */
        private String typeid;
        private String typeurl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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
