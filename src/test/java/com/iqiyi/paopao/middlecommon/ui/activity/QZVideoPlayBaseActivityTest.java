package com.iqiyi.paopao.middlecommon.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.runtime.AcgRuntime;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * paopao's video base screen is on the common event bus while it lives; a new Intent with action 1
 * closes it, and as paopao runs inside the host app, closing the last paopao screen opens no
 * paopao home page.
 */
@RunWith(RobolectricTestRunner.class)
public class QZVideoPlayBaseActivityTest {

    @Test
    public void actionOneClosesTheScreenWithoutAHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        AcgRuntime.init(app); // as the app's start does
        ActivityController<QZVideoPlayBaseActivity> controller =
                Robolectric.buildActivity(QZVideoPlayBaseActivity.class).setup();
        QZVideoPlayBaseActivity screen = controller.get();
        assertTrue(EventBus.getDefault().isRegistered(screen));

        controller.newIntent(new Intent().putExtra("com.iqiyi.paopao.key.action", 2));
        assertFalse(screen.isFinishing());
        controller.newIntent(new Intent().putExtra("com.iqiyi.paopao.key.action", 1));
        assertTrue(screen.isFinishing());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }
}
