package com.iqiyi.acg.commentcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.CommonPtrPinnedSectionListView;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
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
 * The feed comment page opens on the feed id of its "VIEW_DATA" bundle, asks the server (one on
 * this machine, the "api_server_host" setting) for the feed and its comments, and lists them; refused
 * comments leave the list empty under the comment list's error view.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCommentDetailActivityTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile boolean refuseComments;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path + "?" + exchange.getRequestURI().getQuery());
            String data;
            if (path.endsWith("/feed/3.0/query")) {
                data = "{\"feedId\":700,\"uid\":5,\"albumId\":\"30\",\"description\":\"hello\",\"user\":{\"uid\":5,\"nickName\":\"amy\"}}";
            } else if (path.endsWith("/commentProxy/get_feed_comments")) {
                data = "{\"total\":2,\"isEnd\":true,\"contentList\":[{\"id\":\"c1\",\"content\":\"first\",\"uid\":\"8\"},"
                        + "{\"id\":\"c2\",\"content\":\"second\",\"uid\":\"9\"}]}";
            } else {
                data = "{\"total\":0,\"isEnd\":true,\"contentList\":[]}";
            }
            String answer = refuseComments && path.contains("/commentProxy/")
                    ? "{\"code\":\"B00001\",\"msg\":\"busy\"}" : "{\"code\":\"A00000\",\"data\":" + data + "}";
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

    @Test
    public void opensOnTheFeedIdAndListsItsComments() throws Exception {
        FeedCommentDetailActivity page = open();
        for (int i = 0; i < 250 && (page.adapter.getCount() == 0 || page.loadingView.getVisibility() != View.GONE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("700", page.feedId);
        assertTrue(asked.toString(), asked.stream().anyMatch(q -> q.contains("/feed/3.0/query?") && q.contains("feedId=700")));
        assertTrue(asked.toString(), asked.stream().anyMatch(q -> q.contains("/commentProxy/get_feed_comments?") && q.contains("pageNum=1")));
        assertEquals(View.GONE, page.loadingView.getVisibility());
        assertEquals(2, page.adapter.getSectionItemCount(0));
        assertEquals("first", ((CommentDetailModel.ContentListBean) page.adapter.getChildItem(0, 0)).getContent());
        assertEquals("second", ((CommentDetailModel.ContentListBean) page.adapter.getChildItem(0, 1)).getContent());
    }

    @Test
    public void refusedCommentsShowTheListsErrorView() throws Exception {
        refuseComments = true;
        FeedCommentDetailActivity page = open();
        for (int i = 0; i < 250 && page.emptyView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(page.emptyView != null);
        // the feed's header, then the error view
        assertEquals(2, ((CommonPtrPinnedSectionListView) page.findViewById(R.id.pinnedListView)).getHeaderViewsCount());
        assertEquals(0, page.adapter.getCount());
    }

    private static FeedCommentDetailActivity open() {
        Bundle viewData = new Bundle();
        viewData.putString("FEED_ID", "700");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedCommentDetailActivity.class)
                .putExtra("VIEW_DATA", viewData);
        return Robolectric.buildActivity(FeedCommentDetailActivity.class, intent).setup().get();
    }
}
