package org.velreren.android.pingback.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * The SQLite store: one table a store, each row a serialized pingback with its target time.
 * Beyond {@code maxCount} rows the oldest are dropped.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PingbackDbDataSource implements PingbackDataSource {
    private static final String TAG = "PingbackManager.Db";
    private static final String DB_NAME = "pingback_store.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_PINGBACK = "pingback";
    public static final String TABLE_GUARANTEED = "pingback_guaranteed";

    private static Helper sHelper;

    private final String mTable;
    private final int mMaxCount;

    public PingbackDbDataSource(@NonNull Context context, @NonNull String table, int maxCount) {
        synchronized (PingbackDbDataSource.class) {
            if (sHelper == null) {
                sHelper = new Helper(context.getApplicationContext());
            }
        }
        mTable = table;
        mMaxCount = maxCount;
    }

    @Override
    public synchronized boolean saveOrUpdateOne(@NonNull Pingback pingback) {
        byte[] data = ObjectUtils.object2ByteArray(pingback);
        if (data == null) {
            return false;
        }
        try {
            SQLiteDatabase db = sHelper.getWritableDatabase();
            ContentValues values = new ContentValues(2);
            values.put("target_time", pingback.getSendTargetTimeMillis());
            values.put("data", data);
            long id = pingback.getId();
            if (id > 0 && db.update(mTable, values, "_id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            id = db.insert(mTable, null, values);
            if (id < 0) {
                return false;
            }
            pingback.setId(id);
            trim(db);
            return true;
        } catch (SQLiteException e) {
            PingbackLog.e(TAG, e);
            return false;
        }
    }

    @Override
    public synchronized boolean saveOrUpdate(@NonNull List<Pingback> pingbacks) {
        boolean all = true;
        for (Pingback pingback : pingbacks) {
            all &= saveOrUpdateOne(pingback);
        }
        return all;
    }

    private void trim(SQLiteDatabase db) {
        long count = android.database.DatabaseUtils.queryNumEntries(db, mTable);
        if (count > mMaxCount) {
            db.execSQL("DELETE FROM " + mTable + " WHERE _id IN (SELECT _id FROM " + mTable
                    + " ORDER BY _id LIMIT ?)", new Object[]{count - mMaxCount});
        }
    }

    @NonNull
    @Override
    public synchronized List<Pingback> queryDue(long targetTimeMillis, int limit) {
        List<Pingback> result = new ArrayList<>();
        List<Long> broken = new ArrayList<>();
        try (Cursor cursor = sHelper.getReadableDatabase().query(mTable, new String[]{"_id", "data"},
                "target_time <= ?", new String[]{String.valueOf(targetTimeMillis)},
                null, null, "_id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Object object = ObjectUtils.byteArray2Object(cursor.getBlob(1));
                if (object instanceof Pingback) {
                    Pingback pingback = (Pingback) object;
                    pingback.setId(id);
                    result.add(pingback);
                } else {
                    broken.add(id);
                }
            }
        } catch (SQLiteException e) {
            PingbackLog.e(TAG, e);
        }
        for (Long id : broken) {
            deleteRow(id);
        }
        return result;
    }

    @Override
    public synchronized void delete(@NonNull List<Pingback> pingbacks) {
        for (Pingback pingback : pingbacks) {
            if (pingback.getId() > 0) {
                deleteRow(pingback.getId());
                pingback.setId(-1);
            }
        }
    }

    private void deleteRow(long id) {
        try {
            sHelper.getWritableDatabase().delete(mTable, "_id = ?", new String[]{String.valueOf(id)});
        } catch (SQLiteException e) {
            PingbackLog.e(TAG, e);
        }
    }

    @Override
    public synchronized int count() {
        try {
            return (int) android.database.DatabaseUtils.queryNumEntries(sHelper.getReadableDatabase(), mTable);
        } catch (SQLiteException e) {
            PingbackLog.e(TAG, e);
            return 0;
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : new String[]{TABLE_PINGBACK, TABLE_GUARANTEED}) {
                db.execSQL("CREATE TABLE " + table
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, target_time INTEGER NOT NULL DEFAULT 0, data BLOB NOT NULL)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
