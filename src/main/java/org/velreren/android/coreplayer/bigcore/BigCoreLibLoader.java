/*
 * Loads the player's native libraries and the Cupid ad SDK, then initializes the native player
 * core. When any step fails, the runtime status falls back to kernel type "4" and a failure reason
 * is recorded. loadBigCoreSo is the main path: initBigCoreJson fills rtStatus.mBigCoreJson with
 * library file names mapped to absolute paths. loadAndInitCup then loads Cupid from that map and
 * creates the Cupid client, and only after that succeeds is the player core initialized and
 * configured. In start mode 1 with async Cupid init enabled, Cupid creation runs on a background
 * thread that waitCupidInit later joins under the class lock.
 */
package org.velreren.android.coreplayer.bigcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.ExtraInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.NativeSoProvider;
import com.norvabex.RootHandler;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.player.livecontroller.MctoLiveControllerParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.PageTraceUtils;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import org.velreren.basecore.utils.ScreenTool;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.teldetix.video.mode.PlayerGlobals;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.event.load.BigCoreLoadFailEvent;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.android.coreplayer.update.VideoCodecInfoCtl;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.license.LicenseChecker;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;

public class BigCoreLibLoader
{

    /**
     * Error code sent to deliverDownloadQosForErrorCode when kernel type "5" gets an empty ffmpeg
     * path from ExtraInfoHelper.getExtraInfo.
     */
    private static final String QOS_ERROR_CODE_PLY_FFMPEG        = "ply_ffmpeg";

    private static final String TAG            = "BigCoreLibLoader";
    /**
     * JSON key under which initBigCoreJson stores the non-empty path from
     * PlayerEnvironmentHelper.getPlayerVersion, for kernel type "1" only.
     */
    public static final String  LIB_ZOOM_IMAGE_ENGINER_SO = "libzoom_image_engine.so";

    /**
     * Public and mutable; it is copied into MctoPlayerParams.business_user on each loadBigCoreSo
     * call, so any change must happen before that call to take effect.
     */
    public static String        business_user = "mobile_android_player";

    /**
     * Non-null only while an async Cupid creation is pending for waitCupidInit to join.
     * loadAndInitCup writes it; the worker thread and waitCupidInit read and clear it inside
     * synchronized (BigCoreLibLoader.class).
     */
    private static Thread       sCupidInitThread;
    /**
     * Fallback left by the async worker when createCupidInner fails before waitCupidInit has
     * stopped waiting. waitCupidInit runs it once on its own thread and then clears it.
     */
    private static Runnable     sSetMemberStatusFailedRunnable;

    /**
     * Builds the extend_info JSON string used by both player params and live-net params. It holds
     * longyuan_mod, agent_type, dfp and platform_p1, plus simple_startup=1 only in start mode 1.
     * agent_type is the given value, or PlayerPassportUtils.getAgentType() when that value is null
     * or empty. Any exception, including one thrown by the helper calls, returns an empty string
     * rather than null.
     */
    private static String buildExtendInfo(String agentType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("longyuan_mod",ModeContext.getPingbackMode());
            if (!TextUtils.isEmpty(agentType)) {
                jsonObject.put("agent_type", agentType);
            } else {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                        TAG, " buildExtendInfo getAgentType start ");
                String agentType2 = PlayerPassportUtils.getAgentType();
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                        TAG, " buildExtendInfo getAgentType end ");
                jsonObject.put("agent_type", agentType2);
            }
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " buildExtendInfo getDfp start ");
            // The dfp field takes its value from DeviceInfoHelper's getMacAddress, called with the
            // global PlayerGlobals.appContext rather than a caller-supplied context.
            String dfp = DeviceInfoHelper.getDeviceInfo().getMacAddress(PlayerGlobals.appContext);
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " buildExtendInfo getDfp end ");
            jsonObject.put("dfp", dfp);
            jsonObject.put("platform_p1", PlatformUtil.getPingbackP1(PlayerGlobals.appContext));
            if (PlayerStrategy.getInstance().getStartMode() == 1) {
                jsonObject.put("simple_startup", 1);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sets up Cupid once its libraries are loaded, in this order: create the client, set member
     * status, then set SDK status and ad paths. If setMemberStatus returns false, a failure reason
     * is reported and false is returned before SDK status or paths are set. The client already
     * created by initCupidClient is left as is. This runs either inline or on the async_load_cupid
     * thread.
     */
    private static boolean createCupidInner(@NonNull final Context context,
                                            final String cachePath,
                                            final String cacheAdPath,
                                            final String cubeCache) {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG,
                " createCupidInner",
                " Start");
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " initCupidClient",
                " Start");
        // initCupidClient ends with Cupid.createCupid, so member status below is set after the
        // client is created. The application context is passed rather than the caller's context.
        initCupidClient(context.getApplicationContext());
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " initCupidClient",
                " End");
        boolean isSetMemberStatus = setMemberStatus(context);
        if (!isSetMemberStatus) {
            reportBigCoreFailure("BigCore Failure:Cupid:isSetMemberStatus= false");
            return false;
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " setCupidSdkStatus",
                " start");
        // The SDK status is 2 when DeviceUtils.checkDeviceState(context) is true, otherwise 0.
        CupidAdTool.setCupidSdkStatus(DeviceUtils.checkDeviceState(context) ? 2 : 0);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " setCupidSdkStatus",
                " end");
        // From loadBigCoreSo, these three arguments are the per-process player directory, the
        // ".../cupid_cache/" directory and the ".../cube_cache/ad_cache/" directory, in that
        // order.
        CupidAdTool.setAdPath(cachePath, cacheAdPath, cubeCache);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG,
                " createCupidInner",
                " End");
        return true;
    }

    /**
     * Returns a directory under StorageCheckor's internal storage files dir, always with a
     * trailing separator. For example, dirStr "cupid_cache" asks for
     * "app/player/puma/cupid_cache/", and an empty dirStr asks for "app/player/puma/". When
     * StorageCheckor returns null, it falls back to getCacheFilesDir, which uses the same sub-path
     * under "app/download/puma/" in the internal data files dir.
     */
    private static String getCacheExternalFilesDir(Context context, String dirStr) {
        File file;
        if (!TextUtils.isEmpty(dirStr)) {
            file = StorageCheckor.getInternalStorageFilesDir(context, "app/player/puma/" + dirStr + "/");
        } else {
            file = StorageCheckor.getInternalStorageFilesDir(context, "app/player/puma/");
        }
        if (file != null) {
            return file.getAbsolutePath() + File.separator;
        }
        return getCacheFilesDir(context, dirStr);
    }

    /**
     * Callers append file or directory names directly, so the returned path always ends with
     * File.separator; an empty dirStr gives the "app/download/puma/" root.
     */
    public static String getCacheFilesDir(Context context, String dirStr) {
        File file;
        if (!TextUtils.isEmpty(dirStr)) {
            file = StorageCheckor.getInternalDataFilesDir(context, "app/download/puma/" + dirStr + "/");
        } else {
            file = StorageCheckor.getInternalDataFilesDir(context, "app/download/puma/");
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * Resolves the Cupid client id. A non-zero value from PlayerStrategy.getCupidClient wins
     * outright. Otherwise the value starts at CLIENT_PPS and becomes CLIENT_A71 for four listed
     * platform codes. The IQIYIClientType switch then overrides either choice. For example, a code
     * from the first group with client type CLIENT_TOUTIAO ends as CLIENT_A71_HEADLINES.
     */
    private static int getClient(Context context) {
        int cupidClient = PlayerStrategy.getInstance().getCupidClient();
        if (cupidClient != 0) {
            return cupidClient;
        }
        int value = Client.CLIENT_PPS.value();
        String platformCode = PlatformUtil.getPlatformCode(context);
        if (platformCode.equals("02022001010000000000") ||
                platformCode.equals("02022001010010000000") ||
                platformCode.equals("03022001010000000000") ||
                platformCode.equals("03022001010010000000")) {
            value = Client.CLIENT_A71.value();
        } else if (platformCode.equals("02022001020000000000") ||
                platformCode.equals("02022001020010000000")) {
            value = Client.CLIENT_PPS.value();
        }

        IQIYIClientType iQIYIClientType = PlayerStrategy.getInstance().getIQIYIClientType();
        // The switch has no default, so client types not listed keep the value chosen from the
        // platform code.
        switch (iQIYIClientType) {
            case CLIENT_TOUTIAO:
                value = Client.CLIENT_A71_HEADLINES.value();
                break;
            case CLIENT_DONGHUAWU:
                value = Client.CLIENT_A71_CARTOON.value();
                break;
            case CLIENT_A71_TVGUO:
                value = Client.CLIENT_A71_TVGUO.value();
                break;
            case ANIME:
                value = Client.CLIENT_A71_COMIC.value();
                break;
            case PAOPAO:
                value = Client.CLIENT_A71_PAOPAO.value();
                break;
            case MOVIE_TICKET_APP:
                value = Client.CLIENT_A71_MOVIE_TICKET.value();
                break;
            case CLIENT_QYKNOWLEDGE:
                value = Client.CLIENT_A71_KNOWLEDGE_PAY.value();
                break;
            case CLIENT_GPLAY:
                value = Client.CLIENT_A71_INTERNATIONAL.value();
                break;
            case CLIENT_PPS:
                value = Client.CLIENT_PPS.value();
                break;
        }
        return value;
    }

    /**
     * A positive value from PlayerStrategy wins; zero or below counts as unset. In that case the
     * result is GPAD on a gpad platform and GPHONE otherwise.
     */
    private static int getClientType(@NonNull Context context) {
        int cupidClientType = PlayerStrategy.getInstance().getCupidClientType();
        if (cupidClientType > 0) {
            return cupidClientType;
        }
        int value = CupidClientType.CLIENT_TYPE_GPHONE.value();
        return PlatformUtil.isGpadPlatform() ? CupidClientType.CLIENT_TYPE_GPAD.value() : value;
    }

    /**
     * Returns the first non-empty value of the legacy device id and the Android id. If both are
     * empty, the MAC address is returned as is, without any emptiness check.
     */
    private static String getCupidUserId(@NonNull Context context) {
        if (!TextUtils.isEmpty(DeviceUtil.getDeviceIdLegacy(context))) {
            return DeviceUtil.getDeviceIdLegacy(context);
        } else if (!TextUtils.isEmpty(QyContext.getAndroidId(context))) {
            return QyContext.getAndroidId(context);
        }
        return QyContext.getMacAddress(context);
    }

    /**
     * Same trailing-separator layout as getCacheFilesDir but directly under "app/download/". It
     * serves as the fallback for the per-process player directory.
     */
    public static String getFilesDir(Context context, String subDir) {
        File file;
        if (!TextUtils.isEmpty(subDir)) {
            file = StorageCheckor.getInternalDataFilesDir(context, "app/download/" + subDir + "/");
        } else {
            file = StorageCheckor.getInternalDataFilesDir(context, "app/download/");
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * Shared by player params and live-net params, so both carry the same p1_id for the current
     * platform.
     */
    private static int getP1ID() {
        return PlatformUtil.isGpadPlatform() ? 212 : 222;
    }

    private static int getP2ID() {
        return 3000;
    }

    /**
     * Builds a per-process directory: the process name has ':' and ';' replaced by '_'. For
     * example, "com.example:player" becomes "com.example_player", giving "com.example_player/puma"
     * under storage files. When storage returns null, it falls back to
     * "app/download/com.example_player/puma/". The result is the log, config and data root and the
     * Cupid cachePath, so each process uses its own files.
     */
    private static String getPlayerExternalFilesDir(Context context) {
        String processDirName = QyContext.getCurrentProcessName(context).replaceAll(":", "_").replaceAll(";", "_");
        File file = StorageCheckor.getInternalStorageFilesDir(context, processDirName + File.separator + "puma");
        if (file != null) {
            return file.getAbsolutePath() + File.separator;
        }
        return getFilesDir(context, processDirName + File.separator + "puma");
    }

    /**
     * Adds library-name-to-path entries to rtStatus.mBigCoreJson and returns it as a string. put
     * replaces any existing entry with the same key, so later steps override earlier ones. Kernel
     * type "1" and "5" each have their own branch; any other type gets only the two common entries
     * added at the end. A JSONException returns null, which loadBigCoreSo stores as
     * module_path_json.
     */
    public static String initBigCoreJson(@NonNull Context context, @NonNull PlayerCoreRuntimeStatus rtStatus) {
        try {
            if ("1".equals(rtStatus.mCurrentKernelType)) {
                for (String processString : rtStatus.mCurrentLoadLib) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                            TAG, " initBigCoreJson:" + processString);
                    // Bare names map to the app's nativeLibraryDir, e.g. "mctocurl" becomes key
                    // "libmctocurl.so" with "<nativeLibraryDir>/libmctocurl.so". The bare name
                    // "mctoffmpeg" gets an entry only when DLController reports speed-up. Entries
                    // containing ".so" are full paths, keyed by the file name after the last '/'.
                    if (!processString.contains(".so")) {
                        // 非mctoffmpeg需要加载
                        if (!TextUtils.equals("mctoffmpeg", processString)
                                || DLController.getInstance().isSpeedUp()) {
                            String soName = "lib" + processString + ".so";
                            String soLibPath =
                                    context.getApplicationInfo().nativeLibraryDir + "/" + soName;
                            rtStatus.mBigCoreJson.put(soName, soLibPath);
                        }
                    } else {
                        String soName = processString.substring(processString
                                .lastIndexOf("/") + 1);
                        // A full path ending in libprotect.so is skipped, so that key never enters
                        // the map from this loop.
                        if ("libprotect.so".equals(soName)) {
                            continue;
                        }
                        rtStatus.mBigCoreJson.put(soName, processString);
                    }
                }

                String zoomEngineSoPath = PlayerEnvironmentHelper.getPlayerVersion();
                if (!TextUtils.isEmpty(zoomEngineSoPath)) {
                    rtStatus.mBigCoreJson.put(LIB_ZOOM_IMAGE_ENGINER_SO, zoomEngineSoPath);
                }
            } else if ("5".equals(rtStatus.mCurrentKernelType)) {
                // For kernel type "5", only bare names are mapped to the native dir; entries
                // already containing ".so" are ignored here.
                for (String processString : rtStatus.mCurrentLoadLib) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                            TAG, " initBigCoreJson:" + processString);
                    if (!processString.contains(".so")) {
                        String soName = "lib" + processString + ".so";
                        String soLibPath =
                                context.getApplicationInfo().nativeLibraryDir + "/" + soName;
                        rtStatus.mBigCoreJson.put(soName, soLibPath);
                    }
                }

                // The downloaded HCDN library replaces the libHCDNClientNet.so entry only when
                // both its version and path are recorded and Tools.compareVersion(last, supported)
                // returns zero or more. Otherwise that key keeps any native-dir path set by the
                // loop above.
                String lastHcdnVer = DLController.getInstance().getLastHcdnVersion(context);
                String lastHcdnLibPath = DLController.getInstance().getLastHcdnPath(context);
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                        TAG, " lastHcdnVersion =", lastHcdnVer, " lastHcdnPath = ", lastHcdnLibPath);
                if (!StringUtils.isNullOrEmpty(lastHcdnVer)
                        && !StringUtils.isNullOrEmpty(lastHcdnLibPath)) {
                    String hcdnVersion = RootHandler.getSupportVersion(NativeSoProvider.NativeSoProvider_HCDN);
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                            TAG, " hcdnSupportVersion =", hcdnVersion);

                    if (Tools.compareVersion(lastHcdnVer, hcdnVersion) >= 0) {
                        rtStatus.mBigCoreJson.put("libHCDNClientNet.so", lastHcdnLibPath);
                        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                                TAG, " simple core use last hcdn version ");
                    }
                }

                // An empty path reports the QoS error and leaves libmctoffmpeg.so at any
                // native-dir entry from the loop. A non-empty path overrides it and marks
                // mIsUsingFullFfmpeg.
                String ffmpegLibPath = ExtraInfoHelper.getExtraInfo();
                if (TextUtils.isEmpty(ffmpegLibPath)) {
                    PlayerEnvironmentHelper.deliverDownloadQosForErrorCode(QOS_ERROR_CODE_PLY_FFMPEG);
                } else {
                    rtStatus.mBigCoreJson.put("libmctoffmpeg.so", ffmpegLibPath);
                    rtStatus.mIsUsingFullFfmpeg = true;
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                            TAG, " use plugin center ffmpeg lib , mIsUsingFullFfmpeg = ", rtStatus.mIsUsingFullFfmpeg);
                }

                // Custom paths only replace keys already in the JSON; keys in customPath that the
                // JSON lacks are not added. Replacing values of existing keys leaves the key set
                // unchanged during iteration.
                Map<String, String> customPath = rtStatus.getCustomSimpleCorePath();
                if (customPath != null && !customPath.isEmpty()) {
                    Iterator<String> iterator = rtStatus.mBigCoreJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (customPath.containsKey(key)) {
                            rtStatus.mBigCoreJson.put(key, customPath.get(key));
                        }
                    }
                }

            }
            // Runs for every kernel type and overwrites any earlier libc++_shared.so entry with
            // the native-dir path; loadAndInitCup reads this key.
            String soName = "libc++_shared.so";
            String soLibPath = context.getApplicationInfo().nativeLibraryDir + "/" + soName;
            rtStatus.mBigCoreJson.put(soName, soLibPath);

            // libfastdns.so is added only when DLController returns a non-empty path.
            String _fastDnsLibPath = DLController.getInstance().getFastDnsLibPath();
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    "_fastDnsLibPath_", " getFastDnsLibPath  fastDnsLibPath = ", _fastDnsLibPath);
            if (!StringUtils.isNullOrEmpty(_fastDnsLibPath)) {
                rtStatus.mBigCoreJson.put("libfastdns.so", _fastDnsLibPath);
            }
        } catch (JSONException e2) {
            ExceptionUtils.printStackTrace(e2);
            return null;
        }
        return rtStatus.mBigCoreJson.toString();
    }

    /**
     * Calls Cupid.initialise, then builds CupidInitParam and creates the client. The database path
     * is "<parent of filesDir>/databases/". If getFilesDir throws, the path is built from the
     * global app context's package name. In start mode 1, the common param {"coldStartMode":"1"}
     * is attached; a JSONException there only drops that param, and creation still proceeds.
     */
    @SuppressLint("SdCardPath")
    private static void initCupidClient(@NonNull Context context) {
        Cupid.initialise(context);
        int client = getClient(context);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                TAG, " initCupidClient() ### getClient ", client);
        int clientType = getClientType(context);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                TAG, " initCupidClient() ### getClientType ", clientType);
        String cupidUserId = getCupidUserId(context);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                TAG, " initCupidClient() ### getCupidUserId ", cupidUserId);
        // The value from QyContext.getQiyiId goes into CupidInitParam in the position after the
        // user id, and is logged as uaaUserId.
        String aUthCookie = QyContext.getQiyiId(context);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                TAG, " initCupidClient() ### QYVideoLib.getQiyiId ", aUthCookie);
        String _dbPath;
        try {
            _dbPath = context.getFilesDir().getParent() + "/databases/";
        } catch (Exception e) {
            _dbPath = "/data/data/" + PlayerGlobals.appContext.getPackageName() + "/databases/";
        }
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                TAG, " dbPath: ", _dbPath);
        String clientVersion = QyContext.getClientVersion(context);
        int screenHeight = ScreenTool.getHeight(context);
        int screenWidth = ScreenTool.getWidth(context);
        int dpi = ScreenTool.getScreenDpi(context);
        String osVersion = DeviceUtil.getOsVersion();
        String appChannelKey = QyContext.getAppChannelKey();
        String _userAgent = DeviceUtil.getUserAgent();

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                TAG, " AdsCupidClient{" +
                        "appVersion='" + clientVersion + '\'' +
                        ", client=" + client +
                        ", clientType=" + clientType +
                        ", cupidUserId='" + cupidUserId + '\'' +
                        ", dbPath='" + _dbPath + '\'' +
                        ", dpi=" + dpi +
                        ", mobileKey='" + appChannelKey + '\'' +
                        ", osVersion='" + osVersion + '\'' +
                        ", screenHeight=" + screenHeight +
                        ", screenWidth=" + screenWidth +
                        ", uaaUserId='" + aUthCookie + '\'' +
                        ", userAgent='" + _userAgent + '\'' +
                        '}');
        // The last two constructor arguments are passed as null.
        CupidInitParam cupidInitParam = new CupidInitParam(client, clientType, cupidUserId, aUthCookie,
                _dbPath, clientVersion, screenWidth, screenHeight, dpi, osVersion, appChannelKey, _userAgent, null, null);

        if (PlayerStrategy.getInstance().getStartMode() == 1) {
            try {
                JSONObject commonParam = new JSONObject();
                commonParam.put("coldStartMode", "1");
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                        TAG, " createCupid coldStartMode = 1 ");
                cupidInitParam.setCommonParam(commonParam.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Cupid.createCupid(cupidInitParam);
    }

    /**
     * Builds live controller params and hands them to BigCoreModuleManager.initializeLiveNet. A
     * null context leaves app_version, mctoid and platform_code unset, and a null rtStatus leaves
     * extend_info unset. The platform is 7 on gpad and 6 otherwise, the same choice loadBigCoreSo
     * makes.
     */
    static void initLiveNet(@NonNull Context context, @NonNull PlayerCoreRuntimeStatus rtStatus) {
        MctoLiveControllerParams mctoLiveControllerParams = new MctoLiveControllerParams();
        if (null != context) {
            mctoLiveControllerParams.app_version = QyContext.getClientVersion(context);
            mctoLiveControllerParams.mctoid = QyContext.getQiyiId(context);
            mctoLiveControllerParams.platform_code = PlatformUtil.getPlatformCode(context);
        }
        if (null != rtStatus) {
            mctoLiveControllerParams.extend_info = buildExtendInfo(rtStatus.mAgentType);
        }
        mctoLiveControllerParams.p1_id = getP1ID();
        mctoLiveControllerParams.p2_id = getP2ID();
        mctoLiveControllerParams.platform = PlatformUtil.isGpadPlatform() ? 7 : 6;
        mctoLiveControllerParams.os = "Android";

        BigCoreModuleManager.getInstance().initializeLiveNet(context, mctoLiveControllerParams);
    }

    /**
     * Runs only for kernel type "1" with a non-empty libnetdoc.so path. UnsatisfiedLinkError,
     * NoSuchFieldError and NoSuchMethodError are logged and swallowed; other exceptions propagate
     * to the job that posted this call.
     */
    private static void initNetDoctor(@NonNull Context context, @NonNull String solleTorPath, @NonNull PlayerCoreRuntimeStatus rtStatus) {
        if (!"1".equals(rtStatus.mCurrentKernelType)) {
            return;
        }

        if (StringUtils.isNullOrEmpty(solleTorPath)) {
            return;
        }
        try {
            NetDoctorManager.getInstance().initNetDoctor(solleTorPath, context);
        } catch (UnsatisfiedLinkError e) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " initNetDoctor ", e.getMessage());
        } catch (NoSuchFieldError | NoSuchMethodError e) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " initNetDoctor ", e.getMessage());
        }
    }

    /**
     * Loads three dependency libraries, then libcupid.so, using the paths bigCoreJson holds under
     * their file names. It then creates the Cupid client. Returns createCupidInner's result when
     * creation runs inline. Returns true as soon as the libraries load when creation is async.
     * Load failure sends BigCoreLoadFailEvent("4", 4) in the main process; caught errors send
     * ("4", 2). Both return false.
     */
    public static boolean loadAndInitCup(@NonNull final Context context, @NonNull JSONObject bigCoreJson, final String cachePath, final String cacheAdPath, final String cubeCache) {
        boolean mainProcess = QyContext.isMainProcess(context);
        try {
            boolean loadLibCupid;
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " loadAndInitCup", "libmctocurl.so path:" + StringUtils.readJsonString(bigCoreJson, "libmctocurl.so"));
            HashMap<String, String> hashMap = new HashMap<>();
            // Only these three keys, plus libcupid.so below, are read from bigCoreJson here.
            hashMap.put("libmctocurl.so", StringUtils.readJsonString(bigCoreJson, "libmctocurl.so"));
            hashMap.put("libqtpclient.so", StringUtils.readJsonString(bigCoreJson, "libqtpclient.so"));
            hashMap.put("libc++_shared.so", StringUtils.readJsonString(bigCoreJson, "libc++_shared.so"));
            boolean loadSuccess;
            // && short-circuits, so libcupid.so is not loaded when loadAllLibCupid returns false.
            loadLibCupid = Cupid.loadAllLibCupid(hashMap) && Cupid.loadLibCupid(StringUtils.readJsonString(bigCoreJson, "libcupid.so"));
            loadSuccess = loadLibCupid;
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " loadAndInitCup", "loadAllLibCupid:" + loadLibCupid);
            if (loadLibCupid) {
                // Fires once the libraries are loaded, before the Cupid client is created.
                PlayerEnvironmentHelper.notifyCupidInitialized();
            } else if (mainProcess) {
                new BigCoreLoadFailEvent("4", 4).sendPingback();
            }
            if (!loadSuccess) {
                reportBigCoreFailure("BigCore Failure: load cupid so: loadSuccess = false");
                return false;
            }

            // In async mode the thread is started and true is returned at once. The caller goes on
            // to initialize the player core while Cupid creation may still be running.
            // waitCupidInit must later be called to join the thread and run any deferred fallback.
            if (PlayerStrategy.getInstance().getStartMode() == 1
                    && FeatureConfigHolder.isAsyncCupidInitEnabled()) {
                // The worker only acts when createCupidInner fails, choosing under the class lock
                // between an immediate switch to the system core and leaving a runnable for
                // waitCupidInit.
                sCupidInitThread = new Thread("async_load_cupid") {
                    @Override
                    public void run() {
                        boolean retValue = createCupidInner(context, cachePath, cacheAdPath, cubeCache);
                        if (!retValue) {
                            // switchToSystemCore is deferred to waitCupidInit instead of running
                            // on this thread, unless waitCupidInit has already stopped waiting.
                            synchronized (BigCoreLibLoader.class) {
                                if (sCupidInitThread == null) {
                                    DLController.getInstance().switchToSystemCore();
                                    return;
                                }
                                sSetMemberStatusFailedRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        DLController.getInstance().switchToSystemCore();
                                    }
                                };
                            }
                        }
                    }
                };
                sCupidInitThread.start();
                return true;
            } else {
                return createCupidInner(context, cachePath, cacheAdPath, cubeCache);
            }
        } catch (UnsatisfiedLinkError e) {
            if (mainProcess) {
                new BigCoreLoadFailEvent("4", 2)
                        .sendPingback();
            }
            // Copied into a final local so the anonymous IGetLog can return it.
            final String mes = e.getMessage();
            PageTraceUtils.recordLog(new DebugLog.IGetLog() {
                @Override
                public String getLog() {
                    return mes;
                }
            });
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " loadAndInitCup:", e.getMessage());
            return false;
        } catch (NoSuchFieldError e) {
            if (mainProcess) {
                new BigCoreLoadFailEvent("4", 2)
                        .sendPingback();
            }
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " loadAndInitCup:", e.getMessage());
            return false;
        } catch (NoSuchMethodError e) {
            if (mainProcess) {
                new BigCoreLoadFailEvent("4", 2)
                        .sendPingback();
            }
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " loadAndInitCup:", e.getMessage());
            return false;
        } catch (Exception e) {
            if (mainProcess) {
                new BigCoreLoadFailEvent("4", 2)
                        .sendPingback();
            }
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " loadAndInitCup:", e.getMessage());
            return false;
        }
    }

    /**
     * If isInitializeIQiyiPlayer is already true, everything is skipped and mLoadCupidLibSuccess
     * ends false. Otherwise it builds MctoPlayerParams, loads Cupid, initializes the player core
     * and applies post-init settings. On a load or init failure, it switches rtStatus to kernel
     * type "4" and returns early. Errors caught at the end set isInitializeIQiyiPlayer to false
     * but leave the kernel type alone.
     */
    public static void loadBigCoreSo(@NonNull Context context, @NonNull PlayerCoreRuntimeStatus rtStatus) {
        boolean mainProcess = QyContext.isMainProcess(context);
        boolean loadCupid = false;
        try {
            MctoPlayerParams mctoPlayerParams = new MctoPlayerParams();
            boolean loadSuccess;
            if (rtStatus.isInitializeIQiyiPlayer) {
                loadSuccess = false;
            } else {
                // Must run first: it fills rtStatus.mBigCoreJson, which setOuterSo, loadAndInitCup
                // and the net doctor job all read afterwards.
                mctoPlayerParams.module_path_json = initBigCoreJson(context, rtStatus);
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                        TAG, " loadBigCoreSo  sopath:" + mctoPlayerParams.module_path_json);
                // For kernel type "5", setOuterSo merges PlayerStrategy.mHasMap into that same
                // JSON object. This changes what loadAndInitCup reads even when module_path_json
                // keeps its earlier string. The merged string replaces module_path_json only when
                // setOuterSo returns a non-empty string.
                if (("5").equals(rtStatus.mCurrentKernelType)) {
                    String customSoJsonPath = setOuterSo(rtStatus.mBigCoreJson);
                    if (!StringUtils.isNullOrEmpty(customSoJsonPath)) {
                        mctoPlayerParams.module_path_json = customSoJsonPath;
                    }
                }
                mctoPlayerParams.platform = PlatformUtil.isGpadPlatform() ? 7 : 6;
                mctoPlayerParams.business_user = business_user;
                mctoPlayerParams.platform_code = PlatformUtil.getPlatformCode(context);
                // Records the area mode ordinal on rtStatus; it is not put into the player params.
                rtStatus.mCurrentCoreAreaMode = ModeContext.getAreaMode().ordinal();
                mctoPlayerParams.print_in_console = true;
                mctoPlayerParams.mctoid = QyContext.getQiyiId(context);
                mctoPlayerParams.app_version = QyContext.getClientVersion(context);
                mctoPlayerParams.extend_info = buildExtendInfo(rtStatus.mAgentType);
                // This one per-process directory becomes the log file's parent, the config root,
                // the data root, and Cupid's cachePath.
                String playerExternalFilesDir = getPlayerExternalFilesDir(context);
                mctoPlayerParams.log_path_file = playerExternalFilesDir + "puma.log";
                mctoPlayerParams.config_root_directory = playerExternalFilesDir;
                mctoPlayerParams.data_root_directory = playerExternalFilesDir;
                mctoPlayerParams.p1_id = getP1ID();
                mctoPlayerParams.p2_id = getP2ID();
                String cupidCachePath = getCacheExternalFilesDir(context, "cupid_cache");
                // For example "<storage>/app/player/puma/cube_cache/" + "ad_cache/".
                String cubeAdCachePath = getCacheExternalFilesDir(context, "cube_cache") + "ad_cache/";
                if (mainProcess) {
                    // The same tag is logged before and after each step, in the main process only.
                    BigCoreLoadLogUtil.log("diy_cupid");
                }
                loadSuccess = loadAndInitCup(context, rtStatus.mBigCoreJson, playerExternalFilesDir, cupidCachePath, cubeAdCachePath);
                if (mainProcess) {
                    BigCoreLoadLogUtil.log("diy_cupid");
                }
                if (loadSuccess) {
                    if (mainProcess) {
                        BigCoreLoadLogUtil.log("diy_init_core");
                    }
                    // The player core is initialized only after Cupid loaded successfully.
                    // initPumaSuccess runs only when that init returns true.
                    rtStatus.isInitializeIQiyiPlayer =
                            BigCoreModuleManager.getInstance().initializeIQiyiPlayer(mctoPlayerParams, context);
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                            TAG, " initializeIQiyiPlayer init result = ", rtStatus.isInitializeIQiyiPlayer);
                    if (!rtStatus.isInitializeIQiyiPlayer) {
                        if (mainProcess) {
                            new BigCoreLoadFailEvent("4",
                                    3).sendPingback();
                        }
                    } else {
                        BigCoreModuleManager.getInstance().initPumaSuccess(context);
                    }
                    if (mainProcess) {
                        BigCoreLoadLogUtil.log("diy_init_core");
                    }
                }

                DLController dlController = DLController.getInstance();
                // Fallback path: clears both success flags, sets kernel type "4" and system-core
                // reason 5, and reports the failure. Returning here skips the mLoadCupidLibSuccess
                // assignment and the net doctor job at the end.
                if (!loadSuccess || !rtStatus.isInitializeIQiyiPlayer) {
                    // try to use simple system core , if loadSuccess is false
                    rtStatus.isInitializeIQiyiPlayer = false;
                    rtStatus.mLoadCupidLibSuccess = false;
                    reportBigCoreFailure("BigCore Failure: isInitializeIQiyiPlayer=false");
                    rtStatus.mCurrentKernelType = "4";
                    PlayerLog.logDebug(TAG, " use system core by load big core fail ");
                    dlController.getCodecRuntimeStatus().mSystemCoreReason = 5;
                    return;
                }
                if (mainProcess) {
                    BigCoreLoadLogUtil.log("diy_set_state");
                }
                // Post-init configuration runs only after both steps succeed. Here the cube ad
                // path is passed before the cupid cache path. The codec job and the saved player
                // state follow, the state only when non-empty.
                BigCoreModuleManager.getInstance().setMctoAdAndCachePath(cubeAdCachePath, cupidCachePath);
                requestVideoCodecCtl();
                if (!TextUtils.isEmpty(rtStatus.mInitMctoPlayerState)) {
                    PumaPlayer.SetMctoPlayerState(rtStatus.mInitMctoPlayerState);
                }
                setOemQoeFeatureStatus();
                if (mainProcess) {
                    BigCoreLoadLogUtil.log("diy_set_state");
                }
            }
            // global_domain and max_memory_size are never set in this method, so this dump shows
            // their defaults.
            if (PlayerLog.isDebug()) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                        TAG, " MctoPlayerParams{platform=" + mctoPlayerParams.platform + ", platform_code='" + mctoPlayerParams.platform_code
                                + '\'' + ", print_in_console=" + mctoPlayerParams.print_in_console + ", log_path_file='" + mctoPlayerParams.log_path_file
                                + '\'' + ", config_root_directory='" + mctoPlayerParams.config_root_directory + '\'' + ", data_root_directory='"
                                + mctoPlayerParams.data_root_directory + '\'' + ", module_path_json='" + mctoPlayerParams.module_path_json
                                + '\'' + ", global_domain='" + mctoPlayerParams.global_domain + '\'' + ", max_memory_size=" + mctoPlayerParams.max_memory_size
                                + ", app_version='" + mctoPlayerParams.app_version + '\'' + ", device_id='" + mctoPlayerParams.mctoid + '\''
                                + ", p1_id=" + mctoPlayerParams.p1_id + ", p2_id=" + mctoPlayerParams.p2_id + ", extend_info='" + mctoPlayerParams.extend_info + '\'' + '}');
            }
            // Reached only when no error was thrown, so loadCupid stays false on either catch
            // path.
            loadCupid = loadSuccess;
        } catch (UnsatisfiedLinkError | Exception e) {
            if (mainProcess) {
                new BigCoreLoadFailEvent("4",
                        1).sendPingback();
            }
            rtStatus.isInitializeIQiyiPlayer = false;
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " loadBigCoreSo" + e.getMessage());
        } catch (NoSuchFieldError | NoSuchMethodError e) {
            if (mainProcess) {
                new BigCoreLoadFailEvent("4",
                        1).sendPingback();
            }
            rtStatus.isInitializeIQiyiPlayer = false;
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " loadBigCoreSo " + e.getMessage());
        }
        // Written on every path except the early fallback return.
        rtStatus.mLoadCupidLibSuccess = loadCupid;

        // Posted as the "initNetDoctor" job. The libnetdoc.so path is read from
        // rtStatus.mBigCoreJson when the job runs, not when it is posted.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                initNetDoctor(context, StringUtils.readJsonString(rtStatus.mBigCoreJson, "libnetdoc.so"), rtStatus);
            }
        }, "initNetDoctor");
    }

    /**
     * Records the reason on DLController and also reports it through PlayerExceptionTools.
     */
    private static void reportBigCoreFailure(String reason) {
        DLController.getInstance().setReason(reason);
        PlayerExceptionTools.report(0, "2", reason);
    }


    /**
     * VideoCodecInfoCtl is created on the calling thread. The posted job runs the lazy network
     * load, then codec info, then capability collection, in that order.
     */
    private static void requestVideoCodecCtl() {
        final VideoCodecInfoCtl videoCodecInfoCtl = new VideoCodecInfoCtl();
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DLController.getInstance().checkAndLazyLoadNetWork();
                videoCodecInfoCtl.getVideoCodecInfo();
                videoCodecInfoCtl.collectVideoPlayCapability();
            }
        }, "requestVideoCodecCtl");
    }

    /**
     * Empty passport id and cookie become null, and the id is also cleared when the cookie is
     * missing. For example, id "123" with an empty cookie sends both as null. vipType is 2 when
     * the VIP types string is non-empty, else 0, and is cast to short. Cupid.setMemberStatus's
     * result decides whether createCupidInner succeeds.
     */
    private static boolean setMemberStatus(Context context) {
        String passportId = PlayerPassportUtils.getUserId();
        if (TextUtils.isEmpty(passportId)) {
            passportId = null;
        }
        String passportCookie = PlayerPassportUtils.getAuthCookie();
        if (TextUtils.isEmpty(passportCookie)) {
            passportCookie = null;
        }
        if (passportCookie == null) {
            passportId = null;
        }

        String allVipTypes = PlayerPassportUtils.getAllVipTypes();
        JSONObject userProperty = new JSONObject();
        try {
            // On failure, the property string is sent without vipTypes, as serialized from the
            // still-empty object.
            userProperty.put("vipTypes", allVipTypes);
        } catch (JSONException e) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " setUserProperty error");
        }

        int vipType = 0;
        if (!StringUtils.isNullOrEmpty(allVipTypes)) {
            vipType = 2;
        }
        // the auth cookie is masked so it never reaches the log
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                TAG, " setMemberStatus() ###  vip =", vipType  + " passport id = ", passportId, " passport cookie =",
                passportCookie == null ? null : "***");
        return Cupid.setMemberStatus(new CupidMemberParam((short) vipType, passportId, passportCookie, userProperty.toString()));
    }

    /**
     * Acts only when FeatureConfigHolder.getMaxSize() is 1. URL-encoding "oqfe" and "1" leaves
     * them unchanged, so the state sent is {"set_pingback_params":"&oqfe=1"}. Either exception is
     * printed and no state is sent.
     */
    private static void setOemQoeFeatureStatus(){
        boolean enable = (FeatureConfigHolder.getMaxSize()==1);
        if(enable){
            StringBuilder stringBuilder = new StringBuilder();
            try {
                String oemQfeParam = stringBuilder.append("&").append(URLEncoder.encode("oqfe", "UTF-8")).append("=")
                        .append(URLEncoder.encode("1", "UTF-8")).toString();
                JSONObject object = new JSONObject();
                object.put("set_pingback_params",oemQfeParam);
                PlayerLog.logInfoFormatted("PLAY_SDK_LOADLIB","SetMctoPlayerState oem_qoe_feature_enable:","1");
                PumaPlayer.SetMctoPlayerState(object.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies every PlayerStrategy.mHasMap entry into bigCoreJson in place, overwriting same-named
     * keys. Returns the merged string. Returns null when the map is null or empty, when the JSON
     * is null, or when a put throws. Puts made before a failure stay in the JSON.
     */
    private static String setOuterSo(JSONObject bigCoreJson){
        String customSoJsonPath = null;
        if(PlayerStrategy.getInstance().mHasMap != null && PlayerStrategy.getInstance().mHasMap.size() > 0){
            if(bigCoreJson != null){
                for (String key : PlayerStrategy.getInstance().mHasMap.keySet()) {
                    try {
                        bigCoreJson.put(key,PlayerStrategy.getInstance().mHasMap.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return customSoJsonPath;
                    }
                }
                customSoJsonPath = bigCoreJson.toString();
            }
        }
        return customSoJsonPath;
    }

    private static void setPrivacyStatusAndInfo(){

        boolean isAgreePolicy = LicenseChecker.isLicensed();
        String imei = DeviceUtil.getDeviceIdLegacy(QyContext.getAppContext());
        String androidId = QyContext.getAndroidId(QyContext.getAppContext());

        PlayerLog.logInfoFormatted("PLAY_SDK_LOADLIB",
                TAG, " setPrivacyStatusAndInfo. acceptPrivacyPolicy:", isAgreePolicy,
                "; imei empty:", StringUtils.isNullOrEmpty(imei),
                "; androidId empty:", StringUtils.isNullOrEmpty(androidId));

        JSONObject privacyObject = new JSONObject();
        try {
            privacyObject.put("privacy", isAgreePolicy ? 1 : 0);
            privacyObject.put("imei",imei);
            privacyObject.put("androidId",androidId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CupidAdTool.setJsonSdkStatus(privacyObject.toString(),false);

    }

    /**
     * Returns early on a null context or null ApplicationInfo. Libraries load with System.load in
     * list order. The first Throwable stops the loop, so later libraries are not attempted. It is
     * logged and not rethrown.
     */
    public static void tryToPreLoadSo(@NonNull Context context) {
        if(context == null || context.getApplicationInfo() == null){
            return;
        }
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir + File.separator;
        if (!TextUtils.isEmpty(nativeLibraryDir)) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                    TAG, " tryToPreLoadSo begin");
            List<String> fullLibPaths = new ArrayList<String>();
            fullLibPaths.add(nativeLibraryDir + "libc++_shared.so");
            fullLibPaths.add(nativeLibraryDir + "libmctocurl.so");
            fullLibPaths.add(nativeLibraryDir + "libqtpclient.so");
            fullLibPaths.add(nativeLibraryDir + "libcupid.so");
            fullLibPaths.add(nativeLibraryDir + "libmcto_media_player.so");
            try {
                for (String path : fullLibPaths) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                            TAG, " tryToPreLoadSo load ", path, " start");
                    System.load(path);
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                            TAG, " tryToPreLoadSo load ", path, " end");
                }
            } catch (Throwable e) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG,
                        " tryToPreLoadSo load exception!!!");
            }
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " tryToPreLoadSo end");
        }
    }

    /**
     * Does nothing when no async Cupid creation is pending. Otherwise it blocks the calling worker
     * thread for at most 5000 ms joining the creation thread. It then runs any stored fallback on
     * this thread and clears both static fields.
     */
    @WorkerThread
    public static void waitCupidInit() {
        if (sCupidInitThread != null) {
            try {
                PlayerLog.logInfoFormatted("PLAY_SDK_LOADLIB",
                        " waitCupidInit start sSetMemberStatusFailedRunnable = ", sSetMemberStatusFailedRunnable);
                sCupidInitThread.join(5000);
                PlayerLog.logInfoFormatted("PLAY_SDK_LOADLIB",
                        " waitCupidInit end sSetMemberStatusFailedRunnable = ", sSetMemberStatusFailedRunnable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared even after a timeout or interrupt, so later calls return at once; a failure
            // written after this point sees the cleared thread and switches on its own thread.
            synchronized (BigCoreLibLoader.class) {
                if (sSetMemberStatusFailedRunnable != null) {
                    sSetMemberStatusFailedRunnable.run();
                    sSetMemberStatusFailedRunnable = null;
                }
                sCupidInitThread = null;
            }
        }
    }
}
