package com.iqiyi.vipcashier.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.pay.impl.PayApiImpl;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.basepay.api.PayConfig;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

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
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The VIP cashier's host on the registered pay link's address: biz_sub_id 6 is the auto-renew
 * page, which asks the pay server (on this machine) for the user's auto-renews and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class GpadPayActivityTest {

    private static final String AUTO_RENEWS = "{\"code\":\"A00000\",\"data\":{\"autoRenewVipList\":["
            + "{\"vipType\":\"1\",\"productName\":\"Gold monthly\",\"doPayTime\":\"2027-01-17\",\"price\":\"15\","
            + "\"havePaytypeList\":[{\"tipkey\":1,\"tipvalue\":\"Alipay\"}]}]}}";

    /** A gold store: one VIP type tab and one package. */
    private static final String GOLD_STORE = "{\"code\":\"A00000\",\"data\":{\"storeStyleType\":\"1\","
            + "\"basicData\":{\"vipType\":\"1\",\"vipTypeName\":\"Gold\",\"cacheTimeInSecond\":300},"
            + "\"extraInfo\":{\"storeCodeExtraInfo\":{\"pid\":\"pid-1\",\"storeSwitches\":{}}},"
            + "\"tabInfo\":[{\"vipType\":\"1\",\"pid\":\"pid-1\",\"vipTypeName\":\"Gold\",\"selected\":true}],"
            + "\"packageList\":[{\"id\":\"p1\",\"pid\":\"pid-1\",\"skuAmount\":1,\"amount\":1,\"price\":1500,"
            + "\"originalPrice\":3000,\"name\":\"One month\",\"recommend\":\"1\"}]}}";

    private LocalPassport passport;
    private HttpServer server;
    private final Map<String, String> asked = new ConcurrentHashMap<>();
    private boolean signedIn;
    private volatile String management = AUTO_RENEWS;

    @Before
    public void startServers() throws Exception {
        passport = new LocalPassport();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/services/autorenew/management", () -> management);
        answer("/interact/api/v2/show", () -> "{\"code\":\"A00000\",\"data\":[{\"id\":\"1\",\"block\":\"1\","
                + "\"page\":\"retain\",\"type\":\"1\",\"content\":\"Stay?\",\"btn1Text\":\"Cancel anyway\","
                + "\"btn1Action\":\"2\"}]}");
        answer("/services/autoRenew.action", () -> "{\"code\":\"Q00302\",\"message\":\"refused\"}");
        answer("/client/store/android/vipStore.action", () -> GOLD_STORE);
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        // the pay SDK as the pay component starts it; the user state and device fingerprint are the test's
        PayManager.getInstance().init(app, new PayConfig.Builder().setBaseInfoProvider(new PayApiImpl() {
            @Override
            public boolean isLoggedIn(Context context) {
                return signedIn;
            }

            @Override
            public boolean isVip() {
                return false;
            }

            @Override
            public String getDfp() {
                return "dfp-1";
            }
        }).build());
    }

    private void answer(String path, Supplier<String> json) {
        server.createContext(path, exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                asked.put(path, URLDecoder.decode(body.toString("UTF-8") + "&" + exchange.getRequestURI().getRawQuery(), "UTF-8"));
            }
            byte[] bytes = json.get().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void stopServers() {
        server.stop(0);
        passport.stop();
    }

    private GpadPayActivity open(String address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpadPayActivity.class);
        intent.setData(Uri.parse(address));
        return Robolectric.buildActivity(GpadPayActivity.class, intent).setup().get();
    }

    @Test
    public void theAutoRenewPageListsTheServersAutoRenews() {
        passport.signIn("1001", "cookie-1");
        signedIn = true;
        GpadPayActivity activity = open("iqiyi://mobile/register_business/qyclient?biz_sub_id=6&viptype=1");

        RecyclerView list = activity.findViewById(R.id.auto_renew_list);
        LocalPassport.waitUntil(() -> list.getAdapter() != null);

        assertTrue(asked.get("/services/autorenew/management"), asked.get("/services/autorenew/management").contains("vipType=1"));
        // the user row, the one auto-renew, the foot
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 2400);
        TextView title = list.getChildAt(1).findViewById(R.id.viptitle);
        assertEquals("Gold monthly", title.getText().toString());
        TextView payType = list.getChildAt(1).findViewById(R.id.paytype_content);
        assertEquals("Alipay", payType.getText().toString());
    }

    @Test
    public void aCancelTheServerRefusesIsToldAfterTheRetainStep() {
        passport.signIn("1001", "cookie-1");
        signedIn = true;
        GpadPayActivity activity = open("iqiyi://mobile/register_business/qyclient?biz_sub_id=6&viptype=1");
        RecyclerView list = activity.findViewById(R.id.auto_renew_list);
        LocalPassport.waitUntil(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 2400);

        list.getChildAt(1).findViewById(R.id.close_btn).performClick();
        LocalPassport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_horizontal_btn1) != null);
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_horizontal_btn1);
        assertEquals("Cancel anyway", confirm.getText().toString());
        confirm.performClick();
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);

        String cancel = asked.get("/services/autoRenew.action");
        assertTrue(cancel, cancel.contains("vipType=1") && cancel.contains("cancelScene=cancel_management"));
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals(activity.getString(R.string.p_cancel_failed), told.getText().toString());
    }

    @Test
    public void aRefusedLoadIsToldAndNothingIsListed() {
        passport.signIn("1001", "cookie-1");
        signedIn = true;
        management = "{\"code\":\"Q00301\",\"msg\":\"busy\"}";
        GpadPayActivity activity = open("iqiyi://mobile/register_business/qyclient?biz_sub_id=6&viptype=1");
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);

        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals(activity.getString(R.string.p_getdata_error), told.getText().toString());
        RecyclerView list = activity.findViewById(R.id.auto_renew_list);
        assertEquals(null, list.getAdapter());
    }

    @Test
    public void theVipCashierAddressShowsTheCashierWithTheStoresPackage() {
        GpadPayActivity activity = open("iqiyi://mobile/register_business/qyclient?biz_sub_id=1&viptype=1&fc=fc-1");

        LocalPassport.waitUntil(() -> activity.findViewById(R.id.vip_gold_page) != null
                && activity.findViewById(R.id.vip_gold_page).getVisibility() == View.VISIBLE);
        RecyclerView products = activity.findViewById(R.id.productRecyleView);
        assertEquals(1, products.getAdapter().getItemCount());
    }

    @Test
    public void aSignedOutUserIsAskedToSignInAndThePageCloses() {
        GpadPayActivity activity = open("iqiyi://mobile/register_business/qyclient?biz_sub_id=6&viptype=1");

        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals(activity.getString(R.string.p_login_toast), told.getText().toString());
        assertTrue(activity.isFinishing());
        assertTrue(asked.isEmpty());
    }
}
