/*
 * Callbacks fired when the download list changes or when one comic's download model changes.
 */
package com.iqiyi.acg.comic.cdownloader;

import com.iqiyi.acg.comic.cdownloader.beans.ComicDownloadModel;

public interface ComicDownloadListener {
    void onDownloadListChanged();

    void onDownloadStatusChanged(String comicId, ComicDownloadModel downloadModel);
}
