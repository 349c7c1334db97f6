/*
 * Holds the list of hot categories with a count beside it; each category is a small record of
 * name, id, image and link strings.
 */
package com.jallatix.index.models;

import java.util.List;

/**
 * The hot categories of the home page (show_type_hot_list.htm).
 */
public class hotTypes {

    /**
     * The count is a String stored apart from common, so nothing here keeps it in step with the
     * list's size.
     */
    private String count;
    /**
     * Null until set; the getter returns this same list, so changes made through it show up here.
     */
    private List<CommonBean> common;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<CommonBean> getCommon() {
        return common;
    }

    public void setCommon(List<CommonBean> common) {
        this.common = common;
    }

    public static class CommonBean {

        private String type;
        /**
         * typeid and typeurl are both kept as raw strings with no format check.
         */
        private String typeid;
        private String img;
        private String typeurl;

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

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTypeurl() {
            return typeurl;
        }

        public void setTypeurl(String typeurl) {
            this.typeurl = typeurl;
        }
    }
}
