package com.iqiyi.danmaku.redpacket.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.bizjump.RouterActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;
import org.velreren.video.router.router.ActivityRouter;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * A danmaku prize jump (sub id 1) opens the prize address form, which loads the user's address for the
 * jump's action code from the gift server (the API server of the app's setting, here one on this
 * machine); a valid form is sent and then shows read-only; a failed load shows the retry view.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
    private Application app;
    private HttpServer server;
    /** path of each request the server got -> its query and form text */
    private final Map<String, String> asked = new ConcurrentHashMap<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        ActivityRouter.getInstance().init(app);
        // (as the start's GlobalModuleAutoRegister does: the gift request names the signed-in user)
        ModuleRegisterpassport.registerModules(app);
        // the prize images are drawee views (Fresco, no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            asked.put(path, URLDecoder.decode((query == null ? "" : query) + "&" + form, "UTF-8"));
            String answer = answers.get(path);
            byte[] body = (answer == null ? "{\"code\":\"E00000\"}" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(app).putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(app).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private AddressActivity openFromPrizeJump() throws Exception {
        JSONObject params = new JSONObject().put("biz_sub_id", "1")
                .put("biz_extend_params", "{\"event_id\":\"ev9\",\"action_code\":\"ac7\"}");
        ActivityRouter.getInstance().start(app, new JSONObject().put("biz_id", "106").put("biz_params", params).toString());
        Intent routed = Shadows.shadowOf(app).getNextStartedActivity();
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, routed).create().get();
        Intent page = Shadows.shadowOf(router).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(AddressActivity.class, page).create().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void thePrizeJumpOpensTheFormAndASentAddressShowsReadOnly() throws Exception {
        answers.put("/myna-gift/v1/gift/user/info/address", "{\"code\":\"A00000\",\"data\":{\"expired\":false,"
                + "\"expiredTime\":" + (System.currentTimeMillis() + 86_400_000L) + ",\"description\":\"by Friday\"}}");
        answers.put("/myna-gift/v1/gift/user/info/update", "{\"code\":\"A00000\"}");
        AddressActivity activity = openFromPrizeJump();

        await(() -> activity.findViewById(R.id.address_submit_body_inflate) != null);
        assertTrue(asked.get("/myna-gift/v1/gift/user/info/address").contains("actionCode=ac7"));
        View form = activity.findViewById(R.id.address_submit_body_inflate);
        ((EditText) form.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) form.findViewById(R.id.et_detailed_addr)).setText(" 1 Lake Road ");
        form.findViewById(R.id.btn_submit).performClick();

        await(() -> activity.findViewById(R.id.address_show_not_edit_infalte) != null);
        String sent = asked.get("/myna-gift/v1/gift/user/info/update");
        assertTrue(sent, sent.contains("actionCode=ac7") && sent.contains("contact=Li Lei")
                && sent.contains("phone=13800000000") && sent.contains("address=1 Lake Road"));
        View shown = activity.findViewById(R.id.address_show_not_edit_infalte);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, form.getVisibility());
        assertEquals("1 Lake Road", ((EditText) shown.findViewById(R.id.et_detailed_addr)).getText().toString());
    }

    @Test
    public void aShortPhoneIsNotSentAndAFailedLoadShowsRetry() throws Exception {
        answers.put("/myna-gift/v1/gift/user/info/address", "{\"code\":\"A00000\",\"data\":{\"expired\":false,"
                + "\"expiredTime\":" + (System.currentTimeMillis() + 86_400_000L) + "}}");
        AddressActivity activity = openFromPrizeJump();
        await(() -> activity.findViewById(R.id.address_submit_body_inflate) != null);
        View form = activity.findViewById(R.id.address_submit_body_inflate);
        ((EditText) form.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.et_phone)).setText("1380000");
        ((EditText) form.findViewById(R.id.et_detailed_addr)).setText("1 Lake Road");
        form.findViewById(R.id.btn_submit).performClick();
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!asked.containsKey("/myna-gift/v1/gift/user/info/update"));

        answers.remove("/myna-gift/v1/gift/user/info/address");
        AddressActivity failed = openFromPrizeJump();
        await(() -> failed.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.address_body_view).getVisibility());
        assertNotNull(failed.findViewById(R.id.address_retry));
    }
}
