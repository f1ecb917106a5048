package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.player.player.LivePlayer;
import com.velreren.zt.live.player.player.PlayerControl;
import com.velreren.zt.live.player.ui.playerbtns.ControlCallback;
import com.velreren.zt.live.player.widgets.DialogSheet;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.teldetix.video.mode.PlayerRate;

/** The portrait-full rate button names the rate playing and plays the rate chosen in its sheet. */
@RunWith(RobolectricTestRunner.class)
public class RateBtnTest {

    private static PlayerRate rate(int value, String name) {
        PlayerRate rate = new PlayerRate(value);
        rate.setDescription(name);
        rate.setSimpleDesc(name);
        return rate;
    }

    @Test
    public void theChosenRateIsPlayed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerRate sd = rate(4, "SD");
        PlayerRate hd = rate(16, "HD");
        BitRateInfo rates = new BitRateInfo(sd, Arrays.asList(sd, hd));
        AtomicReference<PlayerRate> changed = new AtomicReference<>();
        Object player = Proxy.newProxyInstance(LivePlayer.class.getClassLoader(),
                new Class[]{LivePlayer.class, PlayerControl.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getCurrentCodeRates")) {
                        return rates;
                    }
                    if (method.getName().equals("changeCodeRate")) {
                        changed.set((PlayerRate) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        AtomicReference<DialogSheet> shown = new AtomicReference<>();
        ControlCallback controls = (ControlCallback) Proxy.newProxyInstance(ControlCallback.class.getClassLoader(),
                new Class[]{ControlCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getPlayer")) {
                        return player;
                    }
                    if (method.getName().equals("showDialogSheet")) {
                        shown.set((DialogSheet) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        RateBtn btn = new RateBtn(11);
        btn.init(activity, controls);
        TextView label = (TextView) btn.getView();
        assertEquals("SD", label.getText().toString());

        label.performClick();
        assertNotNull(shown.get());
        ViewGroup list = (ViewGroup) shown.get().findViewById(android.R.id.content);
        ViewGroup items = (ViewGroup) list.getChildAt(0);
        assertEquals(2, items.getChildCount());
        items.getChildAt(1).performClick();
        assertEquals(hd, changed.get());
    }
}
