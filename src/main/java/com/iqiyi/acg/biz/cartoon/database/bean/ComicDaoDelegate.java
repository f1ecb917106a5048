/*
 * Wraps a Room-backed ComicDao (db) and a ComicDaoMemImpl (mem) behind the same ComicDao API, so
 * callers get an answer even when the database fails. Most void writes go to mem first and then to
 * db. Reads, and writes that return an id, count or Flowable, ask db first and call mem only as a
 * fallback, so mem does not see those writes when db succeeds. A db call that throws goes to
 * handleException, which either rebuilds db from the weakly held Context or sets it to null; each
 * method then retries db once only if it is still non-null, and a failing retry is swallowed.
 * Because handleException runs only after a db call, and a rebuild needs an exception from db
 * itself, a null db stays null for the life of this object.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import com.iqiyi.acg.biz.cartoon.database.bean.cache.CacheTimestamp;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import io.reactivex.Flowable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ComicDaoDelegate extends ComicDao {

    /**
     * The Room DAO that almost every method tries first. It is not final because handleException
     * replaces it after a re-open failure and sets it to null in every other failure case, after
     * which all calls bypass the database.
     */
    private ComicDao db;
    /**
     * Fallback DAO, created once and never replaced. Most void writes reach it even when db
     * succeeds, but writes that return a value reach it only when db fails, so its contents can
     * differ from the database's.
     */
    private final ComicDao mem;
    /**
     * Counts IllegalStateExceptions whose message contains "re-open". It is reset only when it
     * reaches 3, so it counts such errors since the last reset, not consecutive ones: two rebuilds
     * far apart in time, followed by a third such error, still disable db.
     */
    private final AtomicInteger recreateCounter = new AtomicInteger(0);
    /**
     * Held weakly so this DAO does not keep the Context alive. It is read only when rebuilding db;
     * if the Context has been collected by then, the rebuild is skipped and db is set to null.
     */
    private WeakReference<Context> mWeakReference;

    /**
     * Package-private. It builds the Room database eagerly and keeps the Context only through a
     * weak reference. Exceptions thrown while building are not caught here and reach the caller.
     */
    ComicDaoDelegate(Context context) {
        mem = new ComicDaoMemImpl();
        // The file name must match the one used by the rebuild in handleException; otherwise a
        // rebuild would open a different, empty database file.
        RoomDatabase.Builder<ComicDatabase> builder =
                Room.databaseBuilder(context, ComicDatabase.class, "acg_comic_db");

        // The chained migrations let Room step an older schema forward one version at a time, e.g.
        // a file at version 8 runs MIGRATION_8_9, MIGRATION_9_10 and MIGRATION_10_11 in turn. The
        // same list must be kept in handleException, or a rebuild could drop data through the
        // destructive fallback.
        builder.addMigrations(
                ComicDatabaseSingleton.MIGRATION_1_2, ComicDatabaseSingleton.MIGRATION_2_3,
                ComicDatabaseSingleton.MIGRATION_3_4, ComicDatabaseSingleton.MIGRATION_4_5, ComicDatabaseSingleton.MIGRATION_5_6,
                ComicDatabaseSingleton.MIGRATION_6_7, ComicDatabaseSingleton.MIGRATION_7_8,
                ComicDatabaseSingleton.MIGRATION_8_9, ComicDatabaseSingleton.MIGRATION_9_10,
                ComicDatabaseSingleton.MIGRATION_10_11);
        // When Room finds no migration path for the installed version, it drops and recreates the
        // tables instead of throwing, so stored rows are lost but db stays usable.
        builder.fallbackToDestructiveMigration();
        // Lets these DAO methods run on the main thread. Without it Room throws an
        // IllegalStateException for main-thread queries, which handleException would treat as a
        // non-re-open failure and use to null db.
        builder.allowMainThreadQueries();

        // Room opens the underlying file on first use, not here, so open errors show up later
        // inside the DAO calls and go through handleException.
        ComicDatabase holder = builder.build();
        db = holder.comicDao();
        mWeakReference = new WeakReference<>(context);

    }

    /**
     * The first void write, and the pattern most void writes below follow. The user goes to mem
     * first, so mem holds it even when the database write succeeds. If the first db call throws
     * and handleException rebuilds db, the insert is tried once more; if db was nulled instead,
     * only mem has it.
     */
    @Override
    public void insertUser(ComicUser user) {
        mem.insertUser(user);
        if (db != null) {
            try {
                db.insertUser(user);
                // Returning here skips the retry block, which runs only after the first db call
                // threw.
                return;
            } catch (Exception e) {
                // This call may swap in a freshly built db, or set db to null so that the retry
                // below is skipped.
                handleException(e);
            }
            // db is read again because handleException may have changed it. A non-null value at
            // this point means it was just rebuilt, since every other failure branch sets it to
            // null.
            if (db != null) {
                try {
                    // A second failure is swallowed without calling handleException, so it neither
                    // counts toward recreateCounter nor nulls db.
                    db.insertUser(user);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Reads db first and returns its result as is, including null. mem is asked only when db is
     * null or both db attempts threw, so a detail stored by insertDetail while the database worked
     * can still be found there.
     */
    @Override
    public ComicDetailDBean queryDetail(String comicId) {
        if (db != null) {
            try {
                return db.queryDetail(comicId);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryDetail(comicId);
                } catch (Exception ignored) { }
            }
        }
        // Reached when db was null on entry, when handleException nulled it, or when a rebuilt db
        // threw again.
        return mem.queryDetail(comicId);
    }

    /**
     * Same mem-then-db write as insertUser. mem receives every detail passed in, so the fallback
     * in queryDetail has something to answer with after the database is lost.
     */
    @Override
    public void insertDetail(ComicDetailDBean detail) {
        mem.insertDetail(detail);
        if (db != null) {
            try {
                db.insertDetail(detail);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.insertDetail(detail);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * The same ids list goes to mem and to db. Once db is nulled, only mem applies the exclusion,
     * and the two stores start to differ.
     */
    @Override
    public void excludeDeleteDetails(List<String> ids) {
        mem.excludeDeleteDetails(ids);
        if (db != null) {
            try {
                db.excludeDeleteDetails(ids);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.excludeDeleteDetails(ids);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Updates mem before db. If the rebuilt db also throws, the change exists only in mem.
     */
    @Override
    public void updateCatalog(ComicCatalogDBean catalog) {
        mem.updateCatalog(catalog);
        if (db != null) {
            try {
                db.updateCatalog(catalog);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.updateCatalog(catalog);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Passes the catalog with its episode and picture lists unchanged to both DAOs, mem first. If
     * the first db call throws and db is rebuilt, the retry resends all three lists to the new db.
     */
    @Override
    public void insertCatalog(ComicCatalogDBean dbBean, List<ComicCatalogEpisodeDBean> eList, List<ComicCatalogPictureDBean> pList) {
        mem.insertCatalog(dbBean, eList, pList);
        if (db != null) {
            try {
                db.insertCatalog(dbBean, eList, pList);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.insertCatalog(dbBean, eList, pList);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Returns the db list even when it is empty. mem is consulted only when db is unusable, so an
     * empty result says nothing about what mem holds.
     */
    @Override
    public List<ComicCatalogDBean> queryComicCatalog(String comicId) {
        if (db != null) {
            try {
                return db.queryComicCatalog(comicId);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryComicCatalog(comicId);
                } catch (Exception ignored) { }
            }
        }
        return mem.queryComicCatalog(comicId);
    }

    /**
     * Same read order as queryComicCatalog, for episodes of comicId. The list from db is returned
     * directly, without filtering or merging with mem.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryComicCatalogEpisodes(String comicId) {
        if (db != null) {
            try {
                return db.queryComicCatalogEpisodes(comicId);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryComicCatalogEpisodes(comicId);
                } catch (Exception ignored) { }
            }
        }
        return mem.queryComicCatalogEpisodes(comicId);
    }

    /**
     * block and pageSize go unchanged to whichever DAO answers, so both must interpret them the
     * same way. No range check happens here; for example, a negative block reaches db as is.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryComicCatalogEpisodeBlock(String comicId, int block, int pageSize) {
        if (db != null) {
            try {
                return db.queryComicCatalogEpisodeBlock(comicId, block, pageSize);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryComicCatalogEpisodeBlock(comicId, block, pageSize);
                } catch (Exception ignored) { }
            }
        }
        return mem.queryComicCatalogEpisodeBlock(comicId, block, pageSize);
    }

    /**
     * Returns a list for one comic and episode pair. If the rebuilt db throws again, the mem
     * answer is returned instead of an error.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryComicCatalogEpisode(String comicId, String episodeId) {
        if (db != null) {
            try {
                return db.queryComicCatalogEpisode(comicId, episodeId);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryComicCatalogEpisode(comicId, episodeId);
                } catch (Exception ignored) { }
            }
        }
        return mem.queryComicCatalogEpisode(comicId, episodeId);
    }

    /**
     * Pictures for the whole comic. Exceptions from either db attempt never reach the caller,
     * because both are caught.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryComicCatalogPictures(String comicId) {
        if (db != null) {
            try {
                return db.queryComicCatalogPictures(comicId);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryComicCatalogPictures(comicId);
                } catch (Exception ignored) { }
            }
        }
        return mem.queryComicCatalogPictures(comicId);
    }

    /**
     * Overload limited to episodeIds. The same list reference is passed to each attempt, so an
     * empty or null list gets whatever handling the DAO that answers gives it.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryComicCatalogPictures(String comicId, List<String> episodeIds) {
        if (db != null) {
            try {
                return db.queryComicCatalogPictures(comicId, episodeIds);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryComicCatalogPictures(comicId, episodeIds);
                } catch (Exception ignored) { }
            }
        }
        return mem.queryComicCatalogPictures(comicId, episodeIds);
    }

    /**
     * Like the other exclude calls, the order is mem then db, so mem is updated even when both db
     * attempts fail.
     */
    @Override
    public void excludeDeleteCatalogs(List<String> ids) {
        mem.excludeDeleteCatalogs(ids);
        if (db != null) {
            try {
                db.excludeDeleteCatalogs(ids);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.excludeDeleteCatalogs(ids);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Episode-level counterpart. A db failure does not undo the change already made in mem.
     */
    @Override
    public void excludeDeleteCatalogEpisodes(List<String> ids) {
        mem.excludeDeleteCatalogEpisodes(ids);
        if (db != null) {
            try {
                db.excludeDeleteCatalogEpisodes(ids);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.excludeDeleteCatalogEpisodes(ids);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Picture-level counterpart, in the same order. When db has been nulled, this method reduces
     * to the mem call alone.
     */
    @Override
    public void excludeDeleteCatalogEpisodePictures(List<String> ids) {
        mem.excludeDeleteCatalogEpisodePictures(ids);
        if (db != null) {
            try {
                db.excludeDeleteCatalogEpisodePictures(ids);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.excludeDeleteCatalogEpisodePictures(ids);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Clears catalogs in mem and then in db. If the database clear fails twice, db still holds
     * catalogs that mem no longer has, and reads will return them whenever db answers, because
     * reads ask db first.
     */
    @Override
    public void deleteCatalogs() {
        mem.deleteCatalogs();
        if (db != null) {
            try {
                db.deleteCatalogs();
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteCatalogs();
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * No-argument clear of episodes, with the same order and single retry as deleteCatalogs.
     */
    @Override
    public void deleteCatalogEpisodes() {
        mem.deleteCatalogEpisodes();
        if (db != null) {
            try {
                db.deleteCatalogEpisodes();
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteCatalogEpisodes();
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Overload for a single episodeId. The id is forwarded unchecked, null included, to both DAOs.
     */
    @Override
    public void deleteCatalogEpisodes(String episodeId) {
        mem.deleteCatalogEpisodes(episodeId);
        if (db != null) {
            try {
                db.deleteCatalogEpisodes(episodeId);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteCatalogEpisodes(episodeId);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Passes ids to mem and then to db, retrying db at most once.
     */
    @Override
    public void deleteCatalogEpisodePictures(List<String> ids) {
        mem.deleteCatalogEpisodePictures(ids);
        if (db != null) {
            try {
                db.deleteCatalogEpisodePictures(ids);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteCatalogEpisodePictures(ids);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Sends episode and picture lists without a parent catalog row. Both lists travel together on
     * each attempt, mem first.
     */
    @Override
    public void insertCatalogEpisodes(List<ComicCatalogEpisodeDBean> eList, List<ComicCatalogPictureDBean> pList) {
        mem.insertCatalogEpisodes(eList, pList);
        if (db != null) {
            try {
                db.insertCatalogEpisodes(eList, pList);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.insertCatalogEpisodes(eList, pList);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Adds the updates to mem before db, so a later read that falls back to mem still sees them.
     */
    @Override
    public void addCollectionUpdates(List<ComicCollectUpdateDBean> updates) {
        mem.addCollectionUpdates(updates);
        if (db != null) {
            try {
                db.addCollectionUpdates(updates);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.addCollectionUpdates(updates);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Removes one update from both stores, mem first.
     */
    @Override
    public void removeCollectionUpdates(ComicCollectUpdateDBean update) {
        mem.removeCollectionUpdates(update);
        if (db != null) {
            try {
                db.removeCollectionUpdates(update);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.removeCollectionUpdates(update);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Removes all updates. If both db attempts fail, db still holds them while mem has already
     * been cleared.
     */
    @Override
    public void removeCollectionUpdates() {
        mem.removeCollectionUpdates();
        if (db != null) {
            try {
                db.removeCollectionUpdates();
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.removeCollectionUpdates();
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Only creating the Flowable is guarded here. Errors the stream raises after subscription go
     * to the subscriber, not to handleException. A stream obtained before a rebuild still comes
     * from the old db object.
     */
    @Override
    public Flowable<List<ComicCollectUpdateDBean>> observeCollectionUpdates() {
        if (db != null) {
            try {
                return db.observeCollectionUpdates();
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.observeCollectionUpdates();
                } catch (Exception ignored) {}
            }
        }
        return mem.observeCollectionUpdates();
    }

    /**
     * Snapshot counterpart of observeCollectionUpdates, with the same db-then-mem order.
     */
    @Override
    public List<ComicCollectUpdateDBean> queryCollectionUpdates() {
        if (db != null) {
            try {
                return db.queryCollectionUpdates();
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryCollectionUpdates();
                } catch (Exception ignored) {}
            }
        }
        return mem.queryCollectionUpdates();
    }

    /**
     * Unlike the void writes, mem is written only when db is unusable. On success the rows exist
     * in db alone and the returned ids come from db; after a fallback the ids are whatever mem
     * returns.
     */
    @Override
    public List<Long> insertCollections(List<ComicCollectOperationDBean> collections) {
        if (db != null) {
            try {
                return db.insertCollections(collections);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.insertCollections(collections);
                } catch (Exception ignored) {}
            }
        }
        return mem.insertCollections(collections);
    }

    /**
     * Single-row form returning one id. A successful db insert is not mirrored to mem, so reads
     * that later fall back to mem do not get this row from here.
     */
    @Override
    public long insertCollection(ComicCollectOperationDBean collection) {
        if (db != null) {
            try {
                return db.insertCollection(collection);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.insertCollection(collection);
                } catch (Exception ignored) { }
            }
        }
        return mem.insertCollection(collection);
    }

    /**
     * A void delete, so it goes to mem first even though insertCollection may never have put the
     * row there.
     */
    @Override
    public void deleteCollection(ComicCollectOperationDBean collection) {
        mem.deleteCollection(collection);
        if (db != null) {
            try {
                db.deleteCollection(collection);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteCollection(collection);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Deletes all collection rows in mem and then in db.
     */
    @Override
    public void deleteCollections() {
        mem.deleteCollections();
        if (db != null) {
            try {
                db.deleteCollections();
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteCollections();
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Returns db's count when db answers. mem is updated only on fallback, so an update that
     * succeeds in db leaves mem with the old values.
     */
    @Override
    public int updateCollections(List<ComicCollectOperationDBean> collections) {
        if (db != null) {
            try {
                return db.updateCollections(collections);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.updateCollections(collections);
                } catch (Exception ignored) {}
            }
        }
        return mem.updateCollections(collections);
    }

    /**
     * first and second are passed in that order to each DAO. Nothing here validates them, and
     * swapping them changes the query.
     */
    @Override
    public List<ComicCollectOperationDBean> querySingleCollection(String first, String second) {
        if (db != null) {
            try {
                return db.querySingleCollection(first, second);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.querySingleCollection(first, second);
                } catch (Exception ignored) {}
            }
        }
        return mem.querySingleCollection(first, second);
    }

    /**
     * Per-user read. userId is forwarded unchanged, null included.
     */
    @Override
    public List<ComicCollectOperationDBean> queryCollectionOperations(String userId) {
        if (db != null) {
            try {
                return db.queryCollectionOperations(userId);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryCollectionOperations(userId);
                } catch (Exception ignored) {}
            }
        }
        return mem.queryCollectionOperations(userId);
    }

    /**
     * All collections, read from db first and from mem only on failure.
     */
    @Override
    public List<ComicCollectOperationDBean> queryCollections() {
        if (db != null) {
            try {
                return db.queryCollections();
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryCollections();
                } catch (Exception ignored) {}
            }
        }
        return mem.queryCollections();
    }

    /**
     * userId and value are forwarded as is. As with observeCollectionUpdates, only building the
     * Flowable is inside the try.
     */
    @Override
    public Flowable<List<ComicCollectOperationDBean>> observeCollections(String userId, int value) {
        if (db != null) {
            try {
                return db.observeCollections(userId, value);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.observeCollections(userId, value);
                } catch (Exception ignored) {}
            }
        }
        return mem.observeCollections(userId, value);
    }

    /**
     * Stream for one first/second pair. When db is unusable, the stream comes from mem instead.
     */
    @Override
    public Flowable<List<ComicCollectOperationDBean>> observeCollection(String first, String second) {
        if (db != null) {
            try {
                return db.observeCollection(first, second);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.observeCollection(first, second);
                } catch (Exception ignored) {}
            }
        }
        return mem.observeCollection(first, second);
    }

    /**
     * Snapshot form of observeCollections, with the same arguments and the same fallback.
     */
    @Override
    public List<ComicCollectOperationDBean> queryCollections(String userId, int value) {
        if (db != null) {
            try {
                return db.queryCollections(userId, value);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryCollections(userId, value);
                } catch (Exception ignored) {}
            }
        }
        return mem.queryCollections(userId, value);
    }

    /**
     * Void, so unlike insertCollections it writes mem first and then db. The two insert methods
     * therefore leave mem in different states after a successful db write.
     */
    @Override
    public void tryInsertCollections(List<ComicCollectOperationDBean> collections) {
        mem.tryInsertCollections(collections);
        if (db != null) {
            try {
                db.tryInsertCollections(collections);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.tryInsertCollections(collections);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Deletes rows with the given flag in mem, then in db. Any int is accepted and forwarded.
     */
    @Override
    public void deleteCollectionByFlag(int flag) {
        mem.deleteCollectionByFlag(flag);
        if (db != null) {
            try {
                db.deleteCollectionByFlag(flag);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteCollectionByFlag(flag);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Returns the count from db, or from mem only when db fails. mem is not updated when db
     * succeeds.
     */
    @Override
    public int updateCollectionFlag(int flag) {
        if (db != null) {
            try {
                return db.updateCollectionFlag(flag);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.updateCollectionFlag(flag);
                } catch (Exception ignored) {}
            }
        }
        return mem.updateCollectionFlag(flag);
    }

    /**
     * The same array reference reaches mem and both db attempts.
     */
    @Override
    public void deleteCollectionsExceptByIds(String[] ids) {
        mem.deleteCollectionsExceptByIds(ids);
        if (db != null) {
            try {
                db.deleteCollectionsExceptByIds(ids);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteCollectionsExceptByIds(ids);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Runs for userId on mem, then on db. Because writes that return a value reach only one of the
     * two stores, each may act on different rows.
     */
    @Override
    public void deleteRepeatCollectionsByUserId(String userId) {
        mem.deleteRepeatCollectionsByUserId(userId);
        if (db != null) {
            try {
                db.deleteRepeatCollectionsByUserId(userId);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteRepeatCollectionsByUserId(userId);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Runs on mem first and then on db with the same userId. There is no check that the id is
     * non-empty.
     */
    @Override
    public void mergeAllCollectionsWithUserId(String userId) {
        mem.mergeAllCollectionsWithUserId(userId);
        if (db != null) {
            try {
                db.mergeAllCollectionsWithUserId(userId);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.mergeAllCollectionsWithUserId(userId);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Count from db, and from mem only when db fails. Because insertCollection skips mem on
     * success, the count from mem need not match the database's.
     */
    @Override
    public int queryCollectionOperationCountById(String id) {
        if (db != null) {
            try {
                return db.queryCollectionOperationCountById(id);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryCollectionOperationCountById(id);
                } catch (Exception ignored) {}
            }
        }
        return mem.queryCollectionOperationCountById(id);
    }

    /**
     * A list insert that, being void, writes mem before db, unlike the single-row insertHistory.
     */
    @Override
    public void insertHistories(List<ComicHistoryOperationDBean> histories) {
        mem.insertHistories(histories);
        if (db != null) {
            try {
                db.insertHistories(histories);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.insertHistories(histories);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Same mem-then-db order as insertHistories.
     */
    @Override
    public void tryInsertHistories(List<ComicHistoryOperationDBean> histories) {
        mem.tryInsertHistories(histories);
        if (db != null) {
            try {
                db.tryInsertHistories(histories);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.tryInsertHistories(histories);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Returns db's row id when db answers; mem gets the history only on fallback.
     */
    @Override
    public long insertHistory(ComicHistoryOperationDBean history) {
        if (db != null) {
            try {
                return db.insertHistory(history);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.insertHistory(history);
                } catch (Exception ignored) {}
            }
        }
        // Written on every fallback, including when a rebuilt db threw again, not only when db is
        // null.
        Log.e("ComicDao", "插入历史失败，db = null");
        return mem.insertHistory(history);
    }

    /**
     * Deletes the given rows from mem, then from db.
     */
    @Override
    public void deleteHistories(List<ComicHistoryOperationDBean> histories) {
        mem.deleteHistories(histories);
        if (db != null) {
            try {
                db.deleteHistories(histories);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteHistories(histories);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Clears all histories in both stores, mem first.
     */
    @Override
    public void deleteHistories() {
        mem.deleteHistories();
        if (db != null) {
            try {
                db.deleteHistories();
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteHistories();
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * flag is forwarded unchanged to both DAOs.
     */
    @Override
    public void deleteHistoryByFlag(int flag) {
        mem.deleteHistoryByFlag(flag);
        if (db != null) {
            try {
                db.deleteHistoryByFlag(flag);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteHistoryByFlag(flag);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * The same array goes to mem and to db, as in deleteCollectionsExceptByIds.
     */
    @Override
    public void deleteHistoriesExceptByIds(String[] ids) {
        mem.deleteHistoriesExceptByIds(ids);
        if (db != null) {
            try {
                db.deleteHistoriesExceptByIds(ids);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteHistoriesExceptByIds(ids);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Runs for userId on mem, then on db, with one db retry after a rebuild.
     */
    @Override
    public void deleteRepeatHistoriesByUserId(String userId) {
        mem.deleteRepeatHistoriesByUserId(userId);
        if (db != null) {
            try {
                db.deleteRepeatHistoriesByUserId(userId);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteRepeatHistoriesByUserId(userId);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Same userId on mem and then db. A db failure after mem has run leaves the stores out of
     * step.
     */
    @Override
    public void mergeAllHistoriesWithUserId(String userId) {
        mem.mergeAllHistoriesWithUserId(userId);
        if (db != null) {
            try {
                db.mergeAllHistoriesWithUserId(userId);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.mergeAllHistoriesWithUserId(userId);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Row count from db. mem receives the update only on fallback.
     */
    @Override
    public int updateHistories(List<ComicHistoryOperationDBean> histories) {
        if (db != null) {
            try {
                return db.updateHistories(histories);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.updateHistories(histories);
                } catch (Exception ignored) { }
            }
        }
        return mem.updateHistories(histories);
    }

    /**
     * Returns the count from whichever DAO answers; on db success mem's flags are left unchanged.
     */
    @Override
    public int updateHistoryFlag(int flag) {
        if (db != null) {
            try {
                return db.updateHistoryFlag(flag);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.updateHistoryFlag(flag);
                } catch (Exception ignored) { }
            }
        }
        return mem.updateHistoryFlag(flag);
    }

    /**
     * first and second are forwarded in order to db, to the retry and to mem.
     */
    @Override
    public List<ComicHistoryOperationDBean> querySingleHistory(String first, String second) {
        if (db != null) {
            try {
                return db.querySingleHistory(first, second);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.querySingleHistory(first, second);
                } catch (Exception ignored) { }
            }
        }
        return mem.querySingleHistory(first, second);
    }

    /**
     * Per-user history read, db first.
     */
    @Override
    public List<ComicHistoryOperationDBean> queryHistoryOperations(String userId) {
        if (db != null) {
            try {
                return db.queryHistoryOperations(userId);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryHistoryOperations(userId);
                } catch (Exception ignored) { }
            }
        }
        return mem.queryHistoryOperations(userId);
    }

    /**
     * Counterpart of queryCollectionOperationCountById for histories, with the same caveat about
     * mem missing db-only inserts.
     */
    @Override
    public int queryHistoryOperationCountById(String id) {
        if (db != null) {
            try {
                return db.queryHistoryOperationCountById(id);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryHistoryOperationCountById(id);
                } catch (Exception ignored) {}
            }
        }
        return mem.queryHistoryOperationCountById(id);
    }

    /**
     * userId, first and second are passed in this order. Only the creation of the Flowable is
     * protected by the try.
     */
    @Override
    public Flowable<List<ComicHistoryOperationDBean>> observeHistories(String userId, int first, int second) {
        if (db != null) {
            try {
                return db.observeHistories(userId, first, second);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.observeHistories(userId, first, second);
                } catch (Exception ignored) {}
            }
        }
        return mem.observeHistories(userId, first, second);
    }

    /**
     * Single-pair history stream, from mem when db is unusable.
     */
    @Override
    public Flowable<List<ComicHistoryOperationDBean>> observeHistory(String first, String second) {
        if (db != null) {
            try {
                return db.observeHistory(first, second);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.observeHistory(first, second);
                } catch (Exception ignored) {}
            }
        }
        return mem.observeHistory(first, second);
    }

    /**
     * Although it deletes, it returns a count, so it follows the value-returning pattern: mem is
     * cleared only on fallback and keeps its rows when db succeeds.
     */
    @Override
    public int deleteDownloadEpisodes() {
        if (db != null) {
            try {
                return db.deleteDownloadEpisodes();
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.deleteDownloadEpisodes();
                } catch (Exception ignored) { }
            }
        }
        return mem.deleteDownloadEpisodes();
    }

    /**
     * Reads db first; mem answers only after db is gone or failed twice.
     */
    @Override
    public List<LightningHistoryDBean> queryLightningHistory() {
        if (db != null) {
            try {
                return db.queryLightningHistory();
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryLightningHistory();
                } catch (Exception ignored) {}
            }
        }
        return mem.queryLightningHistory();
    }

    /**
     * Clears mem first and then db.
     */
    @Override
    public void clearLightningHistory() {
        mem.clearLightningHistory();
        if (db != null) {
            try {
                db.clearLightningHistory();
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.clearLightningHistory();
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Same db-then-mem read as queryLightningHistory.
     */
    @Override
    public List<LightningCollectionDBean> queryLightningCollection() {
        if (db != null) {
            try {
                return db.queryLightningCollection();
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.queryLightningCollection();
                } catch (Exception ignored) {}
            }
        }
        return mem.queryLightningCollection();
    }

    /**
     * Clears mem, then db, retrying db once after a rebuild.
     */
    @Override
    public void clearLightningCollection() {
        mem.clearLightningCollection();
        if (db != null) {
            try {
                db.clearLightningCollection();
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.clearLightningCollection();
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Returns db's id; mem gets the catalog only when db is unusable.
     */
    @Override
    public long insertLightningCatalog(LightningCatalogEntity catalog) {
        if (db != null) {
            try {
                return db.insertLightningCatalog(catalog);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.insertLightningCatalog(catalog);
                } catch (Exception ignored) {}
            }
        }
        return mem.insertLightningCatalog(catalog);
    }

    /**
     * key and id together select the entry in whichever DAO answers. A null result from db is
     * returned without asking mem.
     */
    @Override
    public LightningCatalogEntity getLightningCatalog(String key, long id) {
        if (db != null) {
            try {
                return db.getLightningCatalog(key, id);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.getLightningCatalog(key, id);
                } catch (Exception ignored) {}
            }
        }
        return mem.getLightningCatalog(key, id);
    }

    /**
     * Removes the entry from mem first, then from db.
     */
    @Override
    public void deleteLightningCatalog(String key, long id) {
        mem.deleteLightningCatalog(key, id);
        if (db != null) {
            try {
                db.deleteLightningCatalog(key, id);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.deleteLightningCatalog(key, id);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Returns db's id; mem stores the detail only on fallback.
     */
    @Override
    public long insertLightningDetail(LightningDetailEntity detail) {
        if (db != null) {
            try {
                return db.insertLightningDetail(detail);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.insertLightningDetail(detail);
                } catch (Exception ignored) {}
            }
        }
        return mem.insertLightningDetail(detail);
    }

    /**
     * Read with key and id, db first, mem as fallback.
     */
    @Override
    public LightningDetailEntity getLightningDetail(String key, long id) {
        if (db != null) {
            try {
                return db.getLightningDetail(key, id);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.getLightningDetail(key, id);
                } catch (Exception ignored) {}
            }
        }
        return mem.getLightningDetail(key, id);
    }

    /**
     * Unlike the other getters, this one never asks mem. For example, a first db call that throws
     * a non-re-open error leads handleException to null db, and the method returns null.
     */
    @Override
    public LightningRecommendEntity getLightningRecommend(String key, long id) {
        if (db != null) {
            try {
                return db.getLightningRecommend(key, id);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.getLightningRecommend(key, id);
                } catch (Exception ignored) {
                    return null;
                }
            }
            // Reached when handleException set db to null.
            return null;
        } else {
            return null;
        }
    }

    /**
     * mem is never written here. -1 is returned whenever no database insert succeeded: db null on
     * entry, db nulled by handleException, or a rebuilt db throwing again.
     */
    @Override
    public long insertLightningRecommend(LightningRecommendEntity recommend) {
        if (db != null) {
            try {
                return db.insertLightningRecommend(recommend);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.insertLightningRecommend(recommend);
                } catch (Exception ignored) {
                    return -1;
                }
            } else {
                // db was nulled by handleException after the first attempt.
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * The timestamp comes only from db; mem is never asked, and -1 is returned when no db read
     * succeeds.
     */
    @Override
    public long getCacheTimeStamp(String key) {
        if (db != null) {
            try {
                return db.getCacheTimeStamp(key);
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    return db.getCacheTimeStamp(key);
                } catch (Exception ignored) { }
            }
        }
        // Logs the key together with the db and mem references, so a null db shows up in the log.
        Log.e("ComicDao", "getCacheTimeStamp(" + key + "): db = " + db + " mem = " + mem);
        return -1;
    }

    /**
     * Writes only to db. With db null the timestamp is dropped, and getCacheTimeStamp returns -1
     * from then on.
     */
    @Override
    public void updateCacheTimeStamp(CacheTimestamp timestamp) {
        if (db != null) {
            try {
                db.updateCacheTimeStamp(timestamp);
                return;
            } catch (Exception e) {
                handleException(e);
            }
            if (db != null) {
                try {
                    db.updateCacheTimeStamp(timestamp);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Decides whether db survives a failure. Only an IllegalStateException whose message contains
     * "re-open" can lead to a rebuild, and only while recreateCounter stays below 3 and the
     * Context is still reachable; every other case sets db to null. Callers retry only if db is
     * non-null afterwards.
     */
    private void handleException(Exception e) {
        // Only a guard: every caller passes the exception it caught, and a caught exception is
        // never null.
        if (e == null) return;
        Log.e("ComicDao", "数据库异常:" + e.getMessage());
        e.printStackTrace();
        if (e instanceof IllegalStateException) {
            final String message = e.getMessage();
            // A substring match on the message. An IllegalStateException with a null message goes
            // to the unknown-cause branch below.
            if (message != null && message.contains("re-open")) {
                // Worked example: the first re-open error makes num 1 and rebuilds, the second
                // makes it 2 and rebuilds, and the third makes it 3, resets the counter to 0 and
                // nulls db.
                int num = recreateCounter.incrementAndGet();
                if (num >= 3) {
                    Log.e("ComicDao", "数据库错误:recreate 超过最大限制");
                    // Once db is null no db call can fail again, so this counter is not advanced
                    // again for this object.
                    recreateCounter.set(0);
                    db = null;
                } else if (mWeakReference != null && mWeakReference.get() != null) {
					// Uses the same file name, migrations and options as the constructor; changing
					// one builder without the other would make a rebuild open a differently
					// configured database.
					RoomDatabase.Builder<ComicDatabase> builder = Room.databaseBuilder(mWeakReference.get(), ComicDatabase.class, "acg_comic_db");

					builder.addMigrations(
							ComicDatabaseSingleton.MIGRATION_1_2, ComicDatabaseSingleton.MIGRATION_2_3,
							ComicDatabaseSingleton.MIGRATION_3_4, ComicDatabaseSingleton.MIGRATION_4_5,
							ComicDatabaseSingleton.MIGRATION_5_6, ComicDatabaseSingleton.MIGRATION_6_7,
							ComicDatabaseSingleton.MIGRATION_7_8, ComicDatabaseSingleton.MIGRATION_8_9,
							ComicDatabaseSingleton.MIGRATION_9_10, ComicDatabaseSingleton.MIGRATION_10_11);
					builder.fallbackToDestructiveMigration();
					builder.allowMainThreadQueries();

					// The previous db object is simply replaced. The new one opens on first use,
					// so the caller's retry is what first touches the file.
					ComicDatabase holder = builder.build();
					db = holder.comicDao();

				} else {
					// The Context was collected, so no builder can be made and db is dropped.
					Log.e("ComicDao", "数据库错误:recreate 失败，Context 丢失");
					db = null;
				}
            } else { // 其他 IllegalStateException
                // Disables db at once, without using the retry counter.
                Log.e("ComicDao", "数据库错误:recreate 失败，未知原因");
                db = null;
            }
        } else if (e instanceof SQLiteFullException) {
            // A full disk disables db; later writes reach only mem, and cache timestamps are no
            // longer stored.
            Log.e("ComicDao", "数据库错误:recreate 失败，磁盘不足");
            db = null;
        } else {
            // Any other exception type thrown by a DAO call also disables db for the rest of this
            // object's life.
            Log.e("ComicDao", "数据库错误:未知原因");
            db = null;
        }
    }
}
