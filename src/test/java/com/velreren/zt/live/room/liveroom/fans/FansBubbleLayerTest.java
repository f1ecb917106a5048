package com.velreren.zt.live.room.liveroom.fans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.mq.MessageQueue;
import com.velreren.zt.live.room.liveroom.mq.SimpleMessageBuilder;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The fans level over the full-screen player: the queue's message waits while the room is in
 * portrait, shows once it is not, and leaves after three seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class FansBubbleLayerTest {

    @Test
    public void theLevelWaitsInPortraitShowsInLandscapeAndLeaves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FansBubbleLayer layer = new FansBubbleLayer();
        View root = layer.getView(activity);
        MessageQueue queue = new MessageQueue();
        queue.addReceiver(layer);
        TextView text = root.findViewById(R.id.tv_level_up_pop);
        View popup = (View) text.getParent();

        layer.onScreenChanged(ScreenMode.PORTRAIT, 1080, 608);
        queue.addMessage(new SimpleMessageBuilder<Integer>().data(5).build(3));
        assertEquals(View.GONE, popup.getVisibility());

        layer.onScreenChanged(ScreenMode.LANDSCAPE, 1920, 1080);
        queue.popNext();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(String.format(activity.getString(R.string.zt_fans_level_up_pop), 5), text.getText().toString());

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, popup.getVisibility());
    }
}
