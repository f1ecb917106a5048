package com.iqiyi.acg.comic.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
import org.robolectric.android.controller.ActivityController;
import org.velreren.context.QyContext;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The gift charging sheet of the vote page, against a server on this machine that lists one gift
 * and a balance of 100.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardGiftVoteDialogTest {
    private static final String GIFTS = "{\"code\":\"A00000\",\"data\":{\"gifts\":[{\"id\":\"9\",\"name\":\"flower\",\"image\":\"\",\"price\":10}],\"tipInfo\":null}}";
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String gifts = GIFTS;

    @Before
    public void setUp() throws Exception {
        AppConstants.mAppContext = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String answer = path.endsWith("/gift/list") ? gifts
                    : path.endsWith("/account_info") ? "{\"code\":\"A00000\",\"data\":{\"account\":[{\"remain\":100}]}}"
                    : path.endsWith("/comictip/strategy") ? "{\"code\":\"A00000\",\"data\":{\"feeType\":1,\"originalPrice\":\"10\",\"status\":3}}"
                    : "{\"code\":\"E00001\",\"msg\":\"busy\"}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
        RxJavaPlugins.reset();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ActivityController<TicketVoteDialogActivity> giftSheet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketVoteDialogActivity.class);
        intent.putExtra("comicId", "4001");
        intent.putExtra("vote_type", "reward_gift");
        return Robolectric.buildActivity(TicketVoteDialogActivity.class, intent).setup();
    }

    private static TextView sheetText(TicketVoteDialogActivity page, int id) {
        RewardGiftVoteDialog sheet = (RewardGiftVoteDialog) page.getSupportFragmentManager().findFragmentByTag("TicketVoteDialog");
        return sheet.getDialog().findViewById(id);
    }

    private int asked(String end) {
        int n = 0;
        for (String path : asked) {
            if (path.endsWith(end)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aChargeTheServerDoesNotAllowLeavesTheSheetUsable() throws Exception {
        TicketVoteDialogActivity page = giftSheet().get();
        TextView charge = sheetText(page, R.id.tag_reward_gift);
        TextView total = sheetText(page, R.id.tv_devote_gift_num);
        waitFor(() -> "充能".contentEquals(charge.getText()) && "10".contentEquals(total.getText()));

        charge.performClick();
        assertEquals("充能中...", charge.getText().toString());
        waitFor(() -> asked("/comictip/strategy") == 1 && "充能".contentEquals(charge.getText()));
    }

    @Test
    public void theSheetSurvivesTheBalanceComingAgainWithoutTheGifts() throws Exception {
        gifts = "{\"code\":\"E00001\",\"msg\":\"busy\"}";
        // (an error no observer takes ends the app)
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        ActivityController<TicketVoteDialogActivity> controller = giftSheet();
        TextView charge = sheetText(controller.get(), R.id.tag_reward_gift);
        waitFor(() -> asked("/account_info") == 2);
        controller.pause().resume();
        waitFor(() -> asked("/account_info") == 3 && "充能".contentEquals(charge.getText()));
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
