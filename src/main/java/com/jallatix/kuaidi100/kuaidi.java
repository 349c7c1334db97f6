/*
 * Database row in the "kuaidi" table holding one searched shipment number and the user it belongs
 * to. kuaidi_Activity saves one row per search, then selects and deletes rows by userid and orders
 * them by the id column.
 */
package com.jallatix.kuaidi100;

import com.jallatix.waimai.db.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用于显示快递单历史
 */
@SuppressWarnings("serial")
@Table(name = "kuaidi")
public class kuaidi extends EntityBase {
    public String getSearchkey() {
        return searchkey;
    }

    public void setSearchkey(String searchkey) {
        this.searchkey = searchkey;
    }

    /**
     * 查询内容
     */
    @Column(name = "searchkey")
    public String searchkey;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 用户ID
     */
    @Column(name = "userid")
    public String userid;
}
