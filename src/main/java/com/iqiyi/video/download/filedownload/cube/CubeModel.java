/*
 * Loads the native download libraries and the Cupid engine, then builds an HCDNDownloaderCreator
 * and hands it to a CubeCreatorListener. init checks the online switch and gives
 * CubeExecutor.execute3 a job that gathers the effective library paths and posts CubeInitTask
 * through UiThreadExecutor. The task then resolves paths, loads the curl, qtp and cupid libraries,
 * initialises Cupid, and loads the cube library from the remote path or the one bundled with the
 * app. Instance fields carry paths and load flags from step to step, so the steps must run in that
 * order. Results go to CubeModel2 status setters, to the listener, and to FileDownloadManager when
 * creation fails.
 */
package com.iqiyi.video.download.filedownload.cube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.app.PackageVersions;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.iqiyi.cable.utils.UiThreadExecutor;
import com.iqiyi.video.download.filedownload.FileDownloadManager;
import com.iqiyi.video.download.filedownload.agent.FileDownloadAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadConstance;

/**
 * Cube 核心类，处理Cube的加载和初始化
 */
public class CubeModel {
    private static final String TAG = "CubeModel";
    /**
     * Lazily created in getInstance with double-checked locking on CubeModel.class.
     */
    private static CubeModel instance;
    private Context appContext;     // 全局Context
    /**
     * Created at most once per instance in initCubeInterface, which only runs while this is null.
     * It is reset to null when creation fails or when a forced local load may not be kept.
     */
    private HCDNDownloaderCreator hcdnDownloader;   // cube对象

    private boolean cubeLoaded = false;     // 库是否加载成功
    /**
     * Set by loadRemoteCube (false) and loadLocalCube (true). initCubeInterface reads it to pick
     * load status -2 or -1 on failure.
     */
    private boolean loadingLocalCube = false;   // 是否本地cube库
    private static String spName = "song_download";
    /**
     * Filled by resolveLibPaths; updateHcdnClientPath later overwrites its PATH_LIBHCDNCLIENTNET
     * entry.
     */
    private Map<String, String> libPathMap; // 库路径表
    /**
     * Written by loadNativeLibs and read by initCupid, which only starts Cupid when both this and
     * cupidLoaded are true.
     */
    boolean curlLoaded = false;     // curl是否加载成功
    boolean cupidLoaded = false;    // cupid是否加载成功

    private String cubeDataPath;    // cube数据目录
    private String libHcdnClientPath;   // hcdn client的so库路径
    private String libCurlPath; // cube底层需要的curl的so库路径
    private String libCupidPath;    // cupid的so库路径
    private String libCubePath; // cube下载的so库路径
    /**
     * Built as nativeLibraryDir + "/libCube.so"; for example "<nativeLibraryDir>/libCube.so".
     */
    private String localCubePath;   // 默认包自带的cube的 so库路径
    private String qtpPath; // qtp的so库路径

    /**
     * The first call creates the instance. Later calls return the same object without taking the
     * lock once it is set.
     */
    public static CubeModel getInstance() {
        if (instance == null) {
            synchronized (CubeModel.class) {
                if (instance == null) {
                    instance = new CubeModel();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the four library path keys from the spName preferences, each defaulting to "".
     * resolveLibPaths uses this as a fallback when no effective paths were supplied and the app
     * version has not changed.
     */
    public static Map<String, String> getSpLibPaths() {
        Map<String, String> spLibPaths = new HashMap<>();
        spLibPaths.put("PATH_LIBCURL", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBCURL", "", spName));
        spLibPaths.put("PATH_CUPID", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_CUPID", "", spName));
        spLibPaths.put("PATH_LIBHCDNCLIENTNET", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNCLIENTNET", "", spName));
        spLibPaths.put("PATH_LIBHCDNDOWNLOADER", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNDOWNLOADER", "", spName));
        return spLibPaths;
    }

    /**
     * Runs the loading chain once effective paths are known. pathMap must be set through
     * setPathMap before run, as postInitTask does.
     */
    private class CubeInitTask implements Runnable {

        private CubeCreatorListener listener;
        private Map<String, String> pathMap;

        public CubeInitTask(CubeCreatorListener listener) {
            this.listener = listener;
        }

        public void setPathMap(Map<String, String> pathMap) {
            this.pathMap = pathMap;
        }

        @UiThread
        @Override
        public void run() {
            // Guards against a second load if another init already finished while this task was
            // queued.
            if (CubeModel2.isCubeLoaded()) {
                DebugLog.d(TAG, "initCube already UiThread");
            } else {
                // A true result stops the chain before any library is loaded, so the listener is
                // not called.
                if (resolveLibPaths(pathMap)) {
                    DebugLog.d(TAG, "initCube path empty");
                    return;
                }

                // Order matters: loadNativeLibs sets curlLoaded, cupidLoaded and qtpPath,
                // initCupid needs both flags, and loadCube passes qtpPath on to the cube.
                loadNativeLibs();
                initCupid();
                loadCube(listener);
            }
        }
    }

    /**
     * 初始化cupid engine
     *
     */
    private void initCupid() {

        // When either native library failed to load, nothing here runs and the cube-ready flag
        // keeps its previous value; only the final log line is written.
        try {
            if (curlLoaded && cupidLoaded) {
                Cupid.initialise(appContext);
                // 客户端类型
                int userStyle = CupidClientType.CLIENT_TYPE_GPHONE.value();
                // Tablet platforms report the GPAD client type, and all others keep GPHONE.
                if (PlatformUtil.isGpadPlatform()) {
                    userStyle = CupidClientType.CLIENT_TYPE_GPAD.value();
                }
                final String qiyiId = CubeModel2.getQiyiId(appContext);
                // 获取Qyid
                String qyid = QyContext.getQiyiId(appContext);
                String appVersion = "";
                int clientId = Client.CLIENT_PPS.value();
                // The client id defaults to CLIENT_PPS and becomes CLIENT_A71 only when
                // ApkInfoUtil.isQiyiPackage is true.
                if (ApkInfoUtil.isQiyiPackage(appContext)) {
                    clientId = Client.CLIENT_A71.value();
                }

                // 获取app版本信息
                appVersion = PackageVersions.getVersionName(appContext);

                // 获取分辨率
                DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                int imei = DeviceUtils.getImeiValue(appContext);
                // 获取系统版本号
                String osVersion = DeviceUtil.getOsVersion();
                // 获取渠道号
                String fromSubtype = QyContext.getAppChannelKey();
                String model = StringUtils.encoding(DeviceUtil.getMobileModel());
                // gps为空
                String gps = "";
                String dbParentPath;
                File dir = appContext.getFilesDir();
                if (dir != null) {
                    // Takes the databases folder beside the files folder; a files dir of
                    // "/data/data/pkg/files" gives "/data/data/pkg/databases/".
                    dbParentPath = dir.getParent() + "/databases/";
                } else {
                    dbParentPath = "";
                }

                CupidInitParam cupidInitParam = new CupidInitParam(clientId, userStyle, qiyiId, qyid, dbParentPath,
                        appVersion, width, height, imei, osVersion, fromSubtype, model, gps, null);
                // The SDK status JSON is set before createCupid, and the ready flag becomes true
                // only after createCupid returns without throwing.
                Cupid.setSdkStatus(CubeModel2.getCupidLogJson());
                Cupid.createCupid(cupidInitParam);
                CubeModel2.setCubeReady(true);
            }
        } catch (UnsatisfiedLinkError e) {
            // Any failure, native or otherwise, marks the cube as not ready instead of propagating
            // out of the UI task.
            e.printStackTrace();
            CubeModel2.setCubeReady(false);
        } catch (Throwable e) {
            e.printStackTrace();
            CubeModel2.setCubeReady(false);
        }
        DebugLog.log(TAG, "cupid initialize:", CubeModel2.isCubeReady());

    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadNativeLibs() {
        // 加载cupid引擎需要的curl库
        try {
            // Each of the three loads has its own try block, so a curl failure does not stop the
            // qtp or cupid attempts.
            System.load(libCurlPath);
            curlLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            curlLoaded = false;
        } catch (SecurityException e) {
            curlLoaded = false;
        }
        // 加载qtp库
        qtpPath = appContext.getApplicationInfo().nativeLibraryDir + "/lib" + "qtpclient" + ".so";
        try {
            System.load(qtpPath);
            // Cube mode 2 is recorded only after a successful qtp load; a failure is logged and
            // leaves the mode as it was.
            CubeModel2.setCubeMode(2);
            DebugLog.log(TAG, "qtp加载成功");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log(TAG, "qtp加载失败 = " + CubeModel2.getCubeMode(), e.getMessage());
        }
        // 加载cupid so库
        try {
            System.load(libCupidPath);
            cupidLoaded = true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            cupidLoaded = false;
        }

        DebugLog.log(TAG, "libCurlPath:", libCurlPath, " status:", curlLoaded);
        DebugLog.log(TAG, "libCupidPath:", libCupidPath, " status:", cupidLoaded);
    }

    /**
     * 重置hcdn so库的路径
     */
    private void updateHcdnClientPath() {
        // Nothing can be updated before initCubeInterface has created the downloader.
        if (hcdnDownloader == null) {
            DebugLog.d(TAG, "updateLibHcdnClientPath: mHcdnDownloader is null, do nothing.");
            return;
        }

        // Because of this early return, the lookup below only happens while the current client
        // path is still empty.
        if (!TextUtils.isEmpty(libHcdnClientPath)) {
            DebugLog.d(TAG, "updateLibHcdnClientPath: libHcdnClientPath is loaded, do nothing.");
            return;
        }

        // Keeps the field value for comparison, because the local variable declared below shadows
        // the field.
        String lastLibHcdnClientPath = libHcdnClientPath;
        DebugLog.d(TAG, "checking hcdn update");

        List<String> list = new ArrayList<>();
        list.add("PATH_LIBHCDNCLIENTNET");
        Map pathMap = CubeModel2.getEffectiveLibPaths(list);
        String libHcdnClientPath = (String) pathMap.get("PATH_LIBHCDNCLIENTNET");

        /*
         * a.当libHcdnClientPath为空时。不用重置；
         * b.当libHcdnClientPath不为空时。与之前的不一样时才重置
         */
        if (!TextUtils.isEmpty(libHcdnClientPath)) {
            // The downloader is reconfigured only for a non-empty path that differs from the
            // previous one. Both the field and libPathMap are updated afterwards, so a later call
            // with the same path does nothing.
            if (!TextUtils.equals(lastLibHcdnClientPath, libHcdnClientPath)) {
                DebugLog.d(TAG, "current libHcdnClientPath: ", lastLibHcdnClientPath);
                DebugLog.d(TAG, "SetParam: hcdn_path=", libHcdnClientPath);

                hcdnDownloader.SetParam("hcdn_path", libHcdnClientPath);
                this.libHcdnClientPath = libHcdnClientPath;
                libPathMap.put("PATH_LIBHCDNCLIENTNET", libHcdnClientPath);
            }
        }
    }

    /**
     * 判断远程库文件是否存在
     */
    private boolean isRemoteFilesExist() {
        boolean isExists = false;
        // Both the cube and curl paths must be non-empty. libCurlPath may already point at the
        // bundled libmctocurl.so when resolveLibPaths replaced it.
        boolean isRemotePathValid = !(TextUtils.isEmpty(libCubePath) || TextUtils.isEmpty(libCurlPath));
        DebugLog.log(TAG, "isRemotePathValid:", isRemotePathValid);
        if (isRemotePathValid) {
            DebugLog.log(TAG, "远程库路径存在，check远程库本地文件是否存在");
            DebugLog.log(TAG, "libCubePath:", libCubePath);
            DebugLog.log(TAG, "libCurlPath:", libCurlPath);
            File cubeFile = new File(libCubePath);
            File curlFile = new File(libCurlPath);

            // Existence of both files on disk decides true; the content of the files is not
            // checked.
            if (cubeFile.exists() && curlFile.exists()) {
                isExists = true;
                DebugLog.log(TAG, "远程库本地文件存在");
            } else {
                DebugLog.log(TAG, "远程库本地文件不存在");
            }
        } else {
            DebugLog.log(TAG, "cube或curl远程路径为空");
        }

        return isExists;
    }

    @NonNull
    private static Map<String, String> getDefaultLibPaths() {
        Map<String, String> defaultPathMap = new HashMap<>();
        defaultPathMap.put("PATH_LIBCURL", "");
        defaultPathMap.put("PATH_CUPID", "");
        defaultPathMap.put("PATH_LIBHCDNCLIENTNET", "");
        defaultPathMap.put("PATH_LIBHCDNDOWNLOADER", "");
        return defaultPathMap;
    }

    /**
     * 初始化获取远程库路径、初始化cube对象
     *
     * @param context
     * @param listener
     */
    public void init(Context context, CubeCreatorListener listener) {
        // Keeps the application context, so the instance does not hold on to an Activity passed in
        // by the caller.
        appContext = context.getApplicationContext();
        // The download config must be initialised before isCubeDownloadEnabled is read. When the
        // switch is off, no task is queued and the listener is never called.
        CubeModel2.initCubeDownloadConfig();
        if (CubeModel2.isCubeDownloadEnabled()) {
            CubeInitTask task = new CubeInitTask(listener);
            postInitTask(task);
            DebugLog.log(TAG, "online config enable cube download");
        } else {
            DebugLog.log(TAG, "online config not allow cube download");
        }
    }

    /**
     * 加载远程cube库
     *
     * @param listener
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadRemoteCube(CubeCreatorListener listener) {
        loadingLocalCube = false;
        // On success the remote path is recorded with setCubeLibPath, which initCubeInterface
        // later saves as last_loaded_cube_path.
        try {
            HCDNDownloaderCreator.SystemLoadCube(libCubePath);
            CubeModel2.setCubeMode(3);
            cubeLoaded = true;
            CubeModel2.setCubeLoadStatus(2);
            CubeModel2.setCubeLibPath(libCubePath);
            initCubeInterface(listener, false);
            DebugLog.log(TAG, "远程库加载成功");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log(TAG, "远程库加载失败 = ", e.getMessage());
            // A remote load failure is reported with code 7001 and then falls back to the bundled
            // library.
            FileDownloadAgent.deliverException(appContext, "7001", e.getMessage());
            cubeLoaded = false;
            CubeModel2.setCubeLoadStatus(-2);

            // 加载远端CUBE.so失败，加载本地CUBE.so
            localCubePath = appContext.getApplicationInfo().nativeLibraryDir + "/lib" + "Cube" + ".so";
            loadLocalCube(listener);
        }
    }

    private void postInitTask(CubeInitTask task) {
        CubeExecutor.execute3(new Runnable() {
            @Override
            public void run() {
                // Once the cube is loaded, a later init only refreshes the hcdn client path. Any
                // Throwable from that refresh is printed and swallowed.
                if (CubeModel2.isCubeLoaded()) {
                    DebugLog.d(TAG, "initCube already");
                    try {
                        updateHcdnClientPath();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                } else {
                    long start = System.currentTimeMillis();
                    List<String> list = new ArrayList<>();
                    list.add("PATH_LIBCURL");
                    list.add("PATH_CUPID");
                    list.add("PATH_LIBHCDNCLIENTNET");
                    list.add("PATH_LIBHCDNDOWNLOADER");
                    Map effectiveLibPaths;
                    // Collects all four library paths in one call and stores them in the task
                    // before it is posted, because CubeInitTask.run reads pathMap.
                    effectiveLibPaths = CubeModel2.getEffectiveLibPaths(list);
                    DebugLog.d(TAG, "effectiveLibPath:" + effectiveLibPaths);
                    task.setPathMap(effectiveLibPaths);

                    DebugLog.d(TAG, System.currentTimeMillis() - start + " @getEffectiveLibPath");

                    UiThreadExecutor.post(task);
                }
            }
        });
    }

    /**
     * 检查app是否有升级过版本
     *
     * @return true:app升级了版本，false:app没有升级
     */
    private boolean checkAppVersionChanged() {
        // Compares the current version name with the one saved under
        // download.sp.key.app.version_name. When they differ, the new name is saved right away, so
        // only the first check after an upgrade returns true.
        String appVersionName = PackageVersions.getVersionName(appContext);
        String appVersionNameKey = "download.sp.key.app.version_name";
        String previousVersionName = SharedPreferencesFactory.get(appContext, appVersionNameKey, "", spName);

        boolean hasVersionChanged = !TextUtils.equals(appVersionName, previousVersionName);
        if (hasVersionChanged) {
            DebugLog.i(TAG, "Current version: ", appVersionName, ", previous version: ", previousVersionName);
            SharedPreferencesFactory.set(appContext, appVersionNameKey, appVersionName, spName);
        }
        return hasVersionChanged;
    }

    /**
     * 加载本地cube库
     *
     * @param listener
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadLocalCube(CubeCreatorListener listener) {
        // The bundled library always lives in the app's nativeLibraryDir as libCube.so.
        String localCubePath = appContext.getApplicationInfo().nativeLibraryDir + "/lib" + "Cube" + ".so";
        DebugLog.log(TAG, "loadLocalCube path:", localCubePath);
        DebugLog.log(TAG, "加载包自带的精简cube库");
        loadingLocalCube = true;

        try {
            HCDNDownloaderCreator.SystemLoadCube(localCubePath);
            // On success the load status becomes 1 and the downloader is created with the normal
            // cube-loaded guard.
            CubeModel2.setCubePlaceholder(3);
            cubeLoaded = true;
            CubeModel2.setCubeLoadStatus(1);
            initCubeInterface(listener, false);
            DebugLog.log(TAG, "本地库加载成功");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log(TAG, "本地库加载失败:", e.getMessage());
            cubeLoaded = false;
            CubeModel2.setCubeLoadStatus(-1);
            FileDownloadAgent.deliverException(appContext, "7001", e.getMessage());
            // Even after a failed load, initCubeInterface is called with force=true, so it still
            // tries to create the downloader although cubeLoaded is false.
            initCubeInterface(listener, true);
        }
    }

    /**
     * 解析远端路径
     *
     * @param pathMap
     * @return
     */
    private boolean resolveLibPaths(Map<String, String> pathMap) {
        // Keeps the supplied map, which may be null or empty.
        this.libPathMap = pathMap;
        boolean hasVersionChanged = checkAppVersionChanged();
        if (libPathMap == null || libPathMap.isEmpty()) {
            // After an app upgrade, paths saved in preferences are ignored and the all-empty
            // default map is used. Otherwise the saved preference paths are used.
            if (hasVersionChanged) {
                libPathMap = getDefaultLibPaths();
                DebugLog.w(TAG, "getEffectiveLibPath err, ignore local sp when app is upgrading.");
            } else {
                DebugLog.w(TAG, "getEffectiveLibPath err");
                if (libPathMap == null || libPathMap.isEmpty()) {
                    libPathMap = getSpLibPaths();
                    DebugLog.w(TAG, "getRemoteSoPathMap mainProcess err");
                }
            }
        }

        libCupidPath = libPathMap.get("PATH_CUPID");
        libCurlPath = libPathMap.get("PATH_LIBCURL");
        // Curl and cupid are chosen as a pair: if either path is empty, both switch to the bundled
        // libmctocurl.so and libcupid.so.
        if (TextUtils.isEmpty(libCupidPath) || TextUtils.isEmpty(libCurlPath)) {
            libCurlPath = appContext.getApplicationInfo().nativeLibraryDir + "/lib" + "mctocurl" + ".so";
            libCupidPath = appContext.getApplicationInfo().nativeLibraryDir + "/lib" + "cupid" + ".so";
        }

        libHcdnClientPath = libPathMap.get("PATH_LIBHCDNCLIENTNET");
        // A missing client path is stored as "", which is the state updateHcdnClientPath treats as
        // not yet loaded.
        if (libHcdnClientPath == null) {
            libHcdnClientPath = "";
        }

        libCubePath = libPathMap.get("PATH_LIBHCDNDOWNLOADER");
        boolean isLocalCube = false;
        // With no remote cube path, only the bundled path is prepared, and loadCube will then load
        // the local library.
        if (TextUtils.isEmpty(libCubePath)) {
            // 获取本地的cube库路径
            localCubePath = appContext.getApplicationInfo().nativeLibraryDir + "/lib" + "Cube" + ".so";
            if (localCubePath == null) {
                isLocalCube = true;
                localCubePath = "";
            }
        }
        DebugLog.d(TAG, "initRemoteSoPathMap:", libPathMap + "");
        // CubeInitTask.run aborts the whole load when this returns true.
        return isLocalCube;
    }

    /**
     * 加载cube库
     *
     * @param listener
     */
    private void loadCube(CubeCreatorListener listener) {
        // The data directory must be set before initCubeInterface, which passes it to
        // InitCubeCreator.
        cubeDataPath = CubeModel2.getCubeDbDirectory(appContext);
        boolean isRemoteFileValid = isRemoteFilesExist();
        DebugLog.log(TAG, "isRemoteFileValid:", isRemoteFileValid);
        // A non-empty DownloadConstance.sDebugCubeName forces the bundled library even when remote
        // files exist. Otherwise the remote library is used only when its files exist.
        if (!TextUtils.isEmpty(DownloadConstance.sDebugCubeName)) {
            loadLocalCube(listener);
        } else if (isRemoteFileValid) {
            loadRemoteCube(listener);
        } else {
            loadLocalCube(listener);
        }

        DebugLog.log(TAG, "hcdn path:", libHcdnClientPath);
        DebugLog.log(TAG, "curl path:", libCurlPath);
        DebugLog.log(TAG, "cube path:", libCubePath);
        DebugLog.log(TAG, "mInitLib:", cubeLoaded);
    }

    /**
     * 初始化cube库接口以及配置参数
     *
     * @param listener
     */
    private void initCubeInterface(CubeCreatorListener listener, boolean isForceLoadLocalCube) {
        DebugLog.log(TAG, "initCubeInterface force:", isForceLoadLocalCube);
        // 执行该方法的前提条件，hcdnDownloader对象null,并且cube库加载完成
        if (hcdnDownloader == null && (isForceLoadLocalCube || cubeLoaded)) {
            hcdnDownloader = new HCDNDownloaderCreator();
            try {
                // 平台号
                String platform = PlatformUtil.getPlatformCode(appContext);
                // 网络状态
                String conntype = NetworkTypeUtils.getConnType(appContext);
                // locale参数
                String pingbackMode = CubeModel2.getPingbackMode(appContext);
                // cube广告目录
                String adDir = CubeModel2.getPlayerDirectory(appContext, "puma/cube_cache");
                // cube广告数据库路径
                String cubeAdDbDirectory = CubeModel2.getCubeAdDbDirectory(appContext);
                // cupid.so路径
                String cupidSoPath = libCupidPath;

                // These static cube parameters are set before InitCubeCreator, so the native side
                // has them when the creator starts.
                HCDNDownloaderCreator.SetCubeParam("platform", platform);
                HCDNDownloaderCreator.SetCubeParam("International", String.valueOf(PlatformUtil.isGplayPlatform()));
                HCDNDownloaderCreator.SetCubeParam("ad_dir", adDir);
                // 设置广告数据库路径
                HCDNDownloaderCreator.SetCubeParam("cube_ad_db_dir", cubeAdDbDirectory);
                HCDNDownloaderCreator.SetCubeParam("cupid_path", cupidSoPath);
                HCDNDownloaderCreator.SetCubeParam("qtp_path", qtpPath);
                HCDNDownloaderCreator.SetCubeParam("rs", "1");
                HCDNDownloaderCreator.SetCubeParam("net_status", NetworkTypeUtils.getNetStatus(appContext));
                HCDNDownloaderCreator.SetCubeParam("locale", pingbackMode);
                HCDNDownloaderCreator.SetCubeParam("cube_uuid", CubeModel2.getQiyiIdOrDefault(appContext));
                HCDNDownloaderCreator.SetCubeParam("qyid", QyContext.getQiyiId(appContext));
                HCDNDownloaderCreator.SetCubeParam("conntype", conntype);

                String p1 = PlatformUtil.getPingbackP1(appContext);
                // p1 is split on "_" into business ids. Each of the first three parts is parsed
                // with StringUtils.toInt, using 2, 22 and 222 as the fallback values. An empty p1
                // splits into one part, so all three defaults are kept.
                String[] split = p1.split("_");
                int bizId = 2;
                int subBizId = 22;
                int subBizId2 = 222;
                if (split.length >= 3) {
                    bizId = StringUtils.toInt((Object) split[0], 2);
                    subBizId = StringUtils.toInt((Object) split[1], 22);
                    subBizId2 = StringUtils.toInt((Object) split[2], 222);
                }
                // 初始化cube对象
                boolean InitCubeCreator = hcdnDownloader.InitCubeCreator(bizId, subBizId, subBizId2, null, null, null, libHcdnClientPath, cubeDataPath, libCurlPath);
                DebugLog.log(TAG, "InitCubeCreator:", InitCubeCreator);

                // 通过cube库获取当前的版本号
                String cubeVersion = HCDNDownloaderCreator.GetVersion();
                CubeModel2.setCubeStatusMessage(cubeVersion);
                DebugLog.log(TAG, "cube version:", CubeModel2.getCubeStatusMessage());
                // 初始化失败情况
                if (!InitCubeCreator) {
                    CubeModel2.setCubeStatusMessage("initCubeCreator fail");
                    // 判断是否加载本地cube库
                    if (!loadingLocalCube) {
                        CubeModel2.setCubeLoadStatus(-2);
                    } else {
                        CubeModel2.setCubeLoadStatus(-1);
                    }
                    hcdnDownloader = null;
                    FileDownloadManager.getInstance(appContext).setHcdnDownloader(hcdnDownloader);
                } else {
                    HCDNDownloaderCreator.SetCubeParam("appdev_type", CubeModel2.getAppDevType3());
                    // Only the success path notifies the listener, which receives the new
                    // downloader.
                    if (listener != null) {
                        listener.onCubeCreated(hcdnDownloader);
                    }
                    // 存储路径,版本号
                    String cubeLibPath = CubeModel2.getCubeLibPath();
                    // The path and version are saved only when both are non-empty. In the shown
                    // code the path is set only by loadRemoteCube, so a local load alone does not
                    // save them.
                    if (!TextUtils.isEmpty(cubeLibPath) && !TextUtils.isEmpty(cubeVersion)) {
                        SharedPreferencesFactory.set(appContext, "last_loaded_cube_path", cubeLibPath, "song_download");
                        SharedPreferencesFactory.set(appContext, "last_loaded_cube_version", cubeVersion, "song_download");
                    }
                }
                // After a forced local attempt, the downloader is kept only if
                // CubeModel2.isReloadCubeEnabled is true; otherwise it is reset to null even when
                // InitCubeCreator succeeded.
                if (isForceLoadLocalCube && !CubeModel2.isReloadCubeEnabled()) {
                    DebugLog.log(TAG, "force reload cube,reset hcdndownloader");
                    hcdnDownloader = null;
                    FileDownloadManager.getInstance(appContext).setHcdnDownloader(hcdnDownloader);
                }
            } catch (UnsatisfiedLinkError e) {
                // A native link error anywhere in the setup clears the downloader and reports code
                // 7002. The load status is then set to -2 or -1 depending on whether the remote or
                // the local library was in use.
                hcdnDownloader = null;
                FileDownloadManager.getInstance(appContext).setHcdnDownloader(hcdnDownloader);
                CubeModel2.setCubeStatusMessage("cube initialize failed:" + e.getMessage());
                DebugLog.log(TAG, "cube initialize failed:", e.getMessage());
                FileDownloadAgent.deliverException(appContext, "7002", e.getMessage());
                if (!loadingLocalCube) {
                    CubeModel2.setCubeLoadStatus(-2);
                } else {
                    CubeModel2.setCubeLoadStatus(-1);
                }
            }
        } else {
            // Reached when a downloader already exists or the library did not load and no force
            // was given.
            CubeModel2.setCubeStatusMessage("cube load fail");
            DebugLog.log(TAG, "mHCDNDownloader is null or mInitLib is false");
        }
    }

}
