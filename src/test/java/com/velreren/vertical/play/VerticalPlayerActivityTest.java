package com.velreren.vertical.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.adapter.defaults.DeviceInfoAdapter;
import org.velreren.android.card.v3.actions.BaseServerActions;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.context.QyContext;

/**
 * A card's action 404 opens the vertical player page on the card's video, which builds and plays
 * it; the page closes when it is given no video.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalPlayerActivityTest {

    @Test
    public void action404OpensTheVerticalPlayerOnTheCardsVideo() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the player's device info, as the video component's start registers it (the player may reach
        // its statistics when an earlier test of the JVM has readied its core)
        DeviceInfoHelper.setDeviceInfoProvider(new DeviceInfoAdapter());
        CardContext.putConfig(new ContextConfig(RuntimeEnvironment.getApplication()) { });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Event event = new Event();
        event.data = new Event.Data();
        event.data.tv_id = "2001";
        event.data.album_id = "3001";
        EventData eventData = new EventData();
        eventData.setEvent(event);

        boolean handled = new BaseServerActions.Action404().doAction(new View(activity), null,
                new RecyclerViewCardAdapter(activity, CardHelper.getInstance()), "click", eventData, 0, null);

        assertTrue(handled);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerticalPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("tvid"));
        assertEquals("3001", intent.getStringExtra("album_id"));

        Activity page = Robolectric.buildActivity(VerticalPlayerActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        assertTrue(Robolectric.buildActivity(VerticalPlayerActivity.class, new Intent()).setup().get().isFinishing());
    }
}
