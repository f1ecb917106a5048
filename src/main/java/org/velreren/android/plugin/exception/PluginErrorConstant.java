package org.velreren.android.plugin.exception;

import android.content.Context;

import org.velreren.android.plugin.utils.PluginUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;

/**
 * Define plugin exception error code here
 */
public class PluginErrorConstant {
    public static final String PLUGIND_DOWNLOAD_PATCH_PREFIX = "patch";
    public static final String PLUGIN_DOWNLOAD_FULL_APK_PREFIX = "full_apk";

    public static final int PLUGIN_LIST_FETCH_FAILED = 50;

    /**
     * basic plugin package error code
     */
    public static final int PLUGIN_APK_FILE_INVALIDATE = 2000;
    public static final int PLUGIN_APK_NOT_FOUND = 2002;
    public static final int PLUGIN_APK_VERIFY_ERROR = 2003;

    /**
     * plugin patch error code
     */
    public static final int PLUGIN_PATCH_NOT_FOUND = 3000;
    public static final int PLUGIN_PATCH_VERIFY_OLDAPK_ERROR = 3001;
    public static final int PLUGIN_PATCH_VERIFY_ERROR = 3002;
    public static final int PLUGIN_PATCH_MERGE_FAILED = 3003;

    /**
     * plugin manager error tips handler code
     * @param context context
     * @param instance plugin instance whose state and error code are checked
     * @return String error tips, empty when the state is neither download nor install failure
     */
    public static String getErrorTips(Context context, OnLineInstance instance) {
        // instance must be non-null, because its errorCode is read before any state check. For any
        // state other than download-failed or install-failed, the empty string is returned.
        String errorTips = "";

        // download error tips handler.
        int errorCode = instance.errorCode;
        if (instance.mPluginState instanceof DownloadFailedState) {
            // These codes are resolved by free disk space at the time the tip is built. Codes not
            // listed in this group or the next one get the generic switch-network hint.
            if (errorCode == 10000 || errorCode == 10003 || errorCode == 10004 ||
                    errorCode == 10007 || errorCode == 10009 || errorCode == 10011) {
                // sdcard full handler.
                if (isSdcardFull()) {
                    errorTips = "下载失败, " + "设备磁盘空间不足，请清理部分缓存后重试";
                } else {
                    errorTips = "下载失败, " + "请稍后重试或重启客户端试试~";
                }
            } else if (errorCode == 10005 || errorCode == 10010 || errorCode == 10012 || errorCode == 10013 ||
                    errorCode == 10014 || errorCode == 10015 || errorCode == 10016 || errorCode == 10019 ||
                    errorCode == 10020 || errorCode == 10021) {
                // Connectivity is checked when the tip is built, not when the download failed. A
                // later reconnect changes which message is shown.
                if(PluginUtils.isNetworkOff()) {
                    errorTips = "下载失败, " + "网络无连接，请连接网络后重试";
                } else {
                    errorTips = "下载失败, " + "当前网络发生异常，请尝试切换网络后重试";
                }
            } else {
                errorTips = "下载失败, " + "出现异常，请尝试切换网络后重试";
            }
            // install error tips handler.
        } else if (instance.mPluginState instanceof InstallFailedState) {
            // Each install code group maps to one fixed message. Unlisted codes fall to the
            // generic retry text.
            if (errorCode == 4000 || errorCode == 4001 || errorCode == 4005 ||
                    errorCode == 4100 || errorCode == 4200) {
                errorTips = "安装失败, " + "安装包丢失，请重新下载安装";
            } else if (errorCode == 4002 || errorCode == 4003 || errorCode == 4004 ||
                    errorCode == 4008 || errorCode == 4009) {
                // sdcard full handler, otherwise disk IO exception
                if (isSdcardFull()) {
                    errorTips = "安装失败, " + "设备磁盘空间不足，请清理部分缓存后重试";
                } else {
                    errorTips = "安装失败, " + "磁盘IO异常，请稍后重试或重启客户端试试~";
                }
            } else if (errorCode == 4006 || errorCode == 4007 || errorCode == 4010 || errorCode == 4011) {
                errorTips = "安装失败, " + "安装包异常，请尝试切换网络重试或者提交反馈";
            } else {
                errorTips = "安装失败, " + "请稍后重试或重启客户端试试~";
            }
        }

        return errorTips;
    }

    /**
     * sd card full handler, general either is download or update.
     * @return Boolean true when no more than 30MB of internal memory is available
     */
    private static boolean isSdcardFull() {
        boolean sdcardFull = false;
        // Only internal memory is measured, even though the names refer to an SD card.
        long availableSpace = StorageCheckor.getAvailableInternalMemorySize();
        // 1024 * 1024 * 30 = 31,457,280 bytes, which fits in an int before it is widened for the
        // long comparison. Exactly 30 MB free still counts as full.
        if (availableSpace <= 1024 * 1024 * 30) {
            sdcardFull = true;
        }
        return sdcardFull;
    }
}
