/*
 * Supplies the download UI layer with this module's notification class by building a new
 * DownloadNotification for the given context on each createNotification call.
 */
package com.iqiyi.acg.videocomponent.download.notification;

import android.content.Context;

import com.iqiyi.video.download.notification.DownloadNotificationManager;
import com.iqiyi.video.download.ui.DownloadUiImpl;

public class DownloadNotificationFactory extends DownloadUiImpl {
    public DownloadNotificationFactory() {
    }

    @Override
    public DownloadNotificationManager createNotification(Context context) {
        return new DownloadNotification(context);
    }
}
