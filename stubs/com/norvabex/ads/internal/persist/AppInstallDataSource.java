/*
 * Stand-in for the ad SDK's install-record store (not rebuilt): the records of ad app downloads
 * waiting for their install report, in a SQLite table of their own. Answers go to the callback at
 * once, on the caller's thread; a null callback is allowed.
 */
package com.norvabex.ads.internal.persist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvabex.ads.internal.persist.InstallTable.InstallRecord;

import static com.norvabex.ads.internal.persist.InstallTable.COL_APK_NAME;
import static com.norvabex.ads.internal.persist.InstallTable.COL_ID;
import static com.norvabex.ads.internal.persist.InstallTable.COL_REPORTED;
import static com.norvabex.ads.internal.persist.InstallTable.COL_REPORT_DATA;
import static com.norvabex.ads.internal.persist.InstallTable.COL_TYPE;
import static com.norvabex.ads.internal.persist.InstallTable.TABLE;

public class AppInstallDataSource {

    public interface Callback<T> {
        void onResult(T result);
    }

    private final SQLiteOpenHelper helper;

    public AppInstallDataSource(Context context) {
        helper = new SQLiteOpenHelper(context, "cupid_app_install.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COL_APK_NAME + " TEXT, " + COL_REPORTED + " INTEGER, " + COL_TYPE + " INTEGER, "
                        + COL_REPORT_DATA + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void insert(InstallRecord record) {
        ContentValues values = new ContentValues();
        values.put(COL_APK_NAME, record.apkName);
        values.put(COL_REPORTED, record.reported ? 1 : 0);
        values.put(COL_TYPE, record.type);
        values.put(COL_REPORT_DATA, record.reportData);
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** Answers the package's newest record, or null when it has none. */
    public synchronized void queryByPackage(String apkName, Callback<InstallRecord> callback) {
        InstallRecord record = null;
        Cursor c = helper.getReadableDatabase().query(TABLE, null, COL_APK_NAME + "=?",
                new String[]{apkName}, null, null, COL_ID + " DESC", "1");
        try {
            if (c.moveToFirst()) {
                record = new InstallRecord();
                record.apkName = c.getString(c.getColumnIndexOrThrow(COL_APK_NAME));
                record.reported = c.getInt(c.getColumnIndexOrThrow(COL_REPORTED)) != 0;
                record.type = c.getInt(c.getColumnIndexOrThrow(COL_TYPE));
                record.reportData = c.getString(c.getColumnIndexOrThrow(COL_REPORT_DATA));
            }
        } finally {
            c.close();
        }
        answer(callback, record);
    }

    public synchronized void markReported(String apkName, boolean reported) {
        ContentValues values = new ContentValues();
        values.put(COL_REPORTED, reported ? 1 : 0);
        helper.getWritableDatabase().update(TABLE, values, COL_APK_NAME + "=?", new String[]{apkName});
    }

    /** Answers whether the package had records to delete. */
    public synchronized void deleteByPackage(String apkName, Callback<Boolean> callback) {
        int n = helper.getWritableDatabase().delete(TABLE, COL_APK_NAME + "=?", new String[]{apkName});
        answer(callback, n > 0);
    }

    public synchronized void deleteByPackageAndType(String apkName, int type) {
        helper.getWritableDatabase().delete(TABLE, COL_APK_NAME + "=? AND " + COL_TYPE + "=?",
                new String[]{apkName, String.valueOf(type)});
    }

    /** Deletes the count oldest records and answers whether any went. */
    public synchronized void trimOldest(int count, Callback<Boolean> callback) {
        int n = helper.getWritableDatabase().delete(TABLE, COL_ID + " IN (SELECT " + COL_ID + " FROM " + TABLE
                + " ORDER BY " + COL_ID + " ASC LIMIT ?)", new String[]{String.valueOf(count)});
        answer(callback, n > 0);
    }

    private static <T> void answer(Callback<T> callback, T result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
