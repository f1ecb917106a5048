package com.iqiyi.acg.biz.cartoon.database.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iqiyi.acg.runtime.animation.AppGlobals;

/**
 * The local light-book database: the signed-out user's light-book shelf (CollectionDao).
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static volatile DatabaseManager sInstance;

    private final CollectionDao collectionDao = new CollectionDao(this);

    private DatabaseManager(Context context) {
        super(context, "lightning.db", null, 1);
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

    public CollectionDao getCollectionDao() {
        return collectionDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CollectionDao.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
