/*
 * Holds twelve String properties, each with a plain getter and setter that store and return the
 * value as given, with no check or conversion.
 */
package com.jallatix.enyiwugou.Model;

public class shopbooth {

    /**
     * Every field starts as null and stays null until its setter runs, so callers must allow for
     * null from any getter.
     */
    private String marketstr;
    private String bootharea;
    private String boothmodel;
    private String boothmodelAB;
    /**
     * Kept as a String like the rest, so a value such as "012" keeps its leading zero and nothing
     * here checks that it is a number.
     */
    private String boothno;
    private String marketdoor;
    private String marketstreet;
    private String subfloor;
    private String subindustry;
    /**
     * Stored apart from subindustry, and no accessor links the two, so setting one never changes
     * the other; the same holds for submarket and submarketstr.
     */
    private String subindustrystr;
    private String submarket;
    private String submarketstr;

    public String getMarketstr() {
        return marketstr;
    }

    public void setMarketstr(String marketstr) {
        this.marketstr = marketstr;
    }



    public String getBootharea() {
        return bootharea;
    }

    public void setBootharea(String bootharea) {
        this.bootharea = bootharea;
    }

    public String getBoothmodel() {
        return boothmodel;
    }

    public void setBoothmodel(String boothmodel) {
        this.boothmodel = boothmodel;
    }

    public String getBoothmodelAB() {
        return boothmodelAB;
    }

    public void setBoothmodelAB(String boothmodelAB) {
        this.boothmodelAB = boothmodelAB;
    }

    public String getBoothno() {
        return boothno;
    }

    public void setBoothno(String boothno) {
        this.boothno = boothno;
    }

    public String getMarketdoor() {
        return marketdoor;
    }

    public void setMarketdoor(String marketdoor) {
        this.marketdoor = marketdoor;
    }

    public String getMarketstreet() {
        return marketstreet;
    }

    public void setMarketstreet(String marketstreet) {
        this.marketstreet = marketstreet;
    }

    public String getSubfloor() {
        return subfloor;
    }

    public void setSubfloor(String subfloor) {
        this.subfloor = subfloor;
    }

    public String getSubindustry() {
        return subindustry;
    }

    public void setSubindustry(String subindustry) {
        this.subindustry = subindustry;
    }

    public String getSubindustrystr() {
        return subindustrystr;
    }

    public void setSubindustrystr(String subindustrystr) {
        this.subindustrystr = subindustrystr;
    }

    public String getSubmarket() {
        return submarket;
    }

    public void setSubmarket(String submarket) {
        this.submarket = submarket;
    }

    public String getSubmarketstr() {
        return submarketstr;
    }

    public void setSubmarketstr(String submarketstr) {
        this.submarketstr = submarketstr;
    }



}
