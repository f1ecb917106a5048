package org.velreren.card.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.statics.NetworkWatcher;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.impl.AbsCardVideoManager;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.manager.BlockManager;
import org.velreren.basecard.v3.parser.gson.CssLayoutParser;
import org.velreren.card.v3.block.MainBaseBlockManager;
import org.velreren.card.v3.block.MainBlockManager;
import org.velreren.card.v3.page.helper.CardPageLifecycleListener;

/**
 * The new card page: a PageFragment given a page's URL asks that URL (a server on this machine),
 * builds the cards with the page's layout and shows their rows in its list.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFragmentTest {

    private static final String LAYOUT = "{\"data\":{\"name\":\"test_page\",\"version\":\"1\",\"layouts\":{\"grid\":"
            + "{\"rows\":[{\"repeat\":\"true\",\"block_count\":\"2\"}]}}}}";

    private static String block(String id) {
        return "{\"block_id\":\"" + id + "\",\"block_type\":1,\"metas\":[{\"text\":\"" + id + "\"}]}";
    }

    private static final String PAGE = "{\"code\":\"0\",\"base\":{\"page_t\":\"test\",\"layout_files\":\"test_page\"},\"cards\":["
            + "{\"id\":\"c1\",\"card_class\":\"grid\",\"show_control\":{\"show_num\":4},\"blocks\":["
            + block("b1") + "," + block("b2") + "," + block("b3") + "," + block("b4") + "]}]}";

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        CardContext.putConfig(new ContextConfig(RuntimeEnvironment.getApplication()) { });
        ScreenUtils.init(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the app's block types, as the card start registers them
        BlockManager.getInstance().registerBlock("main_base", MainBaseBlockManager.get());
        BlockManager.getInstance().registerBlock("mainclient", MainBlockManager.get());
        // the page's layout as the layout loader holds it once fetched
        CssLayout layout = new CssLayoutParser().convert(LAYOUT.getBytes("UTF-8"), "UTF-8");
        LayoutLoader.getCardLayoutMaps().put("test_page", layout);
        // the card start hands the pages their video manager (the app's card video players stay out:
        // a page without videos plays none)
        CardPageLifecycleListener.setCardVideoManagerBuilder(activity -> new AbsCardVideoManager(activity) {
            @Override
            protected List<CardVideoData> getPreLoadVideoData(CardVideoData data, int preloadCount) {
                return null;
            }

            @Override
            protected List<CardVideoData> getPreLoadVideoData(ViewGroup listView, int first, int preloadCount) {
                return null;
            }

            @Override
            protected ICardVideoPlayer createPlayer(int type) {
                return null;
            }

            @Override
            public void addPreloadList(List<CardVideoData> list) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void thePageShowsTheRowsOfItsCards() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/page");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = (RecyclerView) fragment.getPage().findPtrSimpleLayout((ViewGroup) fragment.getView()).getContentView();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTrue(showsText(list, "b1"));
        assertTrue(showsText(list, "b4"));
        // the page's video manager has the network watcher listening
        assertTrue(NetworkWatcher.getInstance().hasStarted());
    }

    @Test
    public void aRebuiltPageViewShowsItsLoadingViewWhileThePageLoadsAgain() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/page");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 100 && fragment.getPage().isAdapterEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // a pager drops the page's view and builds it again
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        ViewGroup root = (ViewGroup) fragment.getView();
        boolean loadingShown = false;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            loadingShown |= child instanceof ProgressBar && child.getVisibility() == View.VISIBLE;
        }
        assertTrue(loadingShown);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
