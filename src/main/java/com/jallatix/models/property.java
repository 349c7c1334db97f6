/*
 * Holds five private string fields of a product property and declares no accessors.
 */
package com.jallatix.models;

public class property {
    private String id;
    private String productId;
    private String pvalue;
    private String cvalue;
    private String sortOrder;
}
