/*
 * Holds process-wide static state for the cube downloader: load status, readiness, mode, library
 * path, status message and the download-switch content, with accessors that share the class lock.
 * initCubeDownloadConfig reads the remote download switch through FileDownloadManager's config
 * provider and derives both the stored content and the enabled flag; isCubeDownloadBiz later
 * matches business types against that stored content. The blacklist and reload switches are
 * instead read fresh on every call. The class also builds storage directory paths, identity and
 * device-type strings, and small JSON parameter strings. applyCubeParam reaches native code only
 * after setCubeLoadStatus has recorded a loaded status.
 */
package com.iqiyi.video.download.filedownload.cube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.download.filedownload.storage.CubePathResolver;
import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.utils.StringParser;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

public class CubeModel2 {

    /**
     * Writes go through synchronized setters that share the class lock; volatile also covers reads
     * made outside that lock, such as the initialized check.
     */
    private static volatile String cubeDownloadContent;
    private static volatile boolean cubeDownloadEnabled;
    private static volatile String cubeLibPath;
    private static volatile boolean cubeReady;
    private static String cubeStatusMessage = "cube not init";
    private static volatile boolean cubeAvailable;
    private static volatile boolean initialized;
    private static int cubeLoadStatus;
    private static int cubeMode;

    /**
     * Any Throwable, including a missing player module or a failing lookup, yields null, so
     * callers must handle a null map.
     */
    public static Map<String, String> getEffectiveLibPaths(List<String> list) {
        try {
            IPlayerApi iPlayerApi = ModuleManager.getModule("player", IPlayerApi.class);
            return iPlayerApi.getEffectiveLibPath(list);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void applyCubeParam(String key, String value) {
        DebugLog.d("CubeModel", "setCubeParam [key=", key, ", value=", value, "]");

        // Parameters set before the cube is loaded are only logged and dropped; they are not
        // queued for later.
        if (isCubeLoaded()) {
            try {
                HCDNDownloaderCreator.SetCubeParam(key, value);
            } catch (UnsatisfiedLinkError e) {
                DebugLog.e("CubeModel", "setCubeParam err:", e.getMessage());
            }
        } else {
            DebugLog.w("CubeModel", "setCubeParam cubeLoadStatus:", getCubeLoadStatus());
        }
    }

    public static synchronized void setCubeStatusMessage(String message) {
        cubeStatusMessage = message;
    }

    public static synchronized int getCubeLoadStatus() {
        return cubeLoadStatus;
    }

    // Intentionally does nothing.
    public static synchronized void setCubePlaceholder(int placeholder) { }

    public static synchronized void setCubeMode(int mode) {
        cubeMode = mode;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        return PrivacyApi.getSSID(context);
    }

    public static synchronized int getCubeMode() {
        return cubeMode;
    }

    public static synchronized String getCubeLibPath() {
        return cubeLibPath;
    }

    public static String getQiyiIdOrDefault(Context context) {
        String qiyiId = QyContext.getQiyiId(context);
        // Falls back to a fixed placeholder id when the context has no id or an empty one.
        return TextUtils.isEmpty(qiyiId) ? "0000000000" : qiyiId;
    }

    public static String getCubeBlacklist() {
        // Returns an empty string when no config provider is registered, which the blacklist check
        // treats as an empty blacklist.
        return FileDownloadManager.getConfigProvider() != null ? FileDownloadManager.getConfigProvider().getSwitchValue(true, "switch_cube_blacklist") : "";
    }

    public static String getCubeDownloadSwitch() {
        return FileDownloadManager.getConfigProvider() != null ? FileDownloadManager.getConfigProvider().getSwitchValue(true, "switch_cube_download") : "";
    }

    /**
     * The division is done in double and then truncated, so progress 50 of max 200 gives 0.25 *
     * 100 = 25. A max of 0 or below returns 0 instead of dividing by zero.
     */
    public static int computePercent(long progress, long max) {
        return max > 0 ? (int) ((double) progress / max * 100) : 0;
    }

    /**
     * The content "all" matches every business type. Otherwise the content is treated as a
     * comma-separated list, so "1,3" matches bizType 3 but not 2. Content that is empty or still
     * null because initCubeDownloadConfig has not run matches nothing.
     */
    public static boolean isCubeDownloadBiz(int bizType) {
        String cubeContent = getCubeDownloadContent();
        boolean isCube = false;
        boolean isDownloadAll = "all".equals(cubeContent);
        if (isDownloadAll) {
            isCube = true;
        } else {
            if (!TextUtils.isEmpty(cubeContent)) {
                String[] bizTypes = cubeContent.split(",");
                if (bizTypes != null && bizTypes.length > 0) {
                    for (String biz : bizTypes) {
                        int bizInt = StringParser.toInt(biz);
                        if (bizInt == bizType) {
                            isCube = true;
                            break;
                        }
                    }
                }
            }
        }

        DebugLog.log("CubeModel", "isCubeDownloadBiz:" + isCube);
        return isCube;
    }

    /**
     * Uses the same comma-separated matching as isCubeDownloadBiz, but reads the blacklist switch
     * on each call, so an empty or absent switch never blacklists anything.
     */
    public static boolean isCubeDownloadBlackBiz(int bizType) {
        boolean isInBiz = false;
        String cubeBlackContent = getCubeBlacklist();

        DebugLog.log("CubeModel", "cube black list:" + cubeBlackContent);

        if (!TextUtils.isEmpty(cubeBlackContent)) {
            String[] bizTypes = cubeBlackContent.split(",");
            if (bizTypes != null && bizTypes.length > 0) {
                for (String biz : bizTypes) {
                    int bizInt = StringParser.toInt(biz);
                    if (bizInt == bizType) {
                        isInBiz = true;
                        break;
                    }
                }
            }
        }
        DebugLog.log("CubeModel", "isCubeDownloadBlackBiz:" + isInBiz);
        return isInBiz;
    }

    public static void initCubeDownloadConfig() {
        if (!initialized) {
            initialized = true;
        }
        String cubeContent = getCubeDownloadSwitch();
        // A missing or empty online value defaults to "all", so the download switch is on unless
        // it is configured otherwise.
        if (TextUtils.isEmpty(cubeContent)) {
            cubeDownloadContent = "all";
            DebugLog.log("CubeModel", "switch_cube_download,default value:all");
        } else {
            cubeDownloadContent = cubeContent;
            DebugLog.log("CubeModel", "switch_cube_download,online config:", cubeDownloadContent);
        }
        // Because empty content has already been replaced by "all", only the literal value "off"
        // turns cube download off here.
        if (!"".equals(cubeDownloadContent) && !"off".equals(cubeDownloadContent)) {
            setCubeDownloadEnabled(true);
        } else {
            setCubeDownloadEnabled(false);
        }
    }

    public static synchronized void setCubeDownloadEnabled(boolean isEnabled) {
        cubeDownloadEnabled = isEnabled;
        DebugLog.log("CubeModel", "init cube download config:" + cubeDownloadEnabled);
    }

    public static synchronized boolean isCubeDownloadEnabled() {
        DebugLog.log("CubeModel", "isCubeDownload:" + cubeDownloadEnabled);
        return cubeDownloadEnabled;
    }

    public static synchronized String getCubeDownloadContent() {
        DebugLog.log("CubeModel", "getCubeDownloadContent:" + cubeDownloadContent);
        return cubeDownloadContent;
    }

    public static synchronized boolean isCubeAvailable() {
        return cubeAvailable;
    }

    public static synchronized boolean isCubeLoaded() {
        // Only statuses 1 and 2 count as loaded; every other value, including the initial 0, is
        // treated as not loaded.
        return cubeLoadStatus == 1 || cubeLoadStatus == 2;
    }

    public static synchronized boolean isCubeReady() {
        return cubeReady;
    }

    public static boolean isReloadCubeEnabled() {
        String value = "";
        if (FileDownloadManager.getConfigProvider() != null) {
            value = FileDownloadManager.getConfigProvider().getSwitchValue(true, "reload_cube");
            DebugLog.log("CubeModel", "online config for reload_cube:", value);
        }
        // Only the exact string "1" enables reloading; the empty default used when no provider is
        // registered leaves it disabled.
        if (value.equals("1")) {
            DebugLog.log("CubeModel", "enable reload_cube");
            return true;
        } else {
            return false;
        }
    }

    public static synchronized void setCubeLoadStatus(int status) {
        cubeLoadStatus = status;
    }

    public static synchronized String getCubeStatusMessage() {
        return cubeStatusMessage;
    }

    public static String getCubeTrafficParams() {
        // Returns an empty string when no host callback is registered.
        return FileDownloadManager.getHostCallback() != null ? FileDownloadManager.getHostCallback().getTrafficParams() : "";
    }

    public static String getCubeDbDirectory(Context context) {
        return getCubeDirectory(context, "cubeDB");
    }

    public static synchronized void setCubeReady(boolean isReady) {
        cubeReady = isReady;
    }

    public static String getAppDevType3() {
        String devType;
        // The phone check runs first, so a device that matches both platform checks reports
        // "gphone".
        if (PlatformUtil.isGphonePlatform()) {
            devType = "gphone";
        } else if (PlatformUtil.isGpadPlatform()) {
            devType = "gpad";
        } else {
            devType = "unknown";
        }

        DebugLog.log("CubeModel", "getAppDevType(): type = ", devType);
        return devType;
    }

    public static synchronized void setCubeLibPath(String libPath) {
        cubeLibPath = libPath;
    }

    public static String getPingbackMode(Context context) {
        return ModeContext.getPingbackMode();
    }

    public static String getCubeAdDbDirectory(Context context) {
        return getCubeDirectory(context, "cube_ad_db_dir");
    }

    public static String getPlayerDirectory(Context context, String subPath) {
        File playerDir;
        // An empty subPath yields the player root directory; otherwise the path is the root plus
        // subPath, such as "app/player/abc/" under the internal files directory.
        if (!TextUtils.isEmpty(subPath)) {
            playerDir = StorageCheckor.getInternalStorageFilesDir(context, "app/player/" + subPath + "/");
        } else {
            playerDir = StorageCheckor.getInternalStorageFilesDir(context, "app/player/");
        }
        // When internal storage returns no directory, CubePathResolver supplies the path instead;
        // only the internal-storage branch is guaranteed to add a trailing separator.
        if (playerDir != null) {
            return playerDir.getAbsolutePath() + File.separator;
        } else {
            return CubePathResolver.resolveDirectory(context, subPath);
        }
    }

    /**
     * Follows the same rules as getPlayerDirectory but under "app/download/", which is where the
     * cubeDB and cube_ad_db_dir folders are created.
     */
    public static String getCubeDirectory(Context context, String subPath) {
        File cubeDir;
        if (!TextUtils.isEmpty(subPath)) {
            cubeDir = StorageCheckor.getInternalStorageFilesDir(context, "app/download/" + subPath + "/");
        } else {
            cubeDir = StorageCheckor.getInternalStorageFilesDir(context, "app/download/");
        }
        if (cubeDir != null) {
            return cubeDir.getAbsolutePath() + File.separator;
        } else {
            return CubePathResolver.resolveDirectory(context, subPath);
        }
    }

    public static String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    /**
     * Wraps the value as a single key, so "x" becomes {"dispatch_param":"x"}; an empty string is
     * returned if the JSON cannot be built.
     */
    public static String getDispatchParamJson(String dispatchParam) {
        JSONObject json = new JSONObject();

        try {
            json.put("dispatch_param", dispatchParam);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Both flags follow the debug setting: "1" in debug builds and "0" otherwise. On a
     * JSONException the partly filled object is still returned rather than an empty string.
     */
    public static String getCupidLogJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("open_cupid_log_out", DebugLog.isDebug() ? "1" : "0");
            json.put("open_cupid_log_to_console", DebugLog.isDebug() ? "1" : "0");
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        DebugLog.log("CubeLoadManager", "getCupidLogJson:", json.toString());
        return json.toString();
    }
}
