package com.velreren.zt.live.room.liveroom.playctrl.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.velreren.zt.live.player.masklayer.bean.MaskErrorBean;
import com.velreren.zt.live.player.ui.DefaultControllerView;
import com.velreren.zt.live.room.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The room's error mask over the player: online it offers the log, and once sent the button is off and says so. */
@RunWith(RobolectricTestRunner.class)
public class ErrorMaskControllerTest {

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void theSentLogTurnsTheButtonOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SoLoader.setInTestMode();
        Fresco.initialize(activity);
        ShadowChoreographer.setPaused(true);
        DefaultControllerView controller = new DefaultControllerView(activity);
        ErrorMaskController errorMask = new ErrorMaskController(activity);
        AtomicInteger sent = new AtomicInteger();
        errorMask.setFeedBackListener(sent::incrementAndGet);
        controller.setMaskController(errorMask);
        shadowOf(Looper.getMainLooper()).idle();

        controller.showMaskLayer(new MaskErrorBean("The stream failed", true));
        // a few frames too: a layout pass waiting for the paused frame clock holds the posted mask back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = errorMask.getView();
        TextView feedback = root.findViewById(R.id.tv_feedback);
        assertEquals("The stream failed", ((TextView) root.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.VISIBLE, feedback.getVisibility());

        feedback.performClick();
        assertEquals(1, sent.get());
        assertEquals(activity.getString(R.string.zt_log_sent), feedback.getText().toString());
        assertFalse(feedback.isEnabled());
    }
}
