package com.iqiyi.acg.biz.cartoon.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

/**
 * The coupon redeem screen sends the typed code to a server on this machine: the products it
 * answers show in the success dialog (a FUN membership of 30 days titles it), no known product
 * shows no dialog, and a refused code tells its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponRedeemActivityTest {

    private static final String GOT = "{\"code\":\"A00000\",\"data\":{\"products\":[{\"count\":1,"
            + "\"productInfo\":{\"productDescription\":\"fun_vip_30\",\"productName\":\"FUN\"}}]}}";
    private static final String UNKNOWN = "{\"code\":\"A00000\",\"data\":{\"products\":[{\"count\":1,"
            + "\"productInfo\":{\"productDescription\":\"gift\",\"productName\":\"Gift\"}}]}}";
    private static final String REFUSED = "{\"code\":\"R00004\",\"msg\":\"wrong\"}";

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            asked.add(uri);
            byte[] body = (uri.contains("code=GOOD") ? GOT : uri.contains("code=GIFT") ? UNKNOWN : REFUSED).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private CouponRedeemActivity redeem(String code) {
        CouponRedeemActivity screen = Robolectric.buildActivity(CouponRedeemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponRedeemActivity.class)).setup().get();
        assertEquals("兑换优惠券", ((TextView) screen.findViewById(R.id.actionBar_tv_title)).getText().toString());
        ((EditText) screen.findViewById(R.id.redeem_coupon_editor)).setText(code);
        screen.findViewById(R.id.redeem_coupon_redeem_btn).performClick();
        return screen;
    }

    @Test
    public void theRedeemedMembershipShowsInTheDialog() throws Exception {
        CouponRedeemActivity screen = redeem("GOOD");
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("redeemPopOnce") != null);
        assertTrue(asked.toString(), asked.stream().anyMatch(uri -> uri.startsWith("/order/1.0/coupon/redeem?")
                && uri.contains("code=GOOD")));
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("redeemPopOnce");
        assertEquals("恭喜您获得30天FUN会员！",
                ((TextView) dialog.getView().findViewById(R.id.redeem_coupon_result_title)).getText().toString());
    }

    @Test
    public void aCodeWithNoKnownProductShowsNoEmptyDialog() throws Exception {
        CouponRedeemActivity screen = redeem("GIFT");
        waitFor(() -> !asked.isEmpty());
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("redeemPopOnce"));
    }

    @Test
    public void aRefusedCodeTellsWhy() throws Exception {
        redeem("BAD");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("兑换码错误", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.iqiyi.acg.runtime.R.id.message)).getText().toString());
    }
}
