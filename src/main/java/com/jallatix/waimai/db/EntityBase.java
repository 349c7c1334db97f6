package com.jallatix.waimai.db;

import org.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * Base of the xUtils table classes: the numbered id column.
 */
public class EntityBase implements Serializable {

    @Column(name = "id", isId = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
