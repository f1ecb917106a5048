package org.velreren.android.card.v3;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.init.AcgGlobalInitImpl;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.manager.BlockManager;
import org.velreren.basecard.v3.parser.gson.CssLayoutParser;
import org.velreren.card.page.PageFragment;
import org.velreren.card.v3.block.MainBlockManager;
import org.velreren.context.QyContext;

/**
 * The cards' start at application start (AcgGlobalInitImpl.initReserved): after it a card page
 * builds its cards from a page's JSON (a server on this machine) with the start's block types (the
 * base blocks, the main client's and the player's), HTTP client and video manager.
 */
@RunWith(RobolectricTestRunner.class)
public class CardV3ContextHelperTest {

    private static final String LAYOUT = "{\"data\":{\"name\":\"start_page\",\"version\":\"1\",\"layouts\":{\"grid\":"
            + "{\"rows\":[{\"repeat\":\"true\",\"block_count\":\"2\"}]},"
            + "\"one\":{\"rows\":[{\"repeat\":\"true\",\"block_count\":\"1\"}]}}}}";

    private static final String PAGE = "{\"code\":\"0\",\"base\":{\"page_t\":\"test\",\"layout_files\":\"start_page\",\"statistics\":{\"rpage\":\"test\"}},\"kv_pair\":{},"
            + "\"cards\":[{\"id\":\"c1\",\"card_class\":\"grid\",\"show_control\":{\"show_num\":2},\"blocks\":["
            + "{\"block_id\":\"s1\",\"block_type\":1,\"metas\":[{\"text\":\"s1\"}]},"
            + "{\"block_id\":\"s2\",\"block_type\":1,\"metas\":[{\"text\":\"s2\"}]}]},"
            // a block of the app's main client blocks and the player's like card
            + "{\"id\":\"c2\",\"card_class\":\"one\",\"show_control\":{\"show_num\":1},\"blocks\":["
            + "{\"block_id\":\"m1\",\"block_type\":11,\"metas\":[{\"text\":\"m1\"}]}]},"
            + "{\"id\":\"like\",\"card_class\":\"one\",\"show_control\":{\"show_num\":1},"
            + "\"statistics\":{\"block\":\"like_card\"},\"kv_pair\":{\"agree\":\"1\"},\"blocks\":[{\"block_id\":\"l1\",\"block_type\":320,"
            + "\"kv_pair\":{\"tv_id\":\"100\"},\"buttons\":[{\"text\":\"7\"},{\"text\":\"12\"},{\"text\":\"23456\"},{\"text\":\"c\"}]}]}]}";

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
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        // the page's layout as the layout loader holds it once fetched (the built-in one holds none)
        LayoutLoader.getCardLayoutMaps().put("start_page", new CssLayoutParser().convert(LAYOUT.getBytes("UTF-8"), "UTF-8"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aPageBuildsItsCardsAfterTheStart() throws Exception {
        // the start's step (AcgGlobalInitImpl.init2 runs initReserved after the modules)
        ReflectionHelpers.callInstanceMethod(new AcgGlobalInitImpl(), "initReserved",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        // the app's own block types come in on the cards' worker thread
        for (int i = 0; i < 100 && BlockManager.getInstance().getBlock(320) == null; i++) {
            Thread.sleep(20);
        }
        assertSame(MainBlockManager.get()[11].getClass(), BlockManager.getInstance().getBlock(11).getClass());
        assertNotNull(BlockManager.getInstance().getBlock(320));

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
        assertTrue(showsText(list, "s1"));
        assertTrue(showsText(list, "s2"));
        // a main client block and the player's like card (its share count in tens of thousands)
        assertTrue(showsText(list, "m1"));
        assertTrue(showsText(list, "2.3w"));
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
