package com.iqiyi.paopao.middlecommon.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * The download notification service: a download's state handed in shows in the notification bar,
 * and a paused one's notification goes.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadNotificationServiceTest {

    @Test
    public void aDownloadsStateShowsAndAPausedOneGoes() {
        Context context = RuntimeEnvironment.getApplication();
        FileDownloadObject file = new FileDownloadObject("http://127.0.0.1/a.apk", "a.apk", "/sdcard/a.apk");
        file.setStatus(DownloadStatus.FAILED.ordinal());
        file.setErrorInfo("no space");

        NotificationManager manager = handle(context, file);

        Notification shown = shadowOf(manager).getNotification("http://127.0.0.1/a.apk".hashCode());
        assertEquals("a.apk", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("no space", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        file.setStatus(DownloadStatus.PAUSING.ordinal());
        manager = handle(context, file);
        assertEquals(0, shadowOf(manager).size());
    }

    private static NotificationManager handle(Context context, FileDownloadObject file) {
        Intent intent = new Intent(context, FileDownloadNotificationService.class)
                .putExtra("INTENT_KEY_FOR_FILE_DOWNLOAD_STATUS", file);
        FileDownloadNotificationService service = Robolectric
                .buildIntentService(FileDownloadNotificationService.class, intent).create().handleIntent().get();
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
