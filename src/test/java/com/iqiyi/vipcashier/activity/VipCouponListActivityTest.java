package com.iqiyi.vipcashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.SerializableMap;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;

/**
 * The VIP cashier's coupon list, opened with the extras that the cashier's coupon jump
 * (VipInnerJump.openCouponList) puts in its Intent: it asks the pay store for the product's
 * coupons, lists them (the bigger first, after the add row) and hands the picked one back.
 */
@RunWith(RobolectricTestRunner.class)
public class VipCouponListActivityTest {

    private LocalPassport passport;
    private HttpServer store;
    private volatile String asked = "";

    @Before
    public void startServers() throws Exception {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/client/store/coupon/queryCouponInfo.action", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                asked = body.toString("UTF-8");
            }
            byte[] bytes = ("{\"code\":\"A00000\",\"data\":["
                    + "{\"key\":\"c-5\",\"fee\":\"5\",\"realFee\":500,\"name\":\"Five off\",\"supportSkuList\":[{\"pid\":\"pid-1\"}]},"
                    + "{\"key\":\"c-10\",\"fee\":\"10\",\"realFee\":1000,\"name\":\"Ten off\",\"supportSkuList\":[{\"pid\":\"pid-1\"}]},"
                    + "{\"key\":\"\",\"fee\":\"1\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        store.start();
        Context app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // the app's start sets up the network adapter that the pay requests go through
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + store.getAddress().getPort());
    }

    @After
    public void stopServers() {
        store.stop(0);
        passport.stop();
    }

    @Test
    public void theCashiersCouponIntentListsTheStoresCouponsAndHandsThePickedOneBack() {
        Map<String, String> params = new HashMap<>();
        params.put("pid", "pid-1");
        params.put("amount", "1");
        params.put("payAutoRenew", "0");
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        Bundle extras = new Bundle();
        extras.putString("viptype", "1");
        extras.putSerializable("paramMap", map);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCouponListActivity.class).putExtras(extras);

        VipCouponListActivity activity = Robolectric.buildActivity(VipCouponListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.couponlist);
        LocalPassport.waitUntil(() -> list.getAdapter().getItemCount() > 0);

        assertTrue(asked.contains("\"pid\":\"pid-1\""));
        // the add row and the two real coupons (the one without a key is dropped)
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.use_coupon).getVisibility());
        activity.findViewById(R.id.use_coupon).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("c-10", shadowOf(activity).getResultIntent().getStringExtra("couponKey"));
    }
}
