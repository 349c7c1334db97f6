/*
 * Wraps one page of leaveWord records with the int lwcount, which reads 0 when unset; getPagedata
 * can return null.
 */
package com.jallatix.models;

import java.util.List;

public class leaveWordJson {

    private List<leaveWord> pagedata;
    private int lwcount;

    public List<leaveWord> getPagedata() {
        return pagedata;
    }

    public void setPagedata(List<leaveWord> pagedata) {
        this.pagedata = pagedata;
    }

    public int getLwcount() {
        return lwcount;
    }

    public void setLwcount(int lwcount) {
        this.lwcount = lwcount;
    }

}
