package com.iqiyi.acg.comic.virtualvideo.ui.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.widget.loopbanner.Banner;
import com.iqiyi.acg.comic.virtualvideo.R;
import com.iqiyi.acg.comic.virtualvideo.ui.style.ChoiceStyleActivity;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

/**
 * The virtual-video explain page opens from the Intent that the virtual component's
 * "start_edit_video_new" builds, and shows the explain cards that the server lists.
 */
@RunWith(RobolectricTestRunner.class)
public class EditVideoExplainActivityTest {
    private HttpServer server;
    private volatile String asked = "";
    /** The list's reply waits for this (a test that needs the page before the reply holds it). */
    private volatile CountDownLatch reply = new CountDownLatch(0);

    @Before
    public void setUp() throws Exception {
        AppConstants.mAppContext = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            try {
                reply.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = ("{\"code\":\"A00000\",\"data\":["
                    + "{\"id\":11,\"style\":2,\"title\":\"one\",\"subTitle\":\"first\",\"width\":16,\"height\":9},"
                    + "{\"id\":12,\"style\":3,\"title\":\"two\",\"subTitle\":\"second\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        reply.countDown();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void theExplainPageShowsTheListedCards() throws Exception {
        // (as VirtualComponent.startEditVideoExplain builds it)
        Intent intent = new Intent();
        intent.putExtra("s2", "feed");
        intent.setClassName(RuntimeEnvironment.getApplication(),
                "com.iqiyi.acg.comic.virtualvideo.ui.editvideo.EditVideoExplainActivity");
        EditVideoExplainActivity activity = Robolectric.buildActivity(EditVideoExplainActivity.class, intent)
                .setup().get();
        TextView title = activity.findViewById(R.id.edit_video_explain_top_text);
        for (int i = 0; i < 250 && title.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(asked, asked.contains("virtual/explainList"));
        assertEquals("one", title.getText().toString());
        assertEquals("first", ((TextView) activity.findViewById(R.id.edit_video_explain_top_text_sub)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theStartButtonTappedBeforeAPageIsSelectedOpensTheStylePage() {
        reply = new CountDownLatch(1);
        Intent intent = new Intent();
        intent.putExtra("s2", "feed");
        intent.setClassName(RuntimeEnvironment.getApplication(),
                "com.iqiyi.acg.comic.virtualvideo.ui.editvideo.EditVideoExplainActivity");
        EditVideoExplainActivity activity = Robolectric.buildActivity(EditVideoExplainActivity.class, intent)
                .setup().get();
        // (a card as the pager's adapter makes it, tapped before any page is selected)
        Banner pager = activity.findViewById(R.id.edit_video_explain_viewpager);
        RecyclerView.ViewHolder card = ((EditVideoExplainActivity.ExplainAdapter) pager.getAdapter())
                .onCreateViewHolder(pager, 0);
        card.itemView.findViewById(R.id.video_explain_item_button).performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoiceStyleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("virtual_bottom_select_index", -1));
        assertFalse(activity.isFinishing());
    }
}
