package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The loading layer (mask type 100), joined as MaskLayerPresenterFactory joins it, over a
 * QYVideoView whose engine stand-in is still preparing: it shows the title of what loads, its back
 * button reaches the app's listener, and it goes when the page hides it once the video plays.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerLoadingLayerTest {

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
    public void theLoadingLayerShowsWhileTheVideoPrepares() {
        String path = "/sdcard/episode.mp4";
        // the engine stand-in takes two seconds to prepare this file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 2000));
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

        PlayerLoadingLayer layer = new PlayerLoadingLayer(parent, null);
        PlayerLoadingPresenter presenter = new PlayerLoadingPresenter(layer, videoView);
        final List<Integer> clicks = new ArrayList<>();
        presenter.setClickListener(new IMaskLayerEventClickListener() {
            @Override
            public void onClickEvent(int eventCode) {
                clicks.add(eventCode);
            }
        });

        videoView.doPlay(new PlayData.Builder().playAddr(path).playAddressType(6).title("Episode 1").build());
        settle();
        BaseState state = (BaseState) videoView.getCurrentState();
        assertFalse(String.valueOf(state), state.isOnPlaying());

        presenter.show();
        presenter.renderWithData();
        assertTrue(presenter.isShowing());
        TextView title = parent.findViewById(R.id.player_msg_layer_loading_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Episode 1", title.getText().toString());

        parent.findViewById(R.id.player_msg_layer_loading_back).performClick();
        assertEquals(Arrays.asList(1), clicks);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        state = (BaseState) videoView.getCurrentState();
        assertTrue(String.valueOf(state), state.isOnPlaying());
        presenter.hide();
        assertFalse(presenter.isShowing());
        assertEquals(null, parent.findViewById(R.id.player_msg_layer_loading_title));
    }
}
