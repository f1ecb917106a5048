package com.iqiyi.danmaku.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.danmaku.R;
import com.iqiyi.passportsdk.LocalPassport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.net.HttpManager;

/**
 * The comment detail page, opened with its own extras, asks the comment API for the thread on a
 * local server (the API host setting points at it) and shows what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {
    private ServerSocket server;
    private Thread serverThread;
    private final List<String> requestLines = Collections.synchronizedList(new ArrayList<String>());
    private volatile String body;
    private LocalPassport passport;

    @Before
    public void startServer() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        // the loading view's failure image is a drawee view (Fresco, SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the comment requests read the user through the passport module (nobody signed in)
        passport = new LocalPassport();
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                        requestLines.add(in.readLine());
                        String line;
                        while ((line = in.readLine()) != null && !line.isEmpty()) {
                            // headers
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
            }
        });
        serverThread.start();
        final String local = "http://127.0.0.1:" + server.getLocalPort();
        HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(), new HttpManager.Builder());
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).putString2(ApiServerHost.KEY, local);
    }

    @After
    public void stopServer() throws Exception {
        passport.stop();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(), new HttpManager.Builder());
        server.close();
        serverThread.join(2000);
    }

    private CommentDetailActivity open(String source) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra(CommentDetailActivity.EXTRA_CONTENT_ID, "c1")
                .putExtra(CommentDetailActivity.EXTRA_PARENT_ID, "p1")
                .putExtra(CommentDetailActivity.EXTRA_SOURCE, source);
        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 150 && requestLines.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void opensFromItsIntentAndShowsTheThreadOfTheParentComment() throws Exception {
        body = "{\"code\":\"A00000\",\"data\":{\"comment\":{\"contentId\":\"p1\",\"content\":\"first\","
                + "\"nextComment\":[{\"contentId\":\"r1\",\"parentContentId\":\"p1\",\"content\":\"reply\"}]}}}";
        CommentDetailActivity activity = open("1");

        assertEquals(1, requestLines.size());
        assertTrue(requestLines.get(0), requestLines.get(0).startsWith("GET /myna-api/comment/list?contentId=p1&"));
        assertTrue(requestLines.get(0), requestLines.get(0).contains("entry_type=2"));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_home).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_add_reply).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rv_comments);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aRemovedCommentHidesTheList() throws Exception {
        body = "{\"code\":\"B00009\",\"msg\":\"removed\"}";
        CommentDetailActivity activity = open(null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_home).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_comments).getVisibility());
    }

    @Test
    public void replyingWhileSignedOutOpensTheSignInInstead() throws Exception {
        body = "{\"code\":\"A00000\",\"data\":{\"comment\":{\"contentId\":\"p1\",\"content\":\"first\"}}}";
        CommentDetailActivity activity = open(null);

        activity.findViewById(R.id.ll_add_reply).performClick();

        Intent signIn = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.iqiyi.intent.action.passport." + activity.getPackageName(), signIn.getAction());
        assertEquals("608241_reply", signIn.getStringExtra("rseat"));
        assertEquals("211", signIn.getStringExtra("plug"));
    }
}
