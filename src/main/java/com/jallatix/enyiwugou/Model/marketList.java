/*
 * Wraps a list of market objects and falls back to a built-in list of eight markets when none was
 * set.
 */
package com.jallatix.enyiwugou.Model;

import java.util.ArrayList;
import java.util.List;

public class marketList {
    private List<market> marketList;

    public void setMarketList(List<market> marketList) {
        this.marketList = marketList;
    }

    /**
     * When no list has been set, the built-in list is created and stored, so every later call
     * returns that same list.
     */
    public List<market> getMarketList() {
        if(marketList==null){
            marketList=getMarketLists();
        }
        return marketList;
    }

    /**
     * Builds a new list on each call, in this fixed order: 1001, 10011, 1003, 1004, 1006, 1007,
     * 1008, 2011. Each entry gets both its code and its English name.
     */
    public static List<market> getMarketLists(){
        List<market> listData =new ArrayList<>();
        market mmarket=new market();
        mmarket.setMarketCode("1001");
        mmarket.setMarketEnName("Yiwu International Trade Mart District 1");
        listData.add(mmarket);

         market mmarket1=new market();
        mmarket1.setMarketCode("10011");
        mmarket1.setMarketEnName("Yiwu International Trade Mart District 1-East");
        listData.add(mmarket1);



         market mmarket2=new market();
        mmarket2.setMarketCode("1003");
        mmarket2.setMarketEnName("Yiwu International Trade Mart District 2");
        listData.add(mmarket2);



         market mmarket3=new market();
        mmarket3.setMarketCode("1004");
        mmarket3.setMarketEnName("Yiwu International Trade Mart District 3");
        listData.add(mmarket3);



         market mmarket5=new market();
        mmarket5.setMarketCode("1006");
        mmarket5.setMarketEnName("Yiwu International Trade Mart District 4");
        listData.add(mmarket5);



         market mmarket6=new market();
        mmarket6.setMarketCode("1007");
        mmarket6.setMarketEnName("Yiwu International Trade Mart District 5");
        listData.add(mmarket6);



         market mmarket7=new market();
        mmarket7.setMarketCode("1008");
        mmarket7.setMarketEnName("Yiwu Huangyuan Market");
        listData.add(mmarket7);



         market mmarket8=new market();
        mmarket8.setMarketCode("2011");
        mmarket8.setMarketEnName("Yiwu Production Material Market");
        listData.add(mmarket8);
        return listData;
    }
}
