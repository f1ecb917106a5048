package com.iqiyi.acg.biz.cartoon.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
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
 * The "more comics" list opens from the Intent the VIP page's "resource_comics" action sends
 * (cardName, cardId): its title is the card name, it asks the card's first page from a server on
 * this machine and lists its comics; without a countdown the top bar is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreComicListActivityTest {

    private static final String PAGE = "{\"code\":\"A00000\",\"data\":{\"isEnd\":true,\"countdown\":0,"
            + "\"comics\":[{\"comicId\":1,\"title\":\"a\"},{\"comicId\":2,\"title\":\"b\"}]}}";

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
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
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
    public void listsTheCardsComics() throws Exception {
        ActivityRouter.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityRouter.getInstance().start(RuntimeEnvironment.getApplication(), new QYIntent("iqiyi://router/comic/more_comic")
                .withParams("cardName", "更多抢先").withParams("cardId", "42"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MoreComicListActivity screen = Robolectric.buildActivity(MoreComicListActivity.class, intent).setup().get();
        assertEquals("更多抢先", ((TextView) screen.findViewById(R.id.tv_title_read_comment_horizontal)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.xlv_comiclist);
        waitFor(() -> screen.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertTrue(asked.get(0).contains("resourceId=42") && asked.get(0).contains("pageNo=1"));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("b", ((TextView) list.getChildAt(1).findViewById(R.id.title_item_comiclist))
                .getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.more_comic_top_bar_container).getVisibility());
    }
}
