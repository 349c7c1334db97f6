/*
 * Stand-in for xUtils3's org.xutils.DbManager: the database of one DaoConfig (x.getDb), holding
 * the rows of @Table classes. Only the members that the app calls are here.
 */
package org.xutils;

import android.database.sqlite.SQLiteDatabase;

import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.io.Closeable;
import java.io.IOException;

public interface DbManager extends Closeable {

    SQLiteDatabase getDatabase();

    /** Inserts the entity (or each entity of a List). */
    void save(Object entity) throws DbException;

    /** Inserts the entity and sets its generated id on it. */
    boolean saveBindingId(Object entity) throws DbException;

    /** Updates the row with the entity's id (only the named columns when given). */
    void update(Object entity, String... updateColumnNames) throws DbException;

    /** Deletes the entity's row (or each entity's of a List). */
    void delete(Object entity) throws DbException;

    /** Deletes all rows of the class's table. */
    void delete(Class<?> entityType) throws DbException;

    int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException;

    void dropTable(Class<?> entityType) throws DbException;

    void execNonQuery(String sql) throws DbException;

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    void close() throws IOException;

    interface DbOpenListener {
        void onDbOpened(DbManager db);
    }

    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbOpenListener dbOpenListener;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }

        public DbOpenListener getDbOpenListener() {
            return dbOpenListener;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }
    }
}
