package com.iqiyi.video.qyplayersdk.view.masklayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerror.PlayErrorLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerror.PlayErrorPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.adapter.defaults.DeviceInfoAdapter;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.facede.QYAppFacede;
import org.velreren.video.module.ModuleRegisterfingerprint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player's error layer, joined as MaskLayerPresenterFactory joins it: it shows the error the
 * player saved in QYVideoView's mask layer data source over the player, and its back button
 * reaches the app's click listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayErrorLayerTest {

    @Test
    public void theErrorLayerShowsThePlayersErrorAndSendsBack() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        DeviceInfoHelper.setDeviceInfoProvider(new DeviceInfoAdapter());
        QYAppFacede.getInstance().initAppForQiyi(app, 14);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        QYVideoView videoView = new QYVideoView(activity);
        videoView.setParentAnchor(parent);

        PlayErrorLayer layer = new PlayErrorLayer(parent);
        PlayErrorPresenter presenter = new PlayErrorPresenter(layer, videoView);
        final List<Integer> clicks = new ArrayList<>();
        presenter.setClickListener(new IMaskLayerEventClickListener() {
            @Override
            public void onClickEvent(int eventCode) {
                clicks.add(eventCode);
            }
        });

        videoView.getMaskLayerDataSource().savePlayerErrorData(PlayerError.createCustomError(900, "The video cannot be played"));
        presenter.renderWithData();
        presenter.show();
        assertTrue(presenter.isShowing());
        TextView tip = parent.findViewById(R.id.player_msg_layer_tip);
        assertEquals("The video cannot be played", tip.getText().toString());
        // shown twice, it is still added once
        presenter.show();
        assertEquals(1, countTips(parent));

        // an error of the second generation renders through the same layer
        PlayerErrorV2 v2 = PlayerErrorV2.createCustomError();
        v2.setDesc("Network error, tap to retry");
        videoView.getMaskLayerDataSource().savePlayerErrorV2Data(v2);
        presenter.renderWithData();
        assertEquals("Network error, tap to retry", tip.getText().toString());

        View back = parent.findViewById(R.id.player_msg_layer_tip_back);
        back.performClick();
        assertEquals(Arrays.asList(1), clicks);

        presenter.release();
        assertFalse(presenter.isShowing());
        assertEquals(0, countTips(parent));
    }

    private static int countTips(FrameLayout parent) {
        int n = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).findViewById(R.id.player_msg_layer_tip) != null) {
                n++;
            }
        }
        return n;
    }
}
