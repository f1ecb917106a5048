package org.velreren.basecore.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.velreren.baselib.net.DetailedNetworkListener;
import com.velreren.qytraffic.basewrapper.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BuyFreeNetDataReceiverTest {

    /** The free-data package's status broadcast reaches the callback until it is unregistered. */
    @Test
    public void statusBroadcastReachesCallbackUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        List<NetworkStatus> heard = new ArrayList<>();
        BuyFreeNetDataReceiver receiver = new BuyFreeNetDataReceiver();
        receiver.register(app, new DetailedNetworkListener() {
            @Override
            public void onNetworkChange(NetworkStatus status) {
                heard.add(status);
            }
        });

        app.sendBroadcast(new Intent("org.velreren.video.traffic.status_change"));
        ShadowLooper.idleMainLooper();
        receiver.unRegister();
        app.sendBroadcast(new Intent("org.velreren.video.traffic.status_change"));
        ShadowLooper.idleMainLooper();

        assertEquals(1, heard.size());
    }
}
