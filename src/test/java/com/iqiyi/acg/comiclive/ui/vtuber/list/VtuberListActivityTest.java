package com.iqiyi.acg.comiclive.ui.vtuber.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;
import com.iqiyi.acg.comiclive.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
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
 * The vtuber list opens from the Intent that the live component's "start_vtuber_list" sends and
 * lists the anchors that the live server (a server on this machine, named by the "api_server_host"
 * setting) answers for page one.
 */
@RunWith(RobolectricTestRunner.class)
public class VtuberListActivityTest {
    private static final String LIST = "{\"code\":\"A00000\",\"data\":{\"total\":2,\"contents\":["
            + "{\"id\":\"7001\",\"nickName\":\"Aki\",\"liveStatus\":1,\"level\":3,\"self_intro\":\"Sings at night\"},"
            + "{\"id\":\"7002\",\"nickName\":\"Mio\",\"liveStatus\":0,\"level\":20}]}}";

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = AppGlobals.appContext;
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = LIST.getBytes(StandardCharsets.UTF_8);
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
        RxJavaPlugins.reset();
    }

    private RecyclerView openListOfTwo() throws Exception {
        Intent intent = new Intent(AppGlobals.appContext, VtuberListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VtuberListActivity activity = Robolectric.buildActivity(VtuberListActivity.class, intent).setup().get();
        RecyclerView list = ((CommonPtrRecyclerView) activity.findViewById(R.id.rv_list_vtuber_live)).getContentView();
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theListShowsTheServersAnchors() throws Exception {
        RecyclerView list = openListOfTwo();
        assertEquals(asked.toString(), 2, list.getAdapter().getItemCount());
        assertTrue(asked.toString(), asked.get(0).startsWith("/live/vtuber/list?") && asked.get(0).contains("pageNo=1"));
        TextView name = list.getChildAt(0).findViewById(R.id.tv_name_item_vtuber_list);
        assertEquals("Aki", name.getText().toString());
    }

    @Test
    public void askingForMoreAfterTheLastPageKeepsTheListInsteadOfShowingItEmpty() throws Exception {
        VtuberListViewModel model = new VtuberListViewModel();
        model.getVtuberList();
        for (int i = 0; i < 100 && model.getVtuberLiveData().getValue().getStatus() == Status.LOADING; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Status.NOMORE, model.getVtuberLiveData().getValue().getStatus());

        model.getVtuberList();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Status.NOMORE, model.getVtuberLiveData().getValue().getStatus());
        assertEquals(asked.toString(), 1, asked.size());
    }

    @Test
    public void tappingAnAnchorSendsAProfileClickPingback() throws Exception {
        RecyclerView list = openListOfTwo();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        PingbackSender.drainPendingPingbacks();

        list.getChildAt(1).performClick();

        boolean sent = false;
        for (ComicCommonPingbackDBean pingback : PingbackSender.drainPendingPingbacks()) {
            JSONObject fields = new JSONObject(pingback.data);
            sent |= "profile".equals(fields.optString("rseat")) && "20".equals(fields.optString("t"))
                    && "7002".equals(fields.optString("anchor_id"));
        }
        assertTrue("no click pingback with rseat profile for the tapped anchor", sent);
    }
}
