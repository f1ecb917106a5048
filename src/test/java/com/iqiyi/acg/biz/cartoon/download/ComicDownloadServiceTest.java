package com.iqiyi.acg.biz.cartoon.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.DatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.comic.cdownloader.ComicDownloadUtil;
import com.iqiyi.acg.reddot.RedDotConfig;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.velreren.context.QyContext;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The comic download service runs a queued episode: its pages (the catalog store's pictures, on a
 * server on this machine) are saved where the reader finds downloaded pages and the download store
 * marks the episode done; an episode queued again is not asked twice.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicDownloadServiceTest {
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private ServiceController<ComicDownloadService> controller;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        // (as CacheAndRedDotInitializer does)
        CartoonDatabaseManager.getInstance().init(AppGlobals.appContext, (type, message) -> { });
        RedDotManager.getInstance().registerNodes(new RedDotConfig().getSubTree());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "0123456789page".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        storePages("7", "e1", 2);
        controller = Robolectric.buildService(ComicDownloadService.class).create();
        waitFor(() -> controller.get().isInitFinished());
    }

    @After
    public void tearDown() {
        // the store and the files outlive a test: the comic is removed as the download list removes it
        controller.get().removeTasksByComic(Collections.singletonMap("7",
                Collections.singletonList(episode("7", "e1"))));
        controller.get().stopService();
        controller.destroy();
        server.stop(0);
    }

    private void storePages(String comicId, String episodeId, int count) {
        ComicCatalogEpisodeDBean episode = new ComicCatalogEpisodeDBean();
        episode.comicId = comicId;
        episode.episodeId = episodeId;
        episode.pageCount = count;
        List<ComicCatalogPictureDBean> pictures = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ComicCatalogPictureDBean picture = new ComicCatalogPictureDBean();
            picture.uuid = comicId + episodeId + i;
            picture.comicId = comicId;
            picture.episodeId = episodeId;
            picture.pageOrder = i;
            picture.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + episodeId + "/p" + i + ".jpg";
            pictures.add(picture);
        }
        CartoonDatabaseManager.getInstance().getComicDao()
                .insertEpisodes(Collections.singletonList(episode), pictures);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static DownloadItem episode(String comicId, String episodeId) {
        DownloadItem item = new DownloadItem(comicId, episodeId);
        item.totalCount = 2;
        return item;
    }

    @Test
    public void aQueuedEpisodeIsDownloadedPageByPage() throws Exception {
        final DownloadItem item = episode("7", "e1");
        controller.get().startTasks("7", "Seven", "cover", 0, 0, Collections.singletonList(item));

        waitFor(() -> item.status == DownloadItem.DownloadStatus.STATUS_DONE);
        assertEquals(2, item.downloadedCount);
        assertEquals(2, asked.size());
        File page = new File(ComicDownloadUtil.getComicDir(AppGlobals.appContext, "7"), "e1/p1");
        assertEquals(14, page.length());
        waitFor(() -> DatabaseManager.getInstance().queryAllEpisodes().get(0).isComplete());
        assertNotNull(DatabaseManager.getInstance().queryComic("7"));
        assertEquals("Seven", DatabaseManager.getInstance().queryComic("7").title);
    }

    @Test
    public void anEpisodeQueuedAgainIsNotAskedTwice() throws Exception {
        final DownloadItem item = episode("7", "e1");
        controller.get().startTasks("7", "Seven", "cover", 0, 0, Collections.singletonList(item));
        waitFor(() -> item.status == DownloadItem.DownloadStatus.STATUS_DONE);

        controller.get().startTasks("7", "Seven", "cover", 0, 0, Collections.singletonList(episode("7", "e1")));
        Thread.sleep(100);

        assertEquals(2, asked.size());
        assertEquals(1, DatabaseManager.getInstance().queryAllEpisodes().size());
    }

    @Test
    public void anEpisodeLeftUnfinishedIsDownloadedAfterARestart() throws Exception {
        storePages("7", "e2", 2);
        DownloadItem paused = episode("7", "e2");
        paused.status = DownloadItem.DownloadStatus.STATUS_PAUSE;
        DatabaseManager.getInstance().saveEpisodes(Arrays.asList(episode("7", "e1"), paused));
        controller.get().stopService();
        controller.destroy();

        controller = Robolectric.buildService(ComicDownloadService.class).create();
        waitFor(() -> controller.get().isInitFinished());

        waitFor(() -> stored("e1") != null && stored("e1").isComplete());
        Thread.sleep(100);
        assertEquals(2, asked.size());
        assertEquals(DownloadItem.DownloadStatus.STATUS_PAUSE, stored("e2").status);
    }

    private static DownloadItem stored(String episodeId) {
        for (DownloadItem item : DatabaseManager.getInstance().queryAllEpisodes()) {
            if (episodeId.equals(item.episodeId)) {
                return item;
            }
        }
        return null;
    }
}
