package com.iqiyi.acg.biz.cartoon.energystation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.energystation.shop.GoodsDetailActivity;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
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
 * The energy shop's goods page, opened with its "goodId", asks the good from a server on this
 * machine and shows its name and price; a signed-out user is offered the sign-in on its button.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    private static final String GOOD = "{\"code\":\"A00000\",\"data\":{\"productId\":\"12\",\"productName\":\"Card\","
            + "\"score\":30,\"balance\":3,\"productDescription\":\"d\",\"ruleDescription\":\"r\"}}";

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = (exchange.getRequestURI().getPath().contains("goods/detail") ? GOOD : "{}")
                    .getBytes(StandardCharsets.UTF_8);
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

    @Test
    public void showsTheGoodAndOffersTheSignIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodId", "12");
        GoodsDetailActivity screen = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        TextView title = screen.findViewById(R.id.title_tv);
        TextView price = screen.findViewById(R.id.price_tv);
        TextView button = screen.findViewById(R.id.convert_btn);
        // the answer may be shown off the main thread: wait until both texts are set
        waitFor(() -> "Card".contentEquals(title.getText()) && price.getText().length() > 0);
        // the score tasks asked on resume may reach the server first
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.contains("goods/detail") && a.contains("productId=12")));
        assertEquals("30", price.getText().toString());
        assertEquals("立即登录", button.getText().toString());
    }
}
