package com.iqiyi.video.qyplayersdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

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
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * While an ad view blocks seeking (the slot tip before a mid-roll), the player takes no seek; once
 * the ad lets it go, a seek moves the play on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdInvokerImplTest {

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
    public void whileAnAdBlocksSeekingThePlayerTakesNoSeek() {
        String path = "/sdcard/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        // the modules the player's default adapters read, once an earlier test has installed them
        ModuleRegisterdownload.registerModules(app, app.getPackageName());
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        DeviceInfoHelper.setDeviceInfoProvider(new DeviceInfoAdapter());
        QYAppFacede.getInstance().initAppForQiyi(app, 14);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        QYVideoView videoView = new QYVideoView(activity);
        videoView.setParentAnchor(parent);
        videoView.doPlay(new PlayData.Builder().playAddr(path).playAddressType(6).build());
        settle();
        videoView.pause();
        settle();
        IAdInvoker adInvoker = videoView.getAdInvoker();

        adInvoker.setEnableSeek(false);
        videoView.seekTo(30000);
        settle();
        long blocked = videoView.getCurrentPosition();
        assertTrue(String.valueOf(blocked), blocked < 30000);

        adInvoker.setEnableSeek(true);
        videoView.seekTo(30000);
        settle();
        assertEquals(30000, videoView.getCurrentPosition());
    }
}
