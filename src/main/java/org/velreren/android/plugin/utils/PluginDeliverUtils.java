/*
 * Builds and sends statistics reports for plugin downloads, installs, start-ups and plugin-list
 * fetches, and notifies the client module when a plugin goes offline. Public entry points turn an
 * OnLineInstance, a PluginLiteInfo or a list version into the nine-argument deliver overload,
 * which hands off to deliverInternal. That method picks a network-type value, assembles a JSON
 * string and wraps it in a DeliverQosStatistics sent through MessageDelivery. The plugin library
 * reaches the start-up path through the IDeliverInterface callback. The only shared state is the
 * static package-to-value map, which the offline notice reads.
 */
package org.velreren.android.plugin.utils;

import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.deliver.exbean.DeliverQosStatistics;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginDeliverUtils implements PluginManager.IDeliverInterface {

    public static final String TAG = "PluginDeliverUtils";
    /**
     * The first two constants fill the isauto field, while PLUGIN_STARTUP and the four after it
     * fill do_type. The same number therefore means different things by field: 1 is an automatic
     * install in isauto but a download in do_type.
     */
    public static final int PLUGIN_AUTOINSTALL_BY_APPLICATION = 1;  // applicaton自动安装
    public static final int PLUGIN_MANULLY_INSTALL_BY_USER = 2;  // 用户手动安装
    public static final int PLUGIN_STARTUP = 3;  // 插件启动
    public static final int PLUGIN_DOWNLOAD = 1;  // 插件下载
    public static final int PLUGIN_INSTALL = 2;   // 插件安装
    public static final int PLUGIN_UNINSTALL = 4;  // 插件卸载
    public static final int PLUGIN_UPDATE = 5;    // 插件升级
    /**
     * Values for the nt field. deliverInternal uses 2 for every network status other than WIFI,
     * not just 3G.
     */
    public static final int PLUGIN_NETWORK_TYPE_WIFI = 1;   // 网络WIFI
    public static final int PLUGIN_NETWORK_TYPE_3G = 2;  // 非WIFI网络
    /**
     * Compared with PluginLiteInfo.mDeliverStartUp in deliverStartUp. Only CLOUD_NO changes
     * behaviour, by suppressing the report; LOCAL, CLOUD_YES and any other value all report.
     */
    public static final int DELIEVER_START_UP_LOCAl = 0;  // 插件启动上报类型为local
    public static final int DELIEVER_START_UP_CLOUD_YES = 1;
    public static final int DELIEVER_START_UP_CLOUD_NO = 2;
    /**
     * Maps a plugin package name to the value sent with the offline notice; a package not listed
     * yields null. It is filled once in the static block and only read afterwards.
     */
    public static final Map<String, String> PLUGIN_RSEAT_ABNORMAL_VALUES = new HashMap<>();

    static {
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("org.velreren.android.tickets", "dyp_abnormal");
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("com.velreren.video.reader", "yd_abnormal");
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("com.velreren.gamecenter", "yxzx_idp_abnormal");
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("com.iqiyi.share", "fx_abnormal");
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("org.velreren.videotransfer", "cpzs_abnormal");
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("com.velreren.routerplugin", "lyq_abnormal");
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("com.velreren.plugin.qimo", "tpzs_abnormal");
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("com.velreren.module.voice", "yyss_abnormal");
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("com.velreren.plugin.wallet", "bdqb_abnormal");
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("tv.pps.bi.biplugin", "bi_abnormal");
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("com.iqiyi.ishow", "xc_abnormal");
        PLUGIN_RSEAT_ABNORMAL_VALUES.put("tv.pps.appstore", "yysd_idp_abnormal");
    }

    /**
     * 上报插件操作的数据
     */
    public static void deliver(boolean isSuccess, int do_type,
                               OnLineInstance onLineInstance, int errorcode) {
        // Without an instance, id, name and version stay null, and string concatenation in
        // deliverInternal writes them as the text null. The gray and source APK versions stay
        // empty strings.
        String plugin_id = null;
        String plugin_name = null;
        String plugin_ver = null;
        String plugin_gray_ver = "";
        String super_apk_ver = "";
        int isauto = PLUGIN_AUTOINSTALL_BY_APPLICATION; //默认为静默安装
        if (onLineInstance != null) {
            plugin_id = onLineInstance.id;
            plugin_name = onLineInstance.packageName;
            plugin_ver = onLineInstance.plugin_ver;
            plugin_gray_ver = onLineInstance.plugin_gray_ver;
            super_apk_ver = onLineInstance.srcApkVersion;
            // Only this exact state reason marks a manual install, which is the one case where
            // deliverInternal can report a non-WIFI network. Any other reason keeps isauto at 1.
            // mPluginState is read without a null check, so a non-null instance must carry a
            // state.
            if ("manually install".equals(
                    onLineInstance.mPluginState.mStateReason)) {
                isauto = PLUGIN_MANULLY_INSTALL_BY_USER;
            }
        }
        deliver(isSuccess, do_type, isauto, plugin_id, plugin_name
                , plugin_ver, errorcode, plugin_gray_ver, super_apk_ver);
    }

    /**
     * 上报插件统计数据
     */
    static void deliver(boolean isSuccess, int doType, int isauto, String pluginid,
                        String pluginName, String pluginVer, int errorCode, String grayVer,
                        String superPackVersion) {
        // Forwards its arguments unchanged. The start-up and plugin-list paths call this overload
        // directly so they can pass their own isauto instead of deriving it from an install state.
        deliverInternal(isSuccess, doType, isauto, pluginid, pluginName,
                pluginVer, errorCode, grayVer, superPackVersion);
    }

    /**
     * 统计插件下载量
     */
    static void deliverDownload(boolean isSuccess, OnLineInstance onlineInstance, int errorCode) {
        // Uses the same do_type, 1, as the plugin-list reports; those are told apart only by their
        // get_plugin_list id and name.
        deliver(isSuccess, PLUGIN_DOWNLOAD, onlineInstance, errorCode);
    }

    /**
     * 统计插件安装量
     */
    public static void deliverInstallError(OnLineInstance onlineInstance, int errorCode) {
        // The error code is sent as given, and the s flag is 0 because isSuccess is false.
        deliver(false, PLUGIN_INSTALL, onlineInstance, errorCode);
    }

    public static void deliverInstallSuccess(OnLineInstance onlineInstance) {
        deliver(true, PLUGIN_INSTALL, onlineInstance, 0);
    }

    /**
     * 统计插件启动量和启动时错误的数量
     */
    static void deliverStartUp(boolean isSuccess, PluginLiteInfo info, int errorCode) {
        // A null info sends nothing. Each null or empty field becomes an empty string, unlike the
        // OnLineInstance path, where nulls are written as the text null.
        if (info != null) {
            String plugin_id = !TextUtils.isEmpty(info.id) ? info.id : "";
            String plugin_name = !TextUtils.isEmpty(info.packageName) ? info.packageName : "";
            String plugin_ver = !TextUtils.isEmpty(info.pluginVersion) ? info.pluginVersion : "";
            String plugin_gray_ver = !TextUtils.isEmpty(info.pluginGrayVersion)
                    ? info.pluginGrayVersion : "";
            String supper_apk_version = !TextUtils.isEmpty(info.srcApkVersion)
                    ? info.srcApkVersion : "";
            int isauto = PLUGIN_AUTOINSTALL_BY_APPLICATION; //默认为静默安装
            // Example: an mDeliverStartUp of 2 sets isauto to 0, and the report below is skipped.
            // A value of 0, 1 or anything else sends the report with isauto 1, so start-up reports
            // always carry nt 1.
            switch (info.mDeliverStartUp) {
                case DELIEVER_START_UP_CLOUD_NO:
                    // 不计入启动统计
                    isauto = 0;
                    break;
                default:
                    isauto = PLUGIN_AUTOINSTALL_BY_APPLICATION;
                    break;
            }
            if (isauto != 0) {
                deliver(isSuccess, PLUGIN_STARTUP, isauto, plugin_id,
                        plugin_name, plugin_ver, errorCode,
                        plugin_gray_ver, supper_apk_version);
            }
        }
    }

    /**
     * 获取插件列表上报
     */
    public static void deliverGetPluginsError(long pluginListVersion, int errorCode) {
        // The list fetch is reported as a download under the fixed id and name get_plugin_list,
        // with the list version as the plugin version. For example, version 42 is sent as
        // plugin_ver "42". The gray and APK versions are empty.
        deliver(false, PLUGIN_DOWNLOAD, PLUGIN_AUTOINSTALL_BY_APPLICATION,
                "get_plugin_list", "get_plugin_list",
                Long.toString(pluginListVersion), errorCode, "", "");
    }

    public static void deliverGetPluginsSuccess(long pluginListVersion) {
        deliver(true, PLUGIN_DOWNLOAD, PLUGIN_AUTOINSTALL_BY_APPLICATION,
                "get_plugin_list", "get_plugin_list",
                Long.toString(pluginListVersion), 0, "", "");
    }

    public static void deliverDownloadError(OnLineInstance info, int errorcode) {
        // Unlike deliverInstallError, a null instance sends nothing here.
        if (info != null) {
            deliverDownload(false, info, errorcode);
        }
    }

    public static void deliverDownloadSuccess(OnLineInstance info) {
        if (info != null) {
            deliverDownload(true, info, 0);
        }
    }

    /**
     * Builds the payload by concatenation, so each value goes inside quotes exactly as it is, and
     * every number, including do_type and isauto, is sent as a string.
     */
    private static void deliverInternal(boolean isSuccess, int do_type, int isauto, String plugin_id,
                                        String plugin_name, String plugin_ver, int errorcode,
                                        String plugin_grayVer, String super_apk_ver) {
        // nt is 2 only for a manual install (isauto 2) while the status is anything but WIFI. A
        // manual install on mobile data gives 2, but an automatic one on mobile data still gives
        // 1. Because of short-circuiting, the network is queried only when isauto is 2.
        int plugin_network_type = PLUGIN_NETWORK_TYPE_WIFI;
        if (isauto == PLUGIN_MANULLY_INSTALL_BY_USER
                && NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext) != NetworkStatus.WIFI) {
            plugin_network_type = PLUGIN_NETWORK_TYPE_3G;
        }
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("{");
        strBuilder.append("\"plugin\":");

        strBuilder.append("{\"plugin_id\":\"" + plugin_id + "\",");
        strBuilder.append("\"plugin_name\":\"" + plugin_name + "\",");
        strBuilder.append("\"plugin_ver\":\"" + plugin_ver + "\",");
        strBuilder.append("\"do_type\":\"" + do_type + "\","); //插件下载安装启动升级
        strBuilder.append("\"isauto\":\"" + isauto + "\","); //1 applicaton自动安装；2 用户手动安装
        // A success forces 0: a call with isSuccess true and errorcode 7 still reports "0".
        strBuilder.append("\"errorcode\":\"" + (isSuccess ? 0 : errorcode) + "\","); //错误码
        strBuilder.append("\"nt\":\"" + plugin_network_type + "\"" + ",");
        strBuilder.append("\"plugin_gray_ver\":\"" + plugin_grayVer + "\"" + ",");
        // This brace closes the inner plugin object and the next line closes the outer one, giving
        // {"plugin":{...}}.
        strBuilder.append("\"apk_ver\":\"" + super_apk_ver + "\"" + "}");
        strBuilder.append("}");
        String data = strBuilder.toString();
        DeliverQosStatistics statistics = new DeliverQosStatistics();
        // The t and st codes are the same for every plugin report, and s carries the outcome as 1
        // or 0.
        statistics.setT("6");
        statistics.setSt("3");
        if (isSuccess) {
            statistics.setS("1");
        } else {
            statistics.setS("0");
        }
        statistics.setD(data);
        String tag = "send QOS deliver data:" + data;

        // Logging and sending are both inside the try, so a failure in either is printed and
        // swallowed, and the caller never learns of it.
        try {
            PluginDebugLog.log(TAG, tag);
            MessageDelivery.getInstance().deliver(QyContext.sAppContext, statistics);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private static String getRseatValue(String packageName) {
        // Returns null both for an empty name and for a package missing from the map.
        return !TextUtils.isEmpty(packageName) ? PLUGIN_RSEAT_ABNORMAL_VALUES.get(packageName) : null;
    }

    /**
     * An empty name sends nothing. A package not in the map still sends the notice, with a null
     * rseatValue in the bundle.
     */
    public static void deliverPluginOffline(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            String rseatValue = getRseatValue(packageName);
            ICommunication moduleCommunication =
                    ModuleManager.getInstance().getClientModule();
            ClientExBean bean = new ClientExBean(1034);
            Bundle bundleForSend = new Bundle();
            bundleForSend.putString("rseatValue", rseatValue);
            bean.mBundle = bundleForSend;
            moduleCommunication.sendDataToModule(bean);
        }
    }

    /**
     * Implements PluginManager's delivery callback by forwarding to deliverStartUp, so a null info
     * or a CLOUD_NO setting sends nothing.
     */
    @Override
    public void deliver(boolean isSuccess, PluginLiteInfo info, int errorcode) {
        deliverStartUp(isSuccess, info, errorcode);
    }
}
