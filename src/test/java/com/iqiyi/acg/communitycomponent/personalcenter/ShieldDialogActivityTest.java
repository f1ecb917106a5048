package com.iqiyi.acg.communitycomponent.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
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
 * The privacy dialog opens with the user's info in "ext_data"; a tap on the collection switch asks the
 * server (one on this machine, named by the "api_server_host" setting) to change it, the switch shows
 * the answer, and on closing the dialog hands the changed info back (result 10012). Closed with no
 * change, it hands nothing back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShieldDialogActivityTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String answer = "{\"code\":\"A00000\",\"data\":{}}";

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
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

    private ShieldDialogActivity open() {
        AcgUserInfo info = new AcgUserInfo();
        info.viewFavoriteSwitch = 0;
        Intent intent = new Intent(AppGlobals.appContext, ShieldDialogActivity.class).putExtra("ext_data", info);
        return Robolectric.buildActivity(ShieldDialogActivity.class, intent).setup().get();
    }

    @Test
    public void aSwitchTapIsSentAndTheChangedInfoGoesBack() throws Exception {
        ShieldDialogActivity activity = open();
        View collect = activity.findViewById(R.id.shield_collect_item);
        assertFalse(collect.isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.shield_feed_item).getVisibility());

        collect.performClick();
        for (int i = 0; i < 250 && activity.getViewModel().shieldResult.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).startsWith("/user/shieldView?"));
        assertTrue(asked.get(0), asked.get(0).contains("field=7") && asked.get(0).contains("operation=1"));
        assertTrue(collect.isSelected());

        activity.findViewById(R.id.shield_item_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(10012, shadowOf(activity).getResultCode());
        AcgUserInfo back = (AcgUserInfo) shadowOf(activity).getResultIntent().getSerializableExtra("ext_data");
        assertEquals(1, back.viewFavoriteSwitch);
    }

    @Test
    public void aRefusedSwitchTapChangesNothing() throws Exception {
        answer = "{\"code\":\"E00001\",\"msg\":\"busy\"}";
        ShieldDialogActivity activity = open();
        View collect = activity.findViewById(R.id.shield_collect_item);

        collect.performClick();
        for (int i = 0; i < 250 && activity.getViewModel().shieldResult.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, asked.size());
        assertFalse(collect.isSelected());
        activity.findViewById(R.id.shield_item_cancel).performClick();
        assertEquals(0, shadowOf(activity).getResultCode());
    }

    @Test
    public void closedWithNoChangeItHandsNothingBack() {
        ShieldDialogActivity activity = open();
        activity.findViewById(R.id.shield_item_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(asked.isEmpty());
        assertEquals(0, shadowOf(activity).getResultCode());
    }
}
