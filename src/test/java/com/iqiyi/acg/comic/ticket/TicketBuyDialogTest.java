package com.iqiyi.acg.comic.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;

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
import org.velreren.context.QyContext;

/**
 * The monthly ticket buy page, against a server on this machine that knows the balance but turns
 * the purchase down.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketBuyDialogTest {
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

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
            String answer = path.endsWith("/account_info") ? "{\"code\":\"A00001\",\"data\":{\"account\":[{\"remain\":100}]}}"
                    : path.endsWith("/getMonthTicketStrategy") ? "{\"code\":\"A00000\",\"data\":{\"monthTicketBuyStrategy\":[{\"count\":1,\"qidouCount\":10}]}}"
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
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aTurnedDownPurchaseCanBeTriedAgain() throws Exception {
        TickeBuyActivity page = Robolectric.buildActivity(TickeBuyActivity.class).setup().get();
        Button buy = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TicketBuyDialog) {
                buy = fragment.getView().findViewById(R.id.view_vote_btn);
            }
        }
        Button button = buy;
        waitFor(() -> asked.toString().contains("account_info") && "购买".contentEquals(button.getText()));

        button.performClick();
        waitFor(() -> asked.toString().contains("rechargeUserMonthTicket") && "购买".contentEquals(button.getText()));
        assertTrue(button.isClickable());
    }
}
