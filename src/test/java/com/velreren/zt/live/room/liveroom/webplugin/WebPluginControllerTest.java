package com.velreren.zt.live.room.liveroom.webplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.v2.ModuleManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The room's web widgets: the programme's widgets from the server show as pages in the plugin
 * layout; asked again, a widget still listed keeps its page and one no longer listed goes.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPluginControllerTest {
    private HttpServer server;
    private volatile String answer;
    private volatile String asked = "";

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void theProgrammesWidgetsShowAndFollowTheServersList() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).putString2(ApiServerHost.KEY, host);
        // the device fingerprint the pages' app info carries (kept when a test already set one: no unregistering)
        if (ModuleManager.getModule("fingerprint", IFingerPrintApi.class) == null) ModuleManager.registerModule("fingerprint", Proxy.newProxyInstance(IFingerPrintApi.class.getClassLoader(),
                new Class<?>[]{IFingerPrintApi.class}, (proxy, method, args) -> "getCachedDfp".equals(method.getName()) ? "dfp" : null));
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
        LiveRoomDataManager.getInstance().setLiveId(7);
        LiveRoomDataManager.getInstance().updateLiveRoom(7, new Gson().fromJson(
                "{\"programInfo\":{\"qpId\":9,\"categoryId\":3,\"subCategoryId\":4}}", LiveRoomInfo.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);

        WebPluginController controller = new WebPluginController(activity, parent);
        LinearLayout plugins = (LinearLayout) parent.getChildAt(0);
        answer = "{\"code\":\"A00000\",\"data\":{\"viewList\":[{\"viewId\":\"vote\",\"url\":\"" + host + "/vote\",\"weight\":1},"
                + "{\"viewId\":\"lottery\",\"url\":\"" + host + "/lottery\",\"weight\":2}]}}";
        controller.requestWidgets("9");
        waitForChildren(plugins, 2);

        assertTrue(asked, asked.startsWith("/zt/live/room/web_widgets?program_id=9&category_id=3&sub_category_id=4"));
        assertEquals(2, plugins.getChildCount());
        WebView vote = (WebView) plugins.getChildAt(0);
        assertEquals(host + "/vote", vote.getUrl());
        assertEquals(host + "/lottery", ((WebView) plugins.getChildAt(1)).getUrl());

        answer = "{\"code\":\"A00000\",\"data\":{\"viewList\":[{\"viewId\":\"vote\",\"url\":\"" + host + "/vote\",\"weight\":1}]}}";
        controller.requestWidgets("9");
        waitForChildren(plugins, 1);

        assertEquals(1, plugins.getChildCount());
        assertSame(vote, plugins.getChildAt(0));
        controller.destroy();
    }

    private static void waitForChildren(LinearLayout layout, int count) throws InterruptedException {
        for (int i = 0; i < 250 && layout.getChildCount() != count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
