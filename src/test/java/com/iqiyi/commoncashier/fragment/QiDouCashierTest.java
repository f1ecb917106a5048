package com.iqiyi.commoncashier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.pay.impl.PayApiImpl;
import com.iqiyi.basepay.api.PayConfig;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.skin.CashierSkinHelper;
import com.iqiyi.passportsdk.LocalPassport;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYCashierJumpUtils;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The coin cashier on the cashier link the app's router builds (cashierType qidou): it shows the
 * pay server's balance and amounts; an Alipay pay the SDK stand-in leaves unpaid is told; an
 * amount beyond the recharge limit is refused with the limits.
 */
@RunWith(RobolectricTestRunner.class)
public class QiDouCashierTest {

    /** The cashier's page base with its one container and the light skin, as the cashier's host. */
    public static class Host extends PayBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            CashierSkinHelper.applySkin(this, false);
            setContentView(R.layout.p_base_trans_maincontainer);
        }
    }

    private static final String COIN_CASHIER = "{\"code\":\"A00000\",\"data\":{\"cashier_type\":\"qidou\","
            + "\"rest_balance\":\"320\",\"recharge_limit\":{\"minLimit\":100,\"maxLimit\":500},"
            + "\"amount_list\":[{\"amount\":\"100\",\"checked\":\"1\"},{\"amount\":\"300\"},{\"amount\":\"1000\"}],"
            + "\"channel_list\":[{\"pay_type\":\"ALIPAYEASY\",\"channel_name\":\"Alipay\",\"checked\":\"1\"}]}}";

    private LocalPassport passport;
    private HttpServer server;
    private final Map<String, String> asked = new ConcurrentHashMap<>();

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                asked.put(path, URLDecoder.decode(body.toString("UTF-8") + "&"
                        + exchange.getRequestURI().getRawQuery(), "UTF-8"));
            }
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Before
    public void startServers() throws Exception {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/cashier/info", COIN_CASHIER);
        answer("/cashier/order/submit", "{\"code\":\"SUC00000\",\"data\":{\"order_code\":\"o-1\","
                + "\"pay_type\":\"ALIPAYEASY\",\"partner\":\"comic\",\"content\":\"partner=p&out_trade_no=o-1\"}}");
        answer("/cashier/order/check", "{\"code\":\"A00000\",\"data\":{\"order_code\":\"o-1\",\"order_status\":\"0\"}}");
        answer("/cashier/pingback/alipay", "{\"code\":\"A00000\"}");
        answer("/services/account/data.action", "{\"code\":\"A00000\",\"data\":{\"platform\":\"p1\",\"ot\":\"ot-1\","
                + "\"channels\":[{\"payType\":\"MOBILEFEE\",\"channelName\":\"Phone bill\",\"exchargeRatio\":\"0.5\"}],"
                + "\"qds\":[{\"amount\":\"100\"},{\"amount\":\"500\",\"checked\":\"1\"}]}}");
        answer("/cashier/market", "{\"code\":\"SUC00000\",\"data\":{\"market_info\":[]}}");
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        // the pay SDK's host answers signed in with a device fingerprint, so the pay passes its
        // sign-in step and sends its order
        com.iqiyi.basepay.api.PayManager.getInstance().init(app, new PayConfig.Builder()
                .setBaseInfoProvider(new PayApiImpl() {
                    @Override
                    public boolean isLoggedIn(Context context) {
                        return true;
                    }

                    @Override
                    public String getDfp() {
                        return "dfp-1";
                    }

                    @Override
                    public String getUserName() {
                        return "Reader";
                    }
                }).build());
    }

    private static String toldText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.p_common_toast_tv)).getText().toString();
    }

    @After
    public void stopServers() {
        server.stop(0);
        passport.stop();
    }

    /** The link of the router's coin cashier jump of the given cashier type. */
    private static Intent routerIntent(String cashierType) {
        Application app = RuntimeEnvironment.getApplication();
        QYCashierJumpUtils.toCommonCashier(app, new PayConfiguration.Builder()
                .setPackageName(app.getPackageName())
                .setPartner("comic")
                .setPartnerOrderNo("order-1")
                .setPlatform("android-manhua")
                .setCommonCashierType(cashierType)
                .build());
        return shadowOf(app).getNextStartedActivity();
    }

    /** The coin page on the link of the router's coin cashier jump, once the server's data shows. */
    private Host open() {
        Intent sent = routerIntent(PayConfiguration.COMMON_CASHIER_TYPE_QD);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showFragment(QiDouFragment.newInstance(sent.getData()), true);
        // the page asks for its data a moment after it shows
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextView balance = host.findViewById(R.id.qd_count);
        LocalPassport.waitUntil(() -> "320".contentEquals(balance.getText()));
        return host;
    }

    @Test
    public void anAlipayCoinPurchaseThatTheSdkLeavesUnpaidIsTold() {
        Host host = open();
        assertEquals(View.VISIBLE, host.findViewById(R.id.qdpayview).getVisibility());
        GridView amounts = host.findViewById(R.id.qd_orders);
        assertEquals(3, amounts.getAdapter().getCount());

        host.findViewById(R.id.txt_submit).performClick();
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);

        String order = asked.get("/cashier/order/submit");
        assertNotNull(order);
        assertTrue(order, order.contains("pay_type=ALIPAYEASY") && order.contains("amount=100")
                && order.contains("partner_order_no=order-1"));
        assertEquals(host.getString(R.string.p_third_pay_error), toldText());
        assertFalse(host.isFinishing());
    }

    @Test
    public void anAmountBeyondTheRechargeLimitIsRefusedWithTheLimits() {
        Host host = open();
        GridView amounts = host.findViewById(R.id.qd_orders);
        amounts.measure(0, 0);
        amounts.layout(0, 0, 1080, 600);
        // 1000 coins are 10 yuan, beyond the 1 to 5 yuan the server allows
        amounts.getChildAt(2).findViewById(R.id.mul_layout_click).performClick();

        assertEquals(host.getString(R.string.p_qd_limit_toast, "1", "5"), toldText());
        assertFalse(asked.containsKey("/cashier/order/submit"));
    }

    @Test
    public void theHalfSheetShowsTheServersBalanceAndItsRecommendedPayType() {
        Intent sent = routerIntent(PayConfiguration.COMMON_CASHIER_TYPE_HALF_QD);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showFragment(QiDouHalfFragment.newInstance(sent.getData()), true);
        shadowOf(Looper.getMainLooper()).idle();
        TextView balance = host.findViewById(R.id.qd_count);
        LocalPassport.waitUntil(() -> "320".contentEquals(balance.getText()));

        assertEquals(View.VISIBLE, host.findViewById(R.id.p_qd_half_recharge_buy_area).getVisibility());
        assertEquals("Alipay", ((TextView) host.findViewById(R.id.p_qd_half_pay_type_name)).getText().toString());
        assertEquals(host.getString(R.string.p_qd_pay_with_amount, "1"),
                ((TextView) host.findViewById(R.id.p_qd_half_purchase_btn)).getText().toString());
    }

    @Test
    public void thePhoneBillPageShowsTheServersAmountsPricedByThePhoneBillRatio() {
        Intent sent = routerIntent(PayConfiguration.COMMON_CASHIER_TYPE_TEL_QD);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showFragment(QiDouSmsFragment.newInstance(sent.getData()), true);
        shadowOf(Looper.getMainLooper()).idle();
        View page = host.findViewById(R.id.sview);
        LocalPassport.waitUntil(() -> page.getVisibility() == View.VISIBLE);

        GridView amounts = host.findViewById(R.id.qd_phone_orders);
        assertEquals(2, amounts.getAdapter().getCount());
        amounts.measure(0, 0);
        amounts.layout(0, 0, 1080, 600);
        // 500 coins at a ratio of 0.5 (50 coins a yuan) cost 10 yuan
        assertEquals("10", ((TextView) amounts.getChildAt(1).findViewById(R.id.num_tv)).getText().toString());
    }

    @Test
    public void theResultPageShowsThePaidCoinsAndClosesWhenTheServerHasNoMarketRows() {
        Intent sent = routerIntent(PayConfiguration.COMMON_CASHIER_TYPE_QD);
        org.velreren.android.video.pay.common.models.CashierPayResultInternal paid =
                new org.velreren.android.video.pay.common.models.CashierPayResultInternal();
        paid.setFee("300");
        paid.setOrder_code("o-1");
        paid.setPartner("comic");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showFragment(QiDouResultFragment.newInstance(paid, sent.getData().toString()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // with no market rows the page closes 3 s after the server's answer
        LocalPassport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return host.isFinishing();
        });

        LinearLayout rows = host.findViewById(R.id.page_linear_p1);
        assertEquals("Reader", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_p3)).getText().toString());
        assertEquals("300" + host.getString(R.string.p_qd_qd),
                ((TextView) rows.getChildAt(1).findViewById(R.id.txt_p3)).getText().toString());
        assertTrue(host.isFinishing());
        assertEquals(610001, shadowOf(host).getResultIntent().getIntExtra("PAY_RESULT_STATE", 0));
    }

    @Test
    public void anAmountPickedAfterThePageCameBackIsTheOneBought() {
        Intent sent = routerIntent(PayConfiguration.COMMON_CASHIER_TYPE_QD);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        host.showFragment(QiDouFragment.newInstance(sent.getData()), true);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextView balance = host.findViewById(R.id.qd_count);
        LocalPassport.waitUntil(() -> "320".contentEquals(balance.getText()));
        // the user leaves for another app and comes back
        controller.pause().resume();

        GridView amounts = host.findViewById(R.id.qd_orders);
        amounts.measure(0, 0);
        amounts.layout(0, 0, 1080, 600);
        amounts.getChildAt(1).findViewById(R.id.mul_layout_click).performClick();
        host.findViewById(R.id.txt_submit).performClick();
        LocalPassport.waitUntil(() -> asked.containsKey("/cashier/order/submit"));

        String order = asked.get("/cashier/order/submit");
        assertTrue(order, order.contains("amount=300"));
    }
}
