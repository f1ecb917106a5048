package com.iqiyi.video.qyplayersdk.core;

import static org.junit.Assert.assertEquals;

import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.PlayerListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's waiting events reach the player as buffering updates on the player's handler,
 * held back while the core marks itself waiting (a seek or a switch it started), and dropped once
 * the callback is released.
 */
@RunWith(RobolectricTestRunner.class)
public class BigCoreCallbackTest {

    @Test
    public void waitingEventsAreGatedAndStopAfterRelease() {
        final List<Boolean> heard = new ArrayList<>();
        final PlayerHandler handler = (PlayerHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayerHandler.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("post")) {
                        ((Runnable) args[0]).run();
                    }
                    return null;
                });
        PlayerListener listener = (PlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getHandler")) {
                        return handler;
                    }
                    if (method.getName().equals("onBufferingUpdate")) {
                        heard.add((Boolean) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        BigCoreCallback callback = new BigCoreCallback(listener, null, "1");
        WaitingState waitingState = new WaitingState();
        callback.setWaitingState(waitingState);

        callback.OnWaiting(true);
        waitingState.markWaiting();
        callback.OnWaiting(true);
        callback.OnWaiting(false);
        callback.OnWaiting(false);
        callback.release();
        callback.OnWaiting(true);

        // the held-back start and the end that clears the mark are not heard
        assertEquals(Arrays.asList(true, false), heard);
    }
}
