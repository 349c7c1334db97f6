/*
 * Stand-in for xUtils3's org.xutils.db.table.DbModel: one row of a grouped/selected query, its
 * values by column name.
 */
package org.xutils.db.table;

import java.util.HashMap;

public final class DbModel {
    private final HashMap<String, String> values = new HashMap<String, String>();

    public void add(String columnName, String value) {
        values.put(columnName, value);
    }

    public String getString(String columnName) {
        return values.get(columnName);
    }
}
