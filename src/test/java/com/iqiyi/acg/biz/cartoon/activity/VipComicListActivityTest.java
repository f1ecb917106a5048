package com.iqiyi.acg.biz.cartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.energystation.shop.SendCouponSuccessDialog;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The members' free comics open from the coupon result's link: the dialog tells the days granted,
 * its link starts the list, which asks the free comics from a server on this machine and lists
 * them; with no countdown the top bar is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class VipComicListActivityTest {

    private static final String PAGE = "{\"code\":\"A00000\",\"data\":{\"countdown\":0,"
            + "\"monthlyFreeList\":[{\"comicId\":1,\"title\":\"a\"},{\"comicId\":2,\"title\":\"b\"}]}}";

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ComicsApplication.applicationContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the default client is made anew, with its calls on the main looper (see MainLooperCalls)
        AcgApiFactory.setDispatcher(new MainLooperCalls(), 0, 0);
        AcgApiFactory.mOkHttpClient = null;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = (exchange.getRequestURI().getPath().contains("monthlyFree") ? PAGE : "{}")
                    .getBytes(StandardCharsets.UTF_8);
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
        AcgApiFactory.setDispatcher(null, 0, 0);
        AcgApiFactory.mOkHttpClient = null;
    }

    /**
     * On a device Retrofit answers on the main thread; off Dalvik it answers on the thread that ran
     * the call, OkHttp's own, where the list may not be touched. So the calls run on the main
     * looper, when the test idles it.
     */
    private static final class MainLooperCalls extends AbstractExecutorService {
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable call) {
            main.post(call);
        }

        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return Collections.emptyList();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void couponResultLinkOpensTheFreeComics() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SendCouponSuccessDialog dialog = new SendCouponSuccessDialog();
        Bundle arg = new Bundle();
        arg.putInt("key_day", 7);
        dialog.setArguments(arg);
        dialog.show(host.getSupportFragmentManager(), "coupon");
        ShadowLooper.idleMainLooper();
        View root = dialog.getView();
        assertEquals("已获得7天漫画会员特权",
                ((TextView) root.findViewById(R.id.tv_everyday_taskadd_vitality_title)).getText().toString());
        root.findViewById(R.id.jump_to_other_tv).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VipComicListActivity.class.getName(), intent.getComponent().getClassName());

        VipComicListActivity screen = Robolectric.buildActivity(VipComicListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.xlv_comiclist);
        View loading = screen.findViewById(R.id.loading_view);
        // the answer is shown off the main thread: the loading view is hidden after the rows are set
        waitFor(() -> list.getAdapter().getCount() == 2 && loading.getVisibility() == View.GONE);
        // the user info's refresh on resume may reach the server first
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.contains("monthlyFree/comics")));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.more_comic_top_bar_container).getVisibility());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("b", ((TextView) row.findViewById(R.id.title_item_comiclist)).getText().toString());
    }
}
