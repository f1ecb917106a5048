package com.iqiyi.vipcashier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The get-coupon page: a phone number is sent to the local act server; its gift is shown and
 * handed back to the caller, a refusal is told.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCouponFragmentTest {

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
        server.createContext("/api/process.action", exchange -> {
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

    private Host openAndAsk(String phone) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showFragment(GetCouponFragment.newInstance(), true);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) host.findViewById(R.id.phone_edit)).setText(phone);
        host.findViewById(R.id.get_btn).performClick();
        return host;
    }

    @Test
    public void theServersGiftIsShownAndHandedBack() {
        answer = "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{},\"giftId\":7,\"giftname\":\"Coupon\",\"ruleId\":\"r1\"}";
        Host host = openAndAsk("13812345678");
        LocalPassport.waitUntil(() -> giftDialog() != null);

        Dialog dialog = giftDialog();
        assertTrue(asked, asked.contains("mobile=13812345678"));
        TextView message = dialog.findViewById(R.id.p_view_dialog_msgsub);
        assertTrue(message.getText().toString(), message.getText().toString().contains("+138****"));
        assertEquals(View.GONE, host.findViewById(R.id.content_container).getVisibility());

        dialog.findViewById(R.id.qy_dialog_white_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Intent result = shadowOf(host).getResultIntent();
        assertEquals(7, result.getIntExtra("giftId", 0));
        assertEquals("r1", result.getStringExtra("ruleId"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void aRefusalIsToldAndNoGiftShows() {
        answer = "{\"code\":\"Q00501\",\"msg\":\"Gift gone\"}";
        openAndAsk("13812345678");
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);

        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals("Gift gone", told.getText().toString());
        assertNull(giftDialog());
    }

    /** The shown dialog that carries the gift message, if any. */
    private static Dialog giftDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.p_view_dialog_msgsub) != null
                ? dialog : null;
    }
}
