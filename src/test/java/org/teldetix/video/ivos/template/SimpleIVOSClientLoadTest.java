package org.teldetix.video.ivos.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.teldetix.video.ivos.core.ViewModelRoot;
import org.teldetix.video.ivosbiz.SimpleIVOSClient;

/**
 * A video with IVOS sections asks the IVOS server for its blocks (tv id and album id) when the
 * live player's client starts; the blocks it answers become the client's sections and show in the
 * container when the play reaches them. A refused answer brings none.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleIVOSClientLoadTest {

    private static final String BLOCK = "{\"id\":\"b1\",\"interactSubType\":\"vote\",\"startTime\":\"10\","
            + "\"duration\":\"5\",\"activeType\":\"PROGRESS_NUM\",\"UIInfo\":{\"UIid\":\"u1\",\"UIType\":\"31\","
            + "\"data\":{\"style\":{\"originMode\":\"rt\",\"origin\":\"10,20\",\"size\":\"200,80\"},"
            + "\"metas\":[{\"text\":\"Who wins?\"}],\"btns\":[{\"text\":\"Red\"}]}}}";

    private HttpServer server;
    private volatile String asked = "";
    private volatile String answer;
    private RelativeLayout container;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private ViewModelRoot start() throws InterruptedException {
        SimpleIVOSClient client = new SimpleIVOSClient(container.getContext());
        client.setContainerView(container);
        client.start(new PlayerInfo.Builder()
                .albumInfo(new PlayerAlbumInfo.Builder().albumId("200").build())
                .videoInfo(new PlayerVideoInfo.Builder().tvId("3001").ivosEnabled(true).build())
                .build());
        for (int i = 0; i < 50 && asked.isEmpty(); i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return client.mCurrentViewModelRoot;
    }

    @Test
    public void theServersBlocksBecomeTheSectionsThatShow() throws Exception {
        answer = "{\"code\":\"A00000\",\"data\":{\"blocks\":[" + BLOCK + "]}}";
        ViewModelRoot root = start();

        assertTrue(asked, asked.startsWith("/ivos/interact/video/data?tv_id=3001&albumId=200"));
        assertEquals(1, root.getSectionList().size());
        root.onProgressChanged(10000, 60000);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aRefusedAnswerBringsNoSections() throws Exception {
        answer = "{\"code\":\"E00001\",\"data\":{\"blocks\":[" + BLOCK + "]}}";
        ViewModelRoot root = start();

        assertTrue(asked.startsWith("/ivos/interact/video/data?"));
        assertEquals(0, root.getSectionList().size());
    }
}
