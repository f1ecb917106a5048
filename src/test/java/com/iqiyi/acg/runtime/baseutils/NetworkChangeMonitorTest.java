package com.iqiyi.acg.runtime.baseutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.qytraffic.basewrapper.NetworkStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's connectivity watch: a connectivity broadcast reaches the listeners as lost, wifi or
 * mobile once the status settles, once per change, and no more once they have gone.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeMonitorTest {

    private static final String TAG = "NetworkChangeMonitorTest";

    private final List<String> events = new ArrayList<>();
    private Application app;
    private ShadowConnectivityManager connectivity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.clearAllNetworks();
        // a fresh monitor: a listener an earlier test left keeps the receiver on that test's app
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                NetworkChangeMonitor.class.getName() + "$InstanceHolder"), "instance", new NetworkChangeMonitor());
        NetworkChangeMonitor.getInstance().addListener(TAG, new NetworkChangeMonitor.NetworkStatusListener() {
            @Override
            public void onWifiConnected(NetworkStatus currentStatus) {
                events.add("wifi");
            }

            @Override
            public void onMobileConnected(NetworkStatus currentStatus) {
                events.add("mobile " + currentStatus);
            }

            @Override
            public void onNetworkLost(NetworkStatus currentStatus) {
                events.add("lost");
            }
        });
    }

    @After
    public void tearDown() {
        NetworkChangeMonitor.getInstance().removeListener(TAG);
    }

    private static NetworkInfo info(int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
    }

    private void broadcast(NetworkInfo info) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void changesReachListenersOncePerChangeAfterTheyHaveSettled() {
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);

        // The network goes away: told after a second.
        connectivity.setActiveNetworkInfo(null);
        broadcast(info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        advance(999);
        assertEquals(List.of(), events);
        advance(1);
        assertEquals(List.of("lost"), events);

        // Wifi comes back; two broadcasts inside the second make one call.
        connectivity.setActiveNetworkInfo(wifi);
        broadcast(wifi);
        advance(500);
        broadcast(wifi);
        advance(999);
        assertEquals(List.of("lost"), events);
        advance(1);
        assertEquals(List.of("lost", "wifi"), events);

        // The same status again is no change.
        broadcast(wifi);
        advance(1000);
        assertEquals(List.of("lost", "wifi"), events);
    }

    @Test
    public void aBroadcastOfANetworkThatIsNotTheActiveOneIsIgnored() {
        connectivity.setActiveNetworkInfo(info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        broadcast(info(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        advance(2000);
        assertEquals(List.of(), events);
    }

    @Test
    public void listenersThatHaveGoneHearNothing() {
        NetworkChangeMonitor.getInstance().removeListener(TAG);
        connectivity.setActiveNetworkInfo(null);
        broadcast(info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        advance(2000);
        assertEquals(List.of(), events);
    }
}
