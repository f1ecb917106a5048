package org.velreren.android.video.pay.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.single.activities.QYSinglePayActivity;
import org.velreren.android.video.pay.single.constants.SinglePayJumpUri;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The single-video cashier as the cashier router opens it: a single-purchase product line opens
 * its page, which shows the video and price that the pay store (here a server on this machine, named
 * by the pay_server_host setting) answers; any other product line closes the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class QYSinglePayActivityTest {

    private LocalPassport passport;
    private HttpServer store;
    private final AtomicInteger checkouts = new AtomicInteger();

    @Before
    public void startServers() throws Exception {
        passport = new LocalPassport();
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/client/store/vodCheckout.action", exchange -> {
            checkouts.incrementAndGet();
            byte[] body = ("{\"code\":\"A00000\",\"data\":{\"contentName\":\"Film\",\"price\":600,"
                    + "\"payTypes\":[{\"payType\":\"64\",\"name\":\"WeChat\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        store.start();
        Context app = RuntimeEnvironment.getApplication();
        // the app's context, as the application binds it at its start
        QyContext.bindContext(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + store.getAddress().getPort());
    }

    @After
    public void stopServers() {
        store.stop(0);
        passport.stop();
    }

    private static QYSinglePayActivity open(int productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYSinglePayActivity.class);
        intent.setData(Uri.parse(SinglePayJumpUri.buildUriString("pid-1", productId, "album-1", "fr", "fc")));
        return Robolectric.buildActivity(QYSinglePayActivity.class, intent).setup().get();
    }

    @Test
    public void aSinglePurchaseShowsTheVideoAndPriceTheStoreAnswers() {
        QYSinglePayActivity activity = open(10002);
        TextView name = activity.findViewById(R.id.title1);
        LocalPassport.waitUntil(() -> name.getText().length() > 0);

        assertEquals(1, checkouts.get());
        assertEquals(activity.getString(R.string.p_buy_title, "Film"), name.getText().toString());
        assertEquals("¥6.0", ((TextView) activity.findViewById(R.id.title2)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anotherProductLineClosesTheCashier() {
        assertTrue(open(10005).isFinishing());
        assertEquals(0, checkouts.get());
    }
}
