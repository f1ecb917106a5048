package com.iqiyi.lightning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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
 * The coupon picker lists the coupons from the light-novel server with the caller's coupon
 * selected, and confirm hands the chosen one back.
 */
@RunWith(RobolectricTestRunner.class)
public class LightReaderCouponActivityTest {
    private HttpServer server;
    private volatile String asked = "";

    @Before
    public void setUp() throws Exception {
        // as the app's start does
        URLConstants.init(true);
        AppConstants.mAppContext = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            byte[] body = ("{\"code\":\"A00000\",\"data\":{\"elements\":["
                    + "{\"couponCode\":\"c1\",\"title\":\"one\",\"qiAmount\":5},"
                    + "{\"couponCode\":\"c2\",\"title\":\"two\",\"qiAmount\":8}]}}").getBytes(StandardCharsets.UTF_8);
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
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void confirmReturnsTheSelectedCoupon() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightReaderCouponActivity.class);
        intent.putExtra("selected_coupon_code", "c2");
        LightReaderCouponActivity activity = Robolectric.buildActivity(LightReaderCouponActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_coupons);
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(asked, asked.contains("coupon/userProductList"));

        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(200, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals("c2", result.getStringExtra("coupon_code"));
        assertEquals(8, result.getIntExtra("coupon_qiamout", 0));
    }
}
