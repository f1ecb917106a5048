package com.iqiyi.video.download.filedownload.callback;

/**
 * Hears a file download's progress: the task after each change of its downloaded size.
 */
public interface DownloadProgressCallback<B> {
    void onDataChanged(B bean);
}
