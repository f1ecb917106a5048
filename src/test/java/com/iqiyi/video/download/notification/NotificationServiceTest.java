package com.iqiyi.video.download.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

/**
 * The download service's helper service, started as the download service starts it: it goes to the
 * foreground under the download's notification id and stops itself at once.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Test
    public void startedItShowsTheGreyNotificationAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationService service = Robolectric.buildService(NotificationService.class,
                new Intent(app, NotificationService.class)).create().startCommand(0, 1).get();

        ShadowService shadow = shadowOf(service);
        assertEquals(1111, shadow.getLastForegroundNotificationId());
        assertNotNull(shadow.getLastForegroundNotification());
        assertTrue(shadow.isStoppedBySelf());
    }
}
