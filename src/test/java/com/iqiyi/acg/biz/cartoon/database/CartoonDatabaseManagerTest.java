package com.iqiyi.acg.biz.cartoon.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailAuthor;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.biz.cartoon.database.dao.FallbackComicDao;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The comic database as the app opens it: CartoonDatabaseManager's DAO, on Room's generated
 * ComicDatabase_Impl / ComicDao_Impl, in Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonDatabaseManagerTest {

    private final List<String> dbEvents = new ArrayList<>();
    private CartoonDao dao;

    @Before
    public void openDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        context.deleteDatabase("acg_comic_db");
        dao = new FallbackComicDao(context, (type, message) -> dbEvents.add(type + ": " + message));
    }

    /** Every call ran on Room: FallbackComicDao reports each database error it falls back from. */
    @After
    public void noDatabaseError() {
        assertTrue(dbEvents.toString(), dbEvents.isEmpty());
    }

    @Test
    public void comicDetailSavedThroughTheManagerReadsBack() {
        CartoonDatabaseManager manager = CartoonDatabaseManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), (type, message) -> dbEvents.add(type));
        ComicDetailDBean detail = new ComicDetailDBean();
        detail.comicId = "c1";
        detail.title = "First comic";
        detail.comicTags = Arrays.asList("funny", "school");
        ComicDetailAuthor author = new ComicDetailAuthor();
        author.name = "Author";
        detail.authorList = Collections.singletonList(author);
        detail.popularity = new ComicDetailDBean.ComicDetailPopularity();
        detail.popularity.total = 42;
        detail.comicMark = 9.5;

        manager.getComicDao().insertComicDetail(detail);
        ComicDetailDBean read = manager.getComicDao().queryComicDetail("c1");

        assertNotNull(read);
        assertEquals("First comic", read.title);
        assertEquals(Arrays.asList("funny", "school"), read.comicTags);
        assertEquals("Author", read.authorList.get(0).name);
        assertEquals(42, read.popularity.total);
        assertEquals(9.5, read.comicMark, 0);
    }

    @Test
    public void catalogKeepsEpisodesInOrderAndCacheClearingKeepsTheKeptComics() {
        dao.insertCatalog(catalog("c1"), Arrays.asList(episode("c1", "e2", 2), episode("c1", "e1", 1)),
                Arrays.asList(picture("c1", "e1", 0), picture("c1", "e2", 0)));
        dao.insertCatalog(catalog("c2"), Collections.singletonList(episode("c2", "x1", 1)),
                Collections.singletonList(picture("c2", "x1", 0)));

        List<ComicCatalogEpisodeDBean> episodes = dao.queryEpisodes("c1");
        assertEquals("e1", episodes.get(0).episodeId);
        assertEquals("e2", episodes.get(1).episodeId);

        dao.deleteComicCatalogs(Collections.singletonList("c1"));
        assertEquals(1, dao.queryCatalogs("c1").size());
        assertEquals(2, dao.queryPictures("c1").size());
        assertTrue(dao.queryCatalogs("c2").isEmpty());
        assertTrue(dao.queryEpisodes("c2").isEmpty());
        assertTrue(dao.queryPictures("c2").isEmpty());

        // A paid episode's stored pages are dropped, the others stay.
        dao.processEpisodeIds(Collections.singletonList("e2"));
        List<ComicCatalogPictureDBean> pictures = dao.queryPictures("c1");
        assertEquals(1, pictures.size());
        assertEquals("e1", pictures.get(0).episodeId);
    }

    @Test
    public void guestCollectionsPassToTheUserWhoLogsIn() {
        dao.saveCollections(Arrays.asList(collect("guest", "c1"), collect("guest", "c2"), collect("u1", "c1")));

        dao.resetUserCollections("u1");
        dao.moveCollectionsToUser("u1");

        List<ComicCollectOperationDBean> mine = dao.getCollectionsOfUser("u1");
        assertEquals(2, mine.size());
        assertTrue(dao.getCollectionsOfUser("guest").isEmpty());
        assertEquals(2, dao.countCollectionsOfUser("u1"));
    }

    @Test
    public void historyFlowableIsNewestFirstWithoutRecordsWaitingForDeletion() {
        dao.insertRecords(Arrays.asList(history("c1", 100, ComicHistoryOperationDBean.SYNC_STATUS_NORMAL),
                history("c2", 300, ComicHistoryOperationDBean.SYNC_STATUS_NEW),
                history("c3", 200, ComicHistoryOperationDBean.SYNC_STATUS_DELETE)));

        List<ComicHistoryOperationDBean> shown = dao.queryHistoryFlowable("u1",
                ComicHistoryOperationDBean.SYNC_STATUS_DELETE, -1).blockingFirst();

        assertEquals(2, shown.size());
        assertEquals("c2", shown.get(0).comicId);
        assertEquals("c1", shown.get(1).comicId);
        assertEquals(1, dao.queryHistoryFlowable("u1", ComicHistoryOperationDBean.SYNC_STATUS_DELETE, 1)
                .blockingFirst().size());
    }

    private static ComicCatalogDBean catalog(String comicId) {
        ComicCatalogDBean catalog = new ComicCatalogDBean();
        catalog.comicId = comicId;
        return catalog;
    }

    private static ComicCatalogEpisodeDBean episode(String comicId, String episodeId, int order) {
        ComicCatalogEpisodeDBean episode = new ComicCatalogEpisodeDBean();
        episode.comicId = comicId;
        episode.episodeId = episodeId;
        episode.episodeOrder = order;
        return episode;
    }

    private static ComicCatalogPictureDBean picture(String comicId, String episodeId, int page) {
        ComicCatalogPictureDBean picture = new ComicCatalogPictureDBean();
        picture.uuid = comicId + "-" + episodeId + "-" + page;
        picture.comicId = comicId;
        picture.episodeId = episodeId;
        picture.pageOrder = page;
        return picture;
    }

    /** The bookshelf's query: the collections operated on since the read time, without those waiting to be deleted. */
    @Test
    public void collectionsQueryLeavesOutDeletedAndOlderOnes() {
        ComicCollectOperationDBean kept = collect("u1", "c1");
        kept.opTime = 2000;
        ComicCollectOperationDBean deleted = collect("u1", "c2");
        deleted.opTime = 3000;
        deleted.syncStatus = 2;
        ComicCollectOperationDBean older = collect("u1", "c3");
        older.opTime = 500;
        dao.saveCollections(Arrays.asList(kept, deleted, older));

        List<String> since = new ArrayList<>();
        for (ComicCollectOperationDBean bean : dao.queryCollections("1000")) {
            since.add(bean.id);
        }
        List<String> all = new ArrayList<>();
        for (ComicCollectOperationDBean bean : dao.queryCollections("0")) {
            all.add(bean.id);
        }
        Collections.sort(all);

        assertEquals(Collections.singletonList("c1"), since);
        assertEquals(Arrays.asList("c1", "c3"), all);
    }

    /** After the community's records are pushed, only the records of that business change their sync status. */
    @Test
    public void historyStatusByBusinessChangesThatBusinessOnly() {
        ComicHistoryOperationDBean community = history("f1", 1000, 1);
        community.type = "5";
        ComicHistoryOperationDBean comic = history("c1", 2000, 1);
        comic.type = "1";
        dao.insertRecords(Arrays.asList(community, comic));

        assertEquals(1, dao.updateHistoryOperationsByBusiness(0, "5"));

        for (ComicHistoryOperationDBean bean : dao.queryHistoryByUser("u1")) {
            assertEquals(bean.comicId, "5".equals(bean.type) ? 0 : 1, bean.syncStatus);
        }
    }

    /** An app still on schema 3 upgrades: collections and history waiting for deletion stay so. */
    @Test
    public void upgradeFromVersion3KeepsRecordsWaitingForDeletion() {
        SupportSQLiteDatabase db = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                        .name(null)
                        .callback(new SupportSQLiteOpenHelper.Callback(3) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        })
                        .build())
                .getWritableDatabase();
        db.execSQL("CREATE TABLE ComicCollectOperationDBean (id TEXT, syncStatus INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE ComicHistoryOperationDBean (comicId TEXT, syncStatus INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE ComicCollectUpdateDBean (comicId TEXT)");
        db.execSQL("INSERT INTO ComicCollectOperationDBean VALUES ('c1', 2), ('c2', 0)");
        db.execSQL("INSERT INTO ComicHistoryOperationDBean VALUES ('c1', 2), ('c2', 0)");

        CartoonDatabaseManager.MIGRATION_3_4.migrate(db);
        CartoonDatabaseManager.MIGRATION_4_5.migrate(db);

        assertEquals("c1=2,c2=1", statuses(db, "SELECT id, syncStatus FROM ComicCollectOperationDBean ORDER BY id"));
        assertEquals("c1=2,c2=1", statuses(db, "SELECT comicId, syncStatus FROM ComicHistoryOperationDBean ORDER BY comicId"));
    }

    private static String statuses(SupportSQLiteDatabase db, String query) {
        StringBuilder result = new StringBuilder();
        try (Cursor cursor = db.query(query)) {
            while (cursor.moveToNext()) {
                result.append(result.length() > 0 ? "," : "").append(cursor.getString(0)).append('=').append(cursor.getInt(1));
            }
        }
        return result.toString();
    }

    private static ComicCollectOperationDBean collect(String userId, String comicId) {
        ComicCollectOperationDBean collect = new ComicCollectOperationDBean();
        collect.userId = userId;
        collect.id = comicId;
        return collect;
    }

    private static ComicHistoryOperationDBean history(String comicId, long time, int syncStatus) {
        ComicHistoryOperationDBean history = new ComicHistoryOperationDBean();
        history.userId = "u1";
        history.comicId = comicId;
        history.recordTime = time;
        history.syncStatus = syncStatus;
        return history;
    }
}
