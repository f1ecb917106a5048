package com.iqiyi.payment.pay.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.payment.model.CashierPayParam;
import com.iqiyi.payment.pay.IPay;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.payment.pay.PayStep;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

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
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The common cashier's Alipay pay as its factory chains it after the sign-in check (order, Alipay,
 * result): the order goes to the pay server, the Alipay SDK (a stand-in) answers that nothing was paid, the
 * pay ends with that answer and the pay server hears of the SDK's failure for that order.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPayAlipayTest {

    private HttpServer server;
    private final Map<String, String> asked = new ConcurrentHashMap<>();
    private String orderAnswer;

    @Before
    public void startServers() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String path : new String[]{"/cashier/order/submit", "/cashier/errorCode"}) {
            server.createContext(path, exchange -> {
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    asked.put(path, URLDecoder.decode(body.toString("UTF-8") + "&"
                            + exchange.getRequestURI().getRawQuery(), "UTF-8"));
                }
                byte[] bytes = (path.endsWith("submit") ? orderAnswer : "{}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
        }
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // the app's start sets up the network adapter that the pay requests go through
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServers() {
        server.stop(0);
    }

    private PayError pay(String payType) {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonPay pay = new CommonPay(new PayContext() {
            public PayUi getPayUi() {
                return new PayUi() {
                    public void showLoading2(String msg1, String msg2, PayStep step) {
                    }

                    public void dismissLoading() {
                    }

                    public void showProgress(int progress) {
                    }
                };
            }

            public Activity getActivity() {
                return activity;
            }
        });
        pay.addInterceptor(new ComGetOrderInfoInterceptor());
        pay.addInterceptor(new AliPay());
        pay.addInterceptor(new ComQueryResultInfoInterceptor());
        CashierPayParam param = new CashierPayParam();
        param.partner = "comic";
        param.partnerOrderNo = "order-1";
        param.payType = payType;
        param.amount = "600";
        final PayError[] ended = new PayError[1];
        final boolean[] paid = new boolean[1];
        pay.pay(param, null, false, new IPay.IPayCallback<CashierPayParam, CashierPayResultInternal>() {
            public void onSuccess(CashierPayParam arg, CashierPayResultInternal result, String sdkStatusCode,
                                  String dopayRequestTime, QosDataModel qosDataModel) {
                paid[0] = true;
            }

            public void onActionError(CashierPayParam arg, PayError error) {
                ended[0] = error;
            }
        });
        LocalPassport.waitUntil(() -> paid[0] || ended[0] != null);
        assertTrue(!paid[0]);
        return ended[0];
    }

    @Test
    public void anAlipayPayThatTheSdkLeavesUnpaidEndsWithItsAnswerAndIsReported() {
        orderAnswer = "{\"code\":\"SUC00000\",\"data\":{\"order_code\":\"o-1\",\"pay_type\":\"ALIPAYEASY\","
                + "\"content\":\"partner=p&out_trade_no=o-1\"}}";
        PayError ended = pay("ALIPAYEASY");

        assertTrue(asked.get("/cashier/order/submit").contains("partner_order_no=order-1"));
        assertEquals("6001", ended.getErrorCode());
        assertEquals(PayError.THIRD_SDK_CANCEL, ended.getCode());
        assertTrue(ended.isFromSdkResult());
        LocalPassport.waitUntil(() -> asked.containsKey("/cashier/errorCode"));
        String report = asked.get("/cashier/errorCode");
        assertTrue(report, report.contains("error_code=6001") && report.contains("order_code=o-1"));
    }

    @Test
    public void anOrderTheServerRefusesEndsThePayWithTheServersMessageBeforeAnySdk() {
        orderAnswer = "{\"code\":\"E00001\",\"message\":\"Order closed\"}";
        PayError ended = pay("ALIPAYEASY");

        assertNotNull(ended);
        assertEquals("E00001", ended.getErrorCode());
        assertEquals("Order closed", ended.getErrorMsg());
        assertNull(asked.get("/cashier/errorCode"));
    }
}
