/*
 * Sets up the app's native download stack and starts its download engine. On a background executor
 * it asks the player module for the effective library paths. On the main thread it resolves those
 * paths with fallbacks, loads the curl, qtp and cupid libraries, starts the Cupid SDK, loads the
 * cube downloader library (the remote copy first, the bundled one as fallback), builds an
 * HCDNDownloaderCreator and starts a GlobalCubeTask. Results go into the shared static CubeState
 * and into QoS codes, while loadStepMsg collects error codes for a diagnostic log. A broadcast
 * receiver feeds network, USB and screen state to the global task, and destroy takes things down
 * in the order task, Cupid, creator.
 */
package com.iqiyi.video.download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.sdk.cloud.upload.service.thread.MainThreadExecutor;
import com.iqiyi.video.download.apm.DownloadSettings;
import com.iqiyi.video.download.config.QiyiDownloadConfigMgr;
import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.hcdn.HcdnDownloaderCallback;
import com.iqiyi.video.download.module.DownloadExternalHelper;
import com.iqiyi.video.download.module.PlayerHelper;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.state.CubeState;
import com.iqiyi.video.download.task.GlobalCubeTask;
import com.iqiyi.video.download.utils.DLVException;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.utils.PageTraceUtils;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.app.PackageVersions;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadConstance;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.android.coreplayer.utils.CupidAdTool;

/**
 * Owner of the download engine's native state; getInstance shares one object, but the public
 * constructor can make more, each with its own fields while all use the same static CubeState.
 */
public class QiyiDownloadCenterService2 {
    /**
     * Preference file for the version marker, the QIYICOM flag and the stored library paths;
     * initCubeCreator writes the same file by its literal name.
     */
    private static String spName = "song_download";

    /**
     * cube 是否加载正常
     */
    private boolean cubeLoaded = false;

    /**
     * 标记使用本地精简版cube库
     */
    private boolean usingLocalCube = false;
    /**
     * Application context only, taken in the constructor, so no activity is held by the shared
     * instance.
     */
    private Context context;
    /**
     * Filled by resolveLibPaths before any load. cubeLibPath and curlLibPath are the remote copies
     * whose files isRemoteCubeAvailable checks; localCubePath is libCube.so in nativeLibraryDir.
     */
    private String cubeLibPath;
    private String hcdnClientPath;
    /**
     * Cube database directory, set at the start of loadCube and passed to InitCubeCreator.
     */
    private String hcdnDataPath;
    private String curlLibPath;
    private String cupidLibPath;
    /**
     * Set in loadNativeLibs from nativeLibraryDir, then handed to the engine as qtp_path.
     */
    private String qtpLibPath;
    private String localCubePath;
    /**
     * Created only by initCubeCreator and cleared on init failure or by destroy's job; while
     * non-null the early-return guard in initCubeCreator blocks a second build.
     */
    private HCDNDownloaderCreator hcdnCreator;
    private GlobalCubeTask globalTask;
    /**
     * Registered together with the global task and unregistered by cancelGlobalTask.
     */
    private NetworkStateReceiver screenReceiver;
    private static QiyiDownloadCenterService2 instance;

    /**
     * The map resolveLibPaths settled on; updateHcdnClientPath writes a newer HCDN client path
     * back into it.
     */
    private Map<String, String> effectiveLibPaths;
    /**
     * Both must be true before initCupid calls into the Cupid native API.
     */
    boolean curlLoaded = false;
    boolean cupidLoaded = false;

    /**
     * Device conditions for the global task, -1 meaning not yet known. updateTaskConditions holds
     * back a report while any is -1, so nothing is sent until both a connectivity and a USB_STATE
     * broadcast have arrived. lockScreenState is seeded by updatePowerState.
     */
    private int networkState = -1, usbState = -1, batteryLevel = 5, lockScreenState = -1;

    /**
     * Trace of CubeState error codes, plus link-error text, appended at each load stage;
     * initCubeCreator posts it through DownloadInfoMonitor when it cannot build or set up the
     * engine.
     */
    private String loadStepMsg = "cubeLoadStepMsg:";

    /**
     * Creates the shared instance lazily under the class lock; the context passed on later calls
     * is ignored.
     */
    public static synchronized QiyiDownloadCenterService2 getInstance(Context context) {
        if (instance == null) {
            instance = new QiyiDownloadCenterService2(context);
        }
        return instance;
    }

    /**
     * Keeps only the application context, so passing an activity does not keep it alive.
     */
    public QiyiDownloadCenterService2(Context ctx) {
        this.context = ctx.getApplicationContext();
    }

    /**
     * Reads the engine's cube_errorinfo parameter after InitCubeCreator. Only the exact text
     * "HCDN&Curl Error" marks CubeState stopped; any other non-empty text is ignored.
     */
    private void checkCubeErrorInfo(HCDNDownloaderCreator hcdnCreator) {
        if (hcdnCreator == null) {
            return;
        }
        String errorInfo = hcdnCreator.GetParam("cube_errorinfo");
        if (!TextUtils.isEmpty(errorInfo)) {
            // hcdn 判断是否为curl 上下载失败造成的
            if (errorInfo.equals("HCDN&Curl Error")) {
                CubeState.setStopped(true);
                DebugLog.log("QiyiDownloadCenterService", "curl&hcdn both load failed");
            }
        }
    }

    /**
     * Seeds lockScreenState before the receiver starts, so the screen value is known before the
     * first SCREEN_ON or SCREEN_OFF broadcast: 0 when on, 1 when off, and a missing PowerManager
     * counts as on.
     */
    private void updatePowerState() {
        if (context == null) {
            return;
        }
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean screenon = true;
            if (pm != null) {
                screenon = pm.isScreenOn();
            }
            if (screenon) {
                lockScreenState = 0;
            } else {
                lockScreenState = 1;
            }
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Loads curl, qtp and cupid in that order, each in its own try so one failure does not stop
     * the others. Failures are logged and reported with their own QoS code. Only curl and cupid
     * keep a flag, and initCupid checks both.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadNativeLibs() {
        try {
            //加载curl库
            System.load(curlLibPath);
            curlLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            ExceptionLogger.log(e);
            curlLoaded = false;
            //cube库加载异常1
            DownloadQosHelper.sendQos(context, "5001--1");
        } catch (SecurityException e) {
            ExceptionLogger.log(e);
            curlLoaded = false;
        }

        // qtp always comes from the app's own nativeLibraryDir, not from the resolved map. Only
        // UnsatisfiedLinkError is caught for this load.
        qtpLibPath = context.getApplicationInfo().nativeLibraryDir + "/libqtpclient.so";
        try {
            // 加载 libqtpclient.so
            System.load(qtpLibPath);
            // Sets the total count to 2 on success; loadRemoteCube raises it to 3 when the remote
            // cube also loads, and its QoS message carries the final count.
            CubeState.setTotalCount(2);
            DebugLog.log("QiyiDownloadCenterService", "qtp加载成功");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log("QiyiDownloadCenterService", "qtp加载失败 = " + CubeState.getTotalCount(), e.getMessage());
            //cube库加载异常2
            DownloadQosHelper.sendQos(context, "5001--2");
        }

        try {
            //加载cupid
            System.load(cupidLibPath);
            cupidLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            ExceptionLogger.log(e);
            cupidLoaded = false;
            //cube库加载异常3
            DownloadQosHelper.sendQos(context, "5001--3");
        } catch (SecurityException e) {
            ExceptionLogger.log(e);
            cupidLoaded = false;
        }
        DebugLog.log("QiyiDownloadCenterService", "libCurlPath:", curlLibPath, " status:", curlLoaded);
        DebugLog.log("QiyiDownloadCenterService", "libCupidPath:", cupidLibPath, " status:", cupidLoaded);
    }

    /**
     * Tries the downloaded cube library first and, on success, records code 2 and its path in
     * CubeState. On a link error it records -2 and, if the dl_load_cube preference allows, falls
     * back to the bundled library. Either way it ends by sending "5001&" plus the total count,
     * e.g. 5001&3 after qtp and the remote cube both loaded.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadRemoteCube() {
        loadStepMsg += CubeState.getErrorCode();
        //优先加载远程下载器库
        usingLocalCube = false;
        try {
            //加载最新cube库
            HCDNDownloaderCreator.SystemLoadCube(cubeLibPath);
            CubeState.setTotalCount(3);
            cubeLoaded = true;
            //远程库加载正常
            CubeState.setErrorCode(2);
            // The path kept here is what initCubeCreator later stores as last_loaded_cube_path.
            CubeState.setMessage(cubeLibPath);
            loadStepMsg += CubeState.getErrorCode();
            DebugLog.log("QiyiDownloadCenterService", "远程库加载成功");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log("QiyiDownloadCenterService", "远程库加载失败 = " + CubeState.getTotalCount(), e.getMessage());
            cubeLoaded = false;
            //cube远程库加载异常
            CubeState.setErrorCode(-2);
            DownloadQosHelper.sendQos(context, "5001");
            // The link error text follows the code so the trace shows why the load failed.
            loadStepMsg += CubeState.getErrorCode() + e.getMessage();
            // When the preference forbids fallback, cubeLoaded stays false and initCubeCreator
            // will not build the engine.
            if (shouldUseLocalCube()) {
                DebugLog.log("QiyiDownloadCenterService", "远程库加载失败，切换成本地cube库");
                //改用包里本地库
                loadLocalCube(localCubePath);
            }
        }
        String statusMsg = "5001&" + CubeState.getTotalCount();
        DownloadQosHelper.sendQos(context, statusMsg);
    }

    /**
     * Loads the bundled or debug-named cube library, recording code 1 on success or -1 on failure,
     * then sends "5000&" plus the retry count, e.g. 5000&3 after a success. An empty path returns
     * at once, with no QoS message and with cubeLoaded and usingLocalCube left as they were.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadLocalCube(String localCubePath) {
        // The entry code is appended even when the path then turns out empty.
        loadStepMsg += CubeState.getErrorCode();
        DebugLog.log("QiyiDownloadCenterService", "loadLocalCube path:", localCubePath);
        if (TextUtils.isEmpty(localCubePath)) return;
        //使用包自带的cube库
        DebugLog.log("QiyiDownloadCenterService", "加载包自带的精简cube库");
        // Set before the load, so a later creator failure counts as a local (-1) failure.
        usingLocalCube = true;
        try {
            //加载本地库
            HCDNDownloaderCreator.SystemLoadCube(localCubePath);
            CubeState.setRetryCount(3);
            cubeLoaded = true;
            //本地库加载正常
            CubeState.setErrorCode(1);
            DebugLog.log("QiyiDownloadCenterService", "本地库加载成功");
            loadStepMsg += CubeState.getErrorCode();
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log("QiyiDownloadCenterService", "本地库加载失败:" + CubeState.getRetryCount(), e.getMessage());
            cubeLoaded = false;
            //cube本地库加载异常
            DownloadQosHelper.sendQos(context, "5000");
            CubeState.setErrorCode(-1);
            loadStepMsg += CubeState.getErrorCode() + e.getMessage();
        }
        String statusMsg = "5000&" + CubeState.getRetryCount();
        DownloadQosHelper.sendQos(context, statusMsg);
    }

    /**
     * Reads dl_load_cube with a default of 0; the values 0 and 2 allow the bundled fallback, and
     * any other value leaves the remote failure final.
     */
    private boolean shouldUseLocalCube() {
        int status = SharedPreferencesFactory.get(context, "dl_load_cube", 0);
        if (status == 0 || status == 2) {
            return true;
        }
        return false;
    }

    /**
     * Listens for connectivity, USB, power plug, screen and unlock broadcasts for the global task.
     * On API 33 and later it passes RECEIVER_NOT_EXPORTED, a flag that exists only from that
     * level, so no other app can send to it.
     */
    private void registerScreenReceiver() {
        screenReceiver = new NetworkStateReceiver();
        IntentFilter mScreenStatusFilter = new IntentFilter();
        //网络
        mScreenStatusFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //usb
        mScreenStatusFilter.addAction("android.hardware.usb.action.USB_STATE");
        //充电
        mScreenStatusFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        mScreenStatusFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        //亮屏/灭屏
        mScreenStatusFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenStatusFilter.addAction(Intent.ACTION_SCREEN_OFF);
        //解锁
        mScreenStatusFilter.addAction(Intent.ACTION_USER_PRESENT);
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(screenReceiver, mScreenStatusFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(screenReceiver, mScreenStatusFilter);
            }
        }
    }

    /**
     * Unregisters at most once and clears the field, so a second call does nothing instead of
     * hitting the IllegalArgumentException that unregistering an unknown receiver throws.
     */
    private void unregisterScreenReceiver() {
        if (screenReceiver != null && context != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * Updates the cached conditions from each broadcast, then forwards all four to the global task
     * whatever the action was.
     */
    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Gives the engine the new connection type first; networkState then becomes 1 only
                // on Wi-Fi and 0 for any other status.
                HCDNDownloaderCreator.SetCubeParam("conntype",
                        NetworkTypeUtils.getConnType(QiyiDownloadCenterService2.this.context));

                NetworkStatus netType = NetworkTypeUtils.getNetworkStatus(context);
                if (NetworkStatus.WIFI == netType) {
                    networkState = 1;
                } else if (NetworkStatus.OFF == netType) {
                    networkState = 0;
                } else {
                    networkState = 0;
                }
            } else if ("android.hardware.usb.action.USB_STATE".equals(action)) {
                // The connected extra sets usbState to 1 or 0; the action is expected to carry
                // extras, because getExtras is used without a null check.
                if (intent.getExtras().getBoolean("connected")) {
                    DebugLog.log("QiyiDownloadCenterService", "usb connect");
                    usbState = 1;
                } else {
                    DebugLog.log("QiyiDownloadCenterService", "usb disconnect");
                    usbState = 0;
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                lockScreenState = 0;
                DebugLog.log("QiyiDownloadCenterService", "screen on");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                lockScreenState = 1;
                DebugLog.log("QiyiDownloadCenterService", "screen off");
            }
            // Power and unlock actions reach here too and resend the unchanged values.
            updateTaskConditions(networkState, usbState, batteryLevel, lockScreenState);
        }
    }

    /**
     * Starts the Cupid SDK only when both curl and cupid loaded, building its init parameters from
     * package type, platform, display metrics, version strings and a databases directory.
     * CubeState's logged-in flag records whether createCupid finished. If either library is
     * missing it does nothing and leaves the flag unchanged.
     */
    private void initCupid() {
        try {
            if (curlLoaded && cupidLoaded) {
                Cupid.initialise(context);
                int client = 0;
                int clientType = CupidClientType.CLIENT_TYPE_GPHONE.value();
                String cupid_user_id = DownloadHelper.getCupidUserId(context);
                String uaa_user_id = QyContext.getQiyiId(context);
                String db_path = "";
                File f = context.getFilesDir();
                // db_path is the databases directory next to the files directory, e.g.
                // /data/data/pkg/files gives /data/data/pkg/databases/; it stays empty when
                // getFilesDir returns null.
                if (f != null) {
                    db_path = f.getParent() + "/databases/";
                }
                String app_version = null;
                int screen_width = 0;
                int screen_height = 0;
                int dpi = 0;
                String os_version = null;
                String mobile_key = null;
                String user_agent = null;
                String tv_domain_suffix = "";

                // The client value follows the installed package type: the main app, the comic
                // app, or the remaining client for any other package.
                if (ApkInfoUtil.isQiyiPackage(context)) {
                    client = Client.CLIENT_A71.value();
                } else if (ApkInfoUtil.isComicPackage(context)) {
                    client = Client.CLIENT_A71_CARTOON.value();
                } else {
                    client = Client.CLIENT_PPS.value();
                }

                // Pad builds replace the phone client type set above.
                if (PlatformUtil.isGpadPlatform()) {
                    clientType = CupidClientType.CLIENT_TYPE_GPAD.value();
                }

                app_version = PackageVersions.getVersionName(context);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                screen_width = dm.widthPixels;
                screen_height = dm.heightPixels;
                dpi = DeviceUtils.getDensityDpi(context);
                os_version = DeviceUtil.getOsVersion();
                mobile_key = QyContext.getAppChannelKey();
                // The user agent is encoded with StringUtils.encode before it goes into the
                // parameters.
                user_agent = StringUtils.encode(DeviceUtil.getUserAgent());
                if (!TextUtils.isEmpty(db_path)) {
                    DebugLog.log("QiyiDownloadCenterService", "cupiddb:", db_path);
                    File db_dir = new File(db_path);
                    // Creates the databases directory if it is missing so Cupid can keep its
                    // database there; a SecurityException is logged and setup goes on.
                    if (!db_dir.exists()) {
                        try {
                            StorageCheckor.getInternalStorageFilesDir(context, null);
                            db_dir.mkdirs();
                        } catch (SecurityException e1) {
                            ExceptionLogger.log(e1);
                        }
                    }
                }
                DebugLog.log("QiyiDownloadCenterService", "client:", client,
                        "\nclientType:", clientType,
                        "\ncupidUserId:", cupid_user_id,
                        "\nuaaUserId:", uaa_user_id,
                        "\ndbPath:", db_path,
                        "\nappVersion:", app_version,
                        "\nscreenWidth:", screen_width,
                        "\nscreenHeight:", screen_height,
                        "\ndpi:", dpi,
                        "\nosVersion:", os_version,
                        "\nmobileKey:", mobile_key,
                        "\nuserAgent:", user_agent,
                        "\ntvDomainSuffix:", tv_domain_suffix);
                CupidInitParam param = new CupidInitParam(client, clientType, cupid_user_id,
                        uaa_user_id, db_path, app_version, screen_width, screen_height, dpi,
                        os_version, mobile_key, user_agent, tv_domain_suffix, null);
                // The Cupid SDK status is set to 2 or 0 from the device check before createCupid
                // runs.
                CupidAdTool.setCupidSdkStatus(DeviceUtils.checkDeviceState(context) ? 2 : 0);
                Cupid.createCupid(param);
                CubeState.setLoggedIn(true);
            }
        } catch (UnsatisfiedLinkError e) {
            ExceptionLogger.log(e);
            CubeState.setLoggedIn(false);
        } catch (SecurityException e) {
            ExceptionLogger.log(e);
            CubeState.setLoggedIn(false);
        }
        DebugLog.log("QiyiDownloadCenterService", "cupid initialize:", CubeState.isLoggedIn());
    }

    /**
     * Picks the cube library to load. A debug name in DownloadConstance overrides everything and
     * loads that file from nativeLibraryDir. Otherwise the remote copy is used only when both its
     * path and the curl path name existing files, and the bundled libCube.so is used in every
     * other case.
     */
    private void loadCube() {
        loadStepMsg += CubeState.getErrorCode();
        // Resolved before the load because InitCubeCreator needs it later.
        hcdnDataPath = DownloadHelper.getCubeDbDir(context);
        boolean isRemoteFileValid = isRemoteCubeAvailable();
        DebugLog.log("QiyiDownloadCenterService", "isRemoteFileValid:", isRemoteFileValid);
        String sDebugCubeName = DownloadConstance.sDebugCubeName;
        if (TextUtils.isEmpty(sDebugCubeName)) {
            if (isRemoteFileValid) {
                loadRemoteCube();
            } else {
                loadLocalCube(localCubePath);
            }
        } else {
            loadLocalCube(context.getApplicationInfo().nativeLibraryDir + "/" + sDebugCubeName);
        }
        DebugLog.log("QiyiDownloadCenterService", "hcdn path:", hcdnClientPath);
        DebugLog.log("QiyiDownloadCenterService", "curl path:", curlLibPath);
        DebugLog.log("QiyiDownloadCenterService", "cube path:", cubeLibPath);
        DebugLog.log("QiyiDownloadCenterService", "mInitLib:", cubeLoaded);
    }

    /**
     * Maps the platform to the appdev_type string set after a successful init: gphone, gpad, or
     * unknown when neither matches. The phone check runs first.
     */
    private String getAppDevType2() {
        String sType = "unknown";
        if (PlatformUtil.isGphonePlatform()) {
            sType = "gphone";
        } else if (PlatformUtil.isGpadPlatform()) {
            sType = "gpad";
        }
        DebugLog.log("QiyiDownloadCenterService", "getAppDevType(): type = ", sType);
        return sType;
    }

    /**
     * Copies the stored QIYICOM boolean (default false) into CubeState's cancelled flag;
     * CubeInitTask runs it after the creator step, whatever that step's result.
     */
    private void updateQiyiComFlag() {
        CubeState.setCancelled(SharedPreferencesFactory.get(context, "QIYICOM", false, spName));
        DebugLog.log("QiyiDownloadCenterService", "QIYICOM:", CubeState.isCancelled());
    }

    /**
     * Compares the running version name with the stored one and stores the new value when they
     * differ, so a change is reported once per upgrade. A first run, where the stored value is the
     * empty default, counts as a change unless the version name is empty too.
     */
    private boolean isAppVersionChanged() {
        final String currVersion = PackageVersions.getVersionName(context);
        String prevVersion = SharedPreferencesFactory.get(context, "download.sp.key.app.version_name", "", spName);
        boolean changed = false;
        if (!TextUtils.equals(currVersion, prevVersion)) {
            changed = true;
            DebugLog.i("QiyiDownloadCenterService", "Current version: ", currVersion, ", previous version: ", prevVersion);
            SharedPreferencesFactory.set(context, "download.sp.key.app.version_name", currVersion, spName);
        }
        return changed;
    }

    /**
     * Sets the path fields from the given map, with fallbacks when it is null or empty. After an
     * upgrade it uses the all-empty default map so stored paths from the old version are not
     * loaded; otherwise it tries DownloadSettings' config map and then the stored preference map,
     * reporting each fallback through PageTraceUtils. A true result stops CubeInitTask.
     */
    private boolean resolveLibPaths(Map<String, String> libPathMap) {
        effectiveLibPaths = libPathMap;
        // 当APP版本升级时，不要加载本地保存的【上次启动APP】的库路径，以免使用了老版本的lib。
        boolean isAppUpgrading = isAppVersionChanged();
        // 路径表为空时，依次回退到默认值、下载配置、本地SP
        if (effectiveLibPaths == null || effectiveLibPaths.isEmpty()) {
            if (isAppUpgrading) {
                effectiveLibPaths = defaultLibPathMap();
                DebugLog.w("QiyiDownloadCenterService", "getEffectiveLibPath err, ignore local sp when app is upgrading.");
            } else {
                effectiveLibPaths = DownloadSettings.getInstance().getDownloadConfigMap();
                DebugLog.w("QiyiDownloadCenterService", "getEffectiveLibPath err");
                PageTraceUtils.report(new DLVException("getEffectiveLibPath err"), "getEffectiveLibPath err");

                if (effectiveLibPaths == null || effectiveLibPaths.isEmpty()) {
                    effectiveLibPaths = loadLibPathMapFromPrefs();
                    DebugLog.w("QiyiDownloadCenterService", "getRemoteSoPathMap mainProcess err");
                    PageTraceUtils.report(new DLVException("getRemoteSoPathMap mainProcess err"), "getRemoteSoPathMap mainProcess err");
                }
            }
        }

        // curl and cupid move as a pair: if either path is empty both switch to nativeLibraryDir,
        // e.g. the all-empty default map gives nativeLibraryDir/libmctocurl.so and
        // nativeLibraryDir/libcupid.so.
        cupidLibPath = effectiveLibPaths.get("PATH_CUPID");
        curlLibPath = effectiveLibPaths.get("PATH_LIBCURL");
        if (TextUtils.isEmpty(cupidLibPath) || TextUtils.isEmpty(curlLibPath)) {
            curlLibPath = context.getApplicationInfo().nativeLibraryDir + "/libmctocurl.so";
            cupidLibPath = context.getApplicationInfo().nativeLibraryDir + "/libcupid.so";
        }
        // A missing HCDN client path becomes empty; updateHcdnClientPath looks for a newer path
        // only while it is empty.
        hcdnClientPath = effectiveLibPaths.get("PATH_LIBHCDNCLIENTNET");
        if (hcdnClientPath == null) {
            hcdnClientPath = "";
        }
        // With an empty cubeLibPath, isRemoteCubeAvailable returns false and loadCube takes the
        // bundled library.
        cubeLibPath = effectiveLibPaths.get("PATH_LIBHCDNDOWNLOADER");
        localCubePath = context.getApplicationInfo().nativeLibraryDir + "/libCube.so";
        boolean cubeNotExist = false;
        if (TextUtils.isEmpty(cubeLibPath)) {
            if (localCubePath == null) {
                localCubePath = "";
                cubeNotExist = true;
            }
        }
        DebugLog.d("QiyiDownloadCenterService", "initRemoteSoPathMap:", String.valueOf(effectiveLibPaths));
        return cubeNotExist;
    }

    /**
     * All four keys with empty values, which sends curl, cupid and cube to their bundled copies
     * and leaves the HCDN client path empty.
     */
    @NonNull
    private static Map<String, String> defaultLibPathMap() {
        Map<String, String> libPathMap = new HashMap<>();
        libPathMap.put("PATH_LIBCURL", "");
        libPathMap.put("PATH_CUPID", "");
        libPathMap.put("PATH_LIBHCDNCLIENTNET", "");
        libPathMap.put("PATH_LIBHCDNDOWNLOADER", "");
        return libPathMap;
    }

    /**
     * The download libraries' paths as the main process knows them (the player module's effective
     * paths of curl, cupid, the HCDN client and the downloader): what the download process asks
     * through DownloadSettings when its own lookup came back empty.
     */
    public static Map<String, String> getDownloadConfigMap() {
        // Same four keys that startCubeInit asks for.
        List<String> libPathKeys = new ArrayList<>();
        libPathKeys.add("PATH_LIBCURL");
        libPathKeys.add("PATH_CUPID");
        libPathKeys.add("PATH_LIBHCDNCLIENTNET");
        libPathKeys.add("PATH_LIBHCDNDOWNLOADER");
        return PlayerHelper.getEffectiveLibPath2(libPathKeys);
    }

    /**
     * Reads the four paths from the song_download preferences, each defaulting to empty; it uses
     * the global app context, so no instance is needed.
     */
    public static Map<String, String> loadLibPathMapFromPrefs() {
        Map<String, String> libPathMap = new HashMap<>();
        libPathMap.put("PATH_LIBCURL", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBCURL", "", spName));
        libPathMap.put("PATH_CUPID", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_CUPID", "", spName));
        libPathMap.put("PATH_LIBHCDNCLIENTNET", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNCLIENTNET", "", spName));
        libPathMap.put("PATH_LIBHCDNDOWNLOADER", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNDOWNLOADER", "", spName));
        return libPathMap;
    }

    /**
     * Builds the engine once a cube library is loaded. It sets the global cube parameters, calls
     * InitCubeCreator with the resolved paths, and on success hands the creator to the callback,
     * starts the global task and stores the loaded path and version. On failure it records an
     * error code by library source, sends a QoS message and drops the creator. It returns early,
     * posting the load trace, when a creator already exists or no cube loaded.
     */
    private void initCubeCreator(HcdnDownloaderCallback callback) {
        if (hcdnCreator != null || !cubeLoaded) {
            CubeState.setCubeInitMessage("cube load fail");
            DebugLog.log("QiyiDownloadCenterService", "mHCDNDownloader is null or mInitLib is false");
            // The += inside the call appends the current error code to loadStepMsg and posts the
            // extended trace.
            DownloadInfoMonitor.postLog(loadStepMsg += CubeState.getErrorCode());
            return;
        }
        hcdnCreator = new HCDNDownloaderCreator();
        try {
            String platform = PlatformUtil.getPlatformCode(context);
            String networkType = NetworkTypeUtils.getNetworkType(context);
            String mode = DownloadExternalHelper.getPingbackMode(context);
            String ad_dir = DownloadHelper.getPlayerDir(context, "puma/cube_cache");
            String adDbDir = DownloadHelper.getCubeAdDbDir(context);
            String cupid_path = cupidLibPath;
            String rs = "1";
            //公共参数
            HCDNDownloaderCreator.SetCubeParam("platform", platform);
            // Sent as the string true or false from the Gplay platform check.
            HCDNDownloaderCreator.SetCubeParam("International", String.valueOf(PlatformUtil.isGplayPlatform()));
            HCDNDownloaderCreator.SetCubeParam("ad_dir", ad_dir);
            HCDNDownloaderCreator.SetCubeParam("cube_ad_db_dir", adDbDir);
            HCDNDownloaderCreator.SetCubeParam("cupid_path", cupid_path);
            HCDNDownloaderCreator.SetCubeParam("qtp_path", qtpLibPath);
            HCDNDownloaderCreator.SetCubeParam("rs", rs);
            HCDNDownloaderCreator.SetCubeParam("net_status", networkType);
            HCDNDownloaderCreator.SetCubeParam("locale", mode);

            //cube统计数据
            HCDNDownloaderCreator.SetCubeParam("cube_uuid", DownloadHelper.getCubeUuid(context));
            HCDNDownloaderCreator.SetCubeParam("qyid", QyContext.getQiyiId(context));
            HCDNDownloaderCreator.SetCubeParam("conntype", NetworkTypeUtils.getConnType(context));
            HCDNDownloaderCreator.SetCubeParam("app_v", QyContext.getClientVersion(context));

            DebugLog.log("QiyiDownloadCenterService", "platform:", platform);
            DebugLog.log("QiyiDownloadCenterService", "rs:", rs);
            DebugLog.log("QiyiDownloadCenterService", "ad_dir:", ad_dir);
            DebugLog.log("QiyiDownloadCenterService", "cube_ad_db_dir:", adDbDir);
            DebugLog.log("QiyiDownloadCenterService", "cupid_path:", cupid_path);
            DebugLog.log("QiyiDownloadCenterService", "networkType:", networkType);
            DebugLog.log("QiyiDownloadCenterService", "locale:", mode);

            //设置cube反馈文件路径
            setCubeFeedbackPaths(hcdnCreator);

            //从公共参数中取出ver,plat,prod
            String pingback = PlatformUtil.getPingbackP1(context);
            // The pingback P1 value is split on underscores into plat, ver and prod, and a part
            // StringUtils.toInt cannot read falls back to its default. With fewer than three
            // parts, e.g. a value with one underscore, all three take the defaults 2, 22 and 222.
            String[] ss = pingback.split("_");
            int plat, ver, prod;
            if (ss.length >= 3) {
                plat = StringUtils.toInt((Object) ss[0], 2);
                ver = StringUtils.toInt((Object) ss[1], 22);
                prod = StringUtils.toInt((Object) ss[2], 222);
            } else {
                plat = 2;
                ver = 22;
                prod = 222;
            }

            // Three middle arguments are null; curlLibPath is the same path loadNativeLibs tried
            // to load.
            boolean bInit = hcdnCreator.InitCubeCreator(plat, ver, prod, null, null, null,
                    hcdnClientPath, hcdnDataPath, curlLibPath);
            DebugLog.log("QiyiDownloadCenterService", "InitCubeCreator:", bInit);
            // Checked right after init, so a combined HCDN and curl failure sets CubeState stopped
            // before the version is read.
            checkCubeErrorInfo(hcdnCreator);

            //获取cube版本
            String xcubever = HCDNDownloaderCreator.GetVersion();
            CubeState.setCubeInitMessage(xcubever);
            DebugLog.log("QiyiDownloadCenterService", "cube version:", CubeState.getCubeInitMessage());

            if (!bInit) {
                //初始化失败
                CubeState.setCubeInitMessage("initCubeCreator fail");
                // The error code names the library that was in use, -2 for remote and -1 for
                // bundled.
                if (!usingLocalCube) {
                    CubeState.setErrorCode(-2);
                } else {
                    CubeState.setErrorCode(-1);
                }
                DownloadQosHelper.sendQos(context, "5015");
                // Clearing the creator lets the guard at the top pass on a later call.
                hcdnCreator = null;
            } else {
                // On success appdev_type is set before the callback and the global task see the
                // creator.
                String sType = getAppDevType2();
                HCDNDownloaderCreator.SetCubeParam("appdev_type", sType);
                if (callback != null) {
                    callback.onDownloaderCreated(hcdnCreator);
                }
                createGlobalTask(hcdnCreator);
                String loadedLibPath = CubeState.getMessage();
                // Path and version are stored only when both are known; after a bundled load the
                // message holds whatever was there before, since only loadRemoteCube sets it.
                if (!TextUtils.isEmpty(loadedLibPath) && !TextUtils.isEmpty(xcubever)) {
                    SharedPreferencesFactory.set(context, "last_loaded_cube_path", loadedLibPath, "song_download");
                    SharedPreferencesFactory.set(context, "last_loaded_cube_version", xcubever, "song_download");
                }
                DownloadHelper.saveCubeVersion(context, CubeState.getCubeInitMessage());
            }
        } catch (UnsatisfiedLinkError e) {
            hcdnCreator = null;
            CubeState.setCubeInitMessage("cube init creator fail" + " unsatisfiedlinkerror");
            DebugLog.log("QiyiDownloadCenterService", "cube initialize failed:", e.getMessage());
            if (!usingLocalCube) {
                CubeState.setErrorCode(-2);
            } else {
                CubeState.setErrorCode(-1);
            }
            DownloadQosHelper.sendQos(context, "5020");
            DownloadInfoMonitor.postLog(loadStepMsg += CubeState.getErrorCode());
            return;
        }
    }

    /**
     * True only when the remote cube and curl paths are both non-empty and both files exist; an
     * empty path returns false without checking files.
     */
    private boolean isRemoteCubeAvailable() {
        boolean isRemotePathValid = !TextUtils.isEmpty(cubeLibPath) && !TextUtils.isEmpty(curlLibPath);
        DebugLog.log("QiyiDownloadCenterService", "isRemotePathValid:", isRemotePathValid);
        if (isRemotePathValid) {
            DebugLog.log("QiyiDownloadCenterService", "远程库路径存在，check远程库本地文件是否存在");
            DebugLog.log("QiyiDownloadCenterService", "libCubePath:", cubeLibPath);
            DebugLog.log("QiyiDownloadCenterService", "libCurlPath:", curlLibPath);
            File f1 = new File(cubeLibPath);
            File f2 = new File(curlLibPath);
            if (f1.exists() && f2.exists()) {
                DebugLog.log("QiyiDownloadCenterService", "远程库本地文件存在");
                return true;
            } else {
                DebugLog.log("QiyiDownloadCenterService", "远程库本地文件不存在");
                return false;
            }
        } else {
            DebugLog.log("QiyiDownloadCenterService", "cube或curl远程路径为空");
            return false;
        }
    }

    /**
     * Gives the engine its HCDN base path and a feedback file inside it. The file name is appended
     * with no separator, e.g. base /x/hcdn/ gives /x/hcdn/cube_feedback.txt. With no base path
     * nothing is set.
     */
    private void setCubeFeedbackPaths(HCDNDownloaderCreator hcdnCreator) {
        if (hcdnCreator == null) {
            return;
        }
        //反馈文件路径
        String hcdnBasePath = DownloadHelper.getHcdnBasePath(context);
        String cusorPath = "";
        if (!TextUtils.isEmpty(hcdnBasePath)) {
            cusorPath = hcdnBasePath + "cube_feedback.txt";
            //cube反馈文件路径
            HCDNDownloaderCreator.SetCubeParam("HCDN_Basepath", hcdnBasePath);
            HCDNDownloaderCreator.SetCubeParam("cube_feedback_dir", cusorPath);
            DebugLog.log("QiyiDownloadCenterService", "cube feedbackPath:", cusorPath);
            DebugLog.log("QiyiDownloadCenterService", "cube hcdnBasePath:", hcdnBasePath);
        } else {
            DebugLog.log("QiyiDownloadCenterService", "hcdnBasePath is null");
        }

    }

    /**
     * Starts one global task for the creator. It seeds the screen state and registers the receiver
     * before building and starting the task; broadcasts that arrive before the field is set only
     * update the cached values, since updateTaskConditions skips a null task. A SecurityException
     * is logged and leaves globalTask null, and an existing task means nothing is done.
     */
    private void createGlobalTask(HCDNDownloaderCreator hcdnCreator) {
        if (hcdnCreator != null && globalTask == null) {
            try {
                DebugLog.log("QiyiDownloadCenterService", "createGlobalCubeTask");

                updatePowerState();
                registerScreenReceiver();
                //全局任务
                globalTask = new GlobalCubeTask(hcdnCreator);
                globalTask.start();
            } catch (SecurityException e) {
                ExceptionLogger.log(e);
            }
        } else {
            DebugLog.log("QiyiDownloadCenterService", "global cube task already created");
        }
    }

    /**
     * 更新cube条件信息
     */
    private void updateTaskConditions(int wifi, int usb, int battery, int screen) {
        // Reports only when a task exists and none of the four values is -1; battery goes out as
        // the value held in batteryLevel.
        if (globalTask != null) {
            DebugLog.log("QiyiDownloadCenterService", "wifi = ", wifi);
            DebugLog.log("QiyiDownloadCenterService", "power = ", usb);
            DebugLog.log("QiyiDownloadCenterService", "battery = ", battery);
            DebugLog.log("QiyiDownloadCenterService", "lockScreen = ", screen);
            if (wifi != -1 && usb != -1 && battery != -1 && screen != -1) {
                globalTask.reportDeviceState(wifi, usb, battery, screen);
            }
        }
    }

    /**
     * Sends the bean's iValue to the global task as an empty message code, and does nothing until
     * the task exists. The bean must not be null, because iValue is read first.
     */
    public void updateTaskValue(DownloadExBean bean) {
        int value = bean.iValue;
        if (globalTask != null) {
            globalTask.sendEmptyMessage(value);
        }
    }

    /**
     * 取消全局任务
     *
     */
    private void cancelGlobalTask() {
        // Stops the broadcasts first, then sends an all-zero state report before cancelling.
        // globalTask is not cleared, so createGlobalTask will not start another task on this
        // instance.
        if (globalTask != null) {
            unregisterScreenReceiver();
            globalTask.reportDeviceState(0, 0, 0, 0);
            globalTask.cancel();
            DebugLog.log("QiyiDownloadCenterService", "globalTask.cancel");
        }
    }

    /**
     * Takes things down in order: the global task and receiver, then Cupid on the calling thread,
     * then the creator in a job. The creator is read and cleared inside that job, so
     * getHcdnCreator can still return it until the job runs.
     */
    public void destroy() {
        cancelGlobalTask();
        //关闭cupid
        try {
            Cupid.destroyCupid();
        } catch (UnsatisfiedLinkError e) {
            ExceptionLogger.log(e);
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    DebugLog.log("QiyiDownloadCenterService", "destroy hcdndownloader");
                    if (hcdnCreator != null) {
                        hcdnCreator.DestroyHCDNDownloaderCreator();
                        hcdnCreator = null;
                    }
                } catch (UnsatisfiedLinkError e) {
                    ExceptionLogger.log(e);
                }
            }

        }, "DestroyHCDNDownloaderCreator");
    }

    /** The engine's creator once it is built; null while it is not (or could not be). */
    public HCDNDownloaderCreator getHcdnCreator() {
        return hcdnCreator;
    }

    /**
     * Starts initialisation without waiting for it; the callback gets the creator only if this run
     * builds it.
     */
    public void init(HcdnDownloaderCallback callback) {
        startCubeInit(new CubeInitTask(callback));
    }

    /**
     * The path lookup runs on the config manager's executor and the native loading on the main
     * thread. Both stages check CubeState's active state, so once setup is done a new init only
     * refreshes the HCDN client path.
     */
    private void startCubeInit(CubeInitTask task) {
        QiyiDownloadConfigMgr.getInstance().executeSafe(new Runnable() {
            @Override
            public void run() {
                if (CubeState.isActiveState()) {
                    DebugLog.d("QiyiDownloadCenterService", "initCube already");
                    updateHcdnClientPath();
                    return;
                }
                long begin = System.currentTimeMillis();
                List<String> libPathKeys = new ArrayList<>();
                libPathKeys.add("PATH_LIBCURL");
                libPathKeys.add("PATH_CUPID");
                libPathKeys.add("PATH_LIBHCDNCLIENTNET");
                libPathKeys.add("PATH_LIBHCDNDOWNLOADER");
                // Asks the player module for the four library paths; an empty answer is handled by
                // resolveLibPaths.
                Map<String, String> libPath = PlayerHelper.getEffectiveLibPath2(libPathKeys);
                DebugLog.d("QiyiDownloadCenterService", "effectiveLibPath:" + libPath);
                task.setLibPaths(libPath);
                DebugLog.d("QiyiDownloadCenterService", (System.currentTimeMillis() - begin) + " @getEffectiveLibPath");
                // 切到主线程执行初始化
                MainThreadExecutor.getInstance().post(task);
            }
        });
    }

    /**
     * Carries the callback and the looked-up paths from the background lookup to the main thread.
     */
    private class CubeInitTask implements Runnable {
        private HcdnDownloaderCallback callback;
        private Map<String, String> libPaths;

        public CubeInitTask(HcdnDownloaderCallback callback) {
            this.callback = callback;
        }

        /**
         * Must be set before the task is posted, because run passes these paths to
         * resolveLibPaths.
         */
        public void setLibPaths(Map<String, String> libPaths) {
            this.libPaths = libPaths;
        }

        @UiThread
        @Override
        public void run() {
            // Checked again on the main thread, since another init may have finished between the
            // lookup and this post.
            if (CubeState.isActiveState()) {
                DebugLog.d("QiyiDownloadCenterService", "initCube already UiThread");
                return;
            }
            // Stops before any native load when resolveLibPaths reports the cube library missing.
            if (resolveLibPaths(libPaths)) {
                DebugLog.d("QiyiDownloadCenterService", "initCube path empty");
                return;
            }
            // The order matters: loadNativeLibs sets the curl and cupid flags that initCupid needs
            // and also sets qtpLibPath, and the cube must be loaded before initCubeCreator builds
            // the engine.
            loadNativeLibs();
            initCupid();
            loadCube();
            initCubeCreator(callback);
            updateQiyiComFlag();
        }
    }

    /**
     * Takes up an HCDN client path that became known after init. It acts only when the creator
     * exists and the current path is empty, then sets hcdn_path on the creator and stores the new
     * path in the field and in effectiveLibPaths.
     */
    private void updateHcdnClientPath() {
        if (hcdnCreator == null) {
            DebugLog.d("QiyiDownloadCenterService", "updateLibHcdnClientPath: mHcdnDownloader is null, do nothing.");
            return;
        }
        if (!TextUtils.isEmpty(hcdnClientPath)) {
            DebugLog.d("QiyiDownloadCenterService", "updateLibHcdnClientPath: libHcdnClientPath is loaded, do nothing.");
            return;
        }
        String oldHcdnClientPath = hcdnClientPath;
        DebugLog.d("QiyiDownloadCenterService", "checking hcdn update");
        List<String> libPathKeys = new ArrayList<>();
        libPathKeys.add("PATH_LIBHCDNCLIENTNET");
        Map<String, String> libPath = PlayerHelper.getEffectiveLibPath2(libPathKeys);
        String newHcdnClientPath = libPath.get("PATH_LIBHCDNCLIENTNET");
        if (!TextUtils.isEmpty(newHcdnClientPath) && !TextUtils.equals(oldHcdnClientPath, newHcdnClientPath)) {
            DebugLog.d("QiyiDownloadCenterService", "current libHcdnClientPath: ", oldHcdnClientPath);
            DebugLog.d("QiyiDownloadCenterService", "SetParam: hcdn_path=", newHcdnClientPath);
            hcdnCreator.SetParam("hcdn_path", newHcdnClientPath);
            hcdnClientPath = newHcdnClientPath;
            effectiveLibPaths.put("PATH_LIBHCDNCLIENTNET", newHcdnClientPath);
        }
    }

}
