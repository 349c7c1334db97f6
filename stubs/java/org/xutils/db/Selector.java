/*
 * Stand-in for xUtils3's org.xutils.db.Selector: a query of one @Table class (where, and,
 * orderBy, groupBy), run by findAll/findFirst. Values stay SQL parameters. A table that doesn't
 * exist yet gives null, as in xUtils3.
 */
package org.xutils.db;

import android.database.Cursor;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one SELECT for an entity's table: where replaces the condition, and adds to it, orderBy
 * calls pile up in order, and clauses() and args() put together the SQL text and its parameters
 * for find and DbModelSelector alike; findFirst adds LIMIT 1.
 */
public final class Selector<T> {
    final DbManagerImpl db;
    final TableEntity<T> table;
    WhereBuilder where;
    final StringBuilder orderBy = new StringBuilder();

    Selector(DbManagerImpl db, TableEntity<T> table) {
        this.db = db;
        this.table = table;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        where = where == null ? WhereBuilder.b(columnName, op, value) : where.and(columnName, op, value);
        return this;
    }

    public Selector<T> and(WhereBuilder whereBuilder) {
        where = where == null ? whereBuilder : where.and(whereBuilder);
        return this;
    }

    public Selector<T> orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() > 0 ? ", " : "").append('"').append(columnName).append('"')
                .append(desc ? " DESC" : " ASC");
        return this;
    }

    public DbModelSelector groupBy(String columnName) {
        return new DbModelSelector(this, columnName);
    }

    public T findFirst() throws DbException {
        List<T> list = find(" LIMIT 1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public List<T> findAll() throws DbException {
        return find("");
    }

    private List<T> find(String limit) throws DbException {
        if (!db.tableExists(table)) {
            return null;
        }
        Cursor cursor = db.query("SELECT * FROM \"" + table.name + "\"" + clauses(null) + limit, args());
        try {
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(table.fromCursor(cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    String clauses(String groupBy) {
        return (where == null || where.getSql().length() == 0 ? "" : " WHERE " + where.getSql())
                + (groupBy == null ? "" : " GROUP BY \"" + groupBy + "\"")
                + (orderBy.length() == 0 ? "" : " ORDER BY " + orderBy);
    }

    String[] args() {
        return where == null ? new String[0] : where.getArgs();
    }
}
