/*
 * Holds one market's code and English name, and fills a blank name from a fixed table of eight
 * codes, the same pairs that marketList.getMarketLists builds.
 */
package com.jallatix.enyiwugou.Model;

public class market {
    private String marketCode;
    private String marketEnName;

    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    /**
     * The table is used only when the name is exactly the empty string: a null name stays null,
     * and an unknown code such as "9999" leaves it empty. A match is written back into the field,
     * so later calls return the stored name.
     */
    public String getMarketEnName() {
        if("".equals(marketEnName)){
            if ("1001".equals(getMarketCode())){
                this.marketEnName="Yiwu International Trade Mart District 1";
            }
            if ("10011".equals(getMarketCode())){
                this.marketEnName="Yiwu International Trade Mart District 1-East";
            }
            if ("1003".equals(getMarketCode())){
                this.marketEnName="Yiwu International Trade Mart District 2";
            }
            if ("1004".equals(getMarketCode())){
                this.marketEnName="Yiwu International Trade Mart District 3";
            }
            if ("1006".equals(getMarketCode())){
                this.marketEnName="Yiwu International Trade Mart District 4";
            }
            if ("1007".equals(getMarketCode())){
                this.marketEnName="Yiwu International Trade Mart District 5";
            }
            if ("1008".equals(getMarketCode())){
                this.marketEnName="Yiwu Huangyuan Market";
            }
            if ("2011".equals(getMarketCode())){
                this.marketEnName="Yiwu Production Material Market";
            }
        }
        return marketEnName;
    }

    public void setMarketEnName(String marketEnName) {
        this.marketEnName = marketEnName;
    }
}
