/*
 * Wraps a Room comic DAO so that exceptions thrown by Room are caught here instead of reaching
 * callers. Each method calls the current Room DAO; on an exception, handleDbError logs it and may
 * rebuild Room, drop it or leave it in place, and then the call is retried once against whatever
 * DAO is held. When Room is gone or both attempts fail, a method either returns a fixed value (a
 * new empty list, null, 0 or -1) or answers from an in-memory DAO. Several writes to collect
 * operations, history operations and collect updates go to the in-memory DAO first on every call,
 * so fallback reads can see them. A full disk keeps Room in place and shows a toast and posts a
 * ClearCache event on the main thread.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;
import android.widget.Toast;

import androidx.room.Room;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.ComicDatabase;
import com.iqiyi.acg.biz.cartoon.database.bean.cache.CacheTimestamp;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectUpdateDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.LightningHistoryDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class FallbackComicDao extends CartoonDao {
    /**
     * The live Room DAO, replaced by a rebuilt one or set to null inside handleDbError.
     * handleDbError is only reached from a catch block guarded by roomDao != null, and the field
     * is private, so once it becomes null no code here sets it again and every later call skips
     * Room for the rest of this object's life.
     */
    private ComicDao roomDao;
    /**
     * Created with this object and never reassigned, so it exists even when Room is unusable. Only
     * this class refers to it, so it holds just what the write paths below pass to it, either on
     * every call or only after Room failed.
     */
    private final ComicDao fallbackDao = new InMemoryComicDao();
    /**
     * Holds the context exactly as passed to the constructor, not its application context, and is
     * read by notifyStorageFull for the toast and by handleDbError for a rebuild. If the referent
     * has been collected, the toast is skipped and a rebuild attempt drops Room instead.
     */
    private WeakReference<Context> contextRef;
    /**
     * May be null; logError then writes to Logcat instead of calling it.
     */
    private CartoonDatabaseManager.DatabaseListener logger;

    /**
     * Counts IllegalStateException errors whose message contains "re-open", over the whole life of
     * this object: successful calls do not reset it, only reaching the limit does. Example: the
     * first and second such errors give counts 1 and 2 and rebuild Room; the third gives 3, drops
     * Room and sets the count back to 0.
     */
    private final AtomicInteger recreateCount = new AtomicInteger(0);

    /**
     * Registers the migrations from version 1 to 21 in order. Because
     * fallbackToDestructiveMigration is set, Room recreates the schema and loses existing rows
     * when it cannot find a migration path for the stored version. allowMainThreadQueries lets
     * every wrapper below run on the UI thread. The same builder chain appears again in
     * handleDbError, and the two must stay identical or a rebuilt database would open with a
     * different migration set.
     */
    public FallbackComicDao(Context context, CartoonDatabaseManager.DatabaseListener logger) {
        this.logger = logger;
        roomDao = Room
                .databaseBuilder(context.getApplicationContext(), ComicDatabase.class, "acg_comic_db")
                .addMigrations(CartoonDatabaseManager.MIGRATION_1_2)
                .addMigrations(CartoonDatabaseManager.MIGRATION_2_3)
                .addMigrations(CartoonDatabaseManager.MIGRATION_3_4)
                .addMigrations(CartoonDatabaseManager.MIGRATION_4_5)
                .addMigrations(CartoonDatabaseManager.MIGRATION_5_6)
                .addMigrations(CartoonDatabaseManager.MIGRATION_6_7)
                .addMigrations(CartoonDatabaseManager.MIGRATION_7_8)
                .addMigrations(CartoonDatabaseManager.MIGRATION_8_9)
                .addMigrations(CartoonDatabaseManager.MIGRATION_9_10)
                .addMigrations(CartoonDatabaseManager.MIGRATION_10_11)
                .addMigrations(CartoonDatabaseManager.MIGRATION_11_12)
                .addMigrations(CartoonDatabaseManager.MIGRATION_12_13)
                .addMigrations(CartoonDatabaseManager.MIGRATION_13_14)
                .addMigrations(CartoonDatabaseManager.MIGRATION_14_15)
                .addMigrations(CartoonDatabaseManager.MIGRATION_15_16)
                .addMigrations(CartoonDatabaseManager.MIGRATION_16_17)
                .addMigrations(CartoonDatabaseManager.MIGRATION_17_18)
                .addMigrations(CartoonDatabaseManager.MIGRATION_18_19)
                .addMigrations(CartoonDatabaseManager.MIGRATION_19_20)
                .addMigrations(CartoonDatabaseManager.MIGRATION_20_21)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
                .getComicDao();
        contextRef = new WeakReference<>(context);
    }

    /**
     * Writes the detail to Room only; there is no in-memory copy, so if Room is gone or both
     * attempts fail the detail is not stored and the caller is not told. This shape repeats in
     * every method: one attempt, handleDbError on failure, then one retry.
     */
    @Override
    public void insertComicDetail(ComicDetailDBean comicDetailDBean) {

        // Null here means an earlier error made handleDbError drop Room; the call then does
        // nothing.
        if (roomDao != null) {
            try {
                roomDao.insertComicDetail(comicDetailDBean);
            } catch (Exception e) {
                // May swap roomDao for a newly built DAO, set it to null, or leave it unchanged on
                // a full disk, which decides what the retry below runs against.
                handleDbError(e);
                // The field is read again because handleDbError may just have set it to null; in
                // that case the retry is skipped.
                if (roomDao != null) {
                    try {
                        // A second failure is swallowed without calling handleDbError again, so a
                        // single call can rebuild or drop Room at most once.
                        roomDao.insertComicDetail(comicDetailDBean);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Room-only delete: when Room is unavailable nothing is removed and no error reaches the
     * caller. The list is passed through unchanged.
     */
    @Override
    public void deleteDetailsNotIn(List<String> comicIdList) {
        if (roomDao != null) {
            try {
                roomDao.deleteDetailsNotIn(comicIdList);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteDetailsNotIn(comicIdList);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Returns a new empty ArrayList instead of null when Room cannot answer, so callers can
     * iterate without a null check but cannot tell a failure apart from no matching rows.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryCatalogEpisodeById(String comicId, String uniqueId) {
        if (roomDao != null) {
            try {
                return roomDao.queryCatalogEpisodeById(comicId, uniqueId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryCatalogEpisodeById(comicId, uniqueId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Same empty-list default as queryCatalogEpisodeById; catalog pictures are never written to
     * fallbackDao here, so there is nothing in memory to read.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryCatalogPictures(String comicId, String episodeId) {
        if (roomDao != null) {
            try {
                return roomDao.queryCatalogPictures(comicId, episodeId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryCatalogPictures(comicId, episodeId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Room-only cleanup; if it is skipped or fails twice, the rows it would have removed stay in
     * Room and nothing records that the delete did not run.
     */
    @Override
    public void deletePicturesNotInComics(List<String> comicIds) {
        if (roomDao != null) {
            try {
                roomDao.deletePicturesNotInComics(comicIds);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deletePicturesNotInComics(comicIds);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * The id list goes straight to Room; how an empty or null list is treated is decided by the
     * Room query, not by this wrapper.
     */
    @Override
    public void deleteEpisodesNotInComics(List<String> comicIds) {
        if (roomDao != null) {
            try {
                roomDao.deleteEpisodesNotInComics(comicIds);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteEpisodesNotInComics(comicIds);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * No in-memory side. If handleDbError rebuilds Room during this call, the retry runs the
     * delete against the new DAO instance.
     */
    @Override
    public void deleteCatalogsNotInComics(List<String> comicIds) {
        if (roomDao != null) {
            try {
                roomDao.deleteCatalogsNotInComics(comicIds);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteCatalogsNotInComics(comicIds);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * The list is forwarded unchanged to Room; this wrapper adds only the single retry and the
     * error handling.
     */
    @Override
    public void deletePicturesByEpisodes(List<String> comicIds) {
        if (roomDao != null) {
            try {
                roomDao.deletePicturesByEpisodes(comicIds);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deletePicturesByEpisodes(comicIds);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Returns Room's row ids on success. Only when Room is absent or both attempts fail are the
     * operations written to fallbackDao, and its result is returned instead, so the caller cannot
     * tell from the result which store now holds the rows.
     */
    @Override
    public List<Long> insertCollectOperations(List<ComicCollectOperationDBean> operationDBeans) {
        if (roomDao != null) {
            try {
                return roomDao.insertCollectOperations(operationDBeans);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.insertCollectOperations(operationDBeans);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.insertCollectOperations(operationDBeans);
    }

    /**
     * Falls back to counting in memory, which holds only collect operations that reached it
     * through this class, so a fallback count reflects what memory received, not what Room held.
     */
    @Override
    public int countCollectOperations(String userId) {
        if (roomDao != null) {
            try {
                return roomDao.countCollectOperations(userId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.countCollectOperations(userId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.countCollectOperations(userId);
    }

    /**
     * The returned list comes entirely from whichever DAO answered; the two stores are never
     * merged.
     */
    @Override
    public List<ComicCollectOperationDBean> queryCollectOperationsForUser(String userId) {
        if (roomDao != null) {
            try {
                return roomDao.queryCollectOperationsForUser(userId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryCollectOperationsForUser(userId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryCollectOperationsForUser(userId);
    }

    /**
     * Same Room-then-memory order as queryCollectOperationsForUser, with the comic id as the only
     * argument.
     */
    @Override
    public List<ComicCollectOperationDBean> queryCollectOperationsByComicId(String comicId) {
        if (roomDao != null) {
            try {
                return roomDao.queryCollectOperationsByComicId(comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryCollectOperationsByComicId(comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryCollectOperationsByComicId(comicId);
    }

    /**
     * Catalog rows are written only to Room, so a failure yields an empty list rather than a
     * memory read.
     */
    @Override
    public List<ComicCatalogDBean> queryComicCatalogs(String comicId) {
        if (roomDao != null) {
            try {
                return roomDao.queryComicCatalogs(comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryComicCatalogs(comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Empty list on failure. deleteCatalogEpisodesByComic also clears memory, but no method here
     * writes episodes to memory, so there is nothing there to read.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodesByComic(String comicId) {
        if (roomDao != null) {
            try {
                return roomDao.queryEpisodesByComic(comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryEpisodesByComic(comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Picture rows live only in Room; a failure returns an empty list.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByComic(String comicId) {
        if (roomDao != null) {
            try {
                return roomDao.queryPicturesByComic(comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryPicturesByComic(comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns null, not an empty object, when Room cannot answer; a null returned by Room itself
     * for a missing id looks the same to the caller.
     */
    @Override
    public ComicDetailDBean queryComicDetail(String comicId) {
        if (roomDao != null) {
            try {
                return roomDao.queryComicDetail(comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryComicDetail(comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return null;
    }

    /**
     * History counts fall back to memory. insertHistoryOperationList and
     * insertHistoryOperationsIgnoring fill memory on every call, while insertHistoryOperation
     * fills it only when Room fails, so the fallback count depends on which insert was used.
     */
    @Override
    public int countHistoryOperations(String userId) {
        if (roomDao != null) {
            try {
                return roomDao.countHistoryOperations(userId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.countHistoryOperations(userId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.countHistoryOperations(userId);
    }

    /**
     * Returns Room's list or, after failure, memory's list; the two are not combined.
     */
    @Override
    public List<ComicHistoryOperationDBean> queryHistoryOperationsForUser(String userId) {
        if (roomDao != null) {
            try {
                return roomDao.queryHistoryOperationsForUser(userId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryHistoryOperationsForUser(userId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryHistoryOperationsForUser(userId);
    }

    /**
     * Room only; the catalog is not kept anywhere when Room is unavailable.
     */
    @Override
    public void insertComicCatalog(ComicCatalogDBean comicCatalogDBean) {
        if (roomDao != null) {
            try {
                roomDao.insertComicCatalog(comicCatalogDBean);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.insertComicCatalog(comicCatalogDBean);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Clears memory before the Room attempt, so memory is emptied even when Room fails.
     * queryLightningHistory never reads memory, so this step only keeps the in-memory store in
     * step with Room.
     */
    @Override
    public void deleteLightningHistory() {
        // Runs outside any try block, so an exception from the in-memory DAO propagates to the
        // caller and Room is not touched.
        fallbackDao.deleteLightningHistory();
        if (roomDao != null) {
            try {
                roomDao.deleteLightningHistory();
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteLightningHistory();
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * All stored collect operations from Room, or from memory when Room fails.
     */
    @Override
    public List<ComicCollectOperationDBean> queryAllCollectOperations() {
        if (roomDao != null) {
            try {
                return roomDao.queryAllCollectOperations();
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryAllCollectOperations();
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryAllCollectOperations();
    }

    /**
     * Filters by user and comic; on failure the same two arguments go to the in-memory DAO.
     */
    @Override
    public List<ComicCollectOperationDBean> queryCollectOperationsByComic(String uid, String comicId) {
        if (roomDao != null) {
            try {
                return roomDao.queryCollectOperationsByComic(uid, comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryCollectOperationsByComic(uid, comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryCollectOperationsByComic(uid, comicId);
    }

    /**
     * List-returning counterpart of queryHistoryOperationsByComic; on failure it reads memory
     * rather than returning an empty list.
     */
    @Override
    public List<ComicHistoryOperationDBean> queryHistoryOperationsForComic(String uid, String comicId) {

        if (roomDao != null) {
            try {
                return roomDao.queryHistoryOperationsForComic(uid, comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryHistoryOperationsForComic(uid, comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryHistoryOperationsForComic(uid, comicId);
    }

    /**
     * Memory is cleared before Room so both stores lose their updates whether or not the Room
     * delete succeeds.
     */
    @Override
    public void deleteAllCollectUpdates() {
        fallbackDao.deleteAllCollectUpdates();
        if (roomDao != null) {
            try {
                roomDao.deleteAllCollectUpdates();
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteAllCollectUpdates();
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * The memory delete runs first on every call. If Room is dropped by the first failure, the
     * retry is skipped, leaving memory changed and Room unchanged.
     */
    @Override
    public void deleteHistoryOperationsOfOtherUsers(String uid) {
        fallbackDao.deleteHistoryOperationsOfOtherUsers(uid);
        if (roomDao != null) {
            try {
                roomDao.deleteHistoryOperationsOfOtherUsers(uid);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteHistoryOperationsOfOtherUsers(uid);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Empty list on failure, even though insertCollectUpdate and insertCollectUpdates also write
     * memory; updates are read only from Room.
     */
    @Override
    public List<ComicCollectUpdateDBean> queryAllCollectUpdates() {
        if (roomDao != null) {
            try {
                return roomDao.queryAllCollectUpdates();
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryAllCollectUpdates();
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Applies the same uid change to memory and then to Room, so reads that fall back to memory
     * also see the reassignment.
     */
    @Override
    public void reassignCollectOperationsUser(String uid) {
        fallbackDao.reassignCollectOperationsUser(uid);
        if (roomDao != null) {
            try {
                roomDao.reassignCollectOperationsUser(uid);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.reassignCollectOperationsUser(uid);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * History counterpart of reassignCollectOperationsUser, with the same memory-then-Room order.
     */
    @Override
    public void reassignHistoryOperationsUser(String uid) {
        fallbackDao.reassignHistoryOperationsUser(uid);
        if (roomDao != null) {
            try {
                roomDao.reassignHistoryOperationsUser(uid);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.reassignHistoryOperationsUser(uid);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Removes the operations from memory and then from Room. Memory receives collect operations
     * only when an insert or update falls back, so the memory side matters after Room has failed.
     */
    @Override
    public void deleteCollectOperations(List<ComicCollectOperationDBean> operations) {
        fallbackDao.deleteCollectOperations(operations);
        if (roomDao != null) {
            try {
                roomDao.deleteCollectOperations(operations);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteCollectOperations(operations);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Download records are kept only in Room; after a failure here queryDownloads returns null
     * rather than an empty list.
     */
    @Override
    public void insertDownloads(List<ComicDownloadEntity> downloads) {
        if (roomDao != null) {
            try {
                roomDao.insertDownloads(downloads);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.insertDownloads(downloads);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Room-only delete, skipped without notice when Room is unavailable.
     */
    @Override
    public void deleteDownloadsByComic(String comicId) {
        if (roomDao != null) {
            try {
                roomDao.deleteDownloadsByComic(comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteDownloadsByComic(comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Writes to memory on every call before trying Room, unlike insertHistoryOperation, which
     * writes memory only as a fallback, so list inserts are held in both stores.
     */
    @Override
    public void insertHistoryOperationList(List<ComicHistoryOperationDBean> operations) {
        fallbackDao.insertHistoryOperationList(operations);
        if (roomDao != null) {
            try {
                roomDao.insertHistoryOperationList(operations);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.insertHistoryOperationList(operations);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Follows the same order as insertHistoryOperationList: memory on every call, then Room.
     */
    @Override
    public void insertHistoryOperationsIgnoring(List<ComicHistoryOperationDBean> list) {
        // An exception from the in-memory insert escapes here before Room is tried.
        fallbackDao.insertHistoryOperationsIgnoring(list);
        if (roomDao != null) {
            try {
                roomDao.insertHistoryOperationsIgnoring(list);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.insertHistoryOperationsIgnoring(list);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Returns Room's count of updated rows. Memory is updated, and its count returned, only when
     * Room fails, so memory does not receive updates made while Room works.
     */
    @Override
    public int updateCollectOperations(List<ComicCollectOperationDBean> operations) {
        if (roomDao != null) {
            try {
                return roomDao.updateCollectOperations(operations);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.updateCollectOperations(operations);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.updateCollectOperations(operations);
    }

    /**
     * As with updateCollectOperations, memory is not updated while Room succeeds, so a later read
     * that falls back to memory can see the rows as they were before these updates.
     */
    @Override
    public int updateHistoryOperations(List<ComicHistoryOperationDBean> operations) {
        if (roomDao != null) {
            try {
                return roomDao.updateHistoryOperations(operations);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.updateHistoryOperations(operations);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.updateHistoryOperations(operations);
    }

    /**
     * Sends catalog, episodes and pictures to Room in a single call; whether they commit together
     * is up to that DAO. Nothing is kept if Room is unavailable.
     */
    @Override
    public void insertComicCatalogWithChildren(ComicCatalogDBean catalog, List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {
        if (roomDao != null) {
            try {
                roomDao.insertComicCatalogWithChildren(catalog, episodes, pictures);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.insertComicCatalogWithChildren(catalog, episodes, pictures);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * The status value is passed unchanged to both stores, memory first.
     */
    @Override
    public void deleteHistoryOperationsByStatus(int status) {
        fallbackDao.deleteHistoryOperationsByStatus(status);
        if (roomDao != null) {
            try {
                roomDao.deleteHistoryOperationsByStatus(status);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteHistoryOperationsByStatus(status);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Empty list on failure; deleteLightningHistory clears memory, but this read never consults
     * it.
     */
    @Override
    public List<LightningHistoryDBean> queryLightningHistory() {
        if (roomDao != null) {
            try {
                return roomDao.queryLightningHistory();
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryLightningHistory();
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns null when Room cannot answer, unlike the catalog queries, which return an empty
     * list; callers must check for null.
     */
    @Override
    public List<ComicDownloadEntity> queryDownloads(String type) {
        if (roomDao != null) {
            try {
                return roomDao.queryDownloads(type);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryDownloads(type);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows a toast and posts a "ClearCache" event on the default EventBus. It runs for every
     * SQLiteFullException with no throttling. The work is scheduled through AndroidSchedulers.mainThread()
     * instead of running inside the failing call.
     */
    private void notifyStorageFull() {
        // scheduleDirect hands the work to the main thread, so the Toast is created on the UI
        // thread even when the failing database call ran on a background thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            // The weakly held context may already be collected; the toast is then skipped.
            Context context = contextRef != null ? contextRef.get() : null;
            if (context != null) {
                // The message tells the user that the phone's storage is full.
                Toast.makeText(context, "手机空间已满，赶快清理一下吧～", Toast.LENGTH_SHORT).show();
            }
            // Posted even when the toast was skipped, so the clear-cache request does not depend
            // on the context being alive.
            EventBus.getDefault().post(new ValueHolder("ClearCache"));
        });
    }

    /**
     * Passes the status to Room; memory is touched only when Room fails, and its count is returned
     * instead.
     */
    @Override
    public int updateCollectOperationsStatus(int status) {
        if (roomDao != null) {
            try {
                return roomDao.updateCollectOperationsStatus(status);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.updateCollectOperationsStatus(status);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.updateCollectOperationsStatus(status);
    }

    /**
     * Deletes the given history operations from memory first, then from Room.
     */
    @Override
    public void deleteHistoryOperations(List<ComicHistoryOperationDBean> operations) {
        fallbackDao.deleteHistoryOperations(operations);
        if (roomDao != null) {
            try {
                roomDao.deleteHistoryOperations(operations);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteHistoryOperations(operations);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Unlike deleteHistoryOperationsOfOtherUsers, this delete has no memory side, so a read of
     * collect operations that falls back to memory may still return rows removed here from Room.
     */
    @Override
    public void deleteCollectOperationsOfOtherUsers(String comicId) {
        if (roomDao != null) {
            try {
                roomDao.deleteCollectOperationsOfOtherUsers(comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteCollectOperationsOfOtherUsers(comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * The userIds array is passed unchanged to memory first, then to Room.
     */
    @Override
    public void deleteHistoryOperationsExcludingUsers(String[] userIds) {
        fallbackDao.deleteHistoryOperationsExcludingUsers(userIds);
        if (roomDao != null) {
            try {
                roomDao.deleteHistoryOperationsExcludingUsers(userIds);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteHistoryOperationsExcludingUsers(userIds);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when Room cannot answer, after logging the key together with the current roomDao,
     * which prints as null when Room has been dropped.
     */
    @Override
    public long queryCacheTimestamp(String cacheKey) {
        if (roomDao != null) {
            try {
                return roomDao.queryCacheTimestamp(cacheKey);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryCacheTimestamp(cacheKey);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        logError("ComicDao", "getCacheTimeStamp(" + cacheKey + "): db = " + roomDao);
        return -1;
    }

    /**
     * Returns null on failure, like queryDownloads; downloaded ids are read only from Room.
     */
    @Override
    public List<String> queryDownloadedComicIds(String type) {
        if (roomDao != null) {
            try {
                return roomDao.queryDownloadedComicIds(type);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryDownloadedComicIds(type);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return null;
    }

    /**
     * Clears memory first, although no method here writes catalog episodes to memory; the Room
     * delete follows.
     */
    @Override
    public void deleteCatalogEpisodesByComic(String comicId) {
        fallbackDao.deleteCatalogEpisodesByComic(comicId);
        if (roomDao != null) {
            try {
                roomDao.deleteCatalogEpisodesByComic(comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteCatalogEpisodesByComic(comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Room only; episodes and pictures are not kept when Room is unavailable.
     */
    @Override
    public void insertEpisodesAndPictures(List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {
        if (roomDao != null) {
            try {
                roomDao.insertEpisodesAndPictures(episodes, pictures);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.insertEpisodesAndPictures(episodes, pictures);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * The try block covers only the call that returns the Flowable. Errors raised after it is
     * returned travel down the stream and are not passed to handleDbError.
     */
    @Override
    public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperationsByComic(String uid, String comicId) {
        if (roomDao != null) {
            try {
                return roomDao.queryHistoryOperationsByComic(uid, comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryHistoryOperationsByComic(uid, comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryHistoryOperationsByComic(uid, comicId);
    }

    /**
     * novelId and time go straight to Room; null when Room cannot answer.
     */
    @Override
    public LightningDetailEntity queryLightningDetail(String novelId, long time) {
        if (roomDao != null) {
            try {
                return roomDao.queryLightningDetail(novelId, time);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryLightningDetail(novelId, time);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return null;
    }

    /**
     * Room's updated-row count, or memory's count when Room fails; memory is not updated while
     * Room works.
     */
    @Override
    public int updateHistoryOperationsByBusiness(int status, String type) {
        if (roomDao != null) {
            try {
                return roomDao.updateHistoryOperationsByBusiness(status, type);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.updateHistoryOperationsByBusiness(status, type);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.updateHistoryOperationsByBusiness(status, type);
    }

    /**
     * Same pattern as updateHistoryOperationsByBusiness, with the status as the only argument.
     */
    @Override
    public int updateHistoryOperationsStatus(int status) {
        if (roomDao != null) {
            try {
                return roomDao.updateHistoryOperationsStatus(status);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.updateHistoryOperationsStatus(status);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.updateHistoryOperationsStatus(status);
    }

    /**
     * Writes the update to memory first, then to Room.
     */
    @Override
    public void insertCollectUpdate(ComicCollectUpdateDBean update) {
        fallbackDao.insertCollectUpdate(update);
        if (roomDao != null) {
            try {
                roomDao.insertCollectUpdate(update);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.insertCollectUpdate(update);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Returns null when Room is unavailable or both attempts fail.
     */
    @Override
    public LightningCatalogEntity queryLightningCatalog(String novelId, long time) {
        if (roomDao != null) {
            try {
                return roomDao.queryLightningCatalog(novelId, time);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryLightningCatalog(novelId, time);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return null;
    }

    /**
     * Room-only delete of every download record, skipped when Room is unavailable.
     */
    @Override
    public void deleteAllDownloads() {
        if (roomDao != null) {
            try {
                roomDao.deleteAllDownloads();
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteAllDownloads();
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Returns null when Room cannot answer; recommendations are not kept in memory.
     */
    @Override
    public LightningRecommendEntity queryLightningRecommend(String novelId, long time) {
        if (roomDao != null) {
            try {
                return roomDao.queryLightningRecommend(novelId, time);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryLightningRecommend(novelId, time);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return null;
    }

    /**
     * List form of insertCollectUpdate, in the same memory-then-Room order.
     */
    @Override
    public void insertCollectUpdates(List<ComicCollectUpdateDBean> updates) {
        fallbackDao.insertCollectUpdates(updates);
        if (roomDao != null) {
            try {
                roomDao.insertCollectUpdates(updates);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.insertCollectUpdates(updates);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Returns Room's row id. Only on failure is the operation written to memory, and the id
     * returned then comes from the in-memory DAO.
     */
    @Override
    public long insertCollectOperation(ComicCollectOperationDBean operation) {
        if (roomDao != null) {
            try {
                return roomDao.insertCollectOperation(operation);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.insertCollectOperation(operation);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.insertCollectOperation(operation);
    }

    /**
     * Only creation of the stream is guarded; on failure the caller gets a stream from memory
     * instead of Room.
     */
    @Override
    public Flowable<List<ComicCollectOperationDBean>> queryCollectOperations(String uid, int status) {
        if (roomDao != null) {
            try {
                return roomDao.queryCollectOperations(uid, status);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryCollectOperations(uid, status);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryCollectOperations(uid, status);
    }

    /**
     * The stream comes from Room when it could be created, otherwise from the in-memory DAO with
     * the same uid and comicId.
     */
    @Override
    public Flowable<List<ComicCollectOperationDBean>> queryCollectOperationByComic(String uid, String comicId) {
        if (roomDao != null) {
            try {
                return roomDao.queryCollectOperationByComic(uid, comicId);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryCollectOperationByComic(uid, comicId);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryCollectOperationByComic(uid, comicId);
    }

    /**
     * Removes collect operations with the given status from memory, then from Room.
     */
    @Override
    public void deleteCollectOperationsByStatus(int status) {
        fallbackDao.deleteCollectOperationsByStatus(status);
        if (roomDao != null) {
            try {
                roomDao.deleteCollectOperationsByStatus(status);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteCollectOperationsByStatus(status);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Same memory-then-Room order as deleteHistoryOperationsExcludingUsers, for collect
     * operations.
     */
    @Override
    public void deleteCollectOperationsExcludingUsers(String[] userIds) {
        fallbackDao.deleteCollectOperationsExcludingUsers(userIds);
        if (roomDao != null) {
            try {
                roomDao.deleteCollectOperationsExcludingUsers(userIds);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteCollectOperationsExcludingUsers(userIds);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * The only insert that logs before falling back; the history row reaches memory only when Room
     * did not return an id.
     */
    @Override
    public long insertHistoryOperation(ComicHistoryOperationDBean operation) {
        if (roomDao != null) {
            try {
                return roomDao.insertHistoryOperation(operation);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.insertHistoryOperation(operation);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        // Reached whenever Room did not return an id, both when roomDao is null and when it is
        // non-null but both attempts failed.
        logError("ComicDao", "插入历史失败，db = null");
        return fallbackDao.insertHistoryOperation(operation);
    }

    /**
     * Both arguments go to memory first, then to Room.
     */
    @Override
    public void deleteHistoryOperationsByStatusAndType(int status, String uid) {
        fallbackDao.deleteHistoryOperationsByStatusAndType(status, uid);
        if (roomDao != null) {
            try {
                roomDao.deleteHistoryOperationsByStatusAndType(status, uid);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteHistoryOperationsByStatusAndType(status, uid);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Room's result, or the in-memory DAO's result for the same uid and id array.
     */
    @Override
    public List<ComicHistoryOperationDBean> queryHistoryOperationsExcludingTypes(String uid, String[] comicIds) {
        if (roomDao != null) {
            try {
                return roomDao.queryHistoryOperationsExcludingTypes(uid, comicIds);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryHistoryOperationsExcludingTypes(uid, comicIds);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryHistoryOperationsExcludingTypes(uid, comicIds);
    }

    /**
     * start and count are passed unchanged to either DAO; paging is done inside the DAO, not here.
     */
    @Override
    public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperations(String uid, int start, int count) {
        if (roomDao != null) {
            try {
                return roomDao.queryHistoryOperations(uid, start, count);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryHistoryOperations(uid, start, count);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryHistoryOperations(uid, start, count);
    }

    /**
     * Same as queryHistoryOperations with an extra type argument; only creation of the Flowable is
     * guarded.
     */
    @Override
    public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperationsByType(String uid, int start, int count, String type) {
        if (roomDao != null) {
            try {
                return roomDao.queryHistoryOperationsByType(uid, start, count, type);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryHistoryOperationsByType(uid, start, count, type);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryHistoryOperationsByType(uid, start, count, type);
    }

    /**
     * The limit is passed unchanged to whichever DAO answers.
     */
    @Override
    public List<ComicHistoryOperationDBean> queryHistoryOperationsByUsers(String[] comicIds, String uid, int limit) {
        if (roomDao != null) {
            try {
                return roomDao.queryHistoryOperationsByUsers(comicIds, uid, limit);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.queryHistoryOperationsByUsers(comicIds, uid, limit);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return fallbackDao.queryHistoryOperationsByUsers(comicIds, uid, limit);
    }

    /**
     * Clears memory first, so both stores drop their collect operations even when Room fails.
     */
    @Override
    public void deleteAllCollectOperations() {
        fallbackDao.deleteAllCollectOperations();
        if (roomDao != null) {
            try {
                roomDao.deleteAllCollectOperations();
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteAllCollectOperations();
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Returns 0L when Room fails, while insertLightningRecommend returns -1L for the same case, so
     * callers of the two must check for different values.
     */
    @Override
    public long insertLightningCatalog(LightningCatalogEntity entity) {
        if (roomDao != null) {
            try {
                return roomDao.insertLightningCatalog(entity);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.insertLightningCatalog(entity);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return 0L;
    }

    /**
     * Room-only delete, skipped when Room is unavailable.
     */
    @Override
    public void deleteNovelCatalog(String novelId, long time) {
        if (roomDao != null) {
            try {
                roomDao.deleteNovelCatalog(novelId, time);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.deleteNovelCatalog(novelId, time);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Returns 0L when Room cannot store the entity.
     */
    @Override
    public long insertLightningDetail(LightningDetailEntity entity) {
        if (roomDao != null) {
            try {
                return roomDao.insertLightningDetail(entity);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.insertLightningDetail(entity);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return 0L;
    }

    /**
     * Returns -1L when Room cannot store the entity.
     */
    @Override
    public long insertLightningRecommend(LightningRecommendEntity entity) {
        if (roomDao != null) {
            try {
                return roomDao.insertLightningRecommend(entity);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        return roomDao.insertLightningRecommend(entity);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
        return -1L;
    }

    /**
     * Room only; while Room is gone, queryCacheTimestamp returns -1 for every key.
     */
    @Override
    public void insertCacheTimestamp(CacheTimestamp cacheTimestamp) {
        if (roomDao != null) {
            try {
                roomDao.insertCacheTimestamp(cacheTimestamp);
            } catch (Exception e) {
                handleDbError(e);
                if (roomDao != null) {
                    try {
                        roomDao.insertCacheTimestamp(cacheTimestamp);
                    } catch (Exception e2) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Chooses what the caller's retry will use. A full disk keeps the current DAO and notifies the
     * user; an IllegalStateException whose message contains "re-open" rebuilds Room for the first
     * and second such errors and drops it on the third; every other exception drops Room at once.
     */
    private void handleDbError(Exception exception) {
        // A null exception changes nothing and logs nothing.
        if (exception == null) return;
        // Logged before the error is classified, so each error that reaches this method is
        // reported once; a null message is printed as "null".
        logError("ComicDao", "数据库异常:" + exception.getMessage());
        boolean isStorageFullException = exception instanceof SQLiteFullException;
        // Returns before the stack trace and before any change to roomDao, so the caller retries
        // against the same DAO.
        if (isStorageFullException) {
            notifyStorageFull();
            return;
        }
        // Writes the stack trace to standard error for every error that is not a full disk.
        exception.printStackTrace();
        if (exception instanceof IllegalStateException) {
            String message = exception.getMessage();
            // Only a message containing "re-open" counts; a null message or any other text falls
            // through and drops Room below.
            if (message != null && message.contains("re-open")) {
                // incrementAndGet makes the count visible in one step: counts 1 and 2 rebuild
                // Room, count 3 takes this branch. The count is not reset between calls, so these
                // errors need not come one after another.
                if (recreateCount.incrementAndGet() >= 3) {
                    //超过最大限制
                    logError("ComicDao", "数据库错误:recreate 超过最大限制");
                    // From here on every method skips Room, because handleDbError is only reached
                    // while roomDao is non-null.
                    roomDao = null;
                    recreateCount.set(0);
                    return;
                } else {
                    // A rebuild needs the weakly held context; if it was collected, Room is
                    // dropped instead.
                    Context context = contextRef != null ? contextRef.get() : null;
                    if (context != null) {
                        // Must match the constructor's builder exactly; the retry in the calling
                        // method runs against this new DAO.
                        roomDao = Room
                                .databaseBuilder(context.getApplicationContext(), ComicDatabase.class, "acg_comic_db")
                                .addMigrations(CartoonDatabaseManager.MIGRATION_1_2)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_2_3)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_3_4)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_4_5)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_5_6)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_6_7)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_7_8)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_8_9)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_9_10)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_10_11)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_11_12)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_12_13)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_13_14)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_14_15)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_15_16)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_16_17)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_17_18)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_18_19)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_19_20)
                                .addMigrations(CartoonDatabaseManager.MIGRATION_20_21)
                                .fallbackToDestructiveMigration()
                                .allowMainThreadQueries()
                                .build()
                                .getComicDao();
                        // Returns without changing the counter, which keeps its value for the next
                        // "re-open" error.
                        return;
                    } else {
                        // Losing the context means no rebuild is possible, so Room is dropped for
                        // good.
                        logError("ComicDao", "数据库错误:recreate 失败，Context 丢失");
                        roomDao = null;
                        return;
                    }
                }
            }
            // An IllegalStateException whose message lacks "re-open" drops Room after a single
            // failure.
            logError("ComicDao", "数据库错误:recreate 失败，未知原因");
            roomDao = null;
            return;
        } else if (isStorageFullException) {
            logError("ComicDao", "数据库错误:recreate 失败，磁盘不足");
            roomDao = null;
            return;
        }
        // Any other exception type, such as a SQLiteException that is not a full disk, also drops
        // Room after a single failure.
        logError("ComicDao", "数据库错误:未知原因");
        roomDao = null;
    }

    /**
     * methodName is used as the Logcat tag or passed to the listener; every call in this class
     * passes "ComicDao".
     */
    private void logError(String methodName, String msg) {
        // The listener replaces Logcat rather than adding to it, so with a listener set nothing is
        // written to Logcat here.
        if (logger != null) {
            logger.onEvent(methodName, msg);
        } else {
            Log.e(methodName, msg);
        }
    }
}
