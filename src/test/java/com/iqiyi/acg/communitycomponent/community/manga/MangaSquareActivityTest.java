package com.iqiyi.acg.communitycomponent.community.manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.feedpublishcomponent.manga.MangaPublishActivity;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manga square (opened by the manga pages' title, "COMMUNITY_COMPONENT" ACTION_MANGA_SQUARE)
 * opens on the page its "page_type" names; each tab asks the server (one on this machine, the
 * "api_server_host" setting) for its channel's feeds and lists what it answers; publish opens the
 * manga publish page for the shown tab's content type.
 */
@RunWith(RobolectricTestRunner.class)
public class MangaSquareActivityTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            String feeds = exchange.getRequestURI().getPath().endsWith("/recommendWorks")
                    ? "{\"feeds\":[{\"feedId\":11,\"title\":\"a\"},{\"feedId\":12,\"title\":\"b\"}],\"isEnd\":true}" : "{}";
            byte[] body = ("{\"code\":\"A00000\",\"data\":" + feeds + "}").getBytes(StandardCharsets.UTF_8);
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
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void opensOnItsPageAndListsTheServersFeeds() throws Exception {
        Intent intent = new Intent(AppGlobals.appContext, MangaSquareActivity.class).putExtra("page_type", 1);
        MangaSquareActivity activity = Robolectric.buildActivity(MangaSquareActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content_manga_square);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("漫荒广场", pager.getAdapter().getPageTitle(1));

        MangaFeedListFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MangaFeedListFragment && "15".equals(f.getArguments().getString("channelId"))) {
                page = (MangaFeedListFragment) f;
            }
        }
        RecyclerView list = (RecyclerView) page.feedRecycleView.getContentView();
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        boolean askedForTheTab = false;
        for (String a : asked) {
            askedForTheTab |= a.startsWith("/feed/1.0/recommendWorks?") && a.contains("type=15") && a.contains("pageNo=1");
        }
        assertTrue(asked.toString(), askedForTheTab);
    }

    @Test
    public void publishOpensTheMangaPublishPageForTheTab() throws Exception {
        Intent intent = new Intent(AppGlobals.appContext, MangaSquareActivity.class).putExtra("page_type", 1);
        MangaSquareActivity activity = Robolectric.buildActivity(MangaSquareActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_publish_manga_square).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MangaPublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("feed_content_type", 0));
    }
}
