package com.iqiyi.commoncashier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.pay.impl.PayApiImpl;
import com.iqiyi.basepay.api.PayConfig;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.commoncashier.R;
import com.iqiyi.passportsdk.LocalPassport;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The short-series unlock cashier: the buy panel shows the program's suites and pay types from the
 * pay server; a WeChat pay that no pay channel takes ends unpaid and is told; a failed answer
 * closes the page unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortPayFragmentTest {

    private static final String PROGRAM = "{\"code\":\"A00000\",\"shortType\":1,\"data\":{"
            + "\"microSeriesInfo\":{\"albumQipuId\":\"a-7\"},"
            + "\"suiteInfos\":[{\"title\":\"Three episodes\",\"suiteType\":\"PART\",\"quota\":3,\"price\":300,"
            + "\"crossedPrice\":500,\"styleBean\":{\"btnColor\":\"#FFFFFFFF\"}},"
            + "{\"title\":\"All episodes\",\"suiteType\":\"ALL\",\"price\":1990,\"selected\":true,"
            + "\"styleBean\":{\"btnColor\":\"#FFFFFFFF\"}}],"
            + "\"payTypeInfoBeans\":[{\"payType\":1,\"name\":\"WeChat\",\"isSelect\":true},"
            + "{\"payType\":2,\"name\":\"Alipay\"}]}}";

    private LocalPassport passport;
    private HttpServer server;
    private String answer = PROGRAM;
    private volatile String asked;

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/short/programData", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                asked = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        // the pay SDK's host answers signed in, so the pay button pays
        com.iqiyi.basepay.api.PayManager.getInstance().init(app, new PayConfig.Builder()
                .setBaseInfoProvider(new PayApiImpl() {
                    @Override
                    public boolean isLoggedIn(Context context) {
                        return true;
                    }
                }).build());
    }

    @After
    public void stopServer() {
        server.stop(0);
        passport.stop();
    }

    private QiDouCashierTest.Host open() {
        QiDouCashierTest.Host host = Robolectric.buildActivity(QiDouCashierTest.Host.class).setup().get();
        ShortPayFragment fragment = new ShortPayFragment();
        fragment.setArguments(UriBundle.toBundle(Uri.parse(
                "iqiyi://mobile/payment?albumQipuId=a-1&videoQipuId=v-1&source=player&short_data=sd-1")));
        host.showFragment(fragment, true);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theBuyPanelShowsTheProgramsSuitesAndAWechatPayEndsUnpaid() {
        QiDouCashierTest.Host host = open();
        View panel = host.findViewById(R.id.short_buy);
        RecyclerView suites = panel.findViewById(R.id.recyclerView_grid);
        LocalPassport.waitUntil(() -> suites.getAdapter().getItemCount() == 2);
        assertTrue(asked, asked.contains("videoQipuId=v-1") && asked.contains("short_data=sd-1"));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.content_rl).getVisibility());
        // the server's default suite is picked: all episodes, 19.9 yuan
        assertEquals("All episodes", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("确认协议并支付19.9元", ((TextView) panel.findViewById(R.id.btn_pay)).getText().toString());
        RecyclerView payTypes = panel.findViewById(R.id.recyclerView_list);
        assertEquals(2, payTypes.getAdapter().getItemCount());

        panel.findViewById(R.id.btn_pay).performClick();
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(host.getString(R.string.pay_failed),
                ((TextView) toast.getView().findViewById(R.id.p_common_toast_tv)).getText().toString());
        assertFalse(host.isFinishing());
    }

    @Test
    public void aProgramTheServerCannotSellClosesThePageUnpaid() {
        answer = "{\"code\":\"A00000\",\"shortType\":0}";
        QiDouCashierTest.Host host = open();
        LocalPassport.waitUntil(host::isFinishing);
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertNotNull(shadowOf(host).getResultIntent());
        assertEquals(0, shadowOf(host).getResultIntent().getIntExtra("KEY_CLICK_PAY_BUTTON", -1));
    }

    @Test
    public void aCloseBroadcastClosesThePageAfterItCameBackFromTheBackStack() {
        QiDouCashierTest.Host host = open();
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContainer, new Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        host.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();

        LocalBroadcastManager.getInstance(host).sendBroadcastSync(new Intent("close_short_pay"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
        assertEquals(0, shadowOf(host).getResultIntent().getIntExtra("KEY_CLICK_PAY_BUTTON", -1));
    }
}
