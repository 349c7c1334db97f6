/*
 * Part of the xUtils3 stand-in: the DbManager of one database file (one per DaoConfig name) over
 * SQLiteOpenHelper. Tables are made on first save; values go in as SQL parameters.
 */
package org.xutils.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.HashMap;
import java.util.List;

public final class DbManagerImpl implements DbManager {
    private static final HashMap<String, DbManagerImpl> INSTANCES = new HashMap<String, DbManagerImpl>();
    private final DaoConfig config;
    private final SQLiteOpenHelper helper;
    private final SQLiteDatabase database;

    private DbManagerImpl(DaoConfig daoConfig) {
        config = daoConfig;
        helper = new SQLiteOpenHelper(x.app(), daoConfig.getDbName(), null, daoConfig.getDbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                pendingUpgrade = new int[]{oldVersion, newVersion};
            }
        };
        database = helper.getWritableDatabase();
    }

    private int[] pendingUpgrade;

    public static synchronized DbManager getInstance(DaoConfig daoConfig) {
        // One manager per database file (the app's data folder holds it).
        String file = x.app().getDatabasePath(daoConfig.getDbName()).getPath();
        DbManagerImpl db = INSTANCES.get(file);
        if (db == null) {
            db = new DbManagerImpl(daoConfig);
            INSTANCES.put(file, db);
            if (daoConfig.getDbOpenListener() != null) {
                daoConfig.getDbOpenListener().onDbOpened(db);
            }
            if (db.pendingUpgrade != null && daoConfig.getDbUpgradeListener() != null) {
                daoConfig.getDbUpgradeListener().onUpgrade(db, db.pendingUpgrade[0], db.pendingUpgrade[1]);
            }
        }
        return db;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    boolean tableExists(TableEntity<?> table) throws DbException {
        Cursor c = query("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table.name});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    Cursor query(String sql, String[] args) throws DbException {
        try {
            return database.rawQuery(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private <T> TableEntity<T> table(Class<T> type, boolean create) throws DbException {
        TableEntity<T> table = new TableEntity<T>(type);
        if (create) {
            execNonQuery(table.createSql());
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    private TableEntity<Object> tableOf(Object entity, boolean create) throws DbException {
        return (TableEntity<Object>) table(entity.getClass(), create);
    }

    @Override
    public void save(Object entity) throws DbException {
        // The items of a list are inserted one at a time with no enclosing transaction, so a
        // failure part way through leaves the earlier rows saved. xUtils3 runs save inside a
        // transaction.
        if (entity instanceof List) {
            for (Object e : (List<?>) entity) {
                save(e);
            }
            return;
        }
        insert(entity);
    }

    private long insert(Object entity) throws DbException {
        TableEntity<Object> table = tableOf(entity, true);
        try {
            return database.insertOrThrow("\"" + table.name + "\"", null, table.values(entity));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @Override
    public boolean saveBindingId(Object entity) throws DbException {
        long id = insert(entity);
        TableEntity<Object> table = tableOf(entity, false);
        if (id < 0) {
            return false;
        }
        if (table.autoId()) {
            table.setId(entity, id);
        }
        return true;
    }

    @Override
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableEntity<Object> table = tableOf(entity, false);
        if (!tableExists(table)) {
            return;
        }
        try {
            database.update("\"" + table.name + "\"", table.values(entity, updateColumnNames),
                    "\"" + TableEntity.column(table.id) + "\"=?", new String[]{String.valueOf(table.getId(entity))});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void delete(Object entity) throws DbException {
        if (entity instanceof List) {
            for (Object e : (List<?>) entity) {
                delete(e);
            }
            return;
        }
        TableEntity<Object> table = tableOf(entity, false);
        if (tableExists(table)) {
            deleteWhere(table, WhereBuilder.b(TableEntity.column(table.id), "=", table.getId(entity)));
        }
    }

    @Override
    public void delete(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    @Override
    public int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableEntity<?> table = table(entityType, false);
        return tableExists(table) ? deleteWhere(table, whereBuilder) : 0;
    }

    private int deleteWhere(TableEntity<?> table, WhereBuilder where) throws DbException {
        try {
            return database.delete("\"" + table.name + "\"", where == null ? null : where.getSql(),
                    where == null ? null : where.getArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS \"" + table(entityType, false).name + "\"");
    }

    @Override
    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<T>(this, table(entityType, false));
    }

    @Override
    public void close() {
        synchronized (DbManagerImpl.class) {
            INSTANCES.remove(x.app().getDatabasePath(config.getDbName()).getPath());
        }
        helper.close();
    }
}
