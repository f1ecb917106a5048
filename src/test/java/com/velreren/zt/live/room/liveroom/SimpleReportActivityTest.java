package com.velreren.zt.live.room.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.room.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The room's report screen, opened as the room opens it: it lists the server's reasons, asks for a
 * description where the reason needs one, posts the report with the anchor and room, and closes
 * when the server takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleReportActivityTest {

    private HttpServer server;
    private final List<String> posted = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String answer;
            if (path.equals("/zt/live/report/types")) {
                answer = "{\"code\":\"A00000\",\"data\":[{\"type\":\"1\",\"desc\":\"Spam\"},"
                        + "{\"type\":\"9\",\"desc\":\"Other\",\"isFill\":true}]}";
            } else {
                posted.add(body.toString("UTF-8"));
                answer = "{\"code\":\"A00000\",\"msg\":\"Thanks for the report\"}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void aReportWithItsDescriptionIsPostedAndClosesTheScreen() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleReportActivity.start(room, "a1", "s1");
        Intent intent = Shadows.shadowOf(room).getNextStartedActivity();
        SimpleReportActivity report = Robolectric.buildActivity(SimpleReportActivity.class, intent).setup().get();

        RecyclerView list = report.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        report.findViewById(R.id.btn_send).performClick();
        assertEquals(report.getString(R.string.zt_report_edit_hint), toast());
        assertTrue(posted.isEmpty());

        ((EditText) report.findViewById(R.id.desc_edittext)).setText(" Rude words ");
        report.findViewById(R.id.btn_send).performClick();
        await(report::isFinishing);

        JSONObject sent = new JSONObject(posted.get(0));
        assertEquals("a1", sent.getString("anchorId"));
        assertEquals("s1", sent.getString("liveStudioId"));
        assertEquals("9", sent.getString("type"));
        assertEquals("Rude words", sent.getString("desc"));
        assertEquals("Thanks for the report", toast());
        assertTrue(report.isFinishing());
        assertEquals(1, posted.size());
    }
}
