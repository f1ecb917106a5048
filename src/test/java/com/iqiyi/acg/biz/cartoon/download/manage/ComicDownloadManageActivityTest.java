package com.iqiyi.acg.biz.cartoon.download.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.DatabaseManager;
import com.iqiyi.acg.biz.cartoon.view.GridViewWithHeaderAndFooter;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The comic download manager opened as the bookshelf's download list opens it (one comic,
 * "toOneBook") titles itself with the comic and lists the comic's downloaded episodes the download
 * store holds (an episode still paused is not listed). Opened as the comic detail opens it, it is
 * the episode picker: the comic's catalog (from the server) in a grid under its header,
 * where an episode already downloaded cannot be chosen again and a chosen one counts on the
 * download button.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicDownloadManageActivityTest {
    private static final String CATALOG = "{\"code\":\"A00000\",\"data\":{\"allCatalog\":{\"comicTitle\":\"Eight\","
            + "\"comicSerializeStatus\":1,\"comicEpisodeCount\":3,\"comicEpisodes\":["
            + "{\"episodeId\":\"e1\",\"episodeOrder\":1,\"episodePageCount\":10,\"episodeAuthStatus\":\"0\"},"
            + "{\"episodeId\":\"e2\",\"episodeOrder\":2,\"episodePageCount\":10,\"episodeAuthStatus\":\"0\"},"
            + "{\"episodeId\":\"e3\",\"episodeOrder\":3,\"episodePageCount\":10,\"episodeAuthStatus\":\"0\"}]}}}";

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ComicsApplication.applicationContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().init(AppGlobals.appContext, (type, message) -> { });
        // the catalog request goes to a server on this machine, which knows comic 8's three episodes
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean catalog = exchange.getRequestURI().getPath().endsWith("views/comicCatalog")
                    && exchange.getRequestURI().getQuery().contains("comicId=8");
            byte[] body = (catalog ? CATALOG : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        // (as the start does, with the release environment)
        URLConstants.init(true);
    }

    @After
    public void tearDown() {
        DatabaseManager.getInstance().deleteComic("7");
        DatabaseManager.getInstance().deleteComic("8");
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private static DownloadItem episode(String episodeId, int order, int status) {
        DownloadItem item = new DownloadItem("7", episodeId);
        item.episodeOrder = order;
        item.totalCount = 10;
        item.downloadedCount = status == DownloadItem.DownloadStatus.STATUS_DONE ? 10 : 4;
        item.status = status;
        return item;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theShelfOpensTheComicsDownloadList() throws Exception {
        List<DownloadItem> stored = new ArrayList<>();
        stored.add(episode("e1", 1, DownloadItem.DownloadStatus.STATUS_DONE));
        stored.add(episode("e2", 2, DownloadItem.DownloadStatus.STATUS_DONE));
        stored.add(episode("e3", 3, DownloadItem.DownloadStatus.STATUS_PAUSE));
        DatabaseManager.getInstance().saveEpisodes(stored);

        FragmentActivity shelf = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("comicName", "Seven");
        bundle.putString("comicId", "7");
        bundle.putString("coverUrl", "cover");
        bundle.putBoolean("toOneBook", true);
        ComicDownloadManageActivity.start(shelf, bundle);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ComicDownloadManageActivity.class.getName(), intent.getComponent().getClassName());

        ComicDownloadManageActivity screen = Robolectric.buildActivity(ComicDownloadManageActivity.class, intent)
                .setup().get();
        RecyclerView list = screen.findViewById(R.id.list_onebook_download_bookshelf);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Seven", ((TextView) screen.findViewById(R.id.tv_title_read_comment_horizontal)).getText().toString());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        TextView first = list.getChildAt(0).findViewById(R.id.sectionname_item_onebook_download_bookshelf);
        assertEquals("第1话", first.getText().toString());
    }

    @Test
    public void anEpisodeAlreadyDownloadedCannotBeChosenAgain() throws Exception {
        DownloadItem done = new DownloadItem("8", "e1");
        done.status = DownloadItem.DownloadStatus.STATUS_DONE;
        DatabaseManager.getInstance().saveEpisodes(java.util.Collections.singletonList(done));

        FragmentActivity detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("comicId", "8");
        bundle.putString("comicName", "Eight");
        bundle.putBoolean("showAddMore", false);
        ComicDownloadManageActivity.start(detail, bundle);
        ComicDownloadManageActivity screen = Robolectric.buildActivity(ComicDownloadManageActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        GridViewWithHeaderAndFooter grid = screen.findViewById(R.id.grid_selectsection_download_bookshelf);
        // one header row of 4 cells, then the 3 episodes
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7);
        TextView download = screen.findViewById(R.id.btn_right_controlarea_bottom_editing_bookshelf);

        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        assertEquals("共3话", ((TextView) grid.findViewById(R.id.booktotalsection)).getText().toString());

        clickEpisode(grid, "1"); // downloaded
        assertEquals("下载", download.getText().toString());
        clickEpisode(grid, "3");
        assertEquals("下载(1)", download.getText().toString());
    }

    private static void clickEpisode(GridViewWithHeaderAndFooter grid, String order) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.sectionname_item_selectsection_download_bookshelf);
            if (name != null && order.contentEquals(name.getText())) {
                grid.performItemClick(grid.getChildAt(i), i, 0);
                return;
            }
        }
        throw new AssertionError("no episode " + order);
    }
}
