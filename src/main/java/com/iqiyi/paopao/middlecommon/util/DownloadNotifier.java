package com.iqiyi.paopao.middlecommon.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Shows a file download's state in the notification bar, one notification a download: its file
 * name with the system's download, done or error icon, and the progress while it downloads; a
 * paused or waiting download's notification goes.
 */
public class DownloadNotifier {
    private static final String CHANNEL_ID = "pp_file_download";

    public static void notifyDownload(Context context, FileDownloadObject fileDownloadObject) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        int id = fileDownloadObject.getId().hashCode();
        DownloadStatus status = fileDownloadObject.getDownloadStatus();
        int icon;
        if (status == DownloadStatus.STARTING || status == DownloadStatus.DOWNLOADING) {
            icon = android.R.drawable.stat_sys_download;
        } else if (status == DownloadStatus.FINISHED) {
            icon = android.R.drawable.stat_sys_download_done;
        } else if (status == DownloadStatus.FAILED) {
            icon = android.R.drawable.stat_notify_error;
        } else {
            manager.cancel(id);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(fileDownloadObject.getFileName())
                .setOngoing(icon == android.R.drawable.stat_sys_download)
                .setAutoCancel(icon != android.R.drawable.stat_sys_download);
        if (status == DownloadStatus.DOWNLOADING) {
            int percent = (int) fileDownloadObject.getDownloadPercent();
            builder.setProgress(100, percent, false).setContentText(percent + "%");
        } else if (status == DownloadStatus.FAILED) {
            builder.setContentText(fileDownloadObject.getErrorInfo());
        }
        manager.notify(id, builder.build());
    }
}
