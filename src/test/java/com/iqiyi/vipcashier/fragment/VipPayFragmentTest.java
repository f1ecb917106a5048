package com.iqiyi.vipcashier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.presenter.VipPayPresenter;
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
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The VIP cashier's page on the registered pay link's address (biz_sub_id 1, a VIP type): it asks
 * the pay store for the cashier and shows the gold page with the store's packages.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayFragmentTest {

    /** The cashier's page base with its one container, as the pay pages host their fragments. */
    public static class Host extends PayBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.p_gpad_base_maincontainer);
        }
    }

    /** A gold store: one VIP type tab and one package. */
    private static final String GOLD_STORE = "{\"code\":\"A00000\",\"data\":{\"storeStyleType\":\"1\","
            + "\"basicData\":{\"vipType\":\"1\",\"vipTypeName\":\"Gold\",\"cacheTimeInSecond\":300},"
            + "\"extraInfo\":{\"storeCodeExtraInfo\":{\"pid\":\"pid-1\",\"storeSwitches\":{}}},"
            + "\"tabInfo\":[{\"vipType\":\"1\",\"pid\":\"pid-1\",\"vipTypeName\":\"Gold\",\"selected\":true}],"
            + "\"packageList\":["
            + "{\"id\":\"p1\",\"pid\":\"pid-1\",\"skuAmount\":1,\"amount\":1,\"price\":1500,\"originalPrice\":3000,"
            + "\"name\":\"One month\",\"recommend\":\"1\"}]}}";

    private HttpServer store;
    private volatile String answer;

    @Before
    public void startStore() throws Exception {
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/client/store/android/vipStore.action", exchange -> {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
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

    /** The cashier's page on the registered pay link's address, as its host shows it. */
    private Host open() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        VipPayFragment fragment = new VipPayFragment();
        new VipPayPresenter(fragment);
        fragment.setArguments(UriBundle.toBundle(
                Uri.parse("iqiyi://mobile/register_business/qyclient?biz_sub_id=1&viptype=1&fc=fc-1")));
        host.showFragment(fragment, true);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theCashierShowsTheGoldPageWithTheStoresPackages() {
        answer = GOLD_STORE;
        Host host = open();

        View goldPage = host.findViewById(R.id.vip_gold_page);
        LocalPassport.waitUntil(() -> goldPage.getVisibility() == View.VISIBLE);

        RecyclerView products = host.findViewById(R.id.productRecyleView);
        assertEquals(1, products.getAdapter().getItemCount());
        products.measure(0, 0);
        products.layout(0, 0, 1080, 400);
        TextView name = products.getChildAt(0).findViewById(R.id.product_title1);
        assertEquals("One month", name.getText().toString());
        TextView price = products.getChildAt(0).findViewById(R.id.product_title2);
        assertTrue(price.getText().toString(), price.getText().toString().startsWith("15"));
    }

    @Test
    public void aStoreRefusalIsToldAndNoGoldPageShows() {
        answer = "{\"code\":\"Q00301\",\"msg\":\"Store closed\"}";
        Host host = open();
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);

        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals("Store closed", told.getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.vip_gold_page).getVisibility());
    }
}
