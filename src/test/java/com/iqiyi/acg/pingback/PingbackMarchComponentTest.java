package com.iqiyi.acg.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.context.QyContext;

/**
 * The pingback switch as the app's start flips it through March ("PingbackComponent",
 * TRIGGER_PINGBACK_STATUS): switched on, the sender runs; switched off while offline, it writes
 * what is still queued to the database for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class PingbackMarchComponentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        // The service is one per process: each test starts it on its own application.
        Field instance = AcgPingbackService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
        RxJavaPlugins.reset();
    }

    private MarchResponse trigger(boolean on) {
        return March.newRequest("PingbackComponent", app, "TRIGGER_PINGBACK_STATUS")
                .extra("PINGBACK_STATUS", on).build().execute();
    }

    @Test
    public void switchedOffWhileOfflineTheSenderKeepsTheQueuedPingbackInTheDatabase() throws Exception {
        assertEquals(MarchResult.ResultType.SUCCESS, trigger(true).getResultType());
        new PingbackSender().sendPushPingback("120", "push_page");

        assertEquals(MarchResult.ResultType.SUCCESS, trigger(false).getResultType());
        ComicCommonPingbackDBean kept = null;
        for (int i = 0; i < 50 && kept == null; i++) {
            Thread.sleep(100);
            List<ComicCommonPingbackDBean> stored = CartoonDatabaseManager.getInstance().getNovelDao()
                    .queryPingbacksBelowRetryLimit(30);
            for (ComicCommonPingbackDBean row : stored) {
                if (row.data != null && row.data.contains("push_page")) {
                    kept = row;
                }
            }
        }
        assertNotNull("the queued pingback was not kept", kept);
        assertEquals(ComicCommonPingbackDBean.PING_BACK_TYPE_START, kept.type);
    }
}
