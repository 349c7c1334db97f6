/*
 * Holds one page of products from a product list request, together with the total match count,
 * which arrives as a string.
 */
package com.jallatix.enyiwugou.Model;

import java.util.List;

public class productList {
    private List<product> prslist;
    private String numfound;

    public List<product> getPrslist() {
        return prslist;
    }

    public void setPrslist(List<product> prslist) {
        this.prslist = prslist;
    }

    public String getNumfound() {
        return numfound;
    }

    public void setNumfound(String numfound) {
        this.numfound = numfound;
    }
}
