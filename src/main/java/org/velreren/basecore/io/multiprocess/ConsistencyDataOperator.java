package org.velreren.basecore.io.multiprocess;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.velreren.basecore.db.QiyiContentProvider;

/**
 * The key-value table that every process reads and writes through the shared provider, so that
 * they all see one value for a key. Writing a key again replaces its value.
 */
public class ConsistencyDataOperator implements QiyiContentProvider.ITable {
    static final String TABLE_NAME = "consistency_data";
    static final String COLUMN_KEY = "key";
    static final String COLUMN_VALUE = "value";

    public ConsistencyDataOperator(Context context) {
        QiyiContentProvider.register(context, TABLE_NAME, this);
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.AppAdapter.BaseDBHelper helper) {
        helper.execSQL(db, "create table if not exists " + TABLE_NAME + "(id integer primary key, "
                + COLUMN_KEY + " text unique, " + COLUMN_VALUE + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion,
                          QiyiContentProvider.AppAdapter.BaseDBHelper helper) {
        onCreate(db, helper);
    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return COLUMN_KEY + " = ?";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[]{values.getAsString(COLUMN_KEY)};
    }

    @Override
    public boolean endRegister() {
        return false;
    }
}
