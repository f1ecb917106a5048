/*
 * Answers yes-or-no questions about whether a plugin is switched off, blocked or visible. The
 * answers come from fixed package names, CustomServiceController switches, the app's package and
 * an OnLineInstance's state, and the class keeps no state.
 */
package org.velreren.android.plugin.utils;

import android.text.TextUtils;

import org.velreren.android.plugin.custom_service.CustomServiceController;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;

public class PluginServiceUtil {

    /**
     * True only for one of the three listed packages when that package's own switch reports it
     * disabled; any other package gives false.
     */
    public static boolean isUserDisablePlugin(String packageName) {
        return (TextUtils.equals(packageName, "com.iqiyi.ishow") && CustomServiceController.isQixiuDisabled())
                || (TextUtils.equals(packageName, "tv.pps.appstore") && CustomServiceController.isAppStoreDisabled())
                || (TextUtils.equals(packageName, "com.velreren.gamecenter") && CustomServiceController.isGameCenterDisabled());
    }

    public static boolean isBusinessDisable(String packageName) {
        // True only for the voice module package, and only when ApkInfoUtil's package check fails
        // for the app context.
        return !ApkInfoUtil.isQiyiPackage(QyContext.sAppContext)
                && TextUtils.equals(packageName, "com.velreren.module.voice");
    }

    public static boolean isVisible(OnLineInstance info) {
        // An OffLineState that is not an InstalledState and has any other reason is hidden. Any
        // state that is not an OffLineState, or an OffLineState whose reason is exactly "offline
        // plugin below min", is visible unless invisible is 1. info and its state must be
        // non-null.
        return ((info.mPluginState instanceof InstalledState
                || !(info.mPluginState instanceof OffLineState)
                || "offline plugin below min".equals(info.mPluginState.mStateReason))
                && 1 != info.invisible);
    }

    public static boolean isCustomServicePlugin(String packageName) {
        return TextUtils.equals(packageName, "com.iqiyi.ishow")
                || TextUtils.equals(packageName, "com.velreren.gamecenter")
                || TextUtils.equals(packageName, "tv.pps.appstore");
    }
}
