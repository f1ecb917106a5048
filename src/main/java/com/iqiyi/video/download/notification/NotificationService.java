/*
 * Starts itself in the foreground with a notification from DownloadNotificationManager, then stops
 * at once on every start command. If no notification is returned, an empty Notification takes its
 * place.
 */
package com.iqiyi.video.download.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.AndroidRuntimeException;

import androidx.annotation.Nullable;

import org.velreren.basecore.utils.ExceptionUtils;

public class NotificationService extends Service {

    public NotificationService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification n = DownloadNotificationManager.getInstance(this).createGreyNotification();
        if (n == null) {
            n = new Notification();
        }
        try {
            // NullPointerException and AndroidRuntimeException from startForeground are caught and
            // printed, so stopSelf still runs.
            startForeground(1111, n);
        }catch (NullPointerException|AndroidRuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }

        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
