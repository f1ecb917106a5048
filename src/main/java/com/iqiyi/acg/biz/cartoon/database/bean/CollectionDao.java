package com.iqiyi.acg.biz.cartoon.database.bean;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The local light-book shelf table: one row per book and user.
 */
public class CollectionDao {

    static final String TABLE = "lightning_collection";
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (bookId TEXT NOT NULL, "
            + "userId TEXT NOT NULL, name TEXT, cover TEXT, author TEXT, brief TEXT, availableStatus TEXT, "
            + "serializeStatus INTEGER, chapterId TEXT, volumeId TEXT, page INTEGER, readChapterId TEXT, "
            + "readChapterName TEXT, readChapterOrder INTEGER, readUpdateTime INTEGER, lastChapterId TEXT, "
            + "lastChapterName TEXT, lastChapterOrder INTEGER, lastModifyTime INTEGER, "
            + "PRIMARY KEY (bookId, userId))";

    private final DatabaseManager databaseManager;

    CollectionDao(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    public void saveAll(List<LightningCollectionDBean> items) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            for (LightningCollectionDBean item : items) {
                ContentValues values = new ContentValues();
                values.put("bookId", item.bookId);
                values.put("userId", item.userId);
                values.put("name", item.name);
                values.put("cover", item.cover);
                values.put("author", item.author);
                values.put("brief", item.brief);
                values.put("availableStatus", item.availableStatus);
                values.put("serializeStatus", item.serializeStatus);
                values.put("chapterId", item.chapterId);
                values.put("volumeId", item.volumeId);
                values.put("page", item.page);
                values.put("readChapterId", item.readChapterId);
                values.put("readChapterName", item.readChapterName);
                values.put("readChapterOrder", item.readChapterOrder);
                values.put("readUpdateTime", item.readUpdateTime);
                values.put("lastChapterId", item.lastChapterId);
                values.put("lastChapterName", item.lastChapterName);
                values.put("lastChapterOrder", item.lastChapterOrder);
                values.put("lastModifyTime", item.lastModifyTime);
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteByBookId(String bookId) {
        databaseManager.getWritableDatabase().delete(TABLE, "bookId = ?", new String[]{bookId});
    }
}
