package com.iqiyi.video.qyplayersdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.os.Looper;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.qytraffic.TrafficManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.teldetix.video.adapter.defaults.DeviceInfoAdapter;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.ModuleRegisterdownload;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * A playing QYVideoView hears the free-data status broadcast that TrafficManager sends, through its
 * BuyFreeNetDataReceiver, until its activity is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerFreeDataReceiverTest {

    private static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    private static int freeDataReceivers(Application app) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof BuyFreeNetDataReceiver
                    && wrapper.getIntentFilter().hasAction("org.velreren.video.traffic.status_change")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void thePlayerListensWhileItLives() {
        String path = "/sdcard/free.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // as the app starts the player (QYVideoViewTest)
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        ModuleRegisterdownload.registerModules(app, app.getPackageName());
        DeviceInfoHelper.setDeviceInfoProvider(new DeviceInfoAdapter());
        QYAppFacede.getInstance().initAppForQiyi(app, 14);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        QYVideoView videoView = new QYVideoView(activity);
        videoView.setParentAnchor(parent);
        assertEquals(0, freeDataReceivers(app));

        videoView.doPlay(new PlayData.Builder().playAddr(path).playAddressType(6).build());
        settle();
        assertEquals(1, freeDataReceivers(app));
        // the carrier's answer reaches the playing player
        TrafficManager.notifyStatusChanged(app);
        settle();

        videoView.onActivityDestroyed();
        settle();
        assertEquals(0, freeDataReceivers(app));
    }
}
