package com.iqiyi.acg.comiclive.ui.vtuber.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.comiclive.R;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The comic live component ("acg_live") answers "start_live_anchor" with the vtuber detail for the
 * anchor it names, and the detail shows the server's anchor; without an anchor id nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VtuberDetailFromComponentTest {
    private static final String DETAIL = "{\"code\":\"A00000\",\"data\":{\"id\":\"7001\",\"nickName\":\"Aki\","
            + "\"roomId\":\"9\",\"propertiesA\":[],\"propertiesB\":[]}}";
    private static final String LIST = "{\"code\":\"A00000\",\"data\":{\"total\":0,\"contents\":[]}}";

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = AppGlobals.appContext;
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        // (as the start's module table does: the follow state asks the passport module)
        ModuleRegisterpassport.registerModules(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            byte[] body = (path.startsWith("/live/vtuber/detail") ? DETAIL : LIST).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        March.start(AppGlobals.appContext);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        March.destroy();
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void startLiveAnchorOpensTheDetailWithTheServersAnchor() throws Exception {
        March.newRequest("acg_live", caller, "start_live_anchor").extra("anchor_id", "7001").build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(VtuberLiveDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7001", intent.getStringExtra("anchor_id"));

        VtuberLiveDetailActivity detail = Robolectric.buildActivity(VtuberLiveDetailActivity.class, intent).setup().get();
        assertFalse(detail.isFinishing());
        TextView name = detail.findViewById(R.id.view_name);
        for (int i = 0; i < 100 && !"Aki".contentEquals(name.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(asked.toString(), "Aki", name.getText().toString());
        assertEquals("房间号：9", ((TextView) detail.findViewById(R.id.view_room)).getText().toString());
    }

    @Test
    public void startLiveAnchorWithoutAnchorOpensNothing() {
        March.newRequest("acg_live", caller, "start_live_anchor").build().run();
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
