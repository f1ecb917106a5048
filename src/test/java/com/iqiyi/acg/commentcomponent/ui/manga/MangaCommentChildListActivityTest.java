package com.iqiyi.acg.commentcomponent.ui.manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.exception.ApiException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleListView;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manga comment's reply page (opened as the manga comment list asks, "COMIC_COMMENT_DETAIL"
 * ACTION_MANGA_COMMENT_CHILD_LIST) opens on the comment its "PARENT_COMMENT" bundle names, asks the
 * server (one on this machine, the "api_server_host" setting) for that comment's replies and lists
 * what it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MangaCommentChildListActivityTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = ("{\"code\":\"A00000\",\"data\":{\"total\":2,\"isEnd\":true,\"contentList\":["
                    + "{\"id\":\"r1\",\"content\":\"第一条\"},{\"id\":\"r2\",\"content\":\"第二条\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        // (as the start does, with the release environment)
        URLConstants.init(true);
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private MangaCommentChildListActivity open() {
        CommentDetailModel.ContentListBean parent = new CommentDetailModel.ContentListBean();
        parent.setId("c1");
        parent.setContent("父评论");
        // (as the manga comment list asks for a comment's replies)
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("COMIC_COMMENT_DETAIL", caller, "ACTION_MANGA_COMMENT_CHILD_LIST")
                .extra("COMMENT_OBJECT", parent)
                .extra("IS_COMMUNITY", false)
                .extra("ITEM_ID", "300")
                .extra("LZ_UID", "2001")
                .extra("page_place", "single_comment_list")
                .build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(MangaCommentChildListActivity.class, intent).setup().get();
    }

    @Test
    public void itListsTheRepliesTheServerAnswersForItsComment() throws Exception {
        MangaCommentChildListActivity activity = open();
        PtrSimpleListView ptr = activity.findViewById(R.id.list_view);
        ListView list = ptr.getContentView();
        for (int i = 0; i < 250 && list.getAdapter().getCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String replies = null;
        for (String url : asked) {
            if (url.startsWith("/commentProxy/get_comment_comments")) {
                replies = url;
            }
        }
        assertTrue(String.valueOf(asked), replies != null && replies.contains("commentId=c1"));
        // (the header with the parent comment and the two replies)
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("第二条", ((CommentDetailModel.ContentListBean) list.getAdapter().getItem(2)).getContent());
    }

    @Test
    public void aLikeFailingWithoutErrorCodeKeepsThePageOpen() {
        MangaCommentChildListActivity activity = open();
        CommentDetailModel.ContentListBean reply = new CommentDetailModel.ContentListBean();
        reply.setId("r1");
        reply.setIsLike(1);
        reply.setLikes(6);
        // (the server refuses the like with a message and no code)
        activity.onLikeCommentError(reply, new ApiException(null, "服务繁忙", null));
        assertFalse(activity.isFinishing());
        assertEquals(1, reply.getIsLike());
    }

    @Test
    public void offlineItAsksNothingAndItsRetryTellsTheNetworkIsDown() {
        ConnectivityManager connectivity = (ConnectivityManager) AppGlobals.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MangaCommentChildListActivity activity = open();
        View loading = activity.findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        activity.retryListener.onClick(loading);
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
        assertEquals(activity.getString(R.string.loadingview_network_failed_try_later), toast.getText().toString());
        for (String url : asked) {
            assertFalse(url, url.startsWith("/commentProxy/get_comment_comments"));
        }
    }
}
