/*
 * Holds one shared instance that hands out the comic and pingback data-access objects, and defines
 * the Room schema migrations from version 1 to 11. getInstance returns the shared object; initDB
 * must run before getDao or getPingbackDao return anything but null, and later initDB calls keep
 * the objects built first. Each Migration rewrites the schema with raw SQL for one version step,
 * so an older database reaches the newest version by running the steps in order. MIGRATION_4_5
 * repeats the 3→4 changes and uses hasColumn to skip them when they are already present.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.migration.Migration;
import android.database.Cursor;
import android.content.Context;
import androidx.annotation.NonNull;

/**
 * cartoon database container
 */

public final class ComicDatabaseSingleton {

    /**
     * Created by initDB from the Context it is given; null until then.
     */
    private ComicDao mComicDao;

    /**
     * Created alongside mComicDao in initDB; null until then.
     */
    private PingbackDao mPingbackDao;

    /**
     * The two INTEGER columns are NOT NULL, which SQLite only allows with a non-null default, so
     * every existing row gets 0; the two type columns are nullable TEXT whose existing rows read
     * '0'.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            //新增memberFree字段
            database.execSQL("ALTER TABLE 'ComicDownloadDBean' ADD COLUMN 'memberFree' INTEGER DEFAULT(0) NOT NULL");
            //新增authStatus字段
            database.execSQL("ALTER TABLE 'ComicDownloadEpisodeDBean' ADD COLUMN 'authStatus' INTEGER DEFAULT(0) NOT NULL");

            //添加type字段
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'type' TEXT DEFAULT('0') ");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'type' TEXT DEFAULT('0') ");
        }
    };

    /**
     * Creates four tables, each with a composite primary key, so a row is unique per key tuple;
     * for example download_info holds at most one row per (userId, bookId, chapterId).
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Unlike the three statements after it this has no IF NOT EXISTS, so this step expects
            // download_info to be absent at version 2; if the table exists, execSQL throws and the
            // migration fails.
            database.execSQL("CREATE TABLE download_info (userId TEXT NOT NULL, bookId INTEGER NOT NULL, chapterId INTEGER NOT NULL, `distributeUrl` TEXT, `downloadState` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`, `chapterId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `AcgReadWatchProgressDBean` (`userId` TEXT NOT NULL, `qipuId` TEXT NOT NULL, `type` TEXT NOT NULL, `p_1` TEXT, `p_2` TEXT, `p_3` TEXT, PRIMARY KEY(`qipuId`, `userId`, `type`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `LightningHistoryDBean` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `name` TEXT, `author` TEXT, `brief` TEXT, `availableStatus` TEXT, `cover` TEXT, `lastModifyTime` INTEGER NOT NULL, `readUpdateTime` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `lastChapterId` TEXT, `lastChapterName` TEXT, `lastChapterOrder` INTEGER NOT NULL, `volumeId` TEXT, `chapterId` TEXT, `readChapterId` TEXT, `readChapterName` TEXT, `readChapterOrder` INTEGER NOT NULL, `page` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`))");
            // Repeats every LightningHistoryDBean column and adds the download-URL and online-time
            // pairs for the last and read chapters, plus syncStatus and operation.
            database.execSQL("CREATE TABLE IF NOT EXISTS `LightningCollectionDBean` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `name` TEXT, `author` TEXT, `brief` TEXT, `availableStatus` TEXT, `cover` TEXT, `lastModifyTime` INTEGER NOT NULL, `readUpdateTime` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `lastChapterId` TEXT, `lastChapterName` TEXT, `lastChapterOrder` INTEGER NOT NULL, `lastChapterDownUrl` TEXT, `lastChapterOnlineTime` INTEGER NOT NULL, `volumeId` TEXT, `chapterId` TEXT, `readChapterId` TEXT, `readChapterName` TEXT, `readChapterOrder` INTEGER NOT NULL, `readChapterDownUrl` TEXT, `readChapterOnlineTime` INTEGER NOT NULL, `page` INTEGER NOT NULL, `syncStatus` INTEGER NOT NULL, `operation` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`))");
        }
    };

    /**
     * Extends the collection, history and collect-update tables with server, episode and position
     * columns. SQLite's ADD COLUMN throws when the column already exists, which is why
     * MIGRATION_4_5 checks before running the same statements.
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        // Before the new columns, every collection row whose syncStatus is not 2 is set to 1, so
        // stored statuses 0, 1, 2 become 1, 1, 2; the history table gets the same rewrite further
        // down.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            //iqiyi_comic收藏
            database.execSQL("UPDATE 'ComicCollectOperationDBean' SET 'syncStatus' = 1 WHERE  syncStatus != 2");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'serverId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'ext' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'currentEpisodeId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'latestEpisodeTitle' TEXT DEFAULT(NULL) ");
            // readImageIndex and volumeId are NOT NULL, so they need the DEFAULT(0) that fills
            // existing rows; the TEXT columns here leave existing rows NULL.
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'readImageIndex' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'volumeId' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'author' TEXT DEFAULT(NULL) ");


            //iqiyi_comic阅读历史
            database.execSQL("UPDATE 'ComicHistoryOperationDBean' SET 'syncStatus' = 1 WHERE  syncStatus != 2");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'serverId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'ext' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'volumeId' INTEGER NOT NULL DEFAULT(0) ");

            // iqiyi_comic 收藏漫画更新情况
            database.execSQL("ALTER TABLE 'ComicCollectUpdateDBean' ADD COLUMN 'latestEpisodeId' TEXT ");
            // showNew starts at 0 on every existing row, while latestEpisodeId above has no
            // default, so existing rows hold NULL.
            database.execSQL("ALTER TABLE 'ComicCollectUpdateDBean' ADD COLUMN 'showNew' INTEGER NOT NULL DEFAULT(0)");
        }
    };

    /**
     * Runs the same two syncStatus updates and twelve column additions as MIGRATION_3_4 on the
     * same three tables, so a version-4 database that lacks them ends up with the same schema.
     */
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The 3-to-4 migration already added these columns when it ran in the same chain.
            if (hasColumn(database, "ComicCollectOperationDBean", "serverId")) {
                // Returning here skips all fourteen statements below, on all three tables, on the
                // strength of that one column. Example: a database migrated 3→4→5 already has
                // serverId, so nothing runs; a version-4 database without it runs every statement.
                return;
            }
            database.execSQL("UPDATE 'ComicCollectOperationDBean' SET 'syncStatus' = 1 WHERE  syncStatus != 2");
            // Without the check above, this first ALTER would throw a duplicate-column error on a
            // database that already has serverId and abort the whole migration.
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'serverId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'ext' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'currentEpisodeId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'latestEpisodeTitle' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'readImageIndex' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'volumeId' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'author' TEXT DEFAULT(NULL) ");
            database.execSQL("UPDATE 'ComicHistoryOperationDBean' SET 'syncStatus' = 1 WHERE  syncStatus != 2");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'serverId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'ext' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'volumeId' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicCollectUpdateDBean' ADD COLUMN 'latestEpisodeId' TEXT ");
            database.execSQL("ALTER TABLE 'ComicCollectUpdateDBean' ADD COLUMN 'showNew' INTEGER NOT NULL DEFAULT(0)");
        }
    };

    /**
     * Adds the general-auth flag to the detail, download and catalog tables, 0 on existing rows;
     * the download table names it mGeneralAuth, the same name as the ComicDownloadDBean field.
     */
    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicDetailDBean' ADD COLUMN 'hasGeneralAuth' INTEGER NOT NULL DEFAULT(0)");
            database.execSQL("ALTER TABLE 'ComicDownloadDBean' ADD COLUMN 'mGeneralAuth' INTEGER NOT NULL DEFAULT(0)");
            database.execSQL("ALTER TABLE 'ComicCatalogDBean' ADD COLUMN 'hasGeneralAuth' INTEGER NOT NULL DEFAULT(0)");
        }
    };

    /**
     * Adds detail-page fields, availability flags and two novel cache tables.
     */
    static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicDetailDBean' ADD COLUMN 'latestEpisodeTitle' TEXT DEFAULT(NULL)");
            database.execSQL("ALTER TABLE 'ComicDetailDBean' ADD COLUMN 'lastEpisodeCover' TEXT DEFAULT(NULL)");
            database.execSQL("ALTER TABLE 'ComicDetailDBean' ADD COLUMN 'favorites' INTEGER NOT NULL DEFAULT(0)");
            database.execSQL("ALTER TABLE 'ComicDetailDBean' ADD COLUMN 'popularity' TEXT DEFAULT(NULL)");
            // availableStatus defaults to 1, not 0, so every existing collection and history row
            // starts with 1.
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'availableStatus' INTEGER NOT NULL DEFAULT(1)");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'availableStatus' INTEGER NOT NULL DEFAULT(1)");

            //novel table
            database.execSQL("CREATE TABLE IF NOT EXISTS `novel_catalog` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");
            // Both novel tables hold one jsonData row per (userId, bookId); IF NOT EXISTS leaves a
            // table that is already there untouched.
            database.execSQL("CREATE TABLE IF NOT EXISTS `novel_detail` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");
        }
    };

    /**
     * Adds a nullable episodeCover column to the catalog-episode table; existing rows read NULL.
     */
    static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicCatalogEpisodeDBean' ADD COLUMN 'episodeCover' TEXT DEFAULT(NULL)");

        }
    };

    /**
     * Creates a timestamp table with one row per cacheId and a novel recommendation table shaped
     * like novel_catalog and novel_detail.
     */
    static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            //新增cache timestamp
            database.execSQL("CREATE TABLE IF NOT EXISTS `CacheTimestamp` (`cacheId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cacheId`))");
            //小说推荐信息cache
            database.execSQL("CREATE TABLE IF NOT EXISTS `novel_recommend` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");

        }
    };

    /**
     * Adds lastUpdateTime, 0 on existing rows, and nullable lastChapterTitle and prompt to the
     * collection table.
     */
    static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'lastUpdateTime' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'lastChapterTitle' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'prompt' TEXT DEFAULT(NULL) ");
        }
    };

    /**
     * Adds nullable comicSource to the detail table, the column for the ComicDetailDBean field of
     * that name.
     */
    static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicDetailDBean' ADD COLUMN 'comicSource' TEXT DEFAULT(NULL) ");
        }
    };


    /**
     * The JVM initializes this nested class once, on its first access from getInstance, so the
     * instance is built lazily and every caller receives the same object.
     */
    private static class SingletonFactory {
        private static ComicDatabaseSingleton instance
                = new ComicDatabaseSingleton();
    }

    public static ComicDatabaseSingleton getInstance() {
        return SingletonFactory.instance;
    }

    /**
     * Builds each delegate only while its field is still null, so repeated calls do nothing and
     * keep the delegates made with the first call's Context.
     */
    public void initDB(Context context) {
        if (mComicDao == null) {
            mComicDao = new ComicDaoDelegate(context);
        }

        if (mPingbackDao == null) {
            mPingbackDao = new PingbackDaoDelegate(context);
        }
    }

    /**
     * Returns null if initDB has not run yet.
     */
    public ComicDao getDao() {
        return mComicDao;
    }

    public PingbackDao getPingbackDao() {
        return mPingbackDao;
    }

    private static boolean hasColumn(SupportSQLiteDatabase database, String table, String column) {
        Cursor cursor = database.query("PRAGMA table_info(`" + table + "`)");
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            // Closes the cursor on both returns and on any exception thrown while reading.
            cursor.close();
        }
    }


}
