package org.velreren.android.video.pay.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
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
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.activity.QYCommonPayActivity;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYCashierJumpUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * A comic-coin purchase in the common cashier as the router opens it: the user pays with Alipay,
 * the Alipay SDK (a stand-in) answers that nothing was paid, the pay server (on this machine) is
 * asked with that answer and reports the order unpaid, and the cashier says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonCashierUnpaidTest {

    private LocalPassport passport;
    private HttpServer server;
    private final Map<String, String> asked = new ConcurrentHashMap<>();

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                String query = exchange.getRequestURI().getRawQuery();
                asked.put(path, URLDecoder.decode(body.toString("UTF-8") + "&" + query, "UTF-8"));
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
        answer("/cashier/info", "{\"code\":\"A00000\",\"data\":{\"cashier_type\":\"common\",\"subject\":\"Coins\","
                + "\"fee\":600,\"pay_type_list\":[{\"pay_type\":\"ALIPAYEASY\",\"displayed_name\":\"Alipay\","
                + "\"is_checked\":\"1\"}]}}");
        answer("/cashier/order/submit", "{\"code\":\"SUC00000\",\"data\":{\"order_code\":\"o-1\","
                + "\"pay_type\":\"ALIPAYEASY\",\"partner\":\"comic\",\"content\":\"partner=p&out_trade_no=o-1\"}}");
        answer("/cashier/order/check", "{\"code\":\"A00000\",\"data\":{\"order_code\":\"o-1\",\"order_status\":\"0\"}}");
        answer("/cashier/pingback/alipay", "{\"code\":\"A00000\"}");
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServers() {
        server.stop(0);
        passport.stop();
    }

    @Test
    public void anAlipayPurchaseThatTheSdkLeavesUnpaidIsToldOnTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        QYCashierJumpUtils.toCommonCashier(app, new PayConfiguration.Builder()
                .setPackageName(app.getPackageName())
                .setPartner("comic")
                .setPartnerOrderNo("order-1")
                .setPlatform("android-manhua")
                .setFromtype(3)
                .setCommonCashierType(PayConfiguration.COMMON_CASHIER_TYPE_DEFAULT)
                .build());
        Intent sent = shadowOf(app).getNextStartedActivity();
        QYCommonPayActivity activity = Robolectric.buildActivity(QYCommonPayActivity.class, sent).setup().get();

        LocalPassport.waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_submit).isClickable());
        PopupWindow cashier = shadowOf(app).getLatestPopupWindow();
        cashier.getContentView().findViewById(R.id.txt_submit).performClick();
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertTrue(asked.get("/cashier/order/submit").contains("pay_type=ALIPAYEASY"));
        // the pay server is asked with the Alipay SDK's own answer: 6001, the payer left
        assertTrue(asked.get("/cashier/order/check"), asked.get("/cashier/order/check").contains("6001"));
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertNotNull(told);
        assertEquals(activity.getString(R.string.p_pc_payerror), told.getText().toString());
    }
}
