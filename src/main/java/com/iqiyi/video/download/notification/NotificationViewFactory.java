package com.iqiyi.video.download.notification;

import android.widget.RemoteViews;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface NotificationViewFactory {

    /* Build notification content view*/
    RemoteViews buildContentView(DownloadObject downloadObject);

    /* Build notification big content view*/
    RemoteViews buildBigContentView(DownloadObject downloadObject);

    /* Build notification heads-up view*/
    RemoteViews buildHeadsUpView(DownloadObject downloadObject);

    /* Build notification ticker view*/
    RemoteViews buildTickerView(DownloadObject downloadObject);

}
