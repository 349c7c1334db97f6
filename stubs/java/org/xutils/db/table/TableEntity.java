/*
 * Part of the xUtils3 stand-in: the table of an @Table class (its name and @Column fields, over
 * the class and its superclasses) and the copying between entities and rows.
 */
package org.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TableEntity<T> {
    public final Class<T> type;
    public final String name;
    public final List<Field> columns = new ArrayList<Field>();
    public Field id;

    public TableEntity(Class<T> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        name = table.name();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column != null) {
                    f.setAccessible(true);
                    columns.add(f);
                    if (column.isId()) {
                        id = f;
                    }
                }
            }
        }
    }

    public static String column(Field f) {
        return f.getAnnotation(Column.class).name();
    }

    /** True when SQLite numbers the id. */
    public boolean autoId() {
        Class<?> t = id == null ? null : id.getType();
        return id != null && id.getAnnotation(Column.class).autoGen()
                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        for (int i = 0; i < columns.size(); i++) {
            Field f = columns.get(i);
            sb.append(i > 0 ? ", " : "").append('"').append(column(f)).append("\" ").append(sqlType(f.getType()));
            if (f == id) {
                sb.append(autoId() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sb.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "TEXT";
    }

    public Object getId(Object entity) {
        try {
            return entity == null || id == null ? null : id.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setId(Object entity, long value) {
        try {
            Class<?> t = id.getType();
            id.set(entity, t == int.class || t == Integer.class ? (Object) (int) value : (Object) value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entity's column values (all, or the named ones), the numbered id left out. */
    public ContentValues values(Object entity, String... only) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns) {
                String col = column(f);
                if ((f == id && autoId()) || (only.length > 0 && !contains(only, col))) {
                    continue;
                }
                Object v = f.get(entity);
                if (v == null) {
                    cv.putNull(col);
                } else if (v instanceof Boolean) {
                    cv.put(col, (Boolean) v ? 1 : 0);
                } else if (v instanceof Date) {
                    cv.put(col, ((Date) v).getTime());
                } else if (v instanceof Double || v instanceof Float) {
                    cv.put(col, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    cv.put(col, ((Number) v).longValue());
                } else if (v instanceof byte[]) {
                    cv.put(col, (byte[]) v);
                } else {
                    cv.put(col, String.valueOf(v));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** A new entity from the cursor's current row. */
    public T fromCursor(Cursor cursor) {
        try {
            T entity = type.newInstance();
            for (Field f : columns) {
                int i = cursor.getColumnIndex(column(f));
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                Object v;
                if (t == int.class || t == Integer.class) {
                    v = cursor.getInt(i);
                } else if (t == long.class || t == Long.class) {
                    v = cursor.getLong(i);
                } else if (t == short.class || t == Short.class) {
                    v = cursor.getShort(i);
                } else if (t == boolean.class || t == Boolean.class) {
                    v = cursor.getInt(i) != 0;
                } else if (t == float.class || t == Float.class) {
                    v = cursor.getFloat(i);
                } else if (t == double.class || t == Double.class) {
                    v = cursor.getDouble(i);
                } else if (t == Date.class) {
                    v = new Date(cursor.getLong(i));
                } else if (t == byte[].class) {
                    v = cursor.getBlob(i);
                } else {
                    v = cursor.getString(i);
                }
                f.set(entity, v);
            }
            return entity;
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
