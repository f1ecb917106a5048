package com.velreren.zt.live.player.ui.playerbtns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.model.PlayerState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live player's refresh button: a tap refreshes the player and puts up the loading; once
 * the play is more than 100 s behind the live moment it offers the sync instead, whose tap
 * resumes a paused player and seeks to the live edge.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshBtnTest {

    @Test
    public void refreshReloadsAndFarBehindTheLiveMomentTheSyncSeeksToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] loading = new boolean[1];
        PlayerBtnTest.Screen screen = new PlayerBtnTest.Screen() {
            @Override
            public void showLoading() {
                loading[0] = true;
            }
        };
        RefreshBtn button = new RefreshBtn(activity, 2, 16);
        button.init(activity, screen);

        button.findViewById(R.id.btn_refresh).performClick();
        assertTrue(screen.calls.contains("refresh"));
        assertTrue(loading[0]);

        screen.answers.put("getLiveCurrentTime", 500_000L);
        screen.answers.put("getCurrentState", PlayerState.PAUSED);
        screen.playerListeners.get(0).onProgressChanged(450_000L);
        assertEquals(View.GONE, button.findViewById(R.id.tv_sync).getVisibility());
        screen.playerListeners.get(0).onProgressChanged(350_000L);
        assertEquals(View.VISIBLE, button.findViewById(R.id.tv_sync).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.container_refresh).getVisibility());

        button.findViewById(R.id.tv_sync).performClick();
        assertTrue(screen.calls.containsAll(Arrays.asList("resume", "seekTo:-1")));
        assertEquals(Arrays.asList((Object) "refresh", "sync"), screen.actions);
    }
}
