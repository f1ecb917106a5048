package com.iqiyi.acg.biz.cartoon.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.activity.CartoonRankActivity;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The cartoon rank screen (route "iqiyi://router/comic/cartoon_rank"; nothing in the app starts it
 * yet) opens on the page its Intent names, the Japan tab switches the country of both pages, and
 * closing the screen puts the country back to China for the next opening. A page shows the rank of
 * a server on this machine: the first three share the top row, the fourth is ranked "4".
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonRankActivityTest {

    private static final String RANK = "{\"code\":\"A00000\",\"data\":["
            + "{\"album_id\":\"1\",\"album_name\":\"a\"},{\"album_id\":\"2\",\"album_name\":\"b\"},"
            + "{\"album_id\":\"3\",\"album_name\":\"c\"},{\"album_id\":\"4\",\"album_name\":\"d\"}]}";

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
            byte[] body = RANK.getBytes(StandardCharsets.UTF_8);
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

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void opensOnTheNamedPageAndSwitchesCountry() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonRankActivity.class)
                .putExtra("fragment_time_index", 1);
        ActivityController<CartoonRankActivity> controller = Robolectric.buildActivity(CartoonRankActivity.class, intent).setup();
        CartoonRankActivity screen = controller.get();
        ViewPager pager = screen.findViewById(R.id.vp_rank);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.tv_week_list).isSelected());

        View japan = screen.findViewById(R.id.tv_popular_japan);
        japan.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(38, CartoonRankActivity.CARTOON_TYPE);
        assertTrue(japan.isSelected());
        assertFalse(screen.findViewById(R.id.tv_popular_china).isSelected());

        controller.pause().stop().destroy();
        assertEquals(37, CartoonRankActivity.CARTOON_TYPE);
    }

    @Test
    public void aPageShowsTheTopThreeAndRanksTheRest() throws Exception {
        CartoonRankActivity screen = Robolectric.buildActivity(CartoonRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CartoonRankActivity.class)).setup().get();
        waitFor(() -> asked.stream().anyMatch(u -> u.startsWith("/anime/1.0/rankList") && u.contains("dim=day")
                && u.contains("tagid=37")));
        View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = ((CommonPtrRecyclerView) page.findViewById(R.id.xlv_comiclist)).getContentView();
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("c", ((TextView) list.getChildAt(0).findViewById(R.id.title_item_comiclist3)).getText().toString());
        assertEquals("4", ((TextView) list.getChildAt(1).findViewById(R.id.tv_rank_number)).getText().toString());
    }
}
