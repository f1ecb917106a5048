package com.iqiyi.acg.comichome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.comichome.fragment.CardPageFragment;
import com.iqiyi.acg.comichome.utils.CacheFileUtils;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.ServiceRegistry;
import com.iqiyi.acg.runtime.basemodules.SystemModule;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home page's tabs come from the content server's channel config, and a card tab shows the cards of
 * the server's answer (a server on this machine, named by the "api_server_host" setting).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabCardsTest {

    private static final String CONFIG = "{\"code\":\"A00000\",\"data\":{\"comicTabItems\":["
            + "{\"id\":\"6\",\"type\":2,\"title\":\"hot\",\"channelType\":2,\"channelParam\":\"hot\"}],"
            + "\"animationTabItems\":[],\"headItems\":[]}}";
    private static final String CARDS = "{\"code\":\"A00000\",\"data\":{\"pageBody\":["
            + "{\"cardBody\":{\"bodyType\":\"1_100\",\"bodyData\":[{\"blockData\":{\"title\":\"one\"}}]}},"
            + "{\"cardBody\":{\"bodyType\":\"1_100\",\"bodyData\":[{\"blockData\":{\"title\":\"two\"}}]}}]}}";

    private HttpServer server;
    private volatile String config = CONFIG;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        AppPingback.getInstance().registerLifecycle(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String answer = path.endsWith("/card/channel/v2/config") ? config
                    : path.endsWith("/card/channel/content/operation") ? CARDS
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
        // (as the start does, with the release environment)
        URLConstants.init(true);
        // the component keeps its first operation presenter, made on an earlier test's server
        ReflectionHelpers.setField(March.getComponent("ComicHomeComponent"), "homeOperationPresenter", null);
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView cardList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = cardList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHomeTabShowsTheServersCards() throws Exception {
        ActivityController<AcgBaseCompatActivity> controller = Robolectric.buildActivity(AcgBaseCompatActivity.class).create();
        AcgBaseCompatActivity main = controller.get();
        March.newRequest("ComicHomeComponent", main, "actionInitOperationData").build().run();
        waitFor(() -> asked.contains("/card/channel/v2/config"));
        // the bundled tab stands there first: wait for the server's one, and for its config to be
        // stored, which the home page reads again when it opens
        waitFor(() -> HomeOperationManager.getInstance().getTabCount(1) == 1
                && "hot".equals(HomeOperationManager.getInstance().getTabItemAt(0, 1).channelParam)
                && String.valueOf(CacheFileUtils.loadCachedString(new ServiceRegistry(),
                new SystemModule(AppGlobals.appContext), "home_operation_cache")).contains("\"hot\""));

        Fragment home = March.newRequest("ComicHomeComponent", main, "ACTION_GET_HOME_FRAGMENT").build().executeAndGet();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        controller.start().resume().visible();
        waitFor(() -> !home.getChildFragmentManager().getFragments().isEmpty()
                && cardList(home.getChildFragmentManager().getFragments().get(0).getView()) != null);

        assertTrue(asked.contains("/card/channel/content/operation"));
        Fragment tab = home.getChildFragmentManager().getFragments().get(0);
        assertTrue(tab instanceof CardPageFragment);
        assertEquals(2, cardList(tab.getView()).getAdapter().getItemCount());
    }

    @Test
    public void aTabOfATypeTheAppDoesNotKnowOpensAsACardPage() throws Exception {
        config = CONFIG.replace("\"type\":2", "\"type\":99");
        ActivityController<AcgBaseCompatActivity> controller = Robolectric.buildActivity(AcgBaseCompatActivity.class).create();
        AcgBaseCompatActivity main = controller.get();
        March.newRequest("ComicHomeComponent", main, "actionInitOperationData").build().run();
        waitFor(() -> HomeOperationManager.getInstance().getTabCount(1) == 1
                && HomeOperationManager.getInstance().getTabItemAt(0, 1).type == 99
                && String.valueOf(CacheFileUtils.loadCachedString(new ServiceRegistry(),
                new SystemModule(AppGlobals.appContext), "home_operation_cache")).contains("\"hot\""));

        Fragment home = March.newRequest("ComicHomeComponent", main, "ACTION_GET_HOME_FRAGMENT").build().executeAndGet();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        controller.start().resume().visible();
        waitFor(() -> !home.getChildFragmentManager().getFragments().isEmpty()
                && cardList(home.getChildFragmentManager().getFragments().get(0).getView()) != null);

        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof CardPageFragment);
    }
}
