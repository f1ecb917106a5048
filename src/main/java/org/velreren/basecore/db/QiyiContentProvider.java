package org.velreren.basecore.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * The app's shared database, reached by every process through this provider. Each module
 * registers its table ({@link ITable}) under a name; the tables are created or upgraded together
 * when the database is first opened, which a table whose {@link ITable#endRegister()} answers
 * true ({@link EndRegister}) asks for once all the start's tables are in. A table registered later
 * is created when it is missing. A uri names its table by its last path segment
 * ({@link #createUri(String)}).
 */
public class QiyiContentProvider extends ContentProvider {
    private static final String TAG = "QiyiContentProvider";

    public static final String AUTHORITY = "com.iqiyi.acg.qiyicontentprovider";
    static final String DB_NAME = "qiyi_content.db";
    static final int DB_VERSION = 111;

    private static final Map<String, ITable> sTables = new LinkedHashMap<>();
    private static AppAdapter sAdapter;
    private static volatile boolean sInited;

    /** A module's table: how it is made and upgraded, and which row an insert updates instead. */
    public interface ITable {
        void onCreate(SQLiteDatabase db, AppAdapter.BaseDBHelper helper);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, AppAdapter.BaseDBHelper helper);

        /** The where clause of the row an insert of these values replaces; empty to always insert. */
        String getSelectionForUpdate(ContentValues values);

        String[] getSelectionArgsForUpdate(ContentValues values);

        /** True for the table that ends the start's registrations: the database opens then. */
        boolean endRegister();
    }

    public static void register(Context context, String tableName, ITable table) {
        if (context == null || TextUtils.isEmpty(tableName) || table == null) {
            return;
        }
        boolean open;
        synchronized (sTables) {
            sTables.put(tableName, table);
            adapter(context);
            open = sInited;
        }
        if (open) {
            sAdapter.createIfMissing(tableName, table);
        } else if (table.endRegister()) {
            sAdapter.open();
        }
    }

    public static boolean isQiyiContentProviderInited() {
        return sInited;
    }

    public static Uri createUri(String tableName) {
        return Uri.parse("content://" + AUTHORITY + "/" + tableName);
    }

    public static String createIndex(String tableName, String column) {
        return "create index if not exists " + tableName + "_" + column + "_index on " + tableName
                + "(" + column + ");";
    }

    private static AppAdapter adapter(Context context) {
        synchronized (sTables) {
            if (sAdapter == null) {
                sAdapter = new AppAdapter(context.getApplicationContext());
            }
            return sAdapter;
        }
    }

    private static ITable table(String name) {
        synchronized (sTables) {
            return sTables.get(name);
        }
    }

    private SQLiteDatabase db() {
        return adapter(getContext()).open();
    }

    private static String tableOf(Uri uri) {
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("no table in " + uri);
        }
        return name;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return db().query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "vnd.android.cursor.dir/" + tableOf(uri);
    }

    /**
     * Updates the row the table names for these values, or adds one; the uri ends with the row's id
     * (null when nothing was written).
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String name = tableOf(uri);
        SQLiteDatabase db = db();
        ITable table = table(name);
        if (table != null && values != null) {
            String where = table.getSelectionForUpdate(values);
            if (!TextUtils.isEmpty(where)) {
                String[] args = table.getSelectionArgsForUpdate(values);
                if (db.update(name, values, where, args) > 0) {
                    try (Cursor c = db.query(name, new String[]{"rowid"}, where, args, null, null, null, "1")) {
                        return c.moveToFirst() ? ContentUris.withAppendedId(uri, c.getLong(0)) : uri;
                    }
                }
            }
        }
        long id = db.insert(name, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        SQLiteDatabase db = db();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (insert(uri, v) != null) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return db().delete(tableOf(uri), selection, selectionArgs);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return db().update(tableOf(uri), values, selection, selectionArgs);
    }

    /** All the operations in one transaction: either all are written or none. */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /** Opens the database once, making or upgrading every registered table. */
    public static class AppAdapter {
        private final BaseDBHelper mHelper;
        private SQLiteDatabase mDb;

        AppAdapter(Context context) {
            mHelper = new BaseDBHelper(context);
        }

        synchronized SQLiteDatabase open() {
            if (mDb == null) {
                mDb = mHelper.getWritableDatabase();
                sInited = true;
                for (Map.Entry<String, ITable> e : tables().entrySet()) {
                    createIfMissing(e.getKey(), e.getValue());
                }
            }
            return mDb;
        }

        synchronized void createIfMissing(String name, ITable table) {
            if (mDb == null) {
                return;
            }
            try (Cursor c = mDb.rawQuery("select name from sqlite_master where type='table' and name=?",
                    new String[]{name})) {
                if (c.moveToFirst()) {
                    return;
                }
            }
            table.onCreate(mDb, mHelper);
        }

        private static Map<String, ITable> tables() {
            synchronized (sTables) {
                return new LinkedHashMap<>(sTables);
            }
        }

        public static class BaseDBHelper extends SQLiteOpenHelper {

            BaseDBHelper(Context context) {
                super(context, DB_NAME, null, DB_VERSION);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                for (ITable table : tables().values()) {
                    table.onCreate(db, this);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (ITable table : tables().values()) {
                    table.onUpgrade(db, oldVersion, newVersion, this);
                }
            }

            /** Runs each statement; one string may hold several, each ended by ';'. */
            public void execSQL(SQLiteDatabase db, String... sqls) {
                for (String sql : sqls) {
                    if (sql == null) {
                        continue;
                    }
                    for (String statement : sql.split(";")) {
                        if (!statement.trim().isEmpty()) {
                            DebugLog.log(TAG, "execSQL ", statement);
                            db.execSQL(statement);
                        }
                    }
                }
            }
        }
    }
}
