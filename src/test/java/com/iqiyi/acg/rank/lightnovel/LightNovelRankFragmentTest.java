package com.iqiyi.acg.rank.lightnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.lightnovel.pay.LightNovelPayRankFragment;
import com.iqiyi.acg.rank.lightnovel.popular.LightNovelPopularRankFragment;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.lightning.detail.LDetailActivity;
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

/**
 * The light-novel rank page (nothing in the app hosts it: the merge-rank screen has the comic and cartoon
 * pages only) opens on the tab its "second_fragment_index" names; the sales tab shows the server's
 * "sale" rank list (the first three in the top row, the first of them in the middle; the rest below,
 * numbered from 4), and a tapped book opens its detail page through the reader component. A list without
 * books counts as a failure: the tab shows its error view in place of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LightNovelRankFragmentTest {

    private static final String SALES = "{\"code\":\"A00000\",\"data\":["
            + "{\"bookId\":1,\"name\":\"one\"},{\"bookId\":2,\"name\":\"two\"},"
            + "{\"bookId\":3,\"name\":\"three\"},{\"bookId\":4,\"name\":\"four\",\"author\":\"au\"}]}";

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        March.start(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String answer = exchange.getRequestURI().getPath().equals("/books/rank/v1.1.0")
                    && query.matches("(.*&)?type=sale(&.*)?") ? SALES : "{\"code\":\"A00000\",\"data\":[]}";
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
        March.destroy();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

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

    private LightNovelRankFragment open(AcgBaseCompatActivity activity, int tab) {
        LightNovelRankFragment page = new LightNovelRankFragment();
        Bundle args = new Bundle();
        args.putInt("second_fragment_index", tab);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void theSalesTabShowsTheServersListAndABookOpensItsDetail() throws Exception {
        AcgBaseCompatActivity activity = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();
        LightNovelRankFragment page = open(activity, 1);

        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.vp_rank)).getCurrentItem());
        java.util.function.Supplier<Fragment> sales = () -> {
            for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                if (tab instanceof LightNovelPayRankFragment && tab.getView() != null) {
                    return tab;
                }
            }
            return null;
        };
        waitFor(() -> sales.get() != null && filledList(sales.get().getView()) != null);
        RecyclerView list = filledList(sales.get().getView());
        // one top row (the first three) and one common row
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("4", ((TextView) row.findViewById(R.id.tv_rank_number)).getText().toString());
        assertEquals("four", ((TextView) row.findViewById(R.id.title_item_comiclist)).getText().toString());

        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("bookId"));

        // the top row shows the first book in the middle: its middle card opens book 1
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.view_popular_title_item2_container).performClick();
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("bookId"));
    }

    @Test
    public void anEmptyListIsAFailureAndShowsTheErrorView() throws Exception {
        AcgBaseCompatActivity activity = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();
        // the popular tab: the server answers its "week" list with no books
        LightNovelRankFragment page = open(activity, 0);
        java.util.function.Supplier<View> popular = () -> {
            for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                if (tab instanceof LightNovelPopularRankFragment && tab.getView() != null) {
                    return tab.getView();
                }
            }
            return null;
        };
        waitFor(() -> popular.get() != null && popular.get().findViewById(R.id.xlv_comiclist).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, popular.get().findViewById(R.id.loadView_comiclist).getVisibility());
    }
}
