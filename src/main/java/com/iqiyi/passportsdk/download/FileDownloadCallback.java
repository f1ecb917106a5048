package com.iqiyi.passportsdk.download;

/**
 * The end of a file download, told on the main thread: the saved file's path, or why it failed.
 */
public interface FileDownloadCallback {

    void onSuccess(String filePath);

    void onFailed(String error);
}
