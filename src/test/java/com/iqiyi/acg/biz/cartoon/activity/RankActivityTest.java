package com.iqiyi.acg.biz.cartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.classify.pay.PayListFragment;
import com.iqiyi.acg.biz.cartoon.classify.popular.fragment.PopularListMonthFragment;
import com.iqiyi.acg.biz.cartoon.classify.popular.fragment.PopularListWeekFragment;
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

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The comic rank screen (route "iqiyi://router/comic/rank", through the app route table)
 * opens on the page its Intent's "fragment_index" names (3: sales); the sales page lists the rank
 * a server on this machine answers, the fourth entry ranked "4", and the popular page asks the
 * week's popularity list; its month tab shows the month's list in place of the week's. The rank
 * pages' container fragment opens on the page its arguments name (4: potential) and a tab turns it.
 */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    private static String comic(int i) {
        return "{\"sort\":" + i + ",\"comic\":{\"comicId\":\"" + i + "\",\"title\":\"t" + i + "\"}}";
    }

    private static final String SALES = "{\"code\":\"A00000\",\"data\":{\"salesRankList\":["
            + comic(1) + "," + comic(2) + "," + comic(3) + "," + comic(4) + "]}}";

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
            String uri = exchange.getRequestURI().toString();
            asked.add(uri);
            byte[] body = (uri.contains("sales_list") ? SALES : "{\"code\":\"A00000\"}").getBytes(StandardCharsets.UTF_8);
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
    public void opensOnTheSalesPageAndListsItsRank() throws Exception {
        ActivityRouter.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityRouter.getInstance().start(RuntimeEnvironment.getApplication(), new QYIntent("iqiyi://router/comic/rank")
                .withParams("fragment_index", 3));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RankActivity screen = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_rank);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.tv_sales_list).isSelected());

        Fragment sales = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PayListFragment) {
                sales = f;
            }
        }
        RecyclerView list = sales.getView().findViewById(R.id.xlv_comiclist);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("t3", ((TextView) list.getChildAt(0).findViewById(R.id.title_item_comiclist3)).getText().toString());
        assertEquals("4", ((TextView) list.getChildAt(1).findViewById(R.id.tv_num_item_comiclist)).getText().toString());
        waitFor(() -> asked.stream().anyMatch(u -> u.contains("popularity_list") && u.contains("type=1")
                && u.contains("pageNo=1")));
    }

    @Test
    public void thePopularPagesMonthTabShowsTheMonthsList() throws Exception {
        RankActivity screen = Robolectric.buildActivity(RankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)).setup().get();
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.vp_rank)).getCurrentItem());
        View month = screen.findViewById(R.id.tv_popular_month);
        month.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(month.isSelected());
        Fragment week = null;
        Fragment monthList = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopularListWeekFragment) {
                week = f;
            } else if (f instanceof PopularListMonthFragment) {
                monthList = f;
            }
        }
        assertTrue(week.isHidden());
        assertTrue(!monthList.isHidden());
        waitFor(() -> asked.stream().anyMatch(u -> u.contains("popularity_list") && u.contains("type=2")));
    }

    @Test
    public void theRankContainerFragmentOpensOnThePageItsArgumentsName() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.iqiyi.acg.biz.cartoon.fragment.RankFragment rank = new com.iqiyi.acg.biz.cartoon.fragment.RankFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("fragment_index", 4);
        rank.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();
        ViewPager pager = rank.getView().findViewById(R.id.vp_rank);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(rank.getView().findViewById(R.id.tv_potential_list).isSelected());
        rank.getView().findViewById(R.id.tv_sales_list).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(rank.getView().findViewById(R.id.tv_sales_list).isSelected());
    }
}
