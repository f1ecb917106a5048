package com.velreren.baselib.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velreren.qytraffic.basewrapper.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    /** Other tests of the same JVM may have made the NetworkChangeReceiver already: start from none. */
    @Before
    public void freshState() throws Exception {
        java.lang.reflect.Field f = NetworkChangeReceiver.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }


    private NetworkChangeReceiver receiver;

    @After
    public void tearDown() {
        if (receiver != null) receiver.unRegister();
    }

    /**
     * A listener hears the status at once when it registers, then each change that a connectivity
     * broadcast brings (Wi-Fi to none), and nothing after it is removed.
     */
    @Test
    public void listenerHearsCurrentStatusThenEachChangeUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver = NetworkChangeReceiver.getInstance(app);
        List<NetworkStatus> heard = new ArrayList<>();
        DetailedNetworkListener listener = new DetailedNetworkListener() {
            @Override
            public void onNetworkChange(NetworkStatus status) {
                heard.add(status);
            }
        };

        receiver.addListener("test", listener);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        receiver.removeListener("test");
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        assertEquals(2, heard.size());
        assertEquals(NetworkStatus.WIFI, heard.get(0));
        assertEquals(NetworkStatus.OFF, heard.get(1));
    }
}
