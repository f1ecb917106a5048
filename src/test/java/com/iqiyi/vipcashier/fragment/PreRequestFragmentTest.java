package com.iqiyi.vipcashier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.presenter.PreRequestPresenter;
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
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The series' pre-buy page, opened as a page of the pay code's page base with its arguments (the
 * keys the code hides stand as it names them: ""): it asks the local pay server for the episodes,
 * lists them all picked, and a tap on one takes it out of the count and the price.
 */
@RunWith(RobolectricTestRunner.class)
public class PreRequestFragmentTest {

    private HttpServer server;
    private volatile String answer;
    private volatile String asked;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/client/store/mobile/vodUnLockCheckout.action", exchange -> {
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
        PreRequestFragment page = new PreRequestFragment();
        new PreRequestPresenter(page);
        page.setArguments(UriBundle.toBundle(Uri.parse("qypay://payment/prebuy?pageType=1&selectall=1&=a9")));
        host.showFragment(page, true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theEpisodesComeAllPickedAndATapTakesOneOut() {
        answer = "{\"code\":\"A00000\",\"data\":{"
                + "\"storeNodeLocation\":{\"vodTitleLocation\":{\"text\":\"Series\"}},"
                + "\"albumInfo\":{\"albumId\":\"a9\",\"pid\":\"p9\"},"
                + "\"priceMap\":{\"3\":{\"price\":\"1800\"}},"
                + "\"packageList\":[{\"tvOrder\":1,\"originPrice\":600},{\"tvOrder\":2,\"originPrice\":600},"
                + "{\"tvOrder\":3,\"originPrice\":800}],"
                + "\"payTypeOptions\":[{\"payType\":\"84\",\"name\":\"Wallet\"}]}}";
        UpgradeSingleResultFragmentTest.Host host = open();
        GridView episodes = host.findViewById(R.id.pre_select_grid);
        LocalPassport.waitUntil(() -> episodes.getAdapter() != null);

        assertTrue(asked, asked.contains("aid=a9"));
        assertEquals("Series", ((TextView) host.findViewById(R.id.vodName)).getText().toString());
        assertEquals(3, episodes.getAdapter().getCount());
        TextView picked = host.findViewById(R.id.pre_txt_select);
        TextView price = host.findViewById(R.id.submitPrice);
        assertEquals(host.getString(R.string.p_pre_request_select_num_title, "3"), picked.getText().toString());
        assertTrue(price.getText().toString(), price.getText().toString().contains("18"));

        episodes.performItemClick(null, 2, 2);
        assertEquals(host.getString(R.string.p_pre_request_select_num_title, "2"), picked.getText().toString());
        assertTrue(price.getText().toString(), price.getText().toString().contains("12"));
    }
}
