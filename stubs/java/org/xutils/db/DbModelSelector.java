/*
 * Stand-in for xUtils3's org.xutils.db.DbModelSelector: a grouped query (Selector.groupBy) of the
 * selected columns, giving DbModel rows.
 */
package org.xutils.db;

import android.database.Cursor;

import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the wrapped Selector's WHERE and ORDER BY with a GROUP BY on one column, over the chosen
 * columns (all by default), and reads each row into a DbModel as strings; a table that does not
 * exist gives null.
 */
public final class DbModelSelector {
    private final Selector<?> selector;
    private final String groupBy;
    private String[] columns = {"*"};

    DbModelSelector(Selector<?> selector, String groupBy) {
        this.selector = selector;
        this.groupBy = groupBy;
    }

    public DbModelSelector select(String... columnNames) {
        columns = columnNames;
        return this;
    }

    public DbModelSelector orderBy(String columnName, boolean desc) {
        selector.orderBy(columnName, desc);
        return this;
    }

    public List<DbModel> findAll() throws DbException {
        if (!selector.db.tableExists(selector.table)) {
            return null;
        }
        StringBuilder cols = new StringBuilder();
        for (String c : columns) {
            cols.append(cols.length() > 0 ? ", " : "").append("*".equals(c) ? c : "\"" + c + "\"");
        }
        Cursor cursor = selector.db.query("SELECT " + cols + " FROM \"" + selector.table.name + "\""
                + selector.clauses(groupBy), selector.args());
        try {
            List<DbModel> list = new ArrayList<DbModel>();
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(model);
            }
            return list;
        } finally {
            cursor.close();
        }
    }
}
