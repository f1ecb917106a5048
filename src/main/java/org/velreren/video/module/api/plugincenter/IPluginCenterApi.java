package org.velreren.video.module.api.plugincenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;

/**
 * The "plugincenter" module's interface (looked up by name through the module manager): the
 * plugins' versions, states and files, their download and removal, and opening them.
 */
public interface IPluginCenterApi {
    String getPluginLibPath(String pluginName, String suggestedAbi);

    String getPluginVersion(String pluginName);

    String getPluginGrayVersion(String pluginName);

    boolean isPluginInstalled(String pluginName);

    BasePluginState getPluginState(String pluginName);

    boolean isPluginOffline(String pluginName);

    boolean isPluginInAudit(String pluginName);

    long getPluginPackageSize(String pluginName);

    void downloadPlugin(String pluginName, String reason);

    void uninstallPlugin(String pluginName, String reason);

    void setCustomServiceStatus(String pluginName, boolean disable);

    boolean isCustomServiceDisabled(String pluginName);

    void goToPluginBySchema(Context context, String schema);

    void goToPluginByReg(Context context, String pkg, String reg, Bundle params);

    void startPlugin(Context context, String pkg, Intent intent);
}
