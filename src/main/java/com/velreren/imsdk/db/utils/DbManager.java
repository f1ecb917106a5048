package com.velreren.imsdk.db.utils;

import android.content.Context;

import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The IM's database: the xUtils database of one user (see {@link DBUtil#getDb}), with the row
 * inserts the IM stores its messages by. An insert fails on a row that breaks the table's
 * constraints (a message stored before), which insertList leaves out of its answer.
 */
public class DbManager implements Closeable {

    private final org.xutils.DbManager db;

    DbManager(org.xutils.DbManager db) {
        this.db = db;
    }

    /** One inserted row, or an exception (the caller counts it as none). */
    public long insert(Object model) throws DbException {
        db.save(model);
        return 1;
    }

    /** The models that went in, in their order; the others were refused by the table. */
    public <T> List<T> insertList(List<T> models) throws DbException {
        List<T> inserted = new ArrayList<>();
        if (models == null) {
            return inserted;
        }
        for (T model : models) {
            try {
                db.save(model);
                inserted.add(model);
            } catch (DbException e) {
                // a row already there (unique message id) or refused by the table
            }
        }
        return inserted;
    }

    public void update(Object model, String... columns) throws DbException {
        db.update(model, columns);
    }

    public int update(Class<?> entityType, WhereBuilder where, KeyValue... values) throws DbException {
        return db.update(entityType, where, values);
    }

    public void replace(Object model) throws DbException {
        db.replace(model);
    }

    public int delete(Class<?> entityType, WhereBuilder where) throws DbException {
        return db.delete(entityType, where);
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return db.selector(entityType);
    }

    public <T> TableEntity<T> getTable(Class<T> entityType) throws DbException {
        return db.getTable(entityType);
    }

    public void createTableIfNotExist(TableEntity<?> table) throws DbException {
        table.createTableIfNotExists();
    }

    public void addColumn(Class<?> entityType, String column) throws DbException {
        db.addColumn(entityType, column);
    }

    @Override
    public void close() throws IOException {
        db.close();
    }

    public interface DbOpenListener {
        void onDbOpened(DbManager db);
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    /** Where and how a user's database opens. */
    public static class DaoConfig {
        private Context appContext;
        private String dbName = "im.db";
        private int dbVersion = 1;
        private DbOpenListener dbOpenListener;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setAppContext(Context context) {
            this.appContext = context == null ? null : context.getApplicationContext();
            return this;
        }

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener listener) {
            this.dbOpenListener = listener;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener listener) {
            this.dbUpgradeListener = listener;
            return this;
        }

        Context getAppContext() {
            return appContext;
        }

        String getDbName() {
            return dbName;
        }

        int getDbVersion() {
            return dbVersion;
        }

        DbOpenListener getDbOpenListener() {
            return dbOpenListener;
        }

        DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }
    }
}
