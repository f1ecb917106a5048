package com.iqiyi.hcim.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.service.conn.ConnState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * The IM's receiver hears the network change as the system sends it: the network gone takes a
 * logged-in connection down; the first network after start keeps the connection, a later one
 * makes it anew.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastCenterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void receive(NetworkInfo info) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        new BroadcastCenter().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the receiver's work and what it queues run on the SDK's worker
        for (int i = 0; i < 3; i++) {
            HCSDK.INSTANCE.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void noNetworkTakesTheConnectionDown() throws Exception {
        ConnState.getInstance().setConnState(ConnState.STATE_CONNECTED);
        receive(null);
        assertEquals(ConnState.STATE_DISCONNECTED, ConnState.getInstance().getConnState());
        assertEquals(HeartbeatState.State.NETWORK_DISCONNECTED, HeartbeatState.getState());
    }

    @Test
    public void onlyALaterNetworkMakesTheConnectionAnew() throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // as the process starts: no network heard yet
        ReflectionHelpers.setStaticField(BroadcastCenter.class, "mHasNetworkInfo", false);
        ConnState.getInstance().setConnState(ConnState.STATE_CONNECTED);
        receive(wifi);
        assertEquals(ConnState.STATE_CONNECTED, ConnState.getInstance().getConnState());
        receive(wifi);
        assertEquals(ConnState.STATE_DISCONNECTED, ConnState.getInstance().getConnState());
    }
}
