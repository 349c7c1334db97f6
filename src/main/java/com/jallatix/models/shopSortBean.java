package com.jallatix.models;

import java.io.Serializable;

/**
 * One of a shop's own goods categories (productUserSort of the shop detail): id, name, and
 * whether it is the one chosen in the category list.
 */
public class shopSortBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int typeId;
    private String typeName;
    private boolean check;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
