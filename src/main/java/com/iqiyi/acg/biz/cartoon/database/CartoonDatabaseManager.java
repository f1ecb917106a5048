/*
 * Creates a single process-wide holder that owns two DAO objects and the Room schema migrations
 * for versions 1 through 21. A caller gets the instance from getInstance, calls init once with a
 * Context and a DatabaseListener, and only then do the two getters return non-null DAOs. Each
 * Migration constant carries its start and end version, so Room can chain them to bring an older
 * database file up to version 21 step by step. The steps add columns, create tables and drop
 * tables. The 4-to-5 step uses hasColumn to see whether the 3-to-4 step's columns already exist
 * and skips its work when they do.
 */
package com.iqiyi.acg.biz.cartoon.database;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.biz.cartoon.database.dao.ComicPingbackDao;
import com.iqiyi.acg.biz.cartoon.database.dao.FallbackComicDao;
import com.iqiyi.acg.biz.cartoon.database.dao.PingbackDao;

/**
 * Holds the Room schema migrations and the lazily created DAO singletons.
 */
public final class CartoonDatabaseManager {

    /**
     * Set by init to a FallbackComicDao and returned by getComicDao; it is null until init runs.
     */
    private CartoonDao comicDao;
    private ComicPingbackDao novelDao;

    /**
     * The nested holder class is only initialised on the first getInstance call, so the instance
     * is built lazily, and JVM class initialisation ensures only one is created even with
     * concurrent callers.
     */
    private static class SingletonHolder {
		private static CartoonDatabaseManager INSTANCE = new CartoonDatabaseManager();
	}

	public static CartoonDatabaseManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

    /**
     * Each DAO is built only while its field is still null, so a second call keeps the DAOs,
     * Context and listener from the first call and ignores the new arguments. Both DAOs receive
     * the same listener instance.
     */
    public void init(Context context, DatabaseListener listener) {
        if (comicDao == null) {
            comicDao = new FallbackComicDao(context, listener);
        }
        if (novelDao == null) {
            novelDao = new PingbackDao(context, listener);
        }
    }

    /**
     * Returns null if init has not been called yet; the object is whatever init stored, a
     * PingbackDao seen through the ComicPingbackDao type.
     */
    public ComicPingbackDao getNovelDao() {
        return novelDao;
    }

    public CartoonDao getComicDao() {
	    return comicDao;
    }

    /**
     * Callback handed to both DAO constructors in init; it carries a type string and a message
     * string, and what those values mean is decided by the DAOs that call it.
     */
    public interface DatabaseListener {
        void onEvent(String type, String message);
    }


    /**
     * SQLite's ADD COLUMN needs a non-null default for a NOT NULL column, which is why memberFree
     * and authStatus carry DEFAULT(0). The two type columns are nullable TEXT, and existing rows
     * read back the string '0'.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicDownloadDBean' ADD COLUMN 'memberFree' INTEGER DEFAULT(0) NOT NULL");
            database.execSQL("ALTER TABLE 'ComicDownloadEpisodeDBean' ADD COLUMN 'authStatus' INTEGER DEFAULT(0) NOT NULL");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'type' TEXT DEFAULT('0') ");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'type' TEXT DEFAULT('0') ");
        }
    };

    /**
     * Each new table has a composite primary key, so for example download_info holds at most one
     * row per userId, bookId and chapterId triple.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2,3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE download_info (userId TEXT NOT NULL, bookId INTEGER NOT NULL, chapterId INTEGER NOT NULL, `distributeUrl` TEXT, `downloadState` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`, `chapterId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `AcgReadWatchProgressDBean` (`userId` TEXT NOT NULL, `qipuId` TEXT NOT NULL, `type` TEXT NOT NULL, `p_1` TEXT, `p_2` TEXT, `p_3` TEXT, PRIMARY KEY(`qipuId`, `userId`, `type`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `LightningHistoryDBean` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `name` TEXT, `author` TEXT, `brief` TEXT, `availableStatus` TEXT, `cover` TEXT, `lastModifyTime` INTEGER NOT NULL, `readUpdateTime` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `lastChapterId` TEXT, `lastChapterName` TEXT, `lastChapterOrder` INTEGER NOT NULL, `volumeId` TEXT, `chapterId` TEXT, `readChapterId` TEXT, `readChapterName` TEXT, `readChapterOrder` INTEGER NOT NULL, `page` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `LightningCollectionDBean` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `name` TEXT, `author` TEXT, `brief` TEXT, `availableStatus` TEXT, `cover` TEXT, `lastModifyTime` INTEGER NOT NULL, `readUpdateTime` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `lastChapterId` TEXT, `lastChapterName` TEXT, `lastChapterOrder` INTEGER NOT NULL, `lastChapterDownUrl` TEXT, `lastChapterOnlineTime` INTEGER NOT NULL, `volumeId` TEXT, `chapterId` TEXT, `readChapterId` TEXT, `readChapterName` TEXT, `readChapterOrder` INTEGER NOT NULL, `readChapterDownUrl` TEXT, `readChapterOnlineTime` INTEGER NOT NULL, `page` INTEGER NOT NULL, `syncStatus` INTEGER NOT NULL, `operation` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`))");
        }
    };

    /**
     * The UPDATE runs before the new columns are added. It rewrites every syncStatus except 2 to
     * 1: a row with 0 becomes 1, a row with 2 stays 2, and a row with NULL is not matched because
     * NULL != 2 does not evaluate to true.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4){
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("UPDATE 'ComicCollectOperationDBean' " +
                    "SET 'syncStatus' = 1 " +
                    "WHERE  `syncStatus` != 2");
            // Nullable columns default to NULL. readImageIndex and volumeId are NOT NULL and so
            // need the explicit DEFAULT(0), which every existing row receives.
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'serverId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'ext' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'currentEpisodeId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'latestEpisodeTitle' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'readImageIndex' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'volumeId' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'author' TEXT DEFAULT(NULL) ");

            database.execSQL("UPDATE 'ComicHistoryOperationDBean' " +
                    "SET 'syncStatus' = 1 " +
                    "WHERE  `syncStatus` != 2");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'serverId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'ext' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'volumeId' INTEGER NOT NULL DEFAULT(0) ");

            // latestEpisodeId has no DEFAULT, so existing update rows read NULL. showNew starts at
            // 0 for every existing row.
            database.execSQL("ALTER TABLE 'ComicCollectUpdateDBean' ADD COLUMN 'latestEpisodeId' TEXT ");
            database.execSQL("ALTER TABLE 'ComicCollectUpdateDBean' ADD COLUMN 'showNew' INTEGER NOT NULL DEFAULT(0)");
        }
    };

    /**
     * Repeats the 3-to-4 statements verbatim. If it ran while those columns were present, the
     * first ALTER would fail with a duplicate column error and abort the upgrade.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5){
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The 3-to-4 migration already added these columns when it ran in the same chain.
            if (hasColumn(database, "ComicCollectOperationDBean", "serverId")) {
                // Only the serverId column of ComicCollectOperationDBean is checked, yet returning
                // here also skips the syncStatus rewrites and the ComicHistoryOperationDBean and
                // ComicCollectUpdateDBean columns. The step therefore relies on all of them having
                // been added together.
                return;
            }
            database.execSQL("UPDATE 'ComicCollectOperationDBean' " +
                    "SET 'syncStatus' = 1 " +
                    "WHERE  `syncStatus` != 2");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'serverId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'ext' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'currentEpisodeId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'latestEpisodeTitle' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'readImageIndex' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'volumeId' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'author' TEXT DEFAULT(NULL) ");

            database.execSQL("UPDATE 'ComicHistoryOperationDBean' " +
                    "SET 'syncStatus' = 1 " +
                    "WHERE  `syncStatus` != 2");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'serverId' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'ext' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'volumeId' INTEGER NOT NULL DEFAULT(0) ");

            database.execSQL("ALTER TABLE 'ComicCollectUpdateDBean' ADD COLUMN 'latestEpisodeId' TEXT ");
            database.execSQL("ALTER TABLE 'ComicCollectUpdateDBean' ADD COLUMN 'showNew' INTEGER NOT NULL DEFAULT(0)");
        }
    };

    /**
     * Adds a general-auth flag to three tables. It defaults to 0, so every existing row starts
     * with the flag cleared.
     */
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicDetailDBean' " +
                    "ADD COLUMN 'hasGeneralAuth' INTEGER NOT NULL DEFAULT(0)");
            database.execSQL("ALTER TABLE 'ComicDownloadDBean' " +
                    "ADD COLUMN 'mGeneralAuth' INTEGER NOT NULL DEFAULT(0)");
            database.execSQL("ALTER TABLE 'ComicCatalogDBean' " +
                    "ADD COLUMN 'hasGeneralAuth' INTEGER NOT NULL DEFAULT(0)");
        }
    };

    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicDetailDBean' " +
                    "ADD COLUMN 'latestEpisodeTitle' TEXT DEFAULT(NULL)");
            database.execSQL("ALTER TABLE 'ComicDetailDBean' " +
                    "ADD COLUMN 'lastEpisodeCover' TEXT DEFAULT(NULL)");
            database.execSQL("ALTER TABLE 'ComicDetailDBean' " +
                    "ADD COLUMN 'favorites' INTEGER NOT NULL DEFAULT(0)");
            database.execSQL("ALTER TABLE 'ComicDetailDBean' " +
                    "ADD COLUMN 'popularity' TEXT DEFAULT(NULL)");
            // availableStatus defaults to 1 rather than 0, so collection and history rows that
            // existed before this step read as 1 after it.
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' " +
                    "ADD COLUMN 'availableStatus' INTEGER NOT NULL DEFAULT(1)");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' " +
                    "ADD COLUMN 'availableStatus' INTEGER NOT NULL DEFAULT(1)");

            // Both novel tables store one JSON text blob per userId and bookId pair. IF NOT EXISTS
            // lets the statement succeed when the table is already present.
            database.execSQL("CREATE TABLE IF NOT EXISTS `novel_catalog` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `novel_detail` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");
        }
    };

    public static final Migration MIGRATION_7_8 = new Migration(7, 8){
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicCatalogEpisodeDBean' " +
                    "ADD COLUMN 'episodeCover' TEXT DEFAULT(NULL)");
        }
    };

    public static final Migration MIGRATION_8_9 = new Migration(8, 9){
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // CacheTimestamp keeps one timestamp per cacheId, since cacheId alone is the primary
            // key. novel_recommend uses the same userId and bookId layout as the novel tables from
            // the 6-to-7 step.
            database.execSQL("CREATE TABLE IF NOT EXISTS `CacheTimestamp` (`cacheId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cacheId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `novel_recommend` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");
        }
    };

    public static final Migration MIGRATION_9_10 = new Migration(9, 10){
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'lastUpdateTime' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'lastChapterTitle' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'prompt' TEXT DEFAULT(NULL) ");
        }
    };

    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicDetailDBean' ADD COLUMN 'comicSource' TEXT DEFAULT(NULL) ");
        }
    };

    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // A download row is keyed by userId, comicId and episodeId, so repeating that triple
            // conflicts with the existing row rather than adding another.
            database.execSQL("CREATE TABLE IF NOT EXISTS `comic_download` (`userId` TEXT NOT NULL, `comicId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `episodeOrder` INTEGER NOT NULL, `status` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`userId`, `comicId`, `episodeId`))");
        }
    };

    /**
     * Removes these tables along with all their rows. IF EXISTS keeps the step from throwing when
     * a table was never created or is already gone; AcgReadWatchProgressDBean, for example, was
     * only created by the 2-to-3 step.
     */
    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS 'AcgReadWatchProgressDBean'");
            database.execSQL("DROP TABLE IF EXISTS 'ComicDownloadDBean'");
            database.execSQL("DROP TABLE IF EXISTS 'ComicDownloadEpisodeDBean'");
            database.execSQL("DROP TABLE IF EXISTS 'ComicPerformancePingbackDBean'");
            database.execSQL("DROP TABLE IF EXISTS 'ComicUser'");
        }
    };

    public static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicCatalogDBean' ADD COLUMN 'memberBookType' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicDetailDBean' ADD COLUMN 'memberBookType' INTEGER NOT NULL DEFAULT(0) ");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'chapterTitle' TEXT DEFAULT(NULL) ");
        }
    };

    public static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'episodeHistoryList' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicDetailDBean' ADD COLUMN 'updateScheduleTitle' TEXT DEFAULT(NULL) ");
            database.execSQL("ALTER TABLE 'ComicCatalogEpisodeDBean' ADD COLUMN 'lastUpdateTime' INTEGER NOT NULL DEFAULT(0)");
        }
    };

    public static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicCatalogEpisodeDBean' ADD COLUMN 'memberBenefitType' INTEGER NOT NULL DEFAULT(0)");
        }
    };

    public static final Migration MIGRATION_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicCatalogEpisodeDBean' ADD COLUMN 'isMemberOnly' INTEGER NOT NULL DEFAULT(0)");
        }
    };

    public static final Migration MIGRATION_17_18 = new Migration(17, 18) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicCollectOperationDBean' ADD COLUMN 'op_time' INTEGER NOT NULL DEFAULT(0)");
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'album_id' TEXT DEFAULT(NULL)");
        }
    };

    public static final Migration MIGRATION_18_19 = new Migration(18, 19) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicDetailDBean' ADD COLUMN 'video_vertical' TEXT DEFAULT(NULL) ");
        }
    };

    public static final Migration MIGRATION_19_20 = new Migration(19, 20) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicHistoryOperationDBean' ADD COLUMN 'video_vertical' INTEGER NOT NULL DEFAULT(0)");
        }
    };

    public static final Migration MIGRATION_20_21 = new Migration(20, 21) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'ComicDetailDBean' ADD COLUMN 'first_episode_id' TEXT DEFAULT(NULL)");
            database.execSQL("ALTER TABLE 'ComicCatalogPictureDBean' ADD COLUMN 'image_url_list' TEXT DEFAULT(NULL)");
        }
    };

    /**
     * Used by the 4-to-5 step to decide whether its ALTER statements are still needed. The
     * comparison is an exact Java string match, so "serverId" and "ServerId" count as different
     * names.
     */
    private static boolean hasColumn(SupportSQLiteDatabase database, String table, String column) {
        Cursor cursor = database.query("PRAGMA table_info(`" + table + "`)");
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(nameIndex))) {
                    return true;
                }
            }
            // Reached when no row matched, including the empty-result case of a missing table.
            return false;
        } finally {
            // Runs on the early true return as well as on the false path and on exceptions, so the
            // cursor never stays open after this method returns.
            cursor.close();
        }
    }
}
