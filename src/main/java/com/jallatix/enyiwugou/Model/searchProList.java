/*
 * Holds one page of product search hits, each a seachProFirst, with the total match count as a
 * string.
 */
package com.jallatix.enyiwugou.Model;

import java.util.List;

public class searchProList {
    private String numfound;
    private List<seachProFirst> prslist;

    public String getNumfound() {
        return numfound;
    }

    public void setNumfound(String numfound) {
        this.numfound = numfound;
    }

    public List<seachProFirst> getPrslist() {
        return prslist;
    }

    public void setPrslist(List<seachProFirst> prslist) {
        this.prslist = prslist;
    }
}
