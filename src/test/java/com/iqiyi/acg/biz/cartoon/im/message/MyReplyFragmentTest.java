package com.iqiyi.acg.biz.cartoon.im.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.comment.CommentActivity;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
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
 * The replies page lists the user's replies from a server on this machine; a tap on a reply to a
 * comic comment opens that comment's detail screen through CommentActivity's Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReplyFragmentTest {

    private static final String PAGE = "{\"code\":\"A00000\",\"data\":{\"isEnd\":true,\"contentList\":["
            + "{\"id\":\"r1\",\"level\":2,\"content\":\"hi\",\"feedId\":\"f9\","
            + "\"userInfo\":{\"uid\":\"u1\",\"nickName\":\"nick\"},"
            + "\"feedInfo\":{\"feedId\":\"f9\",\"feedStatus\":0,\"sourceType\":2,\"description\":\"d\"}}]}}";

    private static final String EMPTY = "{\"code\":\"A00000\",\"data\":{\"isEnd\":true,\"contentList\":[]}}";

    private HttpServer server;
    private volatile String answer = PAGE;
    private final AtomicInteger asked = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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
    public void listsRepliesAndOpensTheComment() throws Exception {
        AcgBaseCompatTitleBarActivity host = Robolectric.buildActivity(AcgBaseCompatTitleBarActivity.class).setup().get();
        MyReplyFragment page = new MyReplyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.my_message_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("回复了你：hi", ((TextView) row.findViewById(R.id.item_tv_reply_content)).getText().toString());

        row.findViewById(R.id.container).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("f9", next.getStringExtra("commentId"));
        assertEquals(1, next.getIntExtra("theDestination", 0));
    }

    @Test
    public void aRefreshThatFindsNoRepliesStopsTheSpinner() throws Exception {
        answer = EMPTY;
        AcgBaseCompatTitleBarActivity host = Robolectric.buildActivity(AcgBaseCompatTitleBarActivity.class).setup().get();
        MyReplyFragment page = new MyReplyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        SwipeRefreshLayout refresh = page.getView().findViewById(R.id.my_message_SwipeRefreshVPLayout);
        waitFor(() -> asked.get() == 1);

        page.onRefresh();
        assertTrue(refresh.isRefreshing());
        waitFor(() -> asked.get() == 2 && !refresh.isRefreshing());
    }
}
