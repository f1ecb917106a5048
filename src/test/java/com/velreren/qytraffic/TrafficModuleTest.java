package com.velreren.qytraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.net.callback.ResponseCallback;
import com.velreren.qytraffic.net.dispatch.RequestDispatcher;
import com.velreren.qytraffic.net.dispatch.RequestHandler;
import com.velreren.qytraffic.operator.NetworkUtil3;
import com.velreren.qytraffic.order.cmcc.CmccOrderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The traffic module as the app registers it (TrafficModuleRegistrar): a China Mobile order that
 * the order service answers makes free data valid for the player, through the module registry
 * and through the module bus, and the app's free-data listeners hear that the status changed.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficModuleTest {
    private final List<String> requested = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TrafficModuleRegistrar.register(app);
        AppContextHolder.setContext(app);
        // The SIM is China Mobile (stored operator id 2).
        NetworkUtil3.saveOperatorId(app, 2);
        RequestDispatcher.setHandler(new RequestHandler() {
            @Override
            public void sendWithParams(String url, Map<String, String> extraData, ResponseCallback callback) {
                requested.add(url);
                callback.onResponse("{\"code\":0,\"data\":{\"status\":1,\"fakeId\":\"u 1\",\"leftPercent\":50},"
                        + "\"params\":{\"specCode\":\"0301\",\"typeCode\":\"7\",\"vvCode\":\"2\"}}");
            }

            @Override
            public void send(String pingbackString, ResponseCallback callback) {
            }
        });
    }

    @After
    public void tearDown() {
        RequestDispatcher.setHandler(null);
        CmccOrderManager.getInstance().clearCache(app, "test");
        AppContextHolder.setTrafficLeftInfo(null);
    }

    @Test
    public void orderedMobilePlanIsValidForThePlayer() {
        ITrafficApi api = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
        assertFalse(api.isDirectFlowValid());

        CmccOrderManager.getInstance().requestOrderStatus(app, 1);

        assertEquals(1, requested.size());
        Intent changed = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("org.velreren.video.traffic.status_change", changed.getAction());
        assertEquals(app.getPackageName(), changed.getPackage());
        assertTrue(requested.get(0).startsWith("https://traffic-api.example/carrier/2.0/cmcc/order_query?from=1"));
        assertTrue(api.isDirectFlowValid());
        assertEquals("cmcc", api.getOperator());
        assertEquals("u 1", api.getFakeId());
        assertEquals("&qpdis-spe=0301", api.getTrafficParamsForPlayer());
        assertEquals(7, api.getInitLoginPingbackValue());
        Object viaBus = ModuleManager.getInstance().getTrafficModule().getDataFromModule(new TrafficExBean(1001));
        assertEquals(Boolean.TRUE, viaBus);
    }

    /**
     * "No traffic left" empties the player's parameters only when it names the SIM's carrier.
     */
    @Test
    public void noTrafficLeftCountsOnlyForTheSimsCarrier() {
        CmccOrderManager.getInstance().requestOrderStatus(app, 1);
        ITrafficApi api = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);

        api.notifyTrafficLeft(left(false, "ctcc"));
        assertTrue(api.isTrafficLeft());
        assertEquals("&qpdis-spe=0301", api.getTrafficParamsForPlayer());

        api.notifyTrafficLeft(left(false, "cmcc"));
        assertFalse(api.isTrafficLeft());
        assertEquals("", api.getTrafficParamsForPlayer());
    }

    private static Bundle left(boolean isLeft, String operator) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLeft", isLeft);
        bundle.putString("operator", operator);
        bundle.putString("from", "player");
        return bundle;
    }
}
