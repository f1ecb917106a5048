package com.iqiyi.acg.feedpublishcomponent.manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manga publish page (the manifest's page) opens on the extras the manga square sends
 * (feed_content_type, FEED_CIRCLE_VO_BEAN); with a title written, publish pre-publishes the title,
 * content type and circle to the server (one on this machine, the "api_server_host" setting) and
 * closes when the server takes it; a risk refusal (K00002) toasts and keeps the page open.
 */
@RunWith(RobolectricTestRunner.class)
public class MangaPublishActivityTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(AppGlobals.appContext);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            asked.add(exchange.getRequestURI().getPath() + " " + body);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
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

    private MangaPublishActivity publish(String serverAnswer) throws Exception {
        answer = serverAnswer;
        Intent intent = new Intent(AppGlobals.appContext, MangaPublishActivity.class)
                .putExtra("feed_content_type", 12)
                .putExtra("FEED_CIRCLE_VO_BEAN", CircleVo.mangaCircle(12));
        MangaPublishActivity activity = Robolectric.buildActivity(MangaPublishActivity.class, intent).setup().get();
        TextView publish = activity.findViewById(R.id.btn_publish);
        ((EditText) activity.findViewById(R.id.lftv_title_mood).findViewById(R.id.edit)).setText("荒了");
        assertTrue(publish.isEnabled());
        publish.performClick();
        for (int i = 0; i < 250 && asked.isEmpty() || i < 250 && ShadowToast.getLatestToast() == null && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String request = asked.get(0);
        assertTrue(request, request.startsWith("/feed/3.0/prePublish "));
        assertTrue(request, request.contains("\"title\":\"荒了\"") && request.contains("\"contentType\":\"12\"")
                && request.contains("\"circleId\":\"0\""));
        return activity;
    }

    @Test
    public void aTakenPrePublishClosesThePage() throws Exception {
        MangaPublishActivity activity = publish("{\"code\":\"A00000\",\"data\":{\"preFeedId\":55,\"detect\":{\"label\":\"good\"}}}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRiskRefusalToastsAndStays() throws Exception {
        MangaPublishActivity activity = publish("{\"code\":\"K00002\",\"msg\":\"refused\",\"data\":{}}");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
        assertEquals(activity.getString(R.string.risk_status_failed), toast.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
