package org.velreren.android.video.pay.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.coupon.activities.VipCouponExchangeActivity;
import org.velreren.android.video.pay.coupon.activities.VipCouponListActivity;
import org.velreren.android.video.pay.coupon.models.VipCouponInfo;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The VIP cashier's coupon list as the VIP page opens it (its product and amount in the Intent):
 * it shows the coupons that the pay store answers and hands the picked one back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class VipCouponListActivityTest {

    private LocalPassport passport;
    private HttpServer store;

    @Before
    public void startServers() throws Exception {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/client/store/coupon/searchUserCoupons.action", exchange -> {
            byte[] body = ("{\"data\":{\"code\":\"A00000\",\"couponInfo\":[{\"key\":\"c-1\",\"fee\":\"500\","
                    + "\"name\":\"Five off\",\"usable\":\"1\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        store.createContext("/client/store/coupon/readCoupon.action", exchange -> {
            byte[] body = ("{\"code\":\"A00000\",\"msg\":\"Added\",\"data\":{\"key\":\"c-2\",\"fee\":\"300\","
                    + "\"usable\":\"1\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        store.start();
        Context app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // the app starts the image loader before any screen (no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + store.getAddress().getPort());
    }

    @After
    public void stopServers() {
        store.stop(0);
        passport.stop();
    }

    private static VipCouponListActivity openList() {
        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), VipCouponListActivity.class);
        intent.putExtra("INTENT_DATA_VIP_PID", "pid-1");
        intent.putExtra("INTENT_DATA_VIP_AMOUNT", "1");
        intent.putExtra("INTENT_DATA_VIP_COUPON_KEY", "");
        intent.putExtra("INTENT_DATA_VIP_PAYAUTORENEW", "0");
        return Robolectric.buildActivity(VipCouponListActivity.class, intent).setup().get();
    }

    @Test
    public void theVipPagesCouponIntentListsTheCouponsAndHandsThePickedOneBack() {
        VipCouponListActivity activity = openList();
        View list = activity.findViewById(R.id.couponlistlayout);
        LocalPassport.waitUntil(() -> list.getVisibility() == View.VISIBLE);

        // the usable coupons' label, the coupon and the add-coupon row
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.couponlist)).getAdapter().getItemCount());
        activity.findViewById(R.id.use_coupon).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VipCouponInfo picked = (VipCouponInfo) shadowOf(activity).getResultIntent()
                .getSerializableExtra("INTENT_DATA_VIP_COUPON");
        assertEquals("c-1", picked.getKey());
    }

    @Test
    public void theAddCouponRowOpensTheExchangeWhichHandsTheExchangedCouponBack() {
        VipCouponListActivity list = openList();
        list.addCoupon();
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(VipCouponExchangeActivity.class.getName(), sent.getComponent().getClassName());

        VipCouponExchangeActivity exchange = Robolectric.buildActivity(VipCouponExchangeActivity.class, sent).setup().get();
        ((EditText) exchange.findViewById(R.id.p_ex_code)).setText("ABCD1234");
        ViewGroup imageCode = exchange.findViewById(R.id.p_vcode_editors);
        for (int i = 0; i < imageCode.getChildCount(); i++) {
            ((EditText) imageCode.getChildAt(i)).setText("7");
        }
        exchange.findViewById(R.id.p_ex_submit).performClick();
        // the page tells of the exchange a moment after the store's answer
        LocalPassport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        done.getContentView().findViewById(R.id.p_vipcoupon_success_btn).performClick();

        assertTrue(exchange.isFinishing());
        VipCouponInfo added = (VipCouponInfo) shadowOf(exchange).getResultIntent()
                .getSerializableExtra("INTENT_DATA_VIP_COUPON");
        assertEquals("c-2", added.getKey());
    }

    @Test
    public void theImageCodeAloneLeavesTheExchangeButtonOff() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCouponExchangeActivity.class);
        VipCouponExchangeActivity exchange = Robolectric.buildActivity(VipCouponExchangeActivity.class, intent).setup().get();
        ViewGroup imageCode = exchange.findViewById(R.id.p_vcode_editors);
        for (int i = 0; i < imageCode.getChildCount(); i++) {
            ((EditText) imageCode.getChildAt(i)).setText("7");
        }

        // the coupon field is still empty
        assertFalse(exchange.findViewById(R.id.p_ex_submit).isEnabled());
    }
}
