package com.iqiyi.acg.comiclive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.comiclive.ui.liveroom.ComicLiveRoomActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.passportsdk.model.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;


/**
 * The comic live component answers through March ("acg_live"): "start_live_room" with a room id
 * starts the comic live room for that room (partner 17); without a room id nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicLiveComponentTest {
    private Activity caller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        AppContextHolder.appContext = app;
        March.start(app);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    @Test
    public void startLiveRoomOpensTheComicRoom() {
        March.newRequest("acg_live", caller, "start_live_room")
                .extra("room_id", "1001")
                .build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ComicLiveRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("room_id"));
        assertEquals("17", intent.getStringExtra("partner_id"));
    }

    @Test
    public void startLiveRoomWithoutRoomIdOpensNothing() {
        March.newRequest("acg_live", caller, "start_live_room").build().run();
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
