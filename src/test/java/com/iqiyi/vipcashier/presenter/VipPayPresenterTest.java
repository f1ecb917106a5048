package com.iqiyi.vipcashier.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.contract.IVipPayContract$IVipPayView;
import com.iqiyi.vipcashier.contract.PayStarter;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.VipTitle;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The VIP cashier's store request as its page starts it: the presenter asks the pay store for the
 * cashier's products and hands the page their prices, or the store's refusal as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayPresenterTest {

    private HttpServer store;
    private volatile String asked = "";
    private volatile String answer;

    /** The page's side of the contract: what the presenter hands it. */
    private static class Page implements IVipPayContract$IVipPayView {
        volatile Map<String, VipPayData> shown;
        volatile String errorCode;

        public void setPresenter(PayStarter presenter) {
        }

        public void updateSuccess(String code, String msg, List<VipTitle> titles, Map<String, VipPayData> datas,
                                  String from, String orderCode, String vipRightCodes) {
            shown = datas;
        }

        public void updateError(String code, String title, String msg, String from, String orderCode, String vipRightCodes) {
            errorCode = orderCode;
        }

        public void updateAllVipSuccess(String code, String msg, MoreVipData datas, List<VipTitle> list, String from, String orderCode) {
        }

        public void updateAllVipError(String code, String msg, String from, String orderCode, String vipRightCodes) {
        }
    }

    @Before
    public void startStore() throws Exception {
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/client/store/android/vipStore.action", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                asked = body.toString("UTF-8") + "&" + exchange.getRequestURI().getRawQuery();
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        store.start();
        Context app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + store.getAddress().getPort());
    }

    @After
    public void stopStore() {
        store.stop(0);
    }

    private Page start() {
        Page page = new Page();
        CashierParams params = new CashierParams();
        params.parseUri(Uri.parse("iqiyi://mobile/register_business/qyclient?biz_sub_id=1&viptype=1&fc=fc-1&aid=album-7"));
        new VipPayPresenter(page).startPay(params, null);
        return page;
    }

    @Test
    public void theStoresPackagesReachThePageWithTheirPrices() {
        answer = "{\"code\":\"A00000\",\"data\":{\"storeStyleType\":\"1\",\"packageList\":[{\"id\":\"p1\",\"skuAmount\":1,"
                + "\"amount\":1,\"price\":1500,\"originalPrice\":3000,\"name\":\"month\"}]}}";
        Page page = start();
        LocalPassport.waitUntil(() -> page.shown != null || page.errorCode != null);

        assertTrue(asked, asked.contains("fc=fc-1") && asked.contains("aid=album-7"));
        assertNotNull(page.shown);
        VipPayData data = page.shown.values().iterator().next();
        assertEquals(1500, data.productList.get(0).price);
    }

    @Test
    public void aStoreAnswerOfAnUnknownStyleIsAnError() {
        answer = "{\"code\":\"A00000\",\"data\":{\"storeStyleType\":\"9\",\"packageList\":[]}}";
        Page page = start();
        LocalPassport.waitUntil(() -> page.shown != null || page.errorCode != null);

        assertEquals("style_error", page.errorCode);
    }
}
