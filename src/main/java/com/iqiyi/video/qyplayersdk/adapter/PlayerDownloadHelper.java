/*
 * Static facade over one registered IDownloadAdapter. Lookups return null or false while none is
 * set, which callers cannot tell apart from a real miss. updateDownloadObject does nothing in that
 * case.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import androidx.annotation.NonNull;

import org.velreren.video.module.download.exbean.DownloadObject;

public class PlayerDownloadHelper {
    private static IDownloadAdapter sDownloadAdapter;

    public static void setDownloadAdapter(IDownloadAdapter adapter) {
        sDownloadAdapter = adapter;
    }

    public static DownloadObject retrieveDownloadData(String mTvid, String curPlaySource) {
        // Null here means either no adapter or no download data for this tv id and source.
        return sDownloadAdapter == null ? null : sDownloadAdapter.retrieveDownloadData(mTvid, curPlaySource);
    }

    public static boolean hasDownloadFinished(String tvid, String curPlaySource) {
        // False also when no adapter is registered.
        return sDownloadAdapter == null ? false : sDownloadAdapter.hasDownloadFinished(tvid, curPlaySource);
    }

    public static Object getObjectFromCache(String vid, String playSource) {
        return sDownloadAdapter == null ? null : sDownloadAdapter.getObjectFromCache(vid, playSource);
    }

    public static void updateDownloadObject(@NonNull String formerTvid) {
        if (sDownloadAdapter == null) {
            return;
        }

        sDownloadAdapter.updateDownloadObject(formerTvid);
    }
}
