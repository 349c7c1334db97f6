/*
 * Holds one page of shops and the server's total count, which fragment_shops_list converts to an
 * int to detect the last page.
 */
package com.jallatix.enyiwugou.Model;

import java.util.List;

public class shopList {
    private List<shop>resultlist;
    private String numfound;

    /**
     * May return null; fragment_shops_list checks for null before appending.
     */
    public List<shop> getResultlist() {
        return resultlist;
    }

    public void setResultlist(List<shop> resultlist) {
        this.resultlist = resultlist;
    }

    public String getNumfound() {
        return numfound;
    }

    public void setNumfound(String numfound) {
        this.numfound = numfound;
    }
}
