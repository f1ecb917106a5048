package org.velreren.basecore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Registered last by the start: it holds no rows; its registration opens the shared database with
 * the tables registered before it.
 */
public class EndRegister implements QiyiContentProvider.ITable {

    public EndRegister(Context context) {
        QiyiContentProvider.register(context, "end_register", this);
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.AppAdapter.BaseDBHelper helper) {
        helper.execSQL(db, "create table if not exists end_register(id integer primary key)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion,
                          QiyiContentProvider.AppAdapter.BaseDBHelper helper) {
    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return "";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[0];
    }

    @Override
    public boolean endRegister() {
        return true;
    }
}
