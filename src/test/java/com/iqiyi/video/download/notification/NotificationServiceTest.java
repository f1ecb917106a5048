package com.iqiyi.video.download.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;
import org.velreren.video.module.download.exbean.DownloadObject;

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

    @Test
    public void aDownloadStartedAfterAFailedOneKeepsItsNotificationOnTap() {
        DownloadNotificationManager manager = new DownloadNotificationManager(RuntimeEnvironment.getApplication());
        DownloadObject failed = new DownloadObject("100", "1", null);
        failed.text = "Episode 1";
        DownloadObject next = new DownloadObject("100", "2", null);
        next.text = "Episode 2";

        manager.showError(failed, "network");
        Notification started = manager.showDownloadNotification(next);
        Notification progress = manager.showProgress(next);

        assertEquals(0, started.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(0, progress.flags & Notification.FLAG_AUTO_CANCEL);
    }
}
