package com.iqiyi.vipcashier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.pay.impl.PayApiImpl;
import com.iqiyi.basepay.api.PayConfig;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.PriceDetailModel;
import com.iqiyi.vipcashier.presenter.VipPayPopPresenter;
import com.iqiyi.vipcashier.views.VipDetailPriceCard;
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
 * The half-screen VIP cashier in the pay page base, on the registered pay link's address: it asks
 * the pay store's simple products and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayPopFragmentTest {

    /** A simple store: one store with one one-time package and one auto-renew package. */
    private static final String SIMPLE_STORE = "{\"code\":\"A00000\",\"data\":{\"storeInfo\":[{\"vipType\":\"1\","
            + "\"vipTypeName\":\"Gold\",\"pid\":\"pid-1\",\"storeSwitches\":{},"
            + "\"productPackages\":[{\"id\":\"p1\",\"pid\":\"pid-1\",\"skuAmount\":1,\"amount\":1,\"price\":1500,"
            + "\"originalPrice\":3000,\"name\":\"One month\",\"sort\":1,"
            + "\"payTypeOptions\":[{\"payType\":\"84\",\"name\":\"Alipay\",\"recommend\":\"1\"}]}],"
            + "\"autoRenewProductPackages\":[{\"id\":\"p2\",\"pid\":\"pid-1\",\"skuAmount\":1,\"amount\":1,"
            + "\"price\":1200,\"originalPrice\":3000,\"name\":\"Monthly renew\",\"payAutoRenew\":\"3\",\"sort\":2}]}]}}";

    private HttpServer store;
    private volatile String answer;
    private volatile String asked;
    private volatile String ordered;

    @Before
    public void startStore() throws Exception {
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/client/store/android/simpleProducts.action", exchange -> {
            asked = exchange.getRequestURI().getRawQuery() + "&"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        store.createContext("/pay/dopay.action", exchange -> {
            ordered = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + "&" + exchange.getRequestURI().getRawQuery();
            byte[] bytes = ("{\"code\":\"A00000\",\"types\":{\"contentType\":\"text\",\"payType\":\"84\"},"
                    + "\"data\":{\"payText\":\"partner=p&out_trade_no=o-1\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        store.start();
        Context app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + store.getAddress().getPort());
    }

    @After
    public void stopStore() {
        store.stop(0);
    }

    private VipPayFragmentTest.Host open() {
        VipPayFragmentTest.Host host = Robolectric.buildActivity(VipPayFragmentTest.Host.class).setup().get();
        VipPayPopFragment fragment = new VipPayPopFragment();
        new VipPayPopPresenter(fragment);
        fragment.setArguments(UriBundle.toBundle(
                Uri.parse("iqiyi://mobile/register_business/qyclient?biz_sub_id=1&viptype=1&fc=fc-1")));
        host.showFragment(fragment, true);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theHalfCashierListsTheStoresPackages() {
        answer = SIMPLE_STORE;
        VipPayFragmentTest.Host host = open();

        View scroll = host.findViewById(R.id.scrollview);
        LocalPassport.waitUntil(() -> scroll.getVisibility() == View.VISIBLE);
        assertTrue(asked, asked.contains("vipType=1"));

        RecyclerView products = host.findViewById(R.id.productRecyleView);
        assertEquals(2, products.getAdapter().getItemCount());
        products.measure(0, 0);
        products.layout(0, 0, 1080, 400);
        TextView name = products.getChildAt(0).findViewById(R.id.product_title1);
        assertEquals("One month", name.getText().toString());
    }

    @Test
    public void aStoreWithoutRenewPackagesListsItsOnePackage() {
        answer = SIMPLE_STORE.substring(0, SIMPLE_STORE.indexOf(",\"autoRenewProductPackages\"")) + "}]}}";
        VipPayFragmentTest.Host host = open();

        View scroll = host.findViewById(R.id.scrollview);
        LocalPassport.waitUntil(() -> scroll.getVisibility() == View.VISIBLE);
        RecyclerView products = host.findViewById(R.id.productRecyleView);
        assertEquals(1, products.getAdapter().getItemCount());
    }

    /** A signed-in user's pay with the package's pay type asks the store for the order and ends unpaid. */
    @Test
    public void aPayAsksTheStoreForTheOrderAndEndsUnpaid() {
        answer = SIMPLE_STORE;
        Context app = RuntimeEnvironment.getApplication();
        PayManager.getInstance().init(app, new PayConfig.Builder().setBaseInfoProvider(new PayApiImpl() {
            @Override
            public boolean isLoggedIn(Context context) {
                return true;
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
        VipPayFragmentTest.Host host = open();
        View scroll = host.findViewById(R.id.scrollview);
        LocalPassport.waitUntil(() -> scroll.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, host.findViewById(R.id.paymethod_line).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.price_card).getVisibility());

        host.findViewById(R.id.submitBtn).performClick();
        LocalPassport.waitUntil(() -> ordered != null && ShadowToast.getLatestToast() != null
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.pay_failed)));
        assertTrue(ordered, ordered.contains("payType=84") && ordered.contains("pid=pid-1"));
        // the Alipay stand-in leaves it unpaid (6001): "not finished" is told and the page's prompt says "pay failed"
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals(host.getString(R.string.p_third_pay_error), told.getText().toString());
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.pay_failed)));
    }

    /** An extra deduction that does not apply is left out of the price to pay: 3000 - 500 is 25.00. */
    @Test
    public void anExtraDeductionThatDoesNotApplyIsNotSubtracted() {
        VipDetailPriceCard card = new VipDetailPriceCard(RuntimeEnvironment.getApplication());
        PriceDetailModel model = new PriceDetailModel();
        model.productPrice = 3000;
        model.hasDeduction = true;
        model.firstDeduction = 500;
        model.extraDeduction = 200;
        card.setDetailModel(model);
        card.refresh();
        assertEquals("25", card.getNeedPayPrice());
    }

    /** A counted-down deduction of 0.71, not a multiple of the 12 steps, ends on the exact 29.29. */
    @Test
    public void aCountedDownDeductionEndsOnTheExactPrice() throws Exception {
        VipDetailPriceCard card = new VipDetailPriceCard(RuntimeEnvironment.getApplication());
        PriceDetailModel model = new PriceDetailModel();
        model.productPrice = 3000;
        model.hasDeduction = true;
        model.deductionAnimate = true;
        model.firstDeduction = 71;
        card.setDetailModel(model);
        card.refresh();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("29.29", card.getNeedPayPrice());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A refusal is told; with no package, a tap beside the panel closes the cashier. */
    @Test
    public void aRefusalIsToldAndATapBesideThePanelCloses() {
        answer = "{\"code\":\"Q00301\",\"msg\":\"Store closed\"}";
        VipPayFragmentTest.Host host = open();
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);

        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals("Store closed", told.getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.scrollview).getVisibility());

        host.findViewById(R.id.tran_pannel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
