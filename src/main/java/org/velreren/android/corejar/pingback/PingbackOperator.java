/*
 * Persists pingbacks as serialized blobs in a table served through QiyiContentProvider, and reads,
 * counts and deletes them through the content resolver. The constructor registers this object as
 * the table's handler, and the provider then calls back into onCreate, onUpgrade and the
 * update-selection methods. Saving serializes each Pingback with its send-policy ordinal and
 * target send time. Reading filters by type, target time and excluded ids, then deserializes each
 * row; rows that fail to deserialize are deleted once the cursor is closed. Every resolver call
 * swallows exceptions unless debug logging is on, in which case they are rethrown.
 */
package org.velreren.android.corejar.pingback;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.StringUtils;

public class PingbackOperator implements QiyiContentProvider.ITable {
    private static final String TAG = "PingbackManager.PingbackOperator";

    /**
     * Sentinel type meaning "no type filter"; passing it makes the query and count methods skip
     * the type condition.
     */
    static final int PINGBACK_TYPE_ALL = -1987;

    private static final String TABLE_NAME = "pingback_tbl";
    private static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + "(" +
            "id integer primary key, " +
            "type integer, " +
            "pingback blob, " +
            "eventId text, " +
            "sendtargetTime text " + ");";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_PINGBACK_OBJ = "pingback";
    private static final String COLUMN_EVENT_ID = "eventId";
    private static final String COLUMN_TARGET_TIME = "sendtargetTime";
    private static final String[] TABLE_COLUMNS = new String[]{COLUMN_ID, COLUMN_TYPE, COLUMN_PINGBACK_OBJ, COLUMN_EVENT_ID, COLUMN_TARGET_TIME};


    private Context mContext;
    private final Uri mProviderURI;

    public PingbackOperator(Context context) {
        mContext = context;
        // Registration must come before any resolver call, since the provider needs this handler
        // to create and upgrade the table.
        QiyiContentProvider.register(context, TABLE_NAME, this);
        mProviderURI = QiyiContentProvider.createUri(TABLE_NAME);
    }

    /**
     * @return count of saved or updated items
     */
    public int saveOrUpdatePingbacks(List<Pingback> pingbacks) {
        // Returns 0 for a null or empty list, and also when the batch throws outside debug mode,
        // because results then stays null.
        int affectedItems = 0;
        if (!StringUtils.isEmptyList(pingbacks)) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (Pingback pingback : pingbacks) {
                // Each pingback becomes a plain insert; an id of -1 leaves the id column out so
                // SQLite assigns one.
                ContentProviderOperation operation = ContentProviderOperation.newInsert(mProviderURI)
                        .withValues(pingbackToValues(pingback)).build();
                operations.add(operation);
            }

            ContentProviderResult[] results = null;
            try {
                results = mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, operations);
            } catch (Exception e) {
                if (PingbackManagerLog.isDebug()) {
                    ExceptionUtils.printStackTrace(e);
                    throw new RuntimeException(e);
                }
            }

            if (results != null) {
                for (ContentProviderResult result : results) {
                    // Counts only results whose returned URI carries a row id other than -1.
                    if (ContentUris.parseId(result.uri) != -1) {
                        affectedItems++;
                    }
                }
            }

            PingbackManagerLog.i(TAG, "saveOrUpdatePingbacks, affected: ", affectedItems);
        }
        return affectedItems;
    }

    /*package*/ int deletePingbacks(List<Pingback> pingbacks) {
        int affectedItems = 0;
        // Removes pingbacks with id -1 from the caller's own list, since they were never stored
        // and have no row to match.
        if (pingbacks != null) {
            Iterator<Pingback> iterator = pingbacks.iterator();
            while (iterator.hasNext()) {
                Pingback pingback = iterator.next();
                if (pingback.id == -1) {
                    iterator.remove();
                }
            }

            if (!pingbacks.isEmpty()) {
                String selection = "";
                String[] formattedIds;
                int i = 0;
                formattedIds = new String[pingbacks.size()];
                for (Pingback pingback : pingbacks) {
                    // Ids are quoted, so ids 3 and 7 give the selection "id IN ('3', '7');".
                    formattedIds[i++] = "'" + pingback.id + "'";
                }
                selection = String.format("id IN (%s);", TextUtils.join(", ", formattedIds));

                try {
                    affectedItems = mContext.getContentResolver().delete(mProviderURI, selection, null);
                } catch (Exception e) {
                    if (PingbackManagerLog.isDebug()) {
                        ExceptionUtils.printStackTrace(e);
                        throw new RuntimeException(e);
                    }
                }

                PingbackManagerLog.i(TAG, "deletePingbacks, affected: ", affectedItems);
            }
        }
        return affectedItems;
    }

    int deletePingbacksById(List<Integer> pingbackIds) {
        int affectedItems = 0;
        // A null or empty list returns 0 without touching the provider.
        if (pingbackIds != null && !pingbackIds.isEmpty()) {
            String selection;
            String[] formattedIds;
            int i = 0;
            formattedIds = new String[pingbackIds.size()];
            for (Integer pingbackId : pingbackIds) {
                formattedIds[i++] = "'" + pingbackId + "'";
            }
            selection = String.format("id IN (%s);", TextUtils.join(", ", formattedIds));

            try {
                affectedItems = mContext.getContentResolver().delete(mProviderURI, selection, null);
            } catch (Exception e) {
                if (PingbackManagerLog.isDebug()) {
                    ExceptionUtils.printStackTrace(e);
                    throw new RuntimeException(e);
                }
            }

            PingbackManagerLog.d(TAG, "deletePingbacksById, affected: ", String.valueOf(affectedItems));
        }
        return affectedItems;
    }

    /**
     * @return all stored pingbacks ordered by id desc
     */
    /*package*/ List<Pingback> getPingbacks() {
        // Integer.MAX_VALUE as the limit and 0 as the target time give every row, newest id first.
        return getPingbacks(PINGBACK_TYPE_ALL, Integer.MAX_VALUE, null, 0);
    }

    /**
     * @return pingbacks ordered by id desc when sendTargetLong is 0, otherwise by sendtargetTime desc
     */
    /*package*/ List<Pingback> getPingbacks(int type, int limit, List<String> excludePingbackEventIds, long sendTargetLong) {
        List<Pingback> pingbacks = new ArrayList<>();
        String selection = "";
        String orderBy;
        Cursor cursor = null;
        List<Integer> pingbackIdsToDelete = null;
        try {
            String notTargetSelection = "";
            if (excludePingbackEventIds != null && !excludePingbackEventIds.isEmpty()) {
                // The excluded values are joined unquoted, so ["5", "9"] becomes " and id not IN
                // (5, 9)".
                notTargetSelection = " and " + String.format("id not IN (%s)", TextUtils.join(", ", excludePingbackEventIds));
            }
            // With the all-types sentinel, sendTargetLong plays no part in the filter and only
            // picks the sort order; with no exclusions the selection stays empty.
            if (type == PINGBACK_TYPE_ALL) {
                if (excludePingbackEventIds != null && !excludePingbackEventIds.isEmpty()) {
                    selection = String.format("id not IN (%s)", TextUtils.join(", ", excludePingbackEventIds));
                }
            } else {
                // For example type 2, sendTargetLong 1000 and exclusions ["5"] give "type='2' and
                // sendtargetTime<=1000 and id not IN (5)".
                selection = COLUMN_TYPE + "='" + type + "' and " + COLUMN_TARGET_TIME + "<=" + sendTargetLong + notTargetSelection;
            }
            // The limit rides on the order-by clause, giving for example "sendtargetTime desc
            // limit 20".
            orderBy = (sendTargetLong == 0 ? "id desc limit " : "sendtargetTime desc limit ") + limit;
            cursor = mContext.getContentResolver().query(mProviderURI,
                    TABLE_COLUMNS,
                    selection,
                    null,
                    orderBy);
        } catch (Exception e) {
            if (PingbackManagerLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
                throw new RuntimeException(e);
            }
        }
        if (cursor != null) {
            pingbackIdsToDelete = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    Pingback pingback = cursor2Pingback(cursor, pingbackIdsToDelete);
                    if (pingback != null) {
                        // Marks the pingback as loaded from storage rather than from memory.
                        pingback.isFromPool = false;
                        pingbacks.add(pingback);
                    }
                }
            } finally {
                // Closing the cursor before the delete below keeps the read and the cleanup from
                // overlapping.
                cursor.close();
            }
        }

        PingbackManagerLog.i(TAG, "getPingbacks: ", pingbacks);
        if (pingbackIdsToDelete != null && !pingbackIdsToDelete.isEmpty()) {
            // Bad rows are removed so they are not handed back on every later read.
            int affectedItems = deletePingbacksById(pingbackIdsToDelete);
            PingbackManagerLog.i(TAG, "Failed to convert persistent Pingback: ", String.valueOf(pingbackIdsToDelete.size()),
                    "; Deleted ", String.valueOf(affectedItems));
        }

        return pingbacks;
    }

    private Pingback cursor2Pingback(Cursor cursor, List<Integer> pingbackIdsToDelete) {
        // Returns null for rows it cannot decode, after adding their id to pingbackIdsToDelete
        // when that list is given.
        byte[] objectByteArray = cursor.getBlob(cursor.getColumnIndex(COLUMN_PINGBACK_OBJ));
        Pingback pingback = null;
        try {
            // A null blob is queued for deletion just like a null decode result or an exception
            // while decoding.
            pingback = objectByteArray == null ? null : (Pingback) CommonUtils.byteArray2Object(objectByteArray);
            if (pingback != null) {
                // The id comes from the row, not the serialized object, so the object carries the
                // id SQLite assigned on insert.
                pingback.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            } else if (pingbackIdsToDelete != null) {
                // rows that cannot be deserialized are collected for deletion
                pingbackIdsToDelete.add(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            }
        } catch (Exception e) {
            if (pingbackIdsToDelete != null) {
                pingbackIdsToDelete.add(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            }
            if (PingbackManagerLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
                // Outside debug mode the exception is swallowed and null is returned.
                throw new RuntimeException(e);
            }
        }
        return pingback;
    }

    private ContentValues pingbackToValues(Pingback pingback) {
        ContentValues contentValues = new ContentValues();
        if (pingback.id != -1) {
            contentValues.put(COLUMN_ID, pingback.id);
        }
        // The type column holds the send-policy ordinal, which is what the type filters in
        // getPingbacks and getPingbackCount match.
        contentValues.put(COLUMN_TYPE, pingback.mSendPolicy.ordinal());
        // The whole object is serialized, including its id field as it stood before the insert.
        contentValues.put(COLUMN_PINGBACK_OBJ, CommonUtils.object2ByteArray(pingback));
        contentValues.put(COLUMN_EVENT_ID, "");
        // The target time is stored as text, which the "<=" filter in getPingbacks compares
        // against.
        contentValues.put(COLUMN_TARGET_TIME, String.valueOf(pingback.mSendTargetTimeMillis));
        return contentValues;
    }

    int getPingbackCount() {
        return getPingbackCount(PINGBACK_TYPE_ALL);
    }

    int getPingbackCount(int type) {
        int affectedItems = 0;
        Cursor cursor = null;
        try {
            // Counts rows by running a full query and reading the cursor size; on an exception
            // outside debug mode the count is 0.
            String selection = type == PINGBACK_TYPE_ALL ? null : COLUMN_TYPE + "='" + type + "'";
            cursor = mContext.getContentResolver().query(mProviderURI,
                    TABLE_COLUMNS,
                    selection,
                    null,
                    null);
            if (cursor != null) {
                affectedItems = cursor.getCount();
            }
        } catch (Exception e) {
            if (PingbackManagerLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
                throw new RuntimeException(e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return affectedItems;
    }

    @Override
    public String getSelectionForUpdate(ContentValues contentValues) {
        // Matches the row by the id value in the given values, for example "id = 12".
        return COLUMN_ID + " = " + contentValues.get(COLUMN_ID);
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues contentValues) {
        return null;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int from, int to,
                          QiyiContentProvider.AppAdapter.BaseDBHelper helper) {
        // An upgrade from version 42 or below first creates the table; any upgrade from below 66
        // then adds the target-time column. Both steps log their failures and carry on instead of
        // throwing.
        if (from <= 42) {
            try {
                helper.execSQL(db, CREATE_TABLE_SQL);
            } catch (Exception e) {
                PingbackManagerLog.i(TAG, TABLE_NAME + " create failed when onUpgrade");
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (from < 66) {
            try {
                helper.execSQL(db, "alter table " + TABLE_NAME + " add " + COLUMN_TARGET_TIME + " text ");
                PingbackManagerLog.e(TAG, TABLE_NAME + " upgrade success");
            } catch (Exception e) {
                PingbackManagerLog.e(TAG, TABLE_NAME + " alter failed");
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.AppAdapter.BaseDBHelper helper) {
        helper.execSQL(db, CREATE_TABLE_SQL);
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    /**
     * Used for unit tests.
     */
    @VisibleForTesting
    void saveRawData(int id, PbSendPolicy type, byte[] pingbackObjBytes, String eventId) {
        ContentValues contentValues = new ContentValues();
        if (id != -1) {
            contentValues.put(COLUMN_ID, id);
        }
        contentValues.put(COLUMN_TYPE, type.ordinal());
        contentValues.put(COLUMN_PINGBACK_OBJ, pingbackObjBytes);
        contentValues.put(COLUMN_EVENT_ID, eventId);
        contentValues.put(COLUMN_TARGET_TIME, String.valueOf(0L));

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(mProviderURI)
                .withValues(contentValues)
                .build());
        try {
            mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, operations);
        } catch (Exception e) {
            if (PingbackManagerLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
                throw new RuntimeException(e);
            }
        }
    }
}
