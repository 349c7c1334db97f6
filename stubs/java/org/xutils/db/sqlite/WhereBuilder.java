/*
 * Stand-in for xUtils3's org.xutils.db.sqlite.WhereBuilder: a WHERE clause of column/operator/value
 * terms joined by AND/OR; the values stay SQL parameters.
 */
package org.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike xUtils3, which writes each value into the clause text (strings quoted), this stub leaves
 * a '?' in the clause and keeps the values apart, to be read back with getArgs.
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder and(WhereBuilder where) {
        return append("AND", where);
    }

    private WhereBuilder append(String join, String columnName, String op, Object value) {
        if (sql.length() > 0 && join != null) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    private WhereBuilder append(String join, WhereBuilder where) {
        if (where.sql.length() == 0) {
            return this;
        }
        if (sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append('(').append(where.sql).append(')');
        args.addAll(where.args);
        return this;
    }

    /** The clause with '?' for each value. */
    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
