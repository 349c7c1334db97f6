package com.jallatix.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A goods order paid from this device, kept in the per-user database USERID + "order.db": an order
 * found here counts as already paid. time is yyyyMMddHHmmss, type 0 balance, 1 Alipay, 2 WeChat.
 */
@Table(name = "orderdb")
public class orderdb {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "orderid")
    private String orderid;
    @Column(name = "time")
    private String time;
    @Column(name = "type")
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
