/*
 * Drives the native player core through PumaPlayer: it starts the player, the P2P module and the
 * live controller, tells the core where native libraries live, and pushes settings as JSON strings
 * through PumaPlayer.SetMctoPlayerState. The one instance comes from getInstance(). Most entry
 * points first check DLController's play-core status flags and do nothing until the player or its
 * libraries are ready; unInitializeIQiyiPlayer clears those flags. After a successful player init,
 * initPumaSuccess runs P2P init, then the player state groups, then the HCDN params. The reload
 * methods repeat parts of that sequence when libraries arrive later. Each state group exists
 * twice: one form sends its group on its own, the other writes into a shared JSONObject that
 * intPlayerStateOpt sends in a single call.
 */
package org.velreren.android.coreplayer.bigcore;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.adapter.TrafficInfoHelper;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.player.livecontroller.LiveController;
import com.norvabex.player.livecontroller.MctoLiveControllerParams;
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.net.NetworkHelper2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.update.PlayKernelLibrarysMapping;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class BigCoreModuleManager {

    /**
     * True once PumaPlayer.InitializeMctoP2PModule has returned true for the non-live P2P module.
     * Only initializeP2P writes it, and tryReInitializeP2P reads it to decide whether a late P2P
     * init is still needed. It is volatile because initialization and the later retry may run on
     * different threads. initializeLiveP2p keeps its own local result and never touches this flag.
     */
    private volatile boolean mP2PInited = false;

    /**
     * Asks the native core for its hi-res capability by sending the command JSON
     * {"cmd":"GET_HIRES_CAPABILITY"}. The reply's hires_st field defaults to 0 when it is absent.
     * Only the value 1 counts as support, and the result is stored as a boolean under
     * support_hires_state. For example, a reply of {"hires_st":1} stores true, while
     * {"hires_st":2} or {} stores false. If the reply is not valid JSON, the exception is logged
     * and nothing is stored, so any earlier stored value remains. Only the non-merged
     * intPlayerState path runs this query.
     */
    private void getHiResSupportState() {
        try {
            JSONObject command = new JSONObject();
            command.put("cmd", "GET_HIRES_CAPABILITY");
            String hires_info = PumaPlayer.GetMctoPlayerInfo(command.toString());
            JSONObject objInfo = new JSONObject(hires_info);
            int hiresValue = objInfo.optInt("hires_st", 0);
            PlayerLog.logDebug("BigCoreModuleManager", "getHiResSupportState hires = " + hiresValue);
            SharedPreferencesFactory.set(QyContext.getAppContext(), "support_hires_state", hiresValue == 1, true);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, only on the
     * first getInstance() call, and does it exactly once.
     */
    private static class BigCoreModuleManagerHolder {
        private final static BigCoreModuleManager INSTANCE = new BigCoreModuleManager();
    }

    public static BigCoreModuleManager getInstance() {
        return BigCoreModuleManagerHolder.INSTANCE;
    }

    /**
     * Private so that getInstance() is the only way to obtain the manager.
     */
    private BigCoreModuleManager() {
    }

    /**
     * Starts the live-stream variant of the P2P module. It uses type 3, where initializeP2P uses
     * 0, and sends no extend_info. Platform is 7 on the pad platform and 6 otherwise. The call is
     * wrapped in a trace section, and the section is closed even when the native library is
     * missing, because the UnsatisfiedLinkError is caught before endSection. Failure is only
     * logged; callers receive no result.
     */
    private void initializeLiveP2p(Context context) {
        TraceUtils.beginSection("NativePlayer.initializeLive");
        final MctoPlayerP2PParams param = new MctoPlayerP2PParams();
        param.max_cache_size = 0;
        param.type = 3;
        // Same platform mapping as initializeP2P: 7 for the pad platform, 6 for everything else.
        param.platform = PlatformUtil.isGpadPlatform() ? 7 : 6;
        param.platform_code = PlatformUtil.getPlatformCode(context);
        param.mctoid = QyContext.getQiyiId(context);
        boolean result = false;
        try {
            result = PumaPlayer.InitializeMctoP2PModule(param, context);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        if (!result) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " living InitilizeP2PModule Failed!");
        } else {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " living InitilizeP2PModule success!");
        }
        TraceUtils.endSection();
    }

    /**
     * Starts the main P2P/HCDN module and records the outcome in mP2PInited. If PumaPlayer throws
     * UnsatisfiedLinkError, the assignment never runs and mP2PInited keeps its previous value.
     */
    private void initializeP2P(Context context) {
        final MctoPlayerP2PParams param = new MctoPlayerP2PParams();
        param.max_cache_size = 0;
        param.type = 0;
        param.platform = PlatformUtil.isGpadPlatform() ? 7 : 6;
        param.platform_code = PlatformUtil.getPlatformCode(context);
        param.mctoid = QyContext.getQiyiId(context);

        // set kernel param
        JSONObject params = null;
        try {
            // The disk limit is stored as a string. When the preference is missing, the string
            // "101" is sent unchanged.
            String maxHcdnDiskSize = SharedPreferencesFactory.get(QyContext.getAppContext(), "hcdn_cache_size", "101");
            // Builds extend_info in the shape
            // {"hcdn_key_value_params":[{"max_disk_use_space":"101"},{"simplify_startup":"1"}]},
            // with one single-key object per setting in the array. simplify_startup is "1" only
            // when PlayerStrategy's start mode is 1, and "0" otherwise. If building the JSON
            // fails, extend_info is never assigned and the module is initialized without it.
            params = new JSONObject();
            JSONArray keyValuePairs = new JSONArray();
            JSONObject maxDiskSize = new JSONObject();
            maxDiskSize.put("max_disk_use_space", maxHcdnDiskSize);
            keyValuePairs.put(maxDiskSize);

            // set simplify_startup
            JSONObject startupConfig = new JSONObject();
            startupConfig.put("simplify_startup", PlayerStrategy.getInstance().getStartMode() == 1 ? "1" : "0");
            keyValuePairs.put(startupConfig);

            params.put("hcdn_key_value_params", keyValuePairs);
            param.extend_info = params.toString();
            PlayerLog.logDebug("PLAY_SDK_GLOBAL_SETTING", "MctoPlayerP2PParams.extend_info:", params.toString());
        } catch (JSONException e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }

        try {
            // The native init result becomes the shared flag that tryReInitializeP2P checks later.
            mP2PInited = PumaPlayer.InitializeMctoP2PModule(param, context);

        } catch (UnsatisfiedLinkError e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (!mP2PInited) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " hcdn InitilizeP2PModule Failed!");
        } else {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " hcdn InitilizeP2PModule success!");
        }
    }

    /**
     * 动态加载 独立进程播放加载部分库
     * @param context
     */
    private void partialoadBigCore(Context context) {
        // Requires the native player to be initialized already, because the paths are handed to it
        // through SetMctoPlayerState. It also returns early when no usable library path remains
        // after filtering.
        PlayerLog.logDebug("PLAY_SDK_LOADLIB", " partialoadBigCore start ");
        DLController dlController = DLController.getInstance();
        if (!dlController.getPlayCoreStatus().isInitializeIQiyiPlayer) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " partialoadBigCore !isInitializeIQiyiPlayer ");
            return;
        }

        // Paths come from the library version manager for the zip ids mapped to kernel id "200".
        // The list is filtered in place through its iterator, so it must be a mutable list.
        final List<String> pathArray = dlController.getLibVerManager().getPartialLibPath(context,
                PlayKernelLibrarysMapping.getZipIdArrayByKernelId("200"));
        // drop the libraries that must not be loaded here
        if (pathArray != null && !pathArray.isEmpty()) {
            // LIBS_TP_PLAYKERNEL is a comma-separated list of library names. A path is dropped if
            // it contains any of those names or contains libCube.so. The inner break stops the
            // scan after the first match, so each path is removed at most once.
            String[] notIncludeLibs  = PlayKernelLibrarysMapping.LIBS_TP_PLAYKERNEL.split(",");
            Iterator<String> itr = pathArray.iterator();
            while (itr.hasNext()) {
                String path = itr.next();
                for (String excludeLib : notIncludeLibs) {
                    if (path.contains(excludeLib) || path.contains("libCube.so")) {
                        itr.remove();
                        break;
                    }
                }
            }
        }

        // The list can be empty either from the start or because every entry was filtered out. In
        // both cases nothing is sent to the core.
        if (pathArray == null || pathArray.size() == 0) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " partialoadBigCore pathArray is empty ");
            return;
        }

        JSONObject object = null;
        try {
            object = new JSONObject();
            JSONObject module_path_jsonObj = new JSONObject();
            // Maps each file name to its full path. The name is the text after the last slash, so
            // "/a/b/libx.so" becomes the key "libx.so" and a bare "libx.so" keeps its whole text.
            // Two paths with the same file name keep only the later one. Empty entries are
            // skipped.
            for (int i = 0; i < pathArray.size(); i++) {
                String bigCoreSOPath = pathArray.get(i);
                if (!TextUtils.isEmpty(bigCoreSOPath)) {
                    String soName = bigCoreSOPath.substring(bigCoreSOPath.lastIndexOf("/")+1);
                    module_path_jsonObj.put(soName, bigCoreSOPath);
                }
                object.put("module_path_json", module_path_jsonObj);
            }

            // 加载 zoom_image so库
            String zoomImageSoPath = PlayerEnvironmentHelper.getPlayerVersion();
            if (!TextUtils.isEmpty(zoomImageSoPath)) {
                module_path_jsonObj.put("libzoom_image_engine.so", zoomImageSoPath);
                object.put("module_path_json", module_path_jsonObj);
            }

            boolean excludeChinaDrm = dlController.isExcludeChinaDrm();
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " excludeChinaDrm = ", excludeChinaDrm);
            // When DLController reports the exclude-China-DRM mode, the path list is fetched again
            // without the filtering above. Only the libmonalisa.so entry is taken from it, the
            // first one found, and added to the module map.
            if (excludeChinaDrm) {
                final List<String> simpleCorePathArray = dlController.getLibVerManager().getPartialLibPath(context, PlayKernelLibrarysMapping.getZipIdArrayByKernelId("200"));
                PlayerLog.logDebug("PLAY_SDK_LOADLIB", " simpleCorePathArray = ", simpleCorePathArray);
                if (!StringUtils.isEmpty(simpleCorePathArray)) {
                    for (int i = 0; i < simpleCorePathArray.size(); i++) {
                        String bigCoreSOPath = simpleCorePathArray.get(i);
                        if (!TextUtils.isEmpty(bigCoreSOPath)) {
                            String soName = bigCoreSOPath.substring(bigCoreSOPath.lastIndexOf("/") + 1);
                            if (TextUtils.equals(soName, "libmonalisa.so")) {
                                module_path_jsonObj.put("libmonalisa.so", bigCoreSOPath);
                                object.put("module_path_json", module_path_jsonObj);
                                break;
                            }
                        }
                    }
                }
            }

            // Everything collected is sent in one call shaped
            // {"module_path_json":{"libname.so":"/full/path",...}}.
            String jsonStr = object.toString();
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " partialoadBigCore:", jsonStr);
            PumaPlayer.SetMctoPlayerState(jsonStr);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Reads hcdn_version out of the JSON version string from PumaPlayer.GetMctoPlayerVersion and
     * stores it through DLController. This happens only when checkIsBigCore is true. An empty
     * version string, unparseable JSON or an empty hcdn_version field means nothing is stored.
     * setHcdnParams calls this, so the version is refreshed whenever the HCDN params are pushed.
     */
    private void saveHcdnVersion(Context context) {
        DLController controller = DLController.getInstance();
        boolean isBigCore = controller.checkIsBigCore();
        if (isBigCore) {
            String playerVersion = PumaPlayer.GetMctoPlayerVersion();
            JSONObject versionInfo = null;
            if (!TextUtils.isEmpty(playerVersion)) {
                try {
                    versionInfo = new JSONObject(playerVersion);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
                if (versionInfo != null) {
                    String hcdnVer = versionInfo.optString("hcdn_version");
                    if (!TextUtils.isEmpty(hcdnVer)) {
                        PlayerLog.logDebug("PLAY_SDK_LOADLIB", " saveHcdnVersion = ", hcdnVer);
                        controller.saveHcdnVersion(context, hcdnVer);
                    }
                }
            }
        }
    }

    private void setAdPathState(Context context) {
        try {
            JSONObject state = new JSONObject();
            // The default -1 means no size is configured. In that case the key is left out, but an
            // empty JSON object is still sent to the core.
            int adCacheSize = SharedPreferencesFactory.get(context, "ad_cache_size", -1);
            if (adCacheSize > 0) {
                // A positive size is replaced by 20 on low-end devices, whatever was stored. On
                // other devices it is capped at 200. For example, a stored 350 becomes 200 on a
                // normal device and 20 on a low-end one, while a stored 50 stays 50 on a normal
                // device.
                if (DeviceUtil.isLowEndDevice(QyContext.getAppContext())) {
                    adCacheSize = 20;
                } else {
                    if (adCacheSize > 200) {
                        adCacheSize = 200;
                    }
                }

                state.put("set_puma_adcache_size", adCacheSize);
            }

            String stateStr = state.toString();
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState-->", stateStr);
            PumaPlayer.SetMctoPlayerState(stateStr);
        } catch (JSONException e) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Sends the request parameter strings and the core's log switches. The dfp value is joined
     * into both strings, so a dfp of "abc" gives "version=9.0&dfp=abc&b_ft1=15" for requests and
     * "version=11.0&dfp=abc" for live. Both log flags are "1" when either the debug mode or
     * logging is enabled in PlayerLog.
     */
    private void setBossAndPumaState() {
        try {
            JSONObject state = new JSONObject();
            String dfp = PlayerEnvironmentHelper.getDfp();
            // Plain string concatenation, so a null dfp appears in the text as "dfp=null".
            String bossParam = "version=9.0&dfp=" + dfp + "&b_ft1=15";
            state.put("set_boss_request_param", bossParam);
            String strJson = "version=11.0&dfp=" + dfp;
            state.put("set_boss_live_param", strJson);
            boolean printPumaLog = PlayerLog.isDebug() || PlayerLog.isLogEnabled();
            String enabledStr = (printPumaLog ? "1" : "0");
            state.put("open_puma_log_out", enabledStr);
            enabledStr = (PlayerLog.isDebug() || PlayerLog.isLogEnabled() ? "1" : "0");
            state.put("open_puma_log_to_console", enabledStr);

            state.put("set_support_qsv_auth", 1);

            String stateStr = state.toString();
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState-->", stateStr);
            PumaPlayer.SetMctoPlayerState(stateStr);
        } catch (JSONException e) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Sends the extra params map as a nested set_global_pingback_info object. A null map sends
     * nothing. Because the send follows the try, a failed put still sends an empty object.
     */
    private void setGlobalPingbackInfo() {
        Map<String, String> jsonList = PlayerEnvironmentHelper.getExtraParams();
        if(jsonList != null) {
            JSONObject state = new JSONObject();
            JSONObject pingbackInfo = new JSONObject(jsonList);
            try {
                state.put("set_global_pingback_info", pingbackInfo);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            PumaPlayer.SetMctoPlayerState(state.toString());

            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setGlobalPingbackInfo-->", state.toString());
        }
    }

    /**
     * Sends a single appdev_type P2P param. The phone platform is checked before the pad platform,
     * so a build that reports both gets "gphone". Neither gives "unknown". Any exception,
     * including a native one, is only printed.
     */
    private void setHCDNPlatformParams() {
        JSONObject state = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("key", "appdev_type");

            String platformType = "unknown";
            if(PlatformUtil.isGphonePlatform()) {
                platformType = "gphone";
            } else if(PlatformUtil.isGpadPlatform()) {
                platformType = "gpad";
            }

            param.put("value", platformType);
            state.put("set_p2p_params", param);
            PumaPlayer.SetMctoPlayerState(state.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the OS release string as the phone_os P2P param. Here the param object is added as its
     * JSON text rather than as a nested object. The send happens even if building failed, in which
     * case an empty object goes out.
     */
    private void setHcdnOsParams() {
        JSONObject state = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            param.put("key", "phone_os");
            param.put("value", Build.VERSION.RELEASE);
            state.put("set_p2p_params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PumaPlayer.SetMctoPlayerState(state.toString());
    }

    /**
     * Sends phone_type as "phone_" plus the build brand plus "_" plus the model from DeviceUtil,
     * for example "phone_B_M" for brand B and model M. As in setHcdnOsParams, the param is added
     * as JSON text and the send follows the try.
     */
    private void setHcdnPhoneTypeParams() {
        JSONObject state = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            String br = Build.BRAND;
            String model = DeviceUtil.getMobileModel();

            param.put("key", "phone_type");
            param.put("value", "phone_" + br + "_" + model);
            state.put("set_p2p_params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PumaPlayer.SetMctoPlayerState(state.toString());
    }

    /**
     * Switches on a fixed set of core features by sending each key with the value 1. No input
     * changes what is sent.
     */
    private void setPumaPlayerFeature() {
        try {
            JSONObject state = new JSONObject();
            state.put("set_dolby_end_time", 1);
            state.put("set_support_dolby", 1);
            state.put("set_support_tennis_vip", 1);
            state.put("set_support_sports_vip", 1);
            state.put("set_support_user_unlock", 1);
            state.put("hevc_flag_live", 1);
            state.put("support_mild_concurrency", 1);
            state.put("set_support_hard_watermark", 1);
            state.put("set_support_live_filler", 1);
            state.put("set_open_audio_pattern_trial_listen", 1);
            state.put("set_hires_audio_support", 1);

            String stateStr = state.toString();
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature-->", stateStr);
            PumaPlayer.SetMctoPlayerState(stateStr);
        } catch (JSONException e) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Reports whether the user has a stored bitrate choice. The mobile key USER_CURRENT_RATE_TYPE
     * is read when the network is available and traffic is not restricted; otherwise the Wi-Fi key
     * is read. The flag is "1" when the read value is anything other than the default -1.
     * open_for_oversea_limit is "0" only when UrlAppendCommonParamTool.mPassCopyright equals 1,
     * and "1" for any other value.
     */
    private void setTrafficState(Context context) {
        try {
            JSONObject state = new JSONObject();
            boolean trafficRestricted = TrafficInfoHelper.isTrafficRestricted();
            int rateType = SharedPreferencesFactory.get(context, NetworkHelper2.isNetworkAvailable(context)
                    && !trafficRestricted ? "USER_CURRENT_RATE_TYPE" :
                    "USER_WIFI_CURRENT_RATE_TYPE", -1);
            state.put("set_user_select_bitstream_flag", (rateType != -1 ? "1" : "0"));
            if (UrlAppendCommonParamTool.mPassCopyright == 1) {
                state.put("open_for_oversea_limit", "0");
            } else {
                state.put("open_for_oversea_limit", "1");
            }

            String stateStr = state.toString();
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState-->", stateStr);
            PumaPlayer.SetMctoPlayerState(stateStr);
        } catch (JSONException e) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Runs after the native player has been initialized. The order is: P2P module, then the player
     * state groups, then the HCDN params. In the main process, each phase sits between two
     * BigCoreLoadLogUtil.log calls with the same tag. When DLController says HCDN is excluded on a
     * cold-start play, both P2P steps are skipped and mP2PInited stays false, which leaves them
     * for tryReInitializeP2P. The player version is queried only for the debug log.
     */
    public void initPumaSuccess(Context context) {
        boolean isMainProcess = QyContext.isMainProcess(context);
        if (isMainProcess) {
            BigCoreLoadLogUtil.log("diy_init_hcdn");
        }
        boolean excludeHcdn = DLController.getInstance().excludeHcdnOnColdStartPlay();
        if (!excludeHcdn) {
            initializeP2P(context);
        }
        if (isMainProcess) {
            BigCoreLoadLogUtil.log("diy_init_hcdn");
            BigCoreLoadLogUtil.log("diy_init_ply_str");
        }
        intPlayerState(context);
        if (isMainProcess) {
            BigCoreLoadLogUtil.log("diy_init_ply_str");
            BigCoreLoadLogUtil.log("diy_init_hcdn_str");
        }
        if (!excludeHcdn) {
            setHcdnParams(context);
        }
        if (isMainProcess) {
            BigCoreLoadLogUtil.log("diy_init_hcdn_str");
        }

        if (PlayerLog.isDebug()) {
            String mctoPlayerVersion = PumaPlayer.GetMctoPlayerVersion();
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " initPumaSuccess mctoPlayerVersion = ", mctoPlayerVersion);
        }

    }

    /**
     * Returns true only when the native init returns 0. It does not set DLController's
     * isInitializeIQiyiPlayer flag, which the other methods here check before talking to the core.
     */
    public  boolean initializeIQiyiPlayer(MctoPlayerParams param, Context context) {
        int result = PumaPlayer.InitializeMctoPlayer(param, context);
        PlayerLog.logDebug("PLAY_SDK_LOADLIB", " InitializeMctoPlayer = " + result);
        return result == 0;
    }
    /**
     * Starts the live controller before the live P2P module. It does not set the
     * isInitializeLiveNet flag that updateFlowNetworkState checks.
     */
    public  void initializeLiveNet(Context context, MctoLiveControllerParams param) {
        LiveController.InitializeLiveController(param);
        initializeLiveP2p(context);
    }

    /**
     * Does nothing until the native player is initialized. In landscape-only mode, or when the
     * start mode is 1, all groups are merged into one call. Otherwise each group is sent on its
     * own, followed by the hi-res query; the merged path skips that query. The groups are built in
     * the same order on both paths.
     */
    public void intPlayerState(Context context) {
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            return;
        }
        if (FeatureConfigHolder.isLandscapeOnly() || PlayerStrategy.getInstance().getStartMode() == 1) {
            intPlayerStateOpt(context);
            return;
        }
        setBossAndPumaState();
        setTrafficState(context);
        setAdPathState(context);
        setPumaPlayerFeature();
        setGlobalPingbackInfo();
        setSupportStreamTypeState();
        getHiResSupportState();
    }

    /**
     * Each overload writes into the same state object instead of sending its own group, and the
     * overloads that fail only log, so one failing group leaves the others in place. Unlike
     * intPlayerState, this public method does not check isInitializeIQiyiPlayer itself.
     */
    public void intPlayerStateOpt(Context context) {
        JSONObject state = new JSONObject();
        setBossAndPumaState(state);
        setTrafficState(context, state);
        setAdPathState(context, state);
        setPumaPlayerFeature(state);
        setGlobalPingbackInfo(state);
        setSupportStreamTypeState(state);
        // collected state is pushed to the player in a single call
        String stateStr = state.toString();
        PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:finally-->", stateStr);
        PumaPlayer.SetMctoPlayerState(stateStr);
    }
    
    /**
     * Used when the core is already running and more libraries have become available. It refreshes
     * the kernel config, registers the partial library paths, then initializes P2P and sends the
     * HCDN params, repeating the later steps of initPumaSuccess without re-initializing the
     * player.
     */
    public void loadExtraSo(Context context) {
        DLController dlController = DLController.getInstance();
        dlController.initKernelConfig(context, true);
        partialoadBigCore(context);
        initializeP2P(context);
        setHcdnParams(context);
    }

    /**
     * An empty path returns at once on the caller's thread. The other checks run later, inside the
     * job posted through JobManagerUtils.postSerial under the name LoadBigCoreLib, so they see the
     * controller state at run time rather than at post time.
     */
    public void loadHcdnLivenet(final Context context, final String path) {
        if (TextUtils.isEmpty(path)) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " loadHcdnLivenet path is empty ");
            return;
        }

        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                DLController instance = DLController.getInstance();
                // Both guards must pass: the controller is set up and the native player is
                // initialized. Otherwise the core cannot take module paths.
                if (!instance.hasInit()) {
                    return;
                }

                if (!instance.getPlayCoreStatus().isInitializeIQiyiPlayer) {
                    return;
                }

                // Only the simplified big core gets the livenet library this way. The path is
                // registered first and the live P2P module is started after it, both inside the
                // try, so a JSON failure skips the live P2P init as well.
                boolean bigCore = instance.checkIsSimplifiedBigCore();
                PlayerLog.logDebug("PLAY_SDK_LOADLIB", " loadHcdnLivenet path = ", path, " isSimpleBigCore = ", bigCore);
                if (bigCore) {
                    try {
                        JSONObject state = new JSONObject();
                        JSONObject module_path_jsonObj = new JSONObject();
                        module_path_jsonObj.put("libhcdnlivenet.so", path);
                        state.put("module_path_json", module_path_jsonObj);
                        String jsonStr = state.toString();
                        PlayerLog.logDebug("PLAY_SDK_LOADLIB", " loadHcdnLivenet json = ", jsonStr);
                        PumaPlayer.SetMctoPlayerState(jsonStr);
                        initializeLiveP2p(context);
                    } catch (JSONException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }
        }, "LoadBigCoreLib");
    }

    /**
     * Registers one library path under libzoom_image_engine.so. With org.json, putting a null
     * value removes the key, so a null soPath sends {"module_path_json":{}}.
     */
    public void loadZoomImageEngineSo(String soPath) {
        try {
            JSONObject state = new JSONObject();
            JSONObject module_path_jsonObj = new JSONObject();
            module_path_jsonObj.put("libzoom_image_engine.so", soPath);
            state.put("module_path_json", module_path_jsonObj);
            String jsonStr = state.toString();
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " loadZoomImageEngineSo json = ", jsonStr);
            PumaPlayer.SetMctoPlayerState(jsonStr);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Reloads the player libraries when running outside the main process.
     *
     * @param context Context对象
     */
    public void reLoadSoForPlugin(Context context) {
        // Returns at once in the main process. In any other process it first marks the download as
        // finished on DLController, then acts only for the simplified big core.
        boolean mainProcess = QyContext.isMainProcess(context);
        Thread curThread = Thread.currentThread();
        PlayerLog.logDebug("PLAY_SDK_LOADLIB", " reLoadSoForPlugin mainProcess = ", mainProcess, " thread id = ", curThread.getId(), " thread name = ", curThread.getName());
        if (mainProcess) {
            return;
        }
        DLController instance = DLController.getInstance();
        instance.setDownloadFinish(true);

        boolean simpleBigCore = instance.checkIsSimplifiedBigCore();
        if (simpleBigCore) {
            boolean playerRunning = instance.isPlayerRunning();
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " playerRunning = ", playerRunning);
            // If nothing is playing, the whole native stack is torn down and rebuilt: uninit,
            // controller init, library load, then applyPlayCore. If playback is running, the
            // native player is kept and only partial libraries, P2P and the HCDN params are
            // refreshed, so the current playback is not interrupted.
            if (!playerRunning) {
               unInitializeIQiyiPlayer();
               instance.init(context, true, false);
               instance.loadLib();
               instance.applyPlayCore();
            } else {
                instance.init(context, true, false);
                //加载部分 so 库
                partialoadBigCore(context);
                //重新初始化
                initializeP2P(context);

                //设置 hcdn 的参数
                setHcdnParams(context);
            }
        }
    }

    /**
     * Handles two cases. In the first, libraries were never loaded and the system core is
     * selected; the controller is initialized with the other-process-play setting and the
     * libraries are loaded, and the method returns there. In the second, a background download has
     * finished and the simplified big core is selected; a full reload runs when nothing plays, and
     * loadExtraSo runs otherwise. Any other case does nothing, as does a null context.
     */
    public void reloadSo(Context context) {
        if (context == null) {
            return;
        }
        DLController instance = DLController.getInstance();
        if (!instance.hasloadLibExecuted() && instance.checkIsSystemCore()) {
            boolean otherProcessPlay = PlayerStrategy.getInstance().isOtherProcessPlay();
            instance.init(context, otherProcessPlay, false);
            instance.loadLib();
            return;
        }

        // 后台下载so，前台播放场景
        if (instance.hasDownloadFinish() && instance.checkIsSimplifiedBigCore()) {

            boolean playerRunning = instance.isPlayerRunning();
            if (!playerRunning) {
                unInitializeIQiyiPlayer();
                instance.initKernelConfig(context, true);
                instance.loadLib();
                instance.applyPlayCore();
            } else {
                loadExtraSo(context);
            }
        }
    }

    /**
     * Skips the reload for the simplified big core. As long as checkIsSimplifiedBigCore gives the
     * same answer when reloadSo asks again, only reloadSo's system-core branch can run from here.
     */
    public void reloadSoExceptSimpleCore(final Context context) {
        boolean isSimpleCore = DLController.getInstance().checkIsSimplifiedBigCore();
        if (isSimpleCore) {
            return;
        } else {
            reloadSo(context);
        }
    }

    /**
     * Each P2P param goes out in its own SetMctoPlayerState call, because a JSON object holds only
     * one set_p2p_params value. The order is: the id from QyContext, then the business user when
     * BigCoreConfig has a non-empty one, then the stored HCDN version, then platform, OS and phone
     * type. Sends that follow a failed put still go out with whatever was built.
     */
    public void setHcdnParams(Context context) {
        JSONObject state = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("key", "qyid");
            param.put("value", QyContext.getQiyiId(context));
            state.put("set_p2p_params", param);
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " setHcdnParams", state.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        PumaPlayer.SetMctoPlayerState(state.toString());

        if(!TextUtils.isEmpty(BigCoreConfig.sBussinessUser4Hcdn)) {
            JSONObject userState = new JSONObject();
            JSONObject userParam = new JSONObject();
            try {
                userParam.put("key", "bussiness_user");
                userParam.put("value", BigCoreConfig.sBussinessUser4Hcdn);
                userState.put("set_p2p_params", userParam);
                PlayerLog.logDebug("PLAY_SDK_LOADLIB", " setHcdnParams", userState.toString());
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            PumaPlayer.SetMctoPlayerState(userState.toString());
        }

        saveHcdnVersion(context);

        setHCDNPlatformParams();

        setHcdnOsParams();

        setHcdnPhoneTypeParams();
    }

    /**
     * Sends both cache paths in one call. With org.json, a null path removes its key instead of
     * sending null.
     */
    public void setMctoAdAndCachePath(String adPath, String cachePath) {
        JSONObject state = new JSONObject();
        try {
            state.put("set_cube_cache_path", adPath);
            state.put("set_cupid_cache_path", cachePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLog.logDebug("PLAY_SDK_LOADLIB", " setMctoAdAndCachePath ", adPath, ", ", cachePath);
        PumaPlayer.SetMctoPlayerState(state.toString());
    }

    /**
     * Does nothing until DLController has run the library load. A missing native library is caught
     * together with JSON errors, so the call never throws either. Every branch sets both
     * set_network_type and set_mcto_network_type.
     */
    public void setNetworkState(NetworkStatus type) {
        if (!DLController.getInstance().hasloadLibExecuted()) {
            return;
        }
        JSONObject state = new JSONObject();
        try {
            switch (type) {
                // Wi-Fi maps to type "1" and NT_WIFI2_4G. Every mobile generation maps to type
                // "2", and the nested ternary picks NT_2G, NT_3G, NT_4G or NT_5G to match the
                // case.
                case WIFI:
                    state.put("set_network_type", "1");
                    state.put("set_mcto_network_type", "NT_WIFI2_4G");
                    break;
                case MOBILE_2G:
                case MOBILE_3G:
                case MOBILE_4G:
                case MOBILE_5G:
                    String ntVal = NetworkStatus.MOBILE_4G == type ? "NT_4G" : NetworkStatus.MOBILE_3G == type ? "NT_3G" : NetworkStatus.MOBILE_5G == type ? "NT_5G" : NetworkStatus.MOBILE_2G == type ? "NT_2G" : "";

                    state.put("set_mcto_network_type", ntVal);
                    state.put("set_network_type", "2");
                    break;
                case OFF:
                    state.put("set_mcto_network_type", "NT_NONE");
                    state.put("set_network_type", "-1");
                    break;
                // Any other status is settled by a live check. An available network is reported as
                // mobile, "2" with NT_4G. No network gives "1" with NT_UNKNOWN, unlike the
                // explicit OFF case, which sends "-1" with NT_NONE.
                default:
                    boolean isNetworkAvailable = NetworkHelper2.isNetworkAvailable(PlayerGlobals.appContext);
                    if (isNetworkAvailable) {
                        state.put("set_network_type", "2");
                        state.put("set_mcto_network_type", "NT_4G");
                    } else {
                        state.put("set_mcto_network_type", "NT_UNKNOWN");
                        state.put("set_network_type", "1");
                    }
                    break;
            }
            String network_state = state.toString();
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " set_network_type = ", network_state);
            PumaPlayer.SetMctoPlayerState(network_state);
        } catch (JSONException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * The per-call form: it builds its own object and always sends it. When DLController has no
     * codec status, an empty object is still sent. Because the send follows the try, a
     * release-build JSON failure sends the keys written before the failure.
     */
    public void setSupportStreamTypeState() {
        JSONObject streamTypeState = new JSONObject();
        DLController dlController = DLController.getInstance();
        CodecRuntimeStatus codecRuntimeStatus = dlController.getCodecRuntimeStatus();
        if (codecRuntimeStatus != null) {
            try {
                streamTypeState.put("set_hdr10_control_type", 1);
                streamTypeState.put("set_dolby_vision_control_type", 1);
                streamTypeState.put("set_support_hdr_live", 1);
                streamTypeState.put("set_support_hdr10", codecRuntimeStatus.hdr);
                streamTypeState.put("set_support_own_dev_hdr10", codecRuntimeStatus.mIqiyiHdr);
                streamTypeState.put("set_support_dolby_vision", codecRuntimeStatus.mDolbyVision > 0 ? 1 : 0);
                streamTypeState.put("set_support_widevine_drm", codecRuntimeStatus.widevine == 1 ? 1 : 0);
                int av1SupportState = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_av1", 0);
                streamTypeState.put("set_support_av1", av1SupportState);

                int earphoneAuidoState = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_earphone_audio", 0);
                streamTypeState.put("set_support_earphone_audio", earphoneAuidoState);
                int edrState = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_edr", 0);
                // The stored set_support_edr value is inverted: the stored default 0 turns both
                // EDR keys on (1), and any non-zero stored value turns them off (0).
                streamTypeState.put("set_support_edr", (edrState == 0 ? 1 : 0));
                streamTypeState.put("set_support_live_edr", (edrState == 0 ? 1 : 0));
                streamTypeState.put("set_support_sdr_cuva", FeatureConfigHolder.getHeight());
                streamTypeState.put("set_open_ta_version_2", FeatureConfigHolder.isMultiAudioEnabled() ? 1 : 0);
                streamTypeState.put("set_skip_title_tail_scheme", FeatureConfigHolder.getBufferSize());

                // The provider type is the Dolby Vision value minus one, so a value of 2 sends
                // provider type 1. The inner check cannot fail once the value is above 0, so the
                // key is present exactly when Dolby Vision is reported.
                if (codecRuntimeStatus.mDolbyVision > 0) {
                    int providerTyep = codecRuntimeStatus.mDolbyVision - 1 >= 0 ? codecRuntimeStatus.mDolbyVision - 1 : -1;
                    if (providerTyep >= 0) {
                        streamTypeState.put("set_dolby_vision_provider_type", providerTyep);
                    }
                }

                boolean subEnabled = FeatureConfigHolder.isSubtitleEnabled();
                int multispeaker_state =
                        SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_multi_speakers", 0);
                int spatialState = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_spatial_audio", 0);
                // DTS counts only on the pad platform with imaxDts equal to 1. Multi-speaker
                // support is 1 when subtitles are enabled in FeatureConfigHolder, spatial audio is
                // stored as 1, multi-speaker is stored as 1, or that DTS condition holds;
                // otherwise it is 0.
                int dtsState = PlatformUtil.isGpadPlatform() && codecRuntimeStatus.imaxDts == 1 ? 1 : 0;
                if (subEnabled || spatialState == 1 || multispeaker_state == 1 || dtsState != 0) {
                    streamTypeState.put("set_support_multi_speakers", 1);
                } else {
                    streamTypeState.put("set_support_multi_speakers", 0);
                }
                int yueyin51state = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_yueyin_5_1", 0);
                if (subEnabled || yueyin51state == 1) {
                    streamTypeState.put("set_support_yueyin_5_1", 1);
                } else {
                    streamTypeState.put("set_support_yueyin_5_1", 0);
                }
                // hdrOpen is true when either hdr or mIqiyiHdr equals 1. For example, hdr 0 with
                // mIqiyiHdr 1 still opens it. When it is false, all three DRM HDR10 keys are
                // forced to 0. The Widevine keys also require widevine to equal 1, and the DRM
                // Dolby Vision keys require Dolby Vision above 0.
                boolean hdrOpen = !(codecRuntimeStatus.hdr != 1 && codecRuntimeStatus.mIqiyiHdr != 1);
                streamTypeState.put("set_support_intertrust_drm_hdr10", hdrOpen ? codecRuntimeStatus.intertrustHdr10 : 0);
                streamTypeState.put("set_support_chinadrm_hdr10", hdrOpen ? codecRuntimeStatus.chinadrmHdr10 : 0);
                streamTypeState.put("set_support_widevine_drm_hdr10", (codecRuntimeStatus.widevine == 1 && hdrOpen ? codecRuntimeStatus.widevineHdr10 : 0));
                streamTypeState.put("set_support_widevine_drm_dolby_vision", (codecRuntimeStatus.widevine == 1 && codecRuntimeStatus.mDolbyVision > 0 ? codecRuntimeStatus.widevineDolbyVision : 0));
                streamTypeState.put("set_support_intertrust_drm_dolby_vision", (codecRuntimeStatus.mDolbyVision > 0 ? codecRuntimeStatus.intertrustDolbyVision : 0));
                streamTypeState.put("set_support_chinadrm_dolby_vision", (codecRuntimeStatus.mDolbyVision > 0 ? codecRuntimeStatus.chinadrmDolbyVision : 0));
                int startMode = FeatureConfigHolder.getStartMode();
                streamTypeState.put("set_support_inter_and_high_bitrate", startMode);
                streamTypeState.put("set_support_multi_bitrate", startMode);
                streamTypeState.put("set_support_zhenqi_abs", 1);
                streamTypeState.put("set_support_high_fr", 1); // 支持高帧率
                if (FeatureConfigHolder.isPreloadEnabled()) {
                    streamTypeState.put("set_support_4k_edr_60fps", 1); // 支持4k 60fps edr
                    streamTypeState.put("set_support_4k_hdr_60fps", 1); // 4k hdr 60fps
                }
                if (FeatureConfigHolder.isLowLatencyEnabled()) {
                    streamTypeState.put("set_open_local_zqyh", 1);
                }
                if (FeatureConfigHolder.isOfflineEnabled()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("hdr_sdk_brightness", 1);
                    streamTypeState.put("set_android_hdr_enhance", jsonObject);
                }

                streamTypeState.put("set_support_multi_view", PlayerEnvironmentHelper.getScreenWidth(QyContext.getAppContext()));
                streamTypeState.put("set_support_multi_picture", PlayerEnvironmentHelper.getAppVersionCode(QyContext.getAppContext()));
                streamTypeState.put("set_support_bullet_time", PlayerEnvironmentHelper.getScreenHeight(QyContext.getAppContext()));
                streamTypeState.put("set_support_ivg_with_h265", 1);
                streamTypeState.put("set_support_unlock_vertical_video", 1);
                streamTypeState.put("set_support_multi_view_live", PlayerEnvironmentHelper.getNetworkType(QyContext.getAppContext()));

                if(PlatformUtil.isGpadPlatform()) {
                    streamTypeState.put("set_support_dts_audio", codecRuntimeStatus.imaxDts);
                }

            } catch (JSONException e) {
                PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setSupportStreamTypeState failed");
                if (PlayerLog.isDebug()) {
                    throw new RuntimeException(e);
                }
                ExceptionUtils.printStackTrace(e);
            }
        }
        String streamTypeStateStr = streamTypeState.toString();
        PlayerLog.logDebug("PLAY_SDK_LOADLIB", " set bigcore support stream type state = ", streamTypeStateStr);
        PumaPlayer.SetMctoPlayerState(streamTypeStateStr);
    }

    /**
     * Finishes the P2P setup that initPumaSuccess skipped when HCDN was excluded on a cold-start
     * play. It returns at once once mP2PInited is true, so repeated calls are cheap. It runs only
     * when the big core is active and the exclusion still applies, and it calls initializeP2P
     * before setHcdnParams, matching initPumaSuccess.
     */
    public void tryReInitializeP2P(Context context) {
        if (mP2PInited) {
            return;
        }

        DLController controller = DLController.getInstance();
        boolean isBigCoreReady = controller.checkIsBigCore();
        if (isBigCoreReady && controller.excludeHcdnOnColdStartPlay()) {
            initializeP2P(context);
            setHcdnParams(context);
        }
    }

    /**
     * Tears down in this order: P2P module, player, live controller. It then clears both status
     * flags, so intPlayerState, updateFlowNetworkState, partialoadBigCore and loadHcdnLivenet do
     * nothing until the player is initialized again.
     */
    public void unInitializeIQiyiPlayer() {
        PumaPlayer.UninitializeMctoP2PModule(-1);
        PumaPlayer.UnInitializeMctoPlayer();
        LiveController.UninitializeLiveController();

        DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer = false;
        DLController.getInstance().getPlayCoreStatus().isInitializeLiveNet = false;
    }

    public void updateFlowNetworkState(boolean wocaiIsWoflow) {
        // bigcore 未初始化不更新
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            return;
        }


        JSONObject obj = new JSONObject();
        // The flow state that is logged starts as "-10" when the woflow flag is set and "-1"
        // otherwise. The mobile lookup below replaces it only when the flag is false.
        String strTrafficStatus = wocaiIsWoflow ? "-10" : "-1";

        JSONObject obj1 = new JSONObject();
        try {
            // 更新流量状态
            String trafficStatus = TrafficInfoHelper.getTfStatusValue();
            // An empty traffic status from TrafficInfoHelper is replaced by "-1" so that tf-status
            // always has a value.
            if(TextUtils.isEmpty(trafficStatus)) {
                PlayerLog.logError("PLAY_SDK_LOADLIB", "PlayerTrafficHelper.getTfStatus is empty");
                trafficStatus ="-1";
            }
            obj1.put("key", "tf-status");
            obj1.put("value", trafficStatus);
            obj.put("set_p2p_params", obj1);

            // 如果 livenet 已经初始化，继续使用相同参数
            if (DLController.getInstance().getPlayCoreStatus().isInitializeLiveNet) {
                // The same key/value object is reused as the livenet param, but only when the live
                // network was initialized.
                obj.put("set_livenet_params", obj1);
            }

            // the reported flow state keeps the fetched value even when it is not a valid telecom param
            String flowState = strTrafficStatus;
            String telecomParam = "-1";
            // Without the woflow flag, and with the network available or a non-Wi-Fi connection,
            // the status is fetched for either the plugin process or the host process. The fetched
            // value always becomes the logged flow state. It becomes telecom_param only when it is
            // non-empty and is none of "-1" through "-4". For example, a fetched "-2" is logged as
            // "-2" but sends telecom_param "-1", while "7" is sent as is.
            if (!wocaiIsWoflow && (NetworkHelper2.isNetworkAvailable(PlayerGlobals.appContext)
                    || NetworkHelper2.isNotWifiConnected(PlayerGlobals.appContext))) {
                String teleParam;
                String curProcess = QyContext.getCurrentProcessName(PlayerGlobals.appContext);
                String packageName = PlayerGlobals.appContext.getPackageName();
                teleParam = QyContext.isPluginProcess(curProcess, packageName) ?
                        TrafficInfoHelper.getTrafficStatusFor(true) : TrafficInfoHelper.getTrafficStatusFor(false);
                flowState = teleParam;

                if (!TextUtils.isEmpty(teleParam) && !TextUtils.equals(teleParam, "-1")
                        && !TextUtils.equals(teleParam, "-2") && !TextUtils.equals(teleParam, "-3") && !TextUtils.equals(teleParam, "-4")) {
                    telecomParam = teleParam;
                }
            }
            obj.put("telecom_param", telecomParam);

            String jsonStr = obj.toString();
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(
                    "", "set_flow_state:" + flowState);
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " telecom_param", jsonStr);
            PumaPlayer.SetMctoPlayerState(jsonStr);

            // isSetWoFlowParams ends up true exactly when a telecom param other than "-1" was
            // sent. If an exception is thrown before this point, the flag keeps its old value.
            DLController.getInstance().getPlayCoreStatus().isSetWoFlowParams = !"-1".equals(telecomParam);
        } catch (JSONException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the extra params into the shared object and leaves the sending to the caller. A null
     * map adds nothing.
     */
    private void setGlobalPingbackInfo(JSONObject state) {
        Map<String, String> extraParams = PlayerEnvironmentHelper.getExtraParams();
        if(extraParams != null) {
            JSONObject pingbackInfo = new JSONObject(extraParams);
            try {
                state.put("set_global_pingback_info", pingbackInfo);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setGlobalPingbackInfo-->", extraParams.toString());
        }
    }

    /**
     * Same size rules as the sending form: the key is present only for a positive stored size,
     * which becomes 20 on low-end devices and at most 200 elsewhere. Nothing is added when no size
     * is configured.
     */
    private void setAdPathState(Context context, JSONObject state) {
        try {
            int adCacheSize = SharedPreferencesFactory.get(context, "ad_cache_size", -1);
            if (adCacheSize > 0) {
                if (DeviceUtil.isLowEndDevice(QyContext.getAppContext())) {
                    adCacheSize = 20;
                } else {
                    if (adCacheSize > 200) {
                        adCacheSize = 200;
                    }
                }

                state.put("set_puma_adcache_size", adCacheSize);
            }

            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState success");
        } catch (JSONException e) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Writes the request strings and log flags into the caller's object. The values are the same
     * as in the sending form, and a debug-build JSON failure is still rethrown.
     */
    private void setBossAndPumaState(JSONObject state) {
        try {
            String dfp = PlayerEnvironmentHelper.getDfp();
            String bossParam = "version=9.0&dfp=" + dfp + "&b_ft1=15";
            state.put("set_boss_request_param", bossParam);
            String strJson = "version=11.0&dfp=" + dfp;
            state.put("set_boss_live_param", strJson);
            boolean printPumaLog = PlayerLog.isDebug() || PlayerLog.isLogEnabled();
            String enabledStr = (printPumaLog ? "1" : "0");
            state.put("open_puma_log_out", enabledStr);
            enabledStr = (PlayerLog.isDebug() || PlayerLog.isLogEnabled() ? "1" : "0");
            state.put("open_puma_log_to_console", enabledStr);

            state.put("set_support_qsv_auth", 1);

            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState success");
        } catch (JSONException e) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Writes the bitrate-choice flag and the oversea flag into the caller's object. The preference
     * key is chosen from network availability and the traffic restriction exactly as in the
     * sending form.
     */
    private void setTrafficState(Context context, JSONObject state) {
        try  {
            boolean trafficRestricted = TrafficInfoHelper.isTrafficRestricted();
            int rateType = SharedPreferencesFactory.get(context, NetworkHelper2.isNetworkAvailable(context)
                    && !trafficRestricted ? "USER_CURRENT_RATE_TYPE" :
                    "USER_WIFI_CURRENT_RATE_TYPE", -1);
            state.put("set_user_select_bitstream_flag", (rateType != -1 ? "1" : "0"));
            if (UrlAppendCommonParamTool.mPassCopyright == 1) {
                state.put("open_for_oversea_limit", "0");
            } else {
                state.put("open_for_oversea_limit", "1");
            }

            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState success");
        } catch (JSONException e) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Writes the fixed feature switches into the caller's object, each with the value 1.
     */
    private void setPumaPlayerFeature(JSONObject state) {
        try {
            state.put("set_dolby_end_time", 1);
            // 杜比支持
            state.put("set_support_dolby", 1);
            state.put("set_support_tennis_vip", 1);
            state.put("set_support_sports_vip", 1);
            // 用户解锁
            state.put("set_support_user_unlock", 1);
            // 直播 hevc 支持
            state.put("hevc_flag_live", 1);
            state.put("support_mild_concurrency", 1);

            state.put("set_support_hard_watermark", 1);

            state.put("set_support_live_filler", 1);

            // 支持纯音频模式与试听
            state.put("set_open_audio_pattern_trial_listen", 1);

            // 支持hires音
            state.put("set_hires_audio_support", 1);

            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature success");
        } catch (JSONException e) {
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Writes into the caller's object and does not send it. With no codec status it adds nothing.
     * After a release-build JSON failure, the keys already written stay in the shared object and
     * go out with intPlayerStateOpt's single call.
     */
    public void setSupportStreamTypeState(JSONObject state) {
        JSONObject streamTypeState = state;
        DLController dlController = DLController.getInstance();
        CodecRuntimeStatus codecRuntimeStatus = dlController.getCodecRuntimeStatus();
        if (codecRuntimeStatus != null) {
            try {

                streamTypeState.put("set_hdr10_control_type", 1);
                streamTypeState.put("set_dolby_vision_control_type", 1);
                streamTypeState.put("set_support_hdr_live", 1);
                streamTypeState.put("set_support_hdr10", codecRuntimeStatus.hdr);
                streamTypeState.put("set_support_own_dev_hdr10", codecRuntimeStatus.mIqiyiHdr);
                streamTypeState.put("set_support_dolby_vision", codecRuntimeStatus.mDolbyVision > 0 ? 1 : 0);
                streamTypeState.put("set_support_widevine_drm", codecRuntimeStatus.widevine == 1 ? 1 : 0);
                int av1SupportState = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_av1", 0);
                streamTypeState.put("set_support_av1", av1SupportState);

                int earphoneAuidoState = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_earphone_audio", 0);
                streamTypeState.put("set_support_earphone_audio", earphoneAuidoState);
                int edrState = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_edr", 0);
                streamTypeState.put("set_support_edr", (edrState == 0 ? 1 : 0));
                streamTypeState.put("set_support_live_edr", (edrState == 0 ? 1 : 0));
                streamTypeState.put("set_support_sdr_cuva", FeatureConfigHolder.getHeight());
                streamTypeState.put("set_open_ta_version_2", FeatureConfigHolder.isMultiAudioEnabled() ? 1 : 0);
                streamTypeState.put("set_skip_title_tail_scheme", FeatureConfigHolder.getBufferSize());

                if (codecRuntimeStatus.mDolbyVision > 0) {
                    int providerTyep = codecRuntimeStatus.mDolbyVision - 1 >= 0 ? codecRuntimeStatus.mDolbyVision - 1 : -1;
                    if (providerTyep >= 0) {
                        streamTypeState.put("set_dolby_vision_provider_type", providerTyep);
                    }
                }
                boolean subEnabled = FeatureConfigHolder.isSubtitleEnabled();
                int multispeaker_state =
                        SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_multi_speakers", 0);
                int spatialState = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_spatial_audio", 0);
                int dtsState = PlatformUtil.isGpadPlatform() && codecRuntimeStatus.imaxDts == 1 ? 1 : 0;
                if (subEnabled || spatialState == 1 || multispeaker_state == 1 || dtsState != 0) {
                    streamTypeState.put("set_support_multi_speakers", 1);
                } else {
                    streamTypeState.put("set_support_multi_speakers", 0);
                }
                int yueyin51state = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_yueyin_5_1", 0);
                if (subEnabled || yueyin51state == 1) {
                    streamTypeState.put("set_support_yueyin_5_1", 1);
                } else {
                    streamTypeState.put("set_support_yueyin_5_1", 0);
                }
                // Same gating as the sending form: the DRM HDR10 keys pass their codec values only
                // when hdr or mIqiyiHdr equals 1; otherwise they are 0.
                boolean hdrOpen = !(codecRuntimeStatus.hdr != 1 && codecRuntimeStatus.mIqiyiHdr != 1);
                streamTypeState.put("set_support_intertrust_drm_hdr10", hdrOpen ? codecRuntimeStatus.intertrustHdr10 : 0);
                streamTypeState.put("set_support_chinadrm_hdr10", hdrOpen ? codecRuntimeStatus.chinadrmHdr10 : 0);
                streamTypeState.put("set_support_widevine_drm_hdr10", (codecRuntimeStatus.widevine == 1 && hdrOpen ? codecRuntimeStatus.widevineHdr10 : 0));
                streamTypeState.put("set_support_widevine_drm_dolby_vision", (codecRuntimeStatus.widevine == 1 && codecRuntimeStatus.mDolbyVision > 0 ? codecRuntimeStatus.widevineDolbyVision : 0));
                streamTypeState.put("set_support_intertrust_drm_dolby_vision", (codecRuntimeStatus.mDolbyVision > 0 ? codecRuntimeStatus.intertrustDolbyVision : 0));
                streamTypeState.put("set_support_chinadrm_dolby_vision", (codecRuntimeStatus.mDolbyVision > 0 ? codecRuntimeStatus.chinadrmDolbyVision : 0));
                int startMode = FeatureConfigHolder.getStartMode();
                streamTypeState.put("set_support_inter_and_high_bitrate", startMode);
                streamTypeState.put("set_support_multi_bitrate", startMode);
                streamTypeState.put("set_support_zhenqi_abs", 1);
                streamTypeState.put("set_support_high_fr", 1); // 支持高帧率
                if (FeatureConfigHolder.isPreloadEnabled()) {
                    streamTypeState.put("set_support_4k_edr_60fps", 1); // 支持4k 60fps edr
                    streamTypeState.put("set_support_4k_hdr_60fps", 1); // 4k hdr 60fps
                }
                if (FeatureConfigHolder.isLowLatencyEnabled()) {
                    streamTypeState.put("set_open_local_zqyh", 1);
                }
                if (FeatureConfigHolder.isOfflineEnabled()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("hdr_sdk_brightness", 1);
                    streamTypeState.put("set_android_hdr_enhance", jsonObject);
                }

                streamTypeState.put("set_support_multi_view", PlayerEnvironmentHelper.getScreenWidth(QyContext.getAppContext()));
                streamTypeState.put("set_support_multi_picture", PlayerEnvironmentHelper.getAppVersionCode(QyContext.getAppContext()));
                streamTypeState.put("set_support_bullet_time", PlayerEnvironmentHelper.getScreenHeight(QyContext.getAppContext()));
                streamTypeState.put("set_support_ivg_with_h265", 1);
                streamTypeState.put("set_support_unlock_vertical_video", 1);
                streamTypeState.put("set_support_multi_view_live", PlayerEnvironmentHelper.getNetworkType(QyContext.getAppContext()));

                if(PlatformUtil.isGpadPlatform()) {
                    streamTypeState.put("set_support_dts_audio", codecRuntimeStatus.imaxDts);
                }
                PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setSupportStreamTypeState success");
            } catch (JSONException e) {
                PlayerLog.logDebug("PLAY_SDK_LOADLIB", " intPlayerState:setSupportStreamTypeState1 failed");
                if (PlayerLog.isDebug()) {
                    throw new RuntimeException(e);
                }
                ExceptionUtils.printStackTrace(e);
            }
        }
    }
}
