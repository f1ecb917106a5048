package com.velreren.zt.live.player.ui.playerbtns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenChangeListener;
import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.model.LiveState;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.player.LivePlayer;
import com.velreren.zt.live.player.ui.playerbtns.seekbar.LandProgressSeekBar;
import com.velreren.zt.live.player.widgets.DialogSheet;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live player's buttons as a screen holds them: each shows only in the screen modes whose
 * control config holds its id, the lock button locks and unlocks the screen, the play button pauses
 * and resumes the player, the seek bar follows
 * and seeks the stream up to the live moment, and the battery button follows the battery broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerBtnTest {

    /** A screen that holds the buttons, as the screen presenters do. */
    static class Screen implements ControlCallback {
        PlayerConfig config = new PlayerConfig.PlayerConfigBuilder().build();
        /** What the player answers, by method name; the calls it gets, as "name:arg". */
        final Map<String, Object> answers = new HashMap<>();
        final List<String> calls = new ArrayList<>();
        boolean locked;
        boolean controlVisible;
        boolean autoHide = true;
        final List<Object> actions = new ArrayList<>();
        final List<LivePlayerListener> playerListeners = new ArrayList<>();
        final List<BusinessEventListener> businessListeners = new ArrayList<>();
        final LivePlayer player = (LivePlayer) Proxy.newProxyInstance(LivePlayer.class.getClassLoader(),
                new Class[]{LivePlayer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getPlayerConfig")) return config;
                    calls.add(args == null ? method.getName() : method.getName() + ":" + args[0]);
                    return answers.getOrDefault(method.getName(), method.getReturnType() == long.class ? 0L : null);
                });

        @Override
        public LivePlayer getPlayer() {
            return player;
        }

        @Override public boolean isPanoramicVideo() { return false; }
        @Override public boolean isFullscreen() { return false; }
        @Override public void setControlVisible(boolean visible) { controlVisible = visible; }
        @Override public boolean isScreenLocked() { return locked; }
        @Override public void setScreenLocked(boolean locked) { this.locked = locked; }
        @Override public void switchScreenMode(boolean landscape) { }
        @Override public boolean addPlayerBtn(IPlayerBtn button) { return true; }
        @Override public boolean removePlayerBtn(IPlayerBtn button) { return true; }
        @Override public void onButtonAction(IPlayerBtn button, Object data) { actions.add(data); }
        @Override public void addPlayerListener(LivePlayerListener l) { playerListeners.add(l); }
        @Override public void removePlayerListener(LivePlayerListener l) { playerListeners.remove(l); }
        @Override public void addBusinessListener(BusinessEventListener l) { businessListeners.add(l); }
        @Override public void removeBusinessListener(BusinessEventListener l) { businessListeners.remove(l); }
        @Override public void cancelAutoHide() { autoHide = false; }
        @Override public void resetHideTimer() { autoHide = true; }
        @Override public boolean isMultiVisionSupported() { return false; }
        @Override public void toggleMixVision() { }
        @Override public void showDialogSheet(DialogSheet sheet) { }
        @Override public FrameLayout attachOverlayView(int gravity, boolean replace, ScreenChangeListener l) { return null; }
        @Override public void showLoading() { }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aButtonShowsOnlyInTheModesWhoseControlConfigHoldsItsId() {
        Screen screen = new Screen();
        BackBtn portraitBack = new BackBtn(activity, 1, 0);
        BackBtn fullBack = new BackBtn(activity, 3, 0);
        LockBtn landLock = new LockBtn(activity, 0);
        SpaceBtn space = new SpaceBtn(activity);
        for (IPlayerBtn btn : new IPlayerBtn[]{portraitBack, fullBack, landLock, space}) {
            btn.init(activity, screen);
        }
        // a config that sets no mode shows every button
        assertTrue(portraitBack.shouldDisplay());
        assertTrue(fullBack.shouldDisplay());
        assertTrue(landLock.shouldDisplay());

        // portrait: back only; landscape: lock only; portrait full: nothing
        screen.config = new PlayerConfig.PlayerConfigBuilder()
                .setPortraitControlConfig(1L).setLandControlConfig(128L).setPortraitFullControlConfig(0L).build();
        assertTrue(portraitBack.shouldDisplay());
        assertFalse(fullBack.shouldDisplay());
        assertTrue(landLock.shouldDisplay());
        // the space button has id 0 and always shows
        assertTrue(space.shouldDisplay());

        // a copy keeps the flags until one mode is set again
        screen.config = new PlayerConfig.PlayerConfigBuilder().copyFrom(screen.config).setLandControlConfig(1L).build();
        assertTrue(portraitBack.shouldDisplay());
        assertFalse(landLock.shouldDisplay());
    }

    @Test
    public void theLockButtonLocksAndUnlocksTheScreenAndReportsTheNewState() {
        Screen screen = new Screen();
        LockBtn lock = new LockBtn(activity, 0);
        lock.init(activity, screen);
        View icon = lock.getChildAt(0);

        icon.performClick();
        assertTrue(screen.locked);
        assertTrue(screen.controlVisible);
        assertEquals(R.drawable.player_landscape_screen_off, shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());

        screen.controlVisible = false;
        icon.performClick();
        assertFalse(screen.locked);
        // unlocking leaves the controls as they are
        assertFalse(screen.controlVisible);
        assertEquals(R.drawable.player_landscape_screen_on, shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());
        assertEquals(List.of(true, false), screen.actions);
    }

    @Test
    public void thePlayButtonPausesAPlayingPlayerAndResumesAPausedOne() {
        Screen screen = new Screen();
        PlayPauseBtn button = new PlayPauseBtn(activity, 1, 0);
        button.init(activity, screen);
        View pause = button.findViewById(R.id.btn_pause);
        assertEquals(1, screen.playerListeners.size());
        assertEquals(1, screen.businessListeners.size());

        screen.answers.put("getCurrentState", PlayerState.PLAYING);
        pause.performClick();
        assertTrue(screen.calls.contains("pause"));
        assertFalse(screen.calls.contains("resume"));
        screen.answers.put("getCurrentState", PlayerState.PAUSED);
        pause.performClick();
        assertTrue(screen.calls.contains("resume"));
        // the new state goes to the screen
        assertEquals(List.of(false, true), screen.actions);

        button.release();
        assertTrue(screen.playerListeners.isEmpty());
        assertTrue(screen.businessListeners.isEmpty());
    }

    @Test
    public void theBatteryButtonFollowsTheBatteryAndHidesTheLevelWhileCharging() {
        BatteryBtn battery = new BatteryBtn(activity, 0);
        battery.init(activity, new Screen());
        ProgressBar level = battery.findViewById(R.id.pb_battery);
        TextView time = battery.findViewById(R.id.tv_time);
        assertEquals(TimeFormatter.format(System.currentTimeMillis(), "HH:mm"), time.getText().toString());

        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, level.getProgress());

        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, level.getVisibility());
        // while charging a level change is not shown
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, level.getProgress());

        battery.release();
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, level.getVisibility());
    }

    @Test
    public void theSeekBarFollowsTheStreamAndSeeksUpToTheLiveMoment() {
        Screen screen = new Screen();
        screen.answers.put("getLiveState", new LiveState(1));
        screen.answers.put("getLiveCurrentTime", 1_000_000L);
        screen.answers.put("getCurrentPosition", 400_000L);
        LandProgressSeekBar seekBar = new LandProgressSeekBar(activity, 0);
        seekBar.init(activity, screen);
        QYVideoViewSeekBar bar = seekBar.findViewById(R.id.play_progress);
        TextView current = seekBar.findViewById(R.id.current_time);
        TextView duration = seekBar.findViewById(R.id.duration_time);

        // a live stream runs up to the live moment and shows no duration
        screen.businessListeners.get(0).onMovieStart();
        assertEquals(1_000_000, bar.getMax());
        assertEquals(400_000, bar.getProgress());
        assertEquals(View.GONE, duration.getVisibility());
        screen.playerListeners.get(0).onProgressChanged(500_000L);
        assertEquals(500_000, bar.getProgress());
        assertEquals("08:20", current.getText().toString());
        // within 100 seconds of the live moment the bar stands at its end
        screen.playerListeners.get(0).onProgressChanged(950_000L);
        assertEquals(1_000_000, bar.getProgress());

        // a drag seeks the player where it ends, and the controls stay meanwhile
        bar.setProgress(300_000);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        assertFalse(screen.autoHide);
        bar.setProgress(200_000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(screen.calls.contains("seekTo:200000"));
        assertTrue(screen.autoHide);
        assertArrayEquals(new long[]{300_000L, 200_000L}, (long[]) screen.actions.get(1));
        // a drag past the live moment goes back to it
        screen.answers.put("getLiveCurrentTime", 900_000L);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 950_000, true);
        assertEquals(900_000, bar.getProgress());

        // a recording shows its duration
        screen.answers.put("getLiveState", new LiveState(3));
        screen.answers.put("getDuration", 3_723_000L);
        screen.businessListeners.get(0).onMovieStart();
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertEquals("1:02:03", duration.getText().toString());

        seekBar.release();
        assertTrue(screen.playerListeners.isEmpty());
        assertTrue(screen.businessListeners.isEmpty());
    }

    @Test
    public void aRecordingWithNoLiveMomentShowsWhereItPlays() {
        Screen screen = new Screen();
        screen.answers.put("getLiveState", new LiveState(3));
        screen.answers.put("getDuration", 3_723_000L);
        screen.answers.put("getLiveCurrentTime", -1L);
        screen.answers.put("getCurrentPosition", 400_000L);
        LandProgressSeekBar seekBar = new LandProgressSeekBar(activity, 0);
        seekBar.init(activity, screen);
        QYVideoViewSeekBar bar = seekBar.findViewById(R.id.play_progress);

        screen.businessListeners.get(0).onMovieStart();
        assertEquals(3_723_000, bar.getMax());
        assertEquals(400_000, bar.getProgress());
    }
}
