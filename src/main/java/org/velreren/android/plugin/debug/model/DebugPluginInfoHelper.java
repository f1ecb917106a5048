/*
 * Gathers plugin diagnostics as plain strings: a one-line JSON device summary, the running plugin
 * packages, overall plugin state, and several logs cached by PluginDebugCacheProxy. Each cached
 * list is flattened to newline-terminated lines, some with a line cap. Every method is static and
 * reads the application context from QyContext.sAppContext, with no state beyond constants. It can
 * also ping a fixed download host, either on the calling thread with the result returned or on a
 * job queue with the result ignored.
 */
package org.velreren.android.plugin.debug.model;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.utils.PingUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.debug.PluginDebugCacheProxy;

public class DebugPluginInfoHelper {

    private static final String APK_DOWNLOAD_HOST = "http://cdn.video.example";
    private static final String APP_VERSION = "app_version";
    private static final String APP_GRAY_VERSION = "app_gray_ver";
    private static final String APP_KEY = "app_key";
    private static final String NAME = "deviceName";
    private static final String BRAND = "brand";
    private static final String SDK = "sdk";
    private static final String ABI = "abi";
    private static final String ABI2 = "abi2";
    private static final String FREE_SYSTEM = "freeSystem";
    private static final String OS_NAME = "os_name";
    private static final String NEW_LINE = "\n";

    /**
     * Builds one JSON object on a single line, so readers that split on newlines see one record;
     * the gray version is always an empty string, and if any put fails the stack trace text is
     * returned instead of JSON.
     */
    public static String getCurrentDeviceInfo() {
        String deviceInfo = "";
        JSONObject object = new JSONObject();
        try {
            object.put(APP_VERSION, QyContext.getClientVersion(QyContext.sAppContext))
                .put(APP_GRAY_VERSION, "")
                .put(APP_KEY, QyContext.getAppChannelKey())
                .put(NAME, Build.MODEL)
                .put(BRAND, Build.BRAND)
                .put(OS_NAME, android.os.Build.VERSION.RELEASE)
                .put(SDK, Build.VERSION.SDK)
                .put(ABI, android.os.Build.CPU_ABI)
                .put(ABI2, android.os.Build.CPU_ABI2)
                .put(FREE_SYSTEM, getFreeSystem());

            deviceInfo = object.toString();
        } catch (JSONException e) {
            deviceInfo = ExceptionUtils.getStackTraceString(e);
        }

        return deviceInfo;
    }

    /**
     * Reports free space on the system partition from Environment.getRootDirectory, not on user
     * storage, as block size times available blocks, formatted for display; any exception gives a
     * size of 0.
     */
    private static String getFreeSystem() {
        long freeSystemSize = 0;
        try {
            File path = Environment.getRootDirectory();
            StatFs state = new StatFs(path.getPath());
            // From API 18 the long getters are used; before that the int values are widened before
            // multiplying so the product cannot overflow, e.g. 4096-byte blocks times 1,000,000
            // free blocks is 4,096,000,000, above the int maximum of 2,147,483,647.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = state.getBlockSizeLong();
                long availableCount = state.getAvailableBlocksLong();
                freeSystemSize = blockSize * availableCount;
            } else {
                int blockSize = state.getBlockSize();
                int availableCount = state.getAvailableBlocks();
                freeSystemSize = (long) blockSize * availableCount;
            }
        } catch (Exception e) {
            freeSystemSize = 0;
        }

        return Formatter.formatFileSize(QyContext.sAppContext, freeSystemSize);
    }

    public static String getPluginStack() {
        final List<String> pluginList = IPCPlugNative.getInstances().getRunningPluginPackage();
        // A null list gives an empty string, otherwise the List.toString form such as
        // [com.example.a, com.example.b].
        return pluginList == null ? "" : pluginList.toString();
    }

    public static String getAllPluginState() {
        return PluginController.getInstance().getAllPluginState();
    }

    public static String getPluginList() {
        // The plugin list and request URLs come back in full; the logs below are capped at 20, 30
        // or 200 lines.
        return generateFromList(PluginDebugCacheProxy.getInstance().getPluginList(QyContext.sAppContext));
    }

    public static String getPluginRequestUrl() {
        return generateFromList(PluginDebugCacheProxy.getInstance().getPluginRequestUrl(QyContext.sAppContext));
    }

    public static String getPluginDownloadState() {
        return generateFromList(PluginDebugCacheProxy.getInstance().getPluginDownloadState(QyContext.sAppContext), 20);
    }

    public static String getPluginInstallState() {
        return generateFromList(PluginDebugCacheProxy.getInstance().getPluginInstallState(QyContext.sAppContext), 30);
    }

    public static String getRunningPluginInfo() {
        return generateFromList(PluginDebugCacheProxy.getInstance().getRunningPluginInfo(QyContext.sAppContext), 20);
    }

    public static String getPluginJumpInfo() {
        return generateFromList(PluginDebugCacheProxy.getInstance().getPluginJumpInfo(QyContext.sAppContext), 20);
    }

    /**
     * Each cached entry is expected to be JSON with time and content fields and is rewritten as
     * time: content, with missing fields read as empty strings.
     */
    public static String getInstallLog() {
        List<String> timeContents = PluginDebugCacheProxy.getInstance().getPluginLogBuffer(QyContext.sAppContext, "install_plugin");
        // json => "time + ": " + "content"
        List<String> installLogs = new ArrayList<>();
        // The header line counts toward the 200-line cap, so at most 199 log entries follow it.
        installLogs.add(">>>>>>>>>>>> install log buffer >>>>>>>>>>>>>>");

        String timeContent;
        // An entry that fails to parse is kept as is, because finally still adds timeContent,
        // which holds the raw item until the parse succeeds.
        for (String item : timeContents) {
            timeContent = item;
            try {
                JSONObject object = new JSONObject(item);
                timeContent = object.optString("time") + ": " + object.optString("content");
            } catch (JSONException e) {
            } finally {
                installLogs.add(timeContent);
            }
        }

        return generateFromList(installLogs, 200);
    }

    public static String getLastPingResultInfo() {
        PingUtils.Ping ping = PingUtils.getLastPing();
        // Empty string when PingUtils has no last ping, otherwise that ping's JSON form.
        return ping == null ? "" : ping.toJSON().toString();
    }

    /**
     * Appends up to maxCount items, each followed by a newline; a null or empty list gives an
     * empty string. Example: 25 items with maxCount 20 give 20 lines, the last also ending in a
     * newline.
     */
    private static String generateFromList(final List<String> list, final int maxCount) {
        StringBuilder sbInfo = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size() && i < maxCount; i++) {
                sbInfo.append(list.get(i)).append(NEW_LINE);
            }
        }

        return sbInfo.toString();
    }

    private static String generateFromList(final List<String> list) {
        // Integer.MAX_VALUE serves as no cap.
        return generateFromList(list, Integer.MAX_VALUE);
    }

    /**
     * Calls PingUtils.ping on the caller's thread and returns its result; pingAsync below posts
     * the same call to the job queue under the name pingAsync and discards the result.
     */
    public static PingUtils.Ping getPingResult() {
        return PingUtils.ping(APK_DOWNLOAD_HOST, QyContext.sAppContext);
    }

    public static void pingAsync() {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                PingUtils.ping(APK_DOWNLOAD_HOST, QyContext.sAppContext);
            }
        }, "pingAsync");
    }
}
