package com.iqiyi.acg.comic.virtualvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.comic.virtualvideo.bean.LocalVirtualVideoInfo;
import com.iqiyi.acg.comic.virtualvideo.ui.style.ChoiceStyleActivity;
import com.iqiyi.acg.comic.virtualvideo.ui.style.StyleViewModel;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The virtual-video component answers "start_choice_style" as the explain page sends it: the style
 * page opens and asks the server for its backgrounds and models.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualComponentTest {
    private HttpServer server;
    private final Set<String> asked = ConcurrentHashMap.newKeySet();

    @Before
    public void setUp() throws Exception {
        AppConstants.mAppContext = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "{\"code\":\"A00000\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void startChoiceStyleOpensTheStylePage() throws Exception {
        // (as EditVideoExplainActivity's card click sends it; style 5 is the fourth tab, toggled)
        Bundle bundle = new Bundle();
        bundle.putInt("virtual_bottom_select_index", 5);
        March.newRequest("acg_virtual_video", RuntimeEnvironment.getApplication(), "start_choice_style")
                .setParams(bundle).build().run();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChoiceStyleActivity.class.getName(), started.getComponent().getClassName());

        ChoiceStyleActivity activity = Robolectric.buildActivity(ChoiceStyleActivity.class, started).setup().get();
        for (int i = 0; i < 250 && asked.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(asked.toString(), asked.toString().contains("feed/1.0/virtual/backgroundList"));
        assertTrue(asked.toString(), asked.toString().contains("feed/1.0/virtual/modelList"));
        StyleViewModel model = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory())
                .get(StyleViewModel.class);
        assertEquals(3, model.getDefBottomSelectIndex());
        assertTrue(model.getDefToggle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theStylePageOpensForAVideoInfoWithNoPickedImages() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("virtual_local_info",
                new LocalVirtualVideoInfo(new ArrayList<>(), 1, "", 0, 15000, null, null, ""));
        March.newRequest("acg_virtual_video", RuntimeEnvironment.getApplication(), "start_choice_style")
                .setParams(bundle).build().run();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        ChoiceStyleActivity activity = Robolectric.buildActivity(ChoiceStyleActivity.class, started).setup().get();
        assertFalse(activity.isFinishing());
    }
}
