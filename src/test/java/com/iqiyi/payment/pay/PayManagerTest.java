package com.iqiyi.payment.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.acg.pay.impl.PayApiImpl;
import com.iqiyi.acg.wxapi.WXPayEntryActivity;
import com.iqiyi.payment.R;
import com.iqiyi.payment.activity.H5PayActivity;
import com.iqiyi.basepay.api.PayConfig;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.payment.model.CashierPayParam;
import com.iqiyi.payment.wx.QYWXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velreren.net.adapter.NetManager;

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
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The third generation's PayManager as the cashier pages hold it: a pay through its factory, and
 * the answers that WeChat's pay entry and the H5 pay page hand on to the pay that waits. The host answers signed in, with a device fingerprint (the test's own
 * host; the app's answers signed out, so every factory pay would end at the sign-in step).
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = (exchange.getRequestURI().getPath().endsWith("/cashier/order/submit")
                    ? "{\"code\":\"SUC00000\",\"data\":{\"order_code\":\"o-1\",\"pay_type\":\"ALIPAYEASY\","
                    + "\"content\":\"partner=p&out_trade_no=o-1\"}}" : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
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
                }).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aCommonCashierPayThroughItsFactoryEndsUnpaidOnTheAlipayStandIn() {
        PayManager manager = PayManager.create(3, activity, null);
        CashierPayParam param = new CashierPayParam();
        param.partner = "comic";
        param.partnerOrderNo = "order-1";
        param.payType = "ALIPAYEASY";
        param.amount = "600";
        final PayError[] ended = new PayError[1];
        final boolean[] paid = new boolean[1];
        manager.pay3("ALIPAYEASY", param, null, false, new IPay.IPayCallback() {
            public void onSuccess(Object arg, Object result, String code, String time, QosDataModel qos) {
                paid[0] = true;
            }

            public void onActionError(Object arg, PayError error) {
                ended[0] = error;
            }
        });
        LocalPassport.waitUntil(() -> paid[0] || ended[0] != null);
        assertTrue(!paid[0]);
        assertEquals(ended[0].getReportInfo() + " " + ended[0].getErrorMsg(), "6001", ended[0].getErrorCode());
    }

    /** A cashier page's manager whose pay waits for its third party's answer; returns what it got. */
    private Object[] waitingPay(PayManager manager) {
        PayManager.setInstance(manager);
        final Object[] resumedWith = new Object[1];
        manager.currentPay = new IPay() {
            public void pay(Object arg, QosDataModel qos, boolean sendPingback, IPayCallback callback) {
            }

            public boolean isRunning() {
                return true;
            }

            public void clear() {
            }

            public void reInvoke(Object payData) {
                resumedWith[0] = payData;
            }
        };
        return resumedWith;
    }

    @Test
    public void theWeChatEntryHandsItsAnswerToThePayThatWaits() {
        PayManager manager = PayManager.create(3, activity, null);
        Object[] resumedWith = waitingPay(manager);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp answer = new PayResp();
        answer.errCode = -2;
        answer.extData = "o-1";
        entry.onResp(answer);
        assertTrue(entry.isFinishing());

        // the cashier page resumes its pay when it shows again
        manager.resumePay();
        assertSame(answer, resumedWith[0]);
    }

    @Test
    public void thePaySdksOwnWeChatEntryHandsItsAnswerOnToo() {
        PayManager manager = PayManager.create(3, activity, null);
        Object[] resumedWith = waitingPay(manager);
        QYWXPayEntryActivity entry = Robolectric.buildActivity(QYWXPayEntryActivity.class).setup().get();
        PayResp answer = new PayResp();
        answer.errCode = -1;
        entry.onResp(answer);
        assertTrue(entry.isFinishing());
        manager.resumePay();
        assertSame(answer, resumedWith[0]);
    }

    @Test
    public void theH5PayPageHandsThePaidOrderOnAndAnUnpaidOneAsEmpty() {
        PayManager manager = PayManager.create(2, activity, null);
        Object[] resumedWith = waitingPay(manager);
        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class,
                H5PayActivity.createIntent(activity, "406", "http://127.0.0.1/h5pay")).setup().get();
        WebView web = page.findViewById(R.id.webview_baifubao);
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.shouldOverrideUrlLoading(web, "iqiyi-phone://pay?payresult=A00000&orderCode=o-2");
        manager.resumePay();
        assertEquals("o-2", resumedWith[0]);
        assertTrue(page.isFinishing());

        client.shouldOverrideUrlLoading(web, "iqiyi-phone://pay?payresult=Q00301&orderCode=o-3");
        manager.resumePay();
        assertEquals("", resumedWith[0]);
    }
}
