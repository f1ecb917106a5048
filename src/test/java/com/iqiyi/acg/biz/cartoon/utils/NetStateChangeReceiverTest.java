package com.iqiyi.acg.biz.cartoon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.userinfo.AcgUserInfoManager;
import com.iqiyi.acg.userinfo.api.UserMemberApi;

import java.lang.reflect.Field;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The receiver that the start registers (MainProcessInitializer) refreshes the user's info when a
 * network comes: signed out, that is the device's general-auth request to the user server (here
 * one on this machine). Without an active network, or once unregistered, nothing is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class NetStateChangeReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private Object savedApi;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        // (as the start does: the user info asks the passport module who is signed in)
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        March.start(app);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":\"A00000\",\"data\":{\"hasGeneralAuth\":false}}");
            }
        });
        server.start();
        PluginSettings.getInstance(app).putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getPort());
        // The user info manager makes its service once, on the server set when it is first used
        // (an earlier test's): here it is made again on this test's server, and put back after.
        savedApi = userApi().get(AcgUserInfoManager.INSTANCE);
        userApi().set(AcgUserInfoManager.INSTANCE,
                AcgApiFactory.createApi(UserMemberApi.class, PlayerConfigHelper.getPlayerCoreId()));
    }

    private static Field userApi() throws NoSuchFieldException {
        Field field = AcgUserInfoManager.class.getDeclaredField("mApiUserInfo");
        field.setAccessible(true);
        return field;
    }

    @After
    public void tearDown() throws Exception {
        userApi().set(AcgUserInfoManager.INSTANCE, savedApi);
        NetStateChangeReceiver.unregisterNetStateReceiver(app);
        PluginSettings.getInstance(app).remove2(ApiServerHost.KEY);
        server.shutdown();
        March.destroy();
    }

    private RecordedRequest nextRequest() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void aNetworkThatComesRefreshesTheUserInfo() throws Exception {
        NetStateChangeReceiver.registerNetStateReceiver(app);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecordedRequest asked = nextRequest();
        assertTrue(String.valueOf(asked), asked != null
                && asked.getPath().startsWith("/acgn/activity/newUser/hasGeneralAuth"));
        while (nextRequest() != null) {
            // let the refresh's other requests, if any, end
        }
        int count = server.getRequestCount();

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(null, nextRequest());

        NetStateChangeReceiver.unregisterNetStateReceiver(app);
        shadowOf(manager).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(null, nextRequest());
        assertEquals(count, server.getRequestCount());
    }
}
