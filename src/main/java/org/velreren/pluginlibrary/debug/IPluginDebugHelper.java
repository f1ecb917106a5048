package org.velreren.pluginlibrary.debug;

import android.content.Context;

import java.util.List;

/**
 * The host's store of plugin debugging records (requests, the plugin list, download, install and
 * run states, screen jumps, log lines) that the debug screens read back.
 */
public interface IPluginDebugHelper {
    void savePluginRequestUrl(Context context, String url);

    List<String> getPluginRequestUrl(Context context);

    void savePluginList(Context context, String content);

    List<String> getPluginList(Context context);

    String getPluginInfo(Context context, String pkgName);

    void savePluginDownloadState(Context context, String stateInfo);

    List<String> getPluginDownloadState(Context context);

    void savePluginInstallState(Context context, String message);

    List<String> getPluginInstallState(Context context);

    void saveRunningPluginInfo(Context context, String info);

    List<String> getRunningPluginInfo(Context context);

    void savePluginActivityAndServiceJump(Context context, String info);

    List<String> getPluginJumpInfo(Context context);

    void savePluginLogBuffer(Context context, String logTag, String logMsg);

    List<String> getPluginLogBuffer(Context context, String logTag);
}
