package com.iqiyi.acg.comiclive.ui.liveroom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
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
 * The comic live room opens from the Intent the live component ("acg_live", start_live_room)
 * sends, with the live player adapter the room's video view finds by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicLiveRoomActivityTest {
    private Activity caller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        AppContextHolder.appContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        March.start(app);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    @Test
    public void opensFromTheComponentIntent() {
        March.newRequest("acg_live", caller, "start_live_room")
                .extra("room_id", "1001")
                .build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        ComicLiveRoomActivity room = Robolectric.buildActivity(ComicLiveRoomActivity.class, intent).setup().get();
        assertFalse(room.isFinishing());
    }
}
