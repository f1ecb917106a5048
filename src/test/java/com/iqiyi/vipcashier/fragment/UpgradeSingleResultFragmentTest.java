package com.iqiyi.vipcashier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.presenter.UpgradeSingleResultPresenter;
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
 * The single purchase result page, opened as the single checkout opens it after a pay: it asks the
 * local pay server for the order and shows the bought film, or the failure panel.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeSingleResultFragmentTest {

    /** The cashier's page base with its one container. */
    public static class Host extends PayBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.p_gpad_base_maincontainer);
        }
    }

    private HttpServer server;
    private volatile String answer;
    private volatile String asked;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/payresult/common/vodStore", exchange -> {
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
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** As UpgradeSingleFragment.showPayResult opens it. */
    private Host open(String orderCode) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        UpgradeSingleResultFragment page = new UpgradeSingleResultFragment();
        new UpgradeSingleResultPresenter(page);
        Bundle bundle = UriBundle.toBundle(Uri.parse("qypay://payment/order?orderCode=" + orderCode));
        bundle.putString("fail", "");
        bundle.putString("dopayrequesttime", "378");
        bundle.putString("cash", "upgradesingle");
        page.setArguments(bundle);
        host.showFragment(page, true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void aPaidOrderShowsTheFilmAndItsGifts() {
        answer = "{\"code\":\"A00000\",\"data\":{\"vodName\":\"Film\",\"price\":1200,\"contentType\":\"0\","
                + "\"vodExpireDateTime\":\"2027-01-01\",\"marketingInfos\":{\"contentShareLocation\":"
                + "[{\"title\":\"Share\",\"subTitle\":\"A friend watches free\"}]}}}";
        Host host = open("o42");
        TextView title = host.findViewById(R.id.result_title);
        LocalPassport.waitUntil(() -> title.getText().length() > 0);

        assertTrue(asked, asked.contains("orderCode=o42"));
        assertEquals(host.getString(R.string.p_single_result_buy_success), title.getText().toString());
        assertEquals("Film", ((TextView) host.findViewById(R.id.pay_movie_value)).getText().toString());
        assertEquals("2027-01-01", ((TextView) host.findViewById(R.id.pay_end_value)).getText().toString());
        RecyclerView gifts = host.findViewById(R.id.giftView);
        assertEquals(1, gifts.getAdapter().getItemCount());
        assertEquals(View.GONE, host.findViewById(R.id.dataNullPanel).getVisibility());
    }

    @Test
    public void anUnpaidOrderShowsTheFailurePanel() {
        answer = "{\"code\":\"Q00300\",\"message\":\"Not paid\"}";
        Host host = open("o43");
        View failed = host.findViewById(R.id.dataNullPanel);
        LocalPassport.waitUntil(() -> failed.getVisibility() == View.VISIBLE);

        assertEquals(host.getString(R.string.p_single_pay_query_wrong),
                ((TextView) host.findViewById(R.id.nulltitle1)).getText().toString());
    }
}
