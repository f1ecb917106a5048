package com.iqiyi.video.qyplayersdk.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.teldetix.video.adapter.defaults.DeviceInfoAdapter;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.ModuleRegisterdownload;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * A local file plays through QYVideoView over the engine stand-in (the system player takes it):
 * it reaches Playing, pauses, plays on, and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class QYVideoViewTest {

    private static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // an earlier test's looper, shut down with its test, takes no more idling
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    @Test
    public void aLocalFilePlaysPausesAndStops() {
        String path = "/sdcard/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // as the app starts the player: the fingerprint module, the player's device info, the player app
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        // the download module the player's default download adapter reads, once an earlier test has installed it
        ModuleRegisterdownload.registerModules(app, app.getPackageName());
        DeviceInfoHelper.setDeviceInfoProvider(new DeviceInfoAdapter());
        QYAppFacede.getInstance().initAppForQiyi(app, 14);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        QYVideoView videoView = new QYVideoView(activity);
        videoView.setParentAnchor(parent);

        videoView.doPlay(new PlayData.Builder().playAddr(path).playAddressType(6).build());
        settle();
        BaseState state = (BaseState) videoView.getCurrentState();
        assertTrue(String.valueOf(state), state.isOnPlaying());

        videoView.pause();
        settle();
        state = (BaseState) videoView.getCurrentState();
        assertTrue(String.valueOf(state), state.isOnPaused());

        videoView.start();
        settle();
        state = (BaseState) videoView.getCurrentState();
        assertTrue(String.valueOf(state), state.isOnPlaying());

        videoView.stopPlayback(false);
        settle();
        state = (BaseState) videoView.getCurrentState();
        assertTrue(String.valueOf(state), state.isOnStopped());
    }
}
