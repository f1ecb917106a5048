/*
 * Holds downloaders keyed by Class and declares a broadcast receiver that points back to a
 * DownloadCenter.
 */
package com.iqiyi.video.download.engine.downloadcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.download.downloader.IVideoDownloader;

import java.util.HashMap;

public class DownloadCenter {
    /**
     * HashMap keeps one downloader per Class key, so a second put with the same key replaces the
     * first.
     */
    HashMap<Class, IVideoDownloader> downloaderMap;

    /**
     * 接收广播
     */
    class DownloadReceiver extends BroadcastReceiver {

        DownloadCenter center;

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }
}
