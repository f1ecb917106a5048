package com.velreren.zt.live.player.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskBean;
import com.velreren.zt.live.player.masklayer.bean.MaskErrorBean;
import com.velreren.zt.live.player.masklayer.bean.MaskLoadingBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The live player's default controller and its mask layer: it starts on the init mask; an error
 * mask shows its message and its retry; a loading mask that lasts shows its hint after 15 s and
 * turns into the time-out error after 30 s.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultControllerViewTest {

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void masksShowInTurnAndALastingLoadingTimesOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // on WiFi a connectivity broadcast that the start may send puts up no network mask of its own
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the loading spinner animates for ever: its frames run only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        DefaultControllerView controller = new DefaultControllerView(activity);
        idleUntilShown(controller, MaskBean.INIT);
        assertEquals(MaskBean.INIT, controller.getMaskLayerManager().getCurrentController().getMaskType());

        controller.showMaskLayer(new MaskErrorBean("The room is closed", true));
        idleUntilShown(controller, MaskBean.PLAY_ERROR);
        assertEquals("The room is closed", ((TextView) controller.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.tv_retry).getVisibility());

        controller.showMaskLayer(new MaskLoadingBean());
        idleUntilShown(controller, MaskBean.LOADING);
        assertEquals(MaskBean.LOADING, controller.getMaskLayerManager().getCurrentController().getMaskType());
        assertEquals(View.INVISIBLE, controller.findViewById(R.id.loading_txt).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, controller.findViewById(R.id.loading_txt).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        idleUntilShown(controller, MaskBean.PLAY_ERROR);
        assertEquals(MaskBean.PLAY_ERROR, controller.getMaskLayerManager().getCurrentController().getMaskType());
        assertEquals(activity.getString(R.string.loading_time_out),
                ((TextView) controller.findViewById(R.id.tv_error)).getText().toString());
    }

    /**
     * Runs what is due. A draw that a window has asked for (this test's, or a view an earlier test
     * left attached) holds the queue's plain messages, the masks' too, back until its frame, and
     * paused frames run only as the clock moves: so frames are let through until the mask shows.
     */
    private static void idleUntilShown(DefaultControllerView controller, int maskType) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 10 && !isShown(controller, maskType); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    private static boolean isShown(DefaultControllerView controller, int maskType) {
        IMaskController current = controller.getMaskLayerManager().getCurrentController();
        return current != null && current.getMaskType() == maskType;
    }
}
