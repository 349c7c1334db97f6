/*
 * Wraps the industry list of a market so a JSON reply can be parsed into it.
 */
package com.jallatix.enyiwugou.Model;

import java.util.List;

public class marketIndustryList {
    private List<industry> marketIndustryList;

    public List<industry> getMarketIndustryList() {
        return marketIndustryList;
    }

    public void setMarketIndustryList(List<industry> marketIndustryList) {
        this.marketIndustryList = marketIndustryList;
    }
}
