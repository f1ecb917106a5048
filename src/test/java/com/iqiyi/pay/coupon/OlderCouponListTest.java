package com.iqiyi.pay.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.pay.coupon.activities.VipCouponListActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.R;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The older VIP cashier's coupon list, opened with the Intent its jump util (VipJumpUtil.toCoupon)
 * sends: it lists the pay store's coupons, usable ones first by value, and hands the pick back.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderCouponListTest {

    private LocalPassport passport;
    private HttpServer store;
    private int status = 200;

    @Before
    public void startServers() throws Exception {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/client/store/coupon/searchUserCoupons.action", exchange -> {
            byte[] body = ("{\"data\":{\"code\":\"A00000\",\"couponInfo\":["
                    + "{\"key\":\"c-900\",\"fee\":\"900\",\"usable\":\"0\"},"
                    + "{\"key\":\"c-300\",\"fee\":\"300\",\"usable\":\"1\"},"
                    + "{\"key\":\"c-500\",\"fee\":\"500\",\"usable\":\"1\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        store.start();
        Context app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + store.getAddress().getPort());
    }

    @After
    public void stopServers() {
        store.stop(0);
        passport.stop();
    }

    /** The extras VipJumpUtil.toCoupon puts in its Intent. */
    private static VipCouponListActivity openList() {
        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), VipCouponListActivity.class);
        intent.putExtra("pid", "pid-1");
        intent.putExtra("amount", "1");
        intent.putExtra("expCard", "");
        intent.putExtra("vippayautorenew", "0");
        return Robolectric.buildActivity(VipCouponListActivity.class, intent).setup().get();
    }

    @Test
    public void theCouponIntentListsTheStoresCouponsAndHandsTheBestUsableOneBack() {
        VipCouponListActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.couponlist);
        // the exchange row and the three coupons (the list is shown from the start)
        LocalPassport.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, list.getVisibility());
        activity.findViewById(R.id.use_coupon).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("c-500", result.getStringExtra("couponKey"));
        assertEquals(100, result.getIntExtra("unUseCoupon", 0));
    }

    @Test
    public void aRefusedStoreLeavesTheReloadViewUp() {
        status = 500;
        VipCouponListActivity activity = openList();
        View reload = activity.findViewById(R.id.tk_empty_layout);
        LocalPassport.waitUntil(() -> reload.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.couponlist).getVisibility());
    }
}
