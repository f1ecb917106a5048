package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.player.LivePlayer;
import com.velreren.zt.live.player.ui.playerbtns.ControlCallback;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Played more than 100 s behind the live time, the button shows; a tap seeks to the live time. */
@RunWith(RobolectricTestRunner.class)
public class TimeShiftBtnTest {

    @Test
    public void behindTheLiveEdgeATapSeeksToLive() {
        AtomicLong seekedTo = new AtomicLong(-1);
        LivePlayer player = (LivePlayer) Proxy.newProxyInstance(LivePlayer.class.getClassLoader(),
                new Class[]{LivePlayer.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLiveCurrentTime":
                            return 1_000_000L;
                        case "seekTo":
                            seekedTo.set((Long) args[0]);
                            return null;
                        default:
                            return null;
                    }
                });
        AtomicReference<LivePlayerListener.PlayerListener> progress = new AtomicReference<>();
        ControlCallback controls = (ControlCallback) Proxy.newProxyInstance(ControlCallback.class.getClassLoader(),
                new Class[]{ControlCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getPlayer")) {
                        return player;
                    }
                    if (method.getName().equals("addProgressListener")) {
                        progress.set((LivePlayerListener.PlayerListener) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        TimeShiftBtn btn = new TimeShiftBtn(60);
        btn.init(RuntimeEnvironment.getApplication(), controls);
        View button = btn.getView();

        progress.get().onProgressChanged(950_000L);
        assertEquals(View.GONE, button.getVisibility());
        progress.get().onProgressChanged(850_000L);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertEquals(1_000_000L, seekedTo.get());
        assertEquals(View.GONE, button.getVisibility());
    }
}
