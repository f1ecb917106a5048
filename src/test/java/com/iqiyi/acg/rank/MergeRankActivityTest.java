package com.iqiyi.acg.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.cartoon.CartoonRankFragment;
import com.iqiyi.acg.rank.cartoon.japan.CartoonJapanRankFragment;
import com.iqiyi.acg.rank.comic.ComicRankFragment;
import com.iqiyi.acg.rank.comic.monthlyticket.MonthlyTicketRankFragment;
import com.iqiyi.acg.rank.comic.popular.ComicPopularRankFragment;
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
 * The merge-rank screen opens on its comic page, whose popular list shows the server's popularity list
 * page by page (the first three in the top row, the rest below), as its monthly-ticket tab does the ticket
 * ranks, and its title bar's second tab turns to the cartoon page, whose Japanese ranks show the server's
 * cartoons with their episode lines.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeRankActivityTest {

    private static final String POPULAR = "{\"code\":\"A00000\",\"data\":{\"isEnd\":true,\"popularityList\":["
            + "{\"comicId\":1,\"title\":\"one\"},{\"comicId\":2,\"title\":\"two\"},"
            + "{\"comicId\":3,\"title\":\"three\"},{\"comicId\":4,\"title\":\"four\"}]}}";

    private static final String CARTOONS = "{\"code\":\"A00000\",\"data\":["
            + "{\"album_id\":\"101\",\"album_name\":\"a\"},{\"album_id\":\"102\",\"album_name\":\"b\"},"
            + "{\"album_id\":\"103\",\"album_name\":\"c\"},"
            + "{\"album_id\":\"104\",\"album_name\":\"d\",\"is_finished\":false,\"latest_episode\":12}]}";

    private static final String MONTHLY = "{\"code\":\"A00000\",\"data\":{\"comicMonthTicketRankList\":["
            + "{\"comicId\":\"1\",\"title\":\"one\"},{\"comicId\":\"2\",\"title\":\"two\"},"
            + "{\"comicId\":\"3\",\"title\":\"three\"},{\"comicId\":\"4\",\"title\":\"four\"}]}}";

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication and the app's image loader do; no native libraries here: SoLoader's test mode)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            // the popularity list's first page holds four; its later pages none
            String answer = path.endsWith("/classify/popularity_list") && query.matches("(.*&)?pageNo=1(&.*)?") ? POPULAR
                    : path.endsWith("/monthTicket/getComicMonthTicketRankList") && query.matches("(.*&)?page=1(&.*)?") ? MONTHLY
                    : path.endsWith("/anime/1.0/rankList") && query.contains("tagid=38") ? CARTOONS
                    : "{\"code\":\"A00000\",\"data\":{}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        URLConstants.init(true);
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

    /** The rank list once its own adapter (not the skeleton's) holds rows. */
    private static RecyclerView filledList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseRankRecyclerViewAdapter
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = filledList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment rankPage(MergeRankActivity screen, Class<?> page, Class<?> tabType) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
                    if (tabType.isInstance(tab) && tab.getView() != null) {
                        return tab;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void theComicPageShowsThePopularityListAndTheSecondTabTurnsToCartoons() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MergeRankActivity.class)
                .putExtra("first_fragment_index", 0);
        MergeRankActivity screen = Robolectric.buildActivity(MergeRankActivity.class, intent).setup().get();

        java.util.function.Supplier<Fragment> popular = () -> rankPage(screen, ComicRankFragment.class, ComicPopularRankFragment.class);
        waitFor(() -> popular.get() != null && filledList(popular.get().getView()) != null);
        // one top row (the first three) and one common row
        assertEquals(2, filledList(popular.get().getView()).getAdapter().getItemCount());

        // the comic page's fourth tab: the monthly-ticket ranks
        ((ViewPager) popular.get().getParentFragment().getView().findViewById(R.id.vp_rank)).setCurrentItem(3);
        java.util.function.Supplier<Fragment> monthly = () -> rankPage(screen, ComicRankFragment.class, MonthlyTicketRankFragment.class);
        waitFor(() -> monthly.get() != null && filledList(monthly.get().getView()) != null);
        assertEquals(2, filledList(monthly.get().getView()).getAdapter().getItemCount());

        ViewPager pager = screen.findViewById(R.id.vp_rank);
        assertEquals(0, pager.getCurrentItem());
        screen.findViewById(R.id.tv_sales_list).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.tv_sales_list).isSelected());

        // the cartoon page opens on the Japanese ranks; the fourth shows its episode line
        java.util.function.Supplier<Fragment> japan = () -> rankPage(screen, CartoonRankFragment.class, CartoonJapanRankFragment.class);
        waitFor(() -> japan.get() != null && filledList(japan.get().getView()) != null);
        RecyclerView cartoons = filledList(japan.get().getView());
        assertEquals(2, cartoons.getAdapter().getItemCount());
        cartoons.measure(0, 0);
        cartoons.layout(0, 0, 1080, 1920);
        TextView info = cartoons.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_info);
        assertEquals("更新至12集", info.getText().toString());
    }
}
