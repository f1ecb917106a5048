package org.velreren.android.card.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.manager.BlockManager;
import org.velreren.basecard.v3.parser.gson.CssLayoutParser;
import org.velreren.card.page.PageFragment;
import org.velreren.context.QyContext;
import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * After the card start a card page runs its cards' actions: a click on a block whose event is the
 * player card view's collect (100011) collects the video of the block's collect button through
 * the collection module.
 */
@RunWith(RobolectricTestRunner.class)
public class CardV3PlayerActionFinderTest {

    private static final String LAYOUT = "{\"data\":{\"name\":\"collect_page\",\"version\":\"1\",\"layouts\":{\"grid\":"
            + "{\"rows\":[{\"repeat\":\"true\",\"block_count\":\"1\"}]}}}}";

    private static final String PAGE = "{\"code\":\"0\",\"base\":{\"page_t\":\"test\",\"layout_files\":\"collect_page\"},"
            + "\"cards\":[{\"id\":\"c1\",\"card_class\":\"grid\",\"show_control\":{\"show_num\":1},\"blocks\":["
            + "{\"block_id\":\"b1\",\"block_type\":1,\"metas\":[{\"text\":\"collect me\"}],"
            + "\"actions\":{\"click_event\":{\"action_type\":100011}},"
            + "\"buttons\":[{\"text\":\"a\"},{\"text\":\"b\"},{\"text\":\"c\"},{\"text\":\"d\",\"actions\":{\"click_event\":"
            + "{\"action_type\":0,\"data\":{\"tv_id\":\"90001\",\"album_id\":\"80001\",\"name\":\"the video\"}}}}]}]}]}";

    private HttpServer server;
    private final List<CollectionExBean> heard = new ArrayList<>();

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
        LayoutLoader.getCardLayoutMaps().put("collect_page", new CssLayoutParser().convert(LAYOUT.getBytes("UTF-8"), "UTF-8"));
        ModuleManager.getInstance().registerModule(ModuleManager.COLLECTION, new BaseCommunication<CollectionExBean>() {
            @Override
            public String getModuleName() {
                return ModuleManager.COLLECTION;
            }

            @Override
            public <V> void sendDataToModule(CollectionExBean data, Callback<V> callback) {
                heard.add(data);
                callback.onSuccess(null);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        ModuleManager.getInstance().unregisterModule(ModuleManager.COLLECTION);
    }

    @Test
    public void aCardsClickRunsThePlayerCardViewsCollect() throws Exception {
        CardV3ContextHelper.initAtApplication(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && BlockManager.getInstance().getBlock(11) == null; i++) {
            Thread.sleep(20);
        }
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
        View block = clickableAbove(find(list, "collect me"));
        assertNotNull(block);
        assertTrue(block.performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertEquals(200, heard.get(0).getAction());
        assertEquals("90001", heard.get(0).qidanInforList.get(0).tvId);
    }

    private static View clickableAbove(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
