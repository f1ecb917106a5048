package com.velreren.zt.live.player.ui.playerbtns.bitstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.model.PlayMode;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.room.utils.PrefsUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.teldetix.video.mode.PlayerRate;

/**
 * The rate panel groups the stream's rates (the 200/300-level ones, then the 100-level ones, then
 * the rest by runs of the same rate code), plays a chosen rate and keeps it as the default; a
 * members' rate the user may not play closes the panel and is not played.
 */
@RunWith(RobolectricTestRunner.class)
public class RightPanelBitStreamViewTest {

    private static PlayerRate rate(int value, int level, int hdr, String name) {
        PlayerRate rate = new PlayerRate(value);
        rate.setBitrateLevel(level);
        rate.setHdrType(hdr);
        rate.setDescription(name);
        return rate;
    }

    @Test
    public void ratesAreGroupedAndAChosenOneIsPlayed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerRate sd = rate(8, 0, 0, "SD");
        PlayerRate hd = rate(16, 0, 0, "HD");
        PlayerRate hdVip = rate(16, 0, 0, "HD VIP");
        hdVip.setType(1);
        hdVip.setVut(new int[]{58});
        PlayerRate uhd = rate(2048, 200, 1, "4K Dolby Vision");
        PlayerRate fhd = rate(512, 100, 2, "1080P HDR");
        BitRateInfo info = new BitRateInfo(sd, Arrays.asList(sd, hd, hdVip, uhd, fhd));
        AtomicReference<PlayerRate> played = new AtomicReference<>();
        PlayMode playMode = new PlayMode();
        ILivePlayer player = (ILivePlayer) Proxy.newProxyInstance(ILivePlayer.class.getClassLoader(),
                new Class<?>[]{ILivePlayer.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCurrentCodeRates":
                            return info;
                        case "getPlayMode":
                            return playMode;
                        case "changeCodeRate":
                            played.set((PlayerRate) args[0]);
                            return null;
                        default:
                            return null;
                    }
                });
        AtomicInteger closed = new AtomicInteger();
        RightPanelBitStreamView panel = new RightPanelBitStreamView(activity, player, closed::incrementAndGet);
        activity.setContentView(panel);
        ListView list = panel.findViewById(R.id.rateListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 1200);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder names = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                names.append(j > 0 ? "|" : "").append(((TextView) row.getChildAt(j)).getText());
            }
            rows.add(names.toString());
        }
        assertEquals(Arrays.asList("4K Dolby Vision", "1080P HDR", "SD", "HD|HD VIP"), rows);

        // a members' rate without the membership: the panel closes, nothing is played
        ((ViewGroup) list.getChildAt(3)).getChildAt(1).performClick();
        assertNull(played.get());
        assertEquals(1, closed.get());

        ((ViewGroup) list.getChildAt(3)).getChildAt(0).performClick();
        assertSame(hd, played.get());
        assertEquals(2, closed.get());
        assertEquals(16, PrefsUtils.getInt(activity, "com.velreren.zt.live.DEFAULT_CODE_RATE_VALUE", -1));
    }
}
