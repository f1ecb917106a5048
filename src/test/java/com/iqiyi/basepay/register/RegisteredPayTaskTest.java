package com.iqiyi.basepay.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.pay.impl.PayApiImpl;
import com.iqiyi.basepay.api.PayConfig;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.fragment.PreRequestFragment;
import com.iqiyi.vipcashier.pad.GpadPayActivity;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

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
import org.velreren.android.video.pay.order.activity.PhonePayActivity;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * A registered pay link (biz 101, the pay plugin) as the cashier's own jumps build and dispatch it:
 * sub id 1 opens the app's VIP cashier with the link's album, fr and fc; sub ids 17 and 19 open the
 * VIP cashier's host on its episode select and dopay pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisteredPayTaskTest {

    private HttpServer server;
    private volatile String ordered;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay/dopay.action", exchange -> {
            ordered = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + "&" + exchange.getRequestURI().getRawQuery();
            byte[] bytes = ("{\"code\":\"A00000\",\"types\":{\"contentType\":\"text\",\"payType\":\"84\"},"
                    + "\"data\":{\"payText\":\"partner=p&out_trade_no=o-1\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Application dispatch(int subId, Map<String, String> params) {
        Application app = RuntimeEnvironment.getApplication();
        String link = new RegisteredParamsBuilder(101, subId).setPlugin("qiyipay").addParams(params).toJson();
        RegisteredPayTask.getInstance().dispatchRegistered(app, link, -1);
        return app;
    }

    /** The VIP cashier's host, built from the intent the link started. */
    private static GpadPayActivity startedHost(Application app) {
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(GpadPayActivity.class.getName(), sent.getComponent().getClassName());
        GpadPayActivity host = Robolectric.buildActivity(GpadPayActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void aRegisteredVipLinkOpensTheVipCashier() {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", RuntimeEnvironment.getApplication().getPackageName());
        params.put("albumId", "album-7");
        params.put("fr", "fr-1");
        params.put("fc", "fc-2");
        Application app = dispatch(1, params);

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhonePayActivity.class.getName(), sent.getComponent().getClassName());
        String uri = sent.getData().toString();
        assertTrue(uri, uri.contains("&aid=album-7&fr=fr-1&fc=fc-2"));
    }

    @Test
    public void aRegisteredSelectLinkOpensTheEpisodeSelectPage() {
        Map<String, String> params = new HashMap<>();
        params.put("pageType", "1");
        params.put("albumId", "a9");
        params.put("tvid", "t3");
        params.put("selectall", "2");
        params.put("fc", "fc-1");
        GpadPayActivity host = startedHost(dispatch(17, params));

        assertTrue(String.valueOf(host.getTopFragment()), host.getTopFragment() instanceof PreRequestFragment);
        assertEquals("t3", host.getIntent().getData().getQueryParameter("tvid"));
        assertEquals("2", host.getIntent().getData().getQueryParameter("selectall"));
    }

    /** A signed-in user's dopay asks the pay server for the order; the Alipay stand-in leaves it unpaid. */
    @Test
    public void aRegisteredDopayLinkPaysAndHandsTheResultBack() {
        PayManager.getInstance().init(RuntimeEnvironment.getApplication(), new PayConfig.Builder()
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
        Map<String, String> params = new HashMap<>();
        params.put("vipDopayParams", "{\"payType\":\"84\",\"pid\":\"pid-1\",\"cashierName\":\"vip\",\"amount\":1}");
        GpadPayActivity host = startedHost(dispatch(19, params));

        LocalPassport.waitUntil(host::isFinishing);
        assertTrue(ordered, ordered.contains("payType=84") && ordered.contains("pid=pid-1"));
        Bundle result = shadowOf(host).getResultIntent().getExtras();
        assertEquals("fail", result.getString("payresult"));
        assertEquals("6001", result.getString("errorcode"));
    }
}
