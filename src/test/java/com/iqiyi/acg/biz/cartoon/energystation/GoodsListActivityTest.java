package com.iqiyi.acg.biz.cartoon.energystation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.energystation.shop.GoodsListActivity;
import com.iqiyi.acg.biz.cartoon.energystation.shop.SendGiftSuccessDialog;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The gift result's link opens the energy shop with the gained score; the shop asks its first
 * goods page from a server on this machine and lists only the goods that are no card
 * (productType "1") and still in stock; a signed-out user gets the sign-in link in the header.
 * A refused first page leaves the reload cover, whose tap asks the page again.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {

    private static final String PAGE = "{\"code\":\"A00000\",\"data\":{\"productList\":["
            + "{\"productId\":\"1\",\"productName\":\"Cup\",\"productType\":\"2\",\"score\":30,\"balance\":3},"
            + "{\"productId\":\"2\",\"productName\":\"Card\",\"productType\":\"1\",\"score\":10,\"balance\":3},"
            + "{\"productId\":\"3\",\"productName\":\"Gone\",\"productType\":\"2\",\"score\":20,\"balance\":0}]}}";

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile boolean refuseFirst;
    private final AtomicInteger listsAsked = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ComicsApplication.applicationContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        // the API clients share one dispatcher (five calls a host at once): calls that earlier tests left to
        // their stopped servers would queue this screen's request behind them
        if (AcgApiFactory.sOkHttpClient != null) {
            AcgApiFactory.sOkHttpClient.dispatcher().cancelAll();
        }
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            boolean list = exchange.getRequestURI().getPath().contains("goods/list");
            // the first goods page asked for page 1 (other requests of the screen may come first)
            boolean refuse = list && refuseFirst && exchange.getRequestURI().getQuery().contains("pageNo=1")
                    && listsAsked.incrementAndGet() == 1;
            byte[] body = (refuse ? "{\"code\":\"E00001\"}" : list ? PAGE : "{}").getBytes(StandardCharsets.UTF_8);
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

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("asked: " + asked, done.getAsBoolean());
    }

    @Test
    public void giftResultLinkOpensTheShopWithItsGoods() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SendGiftSuccessDialog dialog = new SendGiftSuccessDialog();
        Bundle arg = new Bundle();
        arg.putInt("key_score", 20);
        dialog.setArguments(arg);
        dialog.show(host.getSupportFragmentManager(), "gift");
        ShadowLooper.idleMainLooper();
        dialog.getView().findViewById(R.id.jump_to_other_tv).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20, intent.getIntExtra("addGoldNum", 0));

        GoodsListActivity screen = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.abstract_list_rv);
        // the header, the one good left after the filter, the footer
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(asked.get(0), asked.get(0).contains("goods/list") && asked.get(0).contains("pageNo=1"));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals("Cup", ((TextView) list.findViewById(R.id.goods_item_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unlogin_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.login_container).getVisibility());
    }

    @Test
    public void aRefusedFirstPageOffersTheReload() throws Exception {
        refuseFirst = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
        GoodsListActivity screen = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        View reload = screen.findViewById(R.id.reload_tv);
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        // the cover (the state view holding root_fl) takes the tap
        ((View) screen.findViewById(R.id.root_fl).getParent()).performClick();
        RecyclerView list = screen.findViewById(R.id.abstract_list_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.INVISIBLE, reload.getVisibility());
    }
}
