/*
 * Download lookups keyed by tv id and play source, reached through PlayerDownloadHelper: fetch an
 * object, check completion, read cache, refresh.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import androidx.annotation.NonNull;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface IDownloadAdapter {
    DownloadObject retrieveDownloadData(String tvId, String playSource);

    boolean hasDownloadFinished(String tvId, String curPlaySource);

    Object getObjectFromCache(String vid, String playSource);

    void updateDownloadObject(@NonNull String tvId);

}
