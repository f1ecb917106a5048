/*
 * Opens a SQLite file and creates one table that holds only an autoincrement id; when the version
 * changes, that table is dropped and recreated.
 */
package com.iqiyi.acg.rn.core.modules.dbModule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static final int version = 1;
    private static final String DB_NAME = "HRN_DB.db";
    public static final String HRN_TABLE = "hrn";
    /**
     * The if-not-exists clause makes onCreate harmless when the table is already there, which
     * matters because onUpgrade calls it again.
     */
    private static final String CREATE_HRN_TABLE = "create table if not exists hrn " +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT)" + "";

    public DbHelper(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_HRN_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards every row: the table is dropped first and then rebuilt by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + HRN_TABLE);
        onCreate(db);
    }
}
