package org.velreren.android.video.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.video.download.db.DownloadRecordOperator;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/**
 * The video download records in the app's shared database (QiyiContentProvider, table
 * download_record): one row a video, keyed by album id and episode id, with its episode number
 * and status for the lookups and the whole record parcelled.
 */
public class DownloadRecordOperatorExt implements DownloadRecordOperator {

    private static final String TAG = "DownloadRecordOperatorExt";
    static final String TABLE_NAME = "download_record";
    private static final String COLUMN_ALBUM_ID = "album_id";
    private static final String COLUMN_TV_ID = "tv_id";
    private static final String COLUMN_EPISODE = "episode";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_OBJECT = "object";

    private final Context mContext;
    private final Uri mUri = QiyiContentProvider.createUri(TABLE_NAME);

    public DownloadRecordOperatorExt(Context context) {
        mContext = context.getApplicationContext();
        QiyiContentProvider.register(mContext, TABLE_NAME, this);
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.AppAdapter.BaseDBHelper helper) {
        helper.execSQL(db, "create table if not exists " + TABLE_NAME + "(id integer primary key, "
                + COLUMN_ALBUM_ID + " text, " + COLUMN_TV_ID + " text, " + COLUMN_EPISODE + " integer, "
                + COLUMN_STATUS + " text, " + COLUMN_OBJECT + " blob, unique(" + COLUMN_ALBUM_ID + ", "
                + COLUMN_TV_ID + "));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.AppAdapter.BaseDBHelper helper) {
        onCreate(db, helper);
    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return COLUMN_ALBUM_ID + " = ? and " + COLUMN_TV_ID + " = ?";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[]{values.getAsString(COLUMN_ALBUM_ID), values.getAsString(COLUMN_TV_ID)};
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    @Override
    public List<DownloadObject> getDownloadRecordByAll() {
        return query(null, null);
    }

    @Override
    public DownloadObject getFinishedVideoByAidTvid(String albumId, String tvId) {
        return first(query(COLUMN_ALBUM_ID + " = ? and " + COLUMN_TV_ID + " = ? and " + COLUMN_STATUS + " = ?",
                new String[]{albumId, tvId, DownloadStatus.FINISHED.name()}));
    }

    @Override
    public DownloadObject getFinishedVideoByAidEpisode(String albumId, String episode) {
        return first(query(COLUMN_ALBUM_ID + " = ? and " + COLUMN_EPISODE + " = ? and " + COLUMN_STATUS + " = ?",
                new String[]{albumId, episode, DownloadStatus.FINISHED.name()}));
    }

    @Override
    public DownloadObject getFinishedVideoByTvid(String tvId) {
        return first(query(COLUMN_TV_ID + " = ? and " + COLUMN_STATUS + " = ?",
                new String[]{tvId, DownloadStatus.FINISHED.name()}));
    }

    /** The records that exist are rewritten; the count of rows changed. */
    @Override
    public int updateDownloadRecord(List<DownloadObject> records) {
        int count = 0;
        if (records != null) {
            ContentResolver resolver = mContext.getContentResolver();
            for (DownloadObject record : records) {
                ContentValues values = toValues(record);
                count += resolver.update(mUri, values, getSelectionForUpdate(values), getSelectionArgsForUpdate(values));
            }
        }
        return count;
    }

    /** Each record is rewritten when it exists, else added; the count of records stored. */
    @Override
    public int updateOrAddDownloadRecord(List<DownloadObject> records) {
        int count = 0;
        if (records != null) {
            ContentResolver resolver = mContext.getContentResolver();
            for (DownloadObject record : records) {
                if (resolver.insert(mUri, toValues(record)) != null) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void deleteDownloadRecordByAlbumIdAndTvId(List<DownloadObject> records) {
        if (records == null) {
            return;
        }
        ContentResolver resolver = mContext.getContentResolver();
        for (DownloadObject record : records) {
            resolver.delete(mUri, COLUMN_ALBUM_ID + " = ? and " + COLUMN_TV_ID + " = ?",
                    new String[]{record.albumId, record.tvId});
        }
    }

    private static ContentValues toValues(DownloadObject record) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ALBUM_ID, record.albumId);
        values.put(COLUMN_TV_ID, record.tvId);
        values.put(COLUMN_EPISODE, record.episode);
        values.put(COLUMN_STATUS, record.status != null ? record.status.name() : DownloadStatus.DEFAULT.name());
        Parcel parcel = Parcel.obtain();
        try {
            record.writeToParcel(parcel, 0);
            values.put(COLUMN_OBJECT, parcel.marshall());
        } finally {
            parcel.recycle();
        }
        return values;
    }

    private List<DownloadObject> query(String selection, String[] args) {
        List<DownloadObject> records = new ArrayList<>();
        try (Cursor cursor = mContext.getContentResolver().query(mUri, new String[]{COLUMN_OBJECT}, selection, args, "id")) {
            while (cursor != null && cursor.moveToNext()) {
                byte[] data = cursor.getBlob(0);
                if (data == null) {
                    continue;
                }
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.unmarshall(data, 0, data.length);
                    parcel.setDataPosition(0);
                    records.add(DownloadObject.CREATOR.createFromParcel(parcel));
                } catch (RuntimeException e) {
                    DebugLog.e(TAG, "unreadable record: ", e.getMessage());
                } finally {
                    parcel.recycle();
                }
            }
        }
        return records;
    }

    private static DownloadObject first(List<DownloadObject> records) {
        return records.isEmpty() ? null : records.get(0);
    }
}
