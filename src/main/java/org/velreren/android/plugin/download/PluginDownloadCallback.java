/*
 * Five download lifecycle events, each receiving the download object; PluginDownloadManager
 * implements all of them to update plugin state.
 */
package org.velreren.android.plugin.download;

public interface PluginDownloadCallback {

    void onStart(PluginDownloadObject bean);

    void onDownloading(PluginDownloadObject bean);

    void onComplete(PluginDownloadObject bean);

    void onError(PluginDownloadObject bean);

    void onPause(PluginDownloadObject bean);
}
