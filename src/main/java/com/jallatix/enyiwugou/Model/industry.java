/*
 * Holds one industry entry as four text fields behind plain getter and setter pairs, with no
 * checks: each field starts null, and a setter stores whatever it is given, null included.
 */
package com.jallatix.enyiwugou.Model;

import java.io.Serializable;

/** One industry on a market floor; its codes build the product and shop list requests. */
public class industry implements Serializable {
    /**
     * With no serialVersionUID declared, Java derives the stream id from the class shape, so
     * adding, removing or retyping a field makes copies serialized before unreadable.
     */
    private String industryCode;
    private String industryName;
    private String marketCode;
    private String marketFloor;

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public String getMarketFloor() {
        return marketFloor;
    }

    public void setMarketFloor(String marketFloor) {
        this.marketFloor = marketFloor;
    }
}
