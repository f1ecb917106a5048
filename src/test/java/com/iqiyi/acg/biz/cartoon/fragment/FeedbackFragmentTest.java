package com.iqiyi.acg.biz.cartoon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

/**
 * The feedback form posts the chosen type and the reason (none is sent without one) to a server on
 * this machine; the server's success code thanks the user, another code tells the post failed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    private HttpServer server;
    private volatile String answer;
    private final List<String> posted = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    form.write(buf, 0, n);
                }
            }
            posted.add(exchange.getRequestURI().getPath() + " "
                    + URLDecoder.decode(form.toString("UTF-8"), "UTF-8"));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void submit(String reason) {
        AcgBaseCompatTitleBarActivity host = Robolectric.buildActivity(AcgBaseCompatTitleBarActivity.class).setup().get();
        FeedbackFragment page = new FeedbackFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getView().findViewById(R.id.fg_feedback_ll_type_one).performClick();
        ((EditText) page.getView().findViewById(R.id.fg_feedback_et_reson)).setText(reason);
        page.getView().findViewById(R.id.fg_feedback_btn_submit).performClick();
    }

    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.iqiyi.acg.runtime.R.id.message)).getText().toString();
    }

    @Test
    public void aSentFeedbackThanksTheUser() throws Exception {
        answer = "{\"code\":\"20001\",\"data\":{\"feedbackId\":\"9\"}}";
        submit("pages stay white");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("反馈成功，感谢您的支持", latestToast());
        assertEquals(1, posted.size());
        assertTrue(posted.get(0), posted.get(0).startsWith("/feedbacks ")
                && posted.get(0).contains("type=闪退/卡顿") && posted.get(0).contains("content=pages stay white"));
    }

    @Test
    public void anotherCodeTellsThePostFailed() throws Exception {
        answer = "{\"code\":\"E00001\",\"msg\":\"no\"}";
        submit("x");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("反馈失败，请稍后再试", latestToast());
    }

    @Test
    public void withoutAReasonNothingIsSent() throws Exception {
        answer = "{\"code\":\"20001\"}";
        submit("");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(posted.toString(), posted.isEmpty());
    }
}
