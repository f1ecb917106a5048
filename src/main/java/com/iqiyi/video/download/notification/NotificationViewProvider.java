package com.iqiyi.video.download.notification;

import android.widget.RemoteViews;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Builds the custom views of a video download's notifications: the small (finished), custom
 * (error), expanded (start) and content (progress) views.
 */
public interface NotificationViewProvider {
    RemoteViews buildSmallView(DownloadObject obj);

    RemoteViews buildCustomView(DownloadObject obj);

    RemoteViews buildExpandedView(DownloadObject obj);

    RemoteViews buildContentView(DownloadObject obj);
}
