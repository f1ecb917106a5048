package com.iqiyi.vipcashier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.presenter.UpgradeSinglePresenter;
import com.sun.net.httpserver.HttpServer;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The single-film checkout, opened as a page of the pay code's page base with its arguments: it
 * asks the local pay server for the film's packages and lists them, or closes on a refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeSingleFragmentTest {

    private HttpServer server;
    private volatile String answer;
    private volatile String asked;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/client/store/mobile/vodCheckout.action", exchange -> {
            asked = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + exchange.getRequestURI().getRawQuery();
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private UpgradeSingleResultFragmentTest.Host open() {
        UpgradeSingleResultFragmentTest.Host host =
                Robolectric.buildActivity(UpgradeSingleResultFragmentTest.Host.class).setup().get();
        UpgradeSingleFragment page = new UpgradeSingleFragment();
        new UpgradeSinglePresenter(page);
        page.setArguments(UriBundle.toBundle(Uri.parse(
                "qypay://payment/vod?aid=a7&moviePid=m7&viptype=1&fc=fc7&fv=fv7")));
        host.showFragment(page, true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theCheckoutListsTheFilmsPackages() {
        answer = "{\"code\":\"A00000\",\"data\":{\"productType\":\"1\",\"productName\":\"Film\","
                + "\"productEpisodeNum\":\"3\",\"productList\":["
                + "{\"productId\":\"p1\",\"vodName\":\"One film\",\"price\":600,\"selected\":\"1\","
                + "\"payTypeOptions\":[{\"payType\":\"84\",\"name\":\"Wallet\"}]},"
                + "{\"productId\":\"p2\",\"vodName\":\"With VIP\",\"price\":1800}]}}";
        UpgradeSingleResultFragmentTest.Host host = open();
        RecyclerView products = host.findViewById(R.id.productRecyleView);
        LocalPassport.waitUntil(() -> products.getAdapter() != null);

        assertTrue(asked, asked.contains("aid=a7") && asked.contains("pid=m7"));
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals(host.getString(R.string.p_single_buy_movie, "Film"),
                ((TextView) host.findViewById(R.id.vodName)).getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.price_card).getVisibility());
    }

    @Test
    public void aRefusedCheckoutShowsTheServersWordAndCloses() {
        answer = "{\"code\":\"Q00301\",\"message\":\"Not on sale\"}";
        UpgradeSingleResultFragmentTest.Host host = open();
        LocalPassport.waitUntil(host::isFinishing);

        assertTrue(host.isFinishing());
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals("Not on sale", told.getText().toString());
    }
}
