package com.velreren.zt.live.player.impl.qy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.velreren.zt.live.player.player.ILivePlayer;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * When the player core's library has downloaded, the waiting player starts its playback, once;
 * other broadcasts start nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSODownloadHandlerTest {

    @Test
    public void theDownloadedLibraryStartsThePlaybackOnce() {
        AtomicInteger started = new AtomicInteger();
        ILivePlayer player = (ILivePlayer) Proxy.newProxyInstance(ILivePlayer.class.getClassLoader(),
                new Class<?>[]{ILivePlayer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startPlay") && method.getParameterCount() == 0) {
                        started.incrementAndGet();
                    }
                    return null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerSODownloadHandler handler = new PlayerSODownloadHandler(activity, player);
        handler.registSODownloadListerner();

        activity.sendBroadcast(new Intent("qy.player.core.other"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, started.get());

        activity.sendBroadcast(new Intent("qy.player.core.dwonload.finish"));
        activity.sendBroadcast(new Intent("qy.player.core.dwonload.finish"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, started.get());
    }
}
