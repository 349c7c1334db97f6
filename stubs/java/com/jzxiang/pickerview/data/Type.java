/*
 * Stand-in for the jzxiang picker's Type: which fields the picker asks for.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
