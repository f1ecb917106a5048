package com.iqiyi.acg.comic.creader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older comic reader opens from the extras the app's reader Intent carries (comic and episode)
 * and shows the pages of the episode that the content server (a server on this machine, named by
 * the "api_server_host" setting) answers, with the episode's title and page in its tool bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    private static final String DETAIL = "{\"code\":\"A00000\",\"data\":{\"comicId\":\"4001\",\"title\":\"The Comic\"}}";
    private static final String CATALOG = "{\"code\":\"A00000\",\"data\":{\"allCatalog\":{\"comicTitle\":\"The Comic\","
            + "\"comicEpisodeCount\":2,\"comicEpisodes\":["
            + "{\"episodeId\":\"5001\",\"episodeTitle\":\"One\",\"episodePageCount\":2,\"episodeAuthStatus\":\"1\",\"episodeOrder\":1},"
            + "{\"episodeId\":\"5002\",\"episodeTitle\":\"Two\",\"episodePageCount\":3,\"episodeAuthStatus\":\"1\",\"episodeOrder\":2}]}}}";
    private static final String EPISODE = "{\"code\":\"A00001\",\"data\":{\"episodes\":[{\"episodeId\":\"5002\","
            + "\"episodeTitle\":\"Two\",\"pageCount\":3,\"authStatus\":1,\"episodePicture\":["
            + "{\"imageUrl\":\"http://127.0.0.1/p1.jpg\",\"width\":100,\"height\":140,\"pageOrder\":1},"
            + "{\"imageUrl\":\"http://127.0.0.1/p2.jpg\",\"width\":100,\"height\":140,\"pageOrder\":2},"
            + "{\"imageUrl\":\"http://127.0.0.1/p3.jpg\",\"width\":100,\"height\":140,\"pageOrder\":3}]}]}}";

    private static final String LOCKED_CATALOG = "{\"code\":\"A00000\",\"data\":{\"allCatalog\":{\"comicTitle\":\"The Comic\","
            + "\"comicEpisodeCount\":1,\"comicEpisodes\":["
            + "{\"episodeId\":\"5003\",\"episodeTitle\":\"Three\",\"episodePageCount\":4,\"episodeAuthStatus\":\"3\",\"episodeOrder\":3}]}}}";

    private String catalog = CATALOG;
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppConstants.mAppContext = AppGlobals.appContext;
        AppContextHolder.appContext = AppGlobals.appContext;
        QyContext.bindContext(AppGlobals.appContext);
        ModuleRegisterpassport.registerModules(AppGlobals.appContext, AppGlobals.appContext.getPackageName());
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        CartoonDatabaseManager.getInstance().init(AppGlobals.appContext, (type, message) -> { });
        March.start(AppGlobals.appContext);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String answer = path.endsWith("/comicDetail") ? DETAIL
                    : path.endsWith("/comicCatalog") ? catalog
                    : path.endsWith("/batchRead") ? EPISODE
                    : "{\"code\":\"A00000\",\"data\":{}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        URLConstants.init(true);
    }

    @After
    public void tearDown() {
        March.destroy();
        ComicProviderDelegate.clearCaches();
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(asked.toString(), done.getAsBoolean());
    }

    private static RecyclerView pages(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = pages(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theReaderShowsTheServersPagesOfTheEpisodeAsked() throws Exception {
        Intent intent = new Intent(AppGlobals.appContext, ReadActivity.class)
                .putExtra("EXTRA_COMIC_ID", "4001").putExtra("EXTRA_EPISODE_ID", "5002");
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        ViewGroup readerLayout = reader.findViewById(R.id.readerlayout);

        waitFor(() -> pages(readerLayout) != null && pages(readerLayout).getAdapter().getItemCount() == 3);
        assertTrue(asked.toString(), asked.contains("/read/1.0/batchRead"));
        assertEquals(3, pages(readerLayout).getAdapter().getItemCount());
        TextView title = reader.findViewById(R.id.read_toolbar_title);
        assertNotNull(title);
        assertEquals("Two", title.getText().toString());
        assertEquals("1/3", ((TextView) reader.findViewById(R.id.read_toolbar_page)).getText().toString());
    }

    @Test
    public void aLockedEpisodeShowsThePayPanelWhichAnswersUnpaidAndBackLeaves() throws Exception {
        catalog = LOCKED_CATALOG;
        Intent intent = new Intent(AppGlobals.appContext, ReadActivity.class)
                .putExtra("EXTRA_COMIC_ID", "4001").putExtra("EXTRA_EPISODE_ID", "5003");
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        String locked = reader.getString(R.string.light_reader_pay_locked);
        ViewGroup root = reader.findViewById(R.id.reader_root);

        waitFor(() -> payPanel(root, locked) != null && payPanel(root, locked).getVisibility() == View.VISIBLE);
        assertFalse(asked.contains("/read/1.0/batchRead"));
        payPanel(root, locked).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, payPanel(root, locked).getVisibility());
        assertFalse(reader.isFinishing());

        reader.onBackPressed();
        assertEquals(View.GONE, payPanel(root, locked).getVisibility());
        assertTrue(reader.isFinishing());
    }

    private static TextView payPanel(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Test
    public void theFreeFlagTellsWhetherTheCatalogHoldsAnEpisodeThatIsNotFree() {
        ComicCatalog catalog = new ComicCatalog();
        assertEquals("NULL", ReadActivity.getCatalogFreeFlag(catalog));
        EpisodeItem free = new EpisodeItem();
        free.authStatus = EpisodeItem.AUTH_STATUS_FREE;
        catalog.episodeItemList = new ArrayList<>(Arrays.asList(free));
        assertEquals("0", ReadActivity.getCatalogFreeFlag(catalog));
        EpisodeItem paid = new EpisodeItem();
        paid.authStatus = EpisodeItem.AUTH_STATUS_PAID;
        catalog.episodeItemList.add(paid);
        assertEquals("1", ReadActivity.getCatalogFreeFlag(catalog));
    }
}
