package com.iqiyi.danmaku.comment.topiccomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.TopicCallback;
import com.iqiyi.danmaku.comment.absbinder.AbsDelegationAdapter;
import com.iqiyi.danmaku.comment.topiccomment.item.ExpandableCommentItem;
import com.iqiyi.danmaku.comment.topiccomment.item.HeaderItem;
import com.iqiyi.danmaku.comment.topiccomment.item.PlaceholderItem;
import com.iqiyi.danmaku.comment.topiccomment.item.SeparatorItem;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.EmptyCommentViewModel;
import com.iqiyi.danmaku.comment.viewmodel.ReplyItem;
import com.iqiyi.danmaku.comment.viewmodel.ThreadCommentViewModel;
import com.iqiyi.passportsdk.LocalPassport;
import com.velreren.baselib.utils.app.ResourceFinder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.net.HttpManager;

/**
 * A topic's comment panel in the player's danmaku layer: the presenter asks the comment API (a
 * local server, the API host setting points at it) for the switches, the topic and its first page,
 * and the panel shows them; a comment's replies load under it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCommentPresenterTest {
    private static final String DETAIL = "{\"code\":\"A00000\",\"data\":{\"commentListEnabled\":true,"
            + "\"commentEnabled\":true,\"directPublish\":false}}";
    private static final String TOPIC = "{\"code\":\"A00000\",\"data\":[{\"title\":\"topic one\","
            + "\"introduction\":\"about it\",\"primaryCount\":12,\"secondaryCount\":3}]}";
    private static final String PAGE = "{\"code\":\"A00000\",\"data\":{\"hasMore\":false,\"comments\":["
            + "{\"id\":11,\"content\":\"first\",\"replyCount\":1,\"businessType\":2,\"mainContentId\":5,"
            + "\"userName\":\"ann\"}]}}";

    private ServerSocket server;
    private Thread serverThread;
    private final List<String> requestLines = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private LocalPassport passport;
    private Activity activity;
    private final int[] shows = {0};

    @Before
    public void startServer() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ResourceFinder.init(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        passport = new LocalPassport();
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        serverThread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String requestLine = in.readLine();
                    String line;
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        // headers
                    }
                    String body = "{}";
                    if (requestLine != null && requestLine.contains("/myna-api/")) {
                        requestLines.add(requestLine);
                        for (Map.Entry<String, String> e : bodies.entrySet()) {
                            String path = "/myna-api/" + e.getKey();
                            if (requestLine.contains(path + "?") || requestLine.contains(path + " ")) {
                                body = e.getValue();
                            }
                        }
                    }
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(bytes);
                    out.flush();
                } catch (Exception e) {
                    return;
                }
            }
        });
        serverThread.start();
        HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(), new HttpManager.Builder());
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getLocalPort());
        // the player's danmaku layer, with its send and biz containers
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.player_module_danmaku_ly);
    }

    @After
    public void stopServer() throws Exception {
        passport.stop();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(), new HttpManager.Builder());
        server.close();
        serverThread.join(2000);
    }

    private TopicCommentPresenter newPresenter() {
        return new TopicCommentPresenter(activity, new TopicCallback() {
            @Override
            public DanmakuPlayerInfo getConfig() {
                // the player's info: album a1, tvid v1, cid 4, sending allowed
                return (DanmakuPlayerInfo) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{DanmakuPlayerInfo.class}, (proxy, method, args) -> {
                            switch (method.getName()) {
                                case "getAlbumId":
                                    return "a1";
                                case "getTvId":
                                    return "v1";
                                case "getCid":
                                    return 4;
                                case "isCanSend":
                                    return true;
                                default:
                                    Class<?> type = method.getReturnType();
                                    if (type == boolean.class) {
                                        return false;
                                    }
                                    return type.isPrimitive() && type != void.class ? 0 : null;
                            }
                        });
            }

            @Override
            public PanelController getPanelController() {
                return null;
            }

            @Override
            public PanelListener getPanelListener() {
                return new PanelListener() {
                    @Override
                    public void onShow() {
                        shows[0]++;
                    }

                    @Override
                    public void onHide() {
                    }
                };
            }
        });
    }

    private void waitForRequests(int count) throws Exception {
        for (int i = 0; i < 250 && requestLines.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @SuppressWarnings("unchecked")
    private List<CommentViewModel2> rows() {
        RecyclerView list = activity.findViewById(R.id.rv_comments);
        return (List<CommentViewModel2>) ((AbsDelegationAdapter<?>) list.getAdapter()).getItems();
    }

    @Test
    public void opensTheTopicWithItsFirstPageAndLoadsACommentsReplies() throws Exception {
        bodies.put("topic/detail", DETAIL);
        bodies.put("topic/info", TOPIC);
        bodies.put("topic/comment/list", PAGE);
        TopicCommentPresenter presenter = newPresenter();

        presenter.openTopic("t1", "full_ply");
        waitForRequests(3);

        assertEquals(3, requestLines.size());
        assertTrue(requestLines.get(0), requestLines.get(0).startsWith("GET /myna-api/topic/detail"));
        assertTrue(requestLines.get(1), requestLines.get(1).startsWith("GET /myna-api/topic/info?topicId=t1"));
        assertTrue(requestLines.get(2), requestLines.get(2).startsWith(
                "GET /myna-api/topic/comment/list?topicId=t1&lastId=&lastTime=0&pageSize=10"));
        assertTrue(presenter.isViewShowing());
        assertEquals(1, shows[0]);
        List<CommentViewModel2> rows = rows();
        assertEquals(5, rows.size());
        assertTrue(rows.get(0) instanceof HeaderItem);
        assertEquals("topic one", ((HeaderItem) rows.get(0)).getTopicData().getTitle());
        assertTrue(rows.get(1) instanceof SeparatorItem);
        assertTrue(rows.get(2) instanceof ThreadCommentViewModel);
        assertEquals("first", rows.get(2).getComment().getContent());
        assertEquals("ann", rows.get(2).getComment().getUserInfo().getUserName());
        ExpandableCommentItem expand = (ExpandableCommentItem) rows.get(3);
        assertTrue(expand.isNegative());
        assertTrue(rows.get(4) instanceof EmptyCommentViewModel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_reply).getVisibility());

        // the replies: the server sends the comment itself first, which is dropped
        bodies.put("topic/reply/list", "{\"code\":\"A00000\",\"data\":{\"hasNext\":0,\"replies\":["
                + "{\"id\":11,\"content\":\"first\"},{\"id\":21,\"content\":\"a reply\",\"userName\":\"bob\"}]}}");
        // a tap on the comment's expand row
        RecyclerView list = activity.findViewById(R.id.rv_comments);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.txt_has_more).performClick();
        waitForRequests(4);

        assertTrue(requestLines.get(3), requestLines.get(3).startsWith(
                "GET /myna-api/topic/reply/list?contentId=11&lastId=&lastTime=0&businessType=2&pageSize=10"));
        rows = rows();
        assertEquals(6, rows.size());
        assertTrue(rows.get(3) instanceof ReplyItem);
        assertEquals("a reply", rows.get(3).getComment().getContent());
        assertTrue(rows.get(4) == expand);
        assertTrue(expand.isNeutral());
    }

    @Test
    public void aFailedDetailShowsTheNetworkErrorAndItsRetryResumesTheChain() throws Exception {
        bodies.put("topic/detail", "{\"code\":\"E00001\",\"msg\":\"busy\"}");
        TopicCommentPresenter presenter = newPresenter();

        presenter.openTopic("t1", "full_ply");
        waitForRequests(1);

        View failed = activity.findViewById(R.id.layout_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());

        bodies.put("topic/detail", "{\"code\":\"A00000\",\"data\":{\"commentListEnabled\":false}}");
        bodies.put("topic/info", TOPIC);
        failed.performClick();
        waitForRequests(3);

        // the list is under maintenance: no page is asked for, the status row says so
        assertEquals(3, requestLines.size());
        assertTrue(requestLines.get(1), requestLines.get(1).startsWith("GET /myna-api/topic/detail"));
        assertTrue(requestLines.get(2), requestLines.get(2).startsWith("GET /myna-api/topic/info?topicId=t1"));
        List<CommentViewModel2> rows = rows();
        assertEquals(2, rows.size());
        assertTrue(((PlaceholderItem) rows.get(1)).isMaintaining());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_reply).getVisibility());
    }
}
