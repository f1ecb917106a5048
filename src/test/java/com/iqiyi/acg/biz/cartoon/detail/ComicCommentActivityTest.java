package com.iqiyi.acg.biz.cartoon.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.iqiyi.acg.biz.cartoon.comment.CommentActivity;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

/**
 * A comic's comment list asks its circle's first page from a server on this machine and lists
 * the comments; a tap on one opens the comment detail through the Intent the list sends. A
 * signed-out user's tap on "write" opens no editor; the post form sends no content under ten
 * characters.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicCommentActivityTest {

    private static final String PAGE = "{\"code\":\"A00000\",\"data\":{\"hasMore\":false,\"comments\":["
            + "{\"commentId\":\"c1\",\"posterName\":\"a\",\"commentContent\":\"first\",\"snsTime\":1700000000},"
            + "{\"commentId\":\"c2\",\"posterName\":\"b\",\"commentContent\":\"second\",\"snsTime\":1700000001}]}}";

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

    private ComicCommentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicCommentActivity.class)
                .putExtra(ComicCommentActivity.EXTRA_COMIC_ID, "7")
                .putExtra(ComicCommentActivity.CIRCLE_ID, "99")
                .putExtra(ComicCommentActivity.EXTRA_COMMENTS_COUNT, 2);
        return Robolectric.buildActivity(ComicCommentActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheCirclesCommentsAndOpensOne() throws Exception {
        ComicCommentActivity screen = open();
        waitFor(() -> screen.findViewById(R.id.comicCommentsLoadingView).getVisibility() == View.GONE);
        assertTrue(asked.get(0).contains("circleId=99") && asked.get(0).contains("comicId=7"));
        RecyclerView list = screen.findViewById(R.id.comicAllCommentsList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("second", ((TextView) list.getChildAt(1).findViewById(R.id.commentContent)).getText().toString());

        list.getChildAt(0).findViewById(R.id.commentItemContainer).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("commentId"));
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, detail).setup().get();
        assertNotNull(comment.getSupportFragmentManager().findFragmentByTag("postComment"));
    }

    @Test
    public void aSignedOutWriteOpensNoEditor() throws Exception {
        ComicCommentActivity screen = open();
        screen.findViewById(R.id.comicWriteCommentBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(next == null || !CommentActivity.class.getName().equals(next.getComponent() == null
                ? null : next.getComponent().getClassName()));
    }

    @Test
    public void thePostFormSendsNoCommentUnderTenCharacters() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("comicId", "7").putExtra("circleId", 99L).putExtra("theDestination", 0);
        CommentActivity form = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) form.findViewById(R.id.postContent)).setText("short");
        form.getRightTextView().performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有10个字，还想打发我ԅ(¯ㅂ¯ԅ)", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.iqiyi.acg.runtime.R.id.message)).getText().toString());
        assertTrue(asked.isEmpty());
    }
}
