package com.iqiyi.vipcashier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.ResultBuyAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.presenter.VipPayResultPresenter;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The VIP cashier's pay result page, opened as the cashier's SMS pay opens it after the pay answer
 * (a new page with its presenter and the order code, shown in the cashier's page base): it asks the
 * local pay server for the order's result and lists it, or tells an unpaid order.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayResultFragmentTest {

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
        server.createContext("/payresult/common/query.action", exchange -> {
            asked = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + "&" + exchange.getRequestURI().getRawQuery(), "UTF-8");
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

    private Host openResult(String orderCode) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        VipPayResultFragment fragment = new VipPayResultFragment();
        new VipPayResultPresenter(fragment, host);
        Bundle bundle = new Bundle();
        bundle.putString("orderCode", orderCode);
        bundle.putString("isShowPop", "1");
        bundle.putString("paytype", "70");
        fragment.setArguments(bundle);
        host.showFragment(fragment, true);
        shadowOf(Looper.getMainLooper()).idle();
        // the page asks for the result 300 ms after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return host;
    }

    @Test
    public void aPaidOrderIsListed() {
        answer = "{\"code\":\"A00000\",\"data\":{\"vipType\":\"1\",\"resultInfo\":{\"realFee\":1500,"
                + "\"openDuration\":\"1\",\"openDurationUnit\":\" month \",\"openVipName\":\"Gold\","
                + "\"deadline\":\"2027-01-17\"},\"goodsTitle\":\"More for you\",\"goods\":[{\"name\":\"Diamond\","
                + "\"price\":3000,\"productCode\":\"pc-2\",\"payTypeList\":[{\"payType\":\"65\"}]}]}}";
        Host host = openResult("o-1");
        RecyclerView list = host.findViewById(R.id.recyclerview);
        LocalPassport.waitUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertTrue(asked, asked.contains("orderCode=o-1"));
        assertEquals(host.getString(R.string.p_result_pay_success),
                ((TextView) host.findViewById(R.id.phoneTitle)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.empty_view).getVisibility());
        // the order, the block's title and its packages
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(host.getString(R.string.p_buy_reuslt_fee, "15"),
                ((TextView) host.findViewById(R.id.order_fee)).getText().toString());
        assertEquals("More for you", ((TextView) host.findViewById(R.id.left_title)).getText().toString());
        assertEquals("Diamond", ((TextView) list.findViewById(R.id.title)).getText().toString());
    }

    /** A package row reused for a package without a button does not buy the package it showed before. */
    @Test
    public void aReusedRowWithoutAButtonBuysNothing() {
        answer = "{\"code\":\"A00000\",\"data\":{\"vipType\":\"1\",\"resultInfo\":{\"realFee\":1500},"
                + "\"goodsTitle\":\"More for you\",\"goods\":[{\"name\":\"Diamond\",\"price\":3000,"
                + "\"productCode\":\"pc-2\",\"buttonText\":\"Buy\",\"payTypeList\":[{\"payType\":\"65\"}]},"
                + "{\"name\":\"Platinum\",\"price\":5000,\"productCode\":\"pc-3\",\"payTypeList\":[{\"payType\":\"65\"}]}]}}";
        Host host = openResult("o-4");
        RecyclerView list = host.findViewById(R.id.recyclerview);
        LocalPassport.waitUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView goods = host.findViewById(R.id.result_row_list);
        List<VipPayResultData.Good> offered = ((ResultBuyAdapter) goods.getAdapter()).mGoodList;
        List<String> bought = new ArrayList<>();
        RecyclerView.Adapter adapter = new ResultBuyAdapter(host, offered, "1", (payType, good) -> bought.add(good.productCode));

        // the row that showed the first package, rebound to the second as a scrolled list reuses it
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(goods, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.button_back).performClick();

        assertEquals("Platinum", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        assertTrue(bought.toString(), bought.isEmpty());
    }

    @Test
    public void anUnpaidOrderIsTold() {
        answer = "{\"code\":\"Q00300\",\"message\":\"unpaid\"}";
        Host host = openResult("o-2");
        View cancel = host.findViewById(R.id.empty_view);
        LocalPassport.waitUntil(() -> cancel.getVisibility() == View.VISIBLE);

        assertEquals(host.getString(R.string.p_result_unpaid),
                ((TextView) cancel.findViewById(R.id.pay_main_title_tv)).getText().toString());
        assertEquals(0, ((RecyclerView) host.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void anOrderStillProcessingIsAskedAgainOnRefresh() {
        answer = "{\"code\":\"Q00301\"}";
        Host host = openResult("o-3");
        View cancel = host.findViewById(R.id.empty_view);
        LocalPassport.waitUntil(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.p_result_processing),
                ((TextView) cancel.findViewById(R.id.pay_main_title_tv)).getText().toString());

        asked = null;
        answer = "{\"code\":\"A00000\",\"data\":{\"resultInfo\":{\"realFee\":1500}}}";
        cancel.findViewById(R.id.pay_sub_title_tv).performClick();
        LocalPassport.waitUntil(() -> cancel.getVisibility() == View.GONE);

        assertTrue(asked, asked.contains("orderCode=o-3"));
        assertEquals(1, ((RecyclerView) host.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
