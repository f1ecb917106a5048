package com.iqiyi.acg.communitycomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.FeedAdapter;
import com.iqiyi.acg.communitycomponent.presenter.CommunityPresenter;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The community feed list asks the server (one on this machine, the "api_server_host" setting) for
 * the community feeds and lists them; a later page goes on from the server's cursor. A refused first
 * page shows the error screen and the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String errorAnswer;

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            asked.add(exchange.getRequestURI().getPath() + "?" + query);
            String feeds = query != null && query.contains("pageNo=2")
                    ? "{\"feeds\":[{\"feedId\":23,\"user\":{\"uid\":7}}],\"isEnd\":true}"
                    : "{\"feeds\":[{\"feedId\":21,\"user\":{\"uid\":5}},{\"feedId\":22,\"user\":{\"uid\":6}}],"
                    + "\"isEnd\":false,\"lastId\":\"22\",\"lastTime\":1700}";
            String answer = errorAnswer != null ? errorAnswer : "{\"code\":\"A00000\",\"data\":" + feeds + "}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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
    public void listsTheServersFeedsAndGoesOnFromItsCursor() throws Exception {
        CommunityFragment fragment = open();
        FeedAdapter adapter = feedAdapter(fragment);
        waitFor(adapter, 2);
        assertEquals(2, adapter.getItemCount());
        assertEquals(21L, adapter.getFeedModel(0).feedId);
        RecyclerView list = ((CommonPtrRecyclerView) fragment.getView().findViewById(R.id.feed_recycle_view)).getContentView();
        assertTrue(list.getAdapter().getItemCount() >= 2);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.feed_list_loading_view).getVisibility());
        assertTrue(asked.toString(), asked.get(0).startsWith("/feed/3.0/snsFeeds?") && asked.get(0).contains("pageNo=1"));

        Field presenter = com.iqiyi.acg.mvp.BaseAcgViewFragment.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        ((CommunityPresenter) presenter.get(fragment)).loadMore();
        waitFor(adapter, 3);
        assertEquals(23L, adapter.getFeedModel(2).feedId);
        String second = asked.get(asked.size() - 1);
        assertTrue(second, second.contains("pageNo=2") && second.contains("lastId=22") && second.contains("lastTime=1700"));
    }

    @Test
    public void aRefusedFirstPageShowsTheErrorScreenAndTheServersMessage() throws Exception {
        errorAnswer = "{\"code\":\"B00001\",\"msg\":\"busy\"}";
        CommunityFragment fragment = open();
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("busy", ((TextView) toast.findViewById(com.iqiyi.acg.publicresources.R.id.message)).getText().toString());
        assertEquals(0, feedAdapter(fragment).getItemCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.feed_list_loading_view).getVisibility());
    }

    private static CommunityFragment open() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        CommunityFragment fragment = new CommunityFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void waitFor(FeedAdapter adapter, int count) throws InterruptedException {
        for (int i = 0; i < 250 && adapter.getItemCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static FeedAdapter feedAdapter(CommunityFragment fragment) throws Exception {
        Field field = CommunityFragment.class.getDeclaredField("feedAdapter");
        field.setAccessible(true);
        return (FeedAdapter) field.get(fragment);
    }
}
