/*
 * Maps each market constant to a numeric code, a display name and an index, and looks up the name
 * or code from the index. The constructor takes code, name and index in that order, so YI has code
 * 11 and index 1001.
 */
package com.jallatix.express.models;

public enum MarketType {
    YI(11, "商贸城一区", 1001), YII(101, "商贸城一区东", 10011), ER(12, "商贸城二区", 1003), SAN(13, "商贸城三区", 1004), SI(14, "商贸城四区", 1006), WU(15, "商贸城五区", 1007), LIU(16, "篁园市场", 1008), QI(17, "生产资料市场", 2011), BA(21, "副食品市场", 2002), JIU(22, "家具市场", 2003);
    private String name;
    private int index;
    private int code;

    private MarketType(int code, String name, int index) {
        this.code = code;
        this.name = name;
        this.index = index;
    }

    /**
     * Searches by index, not by code, and returns null when no constant has that index.
     */
    public static String getName(int index) {
        String name;
        for (MarketType c : MarketType.values()) {
            if (c.getIndex() == index) {
                name = c.name;
                return name;
            }
        }
        name = null;
        return name;
    }

    /**
     * Returns 0 when no index matches, since no constant has code 0. For example getCode(1003)
     * finds ER and returns 12.
     */
    public static int getCode(int index) {
        int i = 0;
        for (MarketType c : MarketType.values()) {
            if (c.getIndex() == index) {
                i = c.code;
                break;
            }
        }
        return i;
    }


    public String getName() {
        return name;
    }

    /**
     * The setters change the single shared constant for every part of the program that reads it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
