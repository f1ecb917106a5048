package com.iqiyi.acg.biz.cartoon.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.router.DeepLinkRouter;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.CommentReplyDetail;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
 * The hot comments screen, opened by the hot comments block's "more" entry or with the extras it sends, asks the hot page of
 * the comment's replies from a server on this machine and lists them under its spacer; a server's
 * error answer shows its message on the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class WonderfulCommentsActivityTest {

    private static final String HOT = "{\"code\":\"A00000\",\"data\":{\"hasMore\":false,\"hotTotal\":2,\"hotReplies\":["
            + "{\"id\":\"r1\",\"content\":\"first hot\",\"addTime\":1700000000,\"userInfo\":{\"uid\":\"1\",\"uname\":\"a\"}},"
            + "{\"id\":\"r2\",\"content\":\"second hot\",\"addTime\":1700000001,\"userInfo\":{\"uid\":\"2\",\"uname\":\"b\"}}]}}";

    private HttpServer server;
    private volatile String answer = HOT;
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
        Router.setFallbackHandler(null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Opened by the route with the extras WondefulCommentsView's "more" entry sends, or by that entry itself:
     * the view lists three of its four hot comments and shows the entry.
     */
    private WonderfulCommentsActivity open(boolean bySender) {
        if (bySender) {
            // the sender's route name, handled by the app's fallback (DeepLinkRouter), as the app's init sets it
            Router.setFallbackHandler(DeepLinkRouter.routeHandler);
            List<CommentReplyDetail> hot = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                CommentReplyDetail reply = new CommentReplyDetail();
                reply.setUserInfo(new CommentReplyDetail.ReplierInfo());
                hot.add(reply);
            }
            WondefulCommentsView view = new WondefulCommentsView(RuntimeEnvironment.getApplication());
            view.setData(hot, 5, "7", "99", "c1", false);
            assertEquals(3, ((android.view.ViewGroup) view.findViewById(R.id.container)).getChildCount());
            View more = view.findViewById(R.id.more);
            assertEquals(View.VISIBLE, more.getVisibility());
            more.performClick();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("circleId", "99");
            bundle.putString("commentId", "c1");
            bundle.putString("comicId", "7");
            bundle.putInt("hotTotalCount", 5);
            ActivityRouter.getInstance().init(RuntimeEnvironment.getApplication());
            ActivityRouter.getInstance().start(RuntimeEnvironment.getApplication(), new QYIntent("iqiyi://router/comic/wondeful_comments").setExtras(bundle));
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WonderfulCommentsActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheCommentsHotReplies() throws Exception {
        WonderfulCommentsActivity screen = open(false);
        assertEquals("精彩评论（5）", ((TextView) screen.findViewById(R.id.tv_title_read_comment_horizontal)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(asked.get(0).contains("type=hot") && asked.get(0).contains("commentId=c1")
                && asked.get(0).contains("circleId=99"));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("second hot", ((TextView) list.getChildAt(2).findViewById(R.id.replyContent)).getText().toString());
    }

    @Test
    public void aServerErrorShowsItsMessage() throws Exception {
        answer = "{\"code\":\"E00001\",\"msg\":\"comment gone\"}";
        WonderfulCommentsActivity screen = open(true);
        LoadingView loading = screen.findViewById(R.id.loadingView);
        waitFor(() -> loading.emptyText != null && "comment gone".contentEquals(loading.emptyText.getText()));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
