/*
 * Decides whether AI super-resolution can run on this device and whether it is switched on for the
 * main player and the feed player, then loads the native engine libraries it needs. Public queries
 * go through checkSupportZoomAi and the per-platform probes. Those probes read local preference
 * flags and server feature codes, ask ZoomImageEngine whether an NPU is valid, and on success call
 * setZoomSdkParams before loadZoomAiLibraries. Results live in static fields (npuLevel,
 * gpuOnlyMode, engineState and the load guards). Once npuLevel is positive or gpuOnlyMode is 1,
 * later queries answer from those fields instead of probing. The three NPU queries each ask
 * isSupportOnlyGpu first, so the GPU-only decision is taken before any NPU probe runs.
 */
package com.iqiyi.video.qyplayersdk.player.playdata;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.util.SharedPrefsUtils;
import com.iqiyi.video.qyplayersdk.zoomai.ZoomImageEngine;
import com.norvabex.player.nativemediaplayer.CpuInfos;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayer;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibraryPersistenceOperator;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.elder.ElderUtils;

/**
 * Holds only static members, so all detection state is shared by every caller in the process.
 */
public class ZoomAIHelper {
    /**
     * Feature-config key read by isFeedZoomAiEnabled, isFeedZoomAiSupported and
     * shouldEnableFeedZoomAi, where codes 1, 2 and 3 count as supported. It is public and
     * non-final, so any caller can reassign it.
     */
    public static String supportFeedZoomAiKey = "support_feed_player_zoom_ai";
    /**
     * isFeedZoomAiSupported uses this key instead of the one above when the MTK NPU path is
     * active.
     */
    public static String supportMtkFeedZoomAiKey = "support_mtk_feed_player_zoom_ai";

    /**
     * Read only by shouldEnableFeedZoomAi; setting it forces the feed answer to false without
     * touching detection state.
     */
    public static boolean disabled = false;
    /**
     * After detection it holds 0 when no NPU path succeeded, 100 for Huawei, 200 for MTK, or the
     * platform code passed to checkNpuPlatform, such as 300. Error paths put it back to -1 so the
     * probe is repeated.
     */
    private static int npuLevel = -1;                  // 初始化一次大超分是否可用，-1代表没初始化，其他为超分状态
    /**
     * Caches the support_super_resolution_<npuLevel> preference the first time isPlatformSwitchOn
     * reads it; -1 means it has not been read yet.
     */
    private static int superResolutionSwitch = -1;
    /**
     * Set once the engine handoff succeeds; loadZoomAiLibraries returns at once while it is true.
     */
    private static boolean libLoaded = false;
    /**
     * Once true, setZoomSdkParams does nothing, so the engine receives its parameter string only
     * once per process.
     */
    private static boolean paramsSet = false;
    /**
     * Filled by isInvalidEngineVersion from the library path. Its first character decides in
     * loadZoomAiLibraries whether the vcap libraries are loaded.
     */
    private static String engineVersion = "";
    /**
     * loadZoomAiLibraries sets 2 when the engine version is below 2.0.6, and every probe then
     * returns false. checkSupportZoomAi accepts 1 only when the caller allows GPU degrade, and
     * isZoomAiEnabled rejects 1 outright.
     */
    private static int engineState = 0;  // 0初始化，2关闭
    /**
     * A value of 1 also makes getZoomAiEnginePath pick the GPU engine library, and the value is
     * written into the SDK parameter string.
     */
    private static int gpuOnlyMode = -1; // 初始化：-1，关闭：0，开启：1

    /**
     * Stays null until hasModelResources first runs.
     */
    private static Boolean resourcesExist;

    /**
     * 判断是否支持指定平台的超分
     * */

    public static boolean isSupportNpuPlatform(int npu){
        // isSupportOnlyGpu may itself run the full GPU-only detection on its first use.
        if(isSupportOnlyGpu()) {
            return false;
        }

        // Once a level is known, only that level matches: with npuLevel 100, asking for 300 gives
        // false without probing.
        if (npuLevel > 0) {
            return npuLevel == npu;
        } else {
            // With npuLevel -1 this probes the platform; with 0 it returns false after the SDK and
            // core checks.
            return checkNpuPlatform(npu);
        }
    }


    /**
     * Names the per-level model folder checked by hasModelResources. For example, npuLevel 200
     * gives "assets_200", and an undetected level gives "assets_-1".
     */
    public static String getAssetsDirName() {
        return "assets_" + npuLevel;
    }
    /**
     * Asks the native layer for the platform string only when a big-core or simplified big-core
     * player is in use; otherwise it returns an empty string. The result fills key4 of QoS
     * pingbacks.
     */
    private static String getCpuPlatform() {
        String cpuAbi = "";
        if (DLController.getInstance().checkIsSimplifiedBigCore() || DLController.getInstance().checkIsBigCore()) {
            try {
                cpuAbi = CpuInfos.GetPlatform();
            } catch (UnsatisfiedLinkError th) {
                // The error is only turned into a string and dropped, so cpuAbi stays empty.
                ExceptionUtils.getStackTraceString(th);
            }
        }
        return cpuAbi;
    }

    public static int getNpuLevel() {
        return npuLevel;
    }

    /**
     * Debug-only path that copies the first file in the external zoomai folder whose name contains
     * libzoom_image_engine into the player library directory. It returns the destination path
     * whether or not the copy succeeded. An empty string means debug mode is off, the folder can't
     * be listed, or no matching file exists.
     */
    private static String copyDebugEngineSo() {
        String destPath = "";
        if (PlayerLog.isDebug() && DebugInfoManager.isZoomAiEnabled()) {
            String soPath = LibraryPersistenceOperator.getLibsBaseDir(QyContext.getAppContext());
            File externalStorageDirectory = new File("/storage/emulated/0/Android/data/com.velreren.video/files/zoomai");
            File[] listFiles = externalStorageDirectory.listFiles();
            if (listFiles != null) {
                boolean suc = false;
                for (File file : listFiles) {
                    if (file.getName().contains("libzoom_image_engine")) {
                        destPath = soPath + file.getName();
                        suc = copyFile(file.getAbsolutePath(), destPath);
                        PlayerLog.logInfoFormatted("ZoomAIHelper","copy soFile " + file.getName() + " result:",suc,"; destinationPath:",destPath);
                        // Only the first matching file is copied.
                        break;
                    }
                }
            } else {
                return destPath;
            }
        }
        return destPath;
    }

    /**
     * Resolves the engine library path. In debug mode with the zoom AI debug switch on, the
     * external copy replaces the packaged library. The result is an empty string when no packaged
     * path is found.
     */
    private static String getZoomAiEnginePath() {
        String zoomAiEnginePath = "";
        String soName;
        if (PlayerLog.isDebug() && DebugInfoManager.isZoomAiEnabled()) {
            // 方便线上调试,强制读取外部so
            zoomAiEnginePath = copyDebugEngineSo();
            return zoomAiEnginePath;
        }
        // gpuOnlyMode must already be 1 for the GPU build to be chosen, which is why
        // internalCheckSupportOnlyGpu sets it before loading.
        if (gpuOnlyMode == 1) {
            soName = "libzoom_image_engine_gpu.so";
        } else {
            soName = "libzoom_image_engine.so";
        }
        String engineSoPath = PlayerEnvironmentHelper.getEncryptedParam(QyContext.getAppContext(), "com.velreren.zoomai.engine", soName);
        if (!TextUtils.isEmpty(engineSoPath)) {
            zoomAiEnginePath = engineSoPath;
        }
        return zoomAiEnginePath;
    }

    /**
     * Probes the Huawei NPU only when the engine is not closed, the SDK is Lollipop or later, a
     * big or simplified big core is present, and the support_super_resolution flag is nonzero.
     * npuLevel is set to 100 before the parameters and libraries load. A link or security error,
     * including the version-too-low error from loadZoomAiLibraries, resets npuLevel to -1 and
     * gives false.
     */
    private static boolean checkHuaweiSupport() {
        if (engineState == 2) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (!DLController.getInstance().checkIsBigCore()) {
            if (!DLController.getInstance().checkIsSimplifiedBigCore()) {
                return false;
            }
        }
        int supportHuawei = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_super_resolution", 0);
        if (supportHuawei == 0) {
            return false;
        }
        try {
            if (ZoomImageEngine.isHuaweiNPUValid()) {
                npuLevel = 100;
                setZoomSdkParams();
                loadZoomAiLibraries();
            }
        } catch (UnsatisfiedLinkError | SecurityException th) {
            DebugLog.d("ZoomAIHelper", "load library is false and isHuaweiDeviceSupportZoomAi = ", Boolean.valueOf(npuLevel == 100));
            npuLevel = -1;
            return false;
        }
        DebugLog.d("ZoomAIHelper", "isHuaweiDeviceSupportZoomAi = ", Boolean.valueOf(npuLevel == 100));
        // If the engine reports no valid Huawei NPU, npuLevel is left unchanged and the answer is
        // false unless it was already 100.
        return npuLevel == 100 ? true : false;
    }

    /**
     * Follows the same pattern as checkHuaweiSupport for level 200, but needs Android R or later
     * and the support_mtk_zoom_ai flag. It sends the SDK parameters before setting npuLevel;
     * setZoomSdkParams reads gpuOnlyMode, not npuLevel, so this order does not change the string.
     */
    private static boolean checkMtkSupport() {
        if (engineState == 2) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        if (!DLController.getInstance().checkIsBigCore()) {
            if (!DLController.getInstance().checkIsSimplifiedBigCore()) {
                return false;
            }
        }
        int supportMtk = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_mtk_zoom_ai", 0);
        if (supportMtk == 0) {
            return false;
        }
        try {
            if (ZoomImageEngine.isMTKNPUValid()) {
                setZoomSdkParams();
                npuLevel = 200;
                loadZoomAiLibraries();
            }
        } catch (UnsatisfiedLinkError | SecurityException th) {
            DebugLog.d("ZoomAIHelper", "load library is false and isSupportMtkZoomAi = ", Boolean.valueOf(npuLevel == 200));
            npuLevel = -1;
            return false;
        }
        DebugLog.d("ZoomAIHelper", "isSupportMtkZoomAi = ", Boolean.valueOf(npuLevel == 200));
        return npuLevel == 200 ? true : false;
    }

    /**
     * Chooses GPU-only mode only when the SDK is N or later, a big or simplified big core is
     * present, server code zoom_ai_support_only_gpu is 1, and none of the Huawei, MTK or
     * platform-300 NPU paths is both enabled by its preference and reported valid. Each rejecting
     * branch stores 0, so the check is not repeated. The engineState 2 exit and a load failure
     * leave -1 instead.
     */
    private static boolean internalCheckSupportOnlyGpu() {
        if (engineState == 2) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            gpuOnlyMode = 0;
            return false;
        } else if (!DLController.getInstance().checkIsBigCore()) {
            if (!DLController.getInstance().checkIsSimplifiedBigCore()) {
                gpuOnlyMode = 0;
                return false;
            }
        }
        int codeForKey = FeatureConfigHolder.getCodeForKey("zoom_ai_support_only_gpu");
        if (!(codeForKey == 1)) {
            gpuOnlyMode = 0;
            return false;
        }
        int supportHuawei = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_super_resolution", 0);
        if (supportHuawei == 1) {
            if (ZoomImageEngine.isHuaweiNPUValid()) {
                gpuOnlyMode = 0;
                return false;
            }
        }
        int supportMtk = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_mtk_zoom_ai", 0);
        if (supportMtk == 1) {
            if (ZoomImageEngine.isMTKNPUValid()) {
                gpuOnlyMode = 0;
                return false;
            }
        }
        int support300 = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_super_resolution_300", 0);
        if (support300 == 1) {
            if (ZoomImageEngine.isNPUValidInPlatform(300)) {
                gpuOnlyMode = 0;
                return false;
            }
        }
        // Set before setZoomSdkParams and loadZoomAiLibraries so the parameter string carries 1
        // and the GPU engine library is picked.
        gpuOnlyMode = 1;
        try {
            setZoomSdkParams();
            loadZoomAiLibraries();
        } catch (UnsatisfiedLinkError | SecurityException th) {
            DebugLog.d("ZoomAIHelper", "internalCheckSupportOnlyGPU. load library failed");
            // Reset to -1 so the next isSupportOnlyGpu call runs the whole check again.
            gpuOnlyMode = -1;
            return false;
        }
        return gpuOnlyMode == 1 ? true : false;
    }

    /**
     * Central support answer. Elder mode and engineState 2 always give false, and engineState 1
     * gives false unless needDegrade is true. A settled GPU-only mode or a positive npuLevel gives
     * true without probing.
     */
    private static boolean checkSupportZoomAi(boolean needDegrade) {
        boolean resolution;
        if (ElderUtils.isElderMode()) {
            return false;
        }
        if (engineState == 2|| (engineState == 1 && !needDegrade)) {
            return false;
        }
        if (gpuOnlyMode == 1) {
            return true;
        }
        if (npuLevel > 0) {
            return true;
        }
        if (npuLevel < 0) { // 如果没初始化
            // The three probes run in this order, and each may set npuLevel. Once Huawei sets 100,
            // the platform-300 and MTK checks only compare against it and return false. npuLevel
            // becomes 0 only when all three report false, which also overwrites a level that
            // checkNpuPlatform set while its switch was off.
            boolean isHuaweiNPU = isHuaweiNpuSupported();
            boolean isNpu300 = isSupportNpuPlatform(300);
            boolean isMtkNPU = isMtkNpuSupported();
            if (!isHuaweiNPU && !isNpu300 && !isMtkNPU) {
                npuLevel = 0;
            }
        }
        // GPU-only is retried here only when the earlier checks left gpuOnlyMode at -1, for
        // example after a failed library load.
        if (npuLevel == 0 && gpuOnlyMode == -1) {
            internalCheckSupportOnlyGpu();
            if (gpuOnlyMode == 1) {
                return true;
            }
        }
        if (npuLevel > 0) {
            resolution = true;
        } else {
            resolution = false;
        }
        return resolution;
    }

    /**
     * Feed player switch that needs model files and feed support. A user who has never clicked the
     * feed switch gets feed_player_zoom_ai_enabled written as true on the first call; after a
     * click, the stored flag decides.
     */
    public static boolean isFeedZoomAiEnabled() {
        if (!hasModelResources()) {
            return false;
        }
        if (!isFeedZoomAiSupported()) {
            return false;
        }
        boolean isEnabledSpBySelf = SharedPrefsUtils.getBooleanFromSp(QyContext.getAppContext(), "feed_player_zoom_ai_enabled", false, "qy_media_player_sp");
        boolean isUserClicked = SharedPrefsUtils.getBooleanFromSp(QyContext.getAppContext(), "feed_player_zoom_ai_is_user_clicked", false, "qy_media_player_sp");

        boolean isEnabledSpByServer = false;
        if (!isEnabledSpBySelf && !isUserClicked) {
            SharedPrefsUtils.putBooleanToSp(QyContext.getAppContext(), "feed_player_zoom_ai_enabled", true, "qy_media_player_sp");
            isEnabledSpBySelf = true;
        }

        if (!isEnabledSpBySelf && !isUserClicked) {
            int supportFeedZoomAi = FeatureConfigHolder.getCodeForKey(supportFeedZoomAiKey);
            if (supportFeedZoomAi == 1) {
                isEnabledSpByServer = SharedPrefsUtils.getBooleanFromSp(QyContext.getAppContext(), "enabled_super_resolution", false, "qy_media_player_sp");
            } else if (supportFeedZoomAi == 2 || supportFeedZoomAi == 3) {
                isEnabledSpByServer = true;
            }
        }

        if (isEnabledSpBySelf || isEnabledSpByServer) {
            return true;
        }
        return false;
    }

    /**
     * Picks the MTK feed key when the MTK NPU path is active and the general key otherwise;
     * calling isMtkNpuSupported may run the full detection. Codes 1, 2 and 3 go on to
     * checkSupportZoomAi, and zoom_ai_support_degrade_gpu equal to 1 lets an engineState of 1
     * through.
     */
    public static boolean isFeedZoomAiSupported() {

        int supportFeedZoomAi;
        if (!isMtkNpuSupported()) {
            // 华为的支持开关
            supportFeedZoomAi = FeatureConfigHolder.getCodeForKey(supportFeedZoomAiKey);
        } else {
            // mtk的支持开关
            supportFeedZoomAi = FeatureConfigHolder.getCodeForKey(supportMtkFeedZoomAiKey);
        }

        if (supportFeedZoomAi == 1 || supportFeedZoomAi == 2 || supportFeedZoomAi == 3) {
            int allowGpu = FeatureConfigHolder.getCodeForKey("zoom_ai_support_degrade_gpu");
            if (allowGpu == 1) {
                // 允许本地gpu降级
                return checkSupportZoomAi(true);
            } else {
                return checkSupportZoomAi(false);
            }

        } else {
            return false;
        }

    }

    /**
     * Answers from the cache only when npuLevel is positive. With npuLevel 0, each call repeats
     * checkHuaweiSupport.
     */
    public static boolean isHuaweiNpuSupported() {
        if (isSupportOnlyGpu()) {
            return false;
        }
        if (npuLevel > 0) {
            return npuLevel == 100;
        } else {
            return checkHuaweiSupport();
        }
    }

    /**
     * Same pattern as isHuaweiNpuSupported, for level 200 through checkMtkSupport.
     */
    public static boolean isMtkNpuSupported() {
        if (isSupportOnlyGpu()) {
            return false;
        }
        if (npuLevel > 0) {
            return npuLevel == 200;
        } else {
            return checkMtkSupport();
        }
    }

    /**
     * Main player support, without the GPU degrade allowance.
     */
    public static boolean isZoomAiSupported() {
        return checkSupportZoomAi(false);
    }

    public static boolean isFeedZoomAiUserClicked() {
        return SharedPrefsUtils.getBooleanFromSp(QyContext.getAppContext(), "feed_player_zoom_ai_is_user_clicked", false, "qy_media_player_sp");
    }

    /**
     * Main player switch. GPU-only mode and engineState 1 always give false. When the device is
     * supported, a user who never clicked gets enabled_super_resolution written as true; once the
     * user has clicked, the stored flag decides.
     */
    public static boolean isZoomAiEnabled() {
        if (gpuOnlyMode == 1) {
            return false;
        }
        if (engineState == 1) {
            return false;
        }
        if (!hasModelResources()) {
            return false;
        }
        boolean isEnabledSpBySelf = false;
        boolean isEnabledSpByServer = false;
        if(isZoomAiSupported()){
            isEnabledSpBySelf = SharedPrefsUtils.getBooleanFromSp(QyContext.getAppContext(), "enabled_super_resolution", false, "qy_media_player_sp");
            boolean isUserClicked = SharedPrefsUtils.getBooleanFromSp(QyContext.getAppContext(), "zoom_ai_is_user_clicked", false, "qy_media_player_sp");
            if (!isEnabledSpBySelf && !isUserClicked) {
                SharedPrefsUtils.putBooleanToSp(QyContext.getAppContext(), "enabled_super_resolution", true, "qy_media_player_sp");
                isEnabledSpBySelf = true;
            }
            if (!isEnabledSpBySelf && !isUserClicked) {
                // 还得判断服务器是否支持
                int supportSuperResolutionDefaultStatus = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_super_resolution_default_status", 0);
                if (ZoomImageEngine.isMTKNPUValid()) {
                    supportSuperResolutionDefaultStatus = FeatureConfigHolder.getCodeForKey("support_mtk_sr_default_status");
                }
                if (supportSuperResolutionDefaultStatus == 1) {
                    isEnabledSpByServer = true;
                }
            }
        }
        return isEnabledSpBySelf || isEnabledSpByServer;
    }

    /**
     * True if resolution/assets, resolution/mtkmodel or resolution/assets_<npuLevel> is a
     * non-empty directory. Only a true result is reused for the process. Before npuLevel is
     * settled it looks in "assets_-1"; a false answer is checked again on the next call.
     */
    public static boolean hasModelResources() {
        if (resourcesExist != null && resourcesExist.booleanValue()) {
            return true;
        }
        // All three folders live under the internal files directory "resolution". A folder counts
        // only when list() returns at least one entry, so a folder that can't be listed (null) is
        // treated as empty.
        File assetsFile = StorageCheckor.getInternalStorageFilesDir(QyContext.getAppContext(), "resolution");
        final String path = assetsFile.getPath() + "/assets";
        File file = new File(path);
        if (file.exists()) {
            final String[] list = file.list();
            if (list != null && list.length > 0) {
                resourcesExist = true;
                return true;
            }
        }

        String mtkPath = assetsFile.getPath() + "/mtkmodel";
        File mtkFile = new File(mtkPath);
        if (mtkFile.exists()) {
            final String[] list = mtkFile.list();
            if (list != null && list.length > 0) {
                resourcesExist = true;
                return true;
            }
        }

        // Depends on npuLevel at call time: after detection with npuLevel 100, this checks
        // resolution/assets_100.
        String p = assetsFile.getPath() + "/" + getAssetsDirName();
        File f = new File(p);
        if (f.exists()) {
            final String[] list = f.list();
            if (list != null && list.length > 0) {
                resourcesExist = true;
                return true;
            }
        }
        resourcesExist = false;
        return false;
    }

    /**
     * Loads the engine once per process. It saves the engine path, checks the version taken from
     * PlayerEnvironmentHelper.getPlayerVersion, then hands the engine to the native player,
     * loading the HiAI libraries first outside GPU mode. It throws UnsatisfiedLinkError on a bad
     * version or a failed load; the detection methods catch this around most of their calls and
     * reset their mode.
     */
    @SuppressLint({"UnsafeDynamicallyLoadedCode"})
    private static void loadZoomAiLibraries() {
        if (libLoaded) {
            return;
        }
        // 加载so
        String globalPath = getZoomAiEnginePath();
        PlayerEnvironmentHelper.saveValue(globalPath);
        String libPath = PlayerEnvironmentHelper.getPlayerVersion();

        if (isInvalidEngineVersion(libPath)) {
            // so存在兼容性问题
            DebugLog.i("ZoomAIHelper", "isInvalidEngineVersion close zoomai. libPath:", libPath);
            // Closing the engine here makes every probe and checkSupportZoomAi return false for
            // the rest of the process.
            engineState = 2;
            final Map<String, String> params = new HashMap<>();
            params.put("key8", libPath);
            // The pingback (stage 4, time 0, key8 set to the rejected path) is posted as a job
            // instead of being sent inline before the throw.
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    sendQosPingback(4, 0, params);
                }
            }, "SendZoomTooLowQos");
            // Thrown as a link error so the callers' existing catch blocks treat it like a failed
            // load.
            throw new UnsatisfiedLinkError("zoom image engine version too low: " + libPath);
        }
        // GPU mode hands over only the engine library. getZoomAiEnginePath is evaluated again
        // here, which in debug mode copies the file a second time.
        if (gpuOnlyMode == 1) {
            // GPU模式
            NativeMediaPlayer.MctoMediaPlayer3rdDllLoad("[{\"zoomai_path\":\"" + getZoomAiEnginePath() + "\", \"type\":2}]");
            libLoaded = true;
            return;
        }

        String vcapSoPath = PlayerEnvironmentHelper.getEncryptedParam(QyContext.getAppContext(), "com.velreren.zoomai", "libvcap_core.so");
        String npuSoPath = PlayerEnvironmentHelper.getEncryptedParam(QyContext.getAppContext(), "com.velreren.zoomai", "libvcap_npu.so");
        String hiaiIRSoPath = PlayerEnvironmentHelper.getEncryptedParam(QyContext.getAppContext(), "com.velreren.zoomai", "libhiai_ir.so");
        String hiaiModelSoPath = PlayerEnvironmentHelper.getEncryptedParam(QyContext.getAppContext(), "com.velreren.zoomai", "libhiai_hcl_model_runtime.so");
        String hiaiSoPath = PlayerEnvironmentHelper.getEncryptedParam(QyContext.getAppContext(), "com.velreren.zoomai", "libhiai.so");
        String hiaiEnhanceSoPath = PlayerEnvironmentHelper.getEncryptedParam(QyContext.getAppContext(), "com.velreren.zoomai", "libhiai_enhance.so");

        // Without the vcap core path nothing is loaded and libLoaded stays false. No error reaches
        // the caller, and the next call tries again.
        if (!TextUtils.isEmpty(vcapSoPath)) {
            try {
                // engineVersion comes from isInvalidEngineVersion above. A first character below
                // '2', as in "0.9", adds the vcap core and NPU libraries, while an empty version
                // skips them.
                if (!TextUtils.isEmpty(engineVersion)) {
                    // 2.0.0之前的版本专用的so
                    char engineV0 = engineVersion.charAt(0);
                    if (engineV0 < '2') {
                        System.load(vcapSoPath);
                        System.load(npuSoPath);
                    }
                }
                System.load(hiaiIRSoPath);
                System.load(hiaiModelSoPath);
                System.load(hiaiSoPath);
                System.load(hiaiEnhanceSoPath);
                // The HiAI libraries are loaded before this handoff. libLoaded turns true only
                // after the handoff returns.
                NativeMediaPlayer.MctoMediaPlayer3rdDllLoad("[{\"zoomai_path\":\"" + getZoomAiEnginePath() + "\", \"type\":2}]");
                libLoaded = true;
            } catch (UnsatisfiedLinkError | SecurityException th) {
                ExceptionUtils.printStackTrace(th);
                libLoaded = false;
                // Rethrown after clearing libLoaded so the calling probe resets npuLevel or
                // gpuOnlyMode.
                throw th;
            }
        }
    }

    /**
     * Builds an ampersand-joined key=value string from local preferences and server feature codes
     * and passes it to ZoomImageEngine once per process. Values are captured at the first call,
     * gpuOnlyMode included, so later changes are not sent.
     */
    private static void setZoomSdkParams() {
        if (paramsSet) {
            return;
        }

        // The string starts like
        // configPath=<files>/resolution/config&skip_switch=close&zoom_ai_mtk_new_solution=0&...
        // and continues in the order the fields are appended.
        StringBuilder paramsStr = new StringBuilder();
        File configFile = StorageCheckor.getInternalStorageFilesDir(QyContext.getAppContext(), "resolution");
        paramsStr.append("configPath=");
        paramsStr.append(configFile.getPath() + "/config&");

        String disablePlatforms = SharedPreferencesFactory.get(QyContext.getAppContext(), "zoom_ai_disable_platforms", "");
        if (!StringUtils.isEmpty(disablePlatforms)) {
            paramsStr.append("disable_platform");
            paramsStr.append("=");
            paramsStr.append(disablePlatforms);
            paramsStr.append("&");
        }

        int skipSwitch = 0;
        // The MTK skip preference is used whenever the MTK NPU reports valid, whichever path is
        // being probed. Any nonzero value becomes "open".
        if (ZoomImageEngine.isMTKNPUValid()) {
            skipSwitch = SharedPreferencesFactory.get(QyContext.getAppContext(), "mtk_zoom_ai_skip_switch", 0);
        } else {
            skipSwitch = SharedPreferencesFactory.get(QyContext.getAppContext(), "super_resolution_skip_process_status", 0);
        }
        String skip_switch = "close";
        if (skipSwitch != 0) {
            skip_switch = "open";
        }
        paramsStr.append("skip_switch");
        paramsStr.append("=");
        paramsStr.append(skip_switch);
        paramsStr.append("&");

        int mtkNewSolution = FeatureConfigHolder.getCodeForKey("zoom_ai_mtk_new_solution");
        paramsStr.append("zoom_ai_mtk_new_solution");
        paramsStr.append("=");
        paramsStr.append(mtkNewSolution);
        paramsStr.append("&");

        int timeout = FeatureConfigHolder.getCodeForKey("zoom_ai_open_timeout");
        paramsStr.append("zoom_ai_open_timeout");
        paramsStr.append("=");
        paramsStr.append(timeout);
        paramsStr.append("&");

        int debugLog = FeatureConfigHolder.getCodeForKey("zoom_ai_debug_log");
        paramsStr.append("debug_log=");
        paramsStr.append(debugLog);
        paramsStr.append("&");

        int writeLog = FeatureConfigHolder.getCodeForKey("zoom_ai_write_log_file");
        paramsStr.append("write_log_file=");
        paramsStr.append(writeLog);
        paramsStr.append("&");

        int vcap = FeatureConfigHolder.getCodeForKey("zoom_ai_open_vcap_in_otherplt");
        paramsStr.append("zoom_ai_open_vcap_in_otherplt");
        paramsStr.append("=");
        paramsStr.append(vcap);
        paramsStr.append("&");

        int support720 = FeatureConfigHolder.getCodeForKey("zoom_ai_support_720p");
        paramsStr.append("zoom_ai_support_720p");
        paramsStr.append("=");
        // No trailing separator follows this field; each later field adds its own leading "&", so
        // skipping the optional thresholds leaves no dangling "&".
        paramsStr.append(support720);

        int timeoutThreshold = FeatureConfigHolder.getCodeForKey("zoom_ai_timeout_threshold");
        // The three thresholds are sent only when positive; 0 or a negative code leaves them out.
        if (timeoutThreshold > 0) {
            paramsStr.append("&");
            paramsStr.append("zoom_ai_timeout_threshold");
            paramsStr.append("=");
            paramsStr.append(timeoutThreshold);
        }

        int continueCheckSize = FeatureConfigHolder.getCodeForKey("zoom_ai_continue_check_size");
        if (continueCheckSize > 0) {
            paramsStr.append("&");
            paramsStr.append("zoom_ai_continue_check_size");
            paramsStr.append("=");
            paramsStr.append(continueCheckSize);
        }

        int totalCountThreshold = FeatureConfigHolder.getCodeForKey("zoom_ai_total_count_threshold");
        if (totalCountThreshold > 0) {
            paramsStr.append("&");
            paramsStr.append("zoom_ai_total_count_threshold");
            paramsStr.append("=");
            paramsStr.append(totalCountThreshold);
        }

        int isGlFinish = FeatureConfigHolder.getCodeForKey("zoom_ai_glfinish_option");
        paramsStr.append("&");
        paramsStr.append("zoom_ai_glfinish_option");
        paramsStr.append("=");
        paramsStr.append(isGlFinish);

        // 支持竖版视频
        int supportVerticalSizeVideo = FeatureConfigHolder.getCodeForKey("support_vertical_size_video");
        paramsStr.append("&");
        paramsStr.append("support_vertical_size_video");
        paramsStr.append("=");
        paramsStr.append(supportVerticalSizeVideo);

        // gpu 模式
        paramsStr.append("&");
        paramsStr.append("zoom_ai_support_only_gpu");
        paramsStr.append("=");
        // Sends -1, 0 or 1 as held at this moment. The GPU-only check sets 1 before calling here.
        paramsStr.append(gpuOnlyMode);

        DebugLog.i("ZoomAIHelper", "setZoomSDKParams:", paramsStr.toString());
        ZoomImageEngine.setZoomSDKParams(paramsStr.toString(), QyContext.getAppContext());
        paramsSet = true;
    }

    /**
     * Runs GPU-only detection until it settles. 0 and 1 are final, while a -1 left by an early
     * exit or a load failure makes the next call check again.
     */
    public static boolean isSupportOnlyGpu() {
        if (gpuOnlyMode == 1) { // 当前为只用GPU模式，返回true
            return true;
        }
        if (gpuOnlyMode == 0) { // 当前是关闭，返回false
            return false;
        }
        if (gpuOnlyMode == -1) { // 当前未初始化
            internalCheckSupportOnlyGpu();
        }
        if (gpuOnlyMode != 1) { // 初始化后判定结果
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads the switch for the current level; for example, npuLevel 300 reads
     * support_super_resolution_300. The value is cached on the first read and is not re-keyed if
     * npuLevel changes later.
     */
    private static boolean isPlatformSwitchOn() {
        if (npuLevel <= 0) {
            return false;
        }
        String key = "support_super_resolution_" + npuLevel;
        if (superResolutionSwitch == -1) {
            superResolutionSwitch = SharedPreferencesFactory.get(QyContext.getAppContext(), key, 0);
        }
        boolean supportZoomAi = false;
        if (superResolutionSwitch == 1) { // 支持
            supportZoomAi = true;
        }
        return supportZoomAi;
    }

    /**
     * Generic platform probe for Android Q or later with a big or simplified big core. With
     * npuLevel -1 it asks the engine, and a valid NPU sets npuLevel to npu before the per-level
     * switch is read, so the level stays set even when the switch is off. With a positive level it
     * only rechecks the switch and reloads, and both load steps return early if already done. With
     * 0 it answers false.
     */
    private static boolean checkNpuPlatform(int npu) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        if (!DLController.getInstance().checkIsBigCore()) {
            if (!DLController.getInstance().checkIsSimplifiedBigCore()) {
                return false;
            }
        }
        boolean isSupport = false;
        if (npuLevel == -1) {
            try {
                isSupport = ZoomImageEngine.isNPUValidInPlatform(npu);
                if (isSupport) {
                    npuLevel = npu;
                    isSupport = isPlatformSwitchOn();
                    if (isSupport) {
                        setZoomSdkParams();
                        loadZoomAiLibraries();
                    }
                }
            } catch (UnsatisfiedLinkError | SecurityException th) {
                DebugLog.d("ZoomAIHelper", "load library is false and isSupportZoomAi = ", Boolean.valueOf(false));
                // A load failure undoes the level so the next query probes again.
                npuLevel = -1;
                isSupport = false;
            }
        } else if (npuLevel > 0) {
            isSupport = isPlatformSwitchOn();
            if (isSupport) {
                setZoomSdkParams();
                loadZoomAiLibraries();
            }
        } else {
            isSupport = false;
        }
        DebugLog.d("ZoomAIHelper", Integer.valueOf(npu), " isSupportZoomAi = ", Boolean.valueOf(isSupport));
        return isSupport;
    }

    /**
     * An empty path counts as invalid. The version is the path segment after the last
     * "com.velreren.zoomai.engine". For example, ".../com.velreren.zoomai.engine/2.0.5/..." gives "2.0.5",
     * which is below "2.0.6" and so invalid. If no segment matches, engineVersion keeps its
     * earlier value.
     */
    private static boolean isInvalidEngineVersion(String engineSoPath) {
        if (TextUtils.isEmpty(engineSoPath)) {
            return true;
        }
        int index = -1;
        String[] strArr = engineSoPath.split("/");
        if (strArr != null && strArr.length > 0) {
            for (int i = 0; i < strArr.length; i++) {
                if (TextUtils.equals(strArr[i], "com.velreren.zoomai.engine")) {
                    index = i;
                }
            }
        }
        if (index != -1 && strArr.length > index + 1) {
            String version = strArr[index + 1];
            // Kept in shared state because loadZoomAiLibraries reads it right after this check to
            // decide on the vcap libraries.
            engineVersion = version;
        }
        // compareVersion compares the dot-separated parts as numbers. A version whose first
        // character is not '1' to '9' is never treated as invalid.
        boolean isInvalidEngineVersion = !TextUtils.isEmpty(engineVersion) && engineVersion.charAt(0) > '0' && engineVersion.charAt(0) <= '9' && compareVersion(engineVersion, "2.0.6") < 0;

        return isInvalidEngineVersion;
    }

    /**
     * Compares dotted versions numerically without parsing to int. Each part is cut at its first
     * non-digit and stripped of leading zeros; a longer part is then larger, and parts of equal
     * length compare as text. Missing parts count as zero, and only the sign of the result is
     * meaningful.
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].replaceAll("\\D.*$", "").replaceFirst("^0+", "") : "";
            String y = i < b.length ? b[i].replaceAll("\\D.*$", "").replaceFirst("^0+", "") : "";
            // Examples: "2.0.5" against "2.0.6" reaches "5" vs "6" and returns a negative number.
            // "2.10" against "2.9" returns a positive number because "10" is longer. "2.0" against
            // "2.0.0" returns 0, since "0" strips to empty.
            int c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Copies in 1 KB chunks and returns true after both streams are closed. An IOException closes
     * whatever was opened and returns false, and any other throwable is rethrown after closing.
     * The destination is opened first, so a missing source can still leave an empty destination
     * file.
     */
    private static boolean copyFile(String sourcePath, String destinationPath) {
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileOutputStream = new FileOutputStream(destinationPath);
            fileInputStream = new FileInputStream(new File(sourcePath));
            byte[] buffer = new byte[1024];
            while (true) {
                int byteRead = fileInputStream.read(buffer);
                if (byteRead == -1) {
                    break;
                } else {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
            }
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
            try {
                fileInputStream.close();
            } catch(IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    ExceptionUtils.printStackTrace(e2);
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e22) {
                    ExceptionUtils.printStackTrace(e22);
                }
            }
            return false;
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e222) {
                    ExceptionUtils.printStackTrace(e222);
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2222) {
                    ExceptionUtils.printStackTrace(e2222);
                }
            }
            throw th;
        }
    }

    /**
     * key3 to key6 are filled only when callerParams is non-null and the caller did not supply them.
     * Caller entries are copied last, so they win. With a null callerParams, only biztype, key1 and key2
     * are sent.
     */
    public static void sendQosPingback(int qosStage, int timeSpent, Map<String, String> callerParams) {
        Map<String, String> qosMap = new HashMap<>();
        qosMap.put("biztype", "120");
        qosMap.put("key1", qosStage+"");
        qosMap.put("key2", timeSpent+"");
        if (callerParams != null) {
            if (!callerParams.containsKey("key3")) {
                qosMap.put("key3", DeviceUtil.getDeviceModel());
            }
            if (!callerParams.containsKey("key4")) {
                qosMap.put("key4", getCpuPlatform());
            }
            if (!callerParams.containsKey("key5")) {
                qosMap.put("key5", Build.VERSION.SDK_INT+"");
            }
            if (!callerParams.containsKey("key6")) {
                qosMap.put("key6", Build.DEVICE);
            }
            // key7 is added as "2" only in GPU-only mode and, like key3 to key6, only when the
            // caller passed a map.
            if (!callerParams.containsKey("key7") && ZoomAIHelper.gpuOnlyMode == 1) {
                qosMap.put("key7", "2");
            }
            for (Map.Entry<String, String> entry : callerParams.entrySet()) {
                qosMap.put(entry.getKey(), entry.getValue());
            }
        }
        PingbackMaker.qos("plycomm", qosMap, 3000L).setGuaranteed(true).send();
        DebugLog.i("ZoomAIHelper", "sendQosPingback. map:", qosMap.toString());
    }

    /**
     * Feed decision that requires the class not to be disabled, feed support, model files, and no
     * user who clicked the feed switch off. Server code 2 then gives true, code 1 also needs
     * isZoomAiEnabled, and code 3 gives false even though it counts as supported.
     */
    public static boolean shouldEnableFeedZoomAi() {
        if (!disabled && isFeedZoomAiSupported() && hasModelResources() && !(isFeedZoomAiUserClicked() && !isFeedZoomAiEnabled())) {
            int feedZoomAiKey = FeatureConfigHolder.getCodeForKey(supportFeedZoomAiKey);
            // With code 1, isZoomAiEnabled may persist the main default-on flag as a side effect
            // of this query.
            if (feedZoomAiKey == 2 || (feedZoomAiKey == 1 && isZoomAiEnabled())) {
                return true;
            }
        }
        return false;
    }

}
