package com.iqiyi.acg.biz.cartoon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iqiyi.acg.biz.cartoon.database.bean.DownloadComicBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.dataloader.beans.download.DownloadItem.DownloadStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The comic download store of ComicDownloadService: one row per queued episode (its
 * DownloadItem) and one per comic (DownloadComicBean).
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static final String EPISODES = "download_episode";
    private static final String COMICS = "download_comic";

    private static volatile DatabaseManager sInstance;

    private DatabaseManager(Context context) {
        super(context, "comic_download.db", null, 1);
    }

    public static DatabaseManager getInstance() {
        if (sInstance == null) {
            synchronized (DatabaseManager.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseManager(AppGlobals.appContext);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + EPISODES + " (comicId TEXT NOT NULL, episodeId TEXT NOT NULL,"
                + " authStatus INTEGER, episodeOrder INTEGER, totalCount INTEGER, downloadedCount INTEGER,"
                + " status INTEGER, time INTEGER, cachePictures TEXT, PRIMARY KEY (comicId, episodeId))");
        db.execSQL("CREATE TABLE " + COMICS + " (comicId TEXT PRIMARY KEY, title TEXT, book_cover TEXT,"
                + " createTime INTEGER, totalCount INTEGER, downloadedCount INTEGER, status INTEGER,"
                + " displayType INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveEpisodes(List<DownloadItem> items) {
        if (items == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DownloadItem item : items) {
                db.insertWithOnConflict(EPISODES, null, episodeValues(item), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateEpisode(DownloadItem item) {
        getWritableDatabase().update(EPISODES, episodeValues(item), "comicId = ? AND episodeId = ?",
                new String[] {item.comicId, item.episodeId});
    }

    public List<DownloadItem> queryAllEpisodes() {
        List<DownloadItem> result = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(EPISODES, null, null, null, null, null, "time");
        try {
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem(cursor.getString(cursor.getColumnIndex("comicId")),
                        cursor.getString(cursor.getColumnIndex("episodeId")));
                item.authStatus = cursor.getInt(cursor.getColumnIndex("authStatus"));
                item.episodeOrder = cursor.getInt(cursor.getColumnIndex("episodeOrder"));
                item.totalCount = cursor.getInt(cursor.getColumnIndex("totalCount"));
                item.downloadedCount = cursor.getInt(cursor.getColumnIndex("downloadedCount"));
                item.status = cursor.getInt(cursor.getColumnIndex("status"));
                item.time = cursor.getLong(cursor.getColumnIndex("time"));
                item.cachePictures = cursor.getString(cursor.getColumnIndex("cachePictures"));
                result.add(item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public void markEpisodePaused(String comicId, String episodeId) {
        setEpisodeStatus(comicId, episodeId, DownloadStatus.STATUS_PAUSE);
    }

    public void markEpisodeResumed(String comicId, String episodeId) {
        setEpisodeStatus(comicId, episodeId, DownloadStatus.STATUS_WAIT);
    }

    /** The comic's unfinished episodes are paused with it. */
    public void markComicPaused(String comicId) {
        setComicStatus(comicId, DownloadStatus.STATUS_PAUSE);
    }

    public void markComicResumed(String comicId) {
        setComicStatus(comicId, DownloadStatus.STATUS_WAIT);
    }

    public void deleteEpisodes(String comicId, List<DownloadItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        for (DownloadItem item : items) {
            db.delete(EPISODES, "comicId = ? AND episodeId = ?", new String[] {comicId, item.episodeId});
        }
    }

    public DownloadComicBean queryComic(String comicId) {
        Cursor cursor = getReadableDatabase().query(COMICS, null, "comicId = ?", new String[] {comicId},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadComicBean bean = new DownloadComicBean();
            bean.comicId = comicId;
            bean.title = cursor.getString(cursor.getColumnIndex("title"));
            bean.book_cover = cursor.getString(cursor.getColumnIndex("book_cover"));
            bean.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            bean.totalCount = cursor.getInt(cursor.getColumnIndex("totalCount"));
            bean.downloadedCount = cursor.getInt(cursor.getColumnIndex("downloadedCount"));
            bean.status = cursor.getInt(cursor.getColumnIndex("status"));
            bean.displayType = cursor.getInt(cursor.getColumnIndex("displayType"));
            return bean;
        } finally {
            cursor.close();
        }
    }

    public void insertComic(DownloadComicBean bean) {
        getWritableDatabase().insertWithOnConflict(COMICS, null, comicValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateComic(DownloadComicBean bean) {
        getWritableDatabase().update(COMICS, comicValues(bean), "comicId = ?", new String[] {bean.comicId});
    }

    /** The comic's row and its episodes' rows. */
    public void deleteComic(String comicId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(EPISODES, "comicId = ?", new String[] {comicId});
        db.delete(COMICS, "comicId = ?", new String[] {comicId});
    }

    /** Sets the comic's downloadedCount to the number of its episodes done. */
    public void countDownloaded(String comicId) {
        getWritableDatabase().execSQL("UPDATE " + COMICS + " SET downloadedCount = (SELECT COUNT(*) FROM "
                + EPISODES + " WHERE comicId = ? AND status = ?) WHERE comicId = ?",
                new Object[] {comicId, DownloadStatus.STATUS_DONE, comicId});
    }

    private void setEpisodeStatus(String comicId, String episodeId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update(EPISODES, values, "comicId = ? AND episodeId = ?", new String[] {comicId, episodeId});
    }

    private void setComicStatus(String comicId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        SQLiteDatabase db = getWritableDatabase();
        db.update(EPISODES, values, "comicId = ? AND status <> ?",
                new String[] {comicId, String.valueOf(DownloadStatus.STATUS_DONE)});
        ContentValues comic = new ContentValues();
        comic.put("status", status == DownloadStatus.STATUS_PAUSE ? DownloadStatus.STATUS_PAUSE : DownloadStatus.STATUS_DOING);
        db.update(COMICS, comic, "comicId = ?", new String[] {comicId});
    }

    private static ContentValues episodeValues(DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put("comicId", item.comicId);
        values.put("episodeId", item.episodeId);
        values.put("authStatus", item.authStatus);
        values.put("episodeOrder", item.episodeOrder);
        values.put("totalCount", item.totalCount);
        values.put("downloadedCount", item.downloadedCount);
        values.put("status", item.status);
        values.put("time", item.time);
        values.put("cachePictures", item.cachePictures);
        return values;
    }

    private static ContentValues comicValues(DownloadComicBean bean) {
        ContentValues values = new ContentValues();
        values.put("comicId", bean.comicId);
        values.put("title", bean.title);
        values.put("book_cover", bean.book_cover);
        values.put("createTime", bean.createTime);
        values.put("totalCount", bean.totalCount);
        values.put("downloadedCount", bean.downloadedCount);
        values.put("status", bean.status);
        values.put("displayType", bean.displayType);
        return values;
    }
}
