package com.iqiyi.acg.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;
import com.iqiyi.acg.comic.AcgComicImageMonitor;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.monitor.image.AcgImageCDNMonitor;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The image monitor answers through March ("MonitorComponent"): it hands out the CDN monitor, and
 * the reader's comic images, once AcgComicImageMonitor has added itself, are reported when their
 * download fails; other images are not.
 */
@RunWith(RobolectricTestRunner.class)
public class AcgMonitorComponentTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        AppGlobals.application = app;
        QyContext.bindContext(app);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        March.start(app);
        PingbackSender.drainPendingPingbacks();
    }

    @After
    public void tearDown() {
        AcgComicImageMonitor.getInstance().stop("c1");
        March.destroy();
        RxJavaPlugins.reset();
    }

    private static void download(OkHttpClient client, String url) {
        try {
            client.newCall(new Request.Builder().url(url).build()).execute();
            fail("nothing listens on port 1");
        } catch (IOException expected) {
        }
    }

    /**
     * The monitor's pingbacks about this test's images. The queue is shared: screens that earlier
     * tests opened send their pingbacks on Schedulers.io(), and those can land here meanwhile.
     */
    private static List<ComicCommonPingbackDBean> drainImagePingbacks() {
        List<ComicCommonPingbackDBean> own = new ArrayList<>();
        for (ComicCommonPingbackDBean pingback : PingbackSender.drainPendingPingbacks()) {
            if (pingback.type == ComicCommonPingbackDBean.PING_BACK_TYPE_MONITOR
                    && pingback.data != null && pingback.data.contains("127.0.0.1:1/c1/")) {
                own.add(pingback);
            }
        }
        return own;
    }

    @Test
    public void aFailedComicImageOfTheReaderIsReported() throws Exception {
        MarchResponse response = March.newRequest("MonitorComponent", app, "ACTION_GET_IMAGE_CDN_MONITOR")
                .build().execute();
        AcgImageCDNMonitor monitor = (AcgImageCDNMonitor) response.getMarchResult().getResult();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(monitor).build();

        AcgComicImageMonitor.getInstance().start("c1");
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AcgComicImageMonitor.getInstance().monitor("http://127.0.0.1:1/c1/p1.jpg");

        download(client, "http://127.0.0.1:1/c1/other.jpg");
        assertTrue(drainImagePingbacks().isEmpty());

        download(client, "http://127.0.0.1:1/c1/p1.jpg");
        List<ComicCommonPingbackDBean> sent = drainImagePingbacks();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).data, sent.get(0).data.contains("c1/p1.jpg"));
        assertTrue(sent.get(0).data, sent.get(0).data.contains("998"));
    }
}
